/*
 * Lets the user edit the department text of a UserInfo passed in the "args" bundle and send it to
 * the server. The confirm button hides the keyboard, builds uid and dept parameters and starts a
 * loader whose DataLoader calls the update URL. The loader's completion listener uses readAnswer
 * from PersonEmailPhoneEditActivity to fill the result's status and message. handleResult then
 * either returns the updated UserInfo with RESULT_OK or shows an error toast, and the confirm
 * button stays unclickable while a request runs.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 修改 个人描述activity
 */
public class PersonDescriptionEditActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Loader id for the update request; both submit and handleResult destroy it.
     */
    private final static int LOADER_ID = 0xcc01;
    /**
     * Enforced by a LengthFilter, which cuts typed or pasted text beyond 50 characters.
     */
    private final static int MAX_LENGTH = 50;

    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private EditText descriptionEdit;
    private ImageView clearButton;
    private View progressView;

    Activity activity;

    private UserInfo userInfo;
    private LoaderManager loaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_name_edit);
        activity = this;
        loaderManager = getLoaderManager();

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setTextColor(Color.parseColor("#0099ff"));
        rightButton.setText(R.string.comment_ok);
        rightButton.setVisibility(View.VISIBLE);
        descriptionEdit = (EditText)findViewById(R.id.editName);
        descriptionEdit.setHint(R.string.description_edit_hint);
        descriptionEdit.setMaxLines(2);
        descriptionEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });
        clearButton = (ImageView)findViewById(R.id.iv_delete);
        progressView = findViewById(io.vov.vitamio.R.id.pbWait);

        titleView.setText(R.string.description_edit_title);

        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            userInfo = (UserInfo) args.getSerializable("userInfo");
        }
        // Falls back to an empty string so setSelection always gets a valid length; the cursor
        // lands after the existing text, e.g. at 6 for a six-character department.
        String rawDescription = userInfo != null ? userInfo.getDepartment() : "";
        descriptionEdit.setText(rawDescription);
        descriptionEdit.setSelection(rawDescription.length());

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            hideKeyboard();
            finish();
        } else if (view == rightButton) {
            hideKeyboard();
            submit();
        } else if (view == clearButton) {
            descriptionEdit.setText("");
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and there is then no window token to
        // hide the keyboard from.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /*
     * 构造http参数
     */
    private List<NameValuePair> buildParams() {
        String newDescription = descriptionEdit.getText().toString();
        // Stays null when nothing should be sent, which submit reads as "no request".
        List<NameValuePair> params = null;
        if (StringUtils.isSame(newDescription, userInfo.getRealName())) {
            ToastUtils.show(PersonDescriptionEditActivity.this, R.string.description_edit_tip);
        } else {
            params = new ArrayList<NameValuePair>();
            NameValuePair paramUid = new BasicNameValuePair("uid", userInfo.getId());
            NameValuePair paramName = new BasicNameValuePair("dept", newDescription);
            params.add(paramUid);
            params.add(paramName);
        }
        return params;
    }

    private void submit() {
        // initLoader hands back an existing loader with the same id and ignores the new bundle, so
        // the old one is destroyed first to force a fresh request with the current URL.
        loaderManager.destroyLoader(LOADER_ID);
        List<NameValuePair> params = buildParams();
        if (params != null) {
            // Re-enabled only in handleResult, so a second tap can't start another update while
            // one is running.
            rightButton.setClickable(false);
            TextView tvLoading = (TextView) progressView.findViewById(io.vov.vitamio.R.id.tvLoading);
            tvLoading.setText(R.string.description_edit_wait);
            progressView.setVisibility(View.VISIBLE);
            String apiUrl = UrlBuilder.updateUserUrl(params);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", apiUrl);
            loaderManager.initLoader(LOADER_ID, bundle, new DescriptionLoaderCallback());
        }
    }

    class DescriptionLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {

        private DescriptionLoaderCallback() {
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleResult(loader, data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, final Bundle args) {
            // The completion listener parses the raw response first, so status and message are set
            // by the time onLoadFinished reaches handleResult.
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onComplete(Result result) {
                    PersonEmailPhoneEditActivity.readAnswer(result);
                }
            });
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleResult(Loader loader, Result result) {
            // Destroying the finished loader keeps it from delivering this same result again
            // later.
            loaderManager.destroyLoader(LOADER_ID);
            progressView.setVisibility(View.GONE);
            // Status 1 means success as set by readAnswer; any other value, including the 0 set
            // when the JSON can't be parsed, goes to the error toast.
            if (result.getStatus() == 1) {
                Intent intent = new Intent();
                Bundle args = new Bundle();
                String newDescription = descriptionEdit.getText().toString();
                // Updates the UserInfo received through the intent and sends it back as
                // "newUserInfo" inside an "args" bundle, like the one the activity was started
                // with.
                userInfo.setDepartment(newDescription);
                args.putSerializable("newUserInfo", userInfo);
                intent.putExtra("args", args);
                activity.setResult(RESULT_OK, intent);
                activity.finish();
            } else {
                String defaultMsg = result.getMessage();
                // The server message is optional; an empty one is replaced by the string resource.
                if (StringUtils.isEmpty(defaultMsg)) {
                    defaultMsg = getString(R.string.description_deit_fail);
                }
                ToastUtils.show(activity, defaultMsg);
            }
            rightButton.setClickable(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
