/*
 * Stores the chosen privacy option in CreateFolderActivity.shareType: the private button gives 2,
 * public gives 0 and friends gives 3.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class PrivacyCheckListener implements RadioGroup.OnCheckedChangeListener {
    final CreateFolderActivity activity;

    PrivacyCheckListener(CreateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, such as -1 after the group's check is cleared, leaves shareType
        // unchanged.
        if (checkedId == R.id.rbPrivate) {
            activity.shareType = 2;
        } else if (checkedId == R.id.rbPublic) {
            activity.shareType = 0;
        } else if (checkedId == R.id.rbFriend) {
            activity.shareType = 3;
        }
    }
}
