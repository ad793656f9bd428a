/*
 * Shows a web page inside a fragment and connects the page's JavaScript to a long list of native
 * request handlers. onCreateView reads WebViewerParams from the arguments, builds the WebClient,
 * finds the views, attaches the JS bridge, sets up the title bar (which also starts the first
 * load), binds the account service and builds the handler list. Pages call postNotification on the
 * "androidjsbridge" interface; the call moves to the UI thread, and dispatchNotification hands it
 * to the first handler in protocols whose name matches, while native events go back to the page
 * through sendJsEvent. A stack of titles kept in step with the WebView back-forward list lets the
 * title follow back navigation. Teardown is split: onDestroyView unbinds the service and EventBus,
 * while onDestroy releases handlers and receivers and destroys the WebView after a delay.
 */
package com.elnoren.mobile.webapp.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.DateUtil;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.document.Book;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.rss.ui.RssImageActivity;
import com.elnoren.mobile.webapp.ForceOprationMsgEvent;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.AccountInfoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddFriendProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddMemberProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ShelfBooksBridge;
import com.elnoren.mobile.webapp.jsprotocal.SubscriptionStatusProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddNoteProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddCourseProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AddSubscribeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CheckUpdateProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ChatProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PageLifecycleProtocol;
import com.elnoren.mobile.webapp.jsprotocal.BookDownloadProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ChapterOutputProtocol;
import com.elnoren.mobile.webapp.jsprotocal.WriteTopicProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitAllProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitWebappProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ExitLevelProtocol;
import com.elnoren.mobile.webapp.jsprotocal.FileInputProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ForwardCourseInfoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OperateFriendProtocol;
import com.elnoren.mobile.webapp.jsprotocal.DeviceUuidProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LocationProtocol;
import com.elnoren.mobile.webapp.jsprotocal.RefreshStatusProtocol;
import com.elnoren.mobile.webapp.jsprotocal.GroupPersonsProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ImAddPersonProtocol;
import com.elnoren.mobile.webapp.jsprotocal.GroupAddProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ActivityResultHandler;
import com.elnoren.mobile.webapp.jsprotocal.LeftButtonProtocol;
import com.elnoren.mobile.webapp.jsprotocal.BookmarkProtocol;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolFlags;
import com.elnoren.mobile.webapp.jsprotocal.WebViewProtocolBase;
import com.elnoren.mobile.webapp.jsprotocal.GetUserInfoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.RightButtonProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenChatProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenLiveProtocol;
import com.elnoren.mobile.webapp.jsprotocal.KeyboardProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenCourseProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LoginProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LogoutProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenFolderProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenGroupProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenMapProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenMessageProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenNoteProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenNoticeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenPayProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenPacketProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenRemindProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenResourceProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenMyResourcesProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenSubscribesProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenTopicProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenUrlProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenUserSubscribesProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PostDataInfoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PreviewImagesProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenReaderProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PhoneCallProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenNewWindowProtocol;
import com.elnoren.mobile.webapp.jsprotocal.OpenVideoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PhotoPickerProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ScanQrCodeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SelectFileProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SelectCourseProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SelectGroupProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SelectPersonProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SetTitleProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ProjectorStartHandler;
import com.elnoren.mobile.webapp.jsprotocal.ProjectorStopHandler;
import com.elnoren.mobile.webapp.jsprotocal.SegmentControlHandler;
import com.elnoren.mobile.webapp.jsprotocal.NoteSelectHandler;
import com.elnoren.mobile.webapp.jsprotocal.ResourceSelectHandler;
import com.elnoren.mobile.webapp.jsprotocal.ShareHandler;
import com.elnoren.mobile.webapp.jsprotocal.SignInProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SendMessageProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SendNoticeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SaveImageProtocol;
import com.elnoren.mobile.webapp.jsprotocal.PageRefreshProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ShowToastProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ShowSheetProtocol;
import com.elnoren.mobile.webapp.jsprotocal.StorageProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ClientToolProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ShareToFriendsProtocol;
import com.elnoren.mobile.webapp.jsprotocal.BottomBarProtocol;
import com.elnoren.mobile.webapp.jsprotocal.TitleBarProtocol;
import com.elnoren.mobile.webapp.jsprotocal.ToolbarProtocol;
import com.elnoren.mobile.webapp.jsprotocal.UploadImageProtocol;
import com.elnoren.mobile.webapp.jsprotocal.UploadFileProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AudioPlayerProtocol;
import com.elnoren.mobile.webapp.jsprotocal.VideoRecordProtocol;
import com.elnoren.mobile.webapp.jsprotocal.VideoPlayerBridge;
import com.elnoren.mobile.webapp.jsprotocal.VoiceRecordBridge;
import com.elnoren.mobile.webapp.jsprotocal.FullScreenBridge;
import com.elnoren.mobile.webapp.jsprotocal.PayAvailableBridge;
import com.elnoren.mobile.webapp.jsprotocal.InviteCodeHandler;
import com.elnoren.mobile.webapp.jsprotocal.ChooseContactHandler;
import com.elnoren.mobile.webapp.jsprotocal.ChooseImageHandler;
import com.elnoren.mobile.webapp.jsprotocal.AttentionProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AppInfoProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AlertDialogProtocol;
import com.elnoren.mobile.webapp.jsprotocal.AttachmentProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CopyTextProtocol;
import com.elnoren.mobile.webapp.jsprotocal.CloseWindowProtocol;
import com.elnoren.mobile.webapp.jsprotocal.LoadingDialogProtocol;
import com.elnoren.util.AppPaths;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.video.util.LogUtils;
import com.elnoren.widget.ReaderEx4Phone;
import com.fanzhou.ui.WebClient;
import com.fanzhou.ui.WebClientListener;
import com.fanzhou.ui.WebViewCallback;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.Md5Util;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to touches so the gesture detector can see the WebView's flings and long presses, and
 * listens to skin changes so the title bar and the page can be re-themed.
 */
public class WebAppViewerFragment extends BaseFragment2 implements View.OnTouchListener, SkinManager.SkinChangeListener {
    protected static final String TAG = WebAppViewerFragment.class.getSimpleName();
    /**
     * Broadcast action that HidUserPetalReceiver listens for; on receipt it sends the
     * CLIENT_DISMISS_MASK command to the page.
     */
    public static final String HIDE_WEB_DIALOG_ACTION = "com.elnoren.mobile.broadcast.hide_web_dialog";

