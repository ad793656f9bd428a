/*
 * Runs the native sign-in form: onCreateView binds the fields and buttons, then applyArguments
 * fills in the account and may start a sign-in at once. Every sign-in, typed or from Weibo or
 * Renren, is built as LoginParams and goes through startLogin, which cancels any earlier LoginTask
 * and reports through FormLoginListener. The withoutPassword flag, set by the two switch methods,
 * decides between password and check code. bindMode, read from the arguments, adds the outside
 * account to typed sign-ins. A third-party account bound to no account opens a second bind-mode
 * LoginActivity, and a RESULT_OK from it also ends this screen.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginPreferences;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.login.rennauth.RennLogin;
import com.elnoren.mobile.login.thirdparty.LoginCallback;
import com.elnoren.mobile.login.thirdparty.LoginResult;
import com.elnoren.mobile.login.thirdparty.ThirdPartyLogin;
import com.elnoren.mobile.login.weibo.WeiboLogin;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The native sign-in form of LoginActivity: account and password, or (without password) a phone
 * number and the check code sent to it, and sign-in with Weibo or Renren. With "isValidateInfo"
 * the saved account is signed in again; with "isBind" the outside account of the arguments
 * (thirdType, openId, accessToken) is bound to the account signed in. A success ends the screen
 * with RESULT_OK; a failure shows the server's error.
 */
