/*
 * Closes the popup first, then compares the chosen text with three string resources and starts the
 * matching step on the activity. Text that matches none of them only closes the menu.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.PopupMenu;

/** The add menu of the group's resources: a new folder, a note, or a resource of one's own. */
class AddMenuItemListener implements PopupMenu.OnItemClickListener {
    final GroupResourceActivity activity;
    final PopupMenu menu;

    AddMenuItemListener(GroupResourceActivity activity, PopupMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void onItemClick(String item) {
        menu.dismiss();
        if (activity.getString(R.string.menu_group_list_new_folder).equals(item)) {
            activity.startFolderCreator();
        } else if (activity.getString(R.string.menu_group_list_edit).equals(item)) {
            activity.startNoteSelector();
        } else if (activity.getString(R.string.menu_group_add_resource).equals(item)) {
            // The collection popup is shown against the activity's listView, not against the
            // dismissed menu.
            activity.showCollectionPopup(activity.listView);
        }
    }
}
