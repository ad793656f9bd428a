/*
 * Turns the checked privacy radio button into the move dialog's shareType value.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class PrivacyCheckListener2 implements RadioGroup.OnCheckedChangeListener {
    final FolderMoveDialog dialog;

    PrivacyCheckListener2(FolderMoveDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each of the three buttons sets its own fixed code; any other id leaves shareType
        // unchanged.
        if (checkedId == R.id.rbPrivate) {
            dialog.shareType = 2;
        } else if (checkedId == R.id.rbPublic) {
            dialog.shareType = 0;
        } else if (checkedId == R.id.rbFriend) {
            dialog.shareType = 3;
        }
    }
}
