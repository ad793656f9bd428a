/*
 * The submit button sends the trimmed value in SaveValueTask. Once it is saved, the same
 * invitation code is checked again through InvitationCodeActivity.AnswerCallback, which may end
 * this screen or open another. Screens opened from here report back to this onActivityResult,
 * which passes RESULT_OK on to the screen that opened this one, so an accepted code closes the
 * whole chain.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.InviteCodeTask;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The unit of the invitation code asks for one more field of the account ("title" tells it,
 * "hint" names it: phone, email, department, else the display name): saves it
 * (UrlConstants.PERFECT_USER_CODE_URL with the code) and checks the code ("inviteCode") again;
 * ends with RESULT_OK once the code is accepted.
 */
public class CompleteValueActivity extends BaseActivity implements View.OnClickListener {

    private EditText valueEdit;
    private View waitView;
    private String field;
    private String inviteCode;
    private int accountType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_input);
        field = getIntent().getStringExtra("hint");
        inviteCode = getIntent().getStringExtra("inviteCode");
        // Read once here and sent as the third argument of the repeated code check.
        accountType = getIntent().getIntExtra("accountType", 0);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.complete_value_title);
        ((TextView) findViewById(R.id.tvInputTip)).setText(getIntent().getStringExtra("title"));
        valueEdit = (EditText) findViewById(R.id.etInput);
        valueEdit.setHint(field);
        waitView = findViewById(R.id.pbWait);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        } else if (v.getId() == R.id.btnSubmit) {
            String value = valueEdit.getText().toString().trim();
            if (StringUtils.isEmpty(value)) {
                // An empty value repeats the prompt from "title" as the warning.
                ToastUtils.showText(this, getIntent().getStringExtra("title"));
            } else {
                new SaveValueTask().execute(value);
            }
        }
    }

    private String buildUrl(String value) {
        String phone = "phone".equals(field) ? value : "";
        String email = "email".equals(field) ? value : "";
        String department = "department".equals(field) ? value : "";
        // Exactly one parameter carries the value. Any field other than phone, email or
        // department, including a null hint, falls through to name. For example, hint "department"
        // with value "Sales" sends department=Sales, with phone, email and name empty.
        String name = phone.isEmpty() && email.isEmpty() && department.isEmpty() ? value : "";
        // The argument order must match the placeholders in PERFECT_USER_CODE_URL: code, phone,
        // email, name, department.
        return String.format(UrlConstants.PERFECT_USER_CODE_URL, encode(inviteCode), encode(phone), encode(email),
                encode(name), encode(department));
    }

    private static String encode(String value) {
        try {
            // Null becomes an empty parameter; otherwise spaces become + and reserved characters
            // are escaped.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch does not run in
            // practice.
            return value;
        }
    }

    private class SaveValueTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            waitView.setVisibility(View.VISIBLE);
        }

        /** Null when saved, else the error to show. */
        @Override
        protected String doInBackground(String... values) {
            try {
                // A null answer makes the JSONObject constructor throw, and the catch turns that
                // into the fallback message.
                JSONObject object = new JSONObject(HttpRequestUtils.get(buildUrl(values[0])));
                return object.optInt("result") == 1 ? null : object.optString("errorMsg", "保存失败");
            } catch (Exception e) {
                return "保存失败";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            waitView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtils.showText(CompleteValueActivity.this, error);
                return;
            }
            InviteCodeTask task = new InviteCodeTask(CompleteValueActivity.this);
            task.setCallback(new InvitationCodeActivity.AnswerCallback(CompleteValueActivity.this, waitView, inviteCode));
            // The check is repeated with the accountType this screen was started with, and the
            // callback shows and hides this screen's own wait view.
            task.start(new String[] { inviteCode, "-1", String.valueOf(accountType) });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is passed on; a cancelled child leaves this screen open for another try.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
