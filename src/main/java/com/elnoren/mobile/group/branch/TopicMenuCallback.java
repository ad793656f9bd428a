/*
 * Handles a choice from a topic's popup menu. The popup is closed first. The chosen label is then
 * matched against localized strings to forward, delete, pin or unpin, move, or highlight or dim
 * the bound topic through the fragment.
 */
package com.elnoren.mobile.group.branch;

import android.widget.PopupWindow;

import com.elnoren.mobile.common.ToolbarPopup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringUtils;

class TopicMenuCallback implements ToolbarPopup.OptionClickListener {
    /**
     * Stored as given and used only by forwardAttachment.
     */
    final Attachment attachment;
    final TopicListFragment fragment;
    final Topic topic;

    TopicMenuCallback(TopicListFragment fragment, Attachment attachment, Topic topic) {
        this.fragment = fragment;
        this.attachment = attachment;
        this.topic = topic;
    }

    @Override // com.elnoren.mobile.common.ToolbarPopup.OptionClickListener
    public void onOptionSelected(PopupWindow popupWindow, String option) {
        popupWindow.dismiss();
        // Labels are read from resources at click time; an option matching none of them only
        // closes the popup.
        if (StringUtils.isEqual(this.fragment.getString(R.string.grouplist_forward), option)) {
            this.fragment.forwardAttachment(this.attachment, this.topic);
        } else if (StringUtils.isEqual(option, this.fragment.getString(R.string.grouplist_Delete))) {
            this.fragment.confirmDeleteTopic(this.topic);
        } else if (StringUtils.isEqual(option, this.fragment.getString(R.string.grouplist_Top)) || StringUtils.isEqual(option, this.fragment.getString(R.string.grouplist_Unpin))) {
            this.fragment.topTopic(this.topic);
        } else if (StringUtils.isEqual(option, this.fragment.getString(R.string.grouplist_Move))) {
            this.fragment.moveTopicToFolder(this.topic);
        } else if (StringUtils.isEqual(option, this.fragment.getString(R.string.topiclist_code_Highlight)) || StringUtils.isEqual(option, this.fragment.getString(R.string.topiclist_code_Dimmed))) {
            this.fragment.toggleTopicChoice(this.topic);
        }
    }
}
