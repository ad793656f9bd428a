/*
 * Checks a typed verification code against the server on a background thread and updates the
 * student fragment's popup with the outcome. doInBackground fetches and parses JSON and returns
 * the status text or null. handleVerifyResult hides the wait view and then takes one of two paths.
 * On success it closes the popup and loads classes; otherwise it shows an error and fetches a
 * fresh captcha.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

class VerifyCodeCheckTask extends AsyncTask<String, Void, String> {
    final StudentCourseFragment dialog;

    VerifyCodeCheckTask(StudentCourseFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground(String... params) {
        // Callers must pass at least four strings; fewer throw here, before the try block can
        // catch anything.
        String url = ApiUrls.getVerifyUrl(params[0], params[1], params[2], params[3]);
        String status = null;
        try {
            String jsonString = HttpRequestUtils.getString(url);
            JSONObject json = new JSONObject(jsonString);
            // The status is read only when checkVerifyCode returns false; otherwise, and after any
            // exception, null is returned and handled as a wrong code.
            if (!FanyaApi.checkVerifyCode(json, dialog.context)) {
                status = json.optString("status");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    protected void onPostExecute(String result) {
        handleVerifyResult(result);
    }

    protected void handleVerifyResult(String result) {
        super.onPostExecute(result);
        dialog.waitView.setVisibility(View.GONE);
        if ("success".equals(result)) {
            dialog.hideKeyboard(dialog.verifyCodeInput);
            dialog.chapterPopup.dismiss();
            dialog.loadClazz();
        } else {
            dialog.verifyTipText.setText("验证码错误");
            dialog.verifyTipText.setVisibility(View.VISIBLE);
            dialog.loadVerifyImage(dialog.captchaUrl);
        }
    }
}
