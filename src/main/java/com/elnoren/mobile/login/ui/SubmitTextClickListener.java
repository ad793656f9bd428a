/*
 * Click handler that copies the number typed in an EditText into the fragment's phone field, then
 * requests a verification code for that same number.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;
import android.widget.EditText;

class SubmitTextClickListener implements View.OnClickListener {
    final UserInfoEditFragment fragment;
    final EditText editText;

    SubmitTextClickListener(UserInfoEditFragment userInfoEditFragment, EditText editText) {
        this.fragment = userInfoEditFragment;
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // The phone field is set first, so it shows the number that the code is sent to.
        this.fragment.phoneEdit.setText(this.editText.getText());
        this.fragment.sendCheckCode(this.fragment.context, this.editText.getText().toString());
    }
}
