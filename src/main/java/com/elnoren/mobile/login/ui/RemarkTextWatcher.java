/*
 * Re-checks UserRemarkActivity's confirm button after every edit of the remark text; only
 * afterTextChanged acts, once the edit is already applied.
 */
package com.elnoren.mobile.login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The confirm button follows each change of the remark.
 */
class RemarkTextWatcher implements TextWatcher {

    final UserRemarkActivity activity;

    RemarkTextWatcher(UserRemarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the text has changed, so updateConfirmButton sees the new content.
        activity.updateConfirmButton();
    }
}
