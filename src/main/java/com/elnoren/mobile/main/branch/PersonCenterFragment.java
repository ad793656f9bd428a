/*
 * Runs the user's profile screen. It shows the name, avatar and flower statistics, routes row taps
 * to settings, wallet, cache cleaning, upgrade and help screens, and manages the invite QR code
 * switch. onAttach binds the account and cache services, whose connection classes store binders on
 * this fragment and register its listeners. onActivityCreated loads the profile and flower data
 * when the user is logged in, and onDetach removes the listeners and unbinds. Profile and QR
 * requests go through the LoaderManager under fixed ids, and each loader is destroyed before it
 * starts and after its result.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginErrorInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountListener;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.QrCodeDialog;
import com.elnoren.mobile.main.WalletLauncher;
import com.elnoren.mobile.main.ui.AppUpdateChecker;
import com.elnoren.mobile.main.ui.ClearCacheActivity;
import com.elnoren.mobile.main.ui.PersonalPrivacySetActivity;
import com.elnoren.mobile.main.ui.UserQRCodeView;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.IFlowerInitCallback;
import com.elnoren.mobile.resource.flower.IFlowerloadCallback;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.settings.ClearCacheService;
import com.elnoren.mobile.settings.ModifyPasswordFragment;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.AppConfig;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Loader ids for the profile and QR requests. Each loader is destroyed before initLoader, so a
     * new request does not get back an earlier finished result.
     */
    public static final int LOADER_USER_PROFILE = 65315;
    public static final int LOADER_QR_CODE = 65316;
    /**
     * Request code used when opening PersonProfileActivity for result.
     */
    public static final int REQUEST_PERSON_PROFILE = 65344;
    /**
     * Host activity saved in onAttach and used for intents, dialogs, toasts and service binding.
     */
    Activity activity;
    private Button leftButton, rightButton;
    private TextView titleView;
    private View userInfoLayout;
    private CircleImageView avatarView;
    private TextView nameView;
    private StatisUserDataView statisView;
    private View aboutMeLayout;
    private View purseLayout;
    private View unusedRow;
    private View privacyLayout, setPwdLayout, cleanCacheLayout, versionLayout;
    /**
     * Package-private so ClearCacheCallback can write the computed cache size into it.
     */
    TextView cleanDataView;
    private View settingLayout;
    private View feedbackLayout;
    /**
     * Shown or hidden by RedTagListener when the update check reports back.
     */
    ImageView redTagView;
    private LoginManager loginManager;
    private FlowerManager flowerManager;

    /**
     * Latest profile from the profile loader; it is null until a load succeeds. QrSwitchListener
     * checks it before any QR toggle, and the QR dialog and profile screen receive it.
     */
    UserProfile userProfile;
    private QrCodeDialog qrCodeDialog;
    private ImageView qrCodeButton;
    private ConfirmDialog disableQrDialog;
    private ConfirmDialog reloadDialog;
    private AppUpdateChecker updateManager;
    /**
     * Overlay shown during QR updates and cache clearing; ClearCacheCallback also sets its message
     * text.
     */
    View loadingView;

    protected LoaderManager loaderManager;
    /**
     * Set by AccountServiceConnection once bound and null before that, which is why onDetach
     * checks it before removing the listeners.
     */
    AccountService.AccountBinder accountBinder;
    /**
     * Created in bindAccountService before binding, because the connection registers these exact
     * instances and onDetach removes the same ones.
     */
    AccountStateListener accountStateListener;
    LoginStateListener loginStateListener;
    private Switch qrSwitch;
    private UserQRCodeView qrCodeView;

    /**
     * Set by ClearCacheServiceConnection. Until then the cache row tap skips clearImages but still
     * opens the cache screen.
     */
    ClearCacheService.CacheBinder clearCacheBinder;

    /**
     * Connections are built once per fragment, so unbinding in onDetach acts on the same
     * connection that onAttach bound.
     */
    private ServiceConnection accountConnection = new AccountServiceConnection(this);

    /**
     * Paired with clearCacheCallback: the connection attaches that callback to the binder, and
     * onDetach clears it to null before unbinding.
     */
    private ServiceConnection clearCacheConnection = new ClearCacheServiceConnection(this);
    ClearCacheService.CacheCallback clearCacheCallback = new ClearCacheCallback(this);

    /**
     * The activity and loader manager are stored before bindAccountService, which needs the
     * activity. The update checker and flower manager created here are used later by
     * onActivityCreated and onDestroyView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loginManager = LoginManager.getInstance(this.activity);
        loaderManager = getLoaderManager();
        bindAccountService();
        updateManager = new AppUpdateChecker(this.activity);
        flowerManager = FlowerManager.getInstance();
    }


    /**
     * Both services are bound with BIND_AUTO_CREATE, so each is created if needed; binders arrive
     * later through the two connection objects.
     */
    private void bindAccountService() {
        accountStateListener = new AccountStateListener();
        loginStateListener = new LoginStateListener();
        Intent service = new Intent(activity, AccountService.class);
        activity.bindService(service, accountConnection, Context.BIND_AUTO_CREATE);
        activity.bindService(new Intent(activity, ClearCacheService.class), clearCacheConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * Called from the flower loader callback. The puid is set on the user info first because
     * bindData receives it. A bindData result of 0 hides the statistics view; any other value
     * shows it.
     */
    public void refreshFlowerData(UserFlowerData userFlowerData) {

        UserInfo userInfo = loginManager.getUserInfo();
        userInfo.setPuid(AvatarUrlBuilder.getPuid(activity));
        if (statisView.bindData(userFlowerData, userInfo) == 0) {
            statisView.setVisibility(View.GONE);
        } else {
            statisView.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personcenter_layout, null);
        initViews(view);
        return view;
    }

    /**
     * Refreshes the name and avatar on every resume, so login changes made on other screens appear
     * when this one returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        UserInfo userInfo = loginManager.getUserInfo();
        refreshUserInfo(userInfo);
    }

    /**
     * Views must be found before bindClickListeners runs at the end. The feedback row and right
     * button start hidden, and the purse row is hidden unless AppConfig.SHOW_MY_PURSE is set.
     */
    private void initViews(View v) {
        titleView = (TextView) v.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(R.string.user_info);
        leftButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        userInfoLayout = v.findViewById(R.id.rlUser);
        avatarView = (CircleImageView) v.findViewById(R.id.ivPhoto);
        nameView = (TextView) v.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
        statisView = (StatisUserDataView) v.findViewById(R.id.statisView);
        aboutMeLayout = v.findViewById(R.id.llAboutMe);
        purseLayout = v.findViewById(R.id.rlMyPurse);
        privacyLayout = v.findViewById(R.id.rlPersonalPrivacy);
        setPwdLayout = v.findViewById(R.id.rlSetPwd);

        settingLayout = v.findViewById(R.id.rlSetting);
        feedbackLayout = v.findViewById(R.id.rlFeedBack);
        feedbackLayout.setVisibility(View.GONE);
        cleanCacheLayout = v.findViewById(R.id.rlCleanCache);
        cleanDataView = (TextView) cleanCacheLayout.findViewById(R.id.tvCleanData);
        versionLayout = v.findViewById(R.id.rlVersion);
        redTagView = (ImageView) versionLayout.findViewById(R.id.ivRedTag);
        loadingView = v.findViewById(R.id.viewWait);

        rightButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setTextSize(16);
        rightButton.setText(getString(R.string.service_online));
        rightButton.setVisibility(View.GONE);
        qrCodeButton = (ImageView) v.findViewById(R.id.ivQRCode);
        if (!AppConfig.SHOW_MY_PURSE) {
            purseLayout.setVisibility(View.GONE);
        }
        bindClickListeners();
    }

    /**
     * Every view here dispatches to onClick, which tells them apart by reference.
     */
    private void bindClickListeners() {
        leftButton.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        purseLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        setPwdLayout.setOnClickListener(this);
        cleanCacheLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        qrCodeButton.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
    }

    /**
     * Changes the switch without firing QrSwitchListener: the listener is removed, the state is
     * set, and then a new listener is attached. Does nothing while the switch is null.
     */
    void setQrSwitchState(boolean isOpen) {
        if (qrSwitch == null) {
            return;
        }
        qrSwitch.setOnCheckedChangeListener(null);
        qrSwitch.setChecked(isOpen);
        attachQrSwitchListener();
    }

    private void attachQrSwitchListener() {
        qrSwitch.setOnCheckedChangeListener(new QrSwitchListener(this));
    }

    /**
     * The name comes from the user info only when logged in; otherwise the not-logged-in text is
     * shown.
     */
    private void refreshUserInfo(UserInfo userInfo) {
        if (loginManager.isLogin()) {
            nameView.setText(userInfo.getRealName());
        } else {
            nameView.setText(R.string.unlogin);
        }
        loadAvatar(userInfo);
    }

    /**
     * Falls back to the default head portrait when logged out or when the avatar URL is null or
     * blank. The same drawable is the placeholder while a remote image loads.
     */
    protected void loadAvatar(UserInfo userInfo) {
        if (!loginManager.isLogin()) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            return;
        }
        String avatar = userInfo.getAvatarUrl();
        if (avatar == null || avatar.trim().equals("")) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            // URLs containing photo.example are rebuilt by AvatarUrlHelper, and any other URL gets
            // the size parameters appended directly to its end.
            if (avatar.contains("photo.example")) {
                avatar = AvatarUrlHelper.buildAvatarUrl(activity, avatar);
            } else {
                avatar = avatar + "w=256&h=256";// 个人头像尺寸 256x256
            }
            ImageDisplayUtil.displayImage(activity, avatarView, avatar, R.drawable.icon_user_head_portrait);
        }
    }

    /**
     * A value of 1 sends the enable request at once. A value of 0 first asks for confirmation,
     * because the message warns that both codes stop working for good. The dialog is built on
     * first use and reused afterwards.
     */
    void handleQrToggle(int isOpen) {
        if (isOpen == 1) {
            loadQrCodeInfo(1);
        } else {
            if (disableQrDialog == null) {
                disableQrDialog = new ConfirmDialog(activity);
                disableQrDialog.setMessage("关闭开关\n\n二维码和邀请码都会失效\n且不可恢复");
                disableQrDialog.setCancelable(false);
                disableQrDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadQrCodeInfo(0);
                    }
                });
                disableQrDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel puts the switch back on without firing the listener, undoing the
                        // off toggle that opened the dialog.
                        setQrSwitchState(true);
                    }
                });
            }
            // The isShowing check keeps repeated toggles from stacking the dialog.
            if (disableQrDialog != null && !disableQrDialog.isShowing()) {
                disableQrDialog.show();
            }
        }
    }

    /**
     * Runs once the views exist, so refreshUserInfo can fill them. A logged-out user gets the
     * profile rows hidden and no profile or flower loads.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserInfo userInfo = loginManager.getUserInfo();
        refreshUserInfo(userInfo);
        if (loginManager.isLogin()) {
            loadUserProfile(false);
            loadFlowerData();
        } else {
            setProfileVisibility(View.GONE);
        }
        initUpdateChecker();
    }

    /**
     * Applies the given visibility to the privacy, password and cache rows. The about-me and purse
     * rows end up hidden whichever value is passed.
     */
    private void setProfileVisibility(int visibility) {
        privacyLayout.setVisibility(visibility);
        setPwdLayout.setVisibility(visibility);
        cleanCacheLayout.setVisibility(visibility);
        aboutMeLayout.setVisibility(View.GONE);
        if (AppConfig.SHOW_MY_PURSE) {
            purseLayout.setVisibility(View.GONE);
        } else {
            purseLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Initialises the flower manager on first use and loads the statistics from its callback; if
     * it is already initialised, the load runs at once.
     */
    private void loadFlowerData() {
        if (flowerManager.isInited(activity)) {
            loadFlowerStatis();
        } else {
            flowerManager.init(activity, new IFlowerInitCallback() {

                @Override
                public void onInited() {
                    loadFlowerStatis();
                }
            });
        }
    }

    /**
     * Missing user info or a guest account sends no request. The user's id is passed for both id
     * arguments.
     */
    final void loadFlowerStatis() {
        UserInfo userInfo = loginManager.getUserInfo();
        if (userInfo != null && !loginManager.isGuestAccount()) {
            flowerManager.loadUserFlowerData(activity, loaderManager, userInfo.getId(), userInfo.getId(),
                    "", new IFlowerloadCallback() {

                        @Override
                        public void onLoad(UserFlowerData userFlowerData) {
                            refreshFlowerData(userFlowerData);
                        }
                    });
        }
    }

    /**
     * toShowQrcode travels to the callbacks as refreshAfterLoad. For a guest or missing user, the
     * old loader is still destroyed but no new one starts, and userProfile is left as it was.
     */
    private void loadUserProfile(boolean toShowQrcode) {
        loaderManager.destroyLoader(LOADER_USER_PROFILE);
        UserInfo userInfo = loginManager.getUserInfo();
        if (userInfo != null && !loginManager.isGuestAccount()) {
            String inviteCodeApiUrl = UrlBuilder.getUserVersionUrl(
                    userInfo.getId(), userInfo.getId());
            Bundle args = new Bundle();
            args.putString("url", inviteCodeApiUrl);
            // The args bundle is handed to MsgLoader in UserProfileLoaderCallbacks.onCreateLoader.
            loaderManager.initLoader(LOADER_USER_PROFILE, args, new UserProfileLoaderCallbacks(toShowQrcode));
        }
    }

    /**
     * Built once and reused. The reload button repeats the profile request with toShowQrcode true,
     * and the cancel button only dismisses. QrSwitchListener calls this when no profile has
     * loaded.
     */
    final void showInviteErrorDialog() {
        if (reloadDialog == null) {
            reloadDialog = new ConfirmDialog(activity);
            reloadDialog.setMessage("抱歉\n个人邀请码信息获取失败");
            reloadDialog.setCancelable(false);
            reloadDialog.setPositiveButton("重新加载", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadUserProfile(true);
                }
            });
            reloadDialog.setNegativeButton(getString(R.string.dialog_btn_add_group_cancel),
                    new DialogDismissListener(this));
        }
        if (reloadDialog != null && !reloadDialog.isShowing()) {
            reloadDialog.show();
        }
    }

    /**
     * Sends the show-QR setting, 1 for on and 0 for off, for the current user. The loading overlay
     * stays up until handleQrResult hides it. A guest or missing user gets neither a request nor
     * the overlay.
     */
    private void loadQrCodeInfo(int isOpen) {
        loaderManager.destroyLoader(LOADER_QR_CODE);
        UserInfo userInfo = loginManager.getUserInfo();
        if (userInfo != null && !loginManager.isGuestAccount()) {
            loadingView.setVisibility(View.VISIBLE);
            String qrCodeApiUrl = UrlBuilder.updateAuthUserShowQrcodeUrl(userInfo.getId(), isOpen);
            Bundle args = new Bundle();
            args.putString("apiUrl", qrCodeApiUrl);
            // The args bundle, keyed apiUrl, is handed to DataLoader in
            // QrCodeLoaderCallbacks.onCreateLoader.
            loaderManager.initLoader(LOADER_QR_CODE, args, new QrCodeLoaderCallbacks());
        }
    }

    /**
     * RedTagListener shows or hides the version badge from the check's outcome.
     */
    private void initUpdateChecker() {
        updateManager.setListener(new RedTagListener(this));
        updateManager.checkForUpdate();
    }

    /**
     * There are two separate if chains: back, profile and wallet are tested first, then the
     * remaining views. Each view is compared by reference, so a tap matches at most one branch.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            activity.onBackPressed();
        } else if (v == userInfoLayout) {
            openPersonProfile();
        } else if (v == purseLayout) {
            WalletLauncher.openWallet(activity);
        }

        if (v == privacyLayout) {
            boolean noLogin = ensureLoggedIn();
            if (!noLogin) {
                openPrivacySetting();
            }
        } else if (v == setPwdLayout) {
            // 设置密码需要进行登录后才能进行操作
            boolean noLogin = ensureLoggedIn();
            if (!noLogin) {
                openSettingFragment(1);
            }
        } else if (v == cleanCacheLayout) {
            // Images are cleared through the service only once it is bound; the cache screen opens
            // either way.
            if (clearCacheBinder != null) {
                clearCacheBinder.clearImages();
            }
            openClearCache();
        } else if (v == versionLayout) {
            openVersionUpgrade();
        } else if (v == rightButton) {
            showHelpMenu();
        } else if (v == qrCodeButton) {
            // The dialog is created once, but userProfile is set on every tap and may still be
            // null before the profile loads. A dialog that is already showing is not shown again.
            if (qrCodeDialog == null) {
                qrCodeDialog = new QrCodeDialog(activity);
                qrCodeDialog.setEditable(true);
                qrCodeDialog.setCallback(new QrCodeDialogListener(this));
            }
            qrCodeDialog.setUserProfile(userProfile);
            if (qrCodeDialog.isShowing())
                return;
            qrCodeDialog.show();
        } else if (v == settingLayout) {
            openPersonalSetting();
        } else if (v == feedbackLayout) {
            openFeedback();
        }
    }

    private void openPersonalSetting() {
        Intent intent = new Intent(activity, PersonalSettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Returns true when nobody is logged in, after starting the login screen through
     * AppConfig.ACTION_LOGIN with animType 2. Callers go on only when it returns false.
     */
    final boolean ensureLoggedIn() {
        boolean noLogin = !LoginManager.getInstance(activity).isLogin();
        if (noLogin) {
            Intent intent = new Intent();
            intent.putExtra("animType", 2);
            intent.setAction(AppConfig.ACTION_LOGIN);
            activity.startActivity(intent);
        }
        return noLogin;
    }

    /**
     * Opens the profile screen for result with the uid, the cached profile and editing allowed;
     * onActivityResult then checks for REQUEST_PERSON_PROFILE.
     */
    final void openPersonProfile() {
        Intent intent = new Intent();
        boolean noLogin = ensureLoggedIn();
        if (!noLogin) {
            intent.setClass(activity, PersonProfileActivity.class);
            intent.putExtra("uid", loginManager.getUid());
            intent.putExtra("qrcodeinfo", userProfile);
            intent.putExtra("canEdit", true);
            activity.startActivityForResult(intent, REQUEST_PERSON_PROFILE);
        }
    }

    /**
     * Opens ModifyPasswordFragment inside ContainerFragmentActivity, passing the modify flag in a
     * nested data bundle; the password row passes 1.
     */
    private void openSettingFragment(int modify) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", ModifyPasswordFragment.class.getName());
        Bundle data = new Bundle();
        data.putInt("modify", modify);
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * Starts the screen through the fragment, then sets the slide transition on the host activity.
     */
    private void openVersionUpgrade() {
        startActivity(new Intent(activity, VersionUpgradActivity.class));
        activity.overridePendingTransition(io.vov.vitamio.R.anim.slide_in_right, io.vov.vitamio.R.anim.scale_out_left);
    }


    /**
     * 跳转至设置开放权限
     */
    private void openPrivacySetting() {
        Intent intent = new Intent(activity, PersonalPrivacySetActivity.class);
        activity.startActivity(intent);
    }

    // 跳转至在线客服
    private void openFeedback() {
        boolean noLogin = ensureLoggedIn();
        if (!noLogin) {
            GroupDetailLauncher.launch(getActivity(), "199315", "c79edf488c594860b417eeaedd1ed628", null);
        }
    }

    private void openClearCache() {
        Intent intent = new Intent(activity, ClearCacheActivity.class);
        activity.startActivity(intent);
    }

    /**
     * A new menu is built on each tap. The callback receives that same menu so it can dismiss it,
     * and it compares the tapped label against these item strings.
     */
    private void showHelpMenu() {
        List<String> items = new ArrayList<>();
        items.add("在线客服");
        items.add("使用帮助");
        PopupMenu actionSheet = new PopupMenu();
        actionSheet.initMenu(getActivity(), items);
        actionSheet.showMenu(rightButton, Gravity.TOP | Gravity.RIGHT);
        actionSheet.setCallback(new ActionSheetListener(this, actionSheet));
    }

    /**
     * Opens WebAppViewerActivity with the given title and URL, with client tools switched on
     * through the value 1.
     */
    void openWebPage(String title, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(1);
        params.setUrl(url);
        params.setTitle(title);
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 个人资料页返回结果码 5 时，打开登录页并退出当前页
        if (requestCode == REQUEST_PERSON_PROFILE && resultCode == 5) {
            Intent intent = new Intent();
            intent.setAction(AppConfig.ACTION_LOGIN);
            activity.startActivity(intent);
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        updateManager.setUpdating(true);
    }

    /**
     * Listeners and the cache callback are removed from the binders, when present, before
     * unbinding, so the services stop calling into this fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (accountBinder != null) {
            accountBinder.removeAccountListener(accountStateListener);
            accountBinder.removeLogoutListener(loginStateListener);
        }
        // Unbinds in onDetach, matching the bind in onAttach; a reattach binds again.
        activity.unbindService(accountConnection);
        if (clearCacheBinder != null) {
            clearCacheBinder.setCallback(null);
        }
        activity.unbindService(clearCacheConnection);
    }

    /**
     * Registered as the logout listener. On a login-state change it refreshes the header and hides
     * the privacy, password and cache rows.
     */
    class LoginStateListener implements LogoutListener {
        @Override
        public void onLoginStateChanged() {
            refreshUserInfo(loginManager.getUserInfo());
            setProfileVisibility(View.GONE);
        }
    }

    /**
     * Only account changes act. They refresh the header, show the profile rows and reload the
     * profile with refreshAfterLoad false; the login start and error callbacks do nothing.
     */
    class AccountStateListener implements AccountListener {

        @Override
        public void onLoginStart() {
        }

        @Override
        public void onLoginError(LoginErrorInfo loginErrorInfo) {

        }

        @Override
        public void onAccountChanged(UnitInfo unit, UserInfo user) {
            refreshUserInfo(loginManager.getUserInfo());
            setProfileVisibility(View.VISIBLE);
            loadUserProfile(false);
        }
    }

    /**
     * Runs the QR setting request through DataLoader and parses its raw JSON in handleQrResult.
     */
    private class QrCodeLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleQrResult(loader, data);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return new DataLoader(activity, args);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        /**
         * The loader is destroyed and the overlay hidden before parsing, so both happen whatever
         * the outcome. For example, a body with result 1 and data showQrcode 0 stores 0, keeps the
         * old invite code and expiry, hides the code view if there is one, and shows msg as a
         * toast.
         */
        public void handleQrResult(Loader<Result> msgLoader, Result tMsg) {
            loaderManager.destroyLoader(LOADER_QR_CODE);
            loadingView.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(tMsg.getRawData())) {
                try {
                    JSONObject jsonObject = new JSONObject(tMsg.getRawData());
                    String toastMsg = null;
                    // Only when showQrcode is 1 are the invite code and expiry copied. Any other
                    // result shows errorMsg and puts the switch back to the stored showQrcode
                    // state.
                    if (jsonObject.optInt("result") == 1) {
                        toastMsg = jsonObject.optString("msg");
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        userProfile.setShowQrcode(dataJson.optInt("showQrcode"));
                        if (userProfile.getShowQrcode() == 1) {
                            userProfile.setInviteCode(dataJson.optString("inviteCode"));
                            userProfile.setExpireTime(dataJson.optLong("expireTime"));
                        }
                        if (qrCodeView == null) {
                            // No code view to update in this layout.
                        } else if (userProfile.getShowQrcode() == 1) {
                            qrCodeView.settingQrcodeView(userProfile);
                            qrCodeView.setVisibility(View.VISIBLE);
                        } else {
                            qrCodeView.setVisibility(View.GONE);
                        }
                    } else {
                        toastMsg = jsonObject.optString("errorMsg");
                        setQrSwitchState(userProfile != null && userProfile.getShowQrcode() == 1);
                    }
                    ToastUtils.showText(activity, toastMsg);

                } catch (Exception e) {
                    // A parse failure resets the switch to the stored state and shows no toast.
                    e.printStackTrace();
                    setQrSwitchState(userProfile != null && userProfile.getShowQrcode() == 1);
                }
            } else {
                // With no raw data, the switch is reset and the result's message is shown as an
                // error toast.
                setQrSwitchState(userProfile != null && userProfile.getShowQrcode() == 1);

                String toastMsg = tMsg.getMessage();
                ToastUtils.showErrorText(activity, toastMsg);
            }

        }
    }

    /**
     * Implemented with raw LoaderCallbacks, so onLoadFinished casts. onCreateLoader builds a
     * MsgLoader only for LOADER_USER_PROFILE and returns null for any other id.
     */
    private class UserProfileLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private boolean refreshAfterLoad;

        public UserProfileLoaderCallbacks(boolean refreshAfterLoad) {
            this.refreshAfterLoad = refreshAfterLoad;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleProfileResult((Loader<TMsg<UserProfile>>) loader, (TMsg<UserProfile>) result);
        }

        @Override
        public Loader<TMsg<UserProfile>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_USER_PROFILE) {
                return new MsgLoader<>(activity, args, UserProfile.class, false);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Only a result of 1 with a non-null profile replaces userProfile; any other outcome keeps
         * the previous one.
         */
        public void handleProfileResult(Loader<TMsg<UserProfile>> msgLoader, TMsg<UserProfile> tMsg) {
            loaderManager.destroyLoader(LOADER_USER_PROFILE);
            if (tMsg.getResult() == 1) {
                UserProfile userProfile = tMsg.getMsg();
                if (userProfile != null) {
                    PersonCenterFragment.this.userProfile = userProfile;
                }
            }
        }
    }
}
