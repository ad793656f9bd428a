/*
 * Changes a user's phone number or email in two server round trips, with the kind chosen by
 * editType from the "args" bundle. The get-code button checks the account field and starts the
 * send loader; after a successful send, ValidCodeTimer counts down on the button and re-enables it
 * at the end. The submit button checks the account again plus the code, then starts the submit
 * loader with uid, phone or email, and rcode. On success it stores the new value in UserInfo and
 * returns it to the caller. Both loaders convert the raw JSON with readAnswer.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ValidCodeTimer;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UriUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改邮箱手机号码activity
 */
public class PersonEmailPhoneEditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Values expected in "editType"; any other number, including the 0 that getInt gives when the
     * key is missing, shows no title or label, skips format checks and is sent and stored as an
     * email.
     */
    public final static int TYPE_PHONE = 2;
    public final static int TYPE_EMAIL = 1;

    /**
     * Separate ids let a code request and a submit run at once without either destroying the
     * other's loader.
     */
    public final static int LOADER_ID_SEND = 0xcc03;
    public final static int LOADER_ID_SUBMIT = 0xcc04;

    private TextView titleView;
    private Button backButton;
    private TextView labelView;
    private EditText accountEdit;//手机号或邮箱
    private EditText codeEdit;//验证码
    Button getCodeButton;
    private Button submitButton;
    private View progressView;

    Activity activity;

    private UserInfo userInfo;
    private LoaderManager loaderManager;

    private ValidCodeTimer validCodeTimer;

    /**
     * Stays phone only when the intent carries no "args" bundle at all.
     */
    private int editType = TYPE_PHONE;
    /**
     * First argument to ValidCodeTimer.start after a code is sent; the listener shows the
     * remaining time in whole seconds.
     */
    private int countdownSeconds = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_email_validate);
        activity = this;
        loaderManager = getLoaderManager();

        initViews();

        validCodeTimer = new ValidCodeTimer();
        validCodeTimer.setListener(validCodeListener);
    }

    private void initViews() {
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        backButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        labelView = (TextView) findViewById(R.id.tvLab_email_phone);
        accountEdit = (EditText)findViewById(R.id.etEmail_phone);
        codeEdit = (EditText)findViewById(R.id.etValid_code);
        // Masks the code like a password, using the text class so letters can be typed as well as
        // digits.
        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD); //设置输入密码
        getCodeButton = (Button) findViewById(R.id.getValidCode);
        submitButton = (Button) findViewById(io.vov.vitamio.R.id.btnOk);
        progressView = findViewById(io.vov.vitamio.R.id.pbWait);

        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            editType = args.getInt("editType");
            userInfo = (UserInfo) args.getSerializable("userInfo");
        }
        if (editType == TYPE_PHONE) {
            titleView.setText("手机号验证");
            labelView.setText("新手机号");
        } else if (editType == TYPE_EMAIL) {
            titleView.setText("邮箱验证");
            labelView.setText("新邮箱");
        }

        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            hideKeyboard();
            finish();
        } else if (view == getCodeButton) {
            requestValidCode();
        } else if (view == submitButton) {
            hideKeyboard();
            submitChange();
        }
    }

    /**
     * Returns the input only when it is non-blank and passes the format check for the current
     * type; otherwise it shows one toast naming the problem and returns null, which both callers
     * treat as a reason to stop.
     */
    protected String getAccountInput() {
        String account = null;
        String input = accountEdit.getText().toString();
        if (StringUtils.isBlank(input)) {
            if (editType == TYPE_PHONE) {
                ToastUtils.show(activity, "手机号不能为空");
            } else {
                ToastUtils.show(activity, "邮箱不能为空");
            }
        } else {
            if (editType == TYPE_PHONE && !UriUtil.isPhoneNumber(input)) {
                ToastUtils.show(activity, "您输入的用户名不是手机号!");
            } else if (editType == TYPE_EMAIL && !UriUtil.isEmail(input)) {
                ToastUtils.show(activity, "您输入的用户名不是邮箱!");
            } else {
                account = input ;
            }
        }
        return account;
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void requestValidCode() {
        String account = getAccountInput();
        if (!StringUtils.isEmpty(account)) {
            loaderManager.destroyLoader(LOADER_ID_SEND);
            // Disabled at once; only a failed send or the timer's onFinish after a successful one
            // enables it again.
            setGetCodeEnabled(false);
            String apiUrl = UrlBuilder.sendRandomPwd4UpdateUrl(account, editType);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", apiUrl);
            loaderManager.initLoader(LOADER_ID_SEND, bundle, new ValidCodeLoaderCallback());
        }
    }

    /*
     * 构造http参数
     */
    private List<NameValuePair> buildVerifyParams() {
        // The account is checked again here, so edits made after requesting a code are still
        // validated; the code itself only has to be non-empty.
        String accountInput = getAccountInput();
        String code = codeEdit.getText().toString();
        List<NameValuePair> params = null;
        if (StringUtils.isEmpty(accountInput)) {
            return params;
        }
        if (StringUtils.isEmpty(code)) {
            ToastUtils.show(PersonEmailPhoneEditActivity.this, "请输入您收到的验证码！");
        } else {
            params = new ArrayList<NameValuePair>();
            NameValuePair paramUid = new BasicNameValuePair("uid", userInfo.getId()); //用户id
            params.add(paramUid);
            // The field name follows editType, so a phone change sends uid, phone and rcode, while
            // any other type sends email in place of phone.
            if (editType == TYPE_PHONE) {
                NameValuePair phone = new BasicNameValuePair("phone", accountInput); //用户新手机号
                params.add(phone);
            } else {
                NameValuePair email = new BasicNameValuePair("email", accountInput); //用户新邮箱
                params.add(email);
            }
            NameValuePair rcode = new BasicNameValuePair("rcode", code); //验证码
            params.add(rcode);
        }
        return params;
    }

    /*
     * 提交修改
     */
    private void submitChange() {
        // Same reset as for sending, so each submit builds a new loader with its own URL.
        loaderManager.destroyLoader(LOADER_ID_SUBMIT);
        List<NameValuePair> params = buildVerifyParams();
        if (params != null) {
            // Unclickable until handleSaveResult runs, so a double tap can't send two updates.
            submitButton.setClickable(false);
            TextView tvLoading = (TextView) progressView.findViewById(io.vov.vitamio.R.id.tvLoading);
            tvLoading.setText("正在修改信息，请稍候…");
            progressView.setVisibility(View.VISIBLE);
            String apiUrl = UrlBuilder.updateUserUrl(params);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", apiUrl);
            loaderManager.initLoader(LOADER_ID_SUBMIT, bundle, new PhoneEmailSaveCallback());
        }
    }

    class PhoneEmailSaveCallback implements LoaderManager.LoaderCallbacks<Result> {

        private PhoneEmailSaveCallback() {
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleSaveResult(loader, data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, final Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onComplete(Result result) {
                    readAnswer(result);
                }
            });
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleSaveResult(Loader loader, Result result) {
            // Destroyed after delivery so the finished loader does not report this result again.
            loaderManager.destroyLoader(LOADER_ID_SUBMIT);
            progressView.setVisibility(View.GONE);
            if (result.getStatus() == 1) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The stored value is the field's current text, written through setPhone or
                // setEmail by the same editType split used for the request.
                String newContact = accountEdit.getText().toString();
                if (editType == TYPE_PHONE) {
                    userInfo.setPhone(newContact);
                } else {
                    userInfo.setEmail(newContact);
                }
                // The caller gets RESULT_OK with "newUserInfo" in an "args" bundle; on failure no
                // result is set and the activity stays open.
                bundle.putSerializable("newUserInfo", userInfo);
                intent.putExtra("args", bundle);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            } else {
                String defaultMsg = result.getMessage();
                if (StringUtils.isEmpty(defaultMsg)) {
                    defaultMsg = "修改失败";
                }
                ToastUtils.show(activity, defaultMsg);
            }
            // Re-enabled on both paths; after success the activity is already finishing.
            submitButton.setClickable(true);
        }
    }

    class ValidCodeLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {

        private ValidCodeLoaderCallback() {
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleSendResult(loader, data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, final Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onComplete(Result result) {
                    readAnswer(result);
                }
            });
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleSendResult(Loader loader, Result result) {
            // Only this result drives the get-code button: success starts the countdown, while
            // failure re-enables the button at once for a retry.
            loaderManager.destroyLoader(LOADER_ID_SEND);
            String errorMessage = "";
            if (result.getStatus() == 1) {
                validCodeTimer.start(countdownSeconds, 1);
                String msg = result.getMessage();
                // On success the server's msg is shown when present, otherwise a fixed notice that
                // the code was sent.
                if (StringUtils.isBlank(msg)) {
                    msg = "验证码已发送";
                }
                errorMessage = msg;
            } else {
                setGetCodeEnabled(true);
                String msg = "";
                if (StringUtils.isBlank(msg)) {
                    msg = activity.getString(R.string.get_random_password_error);
                }
                errorMessage = msg;
            }
            ToastUtils.show(activity, errorMessage);
        }
    }

    /** Reads the server's answer ({"result":1|0,"msg"|"errorMsg":...}) into the result's status and message. */
    static void readAnswer(Result result) {
        // A JSON parse failure sets status 0 and leaves the message unchanged.
        try {
            JSONObject json = new JSONObject(result.getRawData());
            // optInt gives 0 when "result" is missing or not numeric, so such answers count as
            // failures.
            result.setStatus(json.optInt("result"));
            // The key depends on the status just set, "msg" for 1 and "errorMsg" otherwise;
            // optString gives an empty string for an absent key, and callers then substitute their
            // own text.
            result.setMessage(json.optString(result.getStatus() == 1 ? "msg" : "errorMsg"));
        } catch (JSONException e) {
            result.setStatus(0);
        }
    }

    /**
     * Clickability, background and text color change together, so the button looks disabled
     * exactly when it ignores taps.
     */
    final void setGetCodeEnabled(boolean enabled) {
        if (enabled) {
            getCodeButton.setClickable(true);
            getCodeButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            getCodeButton.setTextColor(Color.parseColor("#0099ff"));
        } else {
            getCodeButton.setClickable(false);
            getCodeButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            getCodeButton.setTextColor(Color.parseColor("#999999"));
        }
    }


    /**
     * Writes the countdown on the get-code button in whole seconds by integer division, e.g. 59500
     * ms shows as 59.
     */
    private ValidCodeTimer.ValidCodeListener validCodeListener = new ValidCodeTimer.ValidCodeListener() {
        @Override
        public void onTickerStart(long millis) {
            getCodeButton.setText(millis / 1000 + "秒后重发");
        }

        @Override
        public void onTicking(long millis) {
            getCodeButton.setText(millis / 1000 + "秒后重发");
        }

        // When the countdown ends, the button is enabled again and labelled for a retry.
        @Override
        public void onFinish() {
            setGetCodeEnabled(true);
            getCodeButton.setText("重新获取");
        }
    };

}
