/*
 * Switches between the two tabs. The left button shows the own tab and hides the fragment
 * container, and the right button does the reverse. Each passes its chosen tab first to
 * highlightTab, and any other id is ignored.
 */
package com.elnoren.mobile.note.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final GroupListInNoteFragment fragment;

    TabCheckListener(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.rbtnLeft) {
            fragment.showMyTab = true;
            fragment.highlightTab(
                    fragment.leftTab,
                    fragment.rightTab
            );
            fragment.showFragmentContainer(
                    false
            );
        } else if (checkedId == R.id.rbtnRight) {
            fragment.showMyTab = false;
            fragment.highlightTab(
                    fragment.rightTab,
                    fragment.leftTab
            );
            fragment.showFragmentContainer(
                    true
            );
        }
    }
}
