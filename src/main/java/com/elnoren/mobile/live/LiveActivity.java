/*
 * Runs one live session screen from JSON params passed in the intent extras. If the params fail to
 * parse, the screen finishes at once. Otherwise it builds the LiveController view and a chat web
 * fragment, then starts the session. When the params belong to the logged-in user and that user
 * has not agreed to the protocol, it opens LiveProtocolActivity for a result and plays only after
 * RESULT_OK. Otherwise it plays right away. Lifecycle and back-press events go to the controller
 * first.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.common.SoftKeyboardStatusLayout;

public class LiveActivity extends BaseActivity2 {
    /**
     * Used only to recognise the protocol page's result in onActivityResult.
     */
    private static final int REQUEST_CODE_PROTOCOL = 0xFF61;
    public static final String LIVE_PARAMS_KEY = "liveParams";
    public static final String SUB_TITLE_KEY = "subTitle";

    LiveController liveController;
    FrameLayout webChatContainer;
    WebAppViewerFragment webChatFragment;

    private LiveParams liveParams;
    private String liveParamsJson;
    private String subTitle;
    private SoftKeyboardStatusLayout keyboardLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        // Must run before initViews, because the chat room URL is built from liveParams.
        readParams();

        // liveParams stays null when parsing throws, since readParams swallows the exception, so
        // the screen closes before any view is wired.
        if (liveParams == null) {
            finish();
        } else {
            initViews();
            if (liveController.isSameUser(liveParams) && !isProtocolAgreed()) {
                showProtocolPage();
            } else {
                liveController.playLive(liveParamsJson, subTitle);
            }
        }
    }

    private void readParams() {
        Bundle bundle = getIntent().getExtras();
        liveParamsJson = bundle.getString(LIVE_PARAMS_KEY);
        subTitle = bundle.getString(SUB_TITLE_KEY);
        try {
            // A parse failure leaves liveParams null, and onCreate reacts to that by finishing.
            liveParams = JsonHelper.getInstance().fromJson(liveParamsJson, LiveParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        keyboardLayout = (SoftKeyboardStatusLayout) findViewById(R.id.soft_keyboard_status_layout);
        keyboardLayout.setOnStatusChangedListener(new SoftKeyboardStatusLayout.OnStatusChangedListener() {
            @Override
            public void onStatusChanged(boolean keyboardShowing) {
                liveController.setSoftKeyboardShowing(keyboardShowing);
            }
        });

        // The screen closes when the live or its playback ends, and the chat room moves with the
        // player window (LiveActivityWindowListener).
        liveController = (LiveController) findViewById(R.id.live_controller);
        liveController.setOnLiveCallback(new LiveActivityWindowListener(this));

        webChatContainer = (FrameLayout) findViewById(R.id.web_chat);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        // The chat URL combines the stream name, the current user's puid and the vdoid, so it
        // points at this session's room.
        params.setUrl(UrlBuilder.chatroomUrl(liveParams.getStreamName(),
                LoginManager.getInstance(this).getPuid(), liveParams.getVdoid()));
        params.setTitle("直播");
        webChatFragment = WebAppViewerFragment.newInstance(params);
        getSupportFragmentManager().beginTransaction().add(R.id.web_chat, webChatFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // The controller returns true when it consumed the press: it shows the end options while
        // streaming, or stops playback while watching. Only when neither is active does the
        // default back behaviour run.
        if (!liveController.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        liveController.resumeAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        liveController.pauseAll();
    }

    @Override
    protected void onDestroy() {
        // This null check is needed because onCreate can finish before initViews, in which case
        // liveController was never assigned.
        if (liveController != null) {
            liveController.releaseAll();
        }
        super.onDestroy();
    }

    //判断是否已同意声明
    private boolean isProtocolAgreed() {
        UserInfo userInfo = LoginManager.getInstance(this).getUserInfo();
        // Reads the same "liveProtocol" file and "status_" + user id key that LiveProtocolActivity
        // writes. A missing key counts as not agreed.
        SharedPreferences sp = getSharedPreferences("liveProtocol", Context.MODE_PRIVATE);
        int status = sp.getInt("status_" + userInfo.getId(), LiveProtocolActivity.STATUS_NOT_AGREED);
        return status == LiveProtocolActivity.STATUS_AGREED;
    }

    private void showProtocolPage() {
        Intent intent = new Intent(this, LiveProtocolActivity.class);
        startActivityForResult(intent, REQUEST_CODE_PROTOCOL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are ignored here.
        if (requestCode == REQUEST_CODE_PROTOCOL) {
            // Only the agree button sets RESULT_OK. Its "no" button or back yields a cancelled
            // result, so the screen closes without playing.
            if (resultCode == RESULT_OK) {
                liveController.playLive(liveParamsJson, subTitle);
            } else {
                finish();
            }
        }
    }
}
