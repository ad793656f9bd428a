/*
 * Dismisses the add-resource popup first, so it is gone before the activity's startCloudDisk takes
 * over.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** "Add resource" choice: a file of the cloud disk. */
class CollectionPcCloudListener implements View.OnClickListener {
    final GroupResourceActivity activity;
    final PopupWindow popupWindow;

    CollectionPcCloudListener(GroupResourceActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.startCloudDisk();
    }
}
