/*
 * Android fragment that edits one note: its title, rich content with inline images, and a panel of
 * attachments such as reminders, red packets, groups, conversations, cloud files and voice clips.
 * onActivityCreated reads the arguments and picks the note: a stored draft with edit status 5, a
 * new one, or the passed note. It then binds the note to the views and starts a 60-second
 * auto-save timer. Saves, notebook lookups and the red-packet request all run on one shared
 * single-thread executor. Pickers are started with the request codes declared at the top, and
 * their results come back through onActivityResult, which feeds them into the AttachmentPanel or
 * the ContentView before the save button state is recomputed. The fields editMode, isExiting,
 * panelState, isVoiceRecording and isVoiceUploading together decide what the back button, the
 * right button and the operation button do; isExiting must be set before the final save so the
 * empty-note path can restore or finish.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.ui.CreateRedPacketFragment;
import com.elnoren.mobile.chat.ui.RecentImagePopup;
import com.elnoren.mobile.chat.ui.SelectConversationFragment;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.clouddisk.CloudDiskPicker;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupSelector;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.note.data.FileRelationDao;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.elnoren.mobile.note.event.NoteLabel;
import com.elnoren.mobile.note.widget.ContentView;
import com.elnoren.mobile.note.widget.GroupSelectPopup;
import com.elnoren.mobile.note.widget.NoteBookSelectPopup;
import com.elnoren.mobile.note.widget.RecordChoicePopup;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindNavigator;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.JsonRequestTask;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ChatInputListener2 to receive attachment-panel page selections and
 * VoiceRecordCallback to follow the recording panel's lifecycle; every click in the layout and in
 * the more-menu goes through the single onClick.
 */
public class NoteEditFragment extends BaseFragment2 implements View.OnClickListener, ChatInputListener2, VoiceRecordFragment.VoiceRecordCallback {
    /**
     * Request codes passed to startActivityForResult. All stay below 65536 (0xff44 is 65348, the
     * largest of them), which support-library fragments require because only the low 16 bits are
     * kept for the code.
     */
    public static final int REQUEST_SELECT_NOTE = 0xff25;
    public static final int REQUEST_SELECT_RED_PACKET = 0xff42;
    public static final int REQUEST_SELECT_CONVERSATION = 0xff44;
    public static final int REQUEST_SELECT_NOTEBOOK = 888;
    public static final int REQUEST_ADD_ATTACHMENT = 62246;
    public static final int REQUEST_VOICE_FILES = 62245;
    public static final int REQUEST_ADD_REMIND = 62247;
    public static final int REQUEST_SELECT_RESOURCE = 0xff27;
    public static final int REQUEST_WEB_ATTACHMENT = 0xff28;
    public static final int REQUEST_CODE_NOTE_FILE = 62226;
    private static final int REQUEST_CLOUD_FILE = 62248;

    /**
     * Camera and album requests are started through the host activity's startActivityForResult
     * (see openCamera and openAlbum), so onActivityResult here sees them only when the activity
     * passes them on.
     */
    private static final int REQUEST_TAKE_PHOTO = 62241;
    private static final int REQUEST_PICK_PICTURE = 62242;
    private static final int REQUEST_CLOUD_SELECT = 62244;

    /**
     * getRemainingImageCount subtracts the images already in the content from this value; a result
     * of 0 or less blocks camera and album with a toast that quotes this number.
     */
    private static final int MAX_IMAGES_PER_NOTE = 99999;

    /**
     * Static, so shared by every instance of this fragment in the process; onDestroy resets it to
     * null.
     */
    public static String currentNoteCid = null;
    ContentView contentView;

    /**
     * Set from the editMode argument, but bindNote calls setEditMode(false), so the argument only
     * decides whether RefreshRunnable is scheduled; after that it tracks whether the title field
     * and content are editable.
     */
    boolean editMode = true;
    /**
     * Static single-thread executor shared by all instances, so SaveNoteTask, LoadNoteBookInfoTask
     * and the red-packet request run one at a time in submission order.
     */
    protected static Executor SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();
    /** true表示笔记已存在（非新建） */
    boolean isExistingNote;
    /** 保存编辑前memo */
    private Note originalNote;
    View menuButtons;
    private TextView leftButton, rightButton;
    TextView titleView;
    private TextView noteTitleView;
    TextView titleTopView;
    private TextView privateFlagView;
    private EditText titleEditText;
    View loadingView;
    TextView loadingText;
    private SharedPreferences recentPictureprefs;
    View keyboardLayout;
    PopupWindow notebookPopup;
    private GroupSelectPopup notebookPicker;
    public LinearLayout attachLayout;
    TextView uploadingView;
    private PopupWindow attachPopup;
    private ScrollView scrollView;
    private ImageView cameraButton;
    private ImageView voiceButton;
    private ImageView deleteButton;
    private ImageView picSelButton;
    private ImageView cloudSyncButton;
    private ImageView shareButton;
    private ImageView keyboardHiddenButton;
    ImageView operationButton;
    ViewGroup footerPanel;
    private ViewGroup bodyLayout;
    PopupWindow menuPopup, moreMenuPopup;
    private View rootView;
    private View menuView;
    /**
     * toggleMenu reads this to skip starting a second slide-out animation while it is true.
     */
    boolean menuDismissing = false;
    private AttachmentPanel attachmentManager;
    private NoteImageDao noteImageDao;
    private UserInfo currentUser;
    ViewGroup bottomLayout;
    private GroupDao recentPictureCache;
    protected RecentImagePopup inputPopup;
    NoteBook noteBook;
    ArrayList<NoteBook> noteBookList;
    AttachOperationFragment attachmentPanelFragment;

    private boolean isSaveEnabled = true;
    /** 标题框内容最大长度 */
    int titleMaxLength = 32;

    Note note;
    FileRelationDao noteCache;
    NoteBookDao noteBookManager;
    NoteDao noteManager;
    Handler mainHandler = new Handler();
    private Timer autoSaveTimer;
    /**
     * Compared with the NoteLabel name in onNoteCommitFinish; while this is empty, every
     * commit-finished event is ignored.
     */
    String pendingCommitId = "";
    /**
     * Set by finishEditing. Once true, onPause skips its save, saveNoteAsync shows the loading
     * view, and an empty note is restored or the activity finished instead of being left alone.
     */
    boolean isExiting = false;
    private Animation slideOutAnimation;
    private Animation slideInAnimation;
    /**
     * Target file of the pending camera capture. It is kept across process death through
     * onSaveInstanceState and onViewStateRestored, because the process may be killed while the
     * camera app is in front.
     */
    File mTakePhoto;
    String mTakePhotoImgName;
    /**
     * Holds the CommonConstants.KEY_FROM argument. FROM_COMPACT shrinks the body's minimum height,
     * and FROM_TOPIC forces the notebook info load.
     */
    int fromType;

    /**
     * showKeyboardPanel sets PANEL_NONE after hiding the footer; in the operation-button branch
     * PANEL_NONE opens the footer and PANEL_KEYBOARD returns to the keyboard row.
     */
    public static final int PANEL_NONE = 0;
    public static final int PANEL_KEYBOARD = 2;
    int panelState = PANEL_NONE;

    private static String OPERATION_EXTRA_KEY = "operation";
    private static String VOICE_FRAGMENT_TAG = "voice";

    /**
     * A second Handler on the constructing thread's looper, used for the recent-picture popup and
     * for footer timing, while mainHandler carries the other delayed runnables.
     */
    protected Handler handler = new Handler();
    /**
     * Content index to focus and scroll to: -2 means the title and -1 the end (see
     * scrollToEditPosition). It stays 0 when no arguments are given, but the editPos argument
     * defaults to -1.
     */
    private int editPosition = 0;
    /**
     * True from onRecordStarted until the voice is ready, deleted or re-requested, or its upload
     * fails; while true, back and finish ask for confirmation first.
     */
    private boolean isVoiceRecording = false;
    /** 是否正在上传录音 */
    private boolean isVoiceUploading = false;
    /**
     * Receives content item events from contentView, which gets it in initViews.
     */
    private NoteEventListener contentItemListener = new NoteEditListener(this);


