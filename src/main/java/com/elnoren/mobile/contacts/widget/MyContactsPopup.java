/*
 * Builds a two-item ActionPopupMenu and turns the clicked position into one of the two
 * ActionCallback calls. The callback is read at click time, so it may be set after create.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The menu of my contacts: create a department or add a person.
 */
public class MyContactsPopup {

    public interface ActionCallback {
        void onCreateDeptClick();

        void onCreatePersonClick();
    }

    private ActionCallback listener;

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    public PopupWindow create(Context context) {
        ActionPopupMenu menu = new ActionPopupMenu();
        menu.setMenuListener(new ActionPopupMenu.MenuListener() {
            @Override
            public void onMenuItemClick(int position) {
                if (listener == null) {
                    return;
                }
                // Position 0 is the first string, creating a department; any other position adds a
                // person. If the item array below is reordered, these branches must be swapped
                // too.
                if (position == 0) {
                    listener.onCreateDeptClick();
                } else {
                    listener.onCreatePersonClick();
                }
            }
        });
        return menu.createPopupWindow(context, new String[]{"新建部门", "添加成员"});
    }
}
