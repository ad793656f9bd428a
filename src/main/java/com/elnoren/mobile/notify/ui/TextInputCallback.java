/*
 * Receives the string entered in the verification popup opened after a -1 or -2 publish reply,
 * stores it as the activity's extraParam, resubmits the notice and closes the dialog.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.notify.widget.VerifyPwdPopupWindow;

class TextInputCallback implements VerifyPwdPopupWindow.OnPasswordCompleteListener {

    final PublishNoticeCallback outer;

    TextInputCallback(PublishNoticeCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onComplete(String extraParam) {
        outer.activity.extraParam = extraParam;
        outer.activity.submitNotice();
        outer.activity.loadingDialog.dismiss();
    }

}
