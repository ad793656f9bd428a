/*
 * Runs once a check on a resource returns and decides whether to warn or let the user pick a
 * folder. A verified result shows the already-collected message. Otherwise a folder picker opens,
 * and FolderSelectedListener carries the choice back to the activity together with this callback's
 * resource.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.fanzhou.util.ToastUtils;

class FolderCheckCallback implements ResourceManager.StatusChangeListener {
    final ForwardActivity activity;
    final Resource resource;

    FolderCheckCallback(ForwardActivity forwardactivity, Resource resource) {
        activity = forwardactivity;
        this.resource = resource;
    }

    public void onStatusChanged(String url, String filePath, boolean verified) {
        // Nothing is shown once the activity is finishing, so no toast or picker is attached to a
        // closing screen.
        if (!activity.isFinishing())
            if (verified) {
                ToastUtils.showMessage(activity, activity.getString(R.string.bookCollections_collectionalreadyexit));
            } else {
                FolderPickerDialog picker = new FolderPickerDialog(activity, 1);
                picker.setOnFolderSelectListener(new FolderSelectedListener(this));
                picker.show();
            }
    }
}
