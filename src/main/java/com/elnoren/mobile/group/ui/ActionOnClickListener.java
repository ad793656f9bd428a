/*
 * Dialog click handler that passes its stored value to the fragment's startMemberThread. It
 * ignores the button index, so every button wired to it does the same thing.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

class ActionOnClickListener implements DialogInterface.OnClickListener {
    final GroupTopicListFragment fragment;
    final String value;

    ActionOnClickListener(GroupTopicListFragment fragment, String value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.startMemberThread(value);
    }
}
