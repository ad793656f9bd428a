/*
 * Shows the recording of an ended live over its chat room. onCreate reads the live as JSON from
 * the intent and closes at once when it has no recording address. Otherwise it wires the
 * soft-keyboard layout to a SoftKeyboardListener, adds the chat page under R.id.web_chat and
 * starts the ReplayController with the same JSON. Resume, pause and destroy are passed on to that
 * controller, and Back while it plays ends the replay instead of leaving the screen.
 */
package com.elnoren.mobile.live;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.common.SoftKeyboardStatusLayout;

/**
 * Plays the recording of an ended live (LiveLauncher puts in "liveParams" and "subTitle") above the
 * live's chat room.
 */
public class ReplayActivity extends BaseActivity2 {

    /** The replay player; it hears when the soft keyboard shows. */
    ReplayController keyboardLayout;
    FrameLayout chatContainer;
    WebAppViewerFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);
        Bundle extras = getIntent().getExtras();
        // Missing extras leave both strings null. A parse that throws is only logged, leaving
        // params null, so the check below finishes the screen.
        String liveParamsJson = extras == null ? null : extras.getString(LiveActivity.LIVE_PARAMS_KEY);
        String subTitle = extras == null ? null : extras.getString(LiveActivity.SUB_TITLE_KEY);
        LiveParams params = null;
        try {
            params = JsonHelper.getInstance().fromJson(liveParamsJson, LiveParams.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no downUrl there is nothing to play, so the screen closes before any view or
        // fragment is set up; the lifecycle methods below then find a null controller and skip it.
        if (params == null || params.getDownUrl() == null) {
            finish();
            return;
        }
        final SoftKeyboardListener keyboardListener = new SoftKeyboardListener(this);
        ((SoftKeyboardStatusLayout) findViewById(R.id.soft_keyboard_status_layout))
                .setOnStatusChangedListener(new SoftKeyboardStatusLayout.OnStatusChangedListener() {
                    @Override
                    public void onStatusChanged(boolean keyboardShowing) {
                        keyboardListener.onSoftKeyboardChanged(keyboardShowing);
                    }
                });
        chatContainer = (FrameLayout) findViewById(R.id.web_chat);
        WebViewerParams webParams = new WebViewerParams();
        webParams.setUseClientTool(0);
        webParams.setUrl(UrlBuilder.chatroomUrl(params.getStreamName(),
                LoginManager.getInstance(this).getPuid(), params.getVdoid()));
        webParams.setTitle("直播回看");
        // After a configuration change the fragment manager has already restored the chat
        // fragment, so a new one is added only on first creation and the page is never stacked
        // twice.
        chatFragment = (WebAppViewerFragment) getSupportFragmentManager().findFragmentById(R.id.web_chat);
        if (chatFragment == null) {
            chatFragment = WebAppViewerFragment.newInstance(webParams);
            getSupportFragmentManager().beginTransaction().add(R.id.web_chat, chatFragment).commit();
        }
        keyboardLayout = (ReplayController) findViewById(R.id.replay_controller);
        keyboardLayout.setReplayListener(new ReplayActivityWindowListener(this));
        keyboardLayout.playReplay(liveParamsJson, subTitle);
    }

    @Override
    public void onBackPressed() {
        // While playing, Back goes through onSmallWindowEntered, which stops the replay and tells
        // the window listener, instead of finishing the activity directly.
        if (keyboardLayout != null && keyboardLayout.isPlaying) {
            keyboardLayout.onSmallWindowEntered();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (keyboardLayout != null) {
            keyboardLayout.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (keyboardLayout != null) {
            keyboardLayout.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Releasing stops playback, cancels every pending handler callback and frees the player.
        if (keyboardLayout != null) {
            keyboardLayout.release();
        }
        super.onDestroy();
    }
}
