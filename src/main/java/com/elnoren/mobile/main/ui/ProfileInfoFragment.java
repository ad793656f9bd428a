/*
 * Drives the personal-center screen: a user header, settings rows, cache clearing, and a switch
 * that turns the user's invite-code QR card on or off on the server. onCreate binds two services.
 * The cache service uses the fragment itself as connection and callback, and the account service
 * uses serviceConnection to register the login and logout listeners; onDestroy unbinds both.
 * Network work goes through LoaderManager under fixed IDs, and each callback destroys its loader
 * once it has a result. userProfile is filled by the profile loader and then patched by the
 * QR-state and expire-time responses. The invite switch's listener is detached whenever code sets
 * the switch, so those changes send no request.
 */
package com.elnoren.mobile.main.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.SizeFormatter;
import com.elnoren.core.BaseFragment;
import com.fanzhou.util.DensityUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.ui.ActionListFragment;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.note.ui.ShareDynamicFragment;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.PetalRatioCalculator;
import com.elnoren.mobile.resource.flower.RatioData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.SubjectListFragment;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.settings.ClearCacheService;
import com.elnoren.mobile.settings.ModifyPasswordFragment;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.elnoren.mobile.settings.loader.GetSetPwdModifyResult;
import com.elnoren.mobile.settings.loader.SetPwdModifyLoader;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.widget.NewUserInfoHeaderView;
import com.elnoren.mobile.widget.SettingsItemView;
import com.fanzhou.AppConfig;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.weibo.WeiboManagerActivity;

import org.json.JSONObject;

/**
 * 用户资料
 */
public class ProfileInfoFragment extends BaseFragment implements ServiceConnection, View.OnClickListener, ClearCacheService.CacheCallback {
    public static final String APP_TAG = "fanzhou";
    public static final String MESSAGE_CENTER_READ_STATE_CHANGED_ACTION = "message_center_read_state_changed";
    public static final String FEEDBACK_READ_STATE_CHANGED_ACTION = "feedback_read_state_changed";
    /**
     * Used as a loader ID by SetPwdCallback, not as an activity request code.
     */
    public static final int REQUEST_SET_PWD = 65314;
    /**
     * Request code for PersonProfileActivity; onActivityResult acts on it only together with
     * result code 5.
     */
    public static final int REQUEST_PERSON_PROFILE = 111;
    //查询用户个人信息的loaderID
    public static final int LOADER_USER_PROFILE = 65315;
    //更新个人二维码的loaderID
    public static final int LOADER_QRCODE = 65316;
    //更新个人二维码过期时间的loaderID
    public static final int LOADER_EXPIRE_TIME = 65317;
    /**
     * Static, so the wallet URL is built once when the class loads and reused by every openWallet
     * call.
     */
    private static final String walletUrl = UrlBuilder.myPurseUrl();
    /**
     * Captured in onCreate and used for binding services, building intents, dialogs and toasts for
     * the fragment's whole lifetime.
     */
    Activity activity;
    /**
     * Stays null until the cache service connects, so onClick checks it before asking for images
     * to be cleared.
     */
    private ClearCacheService.CacheBinder clearCacheBinder;
    private LoginManager accountManager;
    /**
     * Null until the account service connects; onDestroy removes the listeners only if this was
     * set.
     */
    AccountService.AccountBinder accountListenerRegistry;
    /**
     * Reports notice and update flags to the listener installed in startUserStatusMonitor, which
     * drive the red tag.
     */
    private AppUpdateChecker userStatusMonitor;
    private FlowerManager flowerManager;

    /**
     * Both listeners are created in initLoginServices before the account service is bound, so the
     * connection handler never registers null.
     */
    LogoutCallback logoutListener;
    LoginListener loginListener;

    protected LoaderManager loaderManager;
    /**
     * 返回按钮
     */
    private Button backButton;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 用户信息头像视图
     */
    NewUserInfoHeaderView userHeaderView;
    /**
     * Turns a UserFlowerData into an array that showFlowerData reads by index 0 to 4, one entry
     * per flower row.
     */
    private PetalRatioCalculator flowerRatioCalculator;
    /**
     * 设置密码
     */
    private SettingsItemView setPwdItem;
    /**
     * 清除缓存
     */
    private SettingsItemView cleanCacheItem;
    /**
     * 意见反馈
     */
    private SettingsItemView feedbackItem;
    /**
     * These rows are filled in showFlowerData and dispatched in onClick.
     */
    private SettingsItemView mySpecialsSubItem;
    private SettingsItemView mySpecialItem;
    private SettingsItemView pvItem;
    private SettingsItemView topicItem;
    private SettingsItemView friendsItem;
    private SettingsItemView subscribeItem;
    private SettingsItemView readDurationItem;
    private SettingsItemView purseItem;
    //清除缓存文字和背景
    private View waitingView;
    /**
     * Shared by both monitor callbacks, so whichever callback arrives last decides whether it
     * shows.
     */
    ImageView redTagView;
    private UserQRCodeView qrCodeView;
    /**
     * 邀请码
     */
    private SettingsItemView inviteCodeItem;
    /**
     * 隐私设置
     */
    private SettingsItemView privacyItem;
    /**
     * 关于
     */
    private RelativeLayout aboutItem;
    //用户相关信息布局
    private LinearLayout userAboutLayout;
    /**
     * Both dialogs are built on first use and then reused, so their button handlers are attached
     * only once.
     */
    private ConfirmDialog closeQrcodeDialog;
    private ConfirmDialog retryDialog;
    //用户详细信息
    UserProfile userProfile;

