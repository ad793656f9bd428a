/*
 * Handles the topic toolbar's delete item: it closes the popup, then asks for confirmation before
 * anything is deleted. The cancel button only dismisses the dialog; the confirm button calls the
 * fragment's deleteTopic through ConfirmDeleteListener, which reads this listener's owner and
 * topic.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.jiaxingshilib.R;

class TopicDeleteMenuListener implements View.OnClickListener {
    final GroupTopicListFragment owner;
    final PopupWindow popup;
    final Topic topic;

    TopicDeleteMenuListener(GroupTopicListFragment owner, PopupWindow popup, Topic topic) {
        this.owner = owner;
        this.popup = popup;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // The popup may be null or already closed, so it is dismissed only while showing.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(owner.activity);
        confirmDialog.setMessage("删除话题后将无法恢复！\n确认删除？");
        confirmDialog.setNegativeButton("取消", new CancelDeleteListener(this, confirmDialog));
        confirmDialog.setPositiveButton(owner.getString(R.string.topiclist_code_Delete), new ConfirmDeleteListener(this));
        confirmDialog.show();
    }
}
