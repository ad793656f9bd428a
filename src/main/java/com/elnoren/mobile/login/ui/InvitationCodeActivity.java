/*
 * A code check runs as InviteCodeTask with AnswerCallback, which this screen and
 * CompleteValueActivity share. The callback reads the answer's result and error code, then either
 * finishes the asking screen or opens the next step for a result. Every step reports back through
 * onActivityResult, where RESULT_OK from any of them ends this screen with RESULT_OK too. The
 * opener therefore sees success only once the code is settled.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.InviteCodeTask;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginPreferences;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TMsgNew;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Enter the invitation code of one's unit and check it (InviteCodeTask). Accepted, the code is
 * kept on the account and the screen ends with RESULT_OK; a code of another unit asks to switch
 * to it (ValidInvitationCodeActivity); a field still to complete is asked for
 * (CompleteValueActivity); a needed re-login runs (AutoLoginActivity).
 */
public class InvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the three follow-up screens; onActivityResult treats them alike and looks
     * only at the result code.
     */
    static final int REQUEST_RELOGIN = 884;
    static final int REQUEST_COMPLETE = 885;
    static final int REQUEST_SWITCH_UNIT = 886;

    private EditText codeEdit;
    private View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_input);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.invitation_code_title);
        ((TextView) findViewById(R.id.tvInputTip)).setText(R.string.invitation_code_tip);
        codeEdit = (EditText) findViewById(R.id.etInput);
        codeEdit.setHint(R.string.invitation_code_hint);
        waitView = findViewById(R.id.pbWait);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        } else if (v.getId() == R.id.btnSubmit) {
            String code = codeEdit.getText().toString().trim();
            // The code is trimmed first, so a blank entry is refused without a request.
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showText(this, getString(R.string.invitation_code_hint));
                return;
            }
            InviteCodeTask task = new InviteCodeTask(this);
            task.setCallback(new AnswerCallback(this, waitView, code));
            // Arguments are the code, "-1" and account type "0"; CompleteValueActivity repeats the
            // check with its own account type.
            task.start(new String[] { code, "-1", "0" });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any follow-up that ended with RESULT_OK means the code went through, so this screen
        // closes too; other outcomes keep it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /** Signs the saved account in again, for a result under REQUEST_RELOGIN. */
    static void startRelogin(Activity activity) {
        // AutoLoginActivity reads only a login URL, so the saved username, password and uid are
        // built into one here through LoginTask.buildUrl.
        LoginParams params = new LoginParams();
        params.setUsername(LoginPreferences.getUsername(activity));
        params.setPassword(LoginPreferences.getPassword(activity));
        params.setUid(LoginPreferences.getUid(activity));
        Intent intent = new Intent(activity, AutoLoginActivity.class);
        intent.putExtra("accountType", 0);
        intent.putExtra("loginUrl", LoginTask.buildUrl(params));
        intent.putExtra("loadingMsg", activity.getString(R.string.logining));
        // Started from the asking screen, so AutoLoginActivity's result reaches that screen's
        // onActivityResult.
        activity.startActivityForResult(intent, REQUEST_RELOGIN);
    }

    /**
     * Acts on the answer of an invitation code check for the screen that asked: the screens it
     * opens report back to that screen's onActivityResult.
     */
    public static class AnswerCallback extends BaseAsyncTask {

        private final Activity activity;
        private final View waitView;
        private final String code;

        public AnswerCallback(Activity activity, View waitView, String code) {
            this.activity = activity;
            this.waitView = waitView;
            this.code = code;
        }

        @Override
        public void onPreExecute() {
            // Each screen passes its own wait view, which stays visible while the check runs.
            waitView.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onPostExecute(Object result) {
            waitView.setVisibility(View.GONE);
            // The wait view is hidden first, but a screen already closing gets nothing further.
            if (activity.isFinishing()) {
                return;
            }
            TMsgNew<ValidInvitationCodeResult> msg = (TMsgNew<ValidInvitationCodeResult>) result;
            ValidInvitationCodeResult data = msg.getMsg();
            // Results 1 and 2 are both accepted. For example, result 2 with an empty msgOk shows
            // the default invitation_code_ok text and ends the screen.
            if (msg.getResult() == 1 || msg.getResult() == 2) {
                UserInfo user = LoginManager.getInstance(activity).getUserInfo();
                // An invitation code already on the account is kept; only an empty one takes this
                // code.
                if (StringUtils.isEmpty(user.getInvitecode())) {
                    user.setInvitecode(code);
                    LoginManager.getInstance(activity).saveUser(user);
                }
                ToastUtils.showText(activity, StringUtils.isEmpty(msg.getMsgOk()) ? activity.getString(R.string.invitation_code_ok)
                        : msg.getMsgOk());
                activity.setResult(RESULT_OK);
                activity.finish();
            } else if (msg.getResult() == 3) {
                startRelogin(activity);
            } else if (msg.getResult() == 4 && data != null) {
                Intent intent = new Intent(activity, CompleteValueActivity.class);
                intent.putExtra("title", StringUtils.isEmpty(data.getDes()) ? "请完善信息" : data.getDes());
                intent.putExtra("hint", data.getField());
                // A code in the answer overrides the typed one; an empty one keeps the typed code.
                intent.putExtra("inviteCode", StringUtils.isEmpty(data.getInvitecode()) ? code : data.getInvitecode());
                intent.putExtra("accountType", 0);
                activity.startActivityForResult(intent, REQUEST_COMPLETE);
            } else if ("-2".equals(msg.getErrorCode()) && data != null) {
                UnitInfo unit = new UnitInfo();
                unit.setId("" + data.getNewfid());
                unit.setDxfid(data.getNewdxfid());
                unit.setName(data.getNewfname());
                Intent intent = new Intent(activity, ValidInvitationCodeActivity.class);
                // The account type passed on here is the answer's loginid, not the 0 used in the
                // other branches.
                intent.putExtra("accountType", data.getLoginid());
                intent.putExtra("unitInfo", unit);
                intent.putExtra("inviteCode", code);
                activity.startActivityForResult(intent, REQUEST_SWITCH_UNIT);
            } else {
                // Any other answer only shows its error, or a fixed fallback text, and leaves the
                // screen open for another code.
                ToastUtils.showText(activity, StringUtils.isEmpty(msg.getErrorMsg()) ? "邀请码验证失败" : msg.getErrorMsg());
            }
        }
    }
}
