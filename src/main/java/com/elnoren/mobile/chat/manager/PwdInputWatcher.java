package com.elnoren.mobile.chat.manager;

import android.text.Editable;
import android.text.TextWatcher;

import com.elnoren.mobile.notify.widget.VerifyPwdInputView;

/**
 * Mirrors single-character edits of the hidden EditText into the password box view. A paste or
 * multi-character replacement is not mirrored.
 */
class PwdInputWatcher implements TextWatcher {

    final GroupCreator owner;
    final VerifyPwdInputView pwdView;

    PwdInputWatcher(GroupCreator groupCreator, VerifyPwdInputView verifyPwdInputView) {
        owner = groupCreator;
        pwdView = verifyPwdInputView;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // count is the number of inserted characters and before the number removed; exactly one inserted
        // appends that char, exactly one removed deletes the last.
        if (count == 1) {
            pwdView.append(charSequence.subSequence(start, start + 1).toString());
        } else if (before == 1) {
            pwdView.deleteLast();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
