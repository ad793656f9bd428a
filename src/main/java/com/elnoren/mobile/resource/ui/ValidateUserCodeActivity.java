/*
 * Reads "inviteCode" from the "args" bundle, shows it and starts an InviteCodeTask for it.
 * InvitationCodeActivity.AnswerCallback handles the answer, together with the pbWait view and the
 * code. When a screen opened from there returns RESULT_OK, this screen also returns RESULT_OK and
 * closes. The back button just closes.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.InviteCodeTask;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.fanzhou.util.StringUtils;

/**
 * Checks an invitation code read from a QR code ("args" {inviteCode}) for the user's unit, as the
 * invitation code screen does with a typed one: accepted, it is kept on the account; a code of
 * another unit asks to join that unit.
 */
public class ValidateUserCodeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_user_code);
        findViewById(R.id.btnBack).setOnClickListener(this);
        Bundle args = getIntent().getBundleExtra("args");
        String code = args == null ? null : args.getString("inviteCode");
        // A missing bundle, a missing code or an empty code closes the screen at once, and no
        // request is sent.
        if (StringUtils.isEmpty(code)) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tvCode)).setText(code);
        InviteCodeTask task = new InviteCodeTask(this);
        task.setCallback(new InvitationCodeActivity.AnswerCallback(this, findViewById(R.id.pbWait), code));
        // The task takes its arguments as one string array: the code, then "-1", then "0".
        task.start(new String[] { code, "-1", "0" });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    /** The screens the check opens (join another unit, complete a field, sign in again) end here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancelled screen, leaves this one open so the user still
        // sees the code.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
