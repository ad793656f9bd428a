/*
 * Click listener that opens a user's profile, reading the fragment's fuid and puid at click time.
 * fuid is used when it is non-empty; otherwise puid is used. When both are empty nothing happens.
 */
package com.elnoren.mobile.group.module;

import android.view.View;

import com.elnoren.mobile.login.ui.LoginNavigator;
import com.fanzhou.util.StringUtils;

class LinkClickListener implements View.OnClickListener {
    final GroupDynamicFragment fragment;

    LinkClickListener(GroupDynamicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!StringUtils.isEmpty(fragment.fuid))
            LoginNavigator.openUserByFuid(fragment.getActivity(), fragment.fuid);
        else if (!StringUtils.isEmpty(fragment.puid)) {
            LoginNavigator.openUserByPuid(fragment.getActivity(), fragment.puid);
        }
    }
}
