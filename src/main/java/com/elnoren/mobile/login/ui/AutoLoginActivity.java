/*
 * The activity is the LoginTask's listener, so the task's three events drive the screen. Start
 * reveals the progress bar, while success and failure each end the screen with a result code. Only
 * the saved type and the login URL go into the params; no username or password is set here.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;

/**
 * Signs in again through the "loginUrl" given (e.g. after joining a unit), showing "loadingMsg"
 * meanwhile; ends with RESULT_OK when signed in, else shows the error and ends cancelled.
 */
public class AutoLoginActivity extends BaseActivity implements AccountListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_login);
        String loadingMsg = getIntent().getStringExtra("loadingMsg");
        // Without the extra, the layout's own loading text stays.
        if (loadingMsg != null) {
            ((TextView) findViewById(R.id.tvLoading)).setText(loadingMsg);
        }
        LoginParams params = new LoginParams();
        params.setType(LoginParams.TYPE_SAVED);
        params.setLoginUrl(getIntent().getStringExtra("loginUrl"));
        LoginTask task = new LoginTask(this);
        task.setListener(this);
        task.execute(params);
    }

    @Override
    public void onLoginStart() {
        findViewById(R.id.pbWait).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailed(LoginErrorInfo errorInfo) {
        // The error text is shown as given. RESULT_CANCELED leaves the opener open, for example
        // InvitationCodeActivity after startRelogin, since it acts only on RESULT_OK.
        ToastUtils.showText(this, errorInfo.getErrorMsg());
        setResult(RESULT_CANCELED);
        finish();
    }
}
