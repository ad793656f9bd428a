/*
 * Switches the fragment between its two tabs. The checked tab is passed first to updateTabColors,
 * and showFriendTab is told whether the friend tab is now shown. Any other id changes nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final ResourceHomeFragment fragment;

    TabCheckListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtnMy) {
            fragment.updateTabColors(fragment.myTab, fragment.friendTab);
            fragment.showFriendTab(false);
        } else if (checkedId == R.id.rbtnFriend) {
            fragment.updateTabColors(fragment.friendTab, fragment.myTab);
            fragment.showFriendTab(true);
        }
    }
}
