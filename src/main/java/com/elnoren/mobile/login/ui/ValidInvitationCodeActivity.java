/*
 * Reuses the input screen layout as a confirm page: the text input is hidden and the submit button
 * asks, through InviteCodeTask, to join the unit taken from the intent. Answers go to
 * InvitationCodeActivity.AnswerCallback together with this activity's wait view. A later activity
 * that returns RESULT_OK closes this one with RESULT_OK as well.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.InviteCodeTask;
import com.elnoren.mobile.unit.UnitInfo;

/**
 * The invitation code belongs to another unit ("unitInfo"): asks to join that unit with the
 * account type given ("accountType"), checking the code ("inviteCode") for it; ends with
 * RESULT_OK once joined.
 */
public class ValidInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    private UnitInfo unit;
    private String inviteCode;
    private int accountType;
    private View waitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_input);
        unit = (UnitInfo) getIntent().getSerializableExtra("unitInfo");
        inviteCode = getIntent().getStringExtra("inviteCode");
        // accountType is 0 when the extra is missing.
        accountType = getIntent().getIntExtra("accountType", 0);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.invitation_code_title);
        ((TextView) findViewById(R.id.tvInputTip)).setText(getString(R.string.invitation_code_other_unit,
                unit == null ? "" : unit.getName()));
        // Only a yes is needed from the user, so no input field is shown; a missing unit shows an
        // empty name in the tip.
        findViewById(R.id.etInput).setVisibility(View.GONE);
        ((Button) findViewById(R.id.btnSubmit)).setText(R.string.invitation_code_join);
        waitView = findViewById(R.id.pbWait);
        findViewById(R.id.btnLeft).setOnClickListener(this);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            finish();
        } else if (v.getId() == R.id.btnSubmit && unit != null) {
            InviteCodeTask task = new InviteCodeTask(this);
            task.setCallback(new InvitationCodeActivity.AnswerCallback(this, waitView, inviteCode));
            task.start(new String[] { inviteCode, unit.getId(), String.valueOf(accountType) });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
