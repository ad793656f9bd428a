/*
 * Runs a friend request as a chain of three network steps, each with its own loader id and
 * callback. After checking the login and reading the friend's uid and puid, loadFriendInfo asks
 * whether the two users are already friends. If they are not, checkFriend asks whether a request
 * is needed, and only a result of 2 reveals the message form. The right button then calls
 * sendFriendRequest, and AddFriendCallback handles the reply. Each final outcome goes to
 * notifyResult, which posts a NotifyResultRunnable through the shared handler.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

public class AddFriendsActivity extends BaseActivity2 {

    /**
     * Loader ids, one per request step. Each callback creates a loader only for its own id and
     * returns null for any other id.
     */
    private static final int LOADER_FRIEND_INFO = 0xffe5;
    private static final int LOADER_CHECK_FRIEND = 0xffe6;
    private static final int LOADER_ADD_FRIEND = 0xffe7;

    private View contentContainer;

    private View loadingView;
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private EditText messageEdit;
    private View sendLoadingView;

    private LoaderManager loaderManager;
    private UserInfo user;
    private String friendUid;
    private String friendPuid;

    /**
     * Created with the activity on the main thread, so the work notifyResult posts runs on that
     * thread after the current callback has returned.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        // The user is only read when logged in, and both initViews and the request URLs need it,
        // so the screen closes before either of them runs.
        if (!LoginManager.getInstance(this).isLoggedIn()) {
            ToastUtils.showText(this, "您还没有登陆");
            finish();
        } else {
            user = LoginManager.getInstance(this).getUserInfo();
            // Both ids come from the Bundle stored under the "args" extra, not from top-level
            // intent extras.
            Bundle bundle = getIntent().getBundleExtra("args");
            friendUid = bundle.getString("friendUid");
            friendPuid = bundle.getString("friendPuid");
            loaderManager = getSupportLoaderManager();
            initViews();
            loadFriendInfo();
        }
    }

    private void initViews() {
        // The form stays hidden until the validation check answers with result 2; only loadingView
        // shows in the meantime.
        contentContainer = findViewById(com.elnoren.reader.R.id.rlContainer);
        contentContainer.setVisibility(View.GONE);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(new ClickHandler());
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(getString(R.string.pcenter_message_addfirend_AddContacts));
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setText("提交");
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new ClickHandler());
        messageEdit = (EditText) findViewById(R.id.etMsg);
        // The greeting is prefilled with the user's real name after a fixed prefix, and the cursor
        // is moved to the end so that typing appends to it.
        messageEdit.setText("我是" + user.getRealName());
        messageEdit.setSelection(messageEdit.length());
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        sendLoadingView = findViewById(R.id.viewLoading2);
    }

    /**
     * First step: it asks isFriend2CUrl with both friend ids, and the answer goes to
     * FriendInfoCallback. Destroying the old loader first makes initLoader build a new one with
     * this bundle, instead of reusing one already registered under the id.
     */
    private void loadFriendInfo() {
        loaderManager.destroyLoader(LOADER_FRIEND_INFO);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", UrlBuilder.isFriend2CUrl(friendUid, friendPuid));
        loaderManager.initLoader(LOADER_FRIEND_INFO, bundle, new FriendInfoCallback());
    }

    /**
     * Second step, reached only when the first answer says the users are not yet friends. The URL
     * also carries the user's own id, and the same destroy-then-init pattern as loadFriendInfo
     * applies.
     */
    private void checkFriend() {
        loaderManager.destroyLoader(LOADER_CHECK_FRIEND);
        loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", UrlBuilder.needValidateByPuidUrl(user.getId(), friendUid, friendPuid));
        loaderManager.initLoader(LOADER_CHECK_FRIEND, bundle, new CheckFriendCallback());
    }

    /**
     * Called when the check answers 2: it swaps the spinner for the form and focuses the message
     * box with the keyboard up.
     */
    private void showContent() {
        loadingView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        showKeyboard();
    }

    /**
     * The trimmed message goes into the URL. The button stays disabled until handleAddResult
     * re-enables it, so a second tap cannot start a parallel request.
     */
    private void sendFriendRequest() {
        String msg = messageEdit.getText().toString().trim();
        loaderManager.destroyLoader(LOADER_ADD_FRIEND);
        sendLoadingView.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", UrlBuilder.sendValidateUrl(user.getId(), friendUid, friendPuid, msg));
        loaderManager.initLoader(LOADER_ADD_FRIEND, bundle, new AddFriendCallback());
        rightButton.setEnabled(false);
    }

    /**
     * Codes used in this class: 1 means already friends or request sent, -1 means failure, and 0
     * means the left button was pressed. Posting defers the work instead of running it inside the
     * click or loader callback.
     */
    private void notifyResult(int result) {
        handler.post(new NotifyResultRunnable(this, result));
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
    }

    /**
     * Focus is requested first so that the forced soft input attaches to messageEdit.
     */
    protected void showKeyboard() {
        messageEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(messageEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Shared by both title-bar buttons, which are told apart by view id.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == com.fanzhou.core.R.id.btnLeft) {
                notifyResult(0);
            } else if (id == com.fanzhou.core.R.id.btnRight) {// 发好友请求
                sendFriendRequest();
            }
        }
    }

    private class FriendInfoCallback implements
            android.support.v4.app.LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            if (id == LOADER_FRIEND_INFO) {
                loader = new DataLoader(AddFriendsActivity.this, args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleInfoResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        /**
         * The loader is destroyed first so its result is not delivered again. With raw data and
         * result 1, msg true means already friends (report 1) and false moves on to checkFriend.
         * Any other result toasts errorMsg. Empty raw data toasts the loader's message, and a
         * parse exception toasts a message derived from it. All three failures report -1.
         */
        public void handleInfoResult(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(LOADER_FRIEND_INFO);
            try {
                if (!StringUtils.isEmpty(result.getRawData())) {
                    JSONObject json = new JSONObject(result.getRawData());
                    if (json.optInt("result") == 1) {
                        if (json.optBoolean("msg")) { // 已经是好友
                            notifyResult(1);
                        } else {
                            checkFriend();
                        }
                    } else {
                        String msg = json.optString("errorMsg");
                        ToastUtils.showShortText(AddFriendsActivity.this, msg);
                        notifyResult(-1);
                    }
                } else {
                    String msg = result.getMessage();
                    ToastUtils.showShortText(AddFriendsActivity.this, msg);
                    notifyResult(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortText(AddFriendsActivity.this,
                        ImageDisplayUtil.getErrorMessage(AddFriendsActivity.this, e));
                notifyResult(-1);
            }
        }

    }

    private class CheckFriendCallback implements
            android.support.v4.app.LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            if (id == LOADER_CHECK_FRIEND) {
                loader = new DataLoader(AddFriendsActivity.this, args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleCheckResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        /**
         * Flag 1 toasts the server msg and reports 1. Flag 2 shows the form so the user can write
         * a request; for example, {"result":2} leaves the screen open. Any other flag, empty data
         * or an exception toasts a message and reports -1.
         */
        public void handleCheckResult(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(LOADER_CHECK_FRIEND);
            try {
                if (!StringUtils.isEmpty(result.getRawData())) {
                    JSONObject json = new JSONObject(result.getRawData());
                    int flag = json.optInt("result");
                    if (flag == 1) {
                        String msg = json.optString("msg");
                        ToastUtils.showShortText(AddFriendsActivity.this, msg);
                        notifyResult(1);
                    } else if (flag == 2) {
                        showContent();
                    } else {
                        String msg = json.optString("errorMsg");
                        ToastUtils.showShortText(AddFriendsActivity.this, msg);
                        notifyResult(-1);
                    }
                } else {
                    String msg = result.getMessage();
                    ToastUtils.showShortText(AddFriendsActivity.this, msg);
                    notifyResult(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortText(AddFriendsActivity.this,
                        ImageDisplayUtil.getErrorMessage(AddFriendsActivity.this, e));
                notifyResult(-1);
            }
        }

    }

    private class AddFriendCallback implements
            android.support.v4.app.LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            if (id == LOADER_ADD_FRIEND) {
                loader = new DataLoader(AddFriendsActivity.this, args);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleAddResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        /**
         * The button and spinner are restored before parsing, so every outcome, an exception
         * included, leaves the form usable. Only result 1 reports 1; failures just toast and keep
         * the screen open so the user can submit again.
         */
        public void handleAddResult(Loader<Result> loader, Result result) {
            rightButton.setEnabled(true);
            sendLoadingView.setVisibility(View.GONE);
            loaderManager.destroyLoader(LOADER_ADD_FRIEND);
            try {
                if (!StringUtils.isEmpty(result.getRawData())) {
                    JSONObject json = new JSONObject(result.getRawData());
                    if (json.optInt("result") == 1) {
                        notifyResult(1);
                    } else {
                        String msg = json.optString("errorMsg");
                        ToastUtils.showShortText(AddFriendsActivity.this, msg);
                    }
                } else {
                    String msg = result.getMessage();
                    ToastUtils.showShortText(AddFriendsActivity.this, msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShortText(AddFriendsActivity.this,
                        ImageDisplayUtil.getErrorMessage(AddFriendsActivity.this, e));
            }
        }

    }

}
