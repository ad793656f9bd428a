/*
 * Switches the fragment between two tabs. The left button sets isCreateMode and highlights
 * myGroupsRadio, and the right does the reverse. Any other checked id changes nothing.
 */
package com.elnoren.mobile.group.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final GroupListFragment2 fragment;

    TabCheckedChangeListener(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbtnLeft) {
            fragment.isCreateMode = true;
            fragment.highlightTab(fragment.myGroupsRadio, fragment.replyRadio);
            // The flag passed to switchTab is always the opposite of isCreateMode.
            fragment.switchTab(false);
        } else if (checkedId == R.id.rbtnRight) {
            fragment.isCreateMode = false;
            fragment.highlightTab(fragment.replyRadio, fragment.myGroupsRadio);
            fragment.switchTab(true);
        }
    }
}
