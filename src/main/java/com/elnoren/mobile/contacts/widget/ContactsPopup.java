/*
 * Builds the organisation-contacts menu on ActionPopupMenu and maps item positions onto the three
 * PersonMenuCallback methods. The root flag, fixed at construction, decides whether only the sort
 * item is offered or the two department items as well.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The menu of the organisation's contacts: sorting, and inside a department editing or deleting
 * it.
 */
public class ContactsPopup {

    public interface PersonMenuCallback {
        void onTitleItemClick();

        void onEditDeptClick();

        void onDeleteDeptClick();
    }

    private final boolean root;
    private final Context context;
    private PersonMenuCallback listener;

    public ContactsPopup(boolean root, Context context) {
        this.root = root;
        this.context = context;
    }

    public void setListener(PersonMenuCallback listener) {
        this.listener = listener;
    }

    public PopupWindow create(Context context) {
        // The array order fixes the positions handled below: 0 is sort, 1 is edit department and 2
        // is delete department. A root menu has only position 0.
        String[] items = root ? new String[]{"排序"} : new String[]{"排序", "编辑部门", "删除部门"};
        ActionPopupMenu menu = new ActionPopupMenu();
        menu.setMenuListener(new ActionPopupMenu.MenuListener() {
            @Override
            public void onMenuItemClick(int position) {
                // The callback is read at click time, so setListener may come after create. With
                // no callback set, a click only closes the menu.
                if (listener == null) {
                    return;
                }
                if (position == 0) {
                    listener.onTitleItemClick();
                } else if (position == 1) {
                    listener.onEditDeptClick();
                } else {
                    listener.onDeleteDeptClick();
                }
            }
        });
        return menu.createPopupWindow(context, items);
    }
}
