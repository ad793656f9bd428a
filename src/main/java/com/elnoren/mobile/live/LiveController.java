/*
 * Acts as a RelativeLayout that either pushes the user's own live stream through LiveStreamer or
 * plays someone else's through LivePlayerController2. isStreaming and isPulling record which mode
 * is active, and params holds the current session. playLive picks the mode by comparing the
 * session's puid with the logged-in puid. It then starts viewer-status polling through
 * LiveStatusManager and, when watching, fetches play URLs with LiveViewReportTask. The streamer
 * and player call back through the listener interfaces, and window changes are passed on to the
 * host's LiveWindowListener. The host must call resumeAll, pauseAll and releaseAll from its own
 * lifecycle.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.chat.event.LiveEvent;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

public class LiveController extends RelativeLayout implements WindowStyleListener, LiveStreamerListener {
    public static final int LIVE_CODE = 3856;

    //region FIELDS
    private static final String SP_NAME = "sp_name_live";
    /**
     * The stored key is this prefix plus userId, so each logged-in user keeps a separate value.
     */
    private static final String SP_KEY_CAMERA_STATUS_PREFIX = "sp_key_camera_status_";

    LiveStreamer streamer;
    LivePlayerController2 player;
    private LiveStatusManager shareHelper;
    /**
     * Every stop, pause or polling restart clears its pending callbacks, so queued polling never
     * outlives a session.
     */
    Handler mainHandler = new Handler();
    LiveParams params;
    boolean isStreaming;
    boolean isPulling;
    int pendingState;
    /**
     * Cleared only in the watching paths (stopPlayback and pauseAll while pulling).
     */
    Handler delayHandler = new Handler();
    private AsyncTask urlTask;
    boolean needsRefresh = true;

    /**
     * Both values are read once when the view is constructed, so isSameUser compares against the
     * user logged in at that moment.
     */
    UserInfo currentUser = LoginManager.getInstance(getContext()).getUserInfo();
    String userId = LoginManager.getInstance(getContext()).getPuid();

    private String shareUrl;

    private boolean softKeyboardShowing;
    private LiveWindowListener liveCallback;
    private SharedPreferences preferences;
    //endregion

    //region BINDS
    View.OnClickListener stopListener = new LiveResetListener(this);
    Runnable pollRunnable = new LiveStatusRunnable(this);
    View.OnClickListener optionClickListener = new LiveClickListener(this);
    Runnable retryRunnable = new LiveUpdateRunnable(this);
    private ValueCallback2 viewerCallback = new LiveStatusListener(this);
    //endregion

    //region CREATION
    public LiveController(Context context) {
        this(context, null);
    }

    public LiveController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shareHelper = new LiveStatusManager(context, null);
        // Inflation must come first, because the streamer and player look up their windows among
        // the inflated children.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_content, this);

        initStreamer();
        initPlayer();
    }

    //endregion

    //region LIFECYCLE
    public void playLive(String content, String shareUrl) {
        // Calls within 100 ms of the previous one return before anything is stored, including
        // shareUrl.
        if (ClickUtils.isFastClick(100L)) return;
        this.shareUrl = shareUrl;
        LiveParams bean = JsonHelper.getInstance().fromJson(content, LiveParams.class);
        if (isSameUser(bean)) {
            // 自己的直播：开始推流
            if (isPulling) {
                stopPlayback();
            }

            if (isStreaming) {
                showBusyDialog();
            } else {
                // Zero keeps onStreamStarted from pushing on its own, so the first push after
                // playLive waits for toggleStreaming.
                pendingState = 0;
                params = bean;
                isStreaming = true;
                streamer.reset();
                // Restores the per-user value last written under the camera-status key.
                streamer.setCameraStatus(getCameraStatus());
                showRedPaper();
                streamer.show();
                streamer.startPreview();
                // Called only after params and isStreaming are set, because startViewerPolling
                // returns early without them.
                startViewerPolling();
            }
        } else {
            // 他人的直播：观看
            if (isStreaming) {
                showBusyDialog();
            } else {
                if (isPulling) {
                    stopPlayback();
                }

                params = bean;
                isPulling = true;
                needsRefresh = true;
                // Type 1 (a vertical video) resets the player turned for it.
                player.reset(params.getType() == 1);
                player.showAnchor(puidOf(params), params.getIconUrl(), params.getUserName());
                showRedPaper();
                player.showView();
                player.showStatus();
                startViewerPolling();
                // This call depends on isPulling and params being set just above, since
                // fetchPlayUrls is a no-op otherwise.
                fetchPlayUrls();
            }
        }
    }

    private void initStreamer() {
        streamer = new LiveStreamer(getContext(), findViewById(R.id.streamer_window));
        streamer.setListener(this);
        streamer.hide();
    }

    /**
     * Works in two steps: the first call prepares the streamer, and a later call after preparation
     * pushes to the session's push URL and notifies the host. It does nothing while a push is
     * running.
     */
    public void toggleStreaming() {
        if (streamer.isPushing()) return;
        if (streamer.isPrepared()) {
            streamer.startPush(params.getPushUrl());
            if (liveCallback != null) {
                liveCallback.onLiveStarted(params);
            }
        } else {
            streamer.prepare();
        }
    }

    /**
     * A category of -1 skips reporting the end through shareHelper.endLive, and any other value is
     * sent as the category. params is read for the report and the callback before it is nulled, so
     * this must not run with params already null.
     */
    public void stopLive(int category) {
        isStreaming = false;
        mainHandler.removeCallbacksAndMessages(null);
        streamer.stopPush();
        if (category != -1) {
            shareHelper.endLive(params.getStreamName(), params.getVdoid(), category);
        }
        streamer.hide();
        streamer.reset();
        if (liveCallback != null) {
            liveCallback.onLiveStopped(params);
        }
        params = null;
        EventBus.getDefault().post(new LiveEvent(1));
    }
    //endregion

    private void initPlayer() {
        player = new LivePlayerController2(getContext(), findViewById(R.id.player_window));
        player.setCallback(this);
        player.hideView();
    }

    //region IMPLEMENTATION
    @Override
    public void onStreamStarted() {
        // Push starts automatically only during a streaming session that is not yet pushing and
        // whose pendingState is non-zero.
        if (isStreaming && !streamer.isPushing() && pendingState != 0) {
            toggleStreaming();
        }
    }

    @Override
    public void onStreamProgress(int timeElapsed) {
        // Writes the elapsed time under the same per-user key getCameraStatus reads, so the next
        // playLive hands this last value to setCameraStatus. commit writes it synchronously.
        getSharedPreferences().edit().putInt(getSpKeyCameraStatus(), timeElapsed).commit();
    }

    private SharedPreferences getSharedPreferences() {
        // The preferences are loaded lazily on first use and then reused.
        if (preferences == null) {
            preferences = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    private String getSpKeyCameraStatus() {
        return SP_KEY_CAMERA_STATUS_PREFIX + userId;
    }

    private int getCameraStatus() {
        // Returns 0 when nothing has been stored for this user.
        return getSharedPreferences().getInt(getSpKeyCameraStatus(), 0);
    }

    @Override
    public void onPushStatusChanged(LiveStreamer.PushStatus pushStatus, String message) {
        // STOP shows the status overlay with stopListener, and PUSHING hides it. Any other status
        // leaves the overlay as it is.
        if (pushStatus.equals(LiveStreamer.PushStatus.STOP)) {
            streamer.showStatus(true, false, true, message, true, stopListener);
        } else if (pushStatus.equals(LiveStreamer.PushStatus.PUSHING)) {
            streamer.hideStatus();
        }
    }

    @Override
    public void onStreamStopped() {
        showEndLiveOptions();
    }

    @Override
    public void onStreamReconnecting() {
        LiveStatusManager.shareLive(getContext(), params, shareUrl);
    }

    private void showEndLiveOptions() {
        View popupContent = LayoutInflater.from(getContext()).inflate(R.layout.pw_end_live_options, null);
        // Creates a full-screen, focusable popup. It is registered with PopupManager below.
        final PopupWindow popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(io.vov.vitamio.R.color.transparent)));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(com.fanzhou.core.R.style.popup_window);
        // Tapping the container dismisses the popup. The option buttons and the cancel button each
        // get their own listener below.
        popupContent.findViewById(com.fanzhou.bookstore.R.id.viewContainer).setOnClickListener(new PopupDismissListener(this, popupWindow));
        popupWindow.showAtLocation((View) findViewById(R.id.streamer_window), Gravity.CENTER, 0, 0);
        PopupManager.getInstance().add(popupWindow);

        Button textView = (Button) popupContent.findViewById(R.id.btn_option2);
        textView.setOnClickListener(new PopupSelectOneListener(this, popupWindow));

        textView = (Button) popupContent.findViewById(R.id.btn_option3);
        textView.setOnClickListener(new PopupSelectZeroListener(this, popupWindow));

        Button button = (Button) popupContent.findViewById(com.elnoren.reader.R.id.btn_cancel);
        button.setOnClickListener(new PopupCloseListener(this, popupWindow));
    }

    private void showBusyDialog() {
        // The dialog cannot be cancelled, so only the OK button closes it.
        new AlertDialog.Builder(getContext()).setMessage("当前正在直播哦")
                .setPositiveButton("确定", new DialogDismissListener(this))
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public void onStreamWindowChanged(WindowStyle windowStyle, int width, int height) {
        if (liveCallback != null) {
            liveCallback.onWindowStyleChanged(windowStyle, width, height);
        }
    }

    public void startPlayback() {
        isPulling = true;
        // Requires params with pull links, so it only works during a watching session.
        player.play(params.getPullUrl().getRtmpPullUrl());
    }

    /**
     * params is nulled at the end, so callers must not read it afterwards. the player reset reads params,
     * so it would throw if this ran with params already null.
     */
    public void stopPlayback() {
        // Clears the launcher record before tearing down the player.
        LiveLauncher.clearRecord(getContext());
        isPulling = false;
        player.hideView();
        player.stopPlayback();
        player.reset(params.getType() == 1);
        // Both handlers are cleared so that queued polling or retry runnables cannot run after
        // params is nulled below.
        delayHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        if (liveCallback != null) {
            liveCallback.onPlaybackStopped(params);
        }
        params = null;
    }

    /**
     * Builds the reward parameters from the current session and sends them to the streamer for the
     * user's own live, or to the player otherwise. Callers invoke it only after assigning params,
     * because it reads params straight away.
     */
    public void showRedPaper() {
        RedPaperParam heart = new RedPaperParam();
        heart.setAppid("1");
        heart.setName(params.getViewerName());
        heart.setDiscription(getContext().getString(R.string.live_reward));
        heart.setStype("8");
        heart.setSid(params.getStreamName());
        heart.setLiveInfo(params);
        if (isSameUser(params)) {
            streamer.setRedPaper(puidOf(params), heart);
        } else {
            player.showReward(puidOf(params), heart, params.getStreamName());
        }
    }

    final void fetchPlayUrls() {
        // Does nothing when not watching or when there is no session, for example after
        // stopPlayback.
        if (!isPulling || params == null) return;

        // The task is kept in a field so pauseAll can cancel it.
        urlTask = new LiveViewReportTask(this);
        urlTask.execute(params.getStreamName(), params.getVdoid());
    }

    @Override
    public void onSmallWindowEntered() {
        // Entering the small window stops playback completely, including clearing params.
        stopPlayback();
    }

    @Override
    public void onSmallWindowExited() {
        LiveStatusManager.shareLive(getContext(), params, shareUrl);
    }
    //endregion

    @Override
    public void onWindowStyleRestored(WindowStyle windowStyle, int width, int height) {
        if (liveCallback != null) {
            liveCallback.onWindowStyleRestored(windowStyle, width, height);
        }
    }

    final void startViewerPolling() {
        // Because && binds tighter than ||, this returns when the handler is null, when params is
        // null, or when neither streaming nor pulling is active.
        if (mainHandler == null || params == null || !isStreaming && !isPulling) return;
        // Clears any queued callbacks first, so only one polling chain runs at a time.
        mainHandler.removeCallbacksAndMessages(null);
        shareHelper.fetchStatus(params.getStreamName(), params.getVdoid(), viewerCallback);
    }

    public boolean isSameUser(LiveParams bean) {
        // A null bean never matches. The int puid is turned into a decimal string before
        // comparing, so puid 1234 matches userId "1234".
        if (bean == null) return false;
        String puid = puidOf(bean);
        return StringUtils.isEqual(puid, userId);
    }

    public static String puidOf(LiveParams params) {
        // The int is concatenated into a string, so a params object with an unset puid yields "0"
        // rather than null.
        return params == null ? null : params.getPuid() + "";
    }

    public boolean handleBackPress() {
        if (isStreaming) {
            showEndLiveOptions();
        } else if (isPulling) {
            stopPlayback();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Restarts each active side, re-fetches play URLs when watching, and restarts polling if
     * either side is active. Status listening is always resumed.
     */
    public void resumeAll() {
        if (isStreaming) {
            streamer.resume();
        }
        if (isPulling) {
            player.resumePlayback();
            fetchPlayUrls();
        }
        if (isStreaming || isPulling) {
            startViewerPolling();
        }
        shareHelper.resumeListening();
    }

    public void pauseAll() {
        if (isStreaming) {
            streamer.pause();
        }
        if (isPulling) {
            player.pausePlayback();
            // cancel(true) lets a running task be interrupted, and the delay handler is cleared so
            // no retry starts while paused.
            if (urlTask != null) {
                urlTask.cancel(true);
            }
            delayHandler.removeCallbacksAndMessages(null);
        }
        // Cleared in every mode, so polling stays stopped until resumeAll restarts it.
        mainHandler.removeCallbacksAndMessages(null);
        shareHelper.pauseListening();
    }

    public void releaseAll() {
        streamer.release();
        player.release();
        shareHelper.release();
    }

    public void setOnLiveCallback(LiveWindowListener callback) {
        this.liveCallback = callback;
    }

    public boolean isSoftKeyboardShowing() {
        return softKeyboardShowing;
    }

    public void setSoftKeyboardShowing(boolean softKeyboardShowing) {
        this.softKeyboardShowing = softKeyboardShowing;
        if (streamer != null) {
            streamer.setSoftKeyboardShowing(softKeyboardShowing);
        }
        if (player != null) {
            // The player is locked while the soft keyboard is showing, and the streamer is told
            // its state.
            player.setLocked(softKeyboardShowing);
        }

    }
}
