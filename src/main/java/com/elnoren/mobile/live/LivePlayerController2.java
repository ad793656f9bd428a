/*
 * Drives a live stream player and the overlay around it: KSYMediaPlayer renders into a
 * SurfaceView, and the player callbacks and control clicks are routed back to this object. The
 * current WindowStyle (NORMAL, LARGE or SMALL) decides how the player area, surface and overlay
 * layer are sized, scaled and, when rotated is set, turned, and each layout pass reports its size
 * to the WindowStyleListener. Call play() with a URL to start, pause or resume while a stream is
 * set, reset() before reusing the controller for another stream, and release() when done. The
 * dataSourceSet and paused flags gate playback calls and the delayed auto-hide task posted on
 * uiHandler.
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
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.ViewReward;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.orhanobut.logger.Logger;

public class LivePlayerController2 implements View.OnClickListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {

    /**
     * Fallback surface size for the NORMAL and LARGE layouts until the player has reported a
     * positive video size; once it has, DEFAULT_HEIGHT still caps the NORMAL height.
     */
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 640;

    private static final float THREE_QUARTER_RATIO = 0.75f;
    private static final float HALF_RATIO = 0.5f;
    /**
     * Size targets for the floating SMALL window: with no video size it is exactly SMALL_WIDTH by
     * SMALL_HEIGHT; otherwise the width is scaled to SMALL_WIDTH, or the height to
     * SMALL_PORTRAIT_HEIGHT when rotated.
     */
    private static final int SMALL_WIDTH = 360;
    private static final int SMALL_HEIGHT = 480;
    private static final int SMALL_PORTRAIT_HEIGHT = 320;

    private static final String LOG_TAG = LivePlayerController2.class.getSimpleName();

    /**
     * Package-visible so the click listeners in this package can use it for login checks and
     * navigation.
     */
    Context context;
    private View rootView;
    private View toolbar;
    private ImageButton leftButton;
    private ImageButton rightButton;
    private ImageButton forwardButton;
    private View bottomBar;
    private CircleImageView anchorAvatar;
    private TextView anchorName;
    private TextView timerText;
    private ViewReward rewardView;
    private ImageButton zoomButton;
    /**
     * Last positive size read from the player; zero in either field means unknown, and every
     * layout then falls back to its default sizes.
     */
    private int videoWidth;
    private int videoHeight;
    private WindowStyleListener callback;
    /**
     * True from a successful play() until stopPlayback() or reset(); pause, resume and auto-hide
     * scheduling do nothing without it.
     */
    boolean dataSourceSet;
    /**
     * Set by pausePlayback, cleared by resumePlayback and reset; while it is set, scheduleAutoHide
     * posts nothing.
     */
    boolean paused;
    private long lastClickTime;
    /**
     * When set, each click first hides the soft keyboard, and clicks are dropped entirely while
     * the style is NORMAL.
     */
    private boolean locked;
    /**
     * Chosen at reset(); it makes LARGE turn the video and overlay layer sideways, and makes
     * NORMAL and SMALL undo that turn.
     */
    private boolean rotated;
    /**
     * Null after release(); several methods check for that before using it.
     */
    KSYMediaPlayer player;
    private LiveDragLayout dragLayout;
    private View playerContent;
    private SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;
    private RelativeLayout layer;
    private ProgressBar pullLoading;
    private View focusPanel;
    private View statusPanel;
    private ProgressBar loadingBar;
    private TextView statusText;
    private Button statusButton;
    View controlPanel;

    /**
     * Handler on the thread that constructs the controller; it runs the delayed auto-hide and
     * hide-controls tasks.
     */
    private Handler uiHandler = new Handler();
    /**
     * The style last applied; each apply*Layout method sets it before doing any layout.
     */
    private WindowStyle windowStyle = WindowStyle.NORMAL;
    /**
     * Each task is created once with this controller as owner, so removeCallbacks can cancel the
     * exact instance that was posted.
     */
    private Runnable autoHideRunnable = new AutoHideRunnable(this);
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);
    private Runnable hideControlsRunnable = new HideControlsRunnable(this);

    /**
     * Views must be bound before the player is built and before the first NORMAL layout, because
     * setWindowStyle touches the views; no callback is set yet, so this first layout reports to
     * nobody.
     */
    public LivePlayerController2(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initViews();
        initPlayer();
        setWindowStyle(WindowStyle.NORMAL);
    }

    /**
     * Looks up each widget under rootView using resource ids from several R classes, and makes
     * this controller the click listener for the focus panel, the status button and the four
     * toolbar buttons.
     */
    private void initViews() {
        dragLayout = (LiveDragLayout) rootView.findViewById(R.id.drag_layout);
        playerContent = rootView.findViewById(R.id.player_content);
        // playerContent is handed to dragLayout as its drag view; dragging itself is switched on
        // only by the SMALL layout.
        dragLayout.setDragView(playerContent);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.sv_player);
        // A media-overlay Z order places this surface above other regular SurfaceViews in the
        // window.
        surfaceView.setZOrderMediaOverlay(true);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // surfaceCallback is notified as the surface is created, changed and destroyed.
        surfaceHolder.addCallback(surfaceCallback);
        layer = (RelativeLayout) rootView.findViewById(R.id.layer);
        pullLoading = (ProgressBar) rootView.findViewById(R.id.pb_pull_loading);
        focusPanel = rootView.findViewById(R.id.focus_panel);
        focusPanel.setOnClickListener(this);
        statusPanel = rootView.findViewById(R.id.status_panel);
        loadingBar = (ProgressBar) rootView.findViewById(com.elnoren.share.R.id.pb_loading);
        statusText = (TextView) rootView.findViewById(R.id.tv_status);
        statusButton = (Button) rootView.findViewById(R.id.btn_status_operate);
        statusButton.setOnClickListener(this);
        controlPanel = rootView.findViewById(R.id.control_panel);
        toolbar = rootView.findViewById(com.elnoren.fanya.aphone.R.id.toolbar);
        leftButton = (ImageButton) rootView.findViewById(R.id.ibtn_left);
        leftButton.setOnClickListener(this);
        rightButton = (ImageButton) rootView.findViewById(R.id.ibtn_right);
        rightButton.setOnClickListener(this);
        forwardButton = (ImageButton) rootView.findViewById(R.id.ibtn_forward);
        forwardButton.setOnClickListener(this);
        bottomBar = rootView.findViewById(com.elnoren.video.R.id.bottom_bar);
        anchorAvatar = (CircleImageView) rootView.findViewById(R.id.iv_anchor);
        anchorName = (TextView) rootView.findViewById(R.id.tv_anchor);
        timerText = (TextView) rootView.findViewById(R.id.tv_timer);
        rewardView = (ViewReward) rootView.findViewById(R.id.vr_reward);
        zoomButton = (ImageButton) rootView.findViewById(R.id.ibtn_zoom);
        zoomButton.setOnClickListener(this);
    }

    /**
     * Shows the anchor's avatar, passing the default head portrait drawable to the loader, and the
     * name. Both views get a listener that opens the anchor's profile after a login check, and
     * reset() clears both.
     */
    public void showAnchor(String anchorId, String avatarUrl, String name) {
        ImageDisplayUtil.displayImage(context, anchorAvatar, avatarUrl, R.drawable.icon_user_head_portrait);
        anchorAvatar.setOnClickListener(new AnchorAvatarClickListener(this, anchorId));
        anchorName.setText(name);
        anchorName.setOnClickListener(new AnchorNameClickListener(this, anchorId));
    }

    /**
     * Initialises the reward view for this anchor and routes its reward action to
     * RewardClickListener; the 12 passed here is the same category value that listener posts.
     */
    public void showReward(String anchorId, RedPaperParam redPaperParam, String anchorName) {
        rewardView.init(2, null, anchorId, 12, redPaperParam);
        rewardView.setOnRewardListener(new RewardClickListener(this, anchorId, anchorName, redPaperParam));
    }

    /**
     * Registers this object for each player event it implements, keeps the screen on while
     * playing, and applies the buffering and timeout limits before any data source is set.
     */
    private void initPlayer() {
        player = new KSYMediaPlayer.Builder(context).build();
        player.setOnBufferingUpdateListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        player.setScreenOnWhilePlaying(true);
        player.setBufferTimeMax(3.0f);
        player.setTimeout(5, 30);
    }

    /**
     * Returns the controller to a clean state for the next stream without releasing the player. It
     * cancels the pending auto-hide, clears the video size and flags so the NORMAL layout uses
     * default sizes, and clears the anchor info and the status panel. rotated is stored last, so
     * this NORMAL pass still sees the previous value and undoes an earlier rotation; the new value
     * applies from the next layout.
     */
    public void reset(boolean rotated) {
        uiHandler.removeCallbacks(autoHideRunnable);
        videoWidth = 0;
        videoHeight = 0;
        dataSourceSet = false;
        paused = false;
        setWindowStyle(WindowStyle.NORMAL);
        anchorAvatar.setImageResource(R.drawable.icon_user_head_portrait);
        anchorAvatar.setOnClickListener(null);
        anchorName.setText("");
        anchorName.setOnClickListener(null);
        hideBuffering();
        showCloseStatus();
        this.rotated = rotated;
    }

    /**
     * Prepares the status panel's contents (spinner, empty message, a fixed button label) while
     * leaving the panel hidden until a show method reveals it. Clearing the button listener means
     * a click on it no longer reaches onClick until showStatusWithAction gives it an action.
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

    public void showBuffering() {
        pullLoading.setVisibility(View.VISIBLE);
    }

    public void hideBuffering() {
        pullLoading.setVisibility(View.GONE);
    }

    /**
     * Same as showStatusMessage with no text: a spinner only.
     */
    public void showStatus() {
        showStatusMessage((String) null);
    }

    /**
     * Shows the panel as a loading state: the spinner is on, the button is hidden, and the message
     * is shown only when StringUtils reports it non-empty.
     */
    public void showStatusMessage(String message) {
        loadingBar.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(message)) {
            statusText.setText(message);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
        statusButton.setVisibility(View.GONE);
        statusPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and spinner but leaves the message and button as they were, so the next show
     * call must set them.
     */
    public void hideStatus() {
        statusPanel.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Shows the panel with an optional spinner, a message and an action button. A null or empty
     * label keeps the previous label. A null action clears the click listener without hiding the
     * button, so the button keeps whatever visibility it had.
     */
    public void showStatusWithAction(boolean isLoading, String message, String button, View.OnClickListener action) {
        if (isLoading) {
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            loadingBar.setVisibility(View.GONE);
        }
        statusText.setText(message);
        if (!StringUtils.isEmpty(message)) {
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(button)) {
            statusButton.setText(button);
        }
        statusButton.setOnClickListener(action);
        if (action != null) {
            statusButton.setOnClickListener(action);
            statusButton.setVisibility(View.VISIBLE);
        }
        statusPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a new stream. A null or blank url does nothing; otherwise the player is reset, given
     * the url as passed (untrimmed), prepared asynchronously and attached to the surface.
     * dataSourceSet becomes true only if all four calls succeed, and any exception is printed and
     * leaves it unchanged. Playback itself begins in onPrepared.
     */
    public void play(String url) {
        try {
            if (url != null) {
                String trimmed = url.trim();
                if (trimmed.length() != 0) {
                    player.reset();
                    player.setDataSource(url);
                    player.prepareAsync();
                    player.setDisplay(surfaceHolder);
                    dataSourceSet = true;
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending autoHideRunnable. Only while a stream is set and not paused does it show
     * the buffering spinner and post the task again to run 3000 ms later. Called after completion
     * and after errors.
     */
    private void scheduleAutoHide() {
        uiHandler.removeCallbacks(autoHideRunnable);
        if (dataSourceSet && !paused) {
            showBuffering();
            uiHandler.postDelayed(autoHideRunnable, 3000);
        }
    }

    /**
     * Stops the player only if a stream was set, then clears dataSourceSet so pause and resume
     * become no-ops; the player stays alive for another play().
     */
    public void stopPlayback() {
        if (dataSourceSet) {
            if (player != null) {
                player.stop();
            }
            dataSourceSet = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Ignore clicks that follow the previous one within 400 ms
        if (System.currentTimeMillis() - lastClickTime > 400) {
            lastClickTime = System.currentTimeMillis();
            // While locked, the keyboard is hidden first; in NORMAL the click stops there, and in
            // the other styles it is still handled below.
            if (locked) {
                ImageDisplayUtil.hideSoftInput(context, rootView);
                if (windowStyle == WindowStyle.NORMAL) {
                    return;
                }
            }

            int id = v.getId();
            // The right button and the status button both report onSmallWindowEntered, and the
            // forward button reports onSmallWindowExited only after checkLogin passes; all three
            // go to the listener given to setCallback.
            if (id == R.id.ibtn_left) {
                setWindowStyle(WindowStyle.SMALL);
            } else if (id == R.id.ibtn_right) {
                callback.onSmallWindowEntered();
            } else if (id == R.id.ibtn_forward) {
                if (LoginManager.getInstance(context).checkLogin()) {
                    callback.onSmallWindowExited();
                }
            } else if (id == R.id.btn_status_operate) {
                callback.onSmallWindowEntered();
            } else if (id == R.id.ibtn_zoom) {
                toggleZoom();
            } else if (id == R.id.focus_panel) {
                // A tap on the video returns from the floating window to NORMAL; in the other
                // styles it shows or hides the control panel.
                if (windowStyle.equals(WindowStyle.SMALL)) {
                    setWindowStyle(WindowStyle.NORMAL);
                } else {
                    toggleControls();
                }
            }
        }
    }

    /**
     * Buffering progress is not used; onInfo drives the spinner instead.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

    }

    /**
     * Once the stream is prepared, the spinner is hidden and the real video size is read. When
     * both sides are positive, the current style is reapplied, so the layout switches from default
     * sizes to the video's aspect before playback is started.
     */
    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        Logger.d("onPrepared()");
        hideBuffering();
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        if (videoWidth > 0 && videoHeight > 0) {
            setWindowStyle(windowStyle);
        }
        Logger.d("Video Width : " + videoWidth + " Height : " + videoHeight);
        player.setVideoScalingMode(2);
        player.start();
    }

    /**
     * A finished stream goes through scheduleAutoHide, the same path as an error, which decides
     * whether to show the spinner and post the auto-hide task.
     */
    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        Logger.d("onCompletion()");
        scheduleAutoHide();
    }

    /**
     * Maps player info codes to the buffering spinner. The codes logged as buffering start and
     * reload request show it, and those logged as buffering end and reload success hide it. A
     * reload request re-opens the current data source in accurate mode. Other codes are ignored,
     * and the method always returns false.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case 701:
                Logger.d("Buffering Start.");
                showBuffering();
                break;
            case 702:
                Logger.d("Buffering End.");
                hideBuffering();
                break;
            case 40020:
                Logger.d("reload video");
                if (player != null) {
                    showBuffering();
                    player.reload(player.getDataSource(), false, KSYMediaPlayer.KSYReloadMode.KSY_RELOAD_MODE_ACCURATE);
                }
                break;
            case 50001:
                Logger.d("Succeed to reload video.");
                hideBuffering();
                break;
        }
        return false;
    }

    /**
     * Updates the stored size only when one was already known and the new size differs; the values
     * are read back from the player, not taken from the arguments. The layout is not recomputed
     * here and picks up the new size on the next setWindowStyle.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        if (videoWidth > 0 && videoHeight > 0) {
            if (width != videoWidth || height != videoHeight) {
                videoWidth = iMediaPlayer.getVideoWidth();
                videoHeight = iMediaPlayer.getVideoHeight();
                if (player != null) {
                    player.setVideoScalingMode(2);
                }
            }
        }
    }

    /**
     * Logs the what and extra codes, choosing the message by code, then lets scheduleAutoHide
     * react; always returns false.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case -1004:
                Log.e(LOG_TAG, "网络连接超时" + what + ",extra:" + extra);
                break;
            case 1:
                Log.e(LOG_TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                break;
            default:
                Log.e(LOG_TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
                break;
        }
        scheduleAutoHide();
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        Log.e(LOG_TAG, "onSeekComplete()");
    }

    public void showView() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    /**
     * True between a successful play() and the next stopPlayback() or reset(), whether or not the
     * player has finished preparing.
     */
    public boolean isReady() {
        return dataSourceSet;
    }

    /**
     * This and pausePlayback are no-ops after release() or without a stream; the paused flag they
     * keep stops scheduleAutoHide from posting while paused.
     */
    public void resumePlayback() {
        if (player != null) {
            if (dataSourceSet) {
                player.start();
                paused = false;
            }
        }
    }

    public void pausePlayback() {
        if (player != null) {
            if (dataSourceSet) {
                player.pause();
                paused = true;
            }
        }
    }

    /**
     * Frees the player and drops the reference; a second call does nothing because of the null
     * check. initPlayer runs only from the constructor, so no later call builds a new player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void toggleControls() {
        if (controlPanel.getVisibility() == View.VISIBLE) {
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
        }
    }

    /**
     * Each change first dismisses the reward view and cancels the pending hide task. Showing the
     * panel posts hideControlsRunnable again for 5000 ms later, so every show restarts that delay
     * and at most one such post is pending.
     */
    private void setControlsVisible(boolean visible) {
        rewardView.dismiss();
        uiHandler.removeCallbacks(hideControlsRunnable);
        if (visible) {
            uiHandler.postDelayed(hideControlsRunnable, 5000);
            controlPanel.setVisibility(View.VISIBLE);
        } else {
            controlPanel.setVisibility(View.GONE);
        }
    }

    /**
     * NORMAL goes to LARGE; LARGE and SMALL both go back to NORMAL.
     */
    private void toggleZoom() {
        if (windowStyle.equals(WindowStyle.NORMAL)) {
            setWindowStyle(WindowStyle.LARGE);
        } else {
            setWindowStyle(WindowStyle.NORMAL);
        }
    }

    /**
     * Dispatches to the layout for the style; any value other than LARGE or SMALL gets the NORMAL
     * layout. Each layout records the style, sizes the views and reports to the callback when one
     * is set.
     */
    public void setWindowStyle(WindowStyle windowStyle) {
        if (windowStyle.equals(WindowStyle.LARGE)) {
            applyLargeLayout();
        } else if (windowStyle.equals(WindowStyle.SMALL)) {
            applySmallLayout();
        } else {
            applyNormalLayout();
        }
    }

    /**
     * Fits the video inside the root's width and DEFAULT_HEIGHT, keeping its aspect, while
     * playerContent spans the full width at that height. E.g. root width 1080 with a 1280x720
     * video gives scale min(0.84375, 0.888…) = 0.84375 and a 1080x607 surface.
     */
    private void applyNormalLayout() {
        float scale;
        int width;
        int height;

        windowStyle = WindowStyle.NORMAL;

        if (videoWidth > 0 && videoHeight > 0) {
            scale = Math.min((float) rootView.getWidth() / videoWidth, (float) DEFAULT_HEIGHT / videoHeight);
            width = (int) (videoWidth * scale);
            height = (int) (videoHeight * scale);
            ViewGroup.LayoutParams playerContentParams = playerContent.getLayoutParams();
            playerContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContentParams.height = height;
            playerContent.setLayoutParams(playerContentParams);
            playerContent.invalidate();
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = width;
            surfaceParams.height = height;
            surfaceView.setLayoutParams(surfaceParams);
            surfaceView.invalidate();
            // The buffer is fixed to the scaled size only when scaling changed it; at scale 1 the
            // holder keeps its earlier buffer size.
            if (videoWidth != width || videoHeight != height) {
                surfaceView.getHolder().setFixedSize(width, height);
            }
            surfaceView.requestLayout();
        } else {
            // With no known size the surface is DEFAULT_WIDTH by DEFAULT_HEIGHT, and the reported
            // width is the drag layout's.
            width = dragLayout.getWidth();
            height = DEFAULT_HEIGHT;
            ViewGroup.LayoutParams playerContentParams = playerContent.getLayoutParams();
            playerContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            playerContentParams.height = DEFAULT_HEIGHT;
            playerContent.setLayoutParams(playerContentParams);
            playerContent.invalidate();
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = DEFAULT_WIDTH;
            surfaceParams.height = DEFAULT_HEIGHT;
            surfaceView.setLayoutParams(surfaceParams);
            surfaceView.invalidate();
            surfaceView.requestLayout();
        }

        // Undoes the LARGE rotation: the player turns back to 0 and the overlay layer returns to
        // full size at the origin.
        if (rotated) {
            if (player != null) {
                player.setRotateDegree(0);
            }
            ViewGroup.LayoutParams layerParams = layer.getLayoutParams();
            layerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layer.setLayoutParams(layerParams);
            layer.setRotation(0);
            layer.setX(0);
            layer.setY(0);
            layer.requestLayout();
        }

        // Dragging is off and the controls show with their hide timer. The callback gets the drag
        // layout's width and the computed height, not the surface width.
        dragLayout.setDragEnable(false);
        dragLayout.invalidate();

        zoomButton.setImageResource(R.drawable.ic_live_zoom_large);
        setControlsVisible(true);

        if (callback != null) {
            callback.onWindowStyleRestored(windowStyle, dragLayout.getWidth(), height);
        }
    }

    /**
     * Full-screen layout: playerContent fills its parent, and the surface is scaled to fit the
     * root view, turned sideways when rotated.
     */
    private void applyLargeLayout() {
        windowStyle = WindowStyle.LARGE;
        ViewGroup.LayoutParams playerContentParams = playerContent.getLayoutParams();
        playerContentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        playerContentParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        playerContent.setLayoutParams(playerContentParams);
        playerContent.invalidate();

        // The rotated case swaps the axes, fitting the video width to the root height and the
        // video height to the root width. E.g. root 1080x1920 with a 1280x720 video: both scales
        // are 1.5, so the surface is 1080 wide by 1920 high, the player rotates the picture by 270
        // and the layer is rotated by 90.
        if (rotated) {
            float scaleWidth;
            float scaleHeight;
            if (videoWidth > 0 && videoHeight > 0) {
                scaleWidth = (float) rootView.getHeight() / videoWidth;
                scaleHeight = (float) rootView.getWidth() / videoHeight;
            } else {
                scaleWidth = rootView.getHeight() / (float) DEFAULT_WIDTH;
                scaleHeight = rootView.getWidth() / (float) DEFAULT_HEIGHT;
            }

            float scale = Math.min(scaleWidth, scaleHeight);
            int width = (int) (videoHeight * scale);
            int height = (int) (videoWidth * scale);
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = width;
            surfaceParams.height = height;
            surfaceView.setLayoutParams(surfaceParams);
            surfaceView.invalidate();
            surfaceView.getHolder().setFixedSize(width, height);

            if (player != null) {
                player.setRotateDegree(270);
            }

            // The layer is sized root-height by root-width. Because a view rotates about its
            // centre by default, it is shifted so that centre matches the root's: for 1080x1920, X
            // = (1080-1920)/2 = -420 and Y = 420.
            ViewGroup.LayoutParams layerParam = layer.getLayoutParams();
            layerParam.width = rootView.getHeight();
            layerParam.height = rootView.getWidth();
            layer.setLayoutParams(layerParam);
            layer.setRotation(90);
            layer.setX((rootView.getWidth() - rootView.getHeight()) / 2);
            layer.setY((rootView.getHeight() - rootView.getWidth()) / 2);
            layer.requestLayout();
        } else {
            // Upright case: fit within the root's width and height; 1280x720 in 1080x1920 gives
            // scale min(0.84375, 2.67) = 0.84375 and a 1080x607 surface.
            float scaleWidth;
            float scaleHeight;
            if (videoWidth > 0 && videoHeight > 0) {
                scaleWidth = (float) rootView.getWidth() / videoWidth;
                scaleHeight = (float) rootView.getHeight() / videoHeight;
            } else {
                scaleWidth = rootView.getWidth() / (float) DEFAULT_WIDTH;
                scaleHeight = rootView.getHeight() / (float) DEFAULT_HEIGHT;
            }

            float scale = Math.min(scaleWidth, scaleHeight);
            int width = (int) (videoWidth * scale);
            int height = (int) (videoHeight * scale);
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = width;
            surfaceParams.height = height;
            surfaceView.setLayoutParams(surfaceParams);
            surfaceView.invalidate();
            surfaceView.getHolder().setFixedSize(width, height);

            if (rotated) {
                if (player != null) {
                    player.setRotateDegree(0);
                }
                ViewGroup.LayoutParams layerParams = layer.getLayoutParams();
                layerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layer.setLayoutParams(layerParams);
                layer.setRotation(0);
                layer.setX(0);
                layer.setY(0);
                layer.requestLayout();
            }
        }

        dragLayout.setDragEnable(false);
        dragLayout.postInvalidate();

        zoomButton.setImageResource(R.drawable.ic_live_zoom_small);
        setControlsVisible(true);

        // In this style the callback receives the full root size.
        if (callback != null) {
            callback.onWindowStyleRestored(windowStyle, rootView.getWidth(), rootView.getHeight());
        }
    }

    /**
     * Floating window: playerContent and the surface share one size. With a known size the video
     * keeps its aspect, scaled to SMALL_WIDTH wide, or SMALL_PORTRAIT_HEIGHT high when rotated:
     * 1280x720 gives 360x202, and a rotated 720x1280 gives scale 0.25 and 180x320.
     */
    private void applySmallLayout() {
        windowStyle = WindowStyle.SMALL;
        int width;
        int height;
        if (videoWidth > 0 && videoHeight > 0) {
            float scale;
            if (rotated) {
                scale = (SMALL_PORTRAIT_HEIGHT) / (float) videoHeight;
            } else {
                scale = SMALL_WIDTH / (float) videoWidth;
            }
            width = (int) (videoWidth * scale);
            height = (int) (videoHeight * scale);

            ViewGroup.LayoutParams playerContentParams = playerContent.getLayoutParams();
            playerContentParams.width = width;
            playerContentParams.height = height;
            playerContent.setLayoutParams(playerContentParams);
            playerContent.invalidate();
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = width;
            surfaceParams.height = height;
            surfaceView.setLayoutParams(surfaceParams);
            surfaceView.invalidate();
            surfaceView.getHolder().setFixedSize(width, height);
        } else {
            width = SMALL_WIDTH;
            height = SMALL_HEIGHT;
            ViewGroup.LayoutParams playerContentParams = playerContent.getLayoutParams();
            playerContentParams.width = SMALL_WIDTH;
            playerContentParams.height = SMALL_HEIGHT;
            playerContent.setLayoutParams(playerContentParams);
            playerContent.invalidate();
            ViewGroup.LayoutParams surfaceParams = surfaceView.getLayoutParams();
            surfaceParams.width = SMALL_WIDTH;
            surfaceParams.height = SMALL_HEIGHT;
            surfaceView.setLayoutParams(surfaceParams);
            surfaceView.invalidate();
            surfaceView.getHolder().setFixedSize(SMALL_WIDTH, SMALL_HEIGHT);
        }

        // Any LARGE rotation is undone here as well, so the floating window shows the picture
        // upright.
        if (rotated) {
            if (player != null) {
                player.setRotateDegree(0);
            }
            ViewGroup.LayoutParams layerParams = layer.getLayoutParams();
            layerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layerParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layer.setLayoutParams(layerParams);
            layer.setRotation(0);
            layer.setX(0);
            layer.setY(0);
            layer.requestLayout();
        }

        // Only this layout enables dragging, and it hides the controls instead of showing them.
        dragLayout.setDragEnable(true);
        dragLayout.postInvalidate();

        zoomButton.setImageResource(R.drawable.ic_live_zoom_large);
        setControlsVisible(false);

        if (callback != null) {
            callback.onWindowStyleRestored(windowStyle, width, height);
        }
    }

    /**
     * While this is null, the layouts skip reporting their size.
     */
    public void setCallback(WindowStyleListener callback) {
        this.callback = callback;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
