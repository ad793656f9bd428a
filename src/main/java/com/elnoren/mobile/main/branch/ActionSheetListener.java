/*
 * Handles taps on the fragment's help popup menu. It matches the tapped label to open either the
 * help web page or the online service group screen.
 */
package com.elnoren.mobile.main.branch;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.PopupMenu;

class ActionSheetListener implements PopupMenu.ActionSheetCallback {
    final PersonCenterFragment personCenter;
    final PopupMenu popupMenu;

    ActionSheetListener(PersonCenterFragment personCenterFragment, PopupMenu popupMenu) {
        personCenter = personCenterFragment;
        this.popupMenu = popupMenu;
    }

    @Override
    public void onItemClick(String item) {
        popupMenu.dismissMenu();
        // The menu is dismissed before the fast-click check, so a rapid second tap still closes
        // the menu but opens nothing.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (StringUtils.isEqual(item, "使用帮助")) {
            personCenter.openWebPage(item, UrlBuilder.zhexueTocourseUrl());
        } else if (StringUtils.isEqual(item, "在线客服")) {
            GroupDetailLauncher.launch(personCenter.getActivity(), "199315", "c79edf488c594860b417eeaedd1ed628", null);
        }
    }
}
