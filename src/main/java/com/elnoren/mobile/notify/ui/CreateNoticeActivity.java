/*
 * Lets the user compose a notice with a title, body text, up to nine images, attachments from many
 * pickers and voice recordings, addressed to a set of receivers. It either publishes a new notice
 * through a TopicUploadTask or updates an existing one through a loader that posts a multipart
 * form. The receiver set, the image count and the image lists are shared between onCreate, the
 * pickers, the grid adapter, the draft code and the request builders. Unsent new notices are kept
 * as a draft in the "notice_info" preferences, tied to a user id. Picker results arrive in
 * onActivityResult, which passes them to the AttachmentPanel through converter objects and then
 * updates the send button.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.ui.CreateRedPacketFragment;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.clouddisk.CloudDiskPicker;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.note.ui.VoiceRecordFragment;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyDetail;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.TopicUploadTask;
import com.elnoren.mobile.notify.database.NotifyHistoryDao;
import com.elnoren.mobile.notify.widget.VerifyPwdPopupWindow;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.widget.WordWrapView;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.util.AppPaths;
import com.elnoren.video.util.LogUtils;
import com.easemob.chat.EMGroup;
import com.fanzhou.cache.CacheManager;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.PostTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.BitmapUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the cancel, send, receiver and operation views itself. It also receives the
 * footer panel callbacks: onPageSelected gets a string resource id and dispatches on it.
 * VoiceRecordFragment reports its recording and upload steps through the voice callbacks at the
 * end of the class.
 */