    /**
     * Order matters: activity must be set before the login manager, the services and the monitor,
     * which all take it as their context.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        accountManager = LoginManager.getInstance(activity);
        loaderManager = getLoaderManager();
        initLoginServices();
        // BIND_AUTO_CREATE starts the cache service if needed; the size calculation is only kicked
        // off once onServiceConnected hands over the binder.
        activity.bindService(new Intent(activity, ClearCacheService.class), this, Context.BIND_AUTO_CREATE);
        userStatusMonitor = new AppUpdateChecker(activity);
        flowerManager = FlowerManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that getView already returns is reused instead of being inflated and wired again.
        View view = getView();
        if (view == null) {
            view = inflater.inflate(R.layout.personal_center_info, null);
            bindViews(view);
            initViews();
        }
        // A view can have only one parent, and Android throws if a child that already has one is
        // added to the container again, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // This runs on every view creation, so a logged-in user gets fresh flower and invite-code
        // data, loaded without the retry dialog.
        if (accountManager.isLoggedIn()) {
            //登录更新用户信息
            checkFlowerAndLoad();
            //查询、更新用户邀请码
            loadUserQrcode(false);
        } else {
            //未登录隐藏登陆项
            hideLoginOnlyItems();
        }
        // A fresh listener is installed and a check is started each time the view is created.
        startUserStatusMonitor();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so edits made on the profile screen show up when the user
        // comes back.
        userHeaderView.setUserInfo(accountManager.getUserInfo());
    }


    private void bindViews(View view) {
        // The IDs come from three different R classes, because the title bar and loading widgets
        // belong to other modules.
        backButton = (Button) findView(view, com.fanzhou.core.R.id.btnLeft);
        titleView = (TextView) findView(view, io.vov.vitamio.R.id.tvTitle);
        userHeaderView = (NewUserInfoHeaderView) findView(view, R.id.userHeaderView);
        cleanCacheItem = (SettingsItemView) findView(view, R.id.sivCleanCache);
        aboutItem = (RelativeLayout) findView(view, R.id.sivAbout);
        waitingView = findView(view, R.id.vWaiting);
        privacyItem = (SettingsItemView) findView(view, R.id.siPersonalPrivacy);
        setPwdItem = (SettingsItemView) findView(view, R.id.siSetPwd);
        redTagView = (ImageView) findView(view, R.id.ivRedTag);
        inviteCodeItem = (SettingsItemView) findView(view, R.id.siInvistCode);
        qrCodeView = (UserQRCodeView) findView(view, R.id.qrCodeView);
        feedbackItem = (SettingsItemView) findView(view, R.id.sivFeedback);
        userAboutLayout = (LinearLayout) findView(view, R.id.llUserAbout);
        purseItem = (SettingsItemView) findView(view, R.id.siMyPurse);
    }

    private void initViews() {
        // The invite switch starts off and the QR view hidden. No change listener is attached
        // here; bindSwitchListener only runs after a profile result or a silent switch change.
        backButton.setOnClickListener(this);
        userHeaderView.setOnClickListener(this);
        titleView.setText(R.string.user_info);

        cleanCacheItem.setTitle(R.string.setting_cleanCache);
        cleanCacheItem.setOnClickListener(this);
        cleanCacheItem.setRightArrowVisibility(View.GONE);

        setupItem(privacyItem, 0, R.string.personcenter_personalPrivacy);
        setupItem(setPwdItem, 0, R.string.setting_setPwd);
        aboutItem.setOnClickListener(this);
        //关于界面
        //邀请码
        setupItem(inviteCodeItem, 0, R.string.pcenter_invite_code);
        //设置打开按钮为可见
        inviteCodeItem.setSwitchVisibility(View.VISIBLE);
        //设置打开按钮为关闭状态
        inviteCodeItem.setSwitchChecked(false);
        //设置邀请码二维码不显示，并绑定点击事件
        qrCodeView.setVisibility(View.GONE);
        // The QR view asks for the shared waiting overlay when it starts work. It then hands the
        // chosen expire time to updateExpireTime, whose callback hides the overlay again.
        qrCodeView.setOnViewClickListener(new UserQRCodeView.OnViewClickListener() {
            @Override
            public void onShowLoader() {
                waitingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHideLoader(long expireTime) {
                updateExpireTime(expireTime);
            }

        });
        setupItem(feedbackItem, 0, R.string.setting_feedback);
        setupItem(purseItem, 0, R.string.setting_myPurse);
        setDivideLinesVisible();

    }

    //未登录隐藏登陆项
    private void hideLoginOnlyItems() {
        // Hides the rows that need an account, plus the block that holds the user-related rows.
        setLoggedInVisibility(View.GONE);
        userAboutLayout.setVisibility(View.GONE);
    }

    //绑定切换监听
    private void bindSwitchListener() {
        // Maps the switch state to the server flag used by handleSwitchChange: checked is 1 and
        // unchecked is 0.
        inviteCodeItem.setSwitchCheckChangedListener(new SettingsItemView.SwitchCheckChangedListener() {
            @Override
            public void onChanged(boolean isChecked) {
                int status = isChecked ? 1 : 0;
                handleSwitchChange(status);
            }
        });
    }

    //设置切换按钮显示状态，清除监听事件后绑定此监听事件
    private void setSwitchCheckedSilently(boolean isChecked) {
        // The listener is removed, the state set, and the listener reattached. Setting the state
        // therefore fires no handleSwitchChange, so no request or close-confirmation dialog is
        // triggered.
        inviteCodeItem.setSwitchCheckChangedListener(null);
        inviteCodeItem.setSwitchChecked(isChecked);
        bindSwitchListener();
    }

    //设置动作点击事件
    private void setupItem(SettingsItemView item, int iconId, int titleId) {
        // An iconId of 0 means no icon. Otherwise the drawable gets bounds at its minimum size,
        // which a drawable needs before it can be drawn.
        if (iconId != 0) {
            Drawable icon = getResources().getDrawable(iconId);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            item.setIcon(icon);
        }
        item.setTitle(titleId);
        item.setOnClickListener(this);
        // Every row set up here gets this fragment as its click listener, so onClick must handle
        // it by identity.
        item.setRightArrowVisibility(View.VISIBLE);
    }

    private void setDivideLinesVisible() {
        // Shows the divider under each listed row; the purse row is not included.
        inviteCodeItem.setDivideLineVisibility(View.VISIBLE);
        privacyItem.setDivideLineVisibility(View.VISIBLE);
        setPwdItem.setDivideLineVisibility(View.VISIBLE);
        feedbackItem.setDivideLineVisibility(View.VISIBLE);
        cleanCacheItem.setDivideLineVisibility(View.VISIBLE);
    }

    private void setupFlowerItem(SettingsItemView item, int iconId, int titleId, float maxFlower) {
        if (iconId != 0) {
            // iconId 0 skips the icon; otherwise the view receives both the icon and the maxFlower
            // value.
            item.setFlowerIcon(iconId, maxFlower);
        }
        item.setTitle(titleId);
        item.setOnClickListener(this);
        item.setRightArrowVisibility(View.VISIBLE);
    }

    private void showFlowerData(UserFlowerData data) {
        // Null data leaves every row as it was.
        if (data != null) {
            // The 18dp right padding is converted to pixels for the current screen density.
            int padding = DensityUtils.dp2px(activity, 18.0f);
            mySpecialItem.setRightTitle("" + data.getMySpecialCount());
            mySpecialItem.setRightTitlePadding(0, 0, padding, 0);

            mySpecialsSubItem.setRightTitle("" + data.getMySpecialsSubCount());

            // The five entries follow row order: page views, topics, friends, subscriptions and
            // read duration. If the calculator returns null, only the two special rows get their
            // text, and no counts are made visible.
            RatioData[] ratioDatas = flowerRatioCalculator.calculate(data);
            if (ratioDatas != null) {
                int iconId = getFlowerDrawable(ratioDatas[0].getStage());
                pvItem.setFlowerIcon(iconId, 0);
                pvItem.setRightTitle("" + data.getPv());
                pvItem.setRightTitlePadding(0, 0, padding, 0);

                iconId = getFlowerDrawable(ratioDatas[1].getStage());
                // The maxFlower value grows per row: 6*12 = 72 for topics, then 144, 216 and 288
                // for friends, subscriptions and reading.
                topicItem.setFlowerIcon(iconId, 6 * 12f);
                topicItem.setRightTitle("" + data.getNote_topic_count());
                topicItem.setRightTitlePadding(0, 0, padding, 0);

                iconId = getFlowerDrawable(ratioDatas[2].getStage());
                friendsItem.setFlowerIcon(iconId, 72f * 2);
                friendsItem.setRightTitle("" + data.getFriendsCount());
                friendsItem.setRightTitlePadding(0, 0, padding, 0);

                iconId = getFlowerDrawable(ratioDatas[3].getStage());
                subscribeItem.setFlowerIcon(iconId, 72f * 3);
                subscribeItem.setRightTitle("" + data.getSubCount());
                subscribeItem.setRightTitlePadding(0, 0, padding, 0);

                iconId = getFlowerDrawable(ratioDatas[4].getStage());
                readDurationItem.setFlowerIcon(iconId, 72f * 4);
                // The duration is split into hours and minutes using 60 per hour, as the labels
                // below show.
                int readHour = data.getReadDuration()/60;
                int readMinute = data.getReadDuration()%60;
                String hourText = "";
                // Worked cases: 0 or less shows "0"; 45 shows "45分钟"; 120 shows "2小时"; 125 shows
                // "2小时5分钟".
                if( data.getReadDuration() <= 0){
                    hourText += "0";
                }else if(readHour <1){
                    hourText += readMinute + "分钟";
                }else{
                    hourText += readHour + "小时";
                    if(readMinute > 0){
                        hourText += readMinute + "分钟";
                    }
                }
                readDurationItem.setRightTitle(""+hourText);
                readDurationItem.setRightTitlePadding(0, 0, padding, 0);

                mySpecialsSubItem.setRightTitleVisibility(View.VISIBLE);
                mySpecialItem.setRightTitleVisibility(View.VISIBLE);
                pvItem.setRightTitleVisibility(View.VISIBLE);
                topicItem.setRightTitleVisibility(View.VISIBLE);
                friendsItem.setRightTitleVisibility(View.VISIBLE);
                subscribeItem.setRightTitleVisibility(View.VISIBLE);
                readDurationItem.setRightTitleVisibility(View.VISIBLE);
            }
        }
    }

    //根据花朵阶段选择图标，未知阶段使用第一阶段图标
    private int getFlowerDrawable(int stage) {
        // Stages 1 to 6, and any value outside 1 to 9, get the first icon. Stages 7, 8 and 9 get
        // the second, third and fourth icons.
        int iconId = R.drawable.dialog_user_flower_first;
        if (stage <= 6 && stage > 0) {
            iconId = R.drawable.dialog_user_flower_first;
        } else if (stage == 7) {
            iconId = R.drawable.dialog_user_flower_second;
        } else if (stage == 8) {
            iconId = R.drawable.dialog_user_flower_third;
        } else if (stage == 9) {
            iconId = R.drawable.dialog_user_flower_forth;
        }
        return iconId;
    }

    private void startUserStatusMonitor() {
        // onNoticeArrive and onUpdateArrive drive the same red tag. A false from one callback
        // hides a tag that the other just showed. The null check guards a callback that arrives
        // before the views are bound.
        userStatusMonitor.setListener(new AppUpdateChecker.UserStatusListener() {
            @Override
            public void onNoticeArrive(boolean hasNotice) {
                if (redTagView != null) {
                    redTagView.setVisibility(hasNotice ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onUpdateArrive(boolean hasUpdate) {
                if (redTagView != null) {
                    redTagView.setVisibility(hasUpdate ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Called after setListener so the result of this check reaches the listener just
        // installed.
        userStatusMonitor.checkForUpdate();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. Cache clearing only happens once the binder has
        // connected, and the privacy and password rows first send a logged-out user to login.
        if (v.equals(backButton)) {
            activity.onBackPressed();
        } else if (v.equals(userHeaderView)) {
            openPersonProfile();
        } else if (v.equals(aboutItem)) {
            openVersionUpgrade();
        } else if (v.equals(feedbackItem)) {
            openFeedback();
        } else if (v.equals(cleanCacheItem)) {
            if (clearCacheBinder != null) {
                clearCacheBinder.clearImages();
            }
        } else if (v.equals(privacyItem)) {
            if (!checkLoginAndRedirect()) {
                openPersonalPrivacy();
            }
        } else if (v.equals(setPwdItem)) {
            if (!checkLoginAndRedirect()) {
                openSetPwd();
            }
        } else if (v.equals(mySpecialItem)) {
            openMyFriends();
        } else if (v.equals(pvItem)) {
            openMyDynamic();
        } else if (v.equals(topicItem)) {
            openMyNotes();
        } else if (v.equals(friendsItem)) {

        } else if (v.equals(subscribeItem)) {
            openMyResources();
        } else if (v.equals(readDurationItem)) {
            openWebGuide();
        } else if (v.equals(purseItem)) {
            openWallet();
        }
    }

    final boolean checkLoginAndRedirect() {
        // Returns true when it has started the login screen; callers go on only when it returns
        // false. The login state is read fresh from LoginManager on every call.
        boolean redirect = false;
        boolean logged = LoginManager.getInstance(activity).isLoggedIn();
        if (!logged) {
            Intent intent = new Intent();
            intent.putExtra("animType", 2);
            intent.setAction(AppConfig.ACTION_LOGIN);
            activity.startActivity(intent);
            redirect = true;
        }
        return redirect;
    }

    private void openModifySettings(int modify) {
        // Hosts a fragment inside ContainerFragmentActivity. The fragment class name goes under
        // "class" and the mode under "modify", inside the "data" bundle.
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", ModifyPasswordFragment.class.getName());
        Bundle data = new Bundle();
        data.putInt("modify", modify);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private void openPersonalPrivacy() {
        Intent intent = new Intent(activity, PersonalPrivacySetActivity.class);
        activity.startActivity(intent);
    }

    private void openVersionUpgrade() {
        startActivity(new Intent(activity, VersionUpgradActivity.class));
        // The transition is applied right after startActivity, which is where Android expects
        // overridePendingTransition to be called.
        activity.overridePendingTransition(io.vov.vitamio.R.anim.slide_in_right, io.vov.vitamio.R.anim.scale_out_left);
    }

    private void openWeiboManager() {
        Intent intent = new Intent(activity, WeiboManagerActivity.class);
        intent.putExtra("from", "SettingActivity");
        activity.startActivity(intent);
        activity.overridePendingTransition(io.vov.vitamio.R.anim.slide_in_right, io.vov.vitamio.R.anim.scale_out_left);
        // The opening is reported to AppUtils after the transition is set.
        AppUtils.onWeiboManagerOpened(activity);
    }

    private void openPersonProfile() {
        Intent intent = new Intent();
        // animType is set before the login check, but the intent is only started when the user is
        // already logged in.
        intent.putExtra("animType", 2);
        if (!checkLoginAndRedirect()) {
            intent.setClass(activity, PersonProfileActivity.class);
            intent.putExtra("uid", accountManager.getUserInfo().getId());
            intent.putExtra("canEdit", true);
            // The result comes back with REQUEST_PERSON_PROFILE, which onActivityResult checks for
            // result code 5.
            getActivity().startActivityForResult(intent, REQUEST_PERSON_PROFILE);
        }
    }

    private void openFeedback() {
        if (!checkLoginAndRedirect()) {
            // Fixed group identifiers handed to GroupDetailLauncher; they are used only after the
            // login check passes.
            String cpi = "107073";
            String enc = "364e3bb7373846328c674e4a389ea927";
            GroupDetailLauncher.open(getActivity(), cpi, enc, null);
        }
    }

    private void openMyDynamic() {
        // This and the next three openers all take the current user's id from accountManager. Each
        // passes it under the key its target fragment reads ("uid", "fuid" or "hisUid").
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", ActionListFragment.class.getName());
        Bundle data = new Bundle();
        data.putBoolean("isShowTitle", true);
        data.putString("uid", accountManager.getUserInfo().getId());
        data.putString("title", "我的动态");
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private void openMyNotes() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", ShareDynamicFragment.class.getName());
        Bundle data = new Bundle();
        data.putString("fuid", accountManager.getUserInfo().getId());
        data.putString("title", "我的笔记");
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private void openMyResources() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubjectListFragment.class.getName());
        Bundle data = new Bundle();
        UserInfo userInfo = accountManager.getUserInfo();
        data.putString("uid", userInfo.getId());
        data.putString("name", userInfo.getRealName());
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private void openWebGuide() {
        // The rank list is opened in the web viewer, with a single-space title and useClientTool
        // set to 1.
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        String webguide = UrlBuilder.rankListUrl();
        intent.putExtra("url", webguide);
        intent.putExtra("useClientTool", 1);
        intent.putExtra("title", " ");
        activity.startActivity(intent);
    }

    private void openWallet() {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        // Settings are carried in a WebViewerParams extra rather than in separate extras. The
        // second setUseClientTool call overrides the first, so the final value is 1.
        params.setUseClientTool(0);
        params.setUrl(walletUrl);
        params.setTitle("我的钱包");
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    private void openMyFriends() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());
        Bundle data = new Bundle();
        data.putString("hisUid", accountManager.getUserInfo().getId());
        data.putString("titleNamed", "我");
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    private void openSetPwd() {
        // Mode 1 is the only mode this fragment opens directly; SetPwdCallback passes the server's
        // result code as the mode instead.
        openModifySettings(1);
    }

    @Override
    public void onBusy() {
    }

    @Override
    public void onSizesReady(ClearCacheData data) {
        // Null data leaves the row without a size; otherwise the formatted total appears on the
        // right.
        if (data != null) {
            cleanCacheItem.setRightTitle("" + SizeFormatter.format(data.getTotalSize()));
            cleanCacheItem.setRightTitleVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClearStart() {
        // The waiting overlay is shared with the loaders, so its text is set to the cleaning
        // message before it is shown.
        rebuildLoadingText(R.string.personcenter_clean);
        waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearFinish() {
        // Hides the overlay and confirms with a toast once the service reports that clearing has
        // ended.
        waitingView.setVisibility(View.GONE);
        ToastUtils.showText(activity, getString(R.string.persioninfo_clearfinish));
    }

    @Override
    public void onProgress(int percentage) {
    }

    private void rebuildLoadingText(int textId) {
        // Looks up the loading label inside the shared overlay so each user of the overlay can set
        // its own text.
        TextView loadingView = (TextView) waitingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        loadingView.setText(textId);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The callback is set before startCalculation so the size result, and later clear events,
        // reach this fragment.
        clearCacheBinder = (ClearCacheService.CacheBinder) service;
        clearCacheBinder.setCallback(this);
        clearCacheBinder.startCalculation();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private void initLoginServices() {
        // The listeners are built before bindService so they exist when serviceConnection
        // registers them.
        loginListener = new LoginListener();
        logoutListener = new LogoutCallback();
        Intent intent = new Intent(activity, AccountService.class);
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Kept separate from the fragment's own ServiceConnection because the fragment already acts as
     * the connection for the cache service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accountListenerRegistry = (AccountService.AccountBinder) service;
            accountListenerRegistry.addLoginListener(loginListener);
            accountListenerRegistry.addLogoutListener(logoutListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void checkFlowerAndLoad() {
        // Makes sure FlowerManager has its data before the per-user flower request is sent. If it
        // is not loaded yet, the request waits for onManagerReady.
        if (flowerManager.isLoaded(activity)) {
            loadFlowerData();
        } else {
            flowerManager.load(activity, new FlowerManager.CallBack() {
                @Override
                public void onManagerReady() {
                    loadFlowerData();
                }
            });
        }
    }

    final void loadFlowerData() {
        UserInfo userInfo = accountManager.getUserInfo();
        // Guests and missing users get no flower request. The user id is passed twice, apparently
        // once as the requester and once as the user being viewed.
        if (userInfo == null || accountManager.isGuest()) {
            return;
        }
        flowerManager.loadUserFlower(activity,loaderManager,userInfo.getId(),userInfo.getId(),"",new NoticeReplyAdapter(this));
    }

    class LoginListener implements AccountListener {

        private LoginListener() {
        }

        @Override
        public void onLoginStart() {

        }

        @Override
        public void onLoginSuccess(UnitInfo unitInfo, UserInfo userInfo) {
            //登录成功，修改用户相关信息
            userHeaderView.setUserInfo(accountManager.getUserInfo());
            checkFlowerAndLoad();
            //加载用户邀请码
            loadUserQrcode(false);
            if (userAboutLayout.getVisibility() == View.GONE) {
                userAboutLayout.setVisibility(View.VISIBLE);
            }
            setLoggedInVisibility(View.VISIBLE);
        }

        @Override
        public void onLoginFailed(LoginErrorInfo errorInfo) {

        }
    }

    class LogoutCallback implements com.elnoren.mobile.login.ui.LogoutListener {

        private LogoutCallback() {
        }

        @Override
        public void onLogout() {
            //退出登录后修改用户列表信息
            userHeaderView.setUserInfo(accountManager.getUserInfo());
            userHeaderView.setFlowerData(null);
            //登陆后操作项隐藏
            userAboutLayout.setVisibility(View.GONE);
            //并重置为未登录状态
            setSwitchCheckedSilently(false);
            qrCodeView.setVisibility(View.GONE);
            setLoggedInVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets the monitor's updating flag while the view is gone; startUserStatusMonitor installs
        // a new listener when a view is created again.
        userStatusMonitor.setUpdating(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bindings made in onCreate are released here. The listeners are removed from the
        // account binder first, and only if that service had connected.
        activity.unbindService(this);
        if (accountListenerRegistry != null) {
            accountListenerRegistry.removeLoginListener(loginListener);
            accountListenerRegistry.removeLogoutListener(logoutListener);
        }
        activity.unbindService(serviceConnection);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 from the profile screen starts the login action and then leaves this
        // screen.
        if (requestCode == REQUEST_PERSON_PROFILE && resultCode == 5) {
            Intent intent = new Intent();
            intent.setAction(AppConfig.ACTION_LOGIN);
            activity.startActivity(intent);
            activity.onBackPressed();
        }
    }

    private void setLoggedInVisibility(int visibility) {
        inviteCodeItem.setVisibility(visibility);
        privacyItem.setVisibility(visibility);
        setPwdItem.setVisibility(visibility);
        cleanCacheItem.setVisibility(visibility);
        // The purse row follows the logged-in state only when AppConfig.SHOW_PURSE is set;
        // otherwise it stays hidden.
        if (AppConfig.SHOW_PURSE) {
            purseItem.setVisibility(visibility);
        } else {
            purseItem.setVisibility(View.GONE);
        }
    }

    private class SetPwdCallback implements LoaderManager.LoaderCallbacks<GetSetPwdModifyResult> {

        @Override
        public Loader<GetSetPwdModifyResult> onCreateLoader(int id, Bundle args) {
            // Creates a loader only for REQUEST_SET_PWD; any other ID returns null.
            switch (id) {
                case REQUEST_SET_PWD:
                    return new SetPwdModifyLoader(activity, args, false);
                default:
                    break;
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<GetSetPwdModifyResult> loader, GetSetPwdModifyResult data) {
            handleSetPwdResult(loader, data);
        }

        public void handleSetPwdResult(Loader<GetSetPwdModifyResult> loader, GetSetPwdModifyResult data) {
            // Destroyed first so a later initLoader with this ID builds a new loader. Otherwise
            // LoaderManager would reuse the existing one and redeliver its old result.
            loaderManager.destroyLoader(REQUEST_SET_PWD);
            // Results 2 and -1 count as failures. Any other value opens ModifyPasswordFragment
            // with that value as the mode. A failure's toast falls back from mes to errorMsg, and
            // then to a generic text.
            if (data.getResult() != 2 && data.getResult() != -1) {
                openModifySettings(data.getResult());
            } else {
                String msg = data.getMes();
                if (StringUtils.isEmpty(msg)) {
                    msg = data.getErrorMsg();
                    if (StringUtils.isEmpty(msg)) {
                        msg = "加载失败";
                    }
                }
                ToastUtils.showText(activity, msg);
            }
            waitingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<GetSetPwdModifyResult> loader) {

        }
    }

    //加载用户信息
    private void loadUserQrcode(boolean showErrorDialog) {
        //加载时销毁当前DataLoader
        loaderManager.destroyLoader(LOADER_USER_PROFILE);
        // The previous profile loader was destroyed just above so a new request is really sent.
        // Guests and missing users are skipped. showErrorDialog is false for automatic loads and
        // true for retries from the dialog.
        final UserInfo userInfo = accountManager.getUserInfo();
        if (userInfo != null && !accountManager.isGuest()) {
            String apiUrl = UrlBuilder.getUserVersionUrl(userInfo.getId(), userInfo.getId());
            Bundle args = new Bundle();
            args.putString("url", apiUrl);
            //请求userProfile信息
            loaderManager.initLoader(LOADER_USER_PROFILE, args, new UserProfileCallback(showErrorDialog));
        }
    }

    //查询用户信息重试窗口
    final void showInviteCodeErrorDialog() {
        // Built once. Retry reloads with the error dialog enabled, so a further failure shows it
        // again. Cancel resets the switch to off silently, without a request.
        if (retryDialog == null) {
            retryDialog = new ConfirmDialog(activity);
            retryDialog.setMessage("抱歉\n个人邀请码信息获取失败");
            retryDialog.setCancelable(false);
            retryDialog.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadUserQrcode(true);
                }
            });
            retryDialog.setNegativeButton(getString(R.string.dialog_btn_add_group_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setSwitchCheckedSilently(false);
                    retryDialog.dismiss();
                }
            });
        }
        // Skips show while the dialog is already visible, so repeated failures do not stack
        // dialogs.
        if (retryDialog != null && !retryDialog.isShowing()) {
            retryDialog.show();
        }
    }

    /**
     * 用户信息查询loader
     */
    private class UserProfileCallback implements LoaderManager.LoaderCallbacks<TMsg<UserProfile>> {
        /**
         * Decides whether a failed result opens the retry dialog; only loads started from that
         * dialog set it.
         */
        private boolean showErrorDialog;