    public static interface FragmentListener {
        public void fragmentCallBack(String action, String data);
    }

    /**
     * Set by the host through setListener; it stays null until then.
     */
    protected FragmentListener listener;

    /**
     * Read from the "webViewerParams" argument in onCreateView; most methods dereference it
     * without a null check, so they must only run after the view has been created.
     */
    protected WebViewerParams params;
    public WebClient webClient;

    /**
     * Holds one page title per entry of the WebView back-forward list, so entry i's title sits at
     * stack index i and the size stays at current index plus one; kept in step by
     * onUpdateVisitedHistory and onGoBackOrForward.
     */
    protected Stack<String> history;
    protected View rootView;
    protected View titleBar;
    protected Button backButton;
    protected Button closeButton;
    protected TextView titleText;
    protected ImageView titleIcon;
    protected ImageButton homeButton;
    /**
     * Order matters: dispatchNotification stops at the first handler whose name matches, so an
     * earlier entry wins when two handlers answer the same name.
     */
    protected List<ActivityResultHandler> protocols;
    /**
     * Snapshot of the global JsProtocolFlags.enabled taken in initProtocols; when false, every
     * page notification is dropped for this fragment.
     */
    protected boolean jsProtocolsEnabled = true;
    /**
     * When true, the title bar back button does nothing, canGoBackNow always reports true and
     * updateNavigationButtons no longer re-shows the back button.
     */
    protected boolean backHandled;
    protected Handler uiHandler = new Handler();

    /**
     * Registered on the activity in onCreateView and unregistered in onDestroy, not in
     * onDestroyView.
     */
    private DownloadFinishedBroadcastReceiver downloadReceiver;

    /**
     * Params travel in the argument bundle rather than a field so they survive the fragment being
     * recreated by the framework.
     */
    public static WebAppViewerFragment newInstance(WebViewerParams params) {
        WebAppViewerFragment f = new WebAppViewerFragment();
        putParams(f, params);
        return f;
    }

