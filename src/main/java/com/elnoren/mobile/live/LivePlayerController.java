/*
 * Plays a stream through a KSY media player into a SurfaceView and runs the overlays on top of it:
 * a pull-loading spinner, a status panel, auto-hiding controls with a seek bar and timer, anchor
 * details and a reward view. The constructor finds the views, builds the player and applies the
 * normal style. playUrl starts asynchronous preparation, and onPrepared starts playback, refits
 * the surface to the real video size and begins a one-second progress loop. The player callbacks
 * and click handlers share the isPlaying, paused and isPrepared flags to choose between
 * restarting, resuming and pausing. setWindowStyle switches among the normal, large and small
 * layouts and reports each result to the WindowStyleListener when one is set.
 */
package com.elnoren.mobile.live;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.orhanobut.logger.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LivePlayerController implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {

    private static final String TAG = LivePlayerController.class.getSimpleName();
    private static final float DEFAULT_SCALE = 0.75f;
    private static final float HALF_SCALE = 0.5f;

    /**
     * Sizes in pixels, written straight into LayoutParams. 360×480 is the small-window fallback,
     * and 320 caps a vertical video's height in the small window. 480×640 is the normal-style
     * fallback, and 640 also caps the normal height.
     */
    private static final int SMALL_WIDTH = 360;
    private static final int SMALL_HEIGHT = 480;
    private static final int SMALL_LANDSCAPE_HEIGHT = 320;
    private static final int PORTRAIT_WIDTH = 480;
    private static final int PORTRAIT_HEIGHT = 640;

    /**
     * Package-private so that the click, seek and progress helpers in this package can reach the
     * context and player through their owner reference.
     */
    Context context;
    KSYMediaPlayer mediaPlayer;
    SurfaceHolder surfaceHolder;
    View controlPanel;

    /**
     * playUrl sets isPlaying before preparation finishes. paused is true only between pause and
     * resume. isPrepared is true from onPrepared until the next playUrl or stopPlayback.
     */
    boolean isPlaying;
    boolean paused;
    boolean isPrepared;

    private View rootView;
    private SurfaceView surfaceView;
    private RelativeLayout layerLayout;
    private ProgressBar pullLoadingBar;
    private View focusPanel;
    private View statusPanel;
    private ProgressBar loadingBar;
    private TextView statusText;
    private Button statusButton;
    private View toolbar;
    private ImageButton leftButton, forwardButton;

    private View bottomBar;
    private CircleImageView anchorAvatar;
    private TextView anchorName;
    private TextView timerText;
    private ViewReward rewardView;
    private ImageButton zoomButton, playButton;

    private SeekBar seekBar;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the controller. It carries hideLoadingRunnable and hideControlsRunnable.
     */
    private Handler handler = new Handler();
    private WindowStyleListener playerListener;
    private WindowStyle windowStyle = WindowStyle.NORMAL;
    /**
     * Video size reported by the player. It is 0 until onPrepared and again after reset, and while
     * either value is 0 the style methods fall back to the fixed sizes.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Looks up the views under rootView and wires their listeners. surfaceCallback and
     * seekListener are field initializers, so they already exist when the constructor calls this
     * method. playerContent becomes the drag view of dragLayout, and only the small style enables
     * dragging.
     */
    private void initViews() {
        dragLayout = (LiveDragLayout) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.drag_layout);
        playerContent = rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.player_content);
        dragLayout.setDragView(playerContent);

        surfaceView = (SurfaceView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.sv_player);
        surfaceView.setZOrderMediaOverlay(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        surfaceHolder.addCallback(surfaceCallback);

        layerLayout = (RelativeLayout) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.layer);
        pullLoadingBar = (ProgressBar) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.pb_pull_loading);

        focusPanel = rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.focus_panel);
        focusPanel.setOnClickListener(this);

        statusPanel = rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.status_panel);
        loadingBar = (ProgressBar) rootView.findViewById(com.elnoren.share.R.id.pb_loading);
        statusText = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_status);
        statusButton = (Button) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn_status_operate);
        statusButton.setOnClickListener(this);

        controlPanel = rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.control_panel);
        toolbar = rootView.findViewById(com.elnoren.fanya.aphone.R.id.toolbar);

        leftButton = (ImageButton) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ibtn_left);
        leftButton.setOnClickListener(this);
        forwardButton = (ImageButton) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ibtn_forward);
        forwardButton.setOnClickListener(this);

        bottomBar = rootView.findViewById(com.elnoren.video.R.id.bottom_bar);
        anchorAvatar = (CircleImageView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.iv_anchor);

        anchorName = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_anchor);
        timerText = (TextView) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_timer);
        rewardView = (ViewReward) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.vr_reward);
        zoomButton = (ImageButton) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ibtn_zoom);
        zoomButton.setOnClickListener(this);
        playButton = (ImageButton) rootView.findViewById(com.elnoren.video.R.id.ibtn_play);
        playButton.setOnClickListener(this);

        seekBar = (SeekBar) rootView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.sb_progress);
        seekBar.setOnSeekBarChangeListener(seekListener);
    }

    /**
     * Millisecond target set by dragging the seek bar. ProgressSeekListener writes it and passes
     * it to seekTo and updateProgress when the touch ends.
     */
    int seekPosition = 0;
    private SeekBar.OnSeekBarChangeListener seekListener = new ProgressSeekListener(this);

    DateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private Handler progressHandler = new Handler();
    private Runnable progressRunnable = new ProgressUpdater(this);

    /**
     * Moves the seek bar and timer to a position and re-arms the refresh loop. A positive
     * seekPosition is shown as given; 0 or less uses the player's current position. The bar's
     * maximum is the duration, so both values are in milliseconds. For example, position 65000 and
     * duration 600000 show 01:05/10:00. Once the player is released, the method returns -1 and
     * schedules nothing.
     */
    public int updateProgress(int seekPosition) {
        if (mediaPlayer == null) {
            return -1;
        }
        long position = seekPosition > 0 ? seekPosition : mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        if (position >= 0) {
            String t = timeFormat.format(new Date(position)) + "/" + timeFormat.format(new Date(duration));
            timerText.setText(t);
        }
        // Removing the callback before posting keeps at most one ProgressUpdater pending, so calls
        // from onPrepared, the seek listener and the loop itself do not stack.
        progressHandler.removeCallbacks(progressRunnable);
        progressHandler.postDelayed(progressRunnable, 1000);
        return (int) position;
    }

    /**
     * Loads the avatar with the default head image as placeholder and sets the name. Both views
     * get listeners bound to puid; reset clears them again.
     */
    public void setAnchorInfo(String puid, String avatar, String name) {
        ImageDisplayUtil.loadImage(context, anchorAvatar, avatar, com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);
        anchorAvatar.setOnClickListener(new AvatarClickListener(this, puid));
        anchorName.setText(name);
        anchorName.setOnClickListener(new NameClickListener(this, puid));
    }

    /**
     * Configures the reward view for this anchor and attaches a RewardOnClick holding puid, cid
     * and the same red-paper parameters.
     */
    public void showRewardView(String puid, RedPaperParam redPaperParam, String cid) {
        rewardView.setRewardInfo(2, null, puid, 12, redPaperParam);
        rewardView.setOnRewardListener(new RewardOnClick(this, puid, cid, redPaperParam));
    }

    /**
     * Builds the player and registers this controller for every player callback, so all player
     * events return through the methods below. It also keeps the screen on during playback and
     * sets limits for buffering and timeouts.
     */
    private void initPlayer() {
        mediaPlayer = new KSYMediaPlayer.Builder(context)
                .build();
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setBufferTimeMax(3.0f);
        mediaPlayer.setTimeout(5, 30);
    }

    /**
     * The views must exist before setWindowStyle resizes them. No WindowStyleListener is set yet,
     * so this first normal layout is not reported.
     */
    public LivePlayerController(Context context, View view) {
        this.context = context;
        this.rootView = view;
        initViews();
        initPlayer();
        setWindowStyle(WindowStyle.NORMAL);
    }

    /**
     * Returns the controller to an idle normal layout for the next stream. It cancels the pending
     * hide-loading post, forgets the video size so the fallback sizes apply, clears playing and
     * paused, removes the anchor info and its listeners, hides the spinner and prepares the close
     * status. It neither stops the player nor touches isPrepared.
     */
    public void reset(boolean isVerticalVideo) {
        handler.removeCallbacks(hideLoadingRunnable);

        videoWidth = 0;
        videoHeight = 0;
        isPlaying = false;
        paused = false;
        setWindowStyle(WindowStyle.NORMAL);

        anchorAvatar.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);
        anchorAvatar.setOnClickListener(null);

        anchorName.setText("");
        anchorName.setOnClickListener(null);

        hideLoading();
        showCloseStatus();

        // Assigned after setWindowStyle, so the normal layout above still uses the previous
        // orientation flag. The new value applies from the next style change.
        this.isVerticalVideo = isVerticalVideo;
    }

    /**
     * Fills the status panel with a spinner, empty text and a button carrying the fixed label and
     * no listener. The panel itself stays hidden until a show method reveals it.
     */
    private void showCloseStatus() {
        statusPanel.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        statusText.setText("");
        statusText.setVisibility(View.VISIBLE);
        statusButton.setText("关闭");
        statusButton.setOnClickListener(null);
        statusButton.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        pullLoadingBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        pullLoadingBar.setVisibility(View.GONE);
    }

    public void showBlankStatus() {
        showStatus(null);
    }

    /**
     * Shows the panel with the spinner and hides the button. A null or empty message hides the
     * text line, which is how showBlankStatus shows only the spinner.
     */
    public void showStatus(String message) {
        loadingBar.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(message)) {
            statusText.setText(message);
            statusText.setVisibility(View.VISIBLE);
        }
        else {
            statusText.setVisibility(View.GONE);
        }
        statusButton.setVisibility(View.GONE);
        statusPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the panel and spinner; the text and button keep their contents for the next show
     * call.
     */
    public void hideStatus() {
        statusPanel.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * An empty buttonText keeps the previous label. The button is made visible only when l is
     * non-null; with a null listener its visibility stays as the last call left it, while its
     * click listener is cleared.
     */
    public void showStatusWithButton(boolean showLoading, String text, String buttonText, View.OnClickListener l) {
        if (showLoading) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        else {
            loadingBar.setVisibility(View.GONE);
        }
        statusText.setText(text);
        if (!StringUtils.isEmpty(text)) {
            statusText.setVisibility(View.VISIBLE);
        }
        else {
            statusText.setVisibility(View.GONE);
        }
        if(!StringUtils.isEmpty(buttonText)){
            statusButton.setText(buttonText);
        }
        statusButton.setOnClickListener(l);
        if (l != null) {
            statusButton.setOnClickListener(l);
            statusButton.setVisibility(View.VISIBLE);
        }
        statusPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Ignores null or blank input. reset must come before setDataSource because the player may
     * still hold the previous stream. Playback itself starts in onPrepared. Any exception is
     * printed and swallowed, so a failure in setDataSource leaves isPlaying unchanged.
     */
    public void playUrl(String url) {
        try {
            if (url != null && url.trim().length() != 0) {
                isPrepared = false;
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setDisplay(surfaceHolder);
                // Set before preparation completes, so togglePlayPause, pause and resume treat a
                // preparing stream as already playing.
                isPlaying = true;
                playButton.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_pause_circle_outline_white_24dp);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs only while playing and not paused: it shows the spinner and posts hideLoadingRunnable
     * for 3 seconds later, removing any earlier post first. Called after errors and after a
     * completion that arrived before preparation.
     */
    private void scheduleHideLoading() {
        handler.removeCallbacks(hideLoadingRunnable);
        if (isPlaying && !paused) {
            showLoading();
            handler.postDelayed(hideLoadingRunnable, 3000);
        }
    }

    private Runnable hideLoadingRunnable = new PlayerRefreshTask(this);

    /**
     * Clears isPrepared in every case. It stops the player and shows the play icon only when
     * isPlaying is set, and it leaves paused unchanged.
     */
    public void stopPlayback() {
        isPrepared = false;
        if (isPlaying) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            isPlaying = false;
            playButton.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_play_circle_outline_white_24dp);
        }
    }

    private final SurfaceHolder.Callback surfaceCallback = new PlayerSurfaceCallback(this);

    private boolean keyboardHideEnabled;

    public void setKeyboardHideEnabled(boolean keyboardHideEnabled) {
        this.keyboardHideEnabled = keyboardHideEnabled;
    }

    private long lastClickTime;

    @Override
    public void onClick(View v) {
        // ignore clicks that follow the previous one within 400 ms
        if (System.currentTimeMillis() - lastClickTime > 400L) {
            lastClickTime = System.currentTimeMillis();
            // With keyboard hiding on, a click first dismisses the soft keyboard. In the normal
            // style that is all the click does, though the debounce time is still recorded.
            if (keyboardHideEnabled) {
                ImageDisplayUtil.hideSoftInput(context, rootView);
                if (windowStyle == WindowStyle.NORMAL) {
                    return;
                }
            }
            int id = v.getId();
            // In the small window, a tap on the video area restores the normal layout; in other
            // styles it toggles the controls.
            if (id == com.elnoren.mobile.jiaxingshilib.R.id.focus_panel) {
                if (windowStyle.equals(WindowStyle.SMALL)) {
                    setWindowStyle(WindowStyle.NORMAL);
                } else {
                    toggleControls();
                }
            } else {
                // Any button shows the controls and restarts the five-second hideControlsRunnable
                // delay before acting. The listener calls below have no null check, so
                // setPlayerListener must run before these buttons can be clicked.
                setControlsVisible(true);
                if (id == com.elnoren.mobile.jiaxingshilib.R.id.ibtn_left) {
                    playerListener.onSmallWindowEntered();

                } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.ibtn_forward) {
                    if (LoginManager.getInstance(context).isLoggedIn()) {
                        playerListener.onSmallWindowExited();
                    }
                } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.btn_status_operate) {
                    playerListener.onSmallWindowEntered();
                } else if (id == com.elnoren.mobile.jiaxingshilib.R.id.ibtn_zoom) {
                    toggleZoom();
                } else if (id == com.elnoren.video.R.id.ibtn_play) {
                    togglePlayPause();
                }
            }
        }
    }

    /**
     * When stopped, replays the player's current data source through playUrl, which ignores a null
     * or blank source. Otherwise it flips between resume and pause.
     */
    private void togglePlayPause() {
        if (!isPlaying) {
            if (mediaPlayer != null) {
                playUrl(mediaPlayer.getDataSource());
            }
        } else if (paused) {
            resume();
        } else {
            pause();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * Marks the player prepared, hides the spinner and records the video size. With a known size,
     * the current style is applied again so the surface matches the video. Playback then starts,
     * updateProgress(0) begins the one-second loop, and the status panel is hidden.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Logger.d("onPrepared()");
        isPrepared = true;
        hideLoading();
        videoWidth = mediaPlayer.getVideoWidth();
        videoHeight = mediaPlayer.getVideoHeight();

        if (videoWidth > 0 && videoHeight > 0) {
            setWindowStyle(windowStyle);
        }
        Logger.d("Video Width : " + videoWidth + " Height : " + videoHeight);
        mediaPlayer.setVideoScalingMode(2);
        mediaPlayer.start();
        updateProgress(0);
        hideStatus();
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.d("onCompletion()");
        // Read before stopPlayback clears it. If completion arrives for a stream that never
        // prepared, isPlaying is set back to true because scheduleHideLoading acts only while
        // playing. After a normal completion, the player stays stopped with the play icon.
        boolean prepared = isPrepared;
        stopPlayback();
        if (!prepared) {
            isPlaying = true;
            scheduleHideLoading();
        }
    }

    /**
     * Buffering start and end show and hide the spinner. The method returns false on every path.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                Logger.d("Buffering Start.");
                showLoading();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                Logger.d("Buffering End.");
                hideLoading();
                break;
            case 40020:
                Logger.d("reload video");
                // the player suggests reloading the current source
                if (mediaPlayer != null) {
                    showLoading();
                    mediaPlayer.reload(mediaPlayer.getDataSource(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                }
                break;
            case 50001:
                Logger.d("Succeed to reload video.");
                hideLoading();
                return false;
        }
        return false;
    }

    private boolean isVerticalVideo;

    /**
     * Acts only after onPrepared has stored a positive size and the new size differs. It copies
     * the size from the player and reapplies the scaling mode, but it does not call
     * setWindowStyle, so the surface keeps its layout until the next style change.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (videoWidth > 0 && videoHeight > 0) {
            if (width != videoWidth || height != videoHeight) {
                videoWidth = iMediaPlayer.getVideoWidth();
                videoHeight = iMediaPlayer.getVideoHeight();
                if (mediaPlayer != null) {
                    mediaPlayer.setVideoScalingMode(2);
                }
            }
        }
    }

    /**
     * Logs the code and extra, then calls scheduleHideLoading, which acts only while playing and
     * not paused. Returns false.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {

        switch (what) {
            case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                Log.e(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                break;
            case -1004:
                Log.e(TAG, "网络连接超时" + what + ",extra:" + extra);
                break;
            default:
                Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
        }
        scheduleHideLoading();
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Log.e(TAG, "onSeekComplete()");
    }

    /**
     * Nulls the field so the null checks elsewhere skip the player. The progress loop ends at its
     * next tick, because updateProgress then returns -1 without reposting.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private LiveDragLayout dragLayout;
    private View playerContent;

    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Restarts the player only while a stream is playing. The pause icon is set either way.
     */
    public void resume() {
        if (mediaPlayer != null) {
            if (isPlaying) {
                mediaPlayer.start();
                paused = false;
            }
        }
        playButton.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_pause_circle_outline_white_24dp);
    }

    /**
     * Pauses only while a stream is playing and sets paused, which togglePlayPause and
     * scheduleHideLoading check. The play icon is set either way.
     */
    public void pause() {
        if (mediaPlayer != null) {
            if (isPlaying) {
                mediaPlayer.pause();
                paused = true;
            }
        }
        playButton.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_play_circle_outline_white_24dp);
    }

    /**
     * 切换控制面板显示状态
     */
    private void toggleControls() {
        if (controlPanel.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    /**
     * 设置控制面板显示状态
     *
     * @param visible 显示
     */
    private void setControlsVisible(boolean visible) {
        // Each call dismisses the reward view and cancels the pending hide post, so showing the
        // controls again restarts the five-second delay instead of adding a second post.
        rewardView.dismiss();
        handler.removeCallbacks(hideControlsRunnable);
        if (visible) {
            handler.postDelayed(hideControlsRunnable, 5000);
            controlPanel.setVisibility(View.VISIBLE);
        } else {
            controlPanel.setVisibility(View.GONE);
        }
    }

    private Runnable hideControlsRunnable = new HidePlayerTask(this);


    /**
     * Normal goes to large; large and small both go back to normal.
     */
    private void toggleZoom() {
        if (windowStyle.equals(WindowStyle.NORMAL)) {
            setWindowStyle(WindowStyle.LARGE);
        } else {
            setWindowStyle(WindowStyle.NORMAL);
        }
    }

    /**
     * Any style other than LARGE or SMALL is treated as normal. The argument must be non-null
     * because equals is called on it.
     */
    public void setWindowStyle(WindowStyle windowStyle) {
        if (windowStyle.equals(WindowStyle.LARGE)) {
            applyLargeStyle();
        } else if (windowStyle.equals(WindowStyle.SMALL)) {
            applySmallStyle();
        } else {
            applyNormalStyle();
        }
    }

    /**
     * Fits the video into the root width and a 640-pixel height, taking the smaller scale factor
     * so that neither limit is exceeded. For example, a root width of 1080 and a 1280×720 video
     * give ratios 0.84375 and about 0.889, so the surface becomes 1080×607 and playerContent spans
     * the full width at 607 high. Without a video size, both use 480×640.
     */
    private void applyNormalStyle() {
        windowStyle = WindowStyle.NORMAL;
        int targetWidth = PORTRAIT_WIDTH;
        int targetHeight = PORTRAIT_HEIGHT;
        if (videoWidth > 0 && videoHeight > 0) {
            int maxW = rootView.getWidth();
            int maxH = PORTRAIT_HEIGHT;
            float wRatio = maxW / (float) videoWidth;
            float hRatio = maxH / (float) videoHeight;
            float ratio = wRatio > hRatio ? hRatio : wRatio;
            targetWidth = (int) (videoWidth * ratio);
            targetHeight = (int) (videoHeight * ratio);

            ViewGroup.LayoutParams layoutParams = playerContent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = targetHeight;
            playerContent.setLayoutParams(layoutParams);
            playerContent.invalidate();

            layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.invalidate();
            // The surface buffer is fixed to the scaled size only when that size differs from the
            // native video size.
            if (videoWidth != targetWidth || videoHeight != targetHeight) {
                surfaceView.getHolder().setFixedSize(targetWidth, targetHeight);
            }
            surfaceView.requestLayout();
        } else {
            dragLayout.getWidth();
            targetWidth = PORTRAIT_WIDTH;
            targetHeight = PORTRAIT_HEIGHT;

            ViewGroup.LayoutParams layoutParams = playerContent.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = targetHeight;
            playerContent.setLayoutParams(layoutParams);
            playerContent.invalidate();

            layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.invalidate();

            surfaceView.getHolder().setFixedSize(targetWidth, targetHeight);
            surfaceView.requestLayout();
        }

        // For vertical video, undoes the large-style rotation: the player turns back to 0 degrees
        // and the layer returns to full size at the origin.
        if (isVerticalVideo) {
            if (mediaPlayer != null) {
                mediaPlayer.setRotateDegree(0);
            }
            ViewGroup.LayoutParams layoutParams = layerLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layerLayout.setLayoutParams(layoutParams);
            layerLayout.setRotation(0);
            layerLayout.setX(0);
            layerLayout.setY(0);
            layerLayout.requestLayout();
        }

        dragLayout.setDragEnable(false);
        dragLayout.invalidate();
        zoomButton.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_live_zoom_large);
        setControlsVisible(true);

        // The listener receives the drag layout's width and the computed height.
        if (playerListener != null) {
            playerListener.onWindowStyleRestored(windowStyle, dragLayout.getWidth(), targetHeight);
        }
    }

    /**
     * Fills the root with playerContent and scales the surface to the largest size that fits.
     * Vertical video is drawn rotated: the player turns 270 degrees and the layer 90 degrees, so
     * the fit uses swapped axes. Dragging stays off, and the listener receives the full root size.
     */
    private void applyLargeStyle() {
        windowStyle = WindowStyle.LARGE;

        ViewGroup.LayoutParams layoutParams = playerContent.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerContent.setLayoutParams(layoutParams);
        playerContent.invalidate();

        // Scale player window.
        float ratio;
        if (isVerticalVideo) {
            if (videoWidth > 0 && videoHeight > 0) {
                // Example with a 1080×1920 root and a 720×1280 video: min(1920/720, 1080/1280) =
                // 0.84375, which gives a surface 1080 wide by 607 high before rotation.
                float hRatio = (float) rootView.getHeight() / (float) videoWidth;
                float wRatio = (float) rootView.getWidth() / (float) videoHeight;
                ratio = Math.min(hRatio, wRatio);
            } else {
                float hRatio = rootView.getHeight() / (float) PORTRAIT_WIDTH;
                float wRatio = rootView.getWidth() / (float) PORTRAIT_HEIGHT;
                ratio = Math.min(hRatio, wRatio);
            }
            int targetWidth = (int) (videoHeight * ratio);
            int targetHeight = (int) (videoWidth * ratio);

            layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.invalidate();
            surfaceView.getHolder().setFixedSize(targetWidth, targetHeight);

            if (mediaPlayer != null) {
                mediaPlayer.setRotateDegree(270);
            }

            // Width and height are swapped, so a 1080×1920 root gives a 1920×1080 layer. Rotating
            // it 90 degrees and shifting it by x = -420 and y = 420 keeps its centre on the root's
            // centre.
            layoutParams = layerLayout.getLayoutParams();
            layoutParams.width = rootView.getHeight();
            layoutParams.height = rootView.getWidth();
            layerLayout.setLayoutParams(layoutParams);
            layerLayout.setRotation(90);
            layerLayout.setX((rootView.getWidth() - rootView.getHeight()) / 2);
            layerLayout.setY((rootView.getHeight() - rootView.getWidth()) / 2);
            layerLayout.requestLayout();
        } else {
            int targetWidth;
            int targetHeight;
            if (videoWidth > 0 && videoHeight > 0) {
                // Example: a 1080×1920 root and a 1280×720 video give min(0.84375, about 2.67), so
                // the surface becomes 1080×607.
                float wRatio = (float) rootView.getWidth() / (float) videoWidth;
                float hRatio = (float) rootView.getHeight() / (float) videoHeight;
                ratio = Math.min(wRatio, hRatio);
            } else {
                float wRatio = rootView.getWidth() / (float) PORTRAIT_WIDTH;
                float hRatio = rootView.getHeight() / (float) PORTRAIT_HEIGHT;
                ratio = Math.min(wRatio, hRatio);
            }
            targetWidth = (int) (videoWidth * ratio);
            targetHeight = (int) (videoHeight * ratio);

            layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.invalidate();
            surfaceView.getHolder().setFixedSize(targetWidth, targetHeight);
            if (isVerticalVideo) {
                if (mediaPlayer != null) {
                    mediaPlayer.setRotateDegree(0);
                }
                layoutParams = layerLayout.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layerLayout.setLayoutParams(layoutParams);
                layerLayout.setRotation(0);
                layerLayout.setX(0);
                layerLayout.setY(0);
                layerLayout.requestLayout();
            }
        }
        dragLayout.setDragEnable(false);
        dragLayout.postInvalidate();
        zoomButton.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_live_zoom_small);
        setControlsVisible(true);
        if (playerListener != null) {
            playerListener.onWindowStyleRestored(windowStyle, rootView.getWidth(), rootView.getHeight());
        }
    }

    /**
     * Scales the video to a width of 360, or for vertical video to a height of 320, and sizes both
     * playerContent and the surface to the result. For example, 1280×720 scales by 0.28125 to
     * 360×202, and a vertical 720×1280 scales by 0.25 to 180×320. Without a video size, both use
     * 360×480.
     */
    private void applySmallStyle() {
        windowStyle = WindowStyle.SMALL;

        int targetWidth = SMALL_WIDTH;
        int targetHeight = SMALL_HEIGHT;
        if (videoWidth > 0 && videoHeight > 0) {
            float ratio;
            if (isVerticalVideo) {
                int maxH = SMALL_LANDSCAPE_HEIGHT;
                ratio = maxH / (float) videoHeight;
            } else {
                int maxW = SMALL_WIDTH;
                ratio = maxW / (float) videoWidth;
            }
            targetWidth = (int) (videoWidth * ratio);
            targetHeight = (int) (videoHeight * ratio);

            ViewGroup.LayoutParams layoutParams = playerContent.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            playerContent.setLayoutParams(layoutParams);
            playerContent.invalidate();

            layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.invalidate();

            surfaceView.getHolder().setFixedSize(targetWidth, targetHeight);
        } else {
            ViewGroup.LayoutParams layoutParams = playerContent.getLayoutParams();
            layoutParams.width = SMALL_WIDTH;
            layoutParams.height = SMALL_HEIGHT;
            playerContent.setLayoutParams(layoutParams);
            playerContent.invalidate();

            layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = SMALL_WIDTH;
            layoutParams.height = SMALL_HEIGHT;
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.invalidate();

            surfaceView.getHolder().setFixedSize(SMALL_WIDTH, SMALL_HEIGHT);
        }
        if (isVerticalVideo) {
            if (mediaPlayer != null) {
                mediaPlayer.setRotateDegree(0);
            }
            ViewGroup.LayoutParams layoutParams = layerLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layerLayout.setLayoutParams(layoutParams);
            layerLayout.setRotation(0);
            layerLayout.setX(0);
            layerLayout.setY(0);
            layerLayout.requestLayout();
        }
        // Only this style enables dragging. The controls are hidden, and the listener receives the
        // small window's size.
        dragLayout.setDragEnable(true);
        dragLayout.postInvalidate();
        zoomButton.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_live_zoom_large);
        setControlsVisible(false);
        if (playerListener != null) {
            playerListener.onWindowStyleRestored(windowStyle, targetWidth, targetHeight);
        }
    }

    /**
     * The listener receives every style change from the apply methods and the small-window enter
     * and exit requests from onClick.
     */
    public void setPlayerListener(WindowStyleListener playerListener) {
        this.playerListener = playerListener;
    }
}
