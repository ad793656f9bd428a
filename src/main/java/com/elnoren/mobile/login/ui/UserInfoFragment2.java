/*
 * Shows one user's profile, either the signed-in user's own or another user's, and runs the
 * follow, note-shield, special-focus, ban, remark and friend-validation actions on it. onAttach
 * caches the activity, the loader manager and the contact helpers. onCreateView reads uid, puid
 * and an optional validation message from the arguments and wires the views, and onViewCreated
 * starts the profile request. Each request started directly here runs on the shared LoaderManager
 * under its own id and shows the shared waitingView. Its callback class destroys that loader and
 * hides the overlay before it updates userProfile or the follow flags. The profile result starts
 * the flower and follow-status loads and redraws through refreshProfileViews; screens opened for a
 * result report back through onActivityResult, and buildResultIntent sums up changes for the
 * caller.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanzhou.util.DensityUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.ui.ActionListFragment;
import com.elnoren.mobile.chat.manager.GroupCreator;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.util.VoiceCallUtil;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.personalInfo.PersonAboutActivity;
import com.elnoren.mobile.login.personalInfo.PersonDescriptionEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonEmailPhoneEditActivity;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.main.ui.UserAuthProvider;
import com.elnoren.mobile.note.event.EmptyNoteHolder;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.share.mail.EmailIntentHelper;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.Switch;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
public class UserInfoFragment2 extends AvatarUploadBaseFragment implements View.OnClickListener {
    // 查看自己的信息
    public static final int MODE_SELF = 0;
    // 查看别人的信息
    public static final int MODE_ALT = 1;

    public static final int MODE_OTHER = 5;

    public static final String ACCOUNT_INFO_KEY = "accountInfo";

    /**
     * Of these request codes, VALIDATE_FRIEND, REMARK, ABOUT and EDIT are matched in
     * onActivityResult; any other code reaches the base class's handler, and only when the result
     * is RESULT_OK.
     */
    private static final int REQUEST_CODE_AVATAR = 0xff03;
    private static final int REQUEST_CODE_VALIDATE_FRIEND = 0xff04;
    private static final int REQUEST_CODE_REMARK = 0xff05;
    private static final int REQUEST_CODE_ABOUT = 0xff06;
    private static final int REQUEST_CODE_EDIT = 0xff07;

    /**
     * One loader id per kind of request, so each can be torn down and restarted on its own. Every
     * starter destroys its id before initLoader, and every handler destroys it again on delivery,
     * so the next initLoader with the same id builds a fresh loader instead of redelivering the
     * last result.
     */
    private static final int LOADER_PROFILE = 1;
    private static final int LOADER_SHIELD = 2;
    private static final int LOADER_FOCUS = 3;
    private static final int LOADER_SHARE_CHECK = 4;
    private static final int LOADER_VALIDATE_COMMENT = 0xfd05;
    private static final int LOADER_BAN = 0xfd07;
    private static final int LOADER_FOLLOW_STATUS = 0xfd08;

    // 小图尺寸
    private static final int THUMBNAIL_SIZE = 180;
    // 大图尺寸
    private static final int AVATAR_LARGE_SIZE = 1024;


    private static final int REQUEST_CODE_CAMERA = 0xff01;
    private static final int REQUEST_CODE_GALLERY = 0xff02;

    protected static final String TAG = UserInfoFragment2.class.getSimpleName();

    // 个人信息
    UserProfile userProfile;

    // 个人信息的类型:查看自己的信息或查看别人的信息
    private boolean canEdit;
    // 数据加载管理
    Activity activity;
    /**
     * Taken from the fragment in onAttach; every request loader below and the flower loader run
     * through this one manager.
     */
    private LoaderManager loaderManager;
    /**
     * Shared image loader, used here only to show the freshly uploaded local avatar file in
     * onUploadSuccess.
     */
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    // 个人信息相关控件：导航栏、个人头像、姓名、性别、学校名、（部门）电话、邮箱
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    ImageView avatarView;
    private ProgressBar avatarProgressBar;
    TextView avatarProgressText;
    private TextView realNameView;
    private ImageView sexView;
    private TextView schoolNameView;
    private TextView departmentView;
    private TextView phoneView;
    private TextView emailView;
    // 管理手机和邮箱的控件
    private ImageView phoneCallButton;
    private ImageView phoneMessageButton;
    private ImageView sendEmailButton;
    private Button logoutButton;

    private Button startImButton;
    private Button specialFocusButton;
    /**
     * Created on the first QR click on another user's profile and then reused; it is handed the
     * current profile on every click, so it never shows a stale user.
     */
    private QrCodeDialog specialFocusDialog;

    // 加载个人信息时的显示
    View waitingView;
    /**
     * waitingView, with this label inside it, is the single overlay for every request here:
     * starters show it and each result handler hides it, so two requests in flight share one
     * indicator and the first to finish hides it.
     */
    TextView loadingTextView;
    private View reloadView;

    // 鲜花数据展示区
    private StatisUserDataView statisDataView;
    // 查看TA的动态&是否屏蔽他的动态
    private RelativeLayout bottomBtnLayout;
    private RelativeLayout activesLayout;
    private TextView activesTextView;
    private RelativeLayout actionLayout;
    private TextView actionTextView;
    private RelativeLayout shieldNoteLayout;
    private TextView shieldNoteTextView;
    private Switch shieldSwitch;
    // 若有好友验证消息时显示
    private RelativeLayout validMsgLayout;
    // 若已是好友时...
    private Button focusButton;
    private Button chatVoiceButton;
    private ChatVoicePopup chatVoicePopup;

    //对TA的管理：编辑备注
    private TextView remarkTextView;
    private TextView remarkLabelView;
    private TextView userStateTagView;
    private TextView focusedTagView;

    private View remarkLayout;
    private View othersBtnLayout;
    private Button banButton;
    private RelativeLayout contentLayout;
    private RelativeLayout otherInfoLayout;
    private View realNameRow;
    private View departmentRow;
    private View infoLayout;

    /**
     * Non-null only while bound; onDestroy then removes accountCallback from it, unbinds
     * serviceConnection and clears the field, in that order.
     */
    AccountService.AccountBinder accountService;
    private ServiceConnection serviceConnection = new AccountServiceConnection(this);
    LogoutListener accountCallback = new NoopCallback(this);
    private CommentValudateBean validateBean;

    // 个人信息是否加载完成
    private boolean profileLoaded = false;

    boolean isShielded = false;
    /**
     * Shield flag as it was when the switch was last bound in bindShieldSwitch; onDestroy compares
     * it with the profile's current flag to decide whether to post an EmptyNoteHolder event. It
     * stays false if the switch was never bound.
     */
    private boolean wasShielded = false;
    /**
     * Both flags come from FollowStatusLoader. isFollower alone gives the followed look, both true
     * give the mutual friend look, and isFollowed alone only shows focusedTagView; setFocusState
     * sets both true after a validation is accepted.
     */
    boolean isFollower = false;
    boolean isFollowed = false;
    private String friendRemark = "";
    private Boolean focusedFlag;
    /**
     * isMsgChanged is set when a validation request succeeds and isProfileChanged when the
     * validate-friend screen returns OK; buildResultIntent returns data only if one of them is
     * set.
     */
    private boolean isMsgChanged = false;
    private boolean isProfileChanged = false;
    /**
     * friendManager keeps the local special-focus list and contactGroupManager answers group
     * lookups and stores follow state; both are separate instances of the same class created in
     * onAttach, while the database ContactManager singleton holds remarks.
     */
    private ContactManager friendManager;
    com.elnoren.mobile.contacts.database.ContactManager friendRemarkManager;
    private ContactManager contactGroupManager;
    private FlowerManager flowerManager;
    /**
     * Handed to the about screen as userFlowerData by openAbout and openHisActives.
     */
    UserFlower userFlower;
    /**
     * Built from the avatar_width and avatar_height integer resources in onViewCreated; loadAvatar
     * appends these numbers to plain avatar URLs, so it relies on onViewCreated having run.
     */
    private ImageDisplaySize avatarSize;

    /**
     * Caches the host activity, the loader manager, the signed-in user and the contact, remark and
     * flower helpers before any view exists; the rest of the class uses these fields without null
     * checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        loaderManager = getLoaderManager();
        loginUser = LoginManager.getInstance(this.activity).getCurrentUser();
        friendManager = new ContactManager(activity);
        flowerManager = FlowerManager.getInstance();
        friendRemarkManager = com.elnoren.mobile.contacts.database.ContactManager.getInstance(this.activity);
        contactGroupManager = new ContactManager(this.activity);
    }

    /**
     * Without a uid or a puid it toasts, finishes the host activity and returns the inflated but
     * unbound layout; onViewCreated then sees no id and starts no request. With at least one id
     * the views are bound and, for one's own editable profile, the edit rows are wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_detail_info, null);
        userProfile = new UserProfile();
        Bundle arg = this.getArguments();
        String userId = arg.getString("uid");
        canEdit = arg.getBoolean("canEdit", false);
        String puid = arg.getString("puid");
        CommentValudateBean validateBean = (CommentValudateBean) arg.getParcelable("validMsg");
        if (StringUtils.isEmpty(userId) && StringUtils.isEmpty(puid)) {
            ToastUtils.showLongToast(getActivity(), "用户不存在");
            getActivity().finish();
            return view;
        }

        // Either id alone is enough. The profile URL is built from both, and lookups such as
        // buildGroupNames prefer the uid when it is set.
        if (!StringUtils.isBlank(userId)) {
            userProfile.setUid(userId);
        }

        if (!StringUtils.isBlank(puid)) {
            userProfile.setPuid(puid);
        }

        initViews(view);
        // bindValidMsg also stores the bean when it is non-null; this assignment is what leaves
        // the field null when no validation message was passed.
        this.validateBean = validateBean;
        bindValidMsg(view, validateBean);
        if (canEdit) {
            // One's own profile opened from the personal center: the header opens the editor,
            // the department, phone and e-mail rows their own edit screens.
            infoLayout.setOnClickListener(this);
            departmentRow.setOnClickListener(this);
            findView(view, R.id.infoPhone).setOnClickListener(this);
            findView(view, R.id.infoEmail).setOnClickListener(this);
        }
        return view;
    }

    /**
     * avatarSize is set before the first profile request starts, because loadAvatar, reached from
     * that request's result, reads it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Resources resources = getResources();
        int avatarWidth = resources.getInteger(R.integer.avatar_width);
        int avatarHeight = resources.getInteger(R.integer.avatar_height);
        avatarSize = new ImageDisplaySize(avatarWidth, avatarHeight);

        if (!StringUtils.isEmpty(userProfile.getUid()) || !StringUtils.isEmpty(userProfile.getPuid())) {
            loadProfile();
        }

    }

    /**
     * Looks every widget up once and caches it. Several rows reuse the same child ids (labelInfo,
     * itemInfo), so those lookups are scoped to the row view, not to the whole layout, or they
     * would all find the first row's child.
     */
    private void initViews(View view) {
        // 初始化视图控件：本地分为自己的信息和别人的信息
        titleView = (TextView) findView(view, io.vov.vitamio.R.id.tvTitle);
        titleView.setText(R.string.personal_info);

        avatarView = (ImageView) findView(view, R.id.ivAvatar);
        avatarProgressBar = (ProgressBar) findView(view, R.id.pbAvatar);
        avatarProgressText = (TextView) findView(view, R.id.tvAvatarProgress);

        leftButton = (Button) findView(view, com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        rightButton = (Button) findView(view, com.fanzhou.core.R.id.btnRight);
        logoutButton = (Button) findView(view, R.id.btnLogout);
        startImButton = (Button) findView(view, R.id.btnStartIM);

        // 顶部区域
        sexView = (ImageView) findView(view, R.id.ivSex);
        // 中间区域
        realNameView = (TextView) findView(view, R.id.tvRealName);
        realNameRow = findView(view, R.id.infoRealName);
        ((TextView) findView(realNameRow, com.elnoren.fanya.aphone.R.id.labelInfo)).setText(R.string.name_label);
        ((TextView) findView(realNameRow, R.id.itemInfo)).setText("");
        RelativeLayout schoolNameRow = (RelativeLayout) findView(view, R.id.infoSchoolName);
        ((TextView) findView(schoolNameRow, com.elnoren.fanya.aphone.R.id.labelInfo)).setText(R.string.school_name_label);
        schoolNameView = (TextView) findView(schoolNameRow, R.id.itemInfo);
        departmentRow = findView(view, R.id.infoDepartment);
        departmentView = (TextView) findView(departmentRow, R.id.itemInfo);
        ((TextView) findView(departmentRow, com.elnoren.fanya.aphone.R.id.labelInfo)).setText(R.string.department_label);

        View phoneLayout = findView(view, R.id.infoPhone);
        phoneView = (TextView) findView(phoneLayout, R.id.tv_phone);
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneCallButton = (ImageView) findView(phoneLayout, R.id.btnPhoneCall);
        phoneMessageButton = (ImageView) findView(phoneLayout, R.id.btnPhoneMessage);
        View emailLayout = findView(view, R.id.infoEmail);
        emailView = (TextView) findView(emailLayout, R.id.tv_email);
        sendEmailButton = (ImageView) findView(view, R.id.btnSendEmail);

        waitingView = findView(view, R.id.pbWaiting);
        loadingTextView = (TextView) findView(view, io.vov.vitamio.R.id.tvLoading);
        reloadView = findView(view, com.elnoren.fanya.aphone.R.id.viewReload);
        statisDataView = (StatisUserDataView) findView(view, R.id.statisDataView);
        statisDataView.setEmptyAllowed(true);

        bottomBtnLayout = (RelativeLayout) findView(view, R.id.rlBottomBtn);
        activesLayout = (RelativeLayout) findView(view, R.id.rlHisActives);
        activesTextView = (TextView) findView(view, R.id.tvHisActives);
        actionLayout = (RelativeLayout) findView(view, R.id.rlHisAction);
        actionTextView = (TextView) findView(view, R.id.tvHisAction);
        shieldNoteLayout = (RelativeLayout) findView(view, R.id.llShieldHisNote);
        shieldNoteTextView = (TextView) findView(view, R.id.tvShieldHisNote);
        shieldSwitch = (Switch) findView(view, R.id.cbShieldHisNote);


        specialFocusButton = (Button) findView(view, R.id.btnSpecialFocus);
        // The special-focus button is restyled as an icon-only QR button: text cleared, QR
        // drawable on its right, background removed; onClick opens the QR card for it.
        specialFocusButton.setText("");
        specialFocusButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_group_qrcode,0);
        specialFocusButton.setBackgroundResource(0);
        // Starts with the added-friend look; refreshFocusState and setFocusState overwrite text,
        // colour and background once the follow state is known.
        focusButton = (Button) findView(view, R.id.btnCommon);
        focusButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
        focusButton.setText(R.string.persioninfo_added_friend);
        focusButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
        othersBtnLayout = findView(view, R.id.llOthersBtn);
        chatVoiceButton = (Button) findView(view, R.id.btnOperate);
        // Hidden until the follow state is known; setFocusState shows it as the voice-call button,
        // and refreshFocusState shows it only for mutual followers.
        chatVoiceButton.setVisibility(View.GONE);
        banButton = (Button) findView(view, R.id.btnBan);

        remarkLayout = findView(view, R.id.rlRemark);
        remarkTextView = (TextView) findView(view, R.id.tvRemark);
        remarkLabelView = (TextView) findView(view, R.id.tvRemarkLabel);
        userStateTagView = (TextView) findView(view, R.id.tvUserStateTag);
        focusedTagView = (TextView) findView(view, R.id.tvFocusedTag);

        contentLayout = (RelativeLayout) findView(view, com.fanzhou.core.R.id.rlContent);
        otherInfoLayout = (RelativeLayout) findView(view, R.id.rlInfoOther);
        infoLayout = findView(view, R.id.InfoLayout);

        bindClickListeners();

        bindLongClickCopy();

        // showUnit defaults to 0, also when arguments are missing, which shows the school and
        // department rows; any non-zero value hides both.
        Bundle bundle = getArguments();
        int showUnit = 0;
        if (bundle != null) {
            showUnit = bundle.getInt("showUnit");
        }
        if (showUnit == 0) {
            schoolNameRow.setVisibility(View.VISIBLE);
            departmentRow.setVisibility(View.VISIBLE);
        } else {
            schoolNameRow.setVisibility(View.GONE);
            departmentRow.setVisibility(View.GONE);
        }
    }

    /**
     * All these views share this fragment's onClick, which tells them apart by identity.
     * startImButton and emailView get the listener later in refreshProfileViews, and the edit rows
     * only in onCreateView when canEdit is set.
     */
    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        phoneCallButton.setOnClickListener(this);
        phoneMessageButton.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        reloadView.setOnClickListener(this);

        specialFocusButton.setOnClickListener(this);
        activesLayout.setOnClickListener(this);
        chatVoiceButton.setOnClickListener(this);
        banButton.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);
    }

    /**
     * Status 0 is a pending request: agree and disagree are wired and shown and the result text
     * hidden. Status -1 shows the result text and the panel. Any other status hides the buttons
     * and shows the result view, but leaves the panel's visibility as laid out and its text unset.
     * validMsgLayout stays null when no message is passed, which setFocusState checks.
     */
    private void bindValidMsg(View view, CommentValudateBean validMsg) {
        if (validMsg != null) {
            this.validateBean = validMsg;
            validMsgLayout = (RelativeLayout) findView(view, R.id.rlValidMsg);

            Button agreeButton = (Button) findView(validMsgLayout, R.id.btnAgree);
            Button disagreeButton = (Button) findView(validMsgLayout, R.id.btnDisagree);
            TextView resultView = (TextView) findView(validMsgLayout, R.id.tvAddResult);
            int status = validMsg.getStatus();
            if (status == 0) {
                agreeButton.setOnClickListener(new LikeClickListener(this, validMsg));
                disagreeButton.setOnClickListener(new DislikeClickListener(this, validMsg));
                agreeButton.setVisibility(View.VISIBLE);
                disagreeButton.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
                validMsgLayout.setVisibility(View.VISIBLE);
            } else {
                agreeButton.setVisibility(View.GONE);
                disagreeButton.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                if (status == -1) {
                    resultView.setText("已拒绝");
                    validMsgLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void bindLongClickCopy() {
        // 设置实名、学校、院系的长按复制的点击事件
        realNameView.setOnLongClickListener(new LongClickCopyListener(R.string.name_label));
        schoolNameView.setOnLongClickListener(new LongClickCopyListener(R.string.school_name_label));
        // 院系
        departmentView.setOnLongClickListener(new LongClickCopyListener(R.string.department_label));
    }

    /**
     * Holds either a string resource id or a literal label, never both. copyText uses the resource
     * id when it is positive and falls back to the label for the toast. Returning true consumes
     * the long press, so the view's click does not also fire.
     */
    private class LongClickCopyListener implements View.OnLongClickListener {

        private int stringResId;
        private String text;

        public LongClickCopyListener(String text) {
            this.text = text;
        }

        public LongClickCopyListener(int resId) {
            this.stringResId = resId;
        }

        @Override
        public boolean onLongClick(View v) {
            copyText(v, text, stringResId);
            return true;
        }
    }

    /**
     * Copies the view's current text, not its label. EditText is tested first because it is a
     * TextView subclass; both branches read getText the same way. Any other kind of view puts an
     * empty string on the clipboard.
     */
    private void copyText(View view, String text, int stringResId) {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(
                Context.CLIPBOARD_SERVICE);
        String toastMsg = "";

        String clipText = "";
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            clipText = editText.getText().toString();
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            clipText = textView.getText().toString();
        }
        clipboardManager.setText(clipText);

        // Toast text is the label followed by copy_tip. When the fragment is detached, or neither
        // a resource id nor a label was given, toastMsg stays empty and only copy_tip is shown.
        if (isAdded()) {
            if (stringResId > 0) {
                toastMsg = getResources().getString(stringResId) + getResources().getString(
                        R.string.copy_tip);
            } else if (!StringUtils.isEmpty(text)) {
                toastMsg = text + getResources().getString(R.string.copy_tip);
            }
        }
        if (!StringUtils.isEmpty(toastMsg)) {
            ToastUtils.showToast(activity, toastMsg);
        } else {
            ToastUtils.showToast(activity, R.string.copy_tip);
        }
    }

    /**
     * 显示个人信息
     */
    private void refreshProfileViews() {
        if (!profileLoaded) {
            loadAvatar();
        }

        boolean isSelf = isSelf(userProfile);

        // Sex 0 shows the female icon, 1 the male icon, and any other value clears the image;
        // updateAboutLabels uses the same mapping for its wording.
        if (userProfile.getSex() == 0) {
            sexView.setImageResource(R.drawable.female);
        } else if (userProfile.getSex() == 1) {
            sexView.setImageResource(R.drawable.male);
        } else {
            sexView.setImageBitmap(null);
        }

        if (isSelf) {
            // 查看自己的信息
            logoutButton.setVisibility(View.VISIBLE);
            showSharedButton();
            startImButton.setVisibility(View.GONE);
            othersBtnLayout.setVisibility(View.GONE);
            bottomBtnLayout.setVisibility(View.VISIBLE);
            activesLayout.setVisibility(View.VISIBLE);
            specialFocusButton.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            remarkLayout.setVisibility(View.GONE);
        } else {
            // 查看别人的信息
            logoutButton.setVisibility(View.GONE);
            remarkLayout.setVisibility(View.VISIBLE);
            // Another user known only by puid gets a reduced view: the bottom buttons, QR button,
            // activity rows, shield row and share button are hidden and the user-state tag is
            // shown, and startImButton gets no listener in this branch.
            if (StringUtils.isEmpty(userProfile.getUid())) {
                bottomBtnLayout.setVisibility(View.GONE);
                userStateTagView.setVisibility(View.VISIBLE);
                specialFocusButton.setVisibility(View.GONE);
                activesLayout.setVisibility(View.GONE);
                shieldNoteLayout.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
            } else {
                // With a uid every row is shown and the chat button gets its listener here rather
                // than in bindClickListeners; the ban button appears only for viewers whose role
                // is 1, as decided in showBanButton.
                bottomBtnLayout.setVisibility(View.VISIBLE);
                specialFocusButton.setVisibility(View.VISIBLE);
                startImButton.setVisibility(View.VISIBLE);
                activesLayout.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.VISIBLE);
                startImButton.setOnClickListener(this);

                showBanButton();
                showSharedButton();
            }

        }

        updateAboutLabels(isSelf);

        // An empty name keeps the row visible with blank text. A non-empty name is drawn blue when
        // sign_rname is positive and dark grey otherwise.
        if (StringUtils.isEmpty(userProfile.getName())) {
            realNameRow.setVisibility(View.VISIBLE);
            realNameView.setText("");
        } else {
            if (userProfile.getSign_rname() > 0) {
                realNameView.setTextColor(Color.parseColor("#0099ff"));
            } else {
                realNameView.setTextColor(Color.parseColor("#333333"));
            }
            realNameView.setText(userProfile.getName());
        }
        // phoneView starts disabled. It is enabled, with copy on long press, only for another user
        // whose phone is not hidden (hiddenPhone is not 1) and not blank; the call and SMS icons
        // follow the same rule, so one's own phone never shows them.
        phoneView.setText(userProfile.getPhone());
        phoneView.setEnabled(false);
        if (userProfile.getHiddenPhone() == 1 || isSelf) {
            phoneCallButton.setVisibility(View.GONE);
            phoneMessageButton.setVisibility(View.GONE);
        } else {
            if (StringUtils.isBlank(userProfile.getPhone())) {
                phoneCallButton.setVisibility(View.GONE);
                phoneMessageButton.setVisibility(View.GONE);
            } else {
                phoneView.setEnabled(true);
                phoneView.setOnLongClickListener(new LongClickCopyListener("手机号码"));
                phoneCallButton.setVisibility(View.VISIBLE);
                phoneMessageButton.setVisibility(View.VISIBLE);
            }
        }

        // For one's own profile or when hiddenEmail is 1 the field is disabled. Otherwise the text
        // itself opens the mail intent through onClick and a long press copies the address.
        emailView.setText(userProfile.getEmail());
        if (userProfile.getHiddenEmail() == 1 || isSelf) {
            emailView.setEnabled(false);
            sendEmailButton.setVisibility(View.GONE);
        } else {
            emailView.setEnabled(true);
            emailView.setOnClickListener(this);
            emailView.setOnLongClickListener(new LongClickCopyListener("邮箱地址"));
            if (StringUtils.isBlank(userProfile.getEmail())) {
                sendEmailButton.setVisibility(View.GONE);
            } else {
                sendEmailButton.setVisibility(View.GONE);
            }
        }

        // A missing school name shows a fixed placeholder; a missing department leaves whatever
        // text the row already had, so it is not cleared when a later profile has none.
        if (!StringUtils.isEmpty(userProfile.getSchoolname())) {
            schoolNameView.setText(userProfile.getSchoolname());
        } else {
            schoolNameView.setText("未认证");
        }
        if (!StringUtils.isEmpty(userProfile.getDept())) {
            departmentView.setText(userProfile.getDept());
        }
    }

    /**
     * Picks the three row labels by viewer and sex: one's own profile uses the first-person
     * wording; for another user sex 0 uses the female wording, 1 the male wording, and any other
     * value keeps the defaults read first.
     */
    private void updateAboutLabels(boolean isSelf){
        String hisActivesLabel = getString(R.string.something_xuexitong_abouthim);
        String hisActionsLabel = getString(R.string.something_xuexitong_taActions);
        String hideHisNoteLabel = getString(R.string.something_xuexitong_hidehimnote);

        boolean isSelfNot = isSelf;
        if (isSelfNot) {
            hideHisNoteLabel = getString(R.string.something_xuexitong_hidehernote);
            hisActivesLabel = getString(R.string.something_xuexitong_aboutme);
            hisActionsLabel = getString(R.string.something_xuexitong_myActions);
        } else {
            if (userProfile.getSex() == 0) {
                hideHisNoteLabel = getString(R.string.something_xuexitong_hidehernote);
                hisActivesLabel = getString(R.string.something_xuexitong_abouther);
                hisActionsLabel = getString(R.string.something_xuexitong_herActions);
            } else if (userProfile.getSex() == 1) {
                hideHisNoteLabel = getString(R.string.something_xuexitong_hidehisnote);
                hisActivesLabel = getString(R.string.something_xuexitong_abouthis);
                hisActionsLabel = getString(R.string.something_xuexitong_hisActions);
            }
        }
        shieldNoteTextView.setText(hideHisNoteLabel);
        activesTextView.setText(hisActivesLabel);
        actionTextView.setText(hisActionsLabel);
    }

    /**
     * Turns the right title button into an icon-only share button whose click forwards the user as
     * a card; loadProfile hides it again while a profile request runs.
     */
    private void showSharedButton() {
        rightButton.setText("");
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_shared, 0, 0,
                0);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * The host activity must be a FragmentActivity for this cast. The button shows only when auth
     * exists and its role is 1: sign_ban 0 gives the red ban look, 1 the grey banned look, and
     * other values keep the previous look but still show the button.
     */
    private void showBanButton() {
        CurrentUserAuth auth = UserAuthProvider.getInstance((FragmentActivity) activity).getUserAuth();
        if (null != auth) {
            if (auth.getRole() == 1) {
                int isState = userProfile.getSign_ban();
                if (isState == 0) {
                    banButton.setBackgroundResource(R.drawable.btn_red_color_bg);
                    banButton.setText("禁言");
                } else if (isState == 1) {
                    banButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    banButton.setText("已禁言");
                }
                banButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With a profile id set, a change of the shield flag since bindShieldSwitch posts
     * EmptyNoteHolder on the default EventBus. For example, the switch bound with isShield 0 sets
     * wasShielded false; a successful toggle flips the flag to 1, and 1 differs from false, so the
     * event is posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (accountService != null) {
            accountService.removeLogoutListener(accountCallback);
            activity.unbindService(serviceConnection);
            accountService = null;
        }

        if (!StringUtils.isEmpty(userProfile.getUid()) || !StringUtils.isEmpty(userProfile.getPuid())) {
            boolean isShielded = userProfile.getIsShield() == 1;
            if (wasShielded != isShielded) {
                EventBus.getDefault().post(new EmptyNoteHolder());
            }
        }
    }

    /**
     * Public entry that overwrites the profile's name, sex, picture, unit, school, department,
     * email, phone and puid and then redraws. The uid is left as it was, so isSelf may still match
     * on puid alone.
     */
    public void applyUserInfo(UnitInfo unitInfo, UserInfo userInfo) {
        applyUnitInfo(userInfo, unitInfo);
        refreshProfileViews();
    }

    /**
     * 从网络加载头像
     */
    final void loadAvatar() {
        // A null or whitespace-only URL shows the default head. URLs containing the marker string
        // are rebuilt by AvatarUrlHelper; any other URL gets the width and height pairs appended
        // with no separator added, e.g. a 120 by 120 size appends w=120&h=120 straight onto the
        // stored text.
        String url = userProfile.getPic();
        if (url == null || url.trim().equals("")) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            return;
        }
        String realUrl;
        if (url.contains("photo.example")) {
            realUrl = AvatarUrlHelper.getAvatarUrl(activity, url);
        } else {
            realUrl = url + String.format("w=%d&h=%d", avatarSize.getWidth(), avatarSize.getHeight());
        }
        ImageDisplayUtil.loadImage(activity, avatarView, realUrl);
    }

    /**
     * Called after a validation is accepted: both follow flags become true, the friend and voice
     * buttons show, the shield switch is bound, the remark is reloaded by puid and the remark and
     * group label redrawn, and the pending validation panel is hidden if it exists. The false
     * branch styles the voice button as a blue follow button instead.
     */
    private void setFocusState(boolean isFriend) {
        if (isFriend) {
            focusedFlag = true;
            isFollower = isFollowed = true;
            focusButton.setText(R.string.persioninfo_added_friend);
            focusButton.setVisibility(View.VISIBLE);
            chatVoiceButton.setText(R.string.persioninfo_chat_voice);
            chatVoiceButton.setVisibility(View.VISIBLE);
            bindShieldSwitch();
            // Remarks are read and saved keyed by puid, matching saveRemark in onActivityResult.
            friendRemark = com.elnoren.mobile.contacts.database.ContactManager.getInstance(activity)
                    .getRemark(userProfile.getPuid());
            String groupName = buildGroupNames();
            setGroupLabel(friendRemark, groupName);
            remarkLayout.setVisibility(View.VISIBLE);
            specialFocusButton.setVisibility(View.GONE);
            if(validMsgLayout != null){
                validMsgLayout.setVisibility(View.GONE);
            }

        } else {
            focusedFlag = false;
            chatVoiceButton.setText(R.string.user_unFocus);
            chatVoiceButton.setBackgroundResource(com.fanzhou.core.R.drawable.btn_blue_bg);
            if (isAdded()) {
                chatVoiceButton.setTextColor(Color.parseColor("#ffffff"));
            }
            chatVoiceButton.setVisibility(View.VISIBLE);
            specialFocusButton.setVisibility(View.VISIBLE);
            focusButton.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is removed before setChecked so that showing the stored state does not fire
     * ShieldCheckListener and send a shield request; it is attached again afterwards. wasShielded
     * records this starting state for onDestroy.
     */
    private void bindShieldSwitch() {
        shieldNoteLayout.setVisibility(View.VISIBLE);
        shieldSwitch.setOnCheckedChangeListener(null);
        shieldSwitch.setChecked(userProfile.getIsShield() == 1);
        shieldSwitch.setOnCheckedChangeListener(new ShieldCheckListener());
        wasShielded = userProfile.getIsShield() == 1;
    }

    /**
     * 刷新用户关注状态
     */
    private void refreshFocusState() {
        // Three states from the two flags: both true is mutual, isFollower alone is followed,
        // anything else is not followed, where isFollowed alone still shows focusedTagView. Each
        // path redraws the remark label and finally checks whether the name row still fits.
        if (isFollower && isFollowed) {
            //互相关注
            focusButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            focusButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
            focusButton.setText(R.string.persioninfo_added_friend);
            focusButton.setVisibility(View.VISIBLE);
            chatVoiceButton.setText(R.string.persioninfo_chat_voice);
            chatVoiceButton.setVisibility(View.VISIBLE);
            bindShieldSwitch();
            refreshFriendRemark(true);
            specialFocusButton.setVisibility(View.GONE);
            focusedTagView.setVisibility(View.GONE);
        } else if (isFollower) {
            //关注
            focusButton.setText(R.string.user_Focused);
            focusButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            focusButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
            focusButton.setVisibility(View.VISIBLE);
            specialFocusButton.setVisibility(View.GONE);
            chatVoiceButton.setVisibility(View.GONE);
            refreshFriendRemark(true);
        } else {
            //未关注
            focusButton.setText(R.string.user_unFocus);
            focusButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            focusButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.user_change_btn));
            focusButton.setVisibility(View.VISIBLE);
            specialFocusButton.setVisibility(View.GONE);
            chatVoiceButton.setVisibility(View.GONE);
            if(isFollowed){
                focusedTagView.setVisibility(View.VISIBLE);
            } else {
                focusedTagView.setVisibility(View.GONE);
            }
            refreshFriendRemark(false);
        }
        adjustInfoLayout();
    }

    /**
     * Only a followed user has a remark shown; otherwise the cached remark is cleared, so
     * setGroupLabel shows only the groups or its placeholder.
     */
    private void refreshFriendRemark(boolean focusFlag) {
        if (focusFlag) {
            friendRemark = com.elnoren.mobile.contacts.database.ContactManager.getInstance(activity)
                    .getRemark(userProfile.getPuid());
        } else {
            friendRemark = "";
        }
        String groupName = buildGroupNames();
        setGroupLabel(friendRemark, groupName);
    }

    /**
     * Looks groups up by uid when present, else by puid, and joins their names with the
     * ideographic comma behind a three-character prefix; e.g. groups A and B give the prefix
     * followed by A、B. Returns null when neither id is set or no group matches.
     */
    private String buildGroupNames() {
        // 构造群组名
        String name = null;
        List<PersonGroup> list = null;
        if(!StringUtils.isEmpty(userProfile.getUid())){
            list = contactGroupManager.getGroupsByUid(userProfile.getUid());
        } else if(!StringUtils.isEmpty(userProfile.getPuid())){
            list = contactGroupManager.getGroupsByPuid(userProfile.getPuid());
        }
        if(list != null && !list.isEmpty()){
            int length = list.size();
            name = "";
            for(int i = 0; i < length; i++){
                if(i == length - 1){
                    name += list.get(i).getName();
                }else{
                    name += list.get(i).getName() + "、";
                }
            }
            name = "分组：" + name;
        }
        return name;
    }

    /**
     * For a followed user: no remark and no groups gives the grey default hint; both give remark,
     * comma, groups, with the three-character group prefix greyed from remark.length() + 1, e.g. a
     * 4-character remark greys indices 5 to 7 after the comma at 4; a remark alone is plain;
     * groups alone grey indices 0 to 2.
     */
    private void setGroupLabel(String remark,String groupName){
        String showStr;
        SpannableString spanTips = null;
        if(isFollower){
            if(StringUtils.isEmpty(remark) && StringUtils.isEmpty(groupName)){
                showStr = getString(R.string.make_group_default);
                spanTips = new SpannableString(showStr);
                spanTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(!StringUtils.isEmpty(remark) && !StringUtils.isEmpty(groupName)) {
                showStr = remark + "，" + groupName;
                spanTips = new SpannableString(showStr);
                int start = remark.length() + 1;
                int end = start + 3;
                spanTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(!StringUtils.isEmpty(remark)){
                showStr = remark;
            }else if(!StringUtils.isEmpty(groupName)){
                showStr = groupName;
                spanTips = new SpannableString(showStr);
                spanTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                showStr = "";
            }
        } else if(StringUtils.isEmpty(groupName)){
            showStr = getString(R.string.group_label);
            spanTips = new SpannableString(showStr);
            spanTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, showStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else{
            showStr = groupName;
            spanTips = new SpannableString(showStr);
            spanTips.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A plain String is set only in the remark-only and the empty cases, where no span was
        // built.
        if(spanTips != null){
            remarkLabelView.setText(spanTips);
        }else{
            remarkLabelView.setText(showStr);
        }
    }

    /**
     * Dispatches by view identity, first match wins. specialFocusButton is tested twice, one's own
     * profile first, so only another user's profile opens the QR dialog. The edit rows are matched
     * by id because they are registered only in onCreateView when canEdit is set.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(leftButton)) {
            activity.onBackPressed();
        } else if (view.equals(rightButton)) {
            forwardUser();
        } else if (view.equals(startImButton)) {
            startChat();
        } else if (view.equals(sendEmailButton) || view.equals(emailView)) {
            sendEmail(userProfile.getEmail());
        } else if (view.equals(phoneCallButton) || view.equals(phoneView)) {
            dialPhone(userProfile.getPhone());
        } else if (view.equals(phoneMessageButton)) {
            sendSms(userProfile.getPhone());
        } else if (view.equals(logoutButton)) {
            showLogoutDialog();
        } else if (view.equals(reloadView)) {
            // reloadView is shown only after a failed profile request; clicking it starts the same
            // request again.
            loadProfile();
        } else if (view.equals(avatarView)) {
            showAvatar();
        } else if (view.equals(specialFocusButton) && isSelf(userProfile)) {
            // One's own QR card is a screen of its own.
            activity.startActivity(new Intent(activity, PersonQRCodeActivity.class));
        } else if (view.equals(specialFocusButton)) {
            if (specialFocusDialog == null) {
                specialFocusDialog = new QrCodeDialog(activity);
            }
            specialFocusDialog.setUserProfile(userProfile);
            if (!specialFocusDialog.isShowing()) {
                specialFocusDialog.show();
            }
        } else if (view.equals(activesLayout)) {
            // 打开关于TA的页面
            openAbout();
        }  else if (view.equals(chatVoiceButton)) {
            if(!StringUtils.isEmpty(userProfile.getUid())) {
                VoiceCallUtil.startVoiceCall(activity, userProfile.getUid());
            }else{
                ToastUtils.showToast(activity,R.string.persioninfo_uid_null);
            }
        } else if(view.equals(banButton)) {
            // sign_ban 0 asks for confirmation and then sends state 1; any other value sends state
            // 0 at once, lifting the ban without a dialog.
            if(userProfile.getSign_ban() == 0) {
                confirmBan();
            } else {
                startBanRequest(0);
            }
        } else if(view.equals(remarkLayout)) {
            openRemark();
        } else if(view.equals(focusButton)) {
            if(isFollower) {
                startAddFriend(userProfile);
            } else {
                startRemoveFriend(userProfile);
            }
        } else if(view.equals(actionLayout)) {
            openPersonalInfo();
        } else if (view.equals(infoLayout)) {
            // These screens are started on the host activity, so their results arrive at the
            // activity first and reach this fragment's onActivityResult only if the activity
            // passes them on.
            Intent intent = new Intent(activity, ContainerFragmentActivity.class);
            intent.putExtra("class", UserInfoEditFragment.class.getName());
            activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
        } else if (view.equals(departmentRow)) {
            openFieldEditor(PersonDescriptionEditActivity.class, 0);
        } else if (view.getId() == R.id.infoPhone) {
            openFieldEditor(PersonEmailPhoneEditActivity.class, PersonEmailPhoneEditActivity.TYPE_PHONE);
        } else if (view.getId() == R.id.infoEmail) {
            openFieldEditor(PersonEmailPhoneEditActivity.class, PersonEmailPhoneEditActivity.TYPE_EMAIL);
        }
    }

    /** An edit screen of one field of one's own profile ("args": userInfo, editType). */
    private void openFieldEditor(Class<?> screen, int editType) {
        // The user passed is the signed-in one from LoginManager, not the viewed profile, which
        // fits the rows being wired only when canEdit is set; editType 0 goes to the description
        // editor.
        Intent intent = new Intent(activity, screen);
        Bundle args = new Bundle();
        args.putSerializable("userInfo", currentUserInfo());
        args.putInt("editType", editType);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    /**
     * Opens the same about screen as openAbout, but without asking for a result and without the
     * top-bar and title extras.
     */
    private void openHisActives() {
        Intent intent = new Intent(activity, PersonAboutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", userProfile);
        bundle.putParcelable("userFlowerData", userFlower);
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    private void startAddFriend(UserProfile user){
        startValidateFriend(user,false);
    }

    private void startRemoveFriend(UserProfile user){
        startValidateFriend(user,true);
    }

    /**
     * removeFriend is the negation of flag: startAddFriend passes false, so the extra is true, and
     * startRemoveFriend passes true, so it is false. An OK result comes back as
     * REQUEST_CODE_VALIDATE_FRIEND, where isFollower is flipped.
     */
    private void startValidateFriend(UserProfile userProfile,boolean flag) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("friendid", userProfile.getUid());
        intent.putExtra("removeFriend", !flag);
        getActivity().startActivityForResult(intent, REQUEST_CODE_VALIDATE_FRIEND);
    }

    /**
     * With a uid it opens the chat keyed by uid with nick and avatar; without one it builds a
     * contact card from email, phone and name and creates a group through GroupCreator instead.
     */
    private void startChat() {
        if(!TextUtils.isEmpty(userProfile.getUid())) {
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imUsername", userProfile.getUid());
            intent.putExtra("showUsername", userProfile.getNick());
            intent.putExtra("avatarUrl", userProfile.getPic());
            startActivity(intent);
        } else {
            sendContactCard();
        }
    }
    /**
     * Full-screen transparent popup offering voice call, video and cancel. Its whole content view
     * is also a click target, so a tap anywhere off the buttons dismisses it.
     */
    class ChatVoicePopup extends PopupWindow implements View.OnClickListener {

        private Button voiceButton;
        private Button videoButton;
        private Button cancelButton;
        private Activity activity;

        public ChatVoicePopup(Activity activity) {
            super(activity);
            this.activity = activity;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.personinfo_chat_voice_menu, null);
            voiceButton = (Button) findView(view, R.id.btnVoice);
            videoButton = (Button) findView(view, R.id.btnVideo);
            cancelButton = (Button) findView(view, io.vov.vitamio.R.id.btnCancel);

            voiceButton.setOnClickListener(this);
            videoButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);

            view.setOnClickListener(this);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(
                    android.R.color.transparent));
            setBackgroundDrawable(colorDrawable);
            setOutsideTouchable(true);
            setAnimationStyle(com.fanzhou.core.R.style.popup_window);
        }

        @Override
        public void onClick(View v) {
            // Same uid check as the voice button in onClick; the popup is dismissed whether or not
            // the call starts.
            if (v.equals(voiceButton)) {
                if(!StringUtils.isEmpty(userProfile.getUid())) {
                    VoiceCallUtil.startVoiceCall(activity, userProfile.getUid());
                }else{
                    ToastUtils.showToast(activity,R.string.persioninfo_uid_null);
                }
                dismiss();
            } else if (v.equals(videoButton)) {
                // The video choice only toasts and leaves the popup open.
                ToastUtils.showToast(activity,"开发中…");
            } else if (v.equals(cancelButton)) {
                dismiss();
            } else {
                dismiss();
            }
        }
    }

    /**
     * Cancel runs DialogDismissListener with the dialog and confirm runs QuitDialogListener with
     * this fragment.
     */
    private void showLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(getString(R.string.something_xuexitong_quitinfo));
        dialog.setNegativeButton("取消", new DialogDismissListener(this, dialog));
        dialog.setPositiveButton("确定", new QuitDialogListener(this));
        dialog.show();
    }

    /**
     * Packs the profile's email, phone and name into a one-person selection of type 2 and hands it
     * to GroupCreator; GroupCreateCallback receives this fragment.
     */
    private void sendContactCard() {
        SelPersonInfo selPerson = new SelPersonInfo();
        ContactPersonInfo person = new ContactPersonInfo();
        person.setEmail(userProfile.getEmail());
        person.setPhone(userProfile.getPhone());
        person.setName(userProfile.getName());
        person.setType(2);
        selPerson.list_person.add(person);
        new GroupCreator(activity, selPerson, new GroupCreateCallback(this)).createGroup();
    }

    /**
     * An smsto: URI with ACTION_SENDTO opens a message composer addressed to the number; nothing
     * is sent without the user.
     */
    private void sendSms(String phoneNO) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNO);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        activity.startActivity(intent);
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, and needs the CALL_PHONE
     * permission; without it startActivity throws SecurityException.
     */
    private void dialPhone(String phoneNO) {
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phoneNO));
        activity.startActivity(intent);
    }

    /**
     * 发送邮件
     */
    private void sendEmail(String email) {
        // The address goes into EXTRA_EMAIL as a one-element array, the form that extra takes; the
        // intent is started only while the fragment is attached.
        Intent intent = EmailIntentHelper.createEmailIntent(activity);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        if (isAdded()) {
            activity.startActivity(intent);
        }
    }

    /**
     * An empty picture toasts a message that differs for oneself and others. Otherwise the large
     * URL comes from AvatarUrlHelper for marker URLs, or from appending fixed 1024 by 1024 pairs,
     * and is passed to the viewer as imageUrl inside args.
     */
    private void showAvatar() {
        if (StringUtils.isEmpty(userProfile.getPic())) {
            if (isSelf(userProfile)) {
                ToastUtils.showToast(activity, R.string.msg_you_haven_t_upload_picture);
            } else {
                ToastUtils.showToast(activity, "用户还没有上传头像");
            }
        } else {
            String avatarUrl;
            if (userProfile.getPic().contains("photo.example")) {
                avatarUrl = AvatarUrlHelper.getLargeAvatarUrl(userProfile.getPic());
            } else {
                avatarUrl = userProfile.getPic() + "w=1024&h=1024";
            }
            Intent intent = new Intent(activity, UserAvatarViewerActivity.class);
            Bundle args = new Bundle();
            intent.putExtra("args", args);
            args.putString("imageUrl", avatarUrl);
            activity.startActivity(intent);
        }
    }

    /**
     * Reached from ShareCheckLoader when files exist. It sends the uid when present, otherwise the
     * puid, plus the name and a fixed title, to SubscripeTabFragment in the container activity.
     */
    private void openBookshelf() {
        String fragmentClassName = SubscripeTabFragment.class.getName();
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", fragmentClassName);

        Bundle bundle = new Bundle();
        bundle.putString("name", userProfile.getName());
        bundle.putString("commonTitle", "书房");
        if(StringUtils.isEmpty(userProfile.getUid())) {
            bundle.putString("puid", userProfile.getPuid());
        } else {
            bundle.putString("uid", userProfile.getUid());
        }
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    /**
     * Wraps the profile as a forward card with source type 20 and hands it to ForwardHelper.
     */
    private void forwardUser() {
        UserForwordInfo uf = UserForwordInfo.castUserInfo(userProfile);
        SourceData sd = new SourceData();
        sd.setSourceType(20);
        sd.setUserForwordInfo(uf);
        ForwardHelper.forward(activity, sd);
    }

    /**
     * Cancel only dismisses; confirm starts the ban request with state 1.
     */
    private void confirmBan() {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("确定要禁言吗？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startBanRequest(1);
            }
        });
        dialog.show();
    }

    /**
     * Passes the current remark and isFollower; the edited remark returns under
     * REQUEST_CODE_REMARK.
     */
    private void openRemark() {
        Intent intent = new Intent(activity, UserRemarkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userProfile);
        bundle.putString("friendMark", friendRemark);
        bundle.putBoolean("isMyAttent", isFollower);
        intent.putExtra("args", bundle);
        activity.startActivityForResult(intent, REQUEST_CODE_REMARK);
    }

    /**
     * Opens ActionListFragment with both ids and the current actions label as its title, so the
     * title follows the wording chosen in updateAboutLabels.
     */
    private void openPersonalInfo() {
        Intent intent = new Intent(activity,ContainerFragmentActivity.class);
        intent.putExtra("class", ActionListFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTitle", true);
        bundle.putString("uid", userProfile.getUid());
        bundle.putString("puid", userProfile.getPuid());
        bundle.putString("title", actionTextView.getText().toString());
        intent.putExtra("data",bundle);
        activity.startActivity(intent);
    }

    /**
     * The title is the current about-row label; the screen's result returns under
     * REQUEST_CODE_ABOUT, which copies only the shield flag back.
     */
    private void openAbout() {
        Intent intent = new Intent(activity, PersonAboutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user",userProfile);
        bundle.putParcelable("userFlowerData", userFlower);
        bundle.putBoolean("isShowTopBar",true);
        bundle.putString("activityTitle",activesTextView.getText().toString());
        intent.putExtra("data",bundle);
        activity.startActivityForResult(intent,REQUEST_CODE_ABOUT);
    }

    /**
     * 有更新的页面回调时，刷新界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; any other result code, including one for the base
        // class's own requests, is dropped before super is reached.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_CODE_VALIDATE_FRIEND) {
                // A successful validate screen flips isFollower locally rather than asking the
                // server again, e.g. false becomes true; the buttons are redrawn and the change is
                // marked for buildResultIntent.
                if (!StringUtils.isEmpty(userProfile.getUid()) || !StringUtils.isEmpty(userProfile.getPuid())) {
                    isFollower = !isFollower;
                    refreshFocusState();
                    isProfileChanged = true;
                }
            } else if(requestCode == REQUEST_CODE_REMARK) {
                if(data != null) {
                    Bundle bundle = data.getBundleExtra("args");
                    if(bundle != null) {
                        // The returned remark is shown even when empty, but only a non-empty
                        // remark is written to the contact database.
                        friendRemark = bundle.getString("remark");
                        String groupName = buildGroupNames();
                        setGroupLabel(friendRemark, groupName);
                        if(!StringUtils.isEmpty(friendRemark)) {
                            com.elnoren.mobile.contacts.database.ContactManager.getInstance(activity)
                                    .saveRemark(userProfile.getPuid(), friendRemark);
                        }
                    }
                }
            } else if (requestCode == REQUEST_CODE_EDIT) {
                // One's own profile changed on an edit screen: the changed user is kept and shown.
                Bundle args = data == null ? null : data.getBundleExtra("args");
                if (args != null && args.getSerializable("newUserInfo") != null) {
                    LoginManager.getInstance(activity).saveUser((UserInfo) args.getSerializable("newUserInfo"));
                }
                loadProfile();
            } else if(requestCode == REQUEST_CODE_ABOUT) {
                if(data != null) {
                    // Only the shield flag is taken from the about screen; the switch is not
                    // rebound here, and onDestroy compares this flag with wasShielded.
                    UserProfile user = (UserProfile) data.getBundleExtra("args").getSerializable("userProfile");
                    if(userProfile.getIsShield() != user.getIsShield()) {
                        userProfile.setIsShield(user.getIsShield());
                    }
                }
            } else {
                // Other OK results, for example the base class's own request codes, are handed to
                // the base class.
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }



    /**
     * Posts to the inherited handler, so PostUploadRunnable touches the views on that handler's
     * thread.
     */
    @Override
    protected void showUploadResult(final String path, final boolean success) {
        handler.post(new PostUploadRunnable(this, success, path));
    }

    /**
     * Making the overlay visible resets the label to 0% first, so a new upload does not start from
     * the previous percentage.
     */
    final void setAvatarProgressVisible(int visible) {
        if (visible == View.VISIBLE) {
            avatarProgressText.setText("0%");
        }
        avatarProgressBar.setVisibility(visible);
        avatarProgressText.setVisibility(visible);
    }

    /**
     * Shows the local file at once, blocks clicks on the avatar and shows the progress overlay
     * before the base class continues.
     */
    @Override
    protected void onUploadSuccess(String path) {
        imageLoader.displayImage(Uri.fromFile(new File(path)).toString(), avatarView);
        avatarView.setClickable(false);
        setAvatarProgressVisible(View.VISIBLE);

        super.onUploadSuccess(path);
    }

    /**
     * The text is changed through the view's post, which runs ProgressTextRunnable with the
     * percent on the UI thread.
     */
    @Override
    protected void onUploadProgress(int percent) {
        avatarProgressText.post(new ProgressTextRunnable(this, percent));
    }

    /**
     * 加载个人信息
     */
    private void loadProfile() {
        // 加载个人信息
        loaderManager.destroyLoader(LOADER_PROFILE);
        // The old profile loader was destroyed just above, so initLoader below builds a new
        // request instead of handing back the previous result; reload and share buttons stay
        // hidden until it answers.
        reloadView.setVisibility(View.GONE);
        rightButton.setVisibility(View.GONE);
        waitingView.setVisibility(View.VISIBLE);

        UserInfo loginUser = currentUserInfo();
        // The URL combines the viewed uid, the signed-in id and the viewed puid; either viewed id
        // may be null.
        String url = UrlBuilder.getUserProfileUrl(userProfile.getUid(), loginUser.getId(),
                userProfile.getPuid());
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_PROFILE, bundle,
                new ProfileLoader());
    }

    /**
     * 加载鲜花数据
     */
    private void loadFlowerData() {
        // Skipped when nobody is signed in or the user is a guest; otherwise FlowerManager loads
        // on the shared loader manager and FlowerListCallback receives the data.
        UserInfo loginUser = currentUserInfo();
        if (loginUser == null) {
            return;
        }

        if (LoginManager.getInstance(activity).isGuest()) {
            return;
        }

        flowerManager.loadUserFlower(activity, loaderManager, loginUser.getId(), userProfile.getUid(), userProfile.getPuid(), new FlowerListCallback(this));
    }

    /**
     * bindData returns a count; zero hides the statistics view and any other count shows it.
     */
    final void showFlowerData(UserFlowerData userFlowerData) {
        int flowerCount = statisDataView.bindData(userFlowerData, toUserInfo());
        if (flowerCount == 0) {
            statisDataView.setVisibility(View.GONE);
        } else {
            statisDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks for the profile request only; onCreateLoader returns null for any other id.
     */
    class ProfileLoader implements LoaderManager.LoaderCallbacks {

        private ProfileLoader() {
        }

        final android.content.Context getContext() {
            return activity;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            Loader loader = null;
            if (id == LOADER_PROFILE) {
                loader = new MsgLoader<UserProfile>(activity, bundle,
                        UserProfile.class, false);
            }
            return loader;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onLoadFinished(Loader loader, Object data) {
            TMsg<UserProfile> msg = (TMsg<UserProfile>) data;
            handleProfileResult(loader, msg);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        /**
         * Result 1 with a profile: the profile is saved on a new thread, replaces userProfile, and
         * starts flower loading and, for another user, follow-status loading before the redraw.
         * Result 1 with a null profile only hides the overlay. Any other result toasts the server
         * message or a default and shows reloadView.
         */
        public void handleProfileResult(Loader<TMsg<UserProfile>> loader,
                                        TMsg<UserProfile> t) {
            loaderManager.destroyLoader(LOADER_PROFILE);
            waitingView.setVisibility(View.GONE);

            if (t.getResult() == 1) {
                UserProfile loadedProfile = t.getMsg();
                if (loadedProfile != null) {
                    new Thread(new ProfileSaveRunnable(this, loadedProfile)).start();
                    userProfile = loadedProfile;
                    loadFlowerData();
                    // One's own profile skips the follow-status request, so its focus buttons keep
                    // the look set in initViews.
                    if (!isSelf(userProfile)) {
                        loadFollowStatus();
                    }
                    refreshProfileViews();
                }
            } else {
                String errorMsg = t.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "加载失败";
                }
                ToastUtils.showToast(activity, errorMsg);
                reloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 名字一行放不下时，把其他信息移到名字下方
     */
    final void adjustInfoLayout() {
        // Each piece is measured with an unconstrained spec, so the widths are natural widths,
        // independent of the current layout.
        RelativeLayout nameLayout = (RelativeLayout) contentLayout.findViewById(R.id.rlName);
        RelativeLayout avatarLayout = (RelativeLayout) infoLayout.findViewById(R.id.rlAvatar);
        RelativeLayout rlRight = (RelativeLayout) infoLayout.findViewById(com.fanzhou.core.R.id.rlRight);

        int screenWidth = screenWidth();

        int avatarWidth = measureWidth(avatarLayout);
        int rlRightWidth = measureWidth(rlRight);

        int realNameWidth = measureWidth(realNameView);
        int sexWidth = measureWidth(sexView);
        int statisViewWidth = measureWidth(statisDataView);

        // padding sums three 12dp gaps and 18dp, and res adds a 10dp gap to the content. At
        // density 2, padding is 24 times 3 plus 36, or 108px; a 1080px screen with a 200px avatar
        // and a 100px right block leaves 672px, and a wider name, sex icon and statistics row
        // moves the other info below the name.
        int padding = DensityUtils.dp2px(activity, 12);
        int res = DensityUtils.dp2px(activity, 10);
        padding = padding + padding + padding + DensityUtils.dp2px(activity, 18);

        int availableWidth = (screenWidth - avatarWidth - rlRightWidth - padding);

        int contentWidth = realNameWidth + sexWidth + res + statisViewWidth;
        if (userStateTagView.getVisibility() == View.VISIBLE) {
            contentWidth += measureWidth(userStateTagView);
        }

        // Only the overflowing case changes layout params; when the content fits, the params stay
        // as they are.
        if (contentWidth > availableWidth) {
            RelativeLayout.LayoutParams inflater = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            inflater.addRule(RelativeLayout.BELOW,nameLayout.getId());
            otherInfoLayout.setLayoutParams(inflater);
        }
    }

    /**
     * UNSPECIFIED in both directions makes getMeasuredWidth the width the view asks for; the view
     * is measured but not laid out.
     */
    private int measureWidth(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    private int screenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Sends the note-shield change for the given uid, state 1 when the switch is checked and 0
     * when not; the profile flag is flipped only when ShieldToggleLoader reports success.
     */
    private void updateShieldState(String shieldedUid, int state) {
        loaderManager.destroyLoader(LOADER_SHIELD);
        waitingView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) waitingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        textView.setText("正在设置，请稍候");

        String url = UrlBuilder.getShieldUrl(currentUserInfo().getId(), shieldedUid,
                userProfile.getPuid(), state);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_SHIELD, bundle,
                new ShieldToggleLoader());
    }

    /**
     * Sends the special-focus toggle: the URL carries 0 when isShielded is true and 1 when it is
     * false, the opposite of the current state; FocusToggleLoader flips isShielded on success.
     */
    private void loadShieldState() {
        loaderManager.destroyLoader(LOADER_FOCUS);

        UserInfo loginUser = currentUserInfo();

        String url = UrlBuilder.getFocusUrl(loginUser.getId(),
                userProfile.getUid(), isShielded ? 0 : 1);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        TextView textView = (TextView) waitingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        textView.setText("正在设置，请稍候");
        waitingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_FOCUS, bundle, new FocusToggleLoader());
    }

    /**
     * true shows the remove-focus text in grey; false shows the add-focus text in blue.
     */
    private void updateSpecialFocusButton(boolean isShielded) {
        if (isShielded) {
            specialFocusButton.setText(getString(R.string.pcenter_contents_RemoveFocus));
            specialFocusButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            specialFocusButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
        } else {
            specialFocusButton.setText(getString(R.string.pcenter_contents_addFocus));
            specialFocusButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            specialFocusButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.user_change_btn));
        }
    }

    private void showFocusButton(boolean isFollowed) {
        specialFocusButton.setVisibility(View.VISIBLE);
        updateSpecialFocusButton(isFollowed);
    }

    /**
     * Like the other DataLoader requests here it passes the address under apiUrl, while the
     * MsgLoader and DepDataLoader requests use url.
     */
    private void loadShareCheck() {
        loaderManager.destroyLoader(LOADER_SHARE_CHECK);
        String checkUrl = UrlBuilder.getShareCheckUrl(userProfile.getUid(),userProfile.getPuid());
        Bundle bundleShareCheck = new Bundle();
        bundleShareCheck.putString("apiUrl", checkUrl);
        TextView textView = (TextView) waitingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        textView.setText("正在打开，请稍候…");
        waitingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_SHARE_CHECK, bundleShareCheck, new ShareCheckLoader());
    }

    /**
     * type is sent as text with the bean's id; ValidateFriendLoader treats 1 as accept and -1 as
     * reject once the call succeeds.
     */
    final void requestValidateComment(CommentValudateBean validateBean, int type) {
        loaderManager.destroyLoader(LOADER_VALIDATE_COMMENT);

        waitingView.setVisibility(View.VISIBLE);
        String url = UrlBuilder.getValidateCommentUrl(getActivity(),
                validateBean.getId()+"",type + "");

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_VALIDATE_COMMENT, bundle,
                new ValidateFriendLoader(validateBean, type));
    }

    /**
     * 屏蔽状态切换
     */
    private class ShieldToggleLoader implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            Loader loader = null;
            if (id == LOADER_SHIELD) {
                loader = new MsgLoader<String>(activity, bundle,
                        String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            TMsg<String> msg = (TMsg<String>) data;
            handleShieldResult(loader, msg);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void handleShieldResult(Loader<TMsg<String>> loader,
                                       TMsg<String> t) {
            loaderManager.destroyLoader(LOADER_SHIELD);
            waitingView.setVisibility(View.GONE);

            if (t.getResult() == 1) {
                // Success flips the stored flag instead of reading it from the response, e.g. 0
                // becomes 1.
                userProfile.setIsShield((userProfile.getIsShield() == 1) ? 0 : 1);
            } else {
                // On failure the switch is set back to the stored flag with its listener detached,
                // so reverting does not send a second request.
                shieldSwitch.setOnCheckedChangeListener(null);
                shieldSwitch.setChecked(userProfile.getIsShield() == 1);
                shieldSwitch.setOnCheckedChangeListener(new ShieldCheckListener());
                String errorMsg = t.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "设置失败了";
                }
                ToastUtils.showToast(activity, errorMsg);
            }
        }
    }

    /**
     * Each user toggle sends a request at once; the switch shows the new state before the server
     * answers and is reverted only on failure.
     */
    private class ShieldCheckListener implements CompoundButton.OnCheckedChangeListener {
        public ShieldCheckListener() {
            super();
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            updateShieldState(userProfile.getUid(), isChecked ? 1 : 0);
        }
    }

    /**
     * 关注状态切换
     */
    private class FocusToggleLoader implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle bundle) {
            Loader loader = null;
            if (id == LOADER_FOCUS) {
                loader = new MsgLoader<String>(activity, bundle,
                        String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            TMsg<String> msg = (TMsg<String>) data;
            handleFocusResult(loader, msg);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleFocusResult(Loader<TMsg<String>> loader,
                                      TMsg<String> t) {
            loaderManager.destroyLoader(LOADER_FOCUS);
            waitingView.setVisibility(View.GONE);

            if (t.getResult() == 1) {
                // Success flips isShielded, restyles the button and mirrors the change into the
                // local special-focus list keyed by uid; failure changes nothing but toasts.
                isShielded = !isShielded;
                updateSpecialFocusButton(isShielded);
                if (isShielded) {
                    friendManager.addSpecialFocus(userProfile.getUid());
                } else {
                    friendManager.removeSpecialFocus(userProfile.getUid());
                }
            } else {
                String errorMsg = t.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "设置失败了，稍候再试吧";
                }
                ToastUtils.showToast(activity, errorMsg);
            }
        }
    }

    /**
     * 分享文件检测
     */
    private class ShareCheckLoader implements LoaderManager.LoaderCallbacks {
        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            // Creates a DataLoader for any id, unlike the MsgLoader callbacks, which check it.
            return new DataLoader(activity, bundle);
        }
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            Result result = (Result) data;
            handleShareCheckResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleShareCheckResult(Loader<Object> loader, Result result) {
            loaderManager.destroyLoader(LOADER_SHARE_CHECK);
            waitingView.setVisibility(View.GONE);
            // Opening the bookshelf needs result 1 and data.isExists 1. A result of 1 without a
            // data object leaves dataObject null, and the exception that follows is caught and
            // shown as a toast; an empty body toasts the generic data error.
            String json = result.getRawData();
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    if (object.optInt("result") == 1) {
                        JSONObject dataObject = object.optJSONObject("data");
                        int isExists = dataObject.optInt("isExists");
                        if (1 == isExists) {
                            openBookshelf();
                        } else {
                            ToastUtils.showToast(activity, "该好友没有可分享的文件噢");
                        }
                    } else {
                        String errorMsg = object.optString("errorMsg");
                        if (StringUtils.isEmpty(errorMsg)) {
                            errorMsg = activity.getString(com.elnoren.share.R.string.exception_data_get_error);
                        }
                        ToastUtils.showToast(activity, errorMsg);
                    }
                } catch (Exception e) {
                    ToastUtils.showToast(activity, ImageDisplayUtil.getErrorMessage(activity, e));
                }
            } else {
                ToastUtils.showToast(activity, activity.getString(com.elnoren.share.R.string.exception_data_get_error));
            }
        }
    }


    /**
     * Keeps only the action type; the outcome is written to the fragment's validateBean field and
     * validMsgLayout.
     */
    private class ValidateFriendLoader implements LoaderManager.LoaderCallbacks {
        int actionType;

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            TData td = (TData) data;
            handleValidateResult((Loader<TData<ResponseResult>>) loader, td);
        }

        ValidateFriendLoader(CommentValudateBean bean, int type) {
            this.actionType = type;
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            Loader<TData<ResponseResult>> loader = null;
            if (id == LOADER_VALIDATE_COMMENT) {
                loader = new DepDataLoader<ResponseResult>(activity, args,
                        ResponseResult.class, false);
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void handleValidateResult(Loader<TData<ResponseResult>> loader, TData<ResponseResult> t) {
            loaderManager.destroyLoader(LOADER_VALIDATE_COMMENT);
            waitingView.setVisibility(View.GONE);

            // This assumes validMsgLayout exists, which bindValidMsg sets only when a validation
            // message was passed. Success hides agree and disagree and shows the result text; 1
            // sets status 1 and switches to the friend layout through setFocusState, -1 sets
            // status -1, and isMsgChanged is set for both.
            if (t.getResult() == 1) {
                TextView resultView = (TextView) findView(validMsgLayout, R.id.tvAddResult);
                findView(validMsgLayout, R.id.btnAgree).setVisibility(View.GONE);
                findView(validMsgLayout, R.id.btnDisagree).setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                if (actionType == 1) {
                    validateBean.setStatus(1);
                    resultView.setText("已同意");
                    setFocusState(true);
                } else if(actionType == -1){
                    validateBean.setStatus(-1);
                    resultView.setText("已拒绝");
                }
                isMsgChanged = true;
            } else {
                String errorMsg = t.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "加载失败";
                }
                ToastUtils.showToast(activity, errorMsg);
            }
        }
    }

    /**
     * State 1 bans and 0 lifts the ban, as sent by confirmBan and onClick; the button is redrawn
     * only when BanToggleLoader sees status 1.
     */
    private void startBanRequest(int state) {
        loaderManager.destroyLoader(LOADER_BAN);
        waitingView.setVisibility(View.VISIBLE);
        String banApi = UrlBuilder.getBanUrl(userProfile.getUid(), state+"");
        Bundle banBundle = new Bundle();
        banBundle.putString("apiUrl", banApi);
        loaderManager.initLoader(LOADER_BAN, banBundle, new BanToggleLoader());
    }
    /**
     * 禁言切换
     */
    class BanToggleLoader implements LoaderManager.LoaderCallbacks {

        private BanToggleLoader() {
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleBanResult(loader, (Result) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            Loader loader = new DataLoader(activity, bundle);
            ((DataLoader) loader).setOnCompleteListener(
                    new BanCompleteListener(this));
            return loader;
        }
        @Override
        public void onLoaderReset(Loader loader) { }

        public void handleBanResult(Loader<Object> loader, Result result) {
            loaderManager.destroyLoader(LOADER_BAN);
            waitingView.setVisibility(View.GONE);

            int status = result.getStatus();
            String message = result.getMessage();
            String toastMsg;
            // On status 1 the button and sign_ban flip from the current value, e.g. 0 becomes 1
            // with the grey banned look; a server message, when present, replaces the default
            // toast. Any other status toasts the message or a default and changes nothing.
            if(status == 1) {
                if (userProfile.getSign_ban() == 0) {
                    banButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    banButton.setText("已禁言");
                    userProfile.setSign_ban(1);
                    toastMsg = StringUtils.isEmpty(message) ? "禁言成功" : message;
                } else if (userProfile.getSign_ban() == 1) {
                    banButton.setBackgroundResource(com.fanzhou.core.R.drawable.btn_red_bg);
                    banButton.setText("禁言");
                    userProfile.setSign_ban(0);
                    toastMsg = StringUtils.isEmpty(message) ? "解禁成功" : message;
                } else {
                    toastMsg = message;
                }
            }else {
                toastMsg = StringUtils.isEmpty(message) ? "操作失败，请稍候再试吧" : message;
            }
            ToastUtils.showToast(activity, toastMsg);
        }
    }

    /**
     * Requested only for another user after the profile loads; the overlay shows while it is
     * pending.
     */
    private void loadFollowStatus() {
        loaderManager.destroyLoader(LOADER_FOLLOW_STATUS);
        waitingView.setVisibility(View.VISIBLE);
        String apiUrl = UrlBuilder.getFollowStatusUrl(userProfile.getUid(),userProfile.getPuid());
        Bundle args = new Bundle();
        args.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_FOLLOW_STATUS, args, new FollowStatusLoader());
    }
    /**
     * 关注状态查询
     */
    private class FollowStatusLoader implements LoaderManager.LoaderCallbacks {
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleFollowResult(loader, (Result) data);
        }

        @Override
        public Loader onCreateLoader(int id, Bundle bundle) {
            return new DataLoader(activity, bundle);
        }
        @Override
        public void onLoaderReset(Loader loader) { }

        public void handleFollowResult(Loader<Object> loader, Result result) {
            loaderManager.destroyLoader(LOADER_FOLLOW_STATUS);
            waitingView.setVisibility(View.GONE);

            String json = result.getRawData();
            if (!StringUtils.isEmpty(json)) {
                try {
                    JSONObject object = new JSONObject(json);
                    // On result 1 both flags come from data, the buttons are redrawn, and the
                    // local store records the follow state when isFollower is true or drops it
                    // otherwise. Other results and parse errors leave flags and buttons unchanged,
                    // with no toast.
                    if (object.optInt("result") == 1) {
                        JSONObject dataObject = object.optJSONObject("data");
                        isFollower = dataObject.optBoolean("isFollower");
                        isFollowed = dataObject.optBoolean("isFollowed");
                        refreshFocusState();
                        if(isFollower){
                            contactGroupManager.saveFollowState(userProfile.getUid(),isFollowed);
                        } else {
                            contactGroupManager.removeFollowState(userProfile.getUid());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the signed-in user from LoginManager on each call instead of the value cached in
     * onAttach.
     */
    private UserInfo currentUserInfo() {
        return LoginManager.getInstance(activity).getCurrentUser();
    }

    /**
     * 检查是否为自己的个人信息
     */
    private boolean isSelf(UserProfile userProfile) {
        // True when the signed-in id equals the profile's uid or the two puids are equal, so a
        // profile loaded by puid alone still counts as one's own.
        UserInfo currentUserInfo = currentUserInfo();
        return StringUtils.isEqual(currentUserInfo.getId(), userProfile.getUid()) ||
                StringUtils.isEqual(currentUserInfo.getPuid(), userProfile.getPuid());
    }

    /**
     * Returns null when nothing changed; otherwise args carries the validation bean, whether the
     * message changed, and the current isFollower, so callers must handle null.
     */
    public Intent buildResultIntent() {
        Intent data = null;

        if (isMsgChanged || isProfileChanged) {
            data = new Intent();
            Bundle res = new Bundle();
            res.putParcelable("changeMsg", validateBean);
            res.putBoolean("isMsgChange", isMsgChanged);
            res.putBoolean("isMyAttent", isFollower);
            data.putExtra("args", res);
        }
        return data;
    }

    /**
     * Maps the profile onto a new UserInfo for StatisUserDataView.bindData. userProfile is set in
     * onCreateView and replaced only by non-null profiles, so the null branch covers only calls
     * made before that.
     */
    private UserInfo toUserInfo() {
        if(userProfile == null) {
            return null;
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.setId(userProfile.getUid());
            userInfo.setRealName(userProfile.getName());
            userInfo.setSex(userProfile.getSex());
            userInfo.setAvatarUrl(userProfile.getPic());
            userInfo.setUnitId(userProfile.getFid());
            userInfo.setDepartment(userProfile.getDept());
            userInfo.setRights(userProfile.getRights());
            userInfo.setEmail(userProfile.getEmail());
            userInfo.setPhone(userProfile.getPhone());
            userInfo.setPuid(userProfile.getPuid());
            return userInfo;
        }
    }

    /**
     * Copies from the UserInfo and takes the school name from unitInfo; uid and the remaining
     * profile fields, such as the sign, hidden and shield flags, keep their values.
     */
    private void applyUnitInfo(UserInfo userInfo, UnitInfo unitInfo) {
        userProfile.setName(userInfo.getRealName());
        userProfile.setSex(userInfo.getSex());
        userProfile.setPic(userInfo.getAvatarUrl());
        userProfile.setFid(userInfo.getUnitId());
        userProfile.setSchoolname(unitInfo.getName());
        userProfile.setDept(userInfo.getDepartment());
        userProfile.setEmail(userInfo.getEmail());
        userProfile.setPhone(userInfo.getPhone());
        userProfile.setPuid(userInfo.getPuid());
    }

}