    /**
     * Looks up every view in the inflated layout and routes its clicks to this fragment. Some ids
     * come from other modules' resource classes, so the layout must contain each of them.
     */
    private void initViews(View root) {
        scrollView = (ScrollView) root.findViewById(io.vov.vitamio.R.id.scrollView);
        contentView = (ContentView) root.findViewById(R.id.contentView);
        bodyLayout = (ViewGroup) root.findViewById(R.id.rl_note_body);
        bodyLayout.setOnClickListener(this);
        attachLayout = (LinearLayout) root.findViewById(R.id.ll_add_attachment);

        leftButton = (TextView) root.findViewById(com.fanzhou.core.R.id.btnLeft);
        privateFlagView = (TextView) root.findViewById(R.id.iv_private_falg);
        titleTopView = (TextView) root.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView = (TextView) root.findViewById(R.id.tvTitle2);
        rightButton = (TextView) root.findViewById(com.fanzhou.core.R.id.btnRight);
        noteTitleView = (TextView) root.findViewById(R.id.tvNoteTitle);
        titleEditText = (EditText) root.findViewById(R.id.etTitle);

        leftButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        loadingView = root.findViewById(R.id.loading_view);
        loadingText = (TextView) root.findViewById(io.vov.vitamio.R.id.tvLoading);
        // Text set once; the same overlay is shown by saveNoteAsync on exit and by shareNote for
        // notes not yet stored with status 0.
        loadingText.setText("正在保存...");


        // Slide animations for the more-menu's button strip, played by toggleMenu.
        slideInAnimation = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.slide_in_bottom);
        slideOutAnimation = AnimationUtils.loadAnimation(activity, io.vov.vitamio.R.anim.slide_out_bottom);

        bottomLayout = (ViewGroup) root.findViewById(R.id.vg_bottom);
        cameraButton = (ImageView) root.findViewById(R.id.iv_camera);
        picSelButton = (ImageView) root.findViewById(R.id.iv_pic_sel);
        cloudSyncButton = (ImageView) root.findViewById(R.id.iv_cloudsync);
        voiceButton = (ImageView) root.findViewById(R.id.iv_voice);
        deleteButton = (ImageView) root.findViewById(R.id.iv_delete);
        shareButton = (ImageView) root.findViewById(R.id.iv_share);
        keyboardHiddenButton = (ImageView) root.findViewById(R.id.iv_keyboard_hidden);
        operationButton = (ImageView) root.findViewById(R.id.iv_operation);
        footerPanel = (ViewGroup) root.findViewById(R.id.fl_footer_panel);
        keyboardLayout = root.findViewById(R.id.llkeyboard);
        uploadingView = (TextView) root.findViewById(R.id.tvUploading);

        // The upload indicator stays hidden until onUploadStarted.
        uploadingView.setVisibility(View.GONE);

        cameraButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        picSelButton.setOnClickListener(this);
        cloudSyncButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        keyboardHiddenButton.setOnClickListener(this);
        operationButton.setOnClickListener(this);
        contentView.setContentItemListener(contentItemListener);