public class CreateNoticeActivity extends BaseActivity2 implements View.OnClickListener, ChatInputListener2,
        VoiceRecordFragment.VoiceRecordCallback {
    /**
     * Request codes given to startActivityForResult. onActivityResult tells the returning screen
     * apart only by these values, so two codes with the same value reach the same branch.
     */
    private static final int REQUEST_PICK_IMAGE = 0xff22;
    private static final int REQUEST_EDIT_IMAGE = 0xff23;
    private static final int REQUEST_CLOUD_EDIT = 0xff43;//云盘
    private static final int REQUEST_FORWARD_CLOUD_FILE = 0xff44;

    public static final int REQUEST_SELECT_SUBJECT = 0xff12;
    /**
     * Id of the single loader that updateNotice starts. It is destroyed before each init so that
     * onCreateLoader runs again and builds a fresh request from the current fields.
     */
    private static final int LOADER_SUBMIT = 6;

    /**
     * Limit in pixels on the shorter image edge. decodeSampledBitmap uses it to pick a sample size
     * and limitBitmapSize uses it to scale the result.
     */
    private static final int MAX_IMAGE_EDGE = 1080;

    public static final int REQUEST_SELECT_RECEIVER = 0xff13;

    public static final int REQUEST_SELECT_RECEIVER_ALT = 0xff13;

    public final static int REQUEST_SELECT_CLAZZ_RECEIVER = 0xff14;
    public static final int REQUEST_WEB_ATTACHMENT = 0xff28;
    public static final int REQUEST_ADD_REMIND = 0xf327;


    /**
     * Compared with fromType: value 1 switches groups to bbs ids and the receiver picker to the
     * class picker.
     */
    public static final int MODE_COURSE = 1;
    public static final int REQUEST_SELECT_NOTE = 0xff25;
    public static final int REQUEST_FANYA_VOTE = 0xff26;
    public static final int REQUEST_SELECT_RESOURCE = 0xff27;
    public static final int REQUEST_WEB_ATTACHMENT_2 = 0xff28;
    public static final int REQUEST_WEB_ATTACHMENT_3 = 0xff29;
    public static final int REQUEST_RED_PACKET = 0xff42;
    /**
     * Sent as the "general" value in buildPostData for the vote, question, sign-in and
     * person-selection pages.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SPECIAL = 1;
    private static final int REQUEST_TAKE_PHOTO = 0xff21;
    /**
     * Number of images in selectedImages that the grid shows. The grid draws the add slot at this
     * index. It is static, so it outlives a single activity, and onDestroy sets it back to zero.
     */
    public static int imageCount = 0;
    /**
     * Receivers shared across the app through a static field. onCreate clears it and may replace
     * it with the one from the intent. onResume rebuilds the receiver chips from it, and onDestroy
     * clears it again.
     */
    public static SelPersonInfo selectedReceivers = new SelPersonInfo();
    /**
     * One background thread for the publish task and the red packet post, so these run one after
     * another in the order they were submitted.
     */
    private static Executor taskExecutor = Executors.newSingleThreadExecutor();
    /**
     * Values for panelState. The operation icon click reads the state to decide whether to open or
     * close the footer panel.
     */
    public static final int PANEL_CLOSED = 100;
    public static final int PANEL_OPEN = 101;
    /**
     * Fragment tag used to find the current VoiceRecordFragment in the footer panel.
     */
    private static String voiceFragmentTag = "voice";
    TopicGridView imageGrid;
    private TextView cancelView;
    private TextView sendView;
    private Button addReceiverButton;
    private EditText contentEdit;
    private EditText titleEdit;
    /**
     * Set while a new notice is being published. It blocks a second send, and while it is set
     * onBackPressed cancels the task instead of leaving.
     */
    private boolean isSubmitting = false;
    /**
     * Same guard for updating an existing notice. It is cleared when the loader finishes, or when
     * back is pressed during the update.
     */
    boolean isEditSubmitting = false;
    private TopicUploadTask submitTask;
    private Bundle args;
    private ArrayList<Attachment> attachments;
    TextView loadingText;
    /**
     * Draft storage. saveDraft and clearDraft write to it, and restoreDraft reads it.
     */
    private SharedPreferences draftPrefs;
    UserInfo currentUser;
    private View placeholderView;
    /**
     * Target file for the camera. onActivityResult reads it after the capture, so it is also saved
     * in the instance state in case the activity is recreated while the camera is open.
     */
    File photoFile;
    String photoFileName;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    private View rootLayout;
    private AttachmentPanel attachmentManager;
    private String courseName;
    private String tag;
    private RelativeLayout operaPanel;
    private FooterPanelFragment footerFragment;
    private FrameLayout footerPanel;
    private View pendingView;
    /**
     * Images currently chosen. The album and image editor results replace the whole list, while a
     * photo from the camera is appended to it.
     */
    List<ImageItem> selectedImages;
    /**
     * Images the edited notice already had on the server. isSameImageList compares against it to
     * detect image changes.
     */
    private List<ImageItem> serverImages;
    View imageTipView;
    private TextLengthWatcher titleWatcher;
    private TextLengthWatcher contentWatcher;
    private WordWrapView receiverWrap;
    /**
     * Taken from args "mFrom". A value of 1 is course mode: classes are preselected, groups send
     * bbs ids and the class receiver picker is used.
     */
    int fromType;
    /**
     * Entry point, read from the intent's TYPE_KEY. It decides whether a draft is restored,
     * whether attachments come from the intent, and what cancel and back do.
     */
    private int entrySource;
    VerifyPwdPopupWindow loadingDialog;
    String extraParam;
    private String courseId;
    private NotifyHistoryDao notifyHistoryDao;
    /**
     * Notice being edited, or null for a new notice. Nearly every method branches on this field.
     */
    private NoticeInfo editingNotice;
    private LoaderManager loaderManager;
    private Context appContext;
    private ImageView operationIcon;
    private ViewPager indicatorPager;
    private CirclePageIndicator pageIndicator;
    protected TextView titleView;
    protected View loadingView;
    protected View receiverContainer;
    public LinearLayout attachmentContainer;
    /**
     * Guards a one-time reset in the grid adapter: the first recycled view at position 0 has its
     * bitmap cleared once.
     */
    private boolean pendingReset = false;
    private boolean firstImageLoad = true;
    /**
     * Limit handed to the album picker. The grid hides the add slot once the count reaches 9.
     */
    private int maxImageCount = 9;
    private Handler mainHandler = new Handler();
    /**
     * When false, the add-receiver button and every chip's delete icon are hidden.
     */
    private boolean canChangeReceiver = true;
    /**
     * Attachments loaded at startup from the intent list or from the edited notice, then added to
     * the panel as unchanged.
     */
    private ArrayList<Attachment> draftAttachments = new ArrayList<>();
    /**
     * Persons picked in the class receiver picker. buildNoticeJson groups their puids by class id.
     */
    private List<ContactPersonInfo> selectedPersons = new ArrayList<>();
    /**
     * Classes chosen in course mode. buildNoticeJson adds one entry per class with an empty puid
     * list.
     */
    List<Clazz> selectedClazzes = new ArrayList<>();
    /**
     * Word used in the "no change" toast and as the last fallback summary for red packets.
     */
    public String noticeLabel = "通知";
    /**
     * Kept in step with the footer panel's visibility by showAttachmentPanel and
     * hideAttachmentPanel.
     */
    private int panelState = PANEL_CLOSED;
    /**
     * True between onRecordStarted and the end of recording or upload. Submit, update and the
     * operation icon ask for confirmation while it is set.
     */
    boolean isRecording = false;
    /**
     * Chooses which message confirmDiscardVoice shows. onRecordStopped sets it and onRecordStarted
     * clears it.
     */
    private boolean isUploadFailed = false;
    long lastActionTime = 0;


    /**
     * Order matters here. The views are bound before the edit or draft data fills them. The
     * AttachmentPanel is created before any attachment is loaded. Course args are applied after
     * the draft, so the course classes are added on top of restored receivers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // The static receiver set may still hold entries from an earlier screen, so it is emptied
        // before the intent's values are applied.
        selectedReceivers.clear();
        loaderManager = getSupportLoaderManager();
        rootLayout = inflateContentView();
        notifyHistoryDao = new NotifyHistoryDao(this);
        attachments = new ArrayList<>();
        setContentView(rootLayout);
        loadingDialog = new VerifyPwdPopupWindow(this);
        draftPrefs = getSharedPreferences("notice_info", MODE_PRIVATE);
        Intent intent = getIntent();

        SelPersonInfo selPersonInfo = intent.getParcelableExtra("selPersonInfo");
        ArrayList<ContactPersonInfo> subjectList = intent.getParcelableArrayListExtra("selSubjectItems");
        canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
        tag = intent.getStringExtra("tag");

        // Replaces the static reference itself, so the later clear calls in onDestroy act on the
        // object that came from the intent.
        if (selPersonInfo != null)
            selectedReceivers = selPersonInfo;
        // Subject persons are added under category 10, the same value buildNoticeRequest reads
        // back with getPersonList(10).
        if (subjectList != null && !subjectList.isEmpty())
            selectedReceivers.addPersonList(subjectList, 10);
        entrySource = intent.getIntExtra(CommonConstants.TYPE_KEY, 0);
        args = intent.getBundleExtra("args");
        editingNotice = intent.getParcelableExtra("notice");
        currentUser = LoginManager.getInstance(this).getCurrentUser();
        selectedImages = new ArrayList<ImageItem>();
        serverImages = new ArrayList<ImageItem>();

        bindViews();
        // Editing and draft restore exclude each other: an edited notice never loads the draft,
        // and restoreDraft may delete it.
        if (editingNotice != null) {
            fillEditingNotice();
        } else {
            restoreDraft();
        }
        //单独创建一个attchmentManager
        attachmentManager = new AttachmentPanel(this);
        // Attachment views for notes, resources, cloud files, reminders, red packets and voice are
        // added into attachmentContainer. updateSendButtonState counts its children.
        attachmentManager.setContainer(attachmentContainer);


        if (args != null) {
            fromType = args.getInt("mFrom");

            // Course mode: the classes from args go into both the shared receiver set and
            // selectedClazzes, and courseId and courseName later change the request in
            // buildNoticeRequest.
            if (fromType == 1) {
                ArrayList<Clazz> clazzList = args.getParcelableArrayList("clazzList");
                courseId = args.getString("courseid");
                courseName = args.getString("courseName");
                selectedReceivers.list_clazz.addAll(clazzList);
                selectedClazzes.addAll(clazzList);
            }
        }
        // Attachments passed in from an attachment list. If a notice is being edited, the check
        // below overrides them with the notice's own list.
        if (entrySource == CommonConstants.SOURCE_ATTACHMENT_LIST) {
            draftAttachments = getIntent().getParcelableArrayListExtra("attachmentList");
        }

        if (editingNotice != null) {
            draftAttachments = editingNotice.getList_attachment();
        }

        if (draftAttachments != null) {
            // Loads the attachments and marks the panel unchanged, so the edit screen's "no
            // change" check only reacts to attachments the user adds later.
            loadDraftAttachments(draftAttachments);
            notifyAttachmentsChanged();
        }

        updateSendButtonState();

        if (!canChangeReceiver) {
            addReceiverButton.setVisibility(View.GONE);
        }

        footerFragment = new FooterPanelFragment();
        footerFragment.setListener(this);
    }

    /**
     * Fills the edit screen from the notice. Each server image becomes an ImageItem marked
     * fromServer, holding its URL and its thumbnail path. The same objects go into selectedImages
     * and serverImages, so isSameImageList finds every URL until the user changes the selection.
     */
    private void fillEditingNotice() {
        final String title = editingNotice.getTitle();
        final String content = editingNotice.getContent();
        if (!StringUtils.isBlank(title)) {
            titleEdit.setText(title);
            titleEdit.setSelection(title.length());
        }
        if (!StringUtils.isBlank(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        }
        List<TopicImage> topicImages = editingNotice.getImgs();
        if (topicImages != null && !topicImages.isEmpty()) {
            for (int i = 0; i < topicImages.size(); i++) {
                ImageItem item = new ImageItem();
                TopicImage topicImage = topicImages.get(i);
                item.setImgUrl(topicImage.getImgUrl());
                item.setImagePath(topicImage.getLitimg());
                item.setFromServer(true);
                selectedImages.add(item);
                serverImages.add(item);
            }
            imageCount = topicImages.size();
            imageGrid.refresh();
        } else {
            imageTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the screen was opened from an attachment list. Only the positive button passes
     * control on, to DiscardEditListener; cancel just closes the dialog.
     */
    private void confirmDiscardEdit() {
        final ConfirmDialog mConfirmDialog = new ConfirmDialog(appContext);
        mConfirmDialog.setTitleText("亲，您真的要放弃此次编辑吗？");
        mConfirmDialog.setPositiveButton(getString(com.elnoren.mobile.jiaxingshilib.R.string.Timeline_code_Sure), new DiscardEditListener(this))
                .setNegativeButton(getString(com.elnoren.mobile.jiaxingshilib.R.string.Timeline_code_Cancel), null).show();
    }

    /**
     * Protected so a subclass can supply a different layout. bindViews looks up all of its ids.
     */
    protected View inflateContentView() {
        return getLayoutInflater().inflate(R.layout.create_notify_view, null);
    }

    /**
     * Must run after setContentView, because every lookup goes through findViewById. It also wires
     * the grid adapter, the click and long-click listeners, and the two TextLengthWatchers that
     * keep the send button up to date.
     */
    private void bindViews() {
        addReceiverButton = (Button) findViewById(R.id.btn_add);
        titleEdit = (EditText) findViewById(R.id.etTitle);
        contentEdit = (EditText) findViewById(io.vov.vitamio.R.id.etContent);
        cancelView = (TextView) findViewById(R.id.tvCanncel);
        sendView = (TextView) findViewById(R.id.tvSend);
        imageGrid = (TopicGridView) findViewById(R.id.imgGridView);
        imageTipView = findViewById(R.id.llImgChooseTip);
        operationIcon = (ImageView) findViewById(R.id.iv_operation);
        receiverContainer = findViewById(R.id.vg_receiver);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        attachmentContainer = (LinearLayout) findViewById(R.id.ll_add_attachment);
        operaPanel = (RelativeLayout) findViewById(R.id.rlOperaPanel);
        footerPanel = (FrameLayout) findViewById(R.id.fl_footer_panel);

        ImageGridAdapter adapter = new ImageGridAdapter(this);
        imageGrid.setAdpter(adapter);
        imageGrid.setOnItemClickListener(new AttachmentGridClickListener(this));
        imageGrid.setOnItemLongClickListener(new AttachmentGridLongClickListener(this));

        addReceiverButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);

        // In edit mode the send view starts enabled and labelled for confirming; onClick then
        // checks whether anything actually changed.
        if (editingNotice != null) {
            sendView.setText("确定");
            sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
            sendView.setClickable(true);
            sendView.setVisibility(View.VISIBLE);
        }

        operationIcon.setOnClickListener(this);

        titleWatcher = new TextLengthWatcher(0);
        contentWatcher = new TextLengthWatcher(1);
        titleEdit.addTextChangedListener(titleWatcher);
        contentEdit.addTextChangedListener(contentWatcher);
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
        slideInAnim = AnimationUtils.loadAnimation(this, io.vov.vitamio.R.anim.slide_in_bottom);
        slideOutAnim = AnimationUtils.loadAnimation(this, io.vov.vitamio.R.anim.slide_out_bottom);
        receiverWrap = (WordWrapView) findViewById(R.id.view_wordwrap);
        receiverWrap.setPaddingHor(0);
        receiverWrap.setPaddingVertical(0);
        receiverWrap.setTextMargin(0);
    }


    /**
     * Shows a one-button delete popup above the pressed grid item. AttachmentRemoveListener gets
     * the popup and the index so it can remove the item and close the popup.
     */
    void showDeleteMenu(View anchor, int index) {
        View menuView = LayoutInflater.from(this)
                .inflate(com.elnoren.mobile.jiaxingshilib.R.layout.pw_toolbar_1, null);
        final PopupWindow popupWindow = new PopupWindow(menuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        Button button = (Button) menuView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btn);
        button.setText("删除");
        button.setOnClickListener(new AttachmentRemoveListener(this, popupWindow, index));

        // Measured with UNSPECIFIED before showing, so the popup's natural width and height are
        // known when computing offsets.
        menuView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int menuWidth = menuView.getMeasuredWidth();
        int menuHeight = menuView.getMeasuredHeight();
        int anchorWidth = anchor.getWidth();
        int xOff = 0;
        // Centres the menu over the anchor. Example: an anchor 200 px wide and a menu 120 px wide
        // give xOff = 40. A narrower anchor keeps xOff at 0, aligning the left edges.
        if (anchorWidth > menuWidth) {//居中
            xOff = (anchorWidth - menuWidth) / 2;
        }
        // showAsDropDown places the popup below the anchor's bottom edge. Moving it up by its own
        // height plus the anchor's height puts it just above the anchor.
        popupWindow.showAsDropDown(anchor, xOff, -menuHeight - anchor.getHeight());
        PopupManager.getInstance().addPopupWindow(popupWindow);
    }

    /**
     * Restores the draft only for the current user and only for the two topic draft entry sources.
     * Every other path deletes the stored draft. Each receiver list is stored as JSON and read
     * back with its own TypeToken subclass.
     */
    protected void restoreDraft() {
        SharedPreferences prefs = draftPrefs;
        // A draft saved by another account, or no draft at all (the default is an empty string),
        // is discarded without restoring anything.
        if (!prefs.getString("userId", "").equals(currentUser.getId())) {
            clearDraft();
            return;
        }

        if ((entrySource == CommonConstants.SOURCE_TOPIC_DRAFT || entrySource == CommonConstants.SOURCE_TOPIC_DRAFT_2)) {
            String topicTitle = prefs.getString("topicTitle", "");
            String topicContent = prefs.getString("topicContent", "");
            String imgPaths = prefs.getString("selectImg", "");

            Type groupListType = new GroupListTypeToken(this).getType();
            String receiverList = draftPrefs.getString("receiver_group", "");
            if (!TextUtils.isEmpty(receiverList)) {
                ArrayList<Group> groups = (ArrayList<Group>) JsonHelper.getInstance().fromJson(receiverList, groupListType);
                if (groups != null) {
                    selectedReceivers.list_group.addAll(groups);
                }
            }

            Type chatGroupType = new ChatGroupListTypeToken(this).getType();
            receiverList = draftPrefs.getString("receiver_attchatgroup", "");
            if (!TextUtils.isEmpty(receiverList)) {
                ArrayList<AttChatGroup> chatGroups = (ArrayList<AttChatGroup>) JsonHelper.getInstance().fromJson(receiverList, chatGroupType);
                if (chatGroups != null) {
                    selectedReceivers.list_chat_group.addAll(chatGroups);
                }
            }

            Type deptType = new DepartmentListTypeToken(this).getType();
            receiverList = draftPrefs.getString("receiver_dept", "");
            if (!TextUtils.isEmpty(receiverList)) {
                ArrayList<ContactsDepartmentInfo> depts = (ArrayList<ContactsDepartmentInfo>) JsonHelper.getInstance().fromJson(receiverList, deptType);
                if (depts != null) {
                    selectedReceivers.list_dept.addAll(depts);
                }
            }


            Type personType = new ContactPersonListTypeToken(this).getType();
            receiverList = draftPrefs.getString("receiver_contact", "");
            if (!TextUtils.isEmpty(receiverList)) {
                ArrayList<ContactPersonInfo> persons = (ArrayList<ContactPersonInfo>) JsonHelper.getInstance().fromJson(receiverList, personType);
                if (persons != null) {
                    // Persons without a name are dropped before they are added to the receivers,
                    // so no blank chip is shown.
                    removeEmptyPersons(persons);
                    selectedReceivers.addPersonList(persons);
                }
            }


            Type clazzType = new ClazzListTypeToken(this).getType();
            receiverList = draftPrefs.getString("receiver_clazz", "");
            if (!TextUtils.isEmpty(receiverList)) {
                ArrayList<Clazz> clazzs = (ArrayList<Clazz>) JsonHelper.getInstance().fromJson(receiverList, clazzType);
                if (clazzs != null) {
                    selectedReceivers.list_clazz.addAll(clazzs);
                }
            }
            // Title, content and image paths are already held in locals, so the draft can be
            // removed here. This way it is only restored once.
            clearDraft();

            if (topicTitle.length() > 0) {

                titleEdit.setText(topicTitle);
                titleEdit.setSelection(topicTitle.length());
            }
            if (topicContent.length() > 0) {
                contentEdit.setText(topicContent);
                contentEdit.setSelection(topicContent.length());
            }

            // The paths were joined with ';' by saveDraft. Files deleted since then are skipped,
            // and imageCount counts only the survivors. Example: "a.jpg;b.jpg" where b.jpg no
            // longer exists gives one image and imageCount = 1.
            if (imgPaths.length() > 0) {
                imageTipView.setVisibility(View.GONE);
                String[] paths = imgPaths.split(";");
                int count = 0;
                for (String path : paths) {
                    ImageItem item = new ImageItem();
                    item.setImagePath(path);

                    File f = new File(path);
                    if (f.exists()) {
                        selectedImages.add(item);
                        count++;
                    }
                }
                imageCount = count;
                imageGrid.refresh();
            } else {
                imageTipView.setVisibility(View.VISIBLE);
            }
        } else {
            clearDraft();
            imageTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks backwards so that removing an item does not shift the indexes still to be visited.
     */
    private void removeEmptyPersons(List<ContactPersonInfo> persons) {
        if (persons != null) {
            for (int i = persons.size() - 1; i >= 0; i--) {
                if (TextUtils.isEmpty(persons.get(i).getName())) {
                    persons.remove(i);
                }
            }
        }
    }


    /**
     * Splits the operation items into pages of eight, each page a GridView. pageCount rounds up:
     * 17 items give (17-1)/8+1 = 3 pages, the last one holding items 16..16. An empty list still
     * gives one empty page, because (0-1)/8 is 0 in Java.
     */
    private void setupOperationPager(List<AttachItem> attachItems) {
        List<View> pageViews = new ArrayList<View>();
        int pageCount = (attachItems.size() - 1) / 8 + 1;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < pageCount; i++) {
            View pageContainer = inflater.inflate(R.layout.fra_operation_sub, null);
            pageContainer.setBackgroundColor(Color.WHITE);

            GridView gridView = (GridView) ViewUtils.findView(pageContainer, R.id.gv_operation);
            OperationItemAdapter adapter = new OperationItemAdapter
                    (this, MODE_COURSE, attachItems.subList(i * 8, Math.min(attachItems.size(), (i + 1) * 8)));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OperationItemClickListener(this, adapter));
            pageViews.add(pageContainer);
        }

        PagerAdapterImpl pagerAdapter = new PagerAdapterImpl(pageViews);
        indicatorPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(indicatorPager);
        // A single page has nothing to scroll to, so the dots are hidden but keep their space.
        if (pageCount == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The result comes back in onActivityResult under REQUEST_SELECT_RESOURCE as a
     * "selectedResource" list inside a "data" bundle.
     */
    protected void openResourceSelector() {
        Intent intent = ResourceSelectorFragment.createIntent(this,
                ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        if (intent != null) {
            startActivityForResult(intent, REQUEST_SELECT_RESOURCE);
        }
    }

    /**
     * Form body posted to the web pages for votes, questions, sign-in and person selection, e.g.
     * data={"general":0}. Returns an empty string if the JSON cannot be built.
     */
    protected String buildPostData() {
        JSONObject data = new JSONObject();
        try {
            data.put("general", MODE_NORMAL);
            return "data=" + data.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Passes the notes and notebooks already attached so that the picker can show them as
     * selected. The result replaces them through setAttachments in onActivityResult.
     */
    private void openNoteSelector() {
        Intent intent = new Intent(this, NoteListFragment.class);
        intent.putExtra("choiceModel", true);
        intent.putParcelableArrayListExtra("listSelectedNote",
                attachmentManager.getItemsOfClass(Note.class, 2));
        intent.putParcelableArrayListExtra("listSelectedNoteBook",
                attachmentManager.getItemsOfClass(NoteBook.class, 10));
        startFragmentForResult(intent, REQUEST_SELECT_NOTE);
    }


    /**
     * The album gets the current selection and the limit, and returns the full new selection,
     * which replaces selectedImages.
     */
    private void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(this, AlbumActivity.class);
        intent.putExtra("selectedBmp", (Serializable) selectedImages);
        intent.putExtra("imgMaxSize", maxImageCount);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onSmileSelected(SmileUtils.Expression expression) {

    }

    /**
     * The argument is compared with string resource ids of the attachment items, not with a page
     * index. An id that matches none of them does nothing.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        if (pageIndex == R.string.attach_take_pic) {
            takePhoto();
        } else if (pageIndex == R.string.attach_picture) {
            openAlbum();
        } else if (pageIndex == R.string.attach_note) {
            openNoteSelector();
        } else if (pageIndex == R.string.attach_vote) {
            openVotePage();
        } else if (pageIndex == R.string.attach_my) {
            openResourceSelector();
        } else if (pageIndex == R.string.attach_yun_pan) {
            openCloudPicker();
        } else if (pageIndex == R.string.attach_qa) {
            openQaPage();
        } else if (pageIndex == R.string.attach_sign_in) {
            openSignIn();
        } else if (pageIndex == R.string.attach_preemptive_answer) {
            openPreemptiveAnswer();
        } else if (pageIndex == R.string.attach_sel_person) {
            openSelPerson();
        } else if (pageIndex == R.string.attach_red_packet) {
            openRedPacket();
        } else if (pageIndex == R.string.attach_live) {
            openLive();
        } else if (pageIndex == R.string.attach_remind) {
            openRemind();
        } else if (pageIndex == R.string.attach_voice) {
            startVoiceRecord();
        }
    }

    /**
     * Protected hook, so a subclass can change how recording starts.
     */
    protected void startVoiceRecord() {
        showVoiceFragment();
    }

    /**
     * The reminder comes back as a "reminder" RemindBean and is turned into an AttRemind
     * attachment of type 27 in onActivityResult.
     */
    protected void openRemind() {
        Intent intent = new Intent(this, AddRemindActivity.class);
        intent.putExtra("fromFlag", 1);
        startActivityForResult(intent, REQUEST_ADD_REMIND);

    }

    /**
     * Result arrives as an "attachmentList" under REQUEST_WEB_ATTACHMENT and is added with
     * LinkAttachmentConverter.
     */
    protected void openLive() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.noteLiveUrl(this, 2));
        params.setUseClientTool(1);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }

    /**
     * The red packet screen gets a RedPaperParam with stype "5", the same stype that
     * sendRedPacketAttachments sends after publishing.
     */
    protected void openRedPacket() {
        Intent intent = new Intent(this, CreateRedPacketFragment.class);
        RedPaperParam param = new RedPaperParam();
        param.setStype("5");
        intent.putExtra("attachs", param);
        intent.putExtra(CommonConstants.TYPE_KEY, CommonConstants.TYPE_RED_PACKET);
        startFragmentForResult(intent, REQUEST_RED_PACKET);
    }

    @Override
    public boolean onSendText(CharSequence content) {
        return false;
    }

    @Override
    public void onInputCleared() {

    }

    /**
     * For a new notice the send button is enabled only when there is at least one receiver and at
     * least one of title, content, attachment view or image. Whitespace-only text counts as empty.
     * When it is disabled, the image tip is shown again.
     */
    final void updateSendButtonState() {
        if (editingNotice == null) {
            if ((titleEdit.getText().toString().trim().length() > 0 || contentEdit.getText().toString().trim()
                    .length() > 0 || attachmentContainer.getChildCount() > 0 || (selectedImages != null && !selectedImages.isEmpty())) && selectedReceivers.getSize() > 0) {
                sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
                sendView.setClickable(true);
            } else {
                sendView.setTextColor(getResources().getColor(R.color.gray_999999));
                sendView.setClickable(false);
                imageTipView.setVisibility(View.VISIBLE);
            }
        } else {

            if ((titleEdit.getText().toString().trim().length() == 0 && contentEdit.getText().toString().trim().length() == 0
                    && attachmentContainer.getChildCount() == 0 && (selectedImages == null || selectedImages.isEmpty())) || selectedReceivers.getSize() > 0) {
                sendView.setTextColor(getResources().getColor(R.color.gray_999999));
                sendView.setClickable(false);
                imageTipView.setVisibility(View.VISIBLE);
            } else {
                sendView.setTextColor(getResources().getColor(R.color.blue_0099ff));
                sendView.setClickable(true);
            }
        }

    }

    /**
     * 发布通知
     */
    final void submitNotice() {

        // A recording in progress must be confirmed first. SubmitRunnable then calls submit again
        // once the user agrees.
        if (isRecording) {
            confirmDiscardRecording(new SubmitRunnable(this));
            return;
        }

        if (!HttpRequestUtils.isNetworkAvailable(CreateNoticeActivity.this)) {
            ToastUtils.showNoNetwork(this);
            return;
        }

        // 设置请求参数
        NotifyDetail notify = buildNoticeRequest();
        // buildNoticeRequest returns null when no user is logged in, and it has already shown a
        // toast in that case.
        if (notify != null) {
            submitTask = new TopicUploadTask();
            submitTask.setCallback(new PublishNoticeCallback(this, notify));
            // The callback gets the request it belongs to, so the publish result can be linked
            // back to this notice's data.
            submitTask.executeOnExecutor(taskExecutor, notify);
        }
    }

    /**
     * Picks, from the type 27 items the panel holds, those whose AttRemind has remindId 0 and
     * carries a RemindBean. onActivityResult copies remindBean.getId() into remindId, so these are
     * reminders whose bean had id 0.
     */
    final List<Attachment> collectRemindAttachments() {
        List<Attachment> allRemids = attachmentManager.getItemsOfClass(Attachment.class, 27);
        List<Attachment> result = new ArrayList<>();
        if (allRemids != null && !allRemids.isEmpty()) {
            for (Attachment remindAtt : allRemids) {
                AttRemind remind = remindAtt.getAtt_remind();
                if (remind != null && remind.getRemindId() == 0 && remind.getRemindBean() != null) {
                    result.add(remindAtt);
                }
            }
        }
        return result;
    }

    // 在后台线程中上传消息数据
    void pushNoticeAsync(final String msgCreateData) {
        // Null or empty data skips the upload. The work runs on a new plain thread, separate from
        // taskExecutor.
        if (!TextUtils.isEmpty(msgCreateData)) {
            new Thread(new NoticeDataUploader(this, msgCreateData)).start();
        }
    }

    /**
     * Groups the class-picker persons by class id and joins their puids with commas. Persons
     * without a class id are left out. Then one entry with an empty puid list is added per
     * selected class. Example: A(c1,p1), B(c1,p2), C(c2,p3) plus class c1 give c1:"p1,p2", c2:"p3"
     * and c1:"". HashMap order is not defined, so entry order can vary.
     */
    String buildNoticeJson(String noticeJson) {
        Map<String, String> members = new HashMap<>();
        List<ReceiverEntry> receivers = new ArrayList<ReceiverEntry>();
        for (int i = 0; selectedPersons.size() > i; i++) {
            ContactPersonInfo selectedPerson = selectedPersons.get(i);
            String clazzId = selectedPerson.getClassId();
            if (!TextUtils.isEmpty(clazzId)) {
                if (members.containsKey(clazzId)) {
                    members.put(clazzId, members.get(clazzId) + "," + selectedPerson.getPuid());
                } else {
                    members.put(clazzId, selectedPerson.getPuid());
                }
            }
        }
        Iterator<Map.Entry<String, String>> itr = members.entrySet().iterator();
        Map.Entry<String, String> entry;
        while (itr.hasNext()) {
            entry = itr.next();
            receivers.add(new ReceiverEntry(entry.getKey(), entry.getValue()));
        }
        for (Clazz clazz : selectedClazzes) {
            receivers.add(new ReceiverEntry(clazz.id, ""));
        }
        JSONObject dataObj;

        // Wraps the entries as "classes" and the given notice JSON as "message". Returns null if
        // noticeJson is not a valid JSON object or the entries cannot be turned into an array.
        try {
            dataObj = new JSONObject();
            String json = JsonHelper.getInstance().toJson(receivers);
            dataObj.put("classes", new JSONArray(json));
            dataObj.put("message", new JSONObject(noticeJson));
            return dataObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * After publishing, links each type 19 attachment's AttRedPacket to the new notice. Every
     * entry carries its packet id and the same RedPaperParam (sid = requestId, name = summary,
     * stype "5") serialized as a JSON string. Nothing is posted when there are no such
     * attachments.
     */
    void sendRedPacketAttachments(String requestId, NotifyDetail notifyDetail) {
        ArrayList<Attachment> attachmentArrayList = attachmentManager.getItemsOfClass(Attachment.class, 19);
        if (attachmentArrayList == null || attachmentArrayList.isEmpty()) {
            return;
        }
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setSid(requestId);
        redPaperParam.setName(resolveNoticeSummary(notifyDetail));
        redPaperParam.setStype("5");
        JSONArray redPackets = new JSONArray();
        try {
            for (Attachment attachment : attachmentArrayList) {
                AttRedPacket redPacket = attachment.getAtt_red_packet();
                JSONObject redPacketObj = new JSONObject();
                redPacketObj.put("id", redPacket.getId());
                redPacketObj.put("attachs", JsonHelper.getInstance().toJson(redPaperParam));
                redPackets.put(redPacketObj);
            }
            if (redPackets.length() > 0) {
                String url = UrlBuilder.updateAttachsUrl();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("redpacketAttach", redPackets.toString()));
                // Runs on the shared single-thread executor, so it starts only after any earlier
                // submit task has finished.
                new PostTask<RedpacketAttchResult>(getApplicationContext(), url, params, RedpacketAttchResult.class, new CreateNoticeAsyncTask(this)).executeOnExecutor(taskExecutor);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a short label for the red packet from the request. buildNoticeRequest stores the
     * title through setContent and the body text through setIcon. The fallbacks are the title,
     * then the body, then an image marker, then an attachment or red-packet marker, then
     * noticeLabel.
     */
    private String resolveNoticeSummary(NotifyDetail notifyDetail) {
        String summary = notifyDetail.getContent();
        if (TextUtils.isEmpty(summary)) {
            if (!TextUtils.isEmpty(notifyDetail.getIcon())) {
                // Bodies longer than 30 characters are cut to 28 plus "...": a 35-character body
                // becomes 31 characters. A body of exactly 30 stays whole.
                if (notifyDetail.getIcon().length() > 30) {
                    summary = notifyDetail.getIcon().substring(0, 28) + "...";
                } else {
                    summary = notifyDetail.getIcon();
                }
            } else if (notifyDetail.getImages() != null && notifyDetail.getImages().length > 0) {
                summary = "[图片]";
            } else {
                ArrayList<Attachment> attachments = attachmentManager.getAttachmentList();
                if (attachments != null && !attachments.isEmpty()) {
                    boolean hasOtherFile = false;
                    for (Attachment attachment : attachments) {
                        // Any attachment without a red packet makes the label the generic
                        // attachment one. Only a list made up entirely of red packets gets the red
                        // packet label.
                        if (attachment.getAtt_red_packet() == null) {
                            hasOtherFile = true;
                            break;
                        }
                    }

                    if (hasOtherFile) {
                        summary = "[附件]";
                    } else {
                        summary = "[红包]";
                    }
                } else {
                    summary = noticeLabel;
                }
            }
        }
        return summary;
    }

    /**
     * Saves each receiver as a NotifyHistory row for the current user, with a JSON snapshot and
     * the current time. Target types are 1 for groups, 2 for departments, 3 for persons, 4 for
     * classes and 5 for chat groups. Classes are keyed by courseid, persons by uid and the others
     * by their own ids. The list is then trimmed.
     */
    private void saveRecentReceivers(SelPersonInfo selPersonInfo) {
        LoginManager loginManager = LoginManager.getInstance(this);
        String userId = loginManager.getCurrentUser().getId();

        ArrayList<Group> list_group = selPersonInfo.list_group;
        ArrayList<Clazz> list_clazz = selPersonInfo.list_clazz;
        ArrayList<ContactsDepartmentInfo> list_dept = selPersonInfo.list_dept;
        ArrayList<ContactPersonInfo> list_person = selPersonInfo.list_person;
        ArrayList<AttChatGroup> list_chat_group = selPersonInfo.list_chat_group;

        if (list_group != null) {
            for (Group group : list_group) {
                if (group != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(userId);
                    history.setId(group.getId());
                    history.setTargetType(1);
                    String json = JsonHelper.getInstance().toJson(group);
                    history.setJson(json);
                    history.setUpdateTime(System.currentTimeMillis());
                    notifyHistoryDao.save(history);
                }
            }
        }

        if (list_clazz != null) {
            for (Clazz clazz : list_clazz) {
                if (clazz != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(userId);
                    history.setId(clazz.courseid);
                    history.setTargetType(4);
                    String json = JsonHelper.getInstance().toJson(clazz);
                    history.setJson(json);
                    history.setUpdateTime(System.currentTimeMillis());
                    notifyHistoryDao.save(history);
                }
            }
        }


        if (list_person != null) {
            for (ContactsDepartmentInfo dept : list_dept) {
                if (dept != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(userId);
                    history.setId(dept.getId());
                    history.setTargetType(2);
                    String json = JsonHelper.getInstance().toJson(dept);
                    history.setJson(json);
                    history.setUpdateTime(System.currentTimeMillis());
                    notifyHistoryDao.save(history);
                }
            }
        }


        if (list_person != null) {
            for (ContactPersonInfo person : list_person) {
                if (person != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(userId);
                    history.setId(person.getUid());
                    history.setTargetType(3);
                    String json = JsonHelper.getInstance().toJson(person);
                    history.setJson(json);
                    history.setUpdateTime(System.currentTimeMillis());
                    notifyHistoryDao.save(history);
                }
            }
        }


        if (list_person != null) {
            for (AttChatGroup attChatGroup : list_chat_group) {
                if (attChatGroup != null) {
                    NotifyHistory history = new NotifyHistory();
                    history.setUserId(userId);
                    history.setId(attChatGroup.getGroupId());
                    history.setTargetType(5);
                    String json = JsonHelper.getInstance().toJson(attChatGroup);
                    history.setJson(json);
                    history.setUpdateTime(System.currentTimeMillis());
                    notifyHistoryDao.save(history);
                }
            }
        }
        trimNotifyHistory();
    }

    /**
     * Keeps at most 30 rows per user by deleting the first size-30 rows of queryByUserSorted's
     * list. With 34 rows, indexes 0 to 3 are deleted. Which rows survive therefore depends on that
     * query's order.
     */
    private void trimNotifyHistory() {
        String userId = LoginManager.getInstance(this).getCurrentUser().getId();
        List<NotifyHistory> list = notifyHistoryDao.queryByUserSorted(userId);
        if (list.size() > 30) {
            int cnt = list.size() - 30;
            for (int i = 0; i < cnt; i++) {
                NotifyHistory history = list.get(i);
                if (history != null) {
                    notifyHistoryDao.delete(history.getUserId(), history.getId(), history.getTargetType());
                }
            }
        }
    }

    /**
     * Receivers are recorded as recent only after a successful send. RESULT_OK tells the opener to
     * refresh.
     */
    protected void onSendSuccess(int id) {
        saveRecentReceivers(selectedReceivers);
        ToastUtils.show(this, "发送成功");
        setResult(RESULT_OK);

        finish();
    }

    // 按 id 请求通知，附件交给任务处理
    final void postNoticeRequest(int id, boolean pushToClazz, List<Attachment> attachments) {
        // The loading view stays visible until PublishNoticeWithRemindTask reports back. The task
        // gets the reminder attachments and the pushToClazz flag with the notice id.
        loadingView.setVisibility(View.VISIBLE);
        String noticeUrl = UrlBuilder.getNoticeUrl(this, id, 1);

        new PublishNoticeWithRemindTask(this, this, noticeUrl, NoticeInfo.class, null, id, pushToClazz, attachments).execute();
    }

    /**
     * Same fetch as postNoticeRequest, through PublishNoticeTask, without reminder or class push
     * handling.
     */
    private void loadNoticeInfo(int id) {
        loadingView.setVisibility(View.VISIBLE);
        String noticeUrl = UrlBuilder.getNoticeUrl(this, id, 1);
        new PublishNoticeTask(this, this, noticeUrl, NoticeInfo.class, null, id).execute();
    }

    /**
     * 创建附加参数
     */
    List<NameValuePair> buildAttachmentParams(String noticeId) {
        ArrayList<Attachment> attachments = getTypedAttachments();
        if (attachments.isEmpty()) {
            return null;
        }
        List<NameValuePair> params = new ArrayList<>();
        JSONObject object;
        try {
            object = new JSONObject();

            object.put("noticeid", noticeId);
            JSONArray ja = new JSONArray();
            for (Attachment attachment : attachments) {
                JSONObject objectSub = new JSONObject();
                objectSub.put("activeid", attachment.getId());
                ja.put(objectSub);
            }
            object.put("activeids", ja);
            params.add(new BasicNameValuePair("data", object.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Sends the notice's attachments as chat messages to each selected class's chat group. Classes
     * without a chat id are skipped, and nothing is sent when AttachmentExtractor finds no
     * attachments. PublishFinishTask is called when sending ends.
     */
    void sendClazzMessages(NoticeInfo noticeInfo) {
        List<Attachment> messages = AttachmentExtractor.extract(this, noticeInfo);
        if (messages != null && !messages.isEmpty()) {
            ConversationManager manager = new ConversationManager(this);
            for (Clazz clazz : selectedReceivers.list_clazz) {
                String chatGroupId = clazz.chatid;
                if (!TextUtils.isEmpty(chatGroupId)) {
                    manager.addGroupId(chatGroupId);
                }
            }

            manager.sendAttachments(messages, new PublishFinishTask(this));
        }
    }

    void setSubmitting(boolean b) {
        isSubmitting = b;
    }

    private void setEditSubmitting(boolean b) {
        isEditSubmitting = b;
    }

    /**
     * Gathers every receiver kind and the text fields into one NotifyDetail. The setters are used
     * as slots whatever their names say: user id through setUrl, member uids through setTime,
     * group ids through setId, bbs ids through setUserId, class ids through setTitle, the title
     * through setContent and the body through setIcon. Returns null when no user is logged in.
     */
    protected NotifyDetail buildNoticeRequest() {
        NotifyDetail notify = null;
        String receiverIds = "";
        StringBuilder bbsIds = new StringBuilder();
        StringBuilder memebers = new StringBuilder();
        String classIds = "";
        JSONArray deptArray = new JSONArray();
        JSONArray membersArray = new JSONArray();
        // Brings the receiver set's derived lists up to date before they are read. getPersonList
        // and getList_person_all below depend on it.
        selectedReceivers.updateData(true);
        for (Group group : selectedReceivers.list_group) {
            // Course mode sends each group's bbs id; otherwise the group id is sent. Both are
            // comma-joined, and the trailing comma is removed further down.
            if (fromType == MODE_COURSE) {
                String bbsId = group.getBbsid();
                bbsIds.append(bbsId).append(",");
            } else {
                receiverIds += group.getId() + ",";
            }
        }
        try {
            for (ContactsDepartmentInfo dept : selectedReceivers.list_dept) {
                JSONObject deptObj = new JSONObject();
                deptObj.put("deptId", dept.getId());
                deptObj.put("deptName", dept.getName());
                deptArray.put(deptObj);
            }
            // Category 10 persons, the ones added from the intent's subject list, are also sent as
            // an id/name array next to the plain uid string.
            for (ContactPersonInfo person : selectedReceivers.getPersonList(10)) {
                JSONObject object = new JSONObject();
                object.put("id", person.getUid());
                object.put("name", person.getName());
                membersArray.put(object);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        selectedReceivers.updateData(true);
        Set<String> ids = collectMemberIds();
        for (String id : ids) {
            memebers.append(id).append(",");
        }
        for (Clazz clazz : selectedReceivers.list_clazz) {
            classIds += clazz.id + ",";
        }
        // Each list was built with a trailing comma. Example: "g1,g2," becomes "g1,g2". Empty
        // lists stay empty.
        if (receiverIds.length() > 0) {
            receiverIds = receiverIds.substring(0, receiverIds.length() - 1);
        }
        if (bbsIds.length() > 0) {
            bbsIds.deleteCharAt(bbsIds.length() - 1);
        }

        String contactUids = memebers.toString();
        if (contactUids.length() > 0) {
            contactUids = contactUids.substring(0, contactUids.length() - 1);
        }
        if (classIds.length() > 0) {
            classIds = classIds.substring(0, classIds.length() - 1);
        }
        if (currentUser != null) {
            currentUser.getId();
            String title = titleEdit.getText().toString().trim();
            // Course mode prefixes the trimmed title with the course name in book-title brackets,
            // e.g. "Math" and "Exam" become 《Math》Exam. The body text is not trimmed.
            if (!TextUtils.isEmpty(courseName)) {
                title = "《" + courseName + "》" + title;
            }

            String content = contentEdit.getText().toString();
            notify = new NotifyDetail();
            notify.setUrl(currentUser.getId());
            notify.setTime(contactUids);
            notify.setId(receiverIds);
            notify.setUserId(bbsIds.toString());
            notify.setTitle(classIds);
            notify.setMembers(membersArray);
            notify.setContent(title);
            notify.setIcon(content);
            notify.setAttachments(deptArray);
            notify.setCategory(extraParam);

            // A course id takes precedence over the intent's tag. Only the course case also sets
            // the "14" avatar value.
            if (!TextUtils.isEmpty(courseId)) {
                notify.setStatus("courseId" + courseId);
                notify.setAvatar("14");
            } else if (!TextUtils.isEmpty(tag)) {
                notify.setStatus(tag);
            }
            notify.setSummary(currentUser.getMoocDomain());
            ArrayList<Attachment> attachmentList = attachmentManager.getAttachmentList();
            if (attachmentList != null) {
                String extraStr = JsonHelper.getInstance().toJson(attachmentList);
                notify.setExtra(extraStr);
            }
            // Sends local paths for every selected image, including server images, whose imagePath
            // holds the thumbnail path set by fillEditingNotice.
            String[] imgs = new String[selectedImages.size()];
            for (int i = 0, count = imgs.length; i < count; i++) {
                imgs[i] = selectedImages.get(i).getImagePath();
            }

            notify.setImages(imgs);
        } else {
            ToastUtils.show(this, "未登录");
        }
        return notify;
    }

    private Set<String> collectMemberIds() {
        //先收集个人，再收集群成员
        Set<String> memeberIdSet = new HashSet<>();
        List<ContactPersonInfo> personInfoList = selectedReceivers.getList_person_all();
        for (ContactPersonInfo personInfo : personInfoList) {
            memeberIdSet.add(personInfo.getUid());
        }
        for (AttChatGroup attChatGroup : selectedReceivers.list_chat_group) {
            // Chat groups that ChatManager cannot return with members add nothing.
            EMGroup emGroup = ChatManager.getGroupWithMembers(attChatGroup.getGroupId());
            if (emGroup != null) {
                List<String> members = emGroup.getMembers();
                if (members != null) {
                    for (String memberId : members) {
                        memeberIdSet.add(memberId);
                    }
                }
            }
        }
        return memeberIdSet;
    }

    /**
     * Rebuilt on every resume because the receiver picker updates the static selectedReceivers.
     * onActivityResult has no branch for REQUEST_SELECT_RECEIVER.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshReceiverViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Cancel and send go through their own guards. Views inside the attachment panel are matched
     * by id, because they belong to the footer layout rather than to fields of this class.
     */
    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            // Cancel is ignored while publishing. Otherwise the draft is saved (except for
            // attachment-list entry) and onBackPressed decides what happens next.
            if (!isSubmitting) {
                if (entrySource != CommonConstants.SOURCE_ATTACHMENT_LIST) {
                    saveDraft();
                }
                onBackPressed();
            }
        } else if (v == sendView) {
            if (editingNotice != null) {
                // Missing original title or content becomes "" so that the equals checks below can
                // compare it with empty trimmed input.
                if (TextUtils.isEmpty(editingNotice.getTitle())) {
                    editingNotice.setTitle("");
                }
                if (TextUtils.isEmpty(editingNotice.getContent())) {
                    editingNotice.setContent("");
                }
                // Nothing is sent when title, content, image URLs and attachments all match the
                // original. The user only sees a toast.
                if (titleEdit.getText().toString().trim().equals(editingNotice.getTitle()) &&
                        contentEdit.getText().toString().trim().equals(editingNotice.getContent()) &&
                        isSameImageList(selectedImages, serverImages) && !hasPendingAttachments()) {
                    ToastUtils.show(appContext, noticeLabel + "没有变化");
                    hideKeyboard();
                } else {
                    if (!isEditSubmitting) {
                        hideKeyboard();
                        updateNotice();
                    }
                }
            } else {
                if (!isSubmitting) {
                    hideKeyboard();
                    submitNotice();
                }
            }
        } else {
            if (v.getId() == R.id.choose_camera) {
                takePhoto();
                hideAttachmentPanel();
            } else if (v.getId() == R.id.choose_pick) {
                Intent intent = new Intent();
                intent.setClass(this, AlbumActivity.class);
                intent.putExtra("selectedBmp", (Serializable) selectedImages);
                intent.putExtra("imgMaxSize", maxImageCount);
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                hideAttachmentPanel();
            } else if (v.getId() == R.id.choose_canncel || v.getId() == R.id.rlMain) {
            } else if (v.getId() == R.id.iv_operation) {
                // While recording, a second tap on an open panel asks whether to discard the
                // recording instead of closing it.
                if (isRecording) {
                    if (panelState == PANEL_CLOSED) {
                        showAttachmentPanel();
                    } else if (panelState == PANEL_OPEN) {
                        confirmDiscardVoice();
                    }
                } else {
                    if (panelState == PANEL_CLOSED) {
                        // The footer fragment is put into the panel before opening it.
                        // commitAllowingStateLoss lets this run even after the state has been
                        // saved.
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_footer_panel, footerFragment).commitAllowingStateLoss();
                        showAttachmentPanel();
                    } else if (panelState == PANEL_OPEN) {
                        hideAttachmentPanel();
                        onKeyboardHiden();
                    }
                }
            } else if (v == addReceiverButton) {
                openReceiverPicker();
            } else if (v.getId() == R.id.ivDis) {
                hideKeyboard();
            }
        }
    }

    /**
     * 判断附件是否有改动
     */
    private boolean hasPendingAttachments() {
        // True once the panel has changed since loadDraftAttachments reset its flag.
        return attachmentManager.isChanged();
    }

    /**
     * Same guards as submitNotice, plus a login check, before starting the update loader.
     * NoticeLoaderCallbacks receives the edited notice so it can send its id.
     */
    final void updateNotice() {

        if (isRecording) {
            confirmDiscardRecording(new ReloadRunnable(this));
            return;
        }

        if (!HttpRequestUtils.isNetworkAvailable(CreateNoticeActivity.this)) {
            ToastUtils.showNoNetwork(this);
            return;
        }
        if (currentUser == null) {
            ToastUtils.show(appContext, "未登录");
            return;
        }
        try {
            // initLoader would reuse an existing loader with this id and skip onCreateLoader, so
            // it is destroyed first to force a fresh request.
            loaderManager.destroyLoader(LOADER_SUBMIT);
            setEditSubmitting(true);
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("正在更新...");
            String url = UrlBuilder.updateNoticeUrl(appContext);

            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            loaderManager.initLoader(LOADER_SUBMIT, bundle, new NoticeLoaderCallbacks(editingNotice));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an image file into an upload part: it decodes at reduced size, caps the shorter edge
     * at MAX_IMAGE_EDGE and compresses as JPEG. Returns null when decoding runs out of memory or
     * the file cannot be decoded, and the caller then skips that image.
     */
    private ContentBody buildImagePart(final String imgPath) {
        ContentBody cbFile = null;
        Bitmap bitmap;
        try {
            bitmap = decodeSampledBitmap(imgPath);
        } catch (OutOfMemoryError e) {
            LogUtils.error("TopicUploadTask", "out of memory");
            System.gc();
            return cbFile;
        }
        if (bitmap != null) {
            bitmap = limitBitmapSize(bitmap);
        }
        if (bitmap != null) {

            ByteArrayOutputStream stream = compressToStream(bitmap);
            int pos = imgPath.lastIndexOf("/");
            // Part file name is the text after the last '/'. A path without '/' gives lastIndexOf
            // -1, so the whole path is used.
            String attName = imgPath.substring(pos + 1);
            cbFile = new ByteArrayBody(stream.toByteArray(), attName);
            // The bitmap can be recycled here because its pixels have already been copied into the
            // byte array body.
            bitmap.recycle();
            try {
                stream.flush();
                stream.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
            System.gc();
        }
        return cbFile;
    }

    private ByteArrayOutputStream compressToStream(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 60 JPEG. The result is always JPEG, whatever the source format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
        return stream;
    }

    /**
     * Scales so that the shorter edge is at most MAX_IMAGE_EDGE, keeping the aspect ratio. A
     * 2000x1500 bitmap is scaled to height 1080. A square image goes through the width branch.
     * Smaller images are returned unchanged.
     */
    private Bitmap limitBitmapSize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (height < width) {
            if (height > MAX_IMAGE_EDGE) {
                bitmap = BitmapUtils.scaleToHeight(bitmap, MAX_IMAGE_EDGE);
            }
        } else {
            if (width > MAX_IMAGE_EDGE) {
                bitmap = BitmapUtils.scaleToWidth(bitmap, MAX_IMAGE_EDGE);
            }
        }
        return bitmap;
    }

    /**
     * Reads only the bounds first, then decodes with a sample size equal to the shorter edge
     * divided by MAX_IMAGE_EDGE. Example: 4000x3000 gives 3000/1080 = 2, so about 2000x1500 is
     * decoded, and limitBitmapSize then scales that to 1080. An unreadable file leaves the bounds
     * negative, so the size stays 1 and the second decode returns null.
     */
    public Bitmap decodeSampledBitmap(String picPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int width = options.outWidth, height = options.outHeight;
        int size = 1;

        if (height < width) {
            if (height > MAX_IMAGE_EDGE) {
                size = height / MAX_IMAGE_EDGE;
            }
        } else {
            if (width > MAX_IMAGE_EDGE) {
                size = width / MAX_IMAGE_EDGE;
            }
        }

        options.inJustDecodeBounds = false;
        // BitmapFactory rounds inSampleSize down to a power of two. 6000x4500 gives 4500/1080 = 4,
        // which decodes at about 1500x1125.
        options.inSampleSize = size;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(picPath, options);
    }

    /**
     * Text form fields are encoded as UTF-8, so Chinese titles and content reach the server
     * unchanged. Returns null only if the encoding is refused.
     */
    private ContentBody buildStringPart(String data) {
        ContentBody cb = null;
        try {
            cb = new StringBody(data, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cb;
    }

    /**
     * Returns true when both lists have the same size and every new image URL appears in the
     * server list. Order is ignored. An item without a URL never matches.
     */
    public boolean isSameImageList(List<ImageItem> newImgList, List<ImageItem> serverImgList) {
        if (newImgList.size() != serverImgList.size()) {
            return false;
        } else {
            Boolean isChanged = true;
            for (int i = 0; i < newImgList.size(); i++) {
                String imgUrl = newImgList.get(i).getImgUrl();
                Boolean isSameImage = false;
                for (int j = 0; j < serverImgList.size(); j++) {
                    if (imgUrl != null && imgUrl.equals(serverImgList.get(j).getImgUrl())) {
                        isSameImage = true;
                        break;
                    }
                }
                // The flag stays true only if every new URL was found. Example: new [u1,u2] and
                // server [u2,u1] give true; new [u1,null] gives false.
                isChanged &= isSameImage;
            }
            return isChanged;
        }
    }

    /**
     * Supplies the image cells to TopicGridView. Cells before imageCount show images, and the cell
     * at imageCount is the add button. No memory or disk caching is used, and RGB_565 halves the
     * memory each image uses.
     */
    public class ImageGridAdapter implements TopicGridView.GridAdapter {
        private DisplayImageOptions displayOptions;
        LayoutInflater inflater;
        private ImageLoader imageLoader;

        public ImageGridAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
            imageLoader = ImageLoader.getInstance();
            initDisplayOptions();
        }

        private void initDisplayOptions() {
            displayOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
        }

        @Override
        public int getImageCount() {
            // Returns imageCount in both branches. The add cell at index imageCount is drawn by
            // getView.
            return imageCount == maxImageCount ? maxImageCount : imageCount;
        }

        @Override
        public View getView(View convertView, int position) {
            ImageViewHolder holder = null;
            if (convertView == null) {
                holder = new ImageViewHolder();
                convertView = inflater.inflate(R.layout.item_topicimg_grid, null, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grid_image);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
                // On the first reuse of the view at position 0, its old bitmap is cleared before
                // the new image loads.
                if (firstImageLoad && position == 0) {
                    holder.imageView.setImageBitmap(null);
                    firstImageLoad = false;
                }
            }
            // The slot right after the last image is the add button. At position 9, the limit
            // given to the album, it is hidden.
            if (position == imageCount) {
                holder.imageView.setImageResource(R.drawable.topic_img_add);
                holder.imageView.setBackgroundResource(0);
                if (position == 9) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                ImageItem item = selectedImages.get(position);
                String path;
                if (item.isFromServer()) {
                    path = CacheManager.getCachedFilePath(item.getImagePath());
                    if (!StringUtils.isBlank(path)) {
                        File f = new File(path);
                        if (!f.exists()) {
                            path = item.getImagePath();
                        } else {
                            path = "file://" + path;
                        }
                    }
                } else {
                    path = item.getThumbnailPath();

                    if (StringUtils.isBlank(path)) {
                        path = item.getImagePath();
                    } else {
                        File f = new File(path);
                        if (!f.exists()) {
                            path = item.getImagePath();
                        }
                    }
                    path = "file://" + path;
                }
                imageLoader.displayImage(path, holder.imageView, displayOptions);
                holder.imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
            }
            return convertView;
        }

        public class ImageViewHolder {
            public ImageView imageView;
        }
    }

    /**
     * In course mode the class picker gets the current classes and category 7 persons and returns
     * both under REQUEST_SELECT_CLAZZ_RECEIVER. Otherwise SelReceiverActivity gets no extras.
     */
    private void openReceiverPicker() {
        if (fromType == 1) {
            Intent intent = new Intent(CreateNoticeActivity.this, SelClazzReceiverActivity.class);
            intent.putExtra("selectedClazzItems", selectedReceivers.list_clazz);
            intent.putParcelableArrayListExtra("selectedItems", selectedReceivers.getPersonList(7));
            startActivityForResult(intent, REQUEST_SELECT_CLAZZ_RECEIVER);
        } else {
            Intent intent = new Intent(this, SelReceiverActivity.class);
            startActivityForResult(intent, REQUEST_SELECT_RECEIVER);
        }
    }

    /**
     * One entry of the "classes" array built by buildNoticeJson: id is the class id, puid is the
     * comma-joined person puids, or "" for a whole class.
     */
    class ReceiverEntry {
        public ReceiverEntry(String id, String puid) {
            this.id = id;
            this.puid = puid;
        }

        private String id;
        private String puid;
    }

    /**
     * The vote page result comes back under REQUEST_FANYA_VOTE and is handled by
     * replaceAttachments.
     */
    protected void openVotePage() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.preAddVoteUrl(this, 2));
        params.setUseClientTool(2);
        params.setPostData(buildPostData());

        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_FANYA_VOTE);
    }

    /**
     * REQUEST_WEB_ATTACHMENT_2 has the same value as REQUEST_WEB_ATTACHMENT, so this result is
     * handled by the web attachment branch of onActivityResult.
     */
    protected void openQaPage() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.preAddQuestionUrl(this, 2));
        params.setPostData(buildPostData());
        params.setUseClientTool(2);

        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT_2);
    }

    /**
     * Sign-in, preemptive answer and person selection all use WebAppViewerActivity with client
     * tool 1 and the shared post data. Their results arrive through REQUEST_WEB_ATTACHMENT.
     */
    protected void openSignIn() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.produceSignViewUrl(this, 2));
        params.setUseClientTool(1);
        params.setPostData(buildPostData());

        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }

    protected void openPreemptiveAnswer() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.productAnswerViewUrl(this, 2));
        params.setUseClientTool(1);
        params.setPostData(buildPostData());

        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }

    protected void openSelPerson() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.produceViewUrl(this, 2));
        params.setUseClientTool(1);
        params.setPostData(buildPostData());
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }

    /**
     * The camera writes to a file under AppPaths.ROOT_DIR/topicimg named after the current time to
     * the second, so two shots taken in the same second share a name. Nothing is started when
     * external storage is not mounted.
     */
    private void takePhoto() {
        String sdState = Environment.getExternalStorageState();
        if (!sdState.equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.show(this, R.string.msg_no_sdcard);
            return;
        }
        File f = new File(AppPaths.ROOT_DIR + "/topicimg/");
        if (!f.exists())
            f.mkdirs();
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
        photoFileName = format.format(new Date()) + ".jpg";
        photoFile = new File(f, photoFileName);
        Uri uri = Uri.fromFile(photoFile);
        it.putExtra("orientation", 0);
        it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(it, REQUEST_TAKE_PHOTO);
    }

    /**
     * Attachment-list entries always ask before leaving. In edit mode, back during an update only
     * hides the loading view and clears the flag. For a new notice, back during publishing cancels
     * the task; otherwise the draft is saved before finishing.
     */
    @Override
    public void onBackPressed() {
        if (entrySource == CommonConstants.SOURCE_ATTACHMENT_LIST) {
            confirmDiscardEdit();
            return;
        }
        if (editingNotice != null) {
            if (isEditSubmitting) {
                loadingView.setVisibility(View.GONE);
                setEditSubmitting(false);
            } else {
                finish();
            }
        } else {
            if (isSubmitting) {
                cancelTask(submitTask);
                loadingView.setVisibility(View.GONE);
                setSubmitting(false);
            } else {
                saveDraft();
                finish();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera file only when this instance has none, so a value set after creation
        // is kept.
        if (photoFile == null) {
            photoFile = (File) savedInstanceState.getSerializable("mTakePhoto");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTakePhoto", photoFile);
    }

    /**
     * Only the camera, album and edit-image branches set isSuccess, which triggers a grid refresh
     * at the end. The other branches feed the AttachmentPanel through converters and refresh it
     * themselves.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isSuccess = false;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                isSuccess = true;

                ImageItem item = new ImageItem();
                String path = photoFile.getPath();
                item.setImagePath(path);
                selectedImages.add(item);
                updateSendButtonState();
                notifyMediaScan();
                // The new item is already at the end of selectedImages. Raising imageCount makes
                // the grid show it and moves the add slot one place on.
                imageCount++;
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                isSuccess = true;
                // The album returns the whole selection, so the list is replaced and imageCount is
                // reset to its size.
                selectedImages = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                updateSendButtonState();
                imageCount = selectedImages.size();
            }
        } else if (requestCode == REQUEST_EDIT_IMAGE) {
            if (resultCode == RESULT_OK) {
                isSuccess = true;
                selectedImages = (List<ImageItem>) data.getSerializableExtra("selectedBmp");
                updateSendButtonState();
                imageCount = selectedImages.size();
            }
        } else if (requestCode == REQUEST_SELECT_CLAZZ_RECEIVER && data != null) {
            if (resultCode == RESULT_OK) {
                ArrayList<ContactPersonInfo> list = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<Clazz> selectedClazzList = data.getParcelableArrayListExtra("selectedClazzItems");
                // The class picker returns full lists, so classes and category 7 persons are
                // replaced, not merged. They are also copied into selectedClazzes and
                // selectedPersons, which buildNoticeJson reads.
                if (selectedClazzList != null) {
                    selectedReceivers.list_clazz.clear();
                    selectedReceivers.list_clazz.addAll(selectedClazzList);
                    selectedClazzes.clear();
                    selectedClazzes.addAll(selectedClazzList);
                }
                if (list != null) {
                    selectedReceivers.setPersonList(list, 7);
                    selectedPersons.clear();
                    selectedPersons.addAll(list);
                }
            }
        } else if (requestCode == REQUEST_SELECT_NOTE && data != null) {
            if (resultCode == RESULT_OK) {

                ArrayList<Note> selectNotes = data.getParcelableArrayListExtra("listSelectedNote");
                ArrayList<NoteBook> selectedNoteBooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
                if (selectNotes != null) {
                    addNotes(selectNotes);
                }
                if (selectedNoteBooks != null) {
                    addNoteBooks(selectedNoteBooks);
                }
                notifyAttachmentsChanged();
                updateSendButtonState();

            }
        } else if (requestCode == REQUEST_SELECT_RESOURCE && data != null) {
            Bundle bundle = data.getBundleExtra("data");
            if (bundle != null) {
                ArrayList<Resource> resourceList = bundle.getParcelableArrayList("selectedResource");
                if (resourceList != null) {
                    addResources(resourceList);
                    notifyAttachmentsChanged();
                    updateSendButtonState();
                }
            }
        } else if (requestCode == REQUEST_WEB_ATTACHMENT && data != null) {
            ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");

            if (attachments != null) {
                addWebAttachments(attachments);
                notifyAttachmentsChanged();
                updateSendButtonState();
            }
        } else if (requestCode == REQUEST_RED_PACKET) {
            if (resultCode == RESULT_OK && data != null) {
                Attachment attachment = data.getParcelableExtra("attachment");
                addSingleAttachment(attachment);
                notifyAttachmentsChanged();
                updateSendButtonState();
            }
        } else if (requestCode == REQUEST_CLOUD_EDIT) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<ForwardCloudFile> resourceList = bundle.getParcelableArrayList("selectedCloudList");
                    if (resourceList != null) {
                        addCloudFiles(resourceList);
                        notifyAttachmentsChanged();
                        updateSendButtonState();
                    }
                }
            }
        } else if (requestCode == REQUEST_FANYA_VOTE) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Attachment> attachmentArrayList = data.getParcelableArrayListExtra("attachmentList");

                if (attachmentArrayList != null) {
                    replaceAttachments(attachmentArrayList);
                    refreshAfterAttachmentAdd();
                }
            }
        } else if (requestCode == REQUEST_ADD_REMIND) {
            if (resultCode == RESULT_OK && data != null) {
                RemindBean remindBean = (RemindBean) data.getSerializableExtra("reminder");
                if (remindBean != null) {
                    // Copies the reminder's fields into an AttRemind and wraps it as a type 27
                    // attachment, the type collectRemindAttachments looks for.
                    AttRemind attRemind = new AttRemind();
                    attRemind.setHappenTime(remindBean.happenTime);
                    attRemind.setRemindContent(remindBean.remindContent);
                    attRemind.setCreatTime(remindBean.getCreatTime());
                    attRemind.setRemindId(remindBean.getId());
                    attRemind.setRemindTime(remindBean.getRemindTime());
                    attRemind.setRemindBean(remindBean);
                    Attachment attachment = new Attachment();
                    attachment.setAttachmentType(27);
                    attachment.setAtt_remind(attRemind);
                    addAttachment(attachment);
                    notifyAttachmentsChanged();
                }
            }

        } else if (requestCode == REQUEST_FORWARD_CLOUD_FILE) {
            if (resultCode == RESULT_OK && data != null) {
                String result = data.getStringExtra("value");
                // The web page returns a JSON string, which is parsed into cloud files for the
                // current user. A null parse result adds nothing.
                ArrayList<ForwardCloudFile> forwardFiles = CloudDiskParser.parseForwardFiles(result, LoginManager.getInstance(this).getCurrentUser());
                if (forwardFiles != null) {
                    addCloudFiles(forwardFiles);
                    notifyAttachmentsChanged();
                    updateSendButtonState();
                }
            }
        }

        if (isSuccess) {
            imageGrid.refresh();
            updateSendButtonState();
        }
    }

    /**
     * setAttachment with SingleAttachmentConverter is used for reminders and voice attachments.
     */
    private void addAttachment(Attachment attachment) {
        attachmentManager.setAttachment(attachment, new SingleAttachmentConverter(this));
    }

    private void refreshAfterAttachmentAdd() {
        attachmentManager.refresh();
        updateSendButtonState();
    }

    /**
     * Hands the vote page's list to addAttachments with AttachmentListConverter.
     */
    private void replaceAttachments(final List<Attachment> attachments) {
        attachmentManager.addAttachments(attachments, new AttachmentListConverter(this));
    }

    /**
     * Turns each cloud file into an attachment for the current user, keeping the input order.
     */
    List<Attachment> convertCloudFiles(ArrayList<ForwardCloudFile> files) {
        List<Attachment> attachmentList = new ArrayList<>();
        for (ForwardCloudFile file : files) {
            Attachment attachment = ForwardHelper.toAttachment(file, LoginManager.getInstance(CreateNoticeActivity.this).getCurrentUser());
            attachmentList.add(attachment);
        }
        return attachmentList;
    }

    private void addCloudFiles(ArrayList<ForwardCloudFile> files) {
        if (files != null) {
            attachmentManager.addAttachments(files, new ForwardFileConverter(this, files));
        }
    }

    /**
     * A null attachment from the red packet screen is ignored.
     */
    private void addSingleAttachment(Attachment attachment) {
        if (attachment != null) {
            attachmentManager.setAttachment(attachment, new CloudAttachmentConverter(this));
        }
    }

    private void addResources(ArrayList<Resource> resources) {
        attachmentManager.addAttachments(resources, new ResourceConverter(CreateNoticeActivity.this));
    }

    /**
     * setAttachments is used for notes and notebooks, matching the preselected lists that
     * openNoteSelector passes.
     */
    private void addNotes(ArrayList<Note> notes) {
        attachmentManager.setAttachments(notes, new NoteConverter(CreateNoticeActivity.this));
    }

    private void addNoteBooks(ArrayList<NoteBook> noteBooks) {
        attachmentManager.setAttachments(noteBooks, new NoteBookConverter(CreateNoticeActivity.this));
    }


    private void notifyAttachmentsChanged() {
        attachmentManager.refresh();
    }

    /**
     * Clears the change flag after loading, so hasPendingAttachments reports only edits the user
     * makes later.
     */
    private void loadDraftAttachments(List<Attachment> draftAttachments) {
        if (draftAttachments != null) {
            attachmentManager.addAttachments(draftAttachments, new ForwardAttachmentConverter(this));
            attachmentManager.setChanged(false);
        }
    }

    private void notifyMediaScan() {
        Thread t = new MediaScanThread(CreateNoticeActivity.this);
        t.run();
    }

    /**
     * For a TopicUploadTask the HTTP request is cancelled and the callback removed, so no result
     * reaches this activity afterwards. cancel(true) then also interrupts the task's thread.
     */
    private void cancelTask(AsyncTask submitTask) {
        if (submitTask != null && !submitTask.isCancelled()) {
            if (submitTask instanceof TopicUploadTask) {
                ((TopicUploadTask) submitTask).cancelRequest();
                ((TopicUploadTask) submitTask).setCallback((TaskCallback) null);
            }
            submitTask.cancel(true);
        }
    }

    /**
     * Resets the static state so that the next instance does not start with this screen's images
     * or receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageCount = 0;
        selectedImages.clear();
        serverImages.clear();
        selectedReceivers.clear();
    }

    /**
     * Editing never writes a draft. Image paths are joined with ';' and no trailing separator:
     * three images give "a;b;c". Each receiver list is written only when non-empty, and commit
     * writes synchronously before the activity finishes.
     */
    protected void saveDraft() {
        if (editingNotice != null) return;
        String titleTxt = titleEdit.getText().toString().trim();
        String contentTxt = contentEdit.getText().toString().trim();
        String imgTxt = "";
        // Iterates up to imageCount, not selectedImages.size(), so only the images the grid counts
        // are saved.
        for (int i = 0; i < imageCount; i++) {
            if (i == imageCount - 1) {
                imgTxt += selectedImages.get(i).getImagePath();
                break;
            }
            imgTxt += selectedImages.get(i).getImagePath() + ";";
        }
        SharedPreferences.Editor editor = draftPrefs.edit();
        editor.putString("topicTitle", titleTxt);
        editor.putString("topicContent", contentTxt);
        editor.putString("selectImg", imgTxt);
        editor.putString("userId", currentUser.getId());
        if (attachments != null && !attachments.isEmpty()) {
            editor.putString("list_attachment", JsonHelper.getInstance().toJson(attachments));
        }
        if (!selectedReceivers.list_group.isEmpty()) {
            editor.putString("receiver_group", JsonHelper.getInstance().toJson(selectedReceivers.list_group));
        }
        if (!selectedReceivers.list_dept.isEmpty()) {
            editor.putString("receiver_dept", JsonHelper.getInstance().toJson(selectedReceivers.list_dept));
        }
        if (!selectedReceivers.list_person.isEmpty()) {
            editor.putString("receiver_contact", JsonHelper.getInstance().toJson(selectedReceivers.list_person));
        }
        if (!selectedReceivers.list_clazz.isEmpty()) {
            editor.putString("receiver_clazz", JsonHelper.getInstance().toJson(selectedReceivers.list_clazz));
        }
        if (!selectedReceivers.list_chat_group.isEmpty()) {
            editor.putString("receiver_attchatgroup", JsonHelper.getInstance().toJson(selectedReceivers.list_chat_group));
        }
        editor.commit();
    }


    /**
     * 清空本地草稿
     */
    final void clearDraft() {
        SharedPreferences.Editor msharedUserInfoEditor = draftPrefs.edit();
        msharedUserInfoEditor.remove("topicContent");
        msharedUserInfoEditor.remove("selectImg");
        msharedUserInfoEditor.remove("userId");
        msharedUserInfoEditor.remove("topicTitle");
        msharedUserInfoEditor.remove("list_attachment");
        msharedUserInfoEditor.remove("receiver_group");
        msharedUserInfoEditor.remove("receiver_dept");
        msharedUserInfoEditor.remove("receiver_contact");
        msharedUserInfoEditor.remove("receiver_subject");
        msharedUserInfoEditor.remove("receiver_clazz_person");
        msharedUserInfoEditor.remove("receiver_clazz");
        msharedUserInfoEditor.remove("receiver_attchatgroup");
        msharedUserInfoEditor.remove("receiver_group_person");
        msharedUserInfoEditor.commit();
    }

    /**
     * Builds one receiver chip. The name comes from the first non-null argument in the order
     * group, person, department, class, chat group. The delete listener receives all five so that
     * it can remove whichever one is set.
     */
    private View createReceiverView(Group group, ContactsDepartmentInfo dept, Clazz clazz, ContactPersonInfo person,
                                    AttChatGroup chatGroup) {
        View view = getLayoutInflater().inflate(R.layout.item_receiver, null);
        TextView nameView = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
        if (group != null) {
            nameView.setText(group.getName());
        } else if (person != null) {
            nameView.setText(person.getShowName());
        } else if (dept != null) {
            nameView.setText(dept.getName());
        } else if (clazz != null) {
            nameView.setText(clazz.name);
        } else if (chatGroup != null) {
            nameView.setText(chatGroup.getGroupName());
        }
        View deleteView = view.findViewById(com.elnoren.fanya.aphone.R.id.ivDelete);
        if (canChangeReceiver) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        deleteView.setOnClickListener(new RemoveSelectedItemListener(this, group, person, dept, clazz, chatGroup));
        return view;
    }

    /**
     * Only course mode keeps selectedPersons, so other modes return at once. The first person with
     * the same puid is removed.
     */
    void removeSelectedPerson(ContactPersonInfo person) {
        if (fromType == 1) {
            for (int i = 0; i < selectedPersons.size(); i++) {
                ContactPersonInfo selectedPerson = selectedPersons.get(i);
                if (TextUtils.equals(selectedPerson.getPuid(), person.getPuid())) {
                    selectedPersons.remove(selectedPerson);
                    return;
                }
            }
            return;
        }
    }

    private void addWebAttachments(ArrayList<Attachment> webAttachments) {
        if (webAttachments != null) {
            attachmentManager.addAttachments(webAttachments, new LinkAttachmentConverter(this));
        }
    }

    /**
     * Type 15 items from the panel. buildAttachmentParams sends their ids as activeids.
     */
    final ArrayList<Attachment> getTypedAttachments() {
        return attachmentManager.getItemsOfClass(Attachment.class, 15);
    }

    // 编辑模式下显示的接收人，不可删除
    private View createReadonlyReceiverView(String name) {
        View view = getLayoutInflater().inflate(R.layout.item_receiver, null);
        TextView nameView = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
        if (name != null) {
            nameView.setText(name);
        }
        view.findViewById(com.elnoren.fanya.aphone.R.id.ivDelete).setVisibility(View.GONE);
        return view;
    }

    /**
     * Rebuilds all chips from scratch. For a new notice the order is groups, departments, persons,
     * classes, chat groups, and the send state is then checked again. For an edited notice the
     * saved names are shown read-only and the add button is hidden.
     */
    final void refreshReceiverViews() {
        receiverWrap.removeAllViews();
        if (editingNotice == null) {
            for (Group group : selectedReceivers.list_group) {
                receiverWrap.addView(createReceiverView(group, null, null, null, null));
            }
            for (ContactsDepartmentInfo dept : selectedReceivers.list_dept) {
                receiverWrap.addView(createReceiverView(null, dept, null, null, null));
            }
            // Needed before getList_person_all so the person list reflects the latest changes to
            // the receiver set.
            selectedReceivers.updateData(true);
            for (ContactPersonInfo person : selectedReceivers.getList_person_all()) {
                receiverWrap.addView(createReceiverView(null, null, null, person, null));
            }
            for (Clazz clazz : selectedReceivers.list_clazz) {
                receiverWrap.addView(createReceiverView(null, null, clazz, null, null));
            }
            for (AttChatGroup chatGroup : selectedReceivers.list_chat_group) {
                receiverWrap.addView(createReceiverView(null, null, null, null, chatGroup));
            }
            receiverWrap.requestLayout();
            addReceiverButton.setBackgroundResource(R.drawable.add_contact);
            addReceiverButton.setText("");
            updateSendButtonState();
        } else {
            for (String name : editingNotice.getToNames()) {
                receiverWrap.addView(createReadonlyReceiverView(name));
            }
            receiverWrap.requestLayout();
            addReceiverButton.setBackgroundResource(R.drawable.add_contact);
            addReceiverButton.setText("");
            addReceiverButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds and runs the multipart update request for an edited notice, then handles its result
     * on the main thread.
     */
    private final class NoticeLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private NoticeInfo notice;

        public NoticeLoaderCallbacks(NoticeInfo object) {
            this.notice = object;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            DepDataLoader loader = null;
            if (id == LOADER_SUBMIT) {
                MultipartEntity reqEntity = new MultipartEntity();
                reqEntity.addPart("uid", buildStringPart(LoginManager.getInstance(appContext).getUid()));
                reqEntity.addPart("noticeId", buildStringPart(notice.getId() + ""));
                String title = titleEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(title))
                    reqEntity.addPart("title", buildStringPart(title));
                String content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content))
                    reqEntity.addPart("content", buildStringPart(content));
                int imgCount = selectedImages.size();
                List<ImageItem> imageItems = new ArrayList<>();
                String imgUrls = "";
                // Images that already have a URL are kept by reference, and the others are
                // uploaded as "files" parts. Example: [server u1, local p, server u2] gives
                // files_url "u1;u2;" and one part made from p.
                for (int i = 0; i < imgCount; i++) {
                    ImageItem item = selectedImages.get(i);
                    if (TextUtils.isEmpty(item.getImgUrl())) {
                        imageItems.add(item);
                    } else {
                        imgUrls += item.getImgUrl() + ";";
                    }
                }
                imgCount = imageItems.size();

                String[] selectedImg = new String[imgCount];
                for (int i = 0; i < imgCount; i++) {
                    selectedImg[i] = imageItems.get(i).getImagePath();
                }

                if (selectedImg != null && selectedImg.length > 0) {
                    ContentBody cbFile;
                    for (final String imgPath : selectedImg) {
                        if (!TextUtils.isEmpty(imgPath)) {
                            cbFile = buildImagePart(imgPath);
                            if (cbFile != null) {
                                reqEntity.addPart("files", cbFile);
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(imgUrls)) {
                    reqEntity.addPart("files_url", buildStringPart(imgUrls));
                } else {
                    // files_url is always sent, empty when no server image is kept.
                    reqEntity.addPart("files_url", buildStringPart(""));
                }

                ArrayList<Attachment> attachmentList = attachmentManager.getAttachmentList();
                if (attachmentList != null) {
                    String json = JsonHelper.getInstance().toJson(attachmentList);
                    if (!StringUtils.isBlank(json)) {
                        reqEntity.addPart("attachment", buildStringPart(json));
                    }
                }

                loader = new DepDataLoader(appContext, args, reqEntity, NoticeInfo.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            TData<NoticeInfo> result = (TData<NoticeInfo>) data;
            onLoadNotice(loader, result);
        }

        public void onLoadNotice(Loader<TData<NoticeInfo>> loader, TData<NoticeInfo> data) {
            // Destroyed at once so that a later update does not get this finished result again
            // instead of a new request.
            loaderManager.destroyLoader(LOADER_SUBMIT);
            loadingView.setVisibility(View.GONE);
            setEditSubmitting(false);
            // Result 1 means success: the updated NoticeInfo goes back to the caller with
            // RESULT_OK. Any other result shows the error message and keeps the screen open.
            if (data.getResult() == 1) {
                Intent intent = new Intent();
                NoticeInfo info = data.getData();
                intent.putExtra("noticeInfo", info);
                setResult(RESULT_OK, intent);

                finish();
                ToastUtils.show(appContext, data.getMsg());

            } else {
                ToastUtils.show(appContext, data.getErrorMsg());
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Rechecks the send button only when a field's trimmed text goes from empty to non-empty or
     * back, not on every keystroke.
     */
    private class TextLengthWatcher implements TextWatcher {
        int lastLength = 0;
        private int mode;

        public TextLengthWatcher(int mode) {
            this.mode = mode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastLength = s.toString().trim().length();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int newLength = s.toString().trim().length();
            // Example: "" to "a" or "a" to "" triggers an update; "a" to "ab" does not.
            if (lastLength == 0 && newLength > 0 || lastLength > 0 && newLength == 0) {
                updateSendButtonState();
            }
        }

        /**
         * ASCII characters 1 to 126 count as half, all others as one, and the total is rounded.
         * "ab中" counts 0.5+0.5+1 = 2; "a" gives 0.5, which rounds to 1.
         */
        private int countWeightedChars(CharSequence cs) {
            double count = 0;
            for (int i = 0; i < cs.length(); i++) {
                char c = cs.charAt(i);
                if (c > 0 && c < 127) count += 0.5;
                else count++;
            }
            return (int) Math.round(count);
        }
    }

    /**
     * Pages are created up front. instantiateItem adds the stored view and returns it as its own
     * key, which isViewFromObject checks by identity.
     */
    class PagerAdapterImpl extends PagerAdapter {
        List<View> pages;

        public PagerAdapterImpl(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Needs a focused view for its window token; without focus it does nothing.
     */
    final void hideKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    protected void onKeyboardShow() {
        // The short delay lets the keyboard finish appearing before PickFileRunnable runs.
        mainHandler.postDelayed(new PickFileRunnable(this), 30);
    }

    private void openCloudPicker() {
        // The picker is anchored to the title view, and its choices reach CloudDiskCallback, which
        // may call openCloudEdit or openForwardWeb.
        CloudDiskPicker picker = new CloudDiskPicker(this, titleView);
        picker.show();
        picker.setCallback(new CloudDiskCallback(this));
    }

    /**
     * The cloud disk opens in edit mode and returns a "selectedCloudList" under
     * REQUEST_CLOUD_EDIT.
     */
    final void openCloudEdit() {

        Intent intent = new Intent(CreateNoticeActivity.this, CloudDisk1Activity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("editMode", true);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_CLOUD_EDIT);
    }

    /**
     * The web page returns its files as a JSON string "value" under REQUEST_FORWARD_CLOUD_FILE.
     */
    final void openForwardWeb() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.uploadKeyUrl());
        params.setUseClientTool(1);
        params.setShowCloseBtnOnForwardPage(0);
        Intent data = new Intent(CreateNoticeActivity.this, WebAppViewerActivity.class);
        data.putExtra("webViewerParams", params);
        startActivityForResult(data, REQUEST_FORWARD_CLOUD_FILE);
    }

    /**
     * The keyboard is hidden first so that it and the panel do not share the screen. The footer
     * always opens on its first page, and panelState follows the change.
     */
    private void showAttachmentPanel() {
        hideKeyboard();
        footerFragment.setPage(0);
        footerPanel.setVisibility(View.VISIBLE);
        operaPanel.setVisibility(View.VISIBLE);
        operationIcon.setImageResource(R.drawable.note_panel_close);
        panelState = PANEL_OPEN;
    }

    final void hideAttachmentPanel() {
        footerFragment.setPage(0);
        footerPanel.setVisibility(View.GONE);
        operaPanel.setVisibility(View.GONE);
        operationIcon.setImageResource(R.drawable.note_panel_open);
        panelState = PANEL_CLOSED;
    }

    /**
     * Puts a fresh recorder into the footer panel and resets both voice flags. isRecording becomes
     * true only when the fragment reports onRecordStarted.
     */
    private void showVoiceFragment() {
        Fragment fra = getSupportFragmentManager().findFragmentByTag(voiceFragmentTag);
        if (fra != null) {
            getSupportFragmentManager().beginTransaction().remove(fra);
        }
        VoiceRecordFragment fragment = new VoiceRecordFragment();
        fragment.setListener(this);
        getSupportFragmentManager().beginTransaction().add(
                R.id.fl_footer_panel, fragment, voiceFragmentTag
        ).commitAllowingStateLoss();
        isRecording = false;
        isUploadFailed = false;
        showAttachmentPanel();
    }

    /**
     * The message depends on whether the recording has already stopped. Only the positive button
     * runs CancelDialogListener.
     */
    public void confirmDiscardVoice() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        if (isUploadFailed) {
            confirmDialog.setMessage("录音未上传，是否放弃上传？");
        } else {
            confirmDialog.setMessage("录音未完成，是否放弃录音？");
        }
        confirmDialog.setNegativeButton(io.vov.vitamio.R.string.cancel, null).setPositiveButton(R.string.ok, new CancelDialogListener(this));
        confirmDialog.show();
    }

    /**
     * Used by submit and update while recording. The postOp runnable runs through
     * ConfirmDialogListener only when the user confirms.
     */
    public void confirmDiscardRecording(Runnable postOp) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("录音未完成，确定要退出编辑吗？");
        confirmDialog.setNegativeButton(io.vov.vitamio.R.string.cancel, null).setPositiveButton(R.string.ok, new ConfirmDialogListener(CreateNoticeActivity.this, postOp));
        confirmDialog.show();
    }

    @Override
    public void onRecordRequested() {
        Fragment fra = getSupportFragmentManager().findFragmentByTag(voiceFragmentTag);
        if (fra != null) {
            getSupportFragmentManager().beginTransaction().remove(fra);
        }
        isRecording = false;
        hideAttachmentPanel();
    }

    @Override
    public void onVoiceDeleted() {
        Fragment fra = getSupportFragmentManager().findFragmentByTag(voiceFragmentTag);
        if (fra != null) {
            getSupportFragmentManager().beginTransaction().remove(fra);
        }
        isRecording = false;
        hideAttachmentPanel();
    }

    @Override
    public void onRecordStopped() {
        isUploadFailed = true;
    }

    @Override
    public void onUploadStarted() {
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText("录音上传中.....");
    }

    @Override
    public void onRecordStarted() {
        isRecording = true;
        isUploadFailed = false;
    }

    @Override
    public void onVoiceReady(Attachment att) {
        if (att != null) {
            addAttachment(att);
            notifyAttachmentsChanged();
        }

        Fragment fra = getSupportFragmentManager().findFragmentByTag(voiceFragmentTag);
        if (fra != null) {
            getSupportFragmentManager().beginTransaction().remove(fra);
        }
        isRecording = false;
        loadingView.setVisibility(View.GONE);
        hideAttachmentPanel();
    }

    @Override
    public void onUploadFailed() {
        isRecording = false;
        loadingView.setVisibility(View.GONE);
    }
}
