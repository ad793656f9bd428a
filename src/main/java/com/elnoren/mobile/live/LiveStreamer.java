/*
 * Drives the anchor's streaming screen from a few flags. previewing, prepared and pushing are set
 * in turn by startPreview, prepare and startPush, and reset or release clear them. Delayed work
 * (loading, push retries, reconnects after resume and the one-second timer) all goes through one
 * Handler. stopPush, pause, reset and release empty that Handler with removeCallbacksAndMessages.
 * Outcomes reach the controller only through LiveStreamerListener, the window's buttons are routed
 * by view id in onClick, and both notice panels are set up through fill.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.fanzhou.util.StringUtils;

import java.util.Locale;

/**
 * The anchor's side of a live: the preview window with its buttons (close, camera, share), the
 * time on air, the push status and the notices over the window.
 *
 * No camera or streaming server can be had here, so the camera and the push are a plain stand-in:
 * the preview shows a placeholder, preparing succeeds at once, and a push to an rtmp:// address
 * counts as going out (anything else fails and is retried). The states and the callbacks to the
 * controller are those of a real push.
 */
public class LiveStreamer implements View.OnClickListener {

    public enum PushStatus {
        PUSHING, STOP
    }

    /**
     * Delay before a RetryTask runs after a failed push.
     */
    private static final long RETRY_DELAY = 3000;
    /**
     * Delay before a ReconnectTask runs after resume.
     */
    private static final long RECONNECT_DELAY = 1000;

    final Context context;
    final View rootView;
    View loadingView;
    String pushUrl;
    /**
     * Set only by release and never cleared here. Once it is true, prepare and startPush return
     * early and prepare's posted callback is dropped.
     */
    boolean isReleased;
    /**
     * When false, a failed push is still reported but no RetryTask is posted.
     */
    boolean retryEnabled = true;

