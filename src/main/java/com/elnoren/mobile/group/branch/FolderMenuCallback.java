/*
 * Handles a choice from a folder's popup menu. The popup is closed first, then the chosen label is
 * compared with the localized modify and delete strings to call the fragment's editFolder or
 * confirmDeleteFolder for the bound folder.
 */
package com.elnoren.mobile.group.branch;

import android.widget.PopupWindow;

import com.elnoren.mobile.common.ToolbarPopup;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringUtils;

class FolderMenuCallback implements ToolbarPopup.OptionClickListener {
    final TopicFolder folder;
    final TopicListFragment fragment;

    FolderMenuCallback(TopicListFragment fragment, TopicFolder folder) {
        this.fragment = fragment;
        this.folder = folder;
    }

    @Override // com.elnoren.mobile.common.ToolbarPopup.OptionClickListener
    public void onOptionSelected(PopupWindow popupWindow, String option) {
        popupWindow.dismiss();
        // Labels are fetched from resources at click time, so matching follows the current locale;
        // any other option only closes the popup.
        if (StringUtils.isEqual(option, this.fragment.getString(R.string.common_modify))) {
            this.fragment.editFolder(this.folder);
        } else if (StringUtils.isEqual(option, this.fragment.getString(R.string.common_delete))) {
            this.fragment.confirmDeleteFolder(this.folder);
        }
    }
}