public class LoginFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Request code of the bind-mode LoginActivity started here. onActivityResult checks it first,
     * so that result is never passed on to WeiboLogin.
     */
    private static final int REQUEST_BIND = 0xfe01;

    private EditText accountEdit;
    private EditText passwordEdit;
    private View passwordLayout;
    private EditText codeEdit;
    private View codeLayout;
    private Button sendCodeButton;
    private Button loginButton;
    private TextView tipView;
    private View waitView;

    /**
     * Stays false until switchToWithoutPassword is called. It decides which second field login()
     * checks and which empty-account message appears.
     */
    private boolean withoutPassword;
    /**
     * Read once from the "isBind" argument. When true, login() copies thirdType, openId and
     * accessToken from the arguments into the params.
     */
    private boolean bindMode;
    /**
     * The latest sign-in task, which startLogin cancels before it starts another one.
     */
    private LoginTask loginTask;
    /**
     * Kept so that onActivityResult can pass results to a Weibo login that is in progress.
     */
    private ThirdPartyLogin thirdPartyLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        accountEdit = (EditText) view.findViewById(R.id.etAccount);
        passwordEdit = (EditText) view.findViewById(R.id.etPassword);
        passwordLayout = view.findViewById(R.id.llPassword);
        codeEdit = (EditText) view.findViewById(R.id.etCheckCode);
        codeLayout = view.findViewById(R.id.llCheckCode);
        sendCodeButton = (Button) view.findViewById(R.id.btnSendCheckCode);
        loginButton = (Button) view.findViewById(R.id.btnLogin);
        tipView = (TextView) view.findViewById(R.id.tvLoginTip);
        waitView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        loginButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        view.findViewById(R.id.btnWeiboLogin).setOnClickListener(this);
        view.findViewById(R.id.btnRennLogin).setOnClickListener(this);
        // Runs after every field is bound, because it may call login(), which reads the form and,
        // through the listener, the wait view and the login button.
        applyArguments(view);
        return view;
    }

    private void applyArguments(View view) {
        Bundle args = getArguments();
        // The saved username fills the account field first, even with no arguments. An argument
        // username below replaces it.
        accountEdit.setText(LoginPreferences.getUsername(getActivity()));
        if (args == null) {
            return;
        }
        bindMode = args.getBoolean("isBind", false);
        // Only one tip is shown: validate wins over bind, and bind wins over the failed auto-login
        // tip. bindMode is already set above, so a request with both flags still binds but keeps
        // the third-party buttons visible.
        if (args.getBoolean("isValidateInfo", false)) {
            tipView.setText(R.string.login_validate_tip);
            tipView.setVisibility(View.VISIBLE);
        } else if (bindMode) {
            tipView.setText(R.string.login_bind_tip);
            tipView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.llThirdPartyLogin).setVisibility(View.GONE);
        } else if (args.getBoolean("isAutoLoginFaild", false)) {
            tipView.setText(R.string.login_auto_failed_tip);
            tipView.setVisibility(View.VISIBLE);
        }
        // A username together with a password signs in at once with no tap. A username alone only
        // fills the field.
        String username = args.getString("username");
        if (!StringUtils.isEmpty(username)) {
            accountEdit.setText(username);
            String password = args.getString("password");
            if (!StringUtils.isEmpty(password)) {
                passwordEdit.setText(password);
                // withoutPassword is still false at creation, so this takes the password path of
                // the form check.
                login();
            }
        }
    }

    /** Asks for a phone number and a check code instead of the password. */
    public void switchToWithoutPassword() {
        withoutPassword = true;
        passwordLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
        accountEdit.setHint(R.string.login_phone_hint);
    }

    /**
     * Undoes switchToWithoutPassword. Neither switch clears text already typed in the hidden
     * field, and both need the views from onCreateView.
     */
    public void switchToNormalLogin() {
        withoutPassword = false;
        passwordLayout.setVisibility(View.VISIBLE);
        codeLayout.setVisibility(View.GONE);
        accountEdit.setHint(R.string.login_account_hint);
    }

    @Override
    public void onClick(View v) {
        // Each Weibo or Renren tap creates a new login object, and that object replaces
        // thirdPartyLogin.
        int id = v.getId();
        if (id == R.id.btnLogin) {
            login();
        } else if (id == R.id.btnSendCheckCode) {
            sendCheckCode();
        } else if (id == R.id.btnWeiboLogin) {
            startThirdPartyLogin(new WeiboLogin(getActivity()));
        } else if (id == R.id.btnRennLogin) {
            startThirdPartyLogin(new RennLogin(getActivity()));
        }
    }

    /**
     * Validates the form and builds TYPE_INPUT params. An empty required field shows a toast and
     * returns before any task is created.
     */
    private void login() {
        String account = accountEdit.getText().toString().trim();
        LoginParams params = new LoginParams();
        params.setUsername(account);
        params.setType(LoginParams.TYPE_INPUT);
        // The check runs after trimming, so an account made only of spaces is refused.
        if (StringUtils.isEmpty(account)) {
            ToastUtils.showText(getActivity(), getString(withoutPassword ? R.string.phone_cannot_empty
                    : R.string.login_account_empty));
            return;
        }
        if (withoutPassword) {
            String code = codeEdit.getText().toString().trim();
            if (StringUtils.isEmpty(code)) {
                ToastUtils.showText(getActivity(), getString(R.string.login_code_empty));
                return;
            }
            params.setCheckCode(code);
        } else {
            // Unlike the account and the code, the password is not trimmed, so its spaces are
            // kept.
            String password = passwordEdit.getText().toString();
            if (StringUtils.isEmpty(password)) {
                ToastUtils.showText(getActivity(), getString(R.string.login_password_empty));
                return;
            }
            params.setPassword(password);
        }
        Bundle args = getArguments();
        // The outside account comes from the arguments, not from the form. It is added only in
        // bind mode; getInt gives 0 if "thirdType" is missing.
        if (bindMode && args != null) {
            params.setThirdType(args.getInt("thirdType"));
            params.setOpenId(args.getString("openId"));
            params.setAccessToken(args.getString("accessToken"));
        }
        startLogin(params);
    }

    /**
     * Shared by the form and ThirdPartyCallback. Each task gets a new FormLoginListener holding
     * these params, so a failure can tell whether it was a third-party sign-in.
     */
    private void startLogin(LoginParams params) {
        if (loginTask != null) {
            loginTask.cancel(true);
        }
        loginTask = new LoginTask(getActivity());
        loginTask.setListener(new FormLoginListener(params));
        loginTask.execute(params);
    }

    /**
     * Disables the button and, on a plain thread, requests a check code for the trimmed phone
     * number. The result is handled back on the view's UI thread.
     */
    private void sendCheckCode() {
        final String phone = accountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            ToastUtils.showText(getActivity(), getString(R.string.phone_cannot_empty));
            return;
        }
        sendCodeButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url;
                try {
                    // The number is URL-encoded into the format. UTF-8 is a standard Java charset,
                    // so the raw-number branch below does not run in practice.
                    url = String.format(UrlConstants.SEND_CHECK_CODE_URL, URLEncoder.encode(phone, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    url = String.format(UrlConstants.SEND_CHECK_CODE_URL, phone);
                }
                // Any non-null reply counts as sent; the body is not read.
                final boolean sent = HttpRequestUtils.get(url) != null;
                // If the view is already gone, nothing is posted, so neither the button nor a
                // toast is touched.
                View view = getView();
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            sendCodeButton.setEnabled(true);
                            // The button is re-enabled either way. The toast needs the fragment to
                            // be attached, because getActivity and getString depend on it.
                            if (isAdded()) {
                                ToastUtils.showText(getActivity(), getString(sent ? R.string.login_code_sent
                                        : R.string.get_random_password_error));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Stores the login for onActivityResult and sets the callback before login() is called.
     */
    private void startThirdPartyLogin(ThirdPartyLogin login) {
        thirdPartyLogin = login;
        login.setCallback(new ThirdPartyCallback());
        login.login();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bind request is handled first, and a cancelled bind leaves this screen open. Other
        // request codes go only to a current WeiboLogin; a Renren result is not forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND) {
            if (resultCode == Activity.RESULT_OK) {
                finishWithSuccess();
            }
        } else if (thirdPartyLogin instanceof WeiboLogin) {
            ((WeiboLogin) thirdPartyLogin).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The null check covers a fragment that is already detached, when there is no activity to
     * close.
     */
    final void finishWithSuccess() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    /**
     * The extra keys match the ones applyArguments and login() read: "isBind", "thirdType",
     * "openId" and "accessToken". The result comes back under REQUEST_BIND.
     */
    final void openBindLogin(LoginParams params) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        intent.putExtra("isBind", true);
        intent.putExtra("thirdType", params.getThirdType());
        intent.putExtra("openId", params.getOpenId());
        intent.putExtra("accessToken", params.getAccessToken());
        startActivityForResult(intent, REQUEST_BIND);
    }

    /**
     * Opens the server's error URL in the in-app web viewer with an empty title, leaving this
     * screen open.
     */
    final void openErrorPage(LoginErrorInfo errorInfo) {
        WebViewerParams webParams = new WebViewerParams();
        webParams.setUrl(errorInfo.getUrl());
        webParams.setUseClientTool(errorInfo.getUseClientTool());
        webParams.setTitle("");
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webParams);
        startActivity(intent);
    }

    /** Signs in with the outside account; one bound to no account goes to the bind form. */
    private class ThirdPartyCallback implements LoginCallback {

        /**
         * These params carry only the outside account and no username. That is what lets
         * FormLoginListener send an unbound account to the bind form.
         */
        @Override
        public void onLoginSuccess(LoginResult result) {
            // Ignored once the fragment is detached.
            if (!isAdded()) {
                return;
            }
            LoginParams params = new LoginParams();
            params.setThirdType(result.getType());
            params.setOpenId(result.getUid());
            params.setAccessToken(result.getAccessToken());
            startLogin(params);
        }

        @Override
        public void onLoginFailed(String message) {
            if (isAdded()) {
                ToastUtils.showText(getActivity(), message);
            }
        }
    }

    /**
     * Reflects one LoginTask's progress in the form, and keeps that task's params to decide what a
     * failure does.
     */
    private class FormLoginListener implements AccountListener {

        private final LoginParams params;

        FormLoginListener(LoginParams params) {
            this.params = params;
        }

        @Override
        public void onLoginStart() {
            // The loading text is set each time, just before the wait view is shown.
            if (waitView != null) {
                ((TextView) waitView.findViewById(io.vov.vitamio.R.id.tvLoading)).setText(R.string.logining);
                waitView.setVisibility(View.VISIBLE);
            }
            // The button stays disabled until a success or a failure on an attached fragment
            // enables it again.
            loginButton.setEnabled(false);
        }

        @Override
        public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
            // A detached fragment skips everything, including restoring the wait view and the
            // button.
            if (!isAdded()) {
                return;
            }
            waitView.setVisibility(View.GONE);
            loginButton.setEnabled(true);
            finishWithSuccess();
        }

        @Override
        public void onLoginFailed(LoginErrorInfo errorInfo) {
            if (!isAdded()) {
                return;
            }
            waitView.setVisibility(View.GONE);
            loginButton.setEnabled(true);
            // A not-bound error from a third-party sign-in (thirdType above 0 and no username)
            // opens the bind form. Otherwise an error with a URL opens that page, and anything
            // else shows its message. A typed bind-mode sign-in always has a username, so it never
            // reopens the bind form.
            if (LoginErrorInfo.CODE_NOT_BOUND.equals(errorInfo.getErrorCode()) && params.getThirdType() > 0
                    && StringUtils.isEmpty(params.getUsername())) {
                openBindLogin(params);
            } else if (!StringUtils.isEmpty(errorInfo.getUrl())) {
                openErrorPage(errorInfo);
            } else {
                ToastUtils.showText(getActivity(), errorInfo.getErrorMsg());
            }
        }
    }
}
