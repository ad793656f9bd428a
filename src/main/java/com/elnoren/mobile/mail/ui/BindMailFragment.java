/*
 * Lets the user enter or change a mail account and password, check the login through the shared
 * MailManager, and hand the account back to the host activity as a result. initViews must run from
 * onCreateView before onActivityCreated fills the fields and installs the MailManager listener.
 * submitAccount validates the input and starts the SMTP check. MailManagerCallback then either
 * finishes with RESULT_OK and the account, or shows a network or credential message. The unbind
 * button finishes with RESULT_UNBIND and no data.
 */
package com.elnoren.mobile.mail.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.task.MailManager;
import com.fanzhou.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//绑定邮件
public class BindMailFragment extends BaseFragment implements View.OnClickListener {
    private TitleBarView titleBar;
    private EditText pwdEdit;
    private EditText accountEdit;
    private TextView tipText;
    private Button unbindButton;

    private MailManager mailManager;
    /**
     * Result code for the unbind button, sent with no Intent data, so the caller can tell it apart
     * from RESULT_OK with an account attached.
     */
    public static final int RESULT_UNBIND = 0x09;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_bind_mail, null);
        initViews(root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments and the "mailAccountInfo" parcelable are both optional. Either missing falls
        // back to an empty MailAccountInfo, so the getters below never run on null.
        Bundle bundle = getArguments();
        MailAccountInfo accountInfo = null;
        if (bundle != null) {
            accountInfo = bundle.getParcelable("mailAccountInfo");
        }
        if (accountInfo == null) {
            accountInfo = new MailAccountInfo();
        }

        accountEdit.setText(accountInfo.getAccount());
        pwdEdit.setText(accountInfo.getPwd());
        titleBar.leftButton.setVisibility(View.VISIBLE);
        titleBar.leftButton.setOnClickListener(this);
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setText("确定");
        titleBar.rightButton.setOnClickListener(this);
        titleBar.titleText.setText("绑定邮箱");
        // A non-empty stored account puts the screen in edit mode: the title and tip text change
        // and the unbind button appears. In bind mode the unbind button keeps whatever visibility
        // the layout gives it.
        if (!TextUtils.isEmpty(accountInfo.getAccount())) {
            titleBar.titleText.setText("设置");
            tipText.setText("修改邮箱");
            unbindButton.setVisibility(View.VISIBLE);
        }

        // The manager comes from getInstance, so it is the same object CreateMailActivity uses.
        // Installing the listener replaces any listener set earlier.
        mailManager = MailManager.getInstance(activity);
        // MailManager is shared, so this listener receives the result of checkSmtpLogin started in
        // submitAccount.
        mailManager.setListener(new MailManagerCallback());
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.leftButton) {
            onBackPressed();
        } else if (view == titleBar.rightButton) {
            submitAccount();
        } else if (view == unbindButton) {
            activity.setResult(RESULT_UNBIND);
            activity.finish();
        }
    }

    private void submitAccount() {
        String email = accountEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        // Address shape accepted before the domain check: dot- or dash-separated alphanumeric
        // runs, an @, one or more domain labels and a top-level part of at least two letters.
        String regEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(email);
        if (TextUtils.isEmpty(email)) {
            ToastUtils.showText(activity, "邮箱账号不能为空");
            accountEdit.requestFocus();
        } else {
            if (!matcher.matches()) {
                ToastUtils.showText(activity, "邮箱格式错误,请检查邮箱格式");
            }
            // Only addresses ending in the single fixed domain suffix go on to the password check
            // and login. The trimmed text is compared, so trailing spaces do not block a match.
            if (matcher.matches() && !email.trim().endsWith("@acme.example")) {
                ToastUtils.showText(activity, "目前仅支持acme邮箱哦");
                accountEdit.requestFocus();
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showText(activity, "邮箱密码不能为空");
                pwdEdit.requestFocus();
            } else {
                // The email is stored trimmed and the password exactly as typed. checkSmtpLogin
                // takes no arguments, so the account set on the manager just before it is the one
                // it works with.
                MailAccountInfo accountInfo = new MailAccountInfo();
                accountInfo.setAccount(email.trim());
                accountInfo.setPwd(pwd);
                mailManager.setAccount(accountInfo);
                mailManager.checkSmtpLogin();
            }
        }
    }

    /**
     * Returns the checked account under the same "mailAccountInfo" key that CreateMailActivity
     * reads in onActivityResult.
     */
    private void finishWithAccount(MailAccountInfo accountInfo) {
        Intent data = new Intent();
        data.putExtra("mailAccountInfo", accountInfo);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void initViews(View root) {
        titleBar = (TitleBarView) ViewUtils.findView(root, com.fanzhou.core.R.id.viewTitleBar);
        pwdEdit = (EditText) ViewUtils.findView(root, R.id.et_email_pwd);
        accountEdit = (EditText) ViewUtils.findView(root, R.id.et_email_account);
        tipText = (TextView) root.findViewById(R.id.tvTitleTip);
        unbindButton = (Button) root.findViewById(R.id.btnUnBind);
        unbindButton.setOnClickListener(this);
    }

    /**
     * Callbacks for the login check started in submitAccount. onError matches exception class
     * names inside e.toString(). Any error other than a connect or authentication failure produces
     * no message and leaves the screen open.
     */
    private class MailManagerCallback implements MailManager.CheckListener {
        @Override
        public void onSuccess(MailAccountInfo accountInfo) {
            finishWithAccount(accountInfo);
        }

        @Override
        public void onError(Exception e) {
            String msg = e.toString();
            if (msg.contains("MailConnectException")) {
                ToastUtils.showText(activity, "网络错误,请检查网络设置!");
            } else if (msg.contains("AuthenticationFailedException")) {
                ToastUtils.showText(activity, "密码或用户名不正确,请检查用户名或密码!");
            }
        }
    }
}