    /**
     * Stores params under "webViewerParams", the key onCreateView reads back; subclasses can reuse
     * it for their own instances.
     */
    protected static void putParams(Fragment f, WebViewerParams params) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("webViewerParams", params);
        f.setArguments(bundle);
    }

    /**
     * Records 1 or 0 in params.useClientTool as well as toggling the bar, so isClientToolEnabled,
     * isFullScreenActive and later theming see the same state. Hiding also resets the background
     * to the plain title colour for the current skin mode, replacing the red background that
     * setupTitleBar applies for mode 3.
     */
    public void setToolbarVisible(boolean flag) {
        if (flag) {
            if (titleBar != null) {
                titleBar.setVisibility(View.VISIBLE);
            }
            if (params != null) {
                params.setUseClientTool(1);
            }
        } else {
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
                if (SkinManager.getMode() == 0) {
                    titleBar.setBackgroundResource(R.color.titleBackground);
                } else {
                    titleBar.setBackgroundResource(R.color.titleBackground_n);
                }
            }
            if (params != null) {
                params.setUseClientTool(0);
            }
        }
    }

    public void setTitleTextVisible(boolean flag) {
        if (flag) {
            titleText.setVisibility(View.VISIBLE);
            params.setUseClientTool(1);
        } else {
            titleText.setVisibility(View.GONE);
            params.setUseClientTool(1);
        }
    }

    /**
     * True only for exactly 1; mode 3 also shows the title bar in setupTitleBar but reports false
     * here.
     */
    public boolean isClientToolEnabled() {
        return params.getUseClientTool() == 1;
    }

    /**
     * No null check, so calling this before findViews has run throws a NullPointerException.
     */
    public void setTitleBarVisible(boolean flag) {
        if (flag) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    /**
     * The flag written to params is what updateNavigationButtons and the close button later read,
     * so the button state survives page navigation.
     */
    public void setHomeButtonVisible(boolean visible) {
        if (visible) {
            homeButton.setVisibility(View.VISIBLE);
            params.setShowWebHomeBtn(1);
        } else {
            homeButton.setVisibility(View.GONE);
            params.setShowWebHomeBtn(0);
        }
    }

    public boolean isWebHomeButtonShown() {
        return params.getShowWebHomeBtn() == 1;
    }

    /**
     * Order of steps matters: params must be read first because everything after uses them, and
     * setupWebView attaches the JS interface and callback before setupTitleBar starts the first
     * load, so the first page already sees the bridge. The service binding is asynchronous and its
     * connection callback runs later on the main thread, after initProtocols has filled the list
     * it walks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        params = (WebViewerParams) getArguments().get("webViewerParams");
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Captured as final for the listener; a pull-down only sends the refresh event when the
        // params allowed pulling.
        final boolean canPull = params.isCanPull();
        webClient = new WebClient(getActivity(), rootView, canPull);
        webClient.setWebClientListener(new WebClientListener() {
            @Override
            public void onPullDown() {
                if (canPull) {
                    refresh();
                }
            }
        });
        history = new Stack<String>();
        findViews(rootView);
        setupWebView();
        setupTitleBar();
        bindAccountService();
        initProtocols();
        downloadReceiver = new DownloadFinishedBroadcastReceiver();
        IntentFilter filter = new IntentFilter(AppPaths.DOWNLOAD_FINISHED_ACTION);
        // Registered on the activity rather than the fragment context, so it keeps receiving until
        // onDestroy unregisters it.
        getActivity().registerReceiver(downloadReceiver, filter);
        registerHideReceiver();
        SkinManager.addListener(this);
        onContentViewReady(rootView);
        // The guard avoids EventBus rejecting a second registration when the view is recreated for
        // the same instance; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The detector is fed by onTouch, which the WebView calls for every touch event because of
        // the next line.
        gestureDetector = new GestureDetector(gestureListener);
        webClient.getWebView().setOnTouchListener(this);
        webClient.getWebView().setLongClickable(true);

        // 根据全屏设置，显示或隐藏标题栏
        fullScreenMode = params.getFullScreenEnable();
        return rootView;
    }

    /**
     * Hook for subclasses, called once the views are wired and the first load has been started.
     */
    protected void onContentViewReady(View contentView) {
    }

    /** Called each time the page has loaded. */
    protected void onWebViewReady() {
    }

    /** Back goes through the page's history; at its first page the host handles it. */
    @Override
    public boolean onBackPressed() {
        if (!canGoBack()) {
            return false;
        }
        goBack();
        return true;
    }

    /** Tells the page whether the live player beside it is shown as a small window. */
    public void setSmallWindowMode(boolean small) {
        // Example: small == true sends {"small":1}, false sends {"small":0}, as a
        // CLIENT_SMALL_WINDOW event.
        sendEventToJs("CLIENT_SMALL_WINDOW", "{\"small\":" + (small ? 1 : 0) + "}");
    }

    /**
     * A non-blank URL is opened through a new OpenUrlProtocol fed with the whole params; otherwise
     * the inline HTML is loaded. A URL of only spaces counts as blank and takes the HTML path.
     * This is the same rule used at the end of setupTitleBar.
     */
    public void loadContent() {
        if (params != null && params.getUrl() != null && !params.getUrl().trim().equals("")) {
            new OpenUrlProtocol(getActivity(), webClient, params.getUseClientTool()).dispatchParams(params);
        } else if (params != null) {
            loadHtml(params.getHtml());
        }
    }

    /**
     * The layout must contain every id findViews and setupTitleBar look up (btnDone, title,
     * tvTitle, ivTitle, btnBack, ibtnWebHome, btnCloseWb, llBottomContainer, rlContent);
     * subclasses that override this must keep them or those calls throw.
     */
    protected int getLayoutId() {
        return com.fanzhou.core.R.layout.titled_webview_gccx;
    }

    /**
     * Builds the handler list that dispatchNotification scans and onActivityResult and onDestroy
     * walk. Each handler gets the activity and the shared WebClient; some also receive the root
     * view, params or this fragment so they can change the title bar, bottom bar or full-screen
     * state.
     */
    protected void initProtocols() {
        jsProtocolsEnabled = JsProtocolFlags.enabled;
        // The global flag is reset to true right after copying, so a disabled state applies only
        // to the fragment created next and not to later ones.
        JsProtocolFlags.enabled = true;
        protocols = new ArrayList<ActivityResultHandler>();
        protocols.add(new ExitWebappProtocol(getActivity(), webClient));
        protocols.add(new ExitLevelProtocol(getActivity(), webClient));
        protocols.add(new CopyTextProtocol(getActivity(), webClient));
        protocols.add(new SetTitleProtocol(getActivity(), webClient));
        protocols.add(new ShowToastProtocol(getActivity(), webClient));
        protocols.add(new BookDownloadProtocol(getActivity(), webClient));
        protocols.add(new OpenNewWindowProtocol(getActivity(), webClient));
        // The useClientTool value is passed as an int, so this handler keeps the value from when
        // the list was built, not later changes to params.
        protocols.add(new OpenUrlProtocol(getActivity(), webClient, params.getUseClientTool()));
        protocols.add(new ShareHandler(getActivity(), webClient));
        protocols.add(new CloseWindowProtocol(getActivity(), webClient));
        protocols.add(new LoadingDialogProtocol(getActivity(), webClient));
        protocols.add(new AlertDialogProtocol(getActivity(), webClient));
        protocols.add(new ScanQrCodeProtocol(getActivity(), webClient));
        protocols.add(new PhotoPickerProtocol(getActivity(), webClient));
        protocols.add(new OpenResourceProtocol(getActivity(), webClient));
        protocols.add(new WebViewProtocolBase(getActivity(), webClient));
        protocols.add(new GetUserInfoProtocol(getActivity(), webClient));
        protocols.add(new FileInputProtocol(getActivity(), webClient));
        protocols.add(new VideoPlayerBridge(getActivity(), webClient));
        protocols.add(new AudioPlayerProtocol(getActivity(), webClient));
        protocols.add(new LoginProtocol(getActivity(), webClient));
        protocols.add(new ChatProtocol(getActivity(), webClient));
        protocols.add(new RightButtonProtocol(getActivity(), rootView, webClient, this));
        protocols.add(new TitleBarProtocol(getActivity(), webClient, params));
        protocols.add(new VideoRecordProtocol(getActivity(), webClient));
        protocols.add(new ShowSheetProtocol(getActivity(), webClient));
        protocols.add(new AddCourseProtocol(getActivity(), webClient));
        protocols.add(new WriteTopicProtocol(getActivity(), webClient));
        protocols.add(new OpenTopicProtocol(getActivity(), webClient));
        protocols.add(new OpenNoteProtocol(getActivity(), webClient));
        protocols.add(new PreviewImagesProtocol(getActivity(), webClient));
        protocols.add(new ToolbarProtocol(getActivity(), this, webClient));
        protocols.add(new OpenGroupProtocol(getActivity(), webClient));
        protocols.add(new UploadFileProtocol(getActivity(), webClient));
        protocols.add(new ChooseImageHandler(getActivity(), webClient));
        protocols.add(new ChooseContactHandler(getActivity(), webClient));
        protocols.add(new RefreshStatusProtocol(getActivity(), webClient));
        protocols.add(new PhoneCallProtocol(getActivity(), webClient));
        protocols.add(new SendMessageProtocol(getActivity(), webClient));
        protocols.add(new LogoutProtocol(getActivity(), webClient));
        protocols.add(new OpenChatProtocol(getActivity(), webClient));
        protocols.add(new OpenCourseProtocol(getActivity(), webClient));
        protocols.add(new GroupAddProtocol(getActivity(), webClient));
        protocols.add(new ShareToFriendsProtocol(getActivity(), webClient));
        protocols.add(new OperateFriendProtocol(getActivity(), webClient));
        protocols.add(new SaveImageProtocol(getActivity(), webClient));
        protocols.add(new LeftButtonProtocol(getActivity(), rootView, webClient, this));
        protocols.add(new BottomBarProtocol(getActivity(), this, webClient));
        protocols.add(new ExitAllProtocol(getActivity(), webClient));
        protocols.add(new AppInfoProtocol(getActivity(), webClient));
        protocols.add(new PostDataInfoProtocol(getActivity(), webClient));
        protocols.add(new OpenNoticeProtocol(getActivity(), webClient));
        protocols.add(new VoiceRecordBridge(getActivity(), webClient));
        protocols.add(new OpenReaderProtocol(getActivity(), webClient));
        protocols.add(new ImAddPersonProtocol(getActivity(), webClient));
        protocols.add(new SegmentControlHandler(getActivity(), rootView, webClient, this));
        protocols.add(new OpenUserSubscribesProtocol(getActivity(), webClient));
        protocols.add(new SignInProtocol(getActivity(), webClient));
        protocols.add(new AttachmentProtocol(getActivity(), webClient));
        protocols.add(new AddFriendProtocol(getActivity(), webClient));
        protocols.add(new UploadImageProtocol(getActivity(), webClient));
        protocols.add(new AccountInfoProtocol(getActivity(), webClient));
        protocols.add(new ProjectorStartHandler(getActivity(), webClient));
        protocols.add(new ProjectorStopHandler(getActivity(), webClient));
        // Also kept in webProtocol so onResume can forward the resume to it.
        webProtocol = new PageLifecycleProtocol(getActivity(), webClient, rootView, params, this);
        protocols.add(webProtocol);
        protocols.add(new ClientToolProtocol(getActivity(), webClient, params, this));
        protocols.add(new GroupPersonsProtocol(getActivity(), webClient));
        protocols.add(new DeviceUuidProtocol(getActivity(), webClient));
        protocols.add(new OpenMyResourcesProtocol(getActivity(), webClient));
        protocols.add(new OpenFolderProtocol(getActivity(), webClient));
        protocols.add(new OpenMessageProtocol(getActivity(), webClient));
        protocols.add(new LocationProtocol(getActivity(), webClient));
        protocols.add(new OpenPayProtocol(getActivity(), webClient));
        protocols.add(new PageRefreshProtocol(getActivity(), webClient, this));
        protocols.add(new PayAvailableBridge(getActivity(), webClient));
        protocols.add(new OpenPacketProtocol(getActivity(), webClient));
        protocols.add(new ForwardCourseInfoProtocol(getActivity(), webClient));
        protocols.add(new AddSubscribeProtocol(getActivity(), webClient));
        protocols.add(new ResourceSelectHandler(getActivity(), webClient));
        protocols.add(new OpenSubscribesProtocol(getActivity(), webClient));
        protocols.add(new SelectFileProtocol(getActivity(), webClient));
        protocols.add(new BookmarkProtocol(getActivity(), webClient));
        protocols.add(new StorageProtocol(getActivity(), webClient));
        protocols.add(new AddNoteProtocol(getActivity(), webClient));
        protocols.add(new OpenVideoProtocol(getActivity(), webClient));
        protocols.add(new SendNoticeProtocol(getActivity(), webClient));
        protocols.add(new CheckUpdateProtocol(getActivity(), webClient));
        protocols.add(new NoteSelectHandler(getActivity(), webClient));
        protocols.add(new FullScreenBridge(getActivity(), webClient, this));
        protocols.add(new OpenMapProtocol(getActivity(), webClient));
        protocols.add(new SelectCourseProtocol(getActivity(), webClient));
        protocols.add(new SelectGroupProtocol(getActivity(), webClient));
        protocols.add(new SelectPersonProtocol(getActivity(), webClient));
        protocols.add(new OpenRemindProtocol(getActivity(), webClient));
        protocols.add(new ChapterOutputProtocol(getActivity(), webClient));
        protocols.add(new InviteCodeHandler(getActivity(), webClient));
        protocols.add(new KeyboardProtocol(getActivity(), webClient, rootView));
        protocols.add(new AttentionProtocol(getActivity(), webClient));
        protocols.add(new OpenLiveProtocol(getActivity(), webClient));
        protocols.add(new AddMemberProtocol(getActivity(), webClient));
        protocols.add(new ShelfBooksBridge(getActivity(), webClient));
        protocols.add(new SubscriptionStatusProtocol(getActivity(), webClient));
    }

    /**
     * Looks up the title bar children inside titleBar, so the title view must exist or every
     * following lookup throws; the Done button from the shared layout is always hidden.
     */
    protected void findViews(View v) {
        v.findViewById(com.fanzhou.core.R.id.btnDone).setVisibility(View.GONE);
        titleBar = v.findViewById(io.vov.vitamio.R.id.title);
        titleText = (TextView) titleBar.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleIcon = (ImageView) titleBar.findViewById(com.fanzhou.core.R.id.ivTitle);
        backButton = (Button) titleBar.findViewById(com.fanzhou.core.R.id.btnBack);
        homeButton = (ImageButton) titleBar.findViewById(com.fanzhou.core.R.id.ibtnWebHome);
        closeButton = (Button) titleBar.findViewById(com.fanzhou.core.R.id.btnCloseWb);
        bottomContainer = (LinearLayout) v.findViewById(com.fanzhou.core.R.id.llBottomContainer);
    }

    /**
     * Hidden by goBack whenever the user navigates back; the getter lets other code fill it.
     */
    protected LinearLayout bottomContainer;

    public LinearLayout getBottomContainer() {
        return bottomContainer;
    }

    /**
     * useClientTool 1 or 3 shows the title bar; 3 also gets the red background, a white back icon
     * and white text. Any value other than 3 then gets the skin-themed background, text colour and
     * a back icon chosen by skin mode, so for 3 the red styling is never overwritten. It then sets
     * the title and front-page button visibility, wires the clicks, applies scaling, starts the
     * first load and themes the content area.
     */
    protected void setupTitleBar() {
        boolean toolbarVisible = params.getUseClientTool() == 1
                || params.getUseClientTool() == 3;
        if (toolbarVisible) {
            titleBar.setVisibility(View.VISIBLE);
            if (params.getUseClientTool() == 3) {
                titleBar.setBackgroundResource(com.fanzhou.core.R.drawable.red_paper_title_bg);
                backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_img_white,
                        0, 0, 0);
                titleText.setTextColor(Color.WHITE);
            }
        } else {
            titleBar.setVisibility(View.GONE);
        }
        if (params.getUseClientTool() != 3) {
            titleBar.setBackgroundResource(SkinManager.getSkinResourceId(activity, com.fanzhou.core.R.drawable.top_toolbar_bg));
            titleText.setTextColor(SkinManager.getSkinColor(activity, com.elnoren.share.R.color.CommentTextColor));
            if (SkinManager.getMode() == 1) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_img_white, 0, 0, 0);
            } else {
                backButton.setCompoundDrawablesWithIntrinsicBounds(com.fanzhou.core.R.drawable.navigation_img_back, 0, 0, 0);
            }
        }
        String title = params.getTitle();
        webClient.setCurrentTitle(title);
        titleText.setSingleLine(false);
        if (title != null) {
            titleText.setText(title);
            // The line count is only known after layout, so the check waits for the first global
            // layout. If the title wraps to more than one line and is longer than 10 characters it
            // is cut to the first 10 plus an ellipsis; for example a 14-character title that wraps
            // is shown as its first 10 characters followed by "…".
            titleText.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int lineCount = titleText.getLineCount();
                            String newTitle = title;
                            if (lineCount > 1 && title.length() > 10) {
                                String ellipsizeTitle = title.substring(0, 10) + "\u2026";
                                titleText.setText(ellipsizeTitle);
                                newTitle = ellipsizeTitle;
                            }
                            String expandTitle = title;
                            // A reference comparison: newTitle is the same object as title unless
                            // it was cut, so this only runs after truncation and keeps the full
                            // title in the WebClient while the view shows the short one.
                            if (newTitle != expandTitle) {
                                webClient.setCurrentTitle(expandTitle);
                            }
                            // The listener removes itself after one pass, so the title is only
                            // measured once and later layouts do not cut it again.
                            ViewTreeObserver observer = titleText.getViewTreeObserver();
                            // removeOnGlobalLayoutListener exists from API 16; older systems only
                            // have the deprecated name.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                observer.removeOnGlobalLayoutListener(this);
                            } else {
                                observer.removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }

        // A value of 0 shows the back button on the first page and 1 hides it;
        // updateNavigationButtons applies the same flag again whenever the WebView returns to its
        // first entry.
        boolean showFrontBack = params.getShowBackBtnOnFrontPage() == 0;
        if (showFrontBack) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        // The home button starts visible only when it is enabled and also allowed on the first
        // page.
        boolean showHomeBtn = params.getShowWebHomeBtn() == 1;
        boolean showHomeBtnFront = params.getShowWebHomeBtnOnFrontPage() == 0;
        homeButton.setImageResource(com.fanzhou.core.R.drawable.ibtn_web_home);
        if (showHomeBtn && showHomeBtnFront) {
            homeButton.setVisibility(View.VISIBLE);
        } else {
            homeButton.setVisibility(View.GONE);
        }
        setupClickListeners();
        webClient.setScalable(params.isScalability());

        // The first load happens here, so any caller of setupTitleBar also triggers a page load.
        if (params.getUrl() != null && !params.getUrl().trim().equals("")) {
            new OpenUrlProtocol(getActivity(), webClient, params.getUseClientTool()).dispatchParams(params);
        } else {
            loadHtml(params.getHtml());
        }
        // Uses resolveSkinResourceId with the explicit current mode, whereas applyNightMode later
        // uses getSkinResourceId for the same view.
        View rlContent = rootView.findViewById(com.fanzhou.core.R.id.rlContent);
        rlContent.setBackgroundResource(SkinManager.resolveSkinResourceId(activity, R.color.homeBottomBar,
                SkinManager.getMode()));
    }

    /**
     * Ignored until the title bar exists and the fragment is attached. Only 1 shows the bar; every
     * other value, including 3, hides it, unlike setupTitleBar where 3 also shows it.
     */
    public void setUseClientTool(int useClientToolFlag) {
        if (titleBar != null && isAdded()) {
            if (params != null) {
                params.setUseClientTool(useClientToolFlag);
            }
            if (useClientToolFlag == 1) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the title bar buttons; it must run after findViews because it dereferences all three
     * buttons.
     */
    protected void setupClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While backHandled is set, taps on the title bar back button are ignored
                // entirely.
                if (backHandled) {
                    return;
                }
                // canGoBackNow is false only when the WebView is on its first entry, so the tap
                // becomes an activity back press, which may close the screen; otherwise the
                // WebView steps back one page.
                if (!canGoBackNow()) {
                    getActivity().onBackPressed();
                } else {
                    goBack();
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webClient.goHome();
            }
        });
        // Restores the home and back buttons according to the params flags, hides itself, then
        // finishes the whole activity rather than stepping back through pages.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (params.getShowWebHomeBtn() == 1) {
                    homeButton.setVisibility(View.VISIBLE);
                }
                if (params.getShowBackBtnOnFrontPage() == 1) {
                    backButton.setVisibility(View.VISIBLE);
                }
                closeButton.setVisibility(View.GONE);
                getActivity().finish();
            }
        });
    }

    /**
     * Taken from params.getFullScreenEnable in onCreateView and changed by setFullScreenEnable; 0
     * turns off the fling-driven hiding of the title bar.
     */
    private int fullScreenMode;
    /**
     * Set to true by handleScroll on every fling.
     */
    boolean gestureScrolled = false;

    /**
     * Whatever the detector returns is passed back to the WebView; a true return means the event
     * is treated as consumed and the WebView skips its own handling of it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private GestureDetector gestureDetector;

    /**
     * A fling passes its vertical velocity to handleScroll and returns false; a long press shares
     * the current page, but only once the WebView has a URL.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            handleScroll(velocityY);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            WebView webView = webClient.getWebView();
            if (webView.getUrl() != null) {
                sharePage(webView, webView.getUrl());
            }
        }
    };

    /**
     * All three conditions must hold: full-screen mode on, useClientTool not 0, and portrait
     * orientation. Example: mode 1, useClientTool 1, portrait gives true; the same settings in
     * landscape give false.
     */
    private boolean isFullScreenActive() {
        int useClientTool = params.getUseClientTool();
        if (fullScreenMode == 0) {
            return false;
        }
        if (useClientTool == 0) {
            return false;
        }

        Configuration configuration = getActivity().getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }

        return true;
    }

    private AccountServiceConnection accountConnection;
    private AccountService.AccountBinder accountBinder;

    /**
     * Registers JsInterfaceBridge under "androidjsbridge", so page scripts reach postNotification
     * through that name; the callback handles URL interception, titles and history.
     */
    public void setupWebView() {
        webClient.getWebView().addJavascriptInterface(new JsInterfaceBridge(), ANDROID_JS_BRIDGE);
        webClient.setWebViewCallback(new WebAppClientCallback());
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
     * AccountServiceConnection.onServiceConnected, which gives it to every handler.
     */
    public void bindAccountService() {
        accountConnection = new AccountServiceConnection();
        getActivity().bindService(new Intent(getActivity(), AccountService.class), accountConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Releases what was tied to the view: the service binding, the binder reference and the
     * EventBus subscription. Handlers, receivers and the WebView itself are released in onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (accountConnection != null) {
            getActivity().unbindService(accountConnection);
        }
        if (accountBinder != null) {
        }
        accountBinder = null;
        EventBus.getDefault().unregister(this);
    }

    public static final String NOTIFICATION_READY = "NotificationReady";

    public static final String ANDROID_JS_BRIDGE = "androidjsbridge";
    /**
     * URLs with this prefix are always consumed by onOverridUrlLoading and never navigate.
     */
    public static final String JSBRIDGE_SCHEME = "jsbridge://";

    public class JsInterfaceBridge {
        public JsInterfaceBridge() {
        }

        @JavascriptInterface
        public void postNotification(String name, String jsonObject) {
            if (getActivity() != null && isAdded()) {
                getActivity().runOnUiThread(
                        new DealNotificationRunnable(name, jsonObject));
            }
        }
    }

    public class WebAppClientCallback extends WebViewCallback {
        boolean mShowForward;

        @Override
        public boolean onOverridUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (url.startsWith(JSBRIDGE_SCHEME)) {
                if (url.contains(NOTIFICATION_READY)) {
                    view.loadUrl("javascript:jsBridge.setDevice('android')");
                }
                handled = true;
            } else if (url.startsWith("tel:")) {
                dialNumber(url);
                handled = true;
            } else if (url.startsWith("mailto:")) {
                handled = false;
            } else if (url.startsWith("imgclick")) {
                openImage(url);
                handled = true;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!StringUtils.isEmpty(webClient.getCurrentTitle())) {
                titleText.setText(webClient.getCurrentTitle());
            }
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onPageFinished(final WebView view, final String url) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isFinishing()) {
                    return;
                }
                if (webClient.getLoadState() == null || webClient.getLoadState().isLoadError()) {
                } else {
                    view.evaluateJavascript("javascript:window['jsBridge']",
                            new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                }
                            });
                }
            }
            updateNavigationButtons(view, url);
            onWebViewReady();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.debug("received error errorCode=%d, decripiton=%s, failingUrl=%s", errorCode,
                    description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.debug("received SSL erroe : " + error);
            handler.cancel();
        }

        /**
         * Keeps history the same length as current index plus one. Index equal to size is a new
         * entry: with size 2 and index 2 the current title is pushed, giving 3. An index ahead of
         * the stack fills the gap with the top title: size 2, index 4 pushes the top twice and
         * then the current title, giving 5. A smaller index pops the extras: size 5, index 2 pops
         * two, giving 3.
         */
        @Override
        public void onUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.onUpdateVisitedHistory(view, url, isReload);
            int currentIndex = view.copyBackForwardList().getCurrentIndex();
            if (currentIndex == history.size()) {
                history.push(webClient.getCurrentTitle());
            } else if (currentIndex > history.size() && !history.isEmpty()) {
                String lastPage = history.peek();
                for (int i = history.size(); i < currentIndex; i++) {
                    history.push(lastPage);
                }
                history.push(webClient.getCurrentTitle());
            } else {
                for (int i = history.size() - 1; i > currentIndex; i--) {
                    if (history.empty()) {
                        break;
                    }
                    history.pop();
                }
            }
        }

        @Override
        public void onGoBackOrForward(int steps) {
            super.onGoBackOrForward(steps);
            if (steps < 0) {
                try {
                    for (int i = 0; i < -steps; i++) {
                        history.pop();
                    }
                    if (!history.empty()) {
                        webClient.setCurrentTitle(history.peek());
                    }
                } catch (EmptyStackException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
        }
    }

    /**
     * Hands the binder to every handler as soon as the service connects; a disconnect leaves the
     * old binder in place.
     */
    private class AccountServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accountBinder = (AccountService.AccountBinder) service;
            for (ActivityResultHandler pro : protocols) {
                pro.setAccountListener(accountBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    }

    /**
     * Releases native resources: handlers get onDestroy, the WebView is hidden and destroyed
     * later, and both receivers are unregistered from the activity.
     */
    @Override
    public void onDestroy() {
        // Pairs with the register call in onResume; onPause does not unregister, so the
        // registration lasts until destruction.
        LoadingManager.getInstance().unregister(this);
        if (protocols != null) {
            for (ActivityResultHandler protocol : protocols) {
                if (protocol != null) {
                    protocol.onDestroy();
                }
            }
        }
        if (webClient != null) {
            final WebView wvContent = webClient.getWebView();
            if (wvContent != null) {
                wvContent.setVisibility(View.GONE);
                // destroy only after the zoom controls timeout has passed
                long delayTime = ViewConfiguration.getZoomControlsTimeout();
                // Example: with a zoom-controls timeout of 3000 ms, destruction runs 3200 ms after
                // onDestroy.
                delayTime += 200;
                wvContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        destroyWebView(wvContent);
                    }
                }, delayTime);
            }
        }
        if (downloadReceiver != null) {
            getActivity().unregisterReceiver(downloadReceiver);
        }
        if (hideDialogReceiver != null) {
            getActivity().unregisterReceiver(hideDialogReceiver);
        }
        SkinManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Detaches the WebView from its parent first, then posts destroy to the UI thread; any
     * exception along the way is printed and swallowed.
     */
    private void destroyWebView(final WebView wvContent) {
        if (wvContent != null) {
            try {
                ViewParent parent = wvContent.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(wvContent);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (wvContent != null) {
                            wvContent.destroy();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Allows user rotation only when params permit landscape, sends any pending refresh, reports a
     * resume, and resumes the WebView and the lifecycle handler.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (params.isCanLandscape()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        // A pending refresh is sent with its stored type and then cleared. Example:
        // setPendingRefresh(true, 0) leaves the type at -1, so the page receives {"type":-1}.
        if (pendingRefresh) {
            sendRefreshEvent(pendingRefreshType);
            pendingRefresh = false;
            pendingRefreshType = -1;
        }
        // Type 1 is reported here and type 0 in onPause, so each visible period is bracketed by
        // two reports.
        fetchAuthorizedUrl(1);
        LoadingManager.getInstance().register(this);
        webClient.getWebView().onResume();
        if (webProtocol != null) {
            webProtocol.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        fetchAuthorizedUrl(0);
        webClient.getWebView().onPause();
    }

    /**
     * Only runs for a logged-in user. Online pages use the encoded main URL and offline ones the
     * encoded extra URL. The signature is the upper-case MD5 of encoded URL, type, formatted
     * current time, user id and a fixed suffix, concatenated in that order; UrlBuilder.acEventUrl
     * builds the event URL from the same parts and it is handed to HttpWork.
     */
    private void fetchAuthorizedUrl(int type) {
        LoginManager loginManager = LoginManager.getInstance(activity);
        if (loginManager.isLogin()) {
            String userId = loginManager.getUid();
            String urlEncry;
            if (params.getIsOffline() == 0) {
                urlEncry = UrlUtils.encodeUrl(params.getUrl());
            } else {
                urlEncry = UrlUtils.encodeUrl(params.getExtraUrl());
            }
            String time = DateUtil.formatDateTime(System.currentTimeMillis());
            String keyStr = urlEncry + type + time + userId + "YOUR_SIGN_SALT";
            String md5 = Md5Util.md5(keyStr).toUpperCase();
            String acEventUrl = UrlBuilder.acEventUrl(type, userId, urlEncry, time, md5);
            new HttpWork().execute(new String[]{acEventUrl});
        }
    }

    private class HttpWork extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... urls) {
            return null;
        }

    }

    /**
     * Every handler receives every result, with no request-code filtering at this level.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultHandler pro : protocols) {
            pro.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Linear scan that hands the value to the first handler whose matchesRequest accepts the name,
     * then stops. A name no handler matches is silently dropped, as is everything while
     * jsProtocolsEnabled is false.
     */
    public void dispatchNotification(String name, String value) {
        if (!jsProtocolsEnabled) {
            return;
        }
        for (ActivityResultHandler pro : protocols) {
            if (pro.matchesRequest(name)) {
                pro.handleRequest(value);
                break;
            }
        }
    }

    /**
     * The icon replaces the text: the title text is always hidden, and the icon gets whatever
     * visibility the caller passes.
     */
    public void showTitleIcon(Drawable drawable, int visibility) {
        titleText.setVisibility(View.GONE);
        titleIcon.setImageDrawable(drawable);
        titleIcon.setVisibility(visibility);
    }

    /**
     * A null string becomes an empty page; the null base URL means relative links in the HTML have
     * no base to resolve against.
     */
    public void loadHtml(String htmlUrl) {
        if (htmlUrl == null) {
            htmlUrl = "";
        }
        webClient.getWebView().loadDataWithBaseURL(null, htmlUrl, "text/html", "utf-8", null);
    }

    /**
     * Same as loadHtml, but relative links and resources in the HTML resolve against baseUrl.
     */
    public void loadHtmlWithBase(String baseUrl, String htmlUrl) {
        if (htmlUrl == null) {
            htmlUrl = "";
        }
        webClient.getWebView().loadDataWithBaseURL(baseUrl, htmlUrl, "text/html", "utf-8", null);
    }

    public static String sTempUrl;
    protected PageLifecycleProtocol webProtocol;
    /**
     * -1 means no type has been set; setPendingRefresh leaves it unchanged when called with type
     * 0.
     */
    private int pendingRefreshType = -1;
    private HidUserPetalReceiver hideDialogReceiver;
    private boolean pendingRefresh;

    /**
     * Wraps the page title and URL in an AttWebPage whose content is a fixed label followed by the
     * URL, puts it in a SourceData, and hands it to ForwardHelper.
     */
    private void sharePage(WebView webView, String url) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(25);
        AttWebPage webPage = new AttWebPage();
        webPage.setTitle(webView.getTitle());
        webPage.setUrl(url);
        webPage.setContent("分享自：" + url);
        sourceData.setAttWebPage(webPage);
        ForwardHelper.forwardData(activity, sourceData);
    }

    /**
     * The whole tel: URL becomes the intent data; ACTION_CALL places the call directly, which
     * needs the CALL_PHONE permission.
     */
    protected void dialNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
        startActivity(intent);
    }

    /**
     * The first block follows the WebView's own history: on later pages the back button returns
     * unless backHandled is set, and home returns if enabled; on the first page the front-page
     * flags, when 1, hide them. The second block shows the close button on later pages only when
     * showCloseBtnOnForwardPage is 1, and hides it on the first page.
     */
    public void updateNavigationButtons(WebView view, String url) {
        if (webClient.canGoBack()) {
            if (!backHandled) {
                backButton.setVisibility(View.VISIBLE);
            }
            if (params.getShowWebHomeBtn() == 1) {
                homeButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (params.getShowBackBtnOnFrontPage() == 1) {
                backButton.setVisibility(View.GONE);
            }
            if (params.getShowWebHomeBtnOnFrontPage() == 1) {
                homeButton.setVisibility(View.GONE);
            }
        }
        if (canGoBack()) {
            if (params.getShowCloseBtnOnForwardPage() == 1) {
                closeButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (closeButton.getVisibility() == View.VISIBLE) {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    public boolean canGoBack() {
        return webClient.canGoBack();
    }

    /**
     * Does nothing without a network connection. Everything after the first colon is passed to
     * RssImageActivity, so "imgclick:" followed by an image address yields just the address; a URL
     * with no colon is ignored.
     */
    protected void openImage(String imgUrl) {
        if (!HttpRequestUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        int startIndex = imgUrl.indexOf(":");
        if (startIndex > -1) {
            imgUrl = imgUrl.substring(startIndex + 1, imgUrl.length());
        } else {
            return;
        }
        Intent intent = new Intent(getActivity(), RssImageActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(io.vov.vitamio.R.anim.alpha_in,
                io.vov.vitamio.R.anim.hold);
    }


    /**
     * With backHandled set this reports true regardless of the WebView history, which keeps the
     * title bar back tap from falling through to the activity.
     */
    public boolean canGoBackNow() {
        return backHandled ? true : webClient.canGoBack();
    }

    /**
     * Always hides the bottom container first. With WebView history it steps back one page;
     * otherwise the activity handles the back press, and the close button is updated afterwards.
     */
    @Override
    public void goBack() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.GONE);
        }
        if (webClient.canGoBack()) {
            webClient.goBack();
        } else {
            getActivity().onBackPressed();
            updateCloseButton();
        }
    }

    /**
     * Unlike updateNavigationButtons, this ignores showCloseBtnOnForwardPage and shows the close
     * button whenever there is history.
     */
    public void updateCloseButton() {
        if (canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    public WebViewerParams getParams() {
        return params;
    }

    /**
     * Carries a notification's name and value from the JavaScript thread to the UI thread, where
     * run dispatches it.
     */
    class DealNotificationRunnable implements Runnable {

        protected String name;
        protected String value;

        public DealNotificationRunnable(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public void run() {
            dispatchNotification(name, value);
        }

    }

    /**
     * A plain refresh is a CLIENT_REFRESH_EVENT of type 0; the pull-down listener calls it.
     */
    public void refresh() {
        sendRefreshEvent(0);
    }

    /**
     * Example: type 2 sends {"type":2} as CLIENT_REFRESH_EVENT. Nothing is sent when webClient is
     * null, and a JSON failure is only printed.
     */
    public void sendRefreshEvent(int type) {
        if (webClient != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", type);
                webClient.sendJsEvent("CLIENT_REFRESH_EVENT", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the script text to the WebClient as a command; ignored while webClient is null.
     */
    public void runScript(String script) {
        if (webClient != null) {
            webClient.sendJsCommand(script);
        }
    }

    public void sendEventToJs(String event, String value) {
        if (webClient != null) {
            webClient.sendJsEvent(event, value);
        }
    }

    /**
     * The refresh is deferred until the next onResume. A type of 0 keeps the previously stored
     * type instead of overwriting it.
     */
    public void setPendingRefresh(boolean isPendingRefresh, int type) {
        pendingRefresh = isPendingRefresh;
        if (type != 0) {
            pendingRefreshType = type;
        }
    }

    /**
     * Registers on the activity; onDestroy unregisters it using the same field.
     */
    private void registerHideReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(HIDE_WEB_DIALOG_ACTION);
        hideDialogReceiver = new HidUserPetalReceiver();
        activity.registerReceiver(hideDialogReceiver, filter);
    }

    /**
     * Tells the WebClient a download finished, then opens the book named by the "bookinfo" extra
     * from the external cache directory, using its ssid plus the extension from Book.exts for its
     * type. Types 6 to 11 open through ViewUtils with the matching file type, and are skipped when
     * no type is found; all other types open in ReaderEx4Phone with a file URI.
     */
    public class DownloadFinishedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AppPaths.DOWNLOAD_FINISHED_ACTION)) {
                webClient.onDownloadFinished();
                Book book = (Book) intent.getSerializableExtra("bookinfo");
                File file = new File(context.getExternalCacheDir(), book.ssid + Book.exts[book.bookType]);
                int bookType = book.bookType;
                if (6 <= bookType && bookType <= 11) {
                    String type = ViewUtils.getFileType(bookType);
                    if (!StringUtils.isEmpty(type)) {
                        ViewUtils.openBookWith(activity, file, type);
                    }
                } else {
                    Intent openfile = new Intent(context, ReaderEx4Phone.class);
                    openfile.setAction(Intent.ACTION_VIEW);
                    Uri uri = Uri.fromFile(file);
                    openfile.setData(uri);
                    context.startActivity(openfile);
                }
            }
        }
    }

    public WebClient getWebClient() {
        return webClient;
    }

    public void setWebClient(WebClient webClient) {
        this.webClient = webClient;
    }

    public FragmentListener getListener() {
        return listener;
    }

    public void setListener(FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * See backHandled for what this flag changes in back navigation.
     */
    public void setBackHandled(boolean backHandled) {
        this.backHandled = backHandled;
    }

    /**
     * A positive vertical velocity shows the title bar: full-screen and no-limits flags are
     * cleared and the bar slides in from the top. Zero or negative hides it and sets both flags.
     * Each branch acts only when the bar is in the opposite state, so repeated flings in one
     * direction do not restart the animation.
     */
    private void handleScroll(float y) {
        gestureScrolled = true;
        if (isFullScreenActive()) {
            if (y > 0) {
                if (titleBar.getVisibility() == View.GONE) {
                    WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getActivity().getWindow().setAttributes(attrs);
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    Animation footerAnimation = AnimationUtils.loadAnimation(getActivity(),
                            com.fanzhou.scholarship.R.anim.slide_alpha_in_top);
                    titleBar.startAnimation(footerAnimation);
                    titleBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (titleBar.getVisibility() == View.VISIBLE) {
                    // This local shadows the params field; inside this block it is the window's
                    // layout attributes, not the WebViewerParams.
                    WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                    params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getActivity().getWindow().setAttributes(params);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    Animation footerAnimation = AnimationUtils.loadAnimation(getActivity(),
                            com.fanzhou.scholarship.R.anim.slide_alpha_in_bottom);
                    titleBar.startAnimation(footerAnimation);
                    titleBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Passes the offsets straight to the WebClient's scroll.
     */
    public void setWebViewScroll(int x, int y) {
        webClient.scrollWebView(x, y);
    }

    /**
     * Read on every fling by isFullScreenActive, so a change applies from the next fling.
     */
    public void setFullScreenEnable(int fullScreenEnable) {
        fullScreenMode = fullScreenEnable;
    }

    /**
     * Asks the page to dismiss its mask; ignored once the fragment is detached.
     */
    public class HidUserPetalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (webClient != null && isAdded()) {
                webClient.sendJsCommand("CLIENT_DISMISS_MASK");
            }
        }

    }

    /**
     * Event type 1 shows the tip dialog with the event's message, type 2 dismisses it if showing,
     * and any other type is ignored. With EventBus's default thread mode this runs on the posting
     * thread, so the events must be posted from the main thread to touch the dialog.
     */
    @Subscribe
    public void onShowMessageTip(ForceOprationMsgEvent event) {
        if (event.getEventType() == 1) {
            showTipDialog(event.getMessage());
        } else if (event.getEventType() == 2) {
            if (tipDialog != null && tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
        }
    }

    private ConfirmDialog tipDialog;

    /**
     * The dialog is created once and the message is set only then, so later messages do not
     * replace the first text. It cannot be closed by touching outside, and the back key finishes
     * the whole activity.
     */
    private void showTipDialog(String message) {
        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(activity);
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setMessage(message);
            tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    @Override
    public void onSkinChanged() {
        applyNightMode();
    }

    /**
     * Reapplies the same theming as setupTitleBar for the current skin mode, again leaving mode
     * 3's red bar untouched, then tells the page with a CLIENT_NIGHT_MODE event whose m_o_d_e
     * value is "nightmode" in night mode and empty otherwise.
     */
    private void applyNightMode() {
        View rlContent = rootView.findViewById(com.fanzhou.core.R.id.rlContent);
        rlContent.setBackgroundResource(
                SkinManager.getSkinResourceId(activity, R.color.homeBottomBar));
        if (params.getUseClientTool() != 3) {
            titleBar.setBackgroundResource(SkinManager.getSkinResourceId(activity,
                    com.fanzhou.core.R.drawable.top_toolbar_bg));
            titleText.setTextColor(SkinManager.getSkinColor(activity, com.elnoren.share.R.color.CommentTextColor));
            if (SkinManager.getMode() == SkinManager.MODE_NIGHT) {
                backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_img_white,
                        0, 0, 0);
            } else {
                backButton.setCompoundDrawablesWithIntrinsicBounds(com.fanzhou.core.R.drawable.navigation_img_back, 0,
                        0, 0);
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            String value = "";
            if (SkinManager.getMode() == SkinManager.MODE_NIGHT) {
                value = NIGHT_MODE_VALUE;
            } else {
                value = "";
            }
            jsonObject.put(MODE_KEY, value);
            webClient.sendJsEvent(CLIENT_NIGHT_MODE_EVENT, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static final String CLIENT_NIGHT_MODE_EVENT = "CLIENT_NIGHT_MODE";
    private static final String MODE_KEY = "m_o_d_e";
    private static final String NIGHT_MODE_VALUE = "nightmode";

    private static final int DEFAULT_CODE = 0x2C;

}
