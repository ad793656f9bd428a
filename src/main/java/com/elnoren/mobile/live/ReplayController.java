/*
 * Drives the replay of an ended live inside a LivePlayerController. playReplay parses the live,
 * sets the anchor and reward views and plays the downUrl's MP4, and replay restarts it from the
 * beginning. Each play calls refresh, which starts a ReplayViewReportTask. stop and pause clear
 * every handler callback, so the reports end with playback. The player's window callbacks arrive
 * here as a WindowStyleListener and are passed to the ReplayWindowListener that the screen sets.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;

/**
 * Plays the recording of an ended live (its downUrl) in the live player with a progress bar, tells
 * the server every 10 seconds that this user watches it, and hands window changes, closing and
 * sharing on to the replay screen.
 */
public class ReplayController extends RelativeLayout implements WindowStyleListener {

    /**
     * These final fields are read once, from the LoginManager current when the view is built, so a
     * later sign-in does not change them for this view.
     */
    final UserInfo userInfo = LoginManager.getInstance(getContext()).getUserInfo();
    final String puid = LoginManager.getInstance(getContext()).getPuid();
    final Handler handler = new Handler();
    final Runnable reportRunnable = new ReplayControllerTask(this);
    /**
     * isPlaying gates refresh, so no report is sent once the replay is stopped; firstStart is set
     * true on every playReplay.
     */
    boolean firstStart;
    boolean isPlaying;
    /** The live whose recording plays. */
    LiveParams playback;

    private LivePlayerController player;
    private ReplayWindowListener listener;
    private String shareUrl;

    public ReplayController(Context context) {
        this(context, null);
    }

    public ReplayController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_replay_content, this);
        player = new LivePlayerController(context, findViewById(R.id.player_window));
        player.setPlayerListener(this);
        findViewById(R.id.btn_replay).setOnClickListener(new ReplayClickListener(this));
    }

    public void setReplayListener(ReplayWindowListener listener) {
        this.listener = listener;
    }

    /** Plays the recording of the live given as JSON. */
    public void playReplay(String liveParamsJson, String shareUrl) {
        // A null result, or a live with no downUrl, returns with nothing playing and the previous
        // state kept.
        LiveParams params = JsonHelper.getInstance().fromJson(liveParamsJson, LiveParams.class);
        if (params == null || params.getDownUrl() == null) {
            return;
        }
        this.shareUrl = shareUrl;
        playback = params;
        firstStart = true;
        isPlaying = true;
        String anchorId = LiveController.puidOf(params);
        player.reset(params.getType() == 1);
        player.setAnchorInfo(anchorId, params.getIconUrl(), params.getUserName());
        // The reward (heart) view gets a RedPaperParam naming the viewer, with the stream as its
        // sid and the whole live as its info.
        RedPaperParam heart = new RedPaperParam();
        heart.setAppid("1");
        heart.setName(params.getViewerName());
        heart.setDiscription(getContext().getString(R.string.live_reward));
        heart.setStype("8");
        heart.setSid(params.getStreamName());
        heart.setLiveInfo(params);
        player.showRewardView(anchorId, heart, params.getStreamName());
        player.show();
        player.showBlankStatus();
        player.playUrl(params.getDownUrl().getMp4Url());
        refresh();
    }

    /** Plays the recording again from its start. */
    void replay() {
        // Before any successful playReplay this does nothing. After one, downUrl is non-null,
        // because playReplay only stores lives that have one.
        if (playback == null) {
            return;
        }
        isPlaying = true;
        player.stopPlayback();
        player.showBlankStatus();
        player.playUrl(playback.getDownUrl().getMp4Url());
        refresh();
    }

    /** Reports that this user watches; ReplayViewReportTask schedules the next report. */
    void refresh() {
        // This also guards resume: resuming a stopped replay restarts the player but sends no
        // report.
        if (!isPlaying || playback == null) {
            return;
        }
        new ReplayViewReportTask(this).execute(playback.getStreamName(), playback.getVdoid());
    }

    public void setSoftKeyboardShowing(boolean showing) {
        player.setKeyboardHideEnabled(showing);
    }

    public void stop() {
        isPlaying = false;
        // A null token removes every pending message and runnable on this handler.
        handler.removeCallbacksAndMessages(null);
        player.stopPlayback();
    }

    public void resume() {
        player.resume();
        refresh();
    }

    public void pause() {
        player.pause();
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        player.release();
    }

    @Override
    public void onWindowStyleRestored(WindowStyle style, int width, int height) {
        if (listener != null) {
            listener.onReplayWindowChanged(style, width, height);
        }
    }

    /** The close button: the replay ends. */
    @Override
    public void onSmallWindowEntered() {
        LiveParams params = playback;
        stop();
        if (listener != null) {
            listener.onReplayExit(params);
        }
    }

    /** The forward button. */
    @Override
    public void onSmallWindowExited() {
        // Shares the live using the shareUrl given to playReplay; before any playReplay, both are
        // null.
        LiveStatusManager.shareLive(getContext(), playback, shareUrl);
    }
}