        noteTitleView.setOnClickListener(this);
        scrollView.setOnClickListener(this);
        titleView.setOnClickListener(this);
    }

    /**
     * Inflates without a parent and hands the root to initViews, so every view field is set before
     * onActivityCreated uses it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_note_view, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Registers for EventBus events, creates the DAOs and the attachment panel, and picks the
     * note. It then binds the note, builds the menu and starts auto-save, in that order, because
     * bindNote needs attachmentManager and the views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        String title = null;
        attachmentManager = new AttachmentPanel(activity);
        attachmentManager.setContainer(attachLayout);
        noteBookManager = NoteBookDao.getInstance(activity);
        noteManager = NoteDao.getInstance(activity);
        noteImageDao = NoteImageDao.getInstance(activity);
        noteBookManager = NoteBookDao.getInstance(activity);
        noteCache = FileRelationDao.getInstance(activity);
        recentPictureprefs = activity.getSharedPreferences("recent_picture", Context.MODE_PRIVATE);
        ArrayList<Attachment> listAttachment = null;
        Bundle args = getArguments();
        if (args != null) {
            editMode = args.getBoolean("editMode", false);
            note = args.getParcelable("note");
            noteBook = args.getParcelable("noteBook");
            // A notebook with cid "-1" or no cid is treated as the root, which this class stores
            // as a null noteBook.
            if (noteBook != null && ("-1".equals(noteBook.getCid()) || TextUtils.isEmpty(noteBook.getCid()))) {
                noteBook = null;
            }
            title = args.getString("title");
            fromType = args.getInt(CommonConstants.KEY_FROM);
            editPosition = args.getInt("editPos", -1);
            listAttachment = args.getParcelableArrayList("listAttachment");
        }

        // No note was passed: the first stored note with edit status 5 is reused, so an unfinished
        // new note is reopened instead of duplicated; if there is none, a note with that status is
        // created.
        if (note == null) {
            List<Note> drafts = noteManager.getNotesByStatus(5);
            if (drafts != null && !drafts.isEmpty()) {
                note = drafts.get(0);
            }
            if (note == null) {
                note = new Note();
                note.setEditStatus(5);
            }
            isExistingNote = false;
            // Attachments handed in by the caller seed the new note and are bound by bindNote
            // below.
            if (listAttachment != null) {
                note.setAttachment(listAttachment);
            }
            // DelayedInitRunnable runs 50 ms later on the main thread, after this method and
            // bindNote have returned.
            mainHandler.postDelayed(new DelayedInitRunnable(this), 50);
        } else {
            isExistingNote = true;
            // Snapshot taken before any edit; saveNote falls back to it when the user clears
            // everything and exits.
            originalNote = note.clone();
            if (editMode) {
                // Only scheduled when the caller asked for edit mode; it runs 300 ms later, after
                // bindNote has switched the views to read mode.
                mainHandler.postDelayed(new RefreshRunnable(this), 300);
            }
        }

        currentUser = LoginManager.getInstance(activity).getCurrentUser();

        inputPopup = new RecentImagePopup(activity);

        bindNote();
        updateSaveButton();
        initMenuPopup();
        updateBottomVisibility();
        if (note != null) {
            MobclickAgent.onEvent(activity, "openNote");
        }
        startAutoSave();
        attachmentPanelFragment = new AttachOperationFragment();
        attachmentPanelFragment.setListener(this);
        // applyTitle runs last because it may replace noteBook using the note's notebook cid, and
        // it then starts the notebook info load.
        applyTitle(title);
    }

    /**
     * 滚动条滚动去到指定的位置（笔记位置editPosition值）
     */
    final void scrollToEditPosition() {
        // -2 selects the title field and puts the cursor after its last character.
        if (editPosition == -2) { // Title.
            titleEditText.setFocusable(true);
            titleEditText.requestFocusFromTouch();
            titleEditText.setSelection(titleEditText.getText().length());
        } else {
            // Example with 5 children: -1 or 4 scrolls to the bottom; 1 to 3 scroll to the top of
            // the next child down, so 2 shows child 3; 0 only focuses without scrolling.
            contentView.focusItem(editPosition, true);
            int childCount = contentView.getChildCount();
            if (editPosition == -1 || editPosition == (childCount - 1)) {
                scrollView.scrollTo(0, contentView.getHeight());
            } else if (editPosition > 0 && editPosition < (childCount - 1)) {
                View preChildView = contentView.getChildAt(editPosition + 1);
                scrollView.scrollTo(0, preChildView.getTop());
            }
        }
    }

    /**
     * A non-empty title is shown as it is. Otherwise the notebook is looked up from the note's
     * notebook cid, replacing any notebook from the arguments (possibly with null), and the header
     * is styled and labelled. Both paths then start the notebook info load.
     */
    private void applyTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            if (note != null && !TextUtils.isEmpty(note.getNotebookCid())) {
                noteBook = noteBookManager.findByLocalId(note.getNotebookCid());
            }
            titleTopView.setTextColor(0xff333333);
            titleTopView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTextColor(0xff333333);

            updateNotebookLabel();
        } else {
            titleView.setText(title);
        }
        loadNoteBookInfo();
    }

    /**
     * A null notebook means the root, with the private prefix and a root label. Otherwise opened
     * state 1, 2 and 3 choose the friend-shared, partly shared and public prefixes, and any other
     * value keeps the private prefix; the private flag view is hidden in every branch.
     */
    final void updateNotebookLabel() {
        if (noteBook == null) {
            titleTopView.setText("[私有笔记]");
            titleView.setText("根目录");
            privateFlagView.setVisibility(View.GONE);
        } else {
            String prefix = "[私有笔记]";
            if (noteBook.getOpenedState() == 1) {
                prefix = "[好友共享]";
                privateFlagView.setVisibility(View.GONE);
            } else if (noteBook.getOpenedState() == 2) {
                prefix = "[部分共享]";
                privateFlagView.setVisibility(View.GONE);
            } else if (noteBook.getOpenedState() == 3) {
                prefix = "[公开笔记]";
                privateFlagView.setVisibility(View.GONE);
            } else {
                privateFlagView.setVisibility(View.GONE);
            }
            titleTopView.setText(prefix);
            titleView.setText(noteBook.getName());
        }
    }

    /**
     * Creates the GroupSelectPopup once and reuses it; each call re-marks the current notebook
     * ("-1" for the root) and sets the dismiss listener again.
     */
    private void showNotebookPicker(View view) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_up, 0);
        if (notebookPicker == null) {
            notebookPicker = new GroupSelectPopup();
            // The soft keyboard and footer are closed only the first time the picker opens.
            hideSoftInput();
            showKeyboardPanel();
            notebookPopup = notebookPicker.createPopup(activity);
            notebookPicker.setListener(new NoteGroupSelectListener(this));
        }
        notebookPicker.selectNoteBook(noteBook == null ? "-1" : noteBook.getCid());
        notebookPopup.setOnDismissListener(new NotebookPickerDismissListener(this));
        // From Android N the popup is placed by window coordinates just below the anchor: y is the
        // anchor's top in the window plus its height, for example 120 + 48 = 168 px. Earlier
        // versions use a plain drop-down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            notebookPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
        } else {
            notebookPopup.showAsDropDown(view);
        }
        PopupManager.getInstance().register(notebookPopup);
    }

    /**
     * GroupSelector is a singleton with one listener slot, so the listener is set right before
     * starting; onDestroy clears it.
     */
    final void openGroupPicker() {
        GroupSelector.getInstance().setListener(groupSelectListener);
        GroupSelector.startSelectorWithTitle(getActivity(), "小组");
    }

    /**
     * Two callbacks for the same selector: groupSelectListener serves openGroupPicker and
     * chatGroupSelectListener serves openGroupAttach.
     */
    private GroupSelector.SelectionCallback groupSelectListener = new GroupSelectionCallback(this);
    private GroupSelector.SelectionCallback chatGroupSelectListener = new GroupListSelectionCallback(this);

    /**
     * Skips the task when a notebook is already known, unless the note was opened from a topic; so
     * it runs for the root case or for FROM_TOPIC.
     */
    private void loadNoteBookInfo() {
        if (noteBook != null && fromType != CommonConstants.FROM_TOPIC) {
            return;
        }
        new LoadNoteBookInfoTask(this).executeOnExecutor(SINGLE_THREAD_EXECUTOR);
    }

    /**
     * The id falls back from the selected notebook to the note's notebook cid and then to "-1",
     * the root id, before the notebook screen is launched.
     */
    final void openNoteBookEditor() {
        String notebookCid = "";
        if (noteBook != null) {
            notebookCid = noteBook.getCid();
        } else if (note != null) {
            notebookCid = note.getNotebookCid();
        }
        if (TextUtils.isEmpty(notebookCid)) {
            notebookCid = "-1";
        }
        NoteBookLauncher.start(activity, notebookCid);
    }

    /**
     * Uses the same cid fallback as openNoteBookEditor, but a null cid becomes the empty string
     * rather than "-1"; noteBookList is passed to the popup as it stands.
     */
    private void showNoteBookChooser(View view) {
        String cid = "";
        if (noteBook != null) {
            cid = noteBook.getCid();
        } else if (note != null) {
            cid = note.getNotebookCid();
        }
        if(cid==null) {
            cid = "";
        }
        NoteBookSelectPopup popup = new NoteBookSelectPopup(noteBookList, cid);
        popup.setListener(new NoteBookChooserListener(this));
        PopupWindow popupWindow = popup.createPopup(activity);
        popupWindow.setOnDismissListener(new NoteBookChooserDismissListener(this));
        // The drop-down sits 1 dp below the anchor.
        popupWindow.showAsDropDown(view, 0, DensityUtils.dpToPx(activity, 1));
        PopupManager.getInstance().register(popupWindow);
    }

    /**
     * CreateTopicActivity gets its group and origin from a Bundle stored under the "args" extra,
     * with the origin set to FROM_TOPIC.
     */
    final void openCreateTopic(Context context, Group group) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putInt("from", CommonConstants.FROM_TOPIC);
        Intent intent = new Intent(context, CreateTopicActivity.class);
        intent.putExtra("args", args);
        context.startActivity(intent);
    }

    /**
     * The Timer thread fires AutoSaveTimerTask first after 60 s and then every 60 s (60 * 1000
     * ms), off the main thread. Each call creates a new Timer and replaces the reference, and
     * finishEditing and onDestroy cancel the one currently referenced.
     */
    public void startAutoSave() {
        autoSaveTimer = new Timer();
        autoSaveTimer.schedule(new AutoSaveTimerTask(this), 60 * 1000, 60 * 1000);
    }

    /**
     * EventBus subscriber with default threading, so it may run on the posting thread; the UI work
     * is handed to mainHandler. Only the label whose name equals pendingCommitId is acted on.
     */
    @Subscribe
    public void onNoteCommitFinish(NoteLabel noteLabel) {
        if (!TextUtils.isEmpty(pendingCommitId) && pendingCommitId.equals(noteLabel.getName())) {
            mainHandler.post(new NoteCommitRunnable(this, noteLabel));
        }
    }

    /**
     * Fills the title and content views from the note and adds its stored attachments. It sets the
     * body's minimum height to 140 dp for compact mode and 300 dp otherwise, and always leaves the
     * screen in read mode.
     */
    private void bindNote() {
        titleEditText.setText(note.getTitle());
        noteTitleView.setText(note.getTitle());
        ContentItems contentItems = new ContentItems(activity);
        contentItems.setContentText(note.getContent());
        contentView.setContentItems(contentItems);
        ArrayList<Attachment> attachmentList = note.getAttachment();
        if (attachmentList != null) {
            addAttachmentList(attachmentList);
            refreshAttachments();
        }
        if(fromType == CommonConstants.FROM_COMPACT) {
            bodyLayout.setMinimumHeight(DensityUtils.dpToPx(activity, 140));
        } else {
            bodyLayout.setMinimumHeight(DensityUtils.dpToPx(activity, 300));
        }
        setEditMode(false);
        // Read after setEditMode so the resource value replaces the default of 32.
        titleMaxLength = getResources().getInteger(R.integer.title_maxLen);
        // The listener and the title watcher are attached here, after the initial text is set.
        inputPopup.setOnImageSelectedListener(new ImageSelectedListener(this));
        titleEditText.addTextChangedListener(new TitleTextWatcher(this));
    }

    /**
     * Inserts one image only when its path is not stored yet; an already stored path is skipped
     * entirely, not reinserted. The code is a random UUID plus the path's extension, so /sd/a.jpg
     * gives <uuid>.jpg.
     */
    final void addLocalImage(String imagePath) {
        NoteImage[] images = new NoteImage[1];
        if (noteImageDao.findByLocalPath(imagePath) == null) {
            NoteImage noteImage = new NoteImage();
            noteImage.setLocalPath(imagePath);
            noteImage.setCode(UUID.randomUUID().toString() + imagePath.substring(imagePath.lastIndexOf(".")));
            noteImageDao.insertImage(noteImage);
            images[0] = noteImage;
            contentView.insertImages(images);
        }
    }

    /**
     * Returns 0 when nothing has been recorded, so the first qualifying picture always passes the
     * newer-than test.
     */
    protected long getLastPictureTime() {
        return recentPictureprefs.getLong("last_picture_time", 0);
    }

    /**
     * commit() writes synchronously, so the recorded time is stored before the popup is scheduled.
     */
    protected void saveLastPictureTime(long time) {
        SharedPreferences.Editor editor = recentPictureprefs.edit();
        editor.putLong("last_picture_time", time);
        editor.commit();
    }

    /**
     * Offers the newest picture only if it is newer than the last one offered and at most 10
     * minutes (600000 ms) old: a photo taken 3 minutes ago that is not yet recorded is shown, one
     * taken 11 minutes ago is not. Its time is stored first so the same picture is not offered
     * twice; recentPictureCache is set in onResume.
     */
    protected void checkRecentPicture() {
        ImageItem imageItem = recentPictureCache.getLatestImage();
        if (imageItem != null) {
            long last_picture_time = getLastPictureTime();

            if (imageItem.getTokenTime() > last_picture_time && System.currentTimeMillis() - imageItem.getTokenTime() <= 10 * 60 * 1000) {
                saveLastPictureTime(imageItem.getTokenTime());
                String url = imageItem.getImagePath();
                if (StringUtils.isEmpty(url)) {
                    url = imageItem.getImagePath();
                }
                if (!StringUtils.isEmpty(url)) {
                    Glide.with(activity).load(url).into(inputPopup.imageView);
                    inputPopup.setImageClickPath(url);
                    // Shown after 300 ms and hidden at 5300 ms, so it stays up about 5 seconds.
                    handler.postDelayed(new ShowRecentPictureRunnable(this), 300);
                    handler.postDelayed(new HideRecentPictureRunnable(this), 5300);
                }
            }
        }
    }

    /**
     * Any touch passed here dismisses the recent-picture popup before the base class handles the
     * event.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (inputPopup.isShowing()) {
            inputPopup.dismiss();
        }
        return super.onTouch(v, event);
    }

    /**
     * Rebuilds the attachment views and re-evaluates the save button, since an attachment alone is
     * enough to enable saving.
     */
    final void refreshAttachments() {
        attachmentManager.refreshViews(new AttachmentRefreshCallback(this));
        updateSaveButton();
    }

    /**
     * Each add method hands its items to attachmentManager with its own converter. Groups,
     * attachment lists, selected web attachments, cloud files and resources go through
     * addAttachments; the others use setAttachments or setAttachment.
     */
    final void addGroups(List<Group> groups) {
        attachmentManager.addAttachments(groups, new GroupAttachmentConverter(this));
    }

    private void addConversations(List<ConversationInfo> conversationInfos) {
        attachmentManager.setAttachments(conversationInfos, new ConversationAttachmentConverter(this));
    }

    private void addNoteBooks(List<NoteBook> notebookList) {
        attachmentManager.setAttachments(notebookList, new NoteBookAttachmentConverter(this));
    }

    private void addRedPacketAttachment(Attachment attachment) {
        attachmentManager.setAttachment(attachment, new AttachmentTypeConverter(this));
    }

    private void addAttachment(Attachment attachment) {
        attachmentManager.setAttachment(attachment, new AttachmentSingleConverter(this));
    }

    private void addAttachmentList(List<Attachment> attachmentList) {
        attachmentManager.addAttachments(attachmentList, new AttachmentListConverter(this));
    }

    private void addSelectedAttachments(List<Attachment> selected) {
        attachmentManager.addAttachments(selected, new AttachmentWrapConverter(this));
    }

    /**
     * Unregisters the recent-picture cache registered in onResume, and saves unless finishEditing
     * has already started the final save.
     */
    @Override
    public void onPause() {
        super.onPause();
        recentPictureCache.unregister();
        hideSoftInput();
        if (!isExiting) {
            saveNote();
        }
    }

    /**
     * Edit mode shows the title EditText and a "done" label on the right button. Read mode hides
     * the EditText, copies the typed title into the plain title view and closes the keyboard. The
     * right button stays visible in read mode with empty text, and onClick routes it to sharing.
     */
    final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        rightButton.setVisibility(View.VISIBLE);
        if (editMode) {
            rightButton.setBackgroundColor(Color.TRANSPARENT);
            rightButton.setText("完成");
            noteTitleView.setVisibility(View.GONE);
            titleEditText.setVisibility(View.VISIBLE);

        } else {
            rightButton.setText("");
            noteTitleView.setVisibility(View.VISIBLE);
            titleEditText.setVisibility(View.GONE);
            noteTitleView.setText(titleEditText.getText());
            hideSoftInput();
        }
        contentView.setIsEdit(editMode);
    }

    /**
     * Builds the camera/album/cancel bottom menu once. A non-null background plus focusable and
     * outside-touchable settings let taps outside, or back, dismiss it; rlMain and cancel both
     * close it through toggleMenu(false).
     */
    public void initMenuPopup() {
        moreMenuPopup = new PopupWindow(activity);
        menuView = activity.getLayoutInflater().inflate(R.layout.choosemenuview, null);
        menuButtons = menuView.findViewById(R.id.menuBtns);
        moreMenuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        moreMenuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        moreMenuPopup.setBackgroundDrawable(new BitmapDrawable());
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setContentView(menuView);

        Button choose_camera = (Button) menuView.findViewById(R.id.choose_camera);
        Button choose_pick = (Button) menuView.findViewById(R.id.choose_pick);
        Button choose_canncel = (Button) menuView.findViewById(R.id.choose_canncel);
        choose_camera.setOnClickListener(this);
        choose_pick.setOnClickListener(this);
        choose_canncel.setOnClickListener(this);
        menuButtons.setOnClickListener(this);
        menuView.findViewById(R.id.rlMain).setOnClickListener(this);
    }

    /**
     * Switches to edit mode if needed and focuses item -1, the end of the content.
     */
    public void enterEditing() {
        if (!editMode) {
            setEditMode(true);
        }
        contentView.focusItem(-1, true);
    }

    /**
     * Save is enabled when the trimmed title, the content items or the attachments are non-empty;
     * a title of only spaces counts as empty.
     */
    final void updateSaveButton() {
        if (!TextUtils.isEmpty(titleEditText.getText().toString().trim())) {
            setSaveEnabled(true);
        } else if (!contentView.getContentItems().isEmpty()) {
            setSaveEnabled(true);
        } else {
            ArrayList<Attachment> attachmentList = attachmentManager.getAttachmentList();
            if (attachmentList != null && !attachmentList.isEmpty()) {
                setSaveEnabled(true);
            } else {
                setSaveEnabled(false);
            }
        }
    }

    /**
     * The disabled state greys the right button and makes it unclickable, so onClick does not
     * receive it while there is nothing to save.
     */
    private void setSaveEnabled(boolean enabled) {
        if (enabled) {
            rightButton.setTextColor(getResources().getColor(R.color.blue_0099ff));
            rightButton.setClickable(true);
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.gray_999999));
            rightButton.setClickable(false);
        }
    }

    /**
     * isExiting is set before saveNote so the empty-note branch knows it must restore or finish,
     * and so the onPause that follows does not save again; the timer is cancelled first so no
     * auto-save overlaps.
     */
    final void finishEditing() {
        isExiting = true;
        autoSaveTimer.cancel();
        saveNote();
    }

    /**
     * A note is empty when its trimmed title and content are empty and it has no attachments. An
     * empty note is ignored unless exiting; on exit an existing note is saved back as its original
     * clone and a new one just closes the activity. Otherwise the title, content and attachment
     * list are written into the note and saved.
     */
    final void saveNote() {
        String title = titleEditText.getText().toString().trim();
        String content = contentView.getContentItems().getContentText().trim();
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(title) && attachmentManager.isEmpty()) {
            if (isExiting) {
                if (originalNote != null) {
                    note = originalNote;
                    saveNoteAsync(note);
                } else {
                    finishActivity();
                }
            }
        } else {
            note.setTitle(title);
            note.setContent(content);
            ArrayList<Attachment> attachmentList = attachmentManager.getAttachmentList();
            note.setAttachment(attachmentList);
            saveNoteAsync(note);
        }
    }

    /**
     * Stamps the chosen notebook onto the note (a null notebook leaves its notebook cid unchanged)
     * and queues SaveNoteTask on the shared executor; the loading overlay appears only for the
     * final save.
     */
    private void saveNoteAsync(Note note) {
        if (noteBook != null) {
            note.setNotebookCid(noteBook.getCid());
        }
        if (isExiting) {
            loadingView.setVisibility(View.VISIBLE);
        }
        new SaveNoteTask(this, note).executeOnExecutor(SINGLE_THREAD_EXECUTOR);
    }

    /**
     * Commit reminders and attach reminders.
     */
    final void syncReminders() {
        List<RemindBean> beans = new ArrayList<RemindBean>();
        List<Attachment> attachments = note.getAttachment();
        List<Attachment> reminders = new ArrayList<Attachment>();
        // Only type 27 attachments are reminders. The note's forward JSON is built once, at the
        // first reminder, and reused as the source for all of them.
        if (attachments != null && !attachments.isEmpty()) {
            String sourceJson = null;
            for (Attachment attachment : attachments) {
                if (attachment.getAttachmentType() == 27) {
                    if (sourceJson == null) {
                        NoteInfo noteInfo = NoteInfo.convertFromNote(note);
                        noteInfo.setCreaterId(currentUser.getId());
                        noteInfo.setCreaterName(currentUser.getRealName());
                        noteInfo.setCreaterPic(currentUser.getAvatarUrl());
                        if (noteBook != null) {
                            noteInfo.setNotebookCid(noteBook.getCid());
                            noteInfo.setNotebookName(noteBook.getName());
                        }
                        Attachment attachment1 = ForwardHelper.createNoteAttachment(activity, noteInfo);
                        sourceJson = JsonHelper.getInstance().toJson(attachment1);
                    }
                    AttRemind attRemind = attachment.getAtt_remind();
                    if (attRemind != null) {
                        // A remindId of 0 with a RemindBean marks a reminder not yet created, so
                        // it is batched. A non-zero id already exists, so only its source is
                        // bound, keyed by creation time.
                        if (attRemind.getRemindId() == 0) {
                            if (attRemind.getRemindBean() != null) {
                                reminders.add(attachment);
                                beans.add(attRemind.getRemindBean());
                            }
                        } else {
                            RemindNavigator.bindSource(activity, attachment.getAtt_remind()
                                    .getCreatTime(), sourceJson);
                        }
                    }
                }
            }

            // Returned beans are matched to attachments by reference (==), so only the very
            // objects passed in get their ids. The bean is then cleared, so a later call sees a
            // non-zero id and only rebinds.
            if (!beans.isEmpty()) {
                List<RemindBean> remindBeans = RemindNavigator.addReminders(activity, beans, sourceJson);
                for (Attachment reminder : reminders) {
                    AttRemind attRemind = reminder.getAtt_remind();
                    for (RemindBean bean : remindBeans) {
                        if (bean == attRemind.getRemindBean()) {
                            attRemind.setRemindId(bean.getId());
                            attRemind.setRemindBean(null);
                        }
                    }
                }
            }
        }
    }

    /** Commit red packet. */
    final void sendRedPacketAttachments() {
        ArrayList<Attachment> attachments = note.getAttachment();
        if (attachments == null || attachments.isEmpty()) {
            return;
        }

        // Every red packet gets the same param: the note's cid as sid, its title as name, and
        // source type "4".
        RedPaperParam param = new RedPaperParam();
        param.setSid(note.getCid());
        param.setName(note.getNoteTitle(activity));
        param.setStype("4");

        JSONArray jsonArray = new JSONArray();
        try {
            // Each type 19 attachment with a red-packet body becomes {id, attachs}, where attachs
            // is the param serialized as a JSON string.
            for (Attachment attachment : attachments) {
                if (attachment.getAttachmentType() == 19) {
                    if (attachment.getAtt_red_packet() != null) {
                        AttRedPacket redPacket = attachment.getAtt_red_packet();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", redPacket.getId());
                        jsonObject.put("attachs", JsonHelper.getInstance().toJson(param));
                        jsonArray.put(jsonObject);
                    }
                }
            }

            // No request is sent when no red packet qualifies; otherwise one form field,
            // redpacketAttach, carries the whole array. A JSONException drops the whole batch
            // after printing its trace.
            if (jsonArray.length() > 0) {
                String url = UrlBuilder.getRedPacketAttachUrl();
                List<BasicNameValuePair> list = new ArrayList();
                list.add(new BasicNameValuePair("redpacketAttach", jsonArray.toString()));
                new JsonRequestTask<RedpacketAttchResult>(activity, url, list, RedpacketAttchResult.class, new NoteLoadTask(this)).executeOnExecutor(SINGLE_THREAD_EXECUTOR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the recent-picture cache, which onPause unregisters and checkRecentPicture reads,
     * then posts ResumeRefreshRunnable 300 ms later.
     */
    @Override
    public void onResume() {
        super.onResume();
        recentPictureCache = GroupDao.getInstance();
        recentPictureCache.register(activity);
        mainHandler.postDelayed(new ResumeRefreshRunnable(this), 300);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Single dispatcher for every click: menu buttons are matched by id because they live in the
     * popup's own view, everything else by reference.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            if (editMode) {
                saveOrExit();
            } else {
                onShareClick();
            }
        } else if (v.getId() == R.id.choose_camera) {
            // Opens the camera, then shows the menu again 210 ms later.
            openCamera();
            showMenuDelayed();
        } else if (v.getId() == R.id.choose_canncel || v.getId() == R.id.rlMain) {
            toggleMenu(false);
        } else if (v.getId() == R.id.llImgChooseTip) {
            toggleMenu(true);
        } else if (v == cameraButton) {
            openCamera();
        } else if (v == picSelButton) {
            openAlbum();
        } else if (v == deleteButton) {
            confirmDeleteNote();
        } else if (v == contentView) {
            if (!editMode) {
                setEditMode(true);
            }
        } else if (v == cloudSyncButton) {
            ToastUtils.showText(activity, "攻城狮正在开发中，敬请期待");
        } else if (v == voiceButton) {
            ToastUtils.showText(activity, "攻城狮正在开发中，敬请期待");
        } else if (v == shareButton) {
            onShareClick();
        } else if (v == titleView) {
            showNotebookPicker(titleView);
        } else if (v == noteTitleView) {
            if (!editMode) {
                setEditMode(true);
                titleEditText.requestFocus();
                titleEditText.requestFocusFromTouch();
                titleEditText.setSelection(titleEditText.getText().length());
                showSoftInput(titleEditText);
            }
        } else if (v == scrollView) {
            enterEditing();
        } else if (v == bodyLayout) {
            enterEditing();
        } else if (v == keyboardHiddenButton) {
            // Closes the keyboard and the footer, then asks the host to hide its bottom bar.
            hideSoftInput();
            showKeyboardPanel();
            hideBottom();
        } else if (v == operationButton) {
            checkRecentPicture();
            if (isVoiceRecording) {
                if (panelState == PANEL_NONE) {
                    showFooterPanel();
                } else if (panelState == PANEL_KEYBOARD) {
                    confirmDiscardVoice();
                }
            } else {
                if (panelState == PANEL_NONE) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fl_footer_panel, attachmentPanelFragment).commitAllowingStateLoss();
                    showFooterPanel();
                } else if (panelState == PANEL_KEYBOARD) {
                    showKeyboardPanel();
                    hideBottom();
                }
            }
        }
    }



    /**
     * The message depends on isVoiceUploading: during an upload it asks whether to drop the
     * upload, otherwise whether to drop the recording. Cancel does nothing; OK goes to
     * ConfirmDiscardVoiceListener.
     */
    public void confirmDiscardVoice() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        if (isVoiceUploading) {
            dialog.setMessage("录音未上传，是否放弃上传？");
        } else {
            dialog.setMessage("录音未完成，是否放弃录音？");
        }

        dialog.setNegativeButton(io.vov.vitamio.R.string.cancel, null).setPositiveButton(R.string.ok, new ConfirmDiscardVoiceListener(this));
        dialog.show();
    }

    /**
     * finishAfterConfirm is passed on to ConfirmExitListener; saveOrExit passes true.
     */
    public void confirmExitEdit(final boolean finishAfterConfirm) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("录音未完成，确定要退出编辑吗？");
        dialog.setNegativeButton(io.vov.vitamio.R.string.cancel, null).setPositiveButton(R.string.ok, new ConfirmExitListener(this, finishAfterConfirm));
        dialog.show();
    }

    /**
     * Hides the soft keyboard, then runs ShowFooterRunnable on handler 50 ms later instead of
     * showing the footer at once.
     */
    public void showFooterPanel() {
        hideSoftInput();
        handler.postDelayed(new ShowFooterRunnable(this), 50);
    }

    /**
     * Resets the attachment pager to its first page, hides the footer, shows the keyboard row and
     * sets the open icon. panelState is left at PANEL_NONE, so the next operation click opens the
     * footer again.
     */
    public void showKeyboardPanel() {
        attachmentPanelFragment.setCurrentPage(0);
        footerPanel.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.VISIBLE);
        operationButton.setImageResource(R.drawable.note_panel_open);
        panelState = PANEL_NONE;
    }


    private void onShareClick() {
        shareNote();
    }

    /**
     * A note whose stored edit status is not 0 only shows the loading view. Sharing happens only
     * for a note whose stored status is 0. A note that is not stored yet also only shows the
     * loading view.
     */
    public void shareNote() {
        Note storedNote = note.getCid() == null ? null : noteManager.getNoteByCid(note.getCid());
        if (storedNote == null || storedNote.getEditStatus() != 0) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // Forwarded as source type 2, with the note converted to NoteInfo and the current
            // login user set as creator.
            NoteInfo noteInfo = NoteInfo.convertFromNote(note);
            noteInfo.setShareUrl(String.format("http://notes.example/share/note/%s/note_detail",
                    note.getCid()));
            UserInfo loginUserInfo = LoginManager.getInstance(activity).getCurrentUser();
            noteInfo.setCreaterId(loginUserInfo.getId());
            noteInfo.setCreaterName(loginUserInfo.getRealName());
            noteInfo.setCreaterPic(loginUserInfo.getAvatarUrl());
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(2);
            sourceData.setNoteInfo(noteInfo);
            ForwardHelper.forward(activity, sourceData);
        }
    }

    /**
     * Runs ShowMenuRunnable after a 210 ms delay.
     */
    private void showMenuDelayed() {
        mainHandler.postDelayed(new ShowMenuRunnable(this), 210);
    }

    /**
     * Showing places the menu at the bottom of rootView and slides the buttons in; hiding starts
     * the slide-out with MenuDismissListener attached. A request that matches the current state,
     * or a hide while menuDismissing is set, is ignored.
     */
    final void toggleMenu(boolean show) {
        if (show && !moreMenuPopup.isShowing()) {
            moreMenuPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            PopupManager.getInstance().register(moreMenuPopup);
            menuButtons.startAnimation(slideInAnimation);
        } else if (!show && moreMenuPopup.isShowing() && !menuDismissing) {
            slideOutAnimation.setAnimationListener(new MenuDismissListener(this));
            menuButtons.startAnimation(slideOutAnimation);
        }
    }

    /** 拍照 */
    private void openCamera() {
        // Checks run in order: image limit, then edit mode, then mounted external storage; a
        // failed check shows a toast and stops.
        int remaining = getRemainingImageCount();
        if (remaining <= 0) {
            ToastUtils.showText(activity, "一篇笔记最多包含" + MAX_IMAGES_PER_NOTE + "张图片哦");
        } else {
            if (!editMode) {
                setEditMode(true);
            }
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.showTextRes(activity, R.string.msg_no_sdcard);
            } else {
                // Creates the topicimg folder under the app directory if it is absent. The file
                // name is the current time to the second, in yyyyMMdd HHmmss form, plus .jpg.
                File pathImages = new File(AppPaths.APP_DIR + "/topicimg/");
                if (!pathImages.exists()) {
                    pathImages.mkdirs();
                }
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd HHmmss");
                String filename = timeStampFormat.format(new Date());
                mTakePhotoImgName = filename + ".jpg";
                mTakePhoto = new File(pathImages, mTakePhotoImgName);
                Uri imgUri = Uri.fromFile(mTakePhoto);
                it.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
                // EXTRA_OUTPUT makes the camera write the full image to mTakePhoto, which
                // onActivityResult reads back; ORIENTATION 0 is passed along as an extra.
                it.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                getActivity().startActivityForResult(it, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /** 添加相册中的图片 */
    private void openAlbum() {
        // Starts AlbumActivity with an empty preselection and a cap of 9 pictures; the result
        // comes back under selectedBmp.
        int remaining = getRemainingImageCount();
        if (remaining <= 0) {
            ToastUtils.showText(activity, "一篇笔记最多包含" + MAX_IMAGES_PER_NOTE + "张图片哦");
        } else {
            if (!editMode) {
                setEditMode(true);
            }
            Intent intent = new Intent();
            intent.setClass(activity, AlbumActivity.class);
            intent.putExtra("selectedBmp", new ArrayList<>());
            intent.putExtra("imgMaxSize", 9);
            getActivity().startActivityForResult(intent, REQUEST_PICK_PICTURE);
        }
    }

    /**
     * Always true, so back presses are routed to onBackPressed here.
     */
    @Override
    public boolean interceptBackPressed() {
        return true;
    }

    /**
     * An existing note saves and exits. A new note with any title, content, attachment or a
     * running recording asks before discarding; an empty new note is deleted from storage and the
     * activity closed. Always returns true, consuming the press.
     */
    @Override
    public boolean onBackPressed() {
        if (isExistingNote) {
            saveOrExit();
        } else {
            String title = titleEditText.getText().toString().trim();
            String content = contentView.getContentItems().getContentText().trim();
            if (!(TextUtils.isEmpty(content) && TextUtils.isEmpty(title) && attachmentManager.isEmpty() && !isVoiceRecording)) {
                ConfirmDialog d = new ConfirmDialog(activity);
                d.setMessage("亲，您真的要放弃此次编辑吗？");
                d.setPositiveButton(R.string.ok, new DiscardEditListener(this)).setNegativeButton(io.vov.vitamio.R.string.cancel, null).show();
            } else {
                noteManager.delete(note);
                activity.finish();
            }
        }
        return true;
    }

    /**
     * While recording, the user must confirm first. Otherwise a draft (status 5) is promoted to
     * status 1 before the final save, so onActivityCreated no longer picks it up as the draft.
     */
    private void saveOrExit() {
        if (isVoiceRecording) {
            confirmExitEdit(true);
        } else {
            if (note.getEditStatus() == 5) {
                note.setEditStatus(1);
            }
            finishEditing();
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // mTakePhoto is restored only when the field is null, so a value set in this instance is
        // kept.
        super.onViewStateRestored(savedInstanceState);
        if (mTakePhoto == null && savedInstanceState != null) {
            mTakePhoto = (File) savedInstanceState.getSerializable("mTakePhoto");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mTakePhoto", mTakePhoto);
    }

    /**
     * Each request code has its own branch, and most require RESULT_OK and non-null data. The
     * camera and album branches only fill selectedImages, which the shared tail turns into content
     * images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        List<ImageItem> selectedImages = new ArrayList();
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK && mTakePhoto != null) {
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(mTakePhoto.getPath());
                selectedImages.add(imageItem);
                // processTakenPhoto runs in addition to the photo being added to selectedImages
                // for the tail below.
                processTakenPhoto();
            }
        } else if (requestCode == REQUEST_PICK_PICTURE) {
            if (resultCode == Activity.RESULT_OK) {
                selectedImages = (List) data.getSerializableExtra("selectedBmp");
            }
        } else if (requestCode == REQUEST_WEB_ATTACHMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                if (attachments != null) {
                    addSelectedAttachments(attachments);
                    refreshAttachments();
                }
            }
        } else if (requestCode == REQUEST_SELECT_RESOURCE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<Resource> resources = bundle.getParcelableArrayList("selectedResource");
                    if (resources != null) {
                        addResources(resources);
                        refreshAttachments();
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_NOTE) {
            // Notes and notebooks can both come back from one selection; the panel is refreshed
            // once, after both are added.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<Note> listSelectedNotes = data.getParcelableArrayListExtra("listSelectedNote");
                    ArrayList<NoteBook> listSelectedNoteBook = data.getParcelableArrayListExtra("listSelectedNoteBook");
                    if (listSelectedNotes != null) {
                        addNotes(listSelectedNotes);
                    }
                    if (listSelectedNoteBook != null) {
                        addNoteBookAttachments(listSelectedNoteBook);
                    }
                    refreshAttachments();
                }
            }
        } else if (requestCode == REQUEST_SELECT_RED_PACKET) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Attachment attachment = data.getParcelableExtra("attachment");
                addRedPacketAttachment(attachment);
                refreshAttachments();
            }
        } else if (requestCode == REQUEST_SELECT_CONVERSATION) {
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ConversationInfo> extra = data.getParcelableArrayListExtra("selectedItems");
                    if (extra != null) {
                        addConversations(extra);
                    }
                    refreshAttachments();
                }
            }
        } else if (requestCode == REQUEST_CLOUD_SELECT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<ForwardCloudFile> cloudFiles = bundle.getParcelableArrayList("selectedCloudList");
                    if (cloudFiles != null) {
                        addCloudFiles(cloudFiles);
                        refreshAttachments();
                        updateSaveButton();
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_NOTEBOOK) {
            // Only the first selected notebook is used; cid "-1" is the root and is stored as
            // null.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<NoteBook> selectedNotebooks = data.getParcelableArrayListExtra("selectedNotebooks");
                if (selectedNotebooks != null && !selectedNotebooks.isEmpty()) {
                    NoteBook noteBook = selectedNotebooks.get(0);
                    if ("-1".equals(noteBook.getCid())) {
                        this.noteBook = null;
                    } else {
                        this.noteBook = noteBook;
                    }
                    updateNotebookLabel();
                }
            }
        } else if (requestCode == REQUEST_ADD_ATTACHMENT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Attachment attachment = data.getParcelableExtra("attachment");
                addAttachment(attachment);
                refreshAttachments();
            }
        } else if (requestCode == REQUEST_ADD_REMIND) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The RemindBean is kept on the AttRemind; syncReminders uses a zero remindId
                // together with this bean to create the reminder, then clears the bean.
                RemindBean remindBean = (RemindBean) data.getSerializableExtra("reminder");
                if (remindBean != null) {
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
                    refreshAttachments();
                }
            }
        } else if (requestCode == REQUEST_VOICE_FILES) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                List<Attachment> attachments = (List<Attachment>) data.getSerializableExtra("attachMents");
                if (attachments != null && !attachments.isEmpty()) {
                    // Each voice file is added and refreshed in turn, so N files cause N
                    // refreshes.
                    for (Attachment attachment : attachments) {
                        addAttachment(attachment);
                        refreshAttachments();
                    }
                }
            }
        } else if (requestCode == REQUEST_CLOUD_FILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The cloud files come back as one string extra, parsed together with the current
                // user.
                String value = data.getStringExtra("value");
                ArrayList<ForwardCloudFile> cloudFiles = CloudDiskParser.parseCloudFiles(value, LoginManager.getInstance(getActivity()).getCurrentUser());
                if (cloudFiles != null) {
                    addCloudFiles(cloudFiles);
                    refreshAttachments();
                    updateSaveButton();
                }
            }
        }

        // Tail for camera and album: an existing NoteImage row is reused by local path, and a new
        // one is stored with a UUID-plus-extension code. All of them are inserted into the content
        // together, in selection order; a null or empty list does nothing.
        if (selectedImages != null && !selectedImages.isEmpty()) {
            NoteImage[] images = new NoteImage[selectedImages.size()];
            for (int i = 0; i < selectedImages.size(); i++) {
                ImageItem imageItem = selectedImages.get(i);
                String imagePath = imageItem.getImagePath();
                NoteImage noteImage = noteImageDao.findByLocalPath(imagePath);
                if (noteImage == null) {
                    noteImage = new NoteImage();
                    noteImage.setLocalPath(imagePath);
                    noteImage.setCode(UUID.randomUUID().toString() + imagePath.substring(imagePath.lastIndexOf(".")));
                    noteImageDao.insertImage(noteImage);
                }
                images[i] = noteImage;
            }
            contentView.insertImages(images);
        }
    }

    /** 处理拍照后插入到笔记中 */
    private void processTakenPhoto() {
        // Calls run() directly, so ProcessTakenPhotoRunnable executes synchronously on the calling
        // thread, not on a new thread or handler.
        new ProcessTakenPhotoRunnable(this).run();
    }

    /**
     * Creates one attachment per cloud file, in order, each with the current login user.
     */
    private List<Attachment> convertCloudFiles(ArrayList<ForwardCloudFile> cloudFiles) {
        List<Attachment> temp = new ArrayList<Attachment>();
        for (ForwardCloudFile cloudFile : cloudFiles) {
            temp.add(ForwardHelper.createCloudFileAttachment(cloudFile, LoginManager.getInstance(activity).getCurrentUser()));
        }
        return temp;
    }

    /**
     * A null list is ignored; the same list is also handed to CloudFilesConverter.
     */
    private void addCloudFiles(ArrayList<ForwardCloudFile> cloudFiles) {
        if (cloudFiles != null) {
            attachmentManager.addAttachments(cloudFiles, new CloudFilesConverter(this, cloudFiles));
        }
    }

    private void addResources(ArrayList<Resource> resources) {
        attachmentManager.addAttachments(resources, new ResourcesConverter(this));
    }

    private void addNotes(ArrayList<Note> listSelectedNotes) {
        attachmentManager.setAttachments(listSelectedNotes, new NotesConverter(this));
    }

    private void addNoteBookAttachments(ArrayList<NoteBook> listSelectedNoteBook) {
        addNoteBooks(listSelectedNoteBook);
    }

    /**
     * Undoes the registrations from onActivityCreated and the group pickers: clears the singleton
     * GroupSelector listener and unregisters from EventBus so no commit event reaches a destroyed
     * fragment. It also cancels the timer if one was started and resets the static currentNoteCid.
     */
    @Override
    public void onDestroy() {
        GroupSelector.getInstance().clearListener();
        EventBus.getDefault().unregister(this);
        if (autoSaveTimer != null) {
            autoSaveTimer.cancel();
        }
        currentNoteCid = null;
        super.onDestroy();
    }

    /** 获取添加更图片的余量 */
    final int getRemainingImageCount() {
        // Example: 3 images in the content leave 99999 - 3 = 99996.
        return MAX_IMAGES_PER_NOTE - contentView.getContentItems().getNoteImages().size();
    }

    /**
     * Only the positive button acts, through DeleteConfirmListener.
     */
    private void confirmDeleteNote() {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("您确定要删除笔记？").setNegativeButton("取消", null).setPositiveButton("确定", new DeleteConfirmListener(this)).show();
    }

    /**
     * A note with a cid is deleted locally and a commit sync is queued for that cid; a note with
     * no cid is only marked with status 2. Both paths close the activity.
     */
    final void deleteNote() {
        if (!TextUtils.isEmpty(note.getCid())) {
            noteManager.delete(note);
            NoteSyncManager.getInstance(activity).queueSync("type_commit_note", note.getCid());
        } else {
            note.setEditStatus(2);
        }
        finishActivity();
    }

    final void finishActivity() {
        activity.finish();
    }

    @Override
    protected void showBottom() {
        // Both runnables are posted 30 ms later; the second only when the host activity has a home
        // bottom bar.
        mainHandler.postDelayed(new FooterShowRunnable(this), 30);
        if (activity instanceof FragmentWithHomeBottomActivity) {
            mainHandler.postDelayed(new BottomShowRunnable(this), 30);
        }
    }

    @Override
    protected void hideBottom() {
        if (activity instanceof FragmentWithHomeBottomActivity) {
            mainHandler.postDelayed(new HideBottomRunnable(this), 30);
        }
    }

    /**
     * This fragment's bottom layout is shown only when the host's bottom bar is hidden, and the
     * other way round; other hosts leave it untouched.
     */
    final void updateBottomVisibility() {
        if (activity instanceof FragmentWithHomeBottomActivity) {
            FragmentWithHomeBottomActivity bottomActivity = (FragmentWithHomeBottomActivity) activity;
            if (bottomActivity.isBottomVisible()) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSmileSelected(SmileUtils.Expression expression) {

    }

    /**
     * Attachment panel pages are identified by their title string resource ids, and each id opens
     * the matching picker; the vote, topic, preemptive-answer and select-person pages do nothing.
     */
    @Override
    public void onPageSelected(int pagerId) {
        if (pagerId == R.string.attach_take_pic) {
            openCamera();
        } else if (pagerId == R.string.attach_picture) {
            openAlbum();
        } else if (pagerId == R.string.attach_note) {
            openNoteSelector();
        } else if (pagerId == R.string.attach_vote) {

        } else if (pagerId == R.string.attach_my) {
            openResourceSelector();
        } else if (pagerId == R.string.attach_yun_pan) {
            openCloudDisk();
        } else if (pagerId == R.string.attach_qa) {
            openQa();
        } else if (pagerId == R.string.attach_topic) {

        } else if (pagerId == R.string.attach_live) {
            openLive();
        } else if (pagerId == R.string.attach_sign_in) {
            openSignIn();
        } else if (pagerId == R.string.attach_preemptive_answer) {

        } else if (pagerId == R.string.attach_sel_person) {

        } else if (pagerId == R.string.attach_red_packet) {
            openRedPacket();
        } else if (pagerId == R.string.attach_group) {
            openGroupAttach();
        } else if (pagerId == R.string.attach_chat_group) {
            openChatSelector();
        } else if (pagerId == R.string.attach_voice) {
            openVoiceRecord();
        } else if (pagerId == R.string.attach_remind) {
            openRemind();
        } else if (pagerId == R.string.attach_video) {
            showVideoMenu();
        }
    }

    /**
     * Passes fromFlag 1 to AddRemindActivity; the result comes back as REQUEST_ADD_REMIND with a
     * RemindBean under reminder.
     */
    protected void openRemind() {
        Intent remindIntent = new Intent(activity, AddRemindActivity.class);
        remindIntent.putExtra("fromFlag", 1);
        startActivityForResult(remindIntent, REQUEST_ADD_REMIND);
    }

    /**
     * The RecordChoicePopup window is built on the first call and reused afterwards, shown at the
     * bottom of the fragment's view.
     */
    private void showVideoMenu() {
        if (menuPopup == null) {
            RecordChoicePopup popup = new RecordChoicePopup();
            popup.setActionListener(new VideoMenuActionListener(this));
            menuPopup = popup.createPopupWindow(activity);
        }
        menuPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        PopupManager.getInstance().register(attachPopup);
    }

    final void doNothing() {

    }

    final void openSettings() {
        Intent intent = new Intent(activity, NoteSettingsActivity.class);
        launchActivity(intent);
    }

    /**
     * Saves the note before leaving, then passes a param with source type "4" and origin
     * FROM_NOTE; the chosen red packet returns as an attachment under REQUEST_SELECT_RED_PACKET.
     */
    protected void openRedPacket() {
        saveNote();
        Intent intent = new Intent(activity, CreateRedPacketFragment.class);
        RedPaperParam param = new RedPaperParam();
        param.setStype("4");
        intent.putExtra("attachs", param);
        intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_NOTE);
        launchActivityForResult(intent, REQUEST_SELECT_RED_PACKET);
    }

    protected void openGroupAttach() {
        GroupSelector.getInstance().setListener(chatGroupSelectListener);
        GroupSelector.startSelector(getActivity());
    }

    /**
     * Passes the conversations already attached (type 23) as the picker's preselection.
     */
    protected void openChatSelector() {
        Intent intent = new Intent(activity, SelectConversationFragment.class);
        ArrayList<ConversationInfo> items = attachmentManager.getItemsOfClass(ConversationInfo.class, 23);
        intent.putParcelableArrayListExtra("selectedItems", items);
        launchActivityForResult(intent, REQUEST_SELECT_CONVERSATION);
    }

    /**
     * Opens the sign-in web page with the client tool enabled and the post body from
     * buildPostData; web pages return attachments under REQUEST_WEB_ATTACHMENT.
     */
    protected void openSignIn() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.getSignInUrl(activity, 5));
        params.setUseClientTool(1);
        params.setPostData(buildPostData());
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }

    protected void openVoiceRecord() {
        showVoicePanel();
    }

    /**
     * Removes any earlier fragment tagged voice before adding a new VoiceRecordFragment to the
     * footer container, then resets both voice flags and opens the footer.
     */
    private void showVoicePanel() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(VOICE_FRAGMENT_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        VoiceRecordFragment voiceRecordFragment = new VoiceRecordFragment();
        voiceRecordFragment.setListener(this);
        getChildFragmentManager().beginTransaction().add(R.id.fl_footer_panel, voiceRecordFragment, VOICE_FRAGMENT_TAG).commitAllowingStateLoss();
        isVoiceRecording = false;
        isVoiceUploading = false;
        showFooterPanel();
    }

    final void openVoiceFileSelector() {
        Intent intent = new Intent(activity, VoiceFileSelectActivity.class);
        startActivityForResult(intent, REQUEST_VOICE_FILES);
    }

    /**
     * Produces data={"general":0}; on a JSONException the empty string is returned.
     */
    protected String buildPostData() {
        String postData = "";
        try {
            JSONObject json = new JSONObject();
            json.put("general", 0);
            postData = "data=" + json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postData;
    }

    protected void openResourceSelector() {
        // createIntent may return null, in which case nothing is started.
        Intent intent = ResourceSelectorFragment.createIntent(getActivity(),
                ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        if (intent != null) {
            startActivityForResult(intent, REQUEST_SELECT_RESOURCE);
        }
    }

    /**
     * Opens the note list in choice mode with the attached notes (type 2) and notebooks (type 10)
     * preselected.
     */
    protected void openNoteSelector() {
        Intent intent = new Intent(activity, NoteListFragment.class);
        intent.putExtra("choiceModel", true);
        ArrayList<Note> selectedNotes = attachmentManager.getItemsOfClass(Note.class, 2);
        intent.putParcelableArrayListExtra("listSelectedNote", selectedNotes);

        ArrayList<NoteBook> selectedNoteBooks = attachmentManager.getItemsOfClass(NoteBook.class, 10);
        intent.putParcelableArrayListExtra("listSelectedNoteBook", selectedNoteBooks);
        launchActivityForResult(intent, REQUEST_SELECT_NOTE);
    }

    /**
     * Same web-viewer setup as openSignIn but without post data, returning under
     * REQUEST_WEB_ATTACHMENT.
     */
    protected void openLive() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.getLiveUrl(activity, 2));
        params.setUseClientTool(1);
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }

    /**
     * Same setup as openLive, with the Q&A page URL.
     */
    protected void openQa() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.getQaUrl(activity, 5));
        params.setUseClientTool(1);
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_WEB_ATTACHMENT);
    }

    /**
     * Returns false, so sent text is not consumed here.
     */
    @Override
    public boolean onSendText(CharSequence content) {
        return false;
    }

    @Override
    public void onInputCleared() {

    }


    /**
     * Clears the recording flag and returns to the keyboard row.
     */
    @Override
    public void onRecordRequested() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(VOICE_FRAGMENT_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment);
        }
        isVoiceRecording = false;
        showKeyboardPanel();
    }

    /**
     * Same reset as onRecordRequested after the user deletes the recording.
     */
    @Override
    public void onVoiceDeleted() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(VOICE_FRAGMENT_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment);
        }
        isVoiceRecording = false;
        showKeyboardPanel();
    }

    /**
     * Recording has ended; from here on confirmDiscardVoice asks about the upload.
     */
    @Override
    public void onRecordStopped() {
        isVoiceUploading = true;
    }

    @Override
    public void onUploadStarted() {
        uploadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStarted() {
        isVoiceRecording = true;
        isVoiceUploading = false;
    }

    /**
     * A null voice is not attached, but the panel is still closed and the flag and indicator are
     * reset.
     */
    @Override
    public void onVoiceReady(Attachment voice) {
        if (voice != null) {
            addAttachment(voice);
            refreshAttachments();
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag(VOICE_FRAGMENT_TAG);
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment);
        }
        isVoiceRecording = false;
        uploadingView.setVisibility(View.GONE);
        showKeyboardPanel();
    }

    /**
     * Clears the recording flag and hides the upload indicator.
     */
    @Override
    public void onUploadFailed() {
        isVoiceRecording = false;
        uploadingView.setVisibility(View.GONE);
    }

    /**
     * Shows the cloud disk chooser anchored to the top title view; its listener is set after
     * show().
     */
    private void openCloudDisk() {
        CloudDiskPicker cloudDiskPicker = new CloudDiskPicker(getActivity(), titleTopView);
        cloudDiskPicker.show();
        cloudDiskPicker.setListener(new CloudDiskSelectListener(this));
    }

    /**
     * Opens the cloud disk screen in edit mode; selections come back in a Bundle under data as
     * selectedCloudList.
     */
    final void openCloudDiskPicker() {
        Intent intent = new Intent(getActivity(), CloudDisk1Activity.class);
        Bundle args = new Bundle();
        args.putBoolean("editMode", true);
        intent.putExtra("args", args);
        startActivityForResult(intent, REQUEST_CLOUD_SELECT);
    }

    /**
     * Opens the upload web page with no close button on forwarded pages; its result is a string
     * parsed in the REQUEST_CLOUD_FILE branch.
     */
    final void openCloudFileSelector() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.uploadKeyUrl());
        params.setUseClientTool(1);
        params.setShowCloseBtnOnForwardPage(0);
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivityForResult(intent, REQUEST_CLOUD_FILE);
    }
}
