/*
 * After its task succeeds, requests a verification code for the given phone number and starts the
 * fragment's 60-step resend countdown on its handler.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.UrlConstants;
import com.fanzhou.task.TaskRunner;
import com.fanzhou.util.HttpRequestUtils;

class SendCodeCallback implements TaskRunner.Callback {
    final UserInfoEditFragment activity;
    final String phone;

    SendCodeCallback(UserInfoEditFragment activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onSuccess() {
        // The phone number fills the URL template's single format argument.
        String url = String.format(UrlConstants.SEND_CHECK_CODE_URL, new Object[]{this.phone});
        HttpRequestUtils.request(url, true);

        // start the 60 second resend countdown
        this.activity.countdownTask = this.activity.new CountdownRunnable(60);
        // The countdown is stored on the fragment before it is posted, so CountdownDismissListener
        // can find it and stop it.
        this.activity.handler.post(this.activity.countdownTask);
    }
}
