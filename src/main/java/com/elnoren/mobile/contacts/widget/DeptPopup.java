/*
 * Builds the sort menu with one item per entry of ContactIconIds.ICON_IDS. The clicked index goes
 * to SortCallback unchanged, so it always matches the ICON_IDS position.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.widget.PopupWindow;

import com.elnoren.mobile.contacts.ContactIconIds;

/**
 * The sort menu of the contact lists: by letter, or one of the rankings of ContactIconIds.ICON_IDS;
 * the current one is marked.
 */
public class DeptPopup {

    public interface SortCallback {
        void onSortSelected(int index);
    }

    private final int selectedIndex;
    private SortCallback listener;

    public DeptPopup(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setListener(SortCallback listener) {
        this.listener = listener;
    }

    public PopupWindow create(Context context) {
        String[] items = new String[ContactIconIds.ICON_IDS.length];
        for (int i = 0; i < items.length; i++) {
            // Item 0 uses a fixed label instead of a string resource; every other item reads its
            // text from ICON_IDS[i].
            String name = i == 0 ? "按字母" : context.getString(ContactIconIds.ICON_IDS[i]);
            // Only the item equal to selectedIndex gets the check-mark prefix. With selectedIndex
            // 2 the third item is marked; a value outside the range marks none.
            items[i] = (i == selectedIndex ? "✓ " : "") + name;
        }
        ActionPopupMenu menu = new ActionPopupMenu();
        menu.setMenuListener(new ActionPopupMenu.MenuListener() {
            @Override
            public void onMenuItemClick(int position) {
                if (listener != null) {
                    listener.onSortSelected(position);
                }
            }
        });
        return menu.createPopupWindow(context, items);
    }
}
