/*
 * Full-screen voice call screen that shows and drives the call held by the VoiceCallManager
 * singleton. onCreate either sets up a new call from the username and isComingCall extras, or
 * reattaches to an active call and hides its floating window. Button taps go to the manager, which
 * reports back through EventBus CallingStateEvent and CallTimeEvent. The activity subscribes only
 * between onResume and onPause, and refreshCallState maps each calling state to a layout or a
 * toast. Shrinking finishes the activity and shows the manager's floating window, while Back moves
 * the task to the background instead of finishing.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.event.CallTimeEvent;
import com.elnoren.mobile.chat.event.CallingStateEvent;
import com.elnoren.mobile.chat.manager.CallManager.CallingState;
import com.elnoren.mobile.chat.manager.CallManager2;
import com.elnoren.mobile.chat.manager.VoiceCallManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通话的界面
 *
 */
public class VoiceCallActivity extends BaseActivity2 implements View.OnClickListener {

    private LinearLayout comingCallLayout; // 接听电话布局
    private LinearLayout hangupCallLayout; // 挂断电话布局
    private TextView hangupText; // 挂断

    private ImageView refuseButton; // 拒绝接听电话的按钮

    private ImageView answerButton; // 接听电话的按钮
    private ImageView hangupButton; // 挂断电话的按钮
    private ImageView muteButton; // 麦克风静音开关
    private ImageView handsfreeButton; // 免提开关
    private TextView callStateText; // 通话状态文字
    private TextView nickText; // 昵称
    private TextView durationText; // 通话时间

    private TextView chronometerText; // 计时器

    private RelativeLayout voiceControlLayout; // 拨通电话时候控制语音的布局
    private CircleImageView avatarView;    // 用户头像
    private ImageView shrinkButton;             // 最小化按钮

    /**
     * Singleton that owns the call: taps are forwarded to it, and the state, elapsed time, name
     * and picture shown are read back from it.
     */
    private VoiceCallManager callController;