        public UserProfileCallback(boolean showErrorDialog) {
            this.showErrorDialog = showErrorDialog;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> data) {
            handleUserProfileResult(loader, data);
        }

        @Override
        public Loader<TMsg<UserProfile>> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_USER_PROFILE:
                    // Parses the response into a TMsg holding a UserProfile; other IDs get no
                    // loader.
                    return new MsgLoader<>(activity, args, UserProfile.class, false);
                default:
                    break;
            }
            return null;
        }

        public void handleUserProfileResult(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> data) {
            loaderManager.destroyLoader(LOADER_USER_PROFILE);
            // The listener is detached before the switch is set to the server's value and
            // reattached at the end on every path. The switch therefore mirrors the server without
            // sending anything back.
            inviteCodeItem.setSwitchCheckChangedListener(null);
            // Result 1 is success. A null profile leaves userProfile and the switch as they were.
            if (data.getResult() == 1) {
                UserProfile profile = data.getMsg();
                if (profile != null) {
                    userProfile = profile;
                    // showQrcode 1 means the user shares the code: the QR view is filled from the
                    // profile and shown, and the switch is turned on.
                    if (profile.getShowQrcode() == 1) {
                        //用户设置分享邀请码时
                        qrCodeView.settingQrcodeView(profile);
                        inviteCodeItem.setSwitchChecked(true);
                        qrCodeView.setVisibility(View.VISIBLE);
                    } else {
                        inviteCodeItem.setSwitchChecked(false);
                        qrCodeView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Automatic loads fail silently; only retries show the dialog again.
                if (this.showErrorDialog) {
                    //重试失败后显示
                    showInviteCodeErrorDialog();
                }
            }
            bindSwitchListener();
        }

        @Override
        public void onLoaderReset(Loader<TMsg<UserProfile>> loader) {

        }
    }

    //处理邀请码开关
    private void handleSwitchChange(int showQrcode) {
        // Turning the switch on sends the request at once. Turning it off first asks for
        // confirmation, because closing invalidates the code. Cancelling puts the switch back to
        // on silently.
        if (showQrcode == 1) {
            //更新二维码
            loadQrcode(1);
        } else {
            if (closeQrcodeDialog == null) {
                closeQrcodeDialog = new ConfirmDialog(activity);
                closeQrcodeDialog.setMessage("关闭开关\n\n二维码和邀请码都会失效\n且不可恢复");
                closeQrcodeDialog.setCancelable(false);
                closeQrcodeDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeQrcodeDialog.dismiss();
                        loadQrcode(0);
                    }
                });
                closeQrcodeDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeQrcodeDialog.dismiss();
                        setSwitchCheckedSilently(true);
                    }
                });
            }
            // Prevents a second show while the confirmation is already on screen.
            if (closeQrcodeDialog != null && !closeQrcodeDialog.isShowing()) {
                closeQrcodeDialog.show();
            }
        }
    }

    //更改二维码显示状态
    private void loadQrcode(int showQrcode) {
        // The old QR loader is destroyed so this call always sends a fresh request. The overlay is
        // shown only when a request is actually started.
        loaderManager.destroyLoader(LOADER_QRCODE);
        final UserInfo userInfo = accountManager.getUserInfo();
        if (userInfo != null && !accountManager.isGuest()) {
            waitingView.setVisibility(View.VISIBLE);
            final String apiUrl = UrlBuilder.updateAuthUserShowQrcodeUrl(userInfo.getId(), showQrcode);
            Bundle args = new Bundle();
            args.putString("apiUrl", apiUrl);
            loaderManager.initLoader(LOADER_QRCODE, args, new QrcodeCallback());
        }
    }

    //二维码显示状态修改后加载loader
    private class QrcodeCallback implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleQrcodeResult(loader, data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Builds a DataLoader for any ID, since this callback is only registered under
            // LOADER_QRCODE.
            return new DataLoader(activity, args);
        }

        public void handleQrcodeResult(Loader<Result> loader, Result data) {
            // The overlay is hidden before the response is parsed, so it also goes away on error
            // paths.
            loaderManager.destroyLoader(LOADER_QRCODE);
            waitingView.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(data.getRawData())) {
                try {
                    JSONObject json = new JSONObject(data.getRawData());
                    String msg;
                    // On success the new showQrcode value is stored. The invite code and expire
                    // time are read only when it is 1. For example, turning the switch off stores
                    // 0 and hides the QR view.
                    if (json.optInt("result") == 1) {
                        msg = json.optString("msg");
                        JSONObject data0 = json.optJSONObject("data");
                        // Relies on userProfile having been set by an earlier successful profile
                        // load.
                        userProfile.setShowQrcode(data0.optInt("showQrcode"));
                        if (userProfile.getShowQrcode() == 1) {
                            userProfile.setInviteCode(data0.optString("inviteCode"));
                            userProfile.setExpireTime(data0.optLong("expireTime"));
                        }
                        if (userProfile.getShowQrcode() == 1) {
                            //分享邀请码时
                            qrCodeView.settingQrcodeView(userProfile);
                            qrCodeView.setVisibility(View.VISIBLE);
                        } else {
                            qrCodeView.setVisibility(View.GONE);
                        }
                    } else {
                        //更新失败时，由于之前已经修改按钮显示状态，修改为收到返回结果时的按钮显示状态
                        msg = json.optString("errorMsg");
                        // The switch was flipped by the user before the request, so it is reset to
                        // the last known server state. Example: switching on, then a server error
                        // with showQrcode still 0, puts the switch back off.
                        setSwitchCheckedSilently(userProfile != null && userProfile.getShowQrcode() == 1);
                    }
                    // The toast shows the server's msg on success and its errorMsg on failure.
                    ToastUtils.showText(activity, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    //更新失败时，由于之前已经修改按钮显示状态，修改为收到返回结果时的按钮显示状态
                    setSwitchCheckedSilently(userProfile != null && userProfile.getShowQrcode() == 1);
                }
            } else {
                //更新失败时，由于之前已经修改按钮显示状态，修改为收到返回结果时的按钮显示状态
                setSwitchCheckedSilently(userProfile != null && userProfile.getShowQrcode() == 1);
                String msg = data.getMessage();
                ToastUtils.showLongText(activity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    //更改二维码有效期
    private void updateExpireTime(long newTime) {
        // Any pending expire-time request is dropped before a new one starts. Guests and missing
        // users get neither the request nor the overlay.
        loaderManager.destroyLoader(LOADER_EXPIRE_TIME);
        final UserInfo userInfo = accountManager.getUserInfo();
        if (userInfo != null && !accountManager.isGuest()) {
            waitingView.setVisibility(View.VISIBLE);
            String apiUrl = UrlBuilder.updateAuthUserExpireUrl(userInfo.getId(), newTime);
            Bundle args = new Bundle();
            args.putString("url", apiUrl);
            // The requested time travels in the callback, because the response only carries a
            // message.
            loaderManager.initLoader(LOADER_EXPIRE_TIME, args, new ExpireTimeCallback(newTime));
        }
    }

    //修改二维码显示时间loader
    private class ExpireTimeCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        /**
         * The time that was requested; it is applied locally only once the server confirms.
         */
        private long expireTime;

        public ExpireTimeCallback(long expireTime) {
            this.expireTime = expireTime;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            handleExpireTimeResult(loader, data);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // Builds the loader for any ID, since this callback is only registered under
            // LOADER_EXPIRE_TIME.
            return new DepDataLoader<>(activity, args, String.class, false);
        }

        public void handleExpireTimeResult(Loader<TData<String>> loader, TData<String> data) {
            // The overlay is hidden first, so it goes away even when data is null, in which case
            // nothing else changes.
            loaderManager.destroyLoader(LOADER_EXPIRE_TIME);
            waitingView.setVisibility(View.GONE);
            if (data != null) {
                // Result 1 stores the requested time in both userProfile and the QR view.
                // Otherwise the old time stays, and a toast shows the server's message or a
                // fallback text.
                if (data.getResult() == 1) {
                    userProfile.setExpireTime(expireTime);
                    qrCodeView.setExpireTime(expireTime);
                    String msg = data.getMsg();
                    if (StringUtils.isEmpty(msg)) {
                        msg = "过期时间修改成功了";
                    }
                    ToastUtils.showText(activity, msg);
                } else {
                    String msg = data.getErrorMsg();
                    if (StringUtils.isEmpty(msg)) {
                        msg = "过期时间修改失败了";
                    }
                    ToastUtils.showText(activity, msg);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }
    }
}