    private LiveStreamerListener listener;
    /**
     * Bound to the constructing thread's looper, so the streamer must be built on a thread that
     * has one; every delayed task runs there.
     */
    private final Handler handler = new Handler();
    /**
     * A single instance that updateTimer posts again each second.
     */
    private final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            updateTimer();
        }
    };
    private View statusPanel;
    private ProgressBar statusLoading;
    private TextView statusText;
    private Button statusButton;
    private View popupPanel;
    private TextView popupText;
    private Button popupButton;
    private TextView timerText;
    private TextView cameraText;
    private ViewReward rewardView;

    private boolean previewing;
    private boolean prepared;
    private boolean pushing;
    /**
     * True only if pause met an active push. resume uses it to reconnect once and then clears it.
     */
    private boolean pausedWhilePushing;
    /**
     * The camera button toggles it between 1 and 0.
     */
    private int cameraStatus;
    /**
     * Taken at each successful startPush, so a reconnect restarts the clock from zero.
     */
    private long pushStartTime;

    public LiveStreamer(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        // Every id must exist under rootView. A missing close, camera or share button throws right
        // here.
        loadingView = rootView.findViewById(R.id.streamer_loading);
        statusPanel = rootView.findViewById(R.id.streamer_status_panel);
        statusLoading = (ProgressBar) rootView.findViewById(R.id.streamer_status_loading);
        statusText = (TextView) rootView.findViewById(R.id.streamer_status_text);
        statusButton = (Button) rootView.findViewById(R.id.streamer_status_button);
        popupPanel = rootView.findViewById(R.id.streamer_popup);
        popupText = (TextView) rootView.findViewById(R.id.streamer_popup_text);
        popupButton = (Button) rootView.findViewById(R.id.streamer_popup_button);
        timerText = (TextView) rootView.findViewById(R.id.streamer_timer);
        cameraText = (TextView) rootView.findViewById(R.id.streamer_preview);
        rewardView = (ViewReward) rootView.findViewById(R.id.streamer_reward);
        ((ImageButton) rootView.findViewById(R.id.streamer_close)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.streamer_camera)).setOnClickListener(this);
        ((ImageButton) rootView.findViewById(R.id.streamer_share)).setOnClickListener(this);
    }

    public void setListener(LiveStreamerListener listener) {
        this.listener = listener;
    }

    // ---- window

    public void show() {
        rootView.setVisibility(View.VISIBLE);
        // Posted so it runs after layout, when the size is known. A 1080 by 1920 window reports
        // 1080 by 960.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The chat room takes the lower half under the preview.
                    listener.onStreamWindowChanged(WindowStyle.NORMAL, rootView.getWidth(), rootView.getHeight() / 2);
                }
            }
        });
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    /** Back to the state before a live: nothing previewed, prepared or pushed, notices gone. */
    public void reset() {
        // Pending tasks are dropped first, so a queued retry, reconnect, timer tick or loading
        // task can't act on the cleared state. isReleased is left as it is, so a released streamer
        // stays released.
        handler.removeCallbacksAndMessages(null);
        previewing = false;
        prepared = false;
        pushing = false;
        pausedWhilePushing = false;
        pushUrl = null;
        timerText.setText("");
        hideStatus();
        hidePopup();
        loadingView.setVisibility(View.GONE);
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
        // 1 selects one label, and any other value selects the other.
        cameraText.setText(cameraStatus == 1 ? "后置摄像头" : "前置摄像头");
    }

    public void setRedPaper(String anchorId, RedPaperParam redPaperParam) {
        rewardView.init(2, null, anchorId, 12, redPaperParam);
    }

    public void setSoftKeyboardShowing(boolean showing) {
        // The timer is hidden while the keyboard is showing.
        timerText.setVisibility(showing ? View.GONE : View.VISIBLE);
    }

    // ---- camera and push

    public void startPreview() {
        previewing = true;
        loadingView.setVisibility(View.VISIBLE);
        handler.postDelayed(new HideLoadingTask(this), 500);
        if (listener != null) {
            // The listener hears onStreamStarted here, and again when prepare runs.
            listener.onStreamStarted();
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPushing() {
        return pushing;
    }

    /** Readies the push; the controller hears it as the stream having started. */
    public void prepare() {
        // Needs startPreview first and no release. Otherwise prepared stays false and startPush
        // refuses.
        if (!previewing || isReleased) {
            return;
        }
        prepared = true;
        // Posted, so the listener hears it after prepare returns. isReleased is checked again
        // because release may come in between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !isReleased) {
                    listener.onStreamStarted();
                }
            }
        });
    }

    public void startPush(String url) {
        // Stored before the checks, so an address passed before prepare is still there for
        // reconnect.
        pushUrl = url;
        if (isReleased || !prepared) {
            return;
        }
        if (StringUtils.isEmpty(url) || !url.startsWith("rtmp://")) {
            pushing = false;
            if (listener != null) {
                listener.onPushStatusChanged(PushStatus.STOP, "推流失败，正在重试");
            }
            if (retryEnabled) {
                handler.postDelayed(new RetryTask(this), RETRY_DELAY);
            }
            return;
        }
        pushing = true;
        // Taken just before updateTimer, so the first value shown is 00:00:00.
        pushStartTime = SystemClock.elapsedRealtime();
        updateTimer();
        if (listener != null) {
            listener.onPushStatusChanged(PushStatus.PUSHING, null);
        }
    }

    public void stopPush() {
        // Pending tasks are cleared even when no push is on. The listener hears STOP only if a
        // push was active, so repeated calls report it once.
        handler.removeCallbacksAndMessages(null);
        if (pushing) {
            pushing = false;
            if (listener != null) {
                listener.onPushStatusChanged(PushStatus.STOP, "直播已停止");
            }
        }
    }

    /** Pushes again to the same address after the connection was lost. */
    void reconnect() {
        // pushing is cleared first, so if the address fails again it stays false and the timer
        // stops at its next tick.
        pushing = false;
        startPush(pushUrl);
    }

    private void updateTimer() {
        if (!pushing) {
            return;
        }
        // 3725 s gives 01:02:05. Past 99 hours the hour field simply takes more digits.
        long seconds = (SystemClock.elapsedRealtime() - pushStartTime) / 1000;
        timerText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // Reposts itself while pushing; the check at the top ends the loop once pushing turns
        // false.
        handler.postDelayed(timerRunnable, 1000);
    }

    public void resume() {
        if (pausedWhilePushing) {
            pausedWhilePushing = false;
            // Reconnects after 1 s to the address of the last startPush.
            handler.postDelayed(new ReconnectTask(this), RECONNECT_DELAY);
        }
    }

    public void pause() {
        // Pausing with no active push does nothing, so a later resume won't reconnect.
        if (pushing) {
            pausedWhilePushing = true;
            // This also stops the timer, whose text keeps its last value, and any pending retry.
            handler.removeCallbacksAndMessages(null);
            pushing = false;
        }
    }

    public void release() {
        // Views and the listener are kept; only the flags and pending tasks are cleared.
        isReleased = true;
        handler.removeCallbacksAndMessages(null);
        pushing = false;
        previewing = false;
        prepared = false;
    }

    // ---- notices

    /**
     * The push status over the preview: a waiting sign, a text and a button with its action,
     * each shown as asked; a closable one can be tapped away.
     */
    public void showStatus(boolean closable, boolean loading, boolean showText, String text, boolean showButton,
                           View.OnClickListener action) {
        fill(statusPanel, statusText, statusButton, closable, showText, text, showButton, action);
        statusLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void hideStatus() {
        statusPanel.setVisibility(View.GONE);
    }

    /** A notice about the live itself (streaming elsewhere, ended), over everything. */
    public void showPopup(boolean closable, boolean loading, boolean showText, String text, boolean showButton,
                          View.OnClickListener action) {
        fill(popupPanel, popupText, popupButton, closable, showText, text, showButton, action);
    }

    public void hidePopup() {
        popupPanel.setVisibility(View.GONE);
    }

    public boolean isPopupShowing() {
        return popupPanel.getVisibility() == View.VISIBLE;
    }

    private static void fill(final View panel, TextView textView, Button button, boolean closable, boolean showText,
                             String text, boolean showButton, View.OnClickListener action) {
        textView.setText(text);
        textView.setVisibility(showText ? View.VISIBLE : View.GONE);
        button.setVisibility(showButton ? View.VISIBLE : View.GONE);
        // A null action leaves the button without a handler.
        button.setOnClickListener(action);
        // A non-closable panel gets null, which clears a hide handler left by an earlier closable
        // notice on the same panel.
        panel.setOnClickListener(closable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is the panel itself, so a tap hides the whole notice.
                v.setVisibility(View.GONE);
            }
        } : null);
        panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a listener none of the buttons act, not even the camera toggle.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.streamer_close) {
            // Close is only reported; nothing is stopped here.
            listener.onStreamStopped();
        } else if (id == R.id.streamer_camera) {
            // Toggles between 1 and 0 and reports the new value through onStreamProgress.
            setCameraStatus(cameraStatus == 1 ? 0 : 1);
            listener.onStreamProgress(cameraStatus);
        } else if (id == R.id.streamer_share) {
            // The share button is reported as onStreamReconnecting.
            listener.onStreamReconnecting();
        }
    }
}