    /**
     * Created with the activity on the main thread, so runnables posted to it run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance closes itself at once without touching views or call state.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_voice_call);

        comingCallLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
        hangupCallLayout = (LinearLayout) findViewById(R.id.ll_hangup_call);
        refuseButton = (ImageView) findViewById(R.id.btn_refuse_call);
        answerButton = (ImageView) findViewById(R.id.btn_answer_call);
        hangupButton = (ImageView) findViewById(R.id.btn_hangup_call);
        hangupText = (TextView) findViewById(R.id.tvHangup);
        muteButton = (ImageView) findViewById(R.id.iv_mute);
        handsfreeButton = (ImageView) findViewById(R.id.iv_handsfree);
        callStateText = (TextView) findViewById(R.id.tv_call_state);
        nickText = (TextView) findViewById(R.id.tv_nick);
        durationText = (TextView) findViewById(R.id.tv_calling_duration);
        chronometerText = (TextView) findViewById(io.vov.vitamio.R.id.chronometer);
        voiceControlLayout = (RelativeLayout) findViewById(R.id.ll_voice_control);
        avatarView = (CircleImageView) findViewById(R.id.swing_card);
        shrinkButton = (ImageView) findViewById(R.id.iv_shrink);

        // voice control
        refuseButton.setOnClickListener(this);
        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        handsfreeButton.setOnClickListener(this);
        shrinkButton.setOnClickListener(this);

        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // With no active call, the target and direction come from the intent and audio is set up.
        // Otherwise the existing call is reused: its current elapsed time is shown at once and its
        // floating window is hidden.
        if (!VoiceCallManager.isActive()) {
            callController = VoiceCallManager.getInstance(getApplication());
            // A missing isComingCall extra defaults to false, so the call is treated as not
            // incoming.
            callController.setCallTarget(getIntent().getStringExtra("username"),
                    getIntent().getBooleanExtra("isComingCall", false));
            callController.initAudioManager();
        } else {
            callController = VoiceCallManager.getInstance(getApplication());
            updateCallTime(null);
            callController.hideFloatWindow();
        }
        refreshUserInfo();
        refreshCallState();
    }

    /**
     * The avatar is loaded only for a non-empty picture URL; otherwise the layout's own image
     * stays.
     */
    private void refreshUserInfo() {
        String name = callController.getDisplayName();
        String pic = callController.getPicUrl();

        nickText.setText(name);
        if (!TextUtils.isEmpty(pic)) {
            ImageDisplayUtil.loadImage(this, avatarView, pic, R.drawable.default_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes first, then shows the floating window; none of the hang-up methods are
            // called, so the manager's call is left as it is.
            case R.id.iv_shrink:
                this.finish();
                callController.showFloatWindow();
                break;
            case R.id.iv_mute: {
                // The icon is chosen from the manager's state read after the toggle rather than
                // flipped locally; the speaker button works the same way.
                callController.toggleMute();
                if (!callController.isMuted()) {
                    muteButton.setImageResource(R.drawable.icon_mute_normal);
                } else {
                    muteButton.setImageResource(R.drawable.icon_mute_on);
                }
                break;
            }
            case R.id.iv_handsfree:
                callController.toggleSpeaker();
                if (!callController.isSpeakerOn()) {
                    handsfreeButton.setImageResource(R.drawable.icon_speaker_normal);
                } else {
                    handsfreeButton.setImageResource(R.drawable.icon_speaker_on);
                }
                break;

            case R.id.btn_hangup_call: // 挂断电话
                // Hang up, reject and answer only call the manager; this screen changes through
                // refreshCallState when a CallingStateEvent arrives.
                callController.hangUp();
                break;

            // 拒绝接听
            case R.id.btn_refuse_call:
                callController.rejectCall2();
                break;
            case R.id.btn_answer_call:
                callController.answerCall2();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 后台运行
            moveTaskToBack(true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the first child of the window's content frame, which is the root view set by
     * setContentView, or null when the frame has no child.
     */
    private static View getContentChild(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears CallManager2's inCall flag every time this screen is destroyed, including after
        // the restored-instance finish in onCreate.
        CallManager2.getInstance().inCall = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with register in onResume, so events reach the screen only while it is in the
        // foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Events posted while paused were not delivered, so the current state is read again.
        refreshCallState();
        updateCallTime(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCallingStatus(CallingStateEvent event) {
        refreshCallState();
    }

    /**
     * Each branch compares with equals on the constant, so a null state matches nothing and leaves
     * the screen unchanged.
     */
    private void refreshCallState() {
        CallingState state = callController.getCallingState();
        // For CONNECTING, CONNECTED and NORMAL: when isInCall() is false, only the hang-up layout
        // shows; when it is true, the answer and refuse layout shows. Controls and shrink stay
        // hidden either way.
        if (CallingState.CONNECTING.equals(state) || CallingState.CONNECTED.equals(state)
                || CallingState.NORMAL.equals(state)) {
            if (!callController.isInCall()) {
                comingCallLayout.setVisibility(View.GONE);
                hangupCallLayout.setVisibility(View.VISIBLE);
                shrinkButton.setVisibility(View.GONE);
                voiceControlLayout.setVisibility(View.GONE);
                callStateText.setText(R.string.have_connected_with);
            } else {
                comingCallLayout.setVisibility(View.VISIBLE);
                hangupCallLayout.setVisibility(View.GONE);
                shrinkButton.setVisibility(View.GONE);
                voiceControlLayout.setVisibility(View.GONE);
                callStateText.setText(R.string.have_connected_with_not);
            }
        } else if (CallingState.IN_CALL.equals(state)) {
            // Once in the call, the hang-up layout, audio controls, shrink button and timer all
            // become visible.
            comingCallLayout.setVisibility(View.GONE);
            hangupCallLayout.setVisibility(View.VISIBLE);
            shrinkButton.setVisibility(View.VISIBLE);
            voiceControlLayout.setVisibility(View.VISIBLE);
            callStateText.setText(R.string.In_the_call);
            hangupText.setText("挂断");
            chronometerText.setVisibility(View.VISIBLE);
        } else if (CallingState.UNANSWERED.equals(state) || CallingState.OFFLINE.equals(state)
                || CallingState.NORESPONSE.equals(state)) {
            // These ending states only show a toast and leave the layout as it is; this method
            // does not close the screen for them.
            ToastUtils.show(this, "聊天已取消");
        } else if (CallingState.REFUESD.equals(state)) {
            ToastUtils.show(this, "已拒绝,通话结束");
        } else if (CallingState.BEREFUESD.equals(state)) {
            if (!callController.isInCall()) {
                ToastUtils.show(this, "对方拒绝了你的语音聊天要求");
            } else {
                ToastUtils.show(this, "对方已挂断,聊天结束");
            }
        } else if (CallingState.DISCONNNECTED.equals(state)
                || CallingState.ERROR.equals(state)) {
            ToastUtils.show(this, "通话结束");
        } else if (CallingState.FINISH.equals(state)) {
            // FINISH is the only state that closes the screen from here, through a
            // FinishCallRunnable posted 200 ms later.
            scheduleFinish();
        } else if (CallingState.CANCED.equals(state)) {
            // A cancel only takes effect when isInCall() is false.
            if (!callController.isInCall()) {
                callStateText.setText(R.string.have_connected_with);
                ToastUtils.show(this, "聊天已取消");
            }
        } else if (CallingState.BUSY.equals(state)) {
            ToastUtils.show(this, "对方正在通话中");
        }
    }

    /**
     * Posts a FinishCallRunnable bound to this activity on the main-thread handler after 200 ms.
     */
    private void scheduleFinish() {
        handler.postDelayed(new FinishCallRunnable(this), 200);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCallTime(CallTimeEvent event) {
        // A null event, as from onCreate and onResume, reads the elapsed time from the manager
        // instead.
        long elapsedTime = 0;
        if (event != null) {
            elapsedTime = event.getDuration();
        } else {
            elapsedTime = callController.getElapsedTime();
        }
        // The value is read as milliseconds since the epoch, and formatting it in GMT with mm:ss
        // gives the call's minutes and seconds. Example: 125000 shows 02:05. Hours are dropped, so
        // 3725000 (1 h 2 min 5 s) also shows 02:05.
        SimpleDateFormat dateFormat = new SimpleDateFormat("mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String callTime = dateFormat.format(elapsedTime);
        chronometerText.setText(callTime);
    }


}
