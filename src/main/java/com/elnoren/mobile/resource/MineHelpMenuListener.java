/*
 * Handles a pick from the fragment's help popup menu by its item label: one label opens a course
 * web page through openWebPage, and another launches a group detail screen.
 */
package com.elnoren.mobile.resource;

import com.android.common.utils.ClickUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.PopupMenu;

class MineHelpMenuListener implements PopupMenu.ActionSheetCallback {
    final MineFragment fragment;
    final PopupMenu menu;

    MineHelpMenuListener(MineFragment mineFragment, PopupMenu menu) {
        this.fragment = mineFragment;
        this.menu = menu;
    }

    @Override // com.fanzhou.widget.PopupMenu.ActionSheetCallback
    public void onItemClick(String studyUrl) {
        // The menu closes on every pick, even when a fast repeat click is then ignored.
        this.menu.dismiss();
        if (!ClickUtils.isFastClick()) {
            // A label that matches neither entry does nothing.
            if (StringUtils.isEqual(studyUrl, "使用帮助")) {
                this.fragment.openWebPage(studyUrl, UrlBuilder.zhexueTocourseUrl());
            } else if (StringUtils.isEqual(studyUrl, "在线客服")) {
                GroupDetailLauncher.launch(this.fragment.getActivity(), "199315", "c79edf488c594860b417eeaedd1ed628", null);
            }
        }
    }
}
