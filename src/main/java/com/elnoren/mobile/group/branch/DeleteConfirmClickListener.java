/*
 * Dialog button handler that passes its stored DynamicDataInfo to the fragment's shieldCircle; the
 * which index is not read, so any button it is set on triggers it.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class DeleteConfirmClickListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final DynamicDataInfo info;

    DeleteConfirmClickListener(GroupListFragment groupListFragment, DynamicDataInfo info) {
        this.fragment = groupListFragment;
        this.info = info;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        fragment.shieldCircle(info);
    }
}
