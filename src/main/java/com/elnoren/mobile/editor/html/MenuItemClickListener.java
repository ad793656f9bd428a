/*
 * Handles taps in the fragment's popup menu list. The row's option string is run as JavaScript
 * through the bridge unless the row's menu text is the cancel label; either way the popup closes
 * if showing.
 */
package com.elnoren.mobile.editor.html;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final HtmlEditorFragment fragment;
    final PopupWindow window;

    MenuItemClickListener(HtmlEditorFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes fragment.menuList directly, so the list's adapter must hold the same
        // items in the same order.
        String menuName = fragment.menuList.get(position).option;
        if ("取消".equals(fragment.menuList.get(position).menu)) {
            if (window != null && window.isShowing()) {
                window.dismiss();
            }

        } else {
            fragment.bridge.executeJs(menuName);
            if (window != null && window.isShowing()) {
                window.dismiss();
            }
        }
        // Runs for every tap, the cancel row included.
        fragment.hideSoftInput();
        Log.e("TDD", "onItemClick&&&&:" + position + "====" + menuName);
    }
}
