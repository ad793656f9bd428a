/*
 * Dialog click listener that passes its stored dynamic item to the fragment's closeGroupDynamic.
 * It does not check which button was pressed, so any dialog button it is attached to runs the
 * call.
 */
package com.elnoren.mobile.group.module;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class DeleteDynamicListener implements DialogInterface.OnClickListener {
    final GroupDynamicFragment owner;
    final DynamicDataInfo info;

    DeleteDynamicListener(GroupDynamicFragment owner, DynamicDataInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.closeGroupDynamic(info);
    }
}
