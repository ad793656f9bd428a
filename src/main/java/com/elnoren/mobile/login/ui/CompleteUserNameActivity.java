/*
 * The confirm button starts SaveNameTask with the trimmed name. The task disables the button and
 * shows progress, sends the request, then re-enables both. On success it writes the name into the
 * cached user and saves it through LoginManager before ending the screen. A failure keeps the
 * screen open with the error shown, so the user can try again. Leaving through the left button
 * ends without RESULT_OK.
 */
package com.elnoren.mobile.login.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

/**
 * Asks an account without a real name for one before it posts, and saves it
 * (UrlConstants.buildUpdateUserUrl: updateUser?uid=&name=, answer {"result":1} or
 * {"result":0,"errorMsg":...}); ends with RESULT_OK once saved.
 */
public class CompleteUserNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private Button confirmButton;
    private View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_name_edit);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.complete_name_title);
        nameEdit = (EditText) findViewById(R.id.editName);
        nameEdit.setHint(R.string.complete_name_hint);
        confirmButton = (Button) findViewById(R.id.btnRight);
        confirmButton.setText(R.string.comment_ok);
        confirmButton.setVisibility(View.VISIBLE);
        waitView = findViewById(R.id.pbWait);
        confirmButton.setOnClickListener(this);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            finish();
        } else if (id == R.id.iv_delete) {
            nameEdit.setText("");
        } else if (id == R.id.btnRight) {
            String name = nameEdit.getText().toString().trim();
            // Trimming first means a name made only of spaces counts as empty and is refused.
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showText(this, getString(R.string.complete_name_hint));
            } else {
                new SaveNameTask(name).execute();
            }
        }
    }

    private class SaveNameTask extends AsyncTask<Void, Void, String> {

        private final String name;
        /**
         * Taken when the task is built on the main thread in onClick, so the same object supplies
         * the id sent and later receives the new name.
         */
        private final UserInfo user = LoginManager.getInstance(CompleteUserNameActivity.this).getUserInfo();

        SaveNameTask(String name) {
            this.name = name;
        }

        @Override
        protected void onPreExecute() {
            // Disabling clicks keeps a second tap from starting a parallel save while this one
            // runs.
            confirmButton.setClickable(false);
            waitView.setVisibility(View.VISIBLE);
        }

        /** Null when saved, else the error to show. */
        @Override
        protected String doInBackground(Void... params) {
            String json = HttpRequestUtils.get(UrlConstants.buildUpdateUserUrl(user.getId(), name));
            try {
                // A null answer makes this constructor throw, so a failed request also lands in
                // the catch with the fixed fallback message.
                JSONObject object = new JSONObject(json);
                // A refusal without errorMsg also falls back to the fixed message.
                return object.optInt("result") == 1 ? null : object.optString("errorMsg", "保存失败");
            } catch (Exception e) {
                return "保存失败";
            }
        }

        @Override
        protected void onPostExecute(String error) {
            confirmButton.setClickable(true);
            waitView.setVisibility(View.GONE);
            if (error != null) {
                ToastUtils.showText(CompleteUserNameActivity.this, error);
                return;
            }
            // The cached user changes only after the server accepted the name, so a failure leaves
            // the local name as it was.
            user.setRealName(name);
            LoginManager.getInstance(CompleteUserNameActivity.this).saveUser(user);
            setResult(RESULT_OK);
            finish();
        }
    }
}
