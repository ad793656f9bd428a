/*
 * Composes a group topic in one of three modes: a new topic seeded from a saved draft, an edit of
 * a topic passed in the "args" bundle, or an edit of a topic fetched by id (fromType 2). onCreate
 * reads the bundle and picks the mode, and initViews wires the widgets. Then either
 * setupImageAdapter fills the editor at once, or the topic-body loader fetches the topic and calls
 * it on success. Images collect in selectedImages, with the static imageCount kept in step by
 * hand. Attachments from the camera, album, pickers and web pages arrive through onActivityResult
 * and are merged without duplicates by addAttachments. Send builds a TopicUploadParam for an
 * upload or edit task, and Back either confirms and discards or saves a draft keyed by user and
 * group.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.ui.CreateRedPacketFragment;
import com.elnoren.mobile.chat.ui.SelectConversationFragment;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.clouddisk.CloudDiskParser;
import com.elnoren.mobile.clouddisk.CloudDiskPicker;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicEditResult;
import com.elnoren.mobile.group.TopicEditTask;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicHistory;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicUploadParam;
import com.elnoren.mobile.group.TopicUploadTask;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.branch.GroupSelector;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.group.widget.AtToInBlueEditText;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.AttachmentPanel;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.note.ui.NoteNavigator;
import com.elnoren.mobile.note.ui.VoiceRecordFragment;
import com.elnoren.mobile.note.widget.GroupSelectPopup2;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.PrefUtil;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.activity.AddRemindActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindNavigator;
import com.elnoren.util.AppPaths;
import com.fanzhou.cache.ImageCache;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.RoundedBitmapDisplayer;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextHelper;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建话题
 */
public class CreateTopicActivity extends BaseActivity2 implements
		View.OnClickListener, VoiceRecordFragment.VoiceRecordCallback {

	/**
	 * Tag under which the voice recorder fragment is added to the footer panel, so the voice
	 * callbacks can find it again by tag.
	 */
	private static final String VOICE_FRAGMENT_TAG = "voice";

	public static final int REQUEST_NOTE_SELECT_PLACEHOLDER = 1;
	public static final int RESULT_CANCELED_PLACEHOLDER = 2;
	/**
	 * Used as a fromType value: updateGroupTitle colours the group name and bindTitleClick opens
	 * the group switcher instead of the title menu.
	 */
	public static final int MODE_GROUP_QIKAN = 61221;
	public static final int REQUEST_SOURCE_D = 65298;
	/**
	 * Request codes matched in onActivityResult; each one decides how the returned extras are
	 * turned into attachments.
	 */
	public static final int REQUEST_SELECT_NOTE = 65317;
	public static final int REQUEST_SELECT_RESOURCE = 65319;
	public static final int REQUEST_SELECT_ATTACHMENT = 65320;
	public static final int REQUEST_ADD_REMIND = 65321;
	public static final int REQUEST_ATTACHMENT_EDIT = 65322;

	/**
	 * Values of the "from" argument; FROM_GROUP_TOPIC means only group ids are passed and a Group
	 * is built from them in onCreate.
	 */
	public static final int FROM_NEW_GROUP_NONE = 0;
	public static final int FROM_GROUP_TOPIC = 1;

	/**
	 * The two values panelState takes; openOperaPanel and closeOperaPanel are the only places here
	 * that switch between them.
	 */
	public static final int PANEL_STATE_CLOSED = 100;
	public static final int PANEL_STATE_OPEN = 101;

	/**
	 * Loader ids: LOADER_TOPIC_BODY fetches the topic being edited, and LOADER_RESULT_DATA is
	 * routed by dispatchLoaderResult to handleMessageResult.
	 */
	private static final int LOADER_TOPIC_BODY = 65280;
	private static final int LOADER_RESULT_DATA = 65281;

	/**
	 * Request codes for the camera, album, web pages, forward pickers and cloud disk, each handled
	 * by its own branch in onActivityResult.
	 */
	private static final int REQUEST_TAKE_PHOTO = 65313;
	private static final int REQUEST_PICK_PICTURE = 65314;
	static final int REQUEST_PICK_PICTURE_REPLACE = 65315;
	private static final int REQUEST_VOTE_PAGE = 65316;
	private static final int REQUEST_CHAT_FORWARD = 61216;
	private static final int REQUEST_WECHAT_FORWARD = 61218;
	private static final int REQUEST_CLOUD_SELECT = 61219;
	private static final int REQUEST_CLOUD_FORWARD = 61220;

	TextView titleView;
	AtToInBlueEditText titleEdit;
	private AtToInBlueEditText contentEdit;
	private TextView cancelButton;
	private TextView sendButton;
	TopicGridView imageGridView;
	private RelativeLayout imageGridContainer;
	View loadingView;
	TextView loadingText;

	/**
	 * While true, submitContent returns at once, the cancel button is ignored, and finishEditing
	 * cancels the running task instead of finishing.
	 */
	private boolean isUploading = false;
	private boolean allowEmptySend = true;
	private int maxTitleLength = 32;
	/**
	 * Upper bound on images, checked before taking a photo or adding the recent picture, passed to
	 * the album and used to cap the grid count.
	 */
	private int maxImageCount = 9;

	/**
	 * Number of images in selectedImages, updated by hand at each add, replace or fill. It is
	 * static, so it outlives this instance; onDestroy resets it to 0.
	 */
	static int imageCount = 0;

	private ViewAttachment attachmentView;

	/**
	 * Watchers for the content (mode 1) and title (mode 0) fields; both only refresh the send
	 * button.
	 */
	private TitleTextWatcher contentWatcher;
	private TitleTextWatcher titleWatcher;

	private LoaderManager loaderManager;

	private NoteBook noteBook;
	private int contentWidth;
	Context context;

	/**
	 * Draft saved earlier for this user and group, or null when there is none; the null case
	 * changes how hasUnsavedChanges, finishEditing and confirmDraftThenCreateNote decide.
	 */
	TopicHistory draftHistory;
	private TopicFolder folder;
	private Bundle argsBundle;
	/**
	 * Null for a new topic. When editing, it holds the original values that buildUploadParam and
	 * hasUnsavedChanges compare against.
	 */
	Topic topic = null;
	boolean isNewTopic = true;
	Group group;
	/**
	 * The "from" argument: FROM_GROUP_TOPIC builds the group from ids, 2 loads the topic by id,
	 * and FROM_CREATE or MODE_GROUP_QIKAN get the styled group title.
	 */
	private int fromType;

	private FrameLayout footerPanel;
	private FrameLayout contentFrame;
	/**
	 * Mix of server images (isFromServer true, remote URL in imgUrl) and local images (file path
	 * only); buildUploadParam splits them back apart.
	 */
	List<ImageItem> selectedImages;
	RelativeLayout operaPanel;
	private ImageView operaButton;
	ImageView hideKeyboardButton;

	/**
	 * Attachment menu fragment, created once in onCreate and swapped into the footer panel each
	 * time the panel is opened outside recording.
	 */
	private AttachMenuFragment panelFragment;
	private boolean isRecording;
	private boolean voiceUploadFailed;

	private List<Attachment> draftAttachments = new ArrayList<Attachment>();
	/**
	 * Attachments shown under the editor. They are serialised as JSON into both the upload param
	 * and the draft, and compared against the original topic to detect edits.
	 */
	ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	LinearLayout attachmentLayout;

	PopupWindow popupWindow;
	/**
	 * Target file of the last camera request. It is set in captureImage and read when
	 * REQUEST_TAKE_PHOTO returns, so it must survive until then.
	 */
	File captureFile;
	String captureFileName;
	private PopupWindow secondPopupWindow;
	private PopupWindow thirdPopupWindow;
	com.elnoren.mobile.note.widget.GroupSelectPopup noteWidget;
	com.elnoren.mobile.group.widget.ImagePickerPopup attachmentPopupHelper;
	private View rootView;
	GroupDao draftDao;
	private TextView uploadingText;
	private TopicUploadTask topicUpload;
	private TopicEditTask topicEdit;

	private UserInfo currentUser;

	Handler handler = new Handler();
	/**
	 * PANEL_STATE_CLOSED or PANEL_STATE_OPEN; onClick uses it to decide whether the panel button
	 * opens the panel or closes it (or asks to discard a recording).
	 */
	int panelState = PANEL_STATE_CLOSED;

	private View topicLoadingView;
	private View reloadView;

	/**
	 * Created lazily on the first send and then reused, so every later send from this screen
	 * carries the same uuid string.
	 */
	UUID uploadUuid;
	private AttachmentPanel attachmentHelper;
	View newPictureView;
	ImageView newPictureImage;
	View toolbarView;
	View mainBottomView;
	View bottomLayout;
	private com.elnoren.mobile.group.dao.TopicHistoryDao historyDao;
	/**
	 * Candidate recent picture offered through newPictureView; addCapturedImage adds it and
	 * saveLastPictureTime records its time.
	 */
	ImageItem latestPicture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Inflating the root view by hand keeps a reference to it for showing the image chooser
		// popup later.
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(
				R.layout.new_create_topic_view, null);
		context = this;
		setContentView(rootView);

		Intent intent = getIntent();
		argsBundle = intent.getBundleExtra("args");
		loaderManager = getSupportLoaderManager();
		attachmentHelper = new AttachmentPanel(this);

		// Every mode reads its inputs from this bundle, so without it the screen finishes before
		// any view is wired.
		if (argsBundle == null) {
			finish();
			return;
		}

		group = argsBundle.getParcelable("groupInfo");
		topic = argsBundle.getParcelable("topic");
		folder = argsBundle.getParcelable("folder");

		// A topic passed in means edit mode; fromType 2 below also forces edit mode, even though
		// the topic itself arrives later from the loader.
		if (topic == null) {
			isNewTopic = true;
		} else {
			isNewTopic = false;
		}

		fromType = argsBundle.getInt("from");
		currentUser = LoginManager.getInstance(this).getCurrentUser();
		String topicId;

		// Only group and BBS ids are passed here, so a Group is built from them and written back
		// as "groupInfo". Later reads of the bundle then see the same object.
		if (fromType == FROM_GROUP_TOPIC) {
			String groupId = argsBundle.getString("groupId");
			String bbsId = argsBundle.getString("groupBBSId");
			group = new Group();
			group.setId(groupId);
			group.setBbsid(bbsId);
			argsBundle.putParcelable("groupInfo", group);
			topicId = null;
		} else if (fromType == 2) {
			topicId = argsBundle.getString("topicId");
			isNewTopic = false;
		} else {
			topicId = null;
		}

		historyDao = com.elnoren.mobile.group.dao.TopicHistoryDao
				.getInstance(context);
		// initViews needs loaderManager and currentUser, which are set above. With fromType 2 it
		// starts the topic fetch at once.
		initViews(topicId);

		// In fetch-by-id mode the draft lookup and form filling are skipped here; the loader
		// callbacks call setupImageAdapter and applyTitleForSource once the body arrives. The
		// draft lookup needs a non-null group.
		if (fromType != 2) {
			draftHistory = historyDao.getHistory(
							currentUser.getId(), group.getId(),
							group.getBbsid());
			setupImageAdapter();
			updateSendButtonState();
			applyTitleForSource();
		}

		// The menu fragment reports choices to AttachMenuListener, which maps each menu string id
		// to a picker or page.
		panelFragment = new AttachMenuFragment();
		panelFragment.setOperationListener(new AttachMenuListener());
		draftDao = GroupDao.getInstance();
		draftDao.init(this);

		// A bottom home fragment is placed in fl_main_bottom with the intent extras plus a tabTag.
		// Its container is hidden while the keyboard is shown.
		com.elnoren.mobile.main.ui.HomeBottomFragment homeFragment = new com.elnoren.mobile.main.ui.HomeBottomFragment();
		Bundle bundle = getIntent().getExtras();
		bundle.putString("tabTag", "tabNote");
		homeFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_main_bottom, homeFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * Finds the editor views and attaches this activity as click handler for cancel, send, the
	 * panel button, the recent-picture prompt and the hide-keyboard button.
	 */
	private void initViews(String topicId) {
		this.titleView = (TextView) this.findViewById(io.vov.vitamio.R.id.tvTitle);
		this.titleEdit = (AtToInBlueEditText) this.findViewById(R.id.etTitle);
		this.contentEdit = (AtToInBlueEditText) this.findViewById(io.vov.vitamio.R.id.etContent);
		this.cancelButton = (TextView) this.findViewById(R.id.tvCanncel);
		this.sendButton = (TextView) this.findViewById(R.id.tvSend);
		this.imageGridView = (TopicGridView) this.findViewById(R.id.imgGridView);
		this.imageGridContainer = (RelativeLayout) this.findViewById(R.id.rlImgGridView);
		titleEdit.setOnTouchListener(new ActivityTouchListener(this));

		imageGridView.setOnItemClickListener(new ImageItemClickListener(this));
		this.imageGridView.setOnItemLongClickListener(new ImageItemLongClickListener(this));
		this.cancelButton.setOnClickListener(this);
		this.sendButton.setOnClickListener(this);

		// Mode 0 watches the title and mode 1 the content; both refresh the send button only when
		// a trimmed field turns empty or non-empty.
		this.titleWatcher = new TitleTextWatcher(0);
		this.contentWatcher = new TitleTextWatcher(1);
		this.titleEdit.addTextChangedListener(this.titleWatcher);
		this.contentEdit.addTextChangedListener(this.contentWatcher);
		this.loadingView = this.findViewById(R.id.loading_view);
		this.loadingText = (TextView) this.findViewById(io.vov.vitamio.R.id.tvLoading);
		this.operaButton = (ImageView) this.findViewById(R.id.btnOperaPanel);
		this.operaButton.setOnClickListener(this);

		attachmentLayout = (LinearLayout) findViewById(R.id.ll_attachment);
		footerPanel = (FrameLayout) findViewById(R.id.fl_footer_panel);
		operaPanel = (RelativeLayout) findViewById(R.id.rlOperaPanel);
		newPictureView = findViewById(R.id.ll_new_picture);
		newPictureView.setOnClickListener(this);
		newPictureImage = (ImageView) findViewById(R.id.img_new_picture);
		toolbarView = findViewById(R.id.rlToolbar);

		// Only the fetch-by-id mode has the loading and reload views in play; both start hidden,
		// and loadTopicBodyById shows the loading view itself.
		if (fromType == 2) {
			topicLoadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
			topicLoadingView.setVisibility(View.GONE);
			this.reloadView = findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
			reloadView.setVisibility(View.GONE);
			reloadView.setOnClickListener(new TopicReloadClickListener(
					topicId));
			loadTopicBodyById(topicId);
		}

		mainBottomView = findViewById(R.id.fl_main_bottom);
		bottomLayout = findViewById(R.id.llBottom);
		hideKeyboardButton = (ImageView) findViewById(R.id.btn_hide_key_board);
		hideKeyboardButton.setOnClickListener(this);

		uploadingText = (TextView) findViewById(R.id.tvUploading);
		uploadingText.setVisibility(View.GONE);
	}

	/**
	 * A "source" of 1 swaps in the submit label and the alternate title, then the group title is
	 * applied, which overrides the title for FROM_CREATE and MODE_GROUP_QIKAN.
	 */
	private void applyTitleForSource() {
		int source = argsBundle.getInt("source", 0);
		if (source == 1) {
			sendButton.setText(com.fanzhou.core.R.string.submit);
			titleView.setText(R.string.create_new_topic_qikan);
		}
		updateGroupTitle();
	}

	/**
	 * Builds "prefix + group name", colours the name and shrinks the prefix to 13sp. With the
	 * 5-character prefix and the name "Math", the colour span covers 5 to 9 and the size span
	 * covers 0 to 5. Other fromType values leave the title as set earlier.
	 */
	final void updateGroupTitle() {
		if (fromType == CommonConstants.FROM_CREATE || fromType == MODE_GROUP_QIKAN) {
			String prefix = "[小组] ";
			String title = prefix + group.getName();
			SpannableString styledTitle = new SpannableString(title);
			int nameStart = prefix.length();
			int nameEnd = title.length();
			if (fromType == MODE_GROUP_QIKAN) {
				styledTitle.setSpan(
						new ForegroundColorSpan(Color.parseColor("#0099ff")),
						nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_down, 0);
			} else {
				styledTitle.setSpan(
						new ForegroundColorSpan(Color.parseColor("#333333")),
						nameStart, nameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.blue_ic_down, 0);
			}
			styledTitle.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(this, 13)), 0, nameStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			titleView.setText(styledTitle);
			titleView.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 5));
			bindTitleClick();
		}
	}

	/**
	 * MODE_GROUP_QIKAN titles open the group switcher; the others open the title menu.
	 */
	private void bindTitleClick() {
		if (fromType == MODE_GROUP_QIKAN) {
			titleView.setOnClickListener(new SwitchGroupTitleListener(this));
		} else {
			titleView.setOnClickListener(new TitleMenuClickListener(this));
		}

	}

	/** The topic goes to another group: its title follows, and the draft is looked up for it. */
	final void switchGroup(Group target) {
		// Must run before group is reassigned, because it compares the target id against the
		// current group's id.
		broadcastGroupChange(target);
		group = target;
		argsBundle.putParcelable("groupInfo", group);
		updateGroupTitle();
	}

	/**
	 * Removing the last attachment may leave nothing to send, so the send button state is
	 * recomputed after the row list is rebuilt.
	 */
	final void removeAttachment(Attachment attachment) {
		attachments.remove(attachment);
		refreshAttachmentViews();
		updateSendButtonState();
	}

	final void openGroupSwitch() {
		// The selector is a shared instance, so the callback is registered just before opening;
		// onDestroy clears it again.
		GroupSelector.getInstance().setCallback(groupSwitchListener);
		GroupSelector.openSingleSelect(this, "小组");
	}

	private GroupSelector.SelectionCallback groupSwitchListener = new GroupSwitchCallback(this);

	final void openNoteChooser() {
		NoteNavigator.openNoteBookSelector(this);
	}

	final void showNoteBookMenu(View anchor) {
		// The popup is given the current notebook and group plus a mode value of 1; the chosen
		// notebook comes back through NoteBookSelectCallback.
		GroupSelectPopup2 popup = new GroupSelectPopup2(
				noteBook, group, 1);
		popup.setCallback(new NoteBookSelectCallback(this));
		PopupWindow popupWindow = popup.createPopupWindow(this);
		popupWindow.showAsDropDown(anchor, 0,
				DensityUtils.dpToPx(this, 1));
		// Registering with PopupManager lets shared code track this popup alongside others.
		PopupManager.getInstance().add(popupWindow);
	}

	final void confirmDraftThenCreateNote(final NoteBook target) {
		// With no stored draft and nothing entered, there is nothing to keep, so the note editor
		// opens without asking.
		if (draftHistory == null && isDraftEmpty()) {
			openCreateNoteActivity(target);
			return;
		}

		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("是否保存草稿？");
		dialog.setNegativeButton("否", new DraftDiscardListener(this, target, dialog));
		dialog.setPositiveButton("是", new DeleteNoteConfirmListener(this, target, dialog));
		dialog.show();
	}

	final void openCreateNoteActivity(NoteBook target) {
		Intent intent = new Intent(this, CreateNoteActivity.class);
		intent.putExtra("noteBook", target);
		intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_CREATE);
		startActivity(intent);
		// This screen finishes after starting the note editor, so Back from the note does not
		// return to the topic.
		finish();
	}

	/**
	 * Shows a one-button popup above the pressed image. The button removes the image at the given
	 * position through RemoveImageClickListener.
	 */
	final void showDeletePopup(View anchor, int position) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View contentView = inflater
				.inflate(R.layout.pw_toolbar_1, null);
		LinearLayout llItemsview = (LinearLayout) contentView
				.findViewById(R.id.llItems);
		PopupWindow popup = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(android.R.color.transparent)));
		popup.setOutsideTouchable(true);// 点击外部消失

		Button btnNote = (Button) contentView.findViewById(R.id.btn);
		// 设置button的文字
		btnNote.setText("删除");
		btnNote.setOnClickListener(new RemoveImageClickListener(this, popup, position));

		// Measuring with UNSPECIFIED gives the popup's natural size before it is shown, which the
		// offsets below need.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		contentView.measure(w, h);

		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();

		int px = 0;
		int py = 0;

		// Centres the popup horizontally over a wider anchor, then shifts it up by its own height
		// plus the anchor's height so it sits above. Example: anchor 200x100, popup 80x40 gives px
		// 60 and py -140, so the popup's bottom lands on the anchor's top.
		if (anchor.getWidth() > width) {
			px = (anchor.getWidth() - width) / 2;
		}

		py = -1 * height - anchor.getHeight();
		popup.showAsDropDown(anchor, px, py);
		PopupManager.getInstance().add(popup);
	}

	/**
	 * Rough width estimate of 17px per character plus 32px. A 20-character title needs 372px, so
	 * this is true on windows 372px wide or less.
	 */
	final boolean isTitleOverflowing() {
		String title = this.titleEdit.getText().toString().trim();
		return title.length() * 17 + 32 >= DensityUtils.getWindowWidth(this);
	}

	/**
	 * Replaces selectedImages with a fresh list and binds a new adapter, so it must run before
	 * either fill method adds images. The loader path calls it again once the topic arrives.
	 */
	private void setupImageAdapter() {
		this.selectedImages = new ArrayList<ImageItem>();
		ImageGridAdapter adapter = new ImageGridAdapter(this);
		this.imageGridView.setAdpter(adapter);
		if (this.isNewTopic) {
			this.titleView.setText(getString(R.string.topiclist_createTopic));
			fillFromDraft();
		} else {
			this.titleView.setText("编辑话题");
			fillFromTopic();
		}
	}

	private void fillFromDraft() {
		if (group != null) {
			String groupId = this.group.getId();
		}
		// The draft stores image paths joined by ";". Files no longer on disk are dropped and
		// imageCount becomes the kept count: "a.jpg;b.jpg" with b deleted yields one image. The
		// title, content and image string are read without a null check.
		if (draftHistory != null) {
			String title = this.draftHistory.getTitle();
			String content = this.draftHistory.getContent();
			String selectedImg = this.draftHistory.getSelectImg();
			if (title.length() > 0) {
				this.titleEdit.setText(title);
				this.titleEdit.setSelection(title.length());
			}
			if (content.length() > 0) {
				this.contentEdit.setText(content);
				this.contentEdit.setSelection(content.length());
			}
			
			if (selectedImg.length() > 0) {
				String[] urls = selectedImg.split(";");
				int count = 0;
				for (int i = 0, len = urls.length; i < len; ++i) {
					ImageItem item = new ImageItem();
					item.setImagePath(urls[i]);
					File file = new File(urls[i]);
					if (file.exists()) {
						selectedImages.add(item);
						count++;
					}
				}
				imageCount = count;
				imageGridView.notifyDataSetChanged();
			}

			// Draft attachments are stored as a JSON array and rebuilt through a type token, then
			// merged through addAttachments so the rows and send state refresh.
			String attachmentStr = draftHistory.getAttachments();
			if (!StringUtils.isEmpty(attachmentStr)) {
				draftAttachments = JsonHelper
						.getGson()
						.fromJson(attachmentStr,
								new AttachmentListTypeToken(
										this).getType());
				addAttachments(draftAttachments);
			}
		}
	}

	/**
	 * Server images keep their remote URL in imgUrl and their small image as the path, and are
	 * flagged fromServer. This lets buildUploadParam send them back as URLs and lets the grid load
	 * them from the cache.
	 */
	private void fillFromTopic() {
		String title = this.topic.getTitle();
		String content = this.topic.getTopicBody().getText_content();
		if (!TextHelper.isNullOrEmpty(title)) {
			this.titleEdit.setText(title);
			this.titleEdit.setSelection(title.length());
		}
		if (!TextHelper.isNullOrEmpty(content)) {
			this.contentEdit.setText(content);
			this.contentEdit.setSelection(content.length());
		}

		List<TopicImage> imgArr = this.topic.getTopicBody().getImg_data();
		if (imgArr != null && !imgArr.isEmpty()) {
			for (int i = 0; i < imgArr.size(); ++i) {
				ImageItem item = new ImageItem();
				TopicImage image = imgArr.get(i);
				item.setImgUrl(image.getImgUrl());
				item.setImagePath(image.getLitimg());
				item.setFromServer(true);
				this.selectedImages.add(item);
			}
			imageCount = imgArr.size();
			this.imageGridView.notifyDataSetChanged();
		}
		List<Attachment> attachmentList = this.topic.getTopicBody()
				.getAttachment();
		if (attachmentList != null && !attachmentList.isEmpty()) {
			addAttachments(attachmentList);
		}
	}

	/**
	 * The grid is hidden when no images are counted. Send is greyed and unclickable only when the
	 * trimmed title and content, the image count and the attachment list are all empty.
	 */
	final void updateSendButtonState() {
		if (imageCount == 0) {
			imageGridView.setVisibility(View.GONE);
		} else {
			imageGridView.setVisibility(View.VISIBLE);
		}
		int titleLen = this.titleEdit.getText().toString().trim().length();
		int contentLen = this.contentEdit.getText().toString().trim().length();

		if (titleLen <= 0 && contentLen <= 0 && imageCount <= 0
				&& attachments.size() <= 0) {
			this.sendButton.setTextColor(getResources().getColor(
					R.color.gray_999999));
			sendButton.setClickable(false);
		} else {
			this.sendButton.setTextColor(getResources().getColor(
					R.color.blue_0099ff));
			sendButton.setClickable(true);
			if (imageCount > 0) {
			}
		}
	}

	/**
	 * The network is checked before the task is built. A null param means validation already
	 * showed its own toast, so nothing runs.
	 */
	private void submitNewTopic() {
		boolean hasNet = HttpRequestUtils.isNetworkAvailable(this);
		if (!hasNet) {
			ToastUtils.showNoNetwork(this);
			return;
		}
		this.topicUpload = new TopicUploadTask(context);
		this.topicUpload.setTaskCallback(uploadCallback);
		TopicUploadParam param = buildUploadParam();
		if (param != null) {
			this.topicUpload.execute(param);
		}
	}
	
	/**
	 * Same flow as submitNewTopic but with the edit task; both report through the shared
	 * uploadCallback.
	 */
	private void submitTopicEdit() {
		boolean hasNet = HttpRequestUtils.isNetworkAvailable(this);
		if (!hasNet) {
			ToastUtils.showNoNetwork(this);
			return;
		}
		this.topicEdit = new TopicEditTask(context);
		this.topicEdit.setTaskCallback(uploadCallback);
		TopicUploadParam param = this.buildUploadParam();
		if (param != null) {
			this.topicEdit.execute(param);
		}		
	}

	private TaskCallback uploadCallback = new TopicSubmitCallback(this);

	final void setUploading(boolean uploading) {
		this.isUploading = uploading;
	}

	/**
	 * Returns null, after showing a toast, when no group ids are set, no user is logged in, or an
	 * edit changed nothing. Otherwise it fills a param from the editor state.
	 */
	private TopicUploadParam buildUploadParam() {
		String circleId = "";
		String bbsId = "";

		// A null group skips this check and leaves both ids as empty strings.
		if (group != null) {
			circleId = group.getId();
			bbsId = group.getBbsid();
			if (TextHelper.isNullOrEmpty(circleId) && StringUtils.isEmpty(bbsId)) {
				ToastUtils.showText(context, "未选择小组");
				return null;
			}
		}

		UserInfo userInfo = currentUser;
		if (userInfo == null) {
			ToastUtils.showText(context, "未登录");
			return null;
		}

		String uid = userInfo.getId();
		String title = this.titleEdit.getText().toString().trim();
		String content = this.contentEdit.getText().toString().trim();

		// An edit counts as changed when any image is local, or when the image count differs from
		// the original. Attachments differ when either list lacks an item of the other, or when
		// their sizes differ: the original [A,B] against the current [A,B,B] passes both
		// containsAll checks but differs in size.
		if (!isNewTopic) {
			int i = 0;
			boolean imgChanged = false;
			for (; i < selectedImages.size(); ++i) {
				if (selectedImages.get(i).isFromServer() == false) {
					imgChanged = true;
					break;
				}
			}
			if (!imgChanged) {
				List<TopicImage> orgImgs = topic.getTopicBody().getImg_data();
				if (selectedImages.size() != (orgImgs == null ? 0 : orgImgs
						.size())) {
					imgChanged = true;
				}
			}
			
			boolean attChanged = false;
			List<Attachment> orgAtts = topic.getTopicBody().getAttachment();
			if (orgAtts != null) {
				if (!orgAtts.containsAll(attachments)
						|| !attachments.containsAll(orgAtts)) {
					attChanged = true;
				}
				if (!attChanged) {
					attChanged = (attachments.size() != topic.getTopicBody()
							.getAttachment().size());
				}
			}
			
			// Missing original text is treated as empty, so clearing a field that was null on the
			// server still reads as unchanged.
			String orgTitle = topic.getTitle();
			String orgContent = topic.getTopicBody().getText_content();
			if (orgTitle == null) {
				orgTitle = "";
			}
			if (orgContent == null) {
				orgContent = "";
			}
			if (orgTitle.equals(title) && orgContent.equals(content)
					&& imgChanged == false && attChanged == false) {
				ToastUtils.showText(this, "亲，话题内容没有变化噢");
				return null;
			}
		}

		TopicUploadParam param = new TopicUploadParam();
		param.setCircleId(circleId);
		param.setGroupBBSId(bbsId);
		param.setUid(uid);
		if (!this.isNewTopic) {
			param.setTopicId("" + topic.getId());
			param.setMaxW(argsBundle.getInt("maxW"));
		}
		param.setTitle(title);
		param.setContent(content);

		// Server images are joined as "url;" and local images are collected as file paths.
		// Example: server u1, u2 and local p give filesUrl "u1;u2;" and files [p]. With no server
		// images the string becomes ";".
		ImageItem item;
		int count = this.selectedImages.size();
		List<String> localImages = new ArrayList<String>();
		String serverImages = "";
		for (int i = 0; i < count; ++i) {
			item = selectedImages.get(i);
			if (item.isFromServer()) {
				serverImages += item.getImgUrl() + ";";
			} else {
				localImages.add(this.selectedImages.get(i).getImagePath());
			}
		}

		if (serverImages.length() == 0) {
			serverImages = ";";
		}
		param.setFiles(localImages);
		// The file-URL list is only set for edits; new topics send local files alone.
		if (!isNewTopic) {
			if (serverImages.length() != 0 || localImages.size() != 0) {
				param.setFilesUrl(serverImages);
			}
		}

		if (uploadUuid == null) {
			uploadUuid = UUID.randomUUID();
		}
		param.setUuid(uploadUuid.toString());

		// A folder from the arguments puts the topic into that folder by id.
		if (folder != null) {
			param.setFolderId("" + folder.getId());
		}
		if (attachments != null) {
			param.setAttachment(JsonHelper.getGson().toJson(attachments));
		}

		return param;
	}

	/**
	 * After a successful send, links reminder attachments (type 27, read through getAtt_remind) to
	 * the topic. It returns early when there are no attachments or none of that type.
	 */
	@SuppressWarnings("unchecked")
	void handleUploadResult(TData<TopicEditResult> result) {
		if (attachments == null || attachments.isEmpty()) {
			return;
		}
		List<Attachment> reminds = new ArrayList<Attachment>();
		List<RemindBean> reminderList = new ArrayList<RemindBean>();
		for (Attachment attachment : attachments) {

			if (attachment.getAttachmentType() == 27) {
				reminds.add(attachment);
				reminderList.add(attachment.getAtt_remind().getRemindBean());
			}
		}
		if (reminds.isEmpty()) {
			return;
		}

		List<TopicImage> imageList = new ArrayList<TopicImage>();
		if (selectedImages != null && !selectedImages.isEmpty()) {
			for (ImageItem item : selectedImages) {
				TopicImage image = new TopicImage();
				image.setImgUrl(item.getImgUrl());
				imageList.add(image);
			}
		}

		// A new topic has no Topic object yet, so one is built from the editor, the user and the
		// returned topic id, then stored in topic and bound to all reminders in one call. Edits
		// bind each reminder by its creation time instead.
		if (isNewTopic) {
			Topic newTopic = new Topic();
			newTopic.setContent(contentEdit.getText().toString().trim());
			newTopic.setTitle(titleEdit.getText().toString().trim());
			newTopic.setGroup(group);
			newTopic.setContent_imgs(imageList);
			newTopic.setShareUrl("");
			// Integer.parseInt throws NumberFormatException when the user id is not a decimal
			// number.
			newTopic.setCreaterId(Integer.parseInt(currentUser.getId()));
			newTopic.setCreaterName(currentUser.getRealName());
			newTopic.setCreaterFacility(currentUser.getDepartment());
			newTopic.setPhoto(currentUser.getAvatarUrl());
			newTopic.setId(result.getData().getTopicId());
			topic = newTopic;
			Attachment attachment = ForwardHelper.fromTopic(topic);
			RemindNavigator.bindTopicToReminds(this, reminderList, JsonHelper.getGson().toJson(attachment));
		} else {
			Attachment attachment = ForwardHelper.fromTopic(topic);
			String attachStr = JsonHelper.getGson().toJson(attachment);
			for (Attachment att : reminds) {
				long id = att.getAtt_remind().getCreatTime();
				RemindNavigator.bindTopicToRemind(this, id, attachStr);
			}
		}
	}

	/**
	 * Mirrors the edited text into both the topic and its body, and takes the image list from the
	 * server result, since uploaded local files only get URLs there.
	 */
	final void updateTopicFromResult(TData<TopicEditResult> result) {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();
		topic.setTitle(title);
		topic.setContent(content);
		topic.getTopicBody().setTitle(title);
		topic.getTopicBody().setText_content(content);
		topic.getTopicBody().setUpdateText(result.getData().getUpdateText());
		topic.getTopicBody().setImg_data(result.getData().getImg_data());
		topic.getTopicBody().setAttachment(attachments);
		topic.setContent_imgs(result.getData().getImg_data());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Dispatches by view identity or id. Cancel is ignored during upload, and send during a
	 * recording asks for confirmation first.
	 */
	@Override
	public void onClick(View v) {
		if (v == cancelButton) {
			if (isUploading) {
				return;
			}
			this.onBackPressed();
		} else if (v == sendButton) {
			if (this.isRecording) {
				confirmPublishVoice(true);
			} else {
				submitContent();
			}
		} else if (v.getId() == R.id.llImgChooseTip) {
			this.hideKeyboard();
			this.showImageChooser();
		} else if (v.getId() == R.id.btnOperaPanel) {
			// While recording, a closed panel just reopens, because the voice fragment is already
			// in it; an open panel asks whether to discard the recording.
			if (isRecording) {
				if (panelState == PANEL_STATE_CLOSED) {
					openOperaPanel();
				} else if (panelState == PANEL_STATE_OPEN) {
					confirmDiscardVoice();
				}
			} else {
				if (panelState == PANEL_STATE_CLOSED) {
					// The menu fragment replaces whatever the footer held, the panel opens, and a
					// background thread is started from startBackgroundTask.
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_footer_panel, panelFragment)
							.commitAllowingStateLoss();
					openOperaPanel();
					startBackgroundTask();
				} else if (panelState == PANEL_STATE_OPEN) {
					// Closing the panel also runs the keyboard-hidden handling and hides the
					// recent-picture prompt.
					closeOperaPanel();
					onKeyboardHiden();
					newPictureView.setVisibility(View.GONE);
				}
			}
		} else if (v == newPictureView) {
			// Checks the cap before offering the recent picture: with 9 of 9 images a toast is
			// shown instead.
			if (imageCount >= maxImageCount) {
				ToastUtils.showText(this, "最多选择" + maxImageCount + "张图片");
			} else {
				addCapturedImage();
			}
		} else if (v == hideKeyboardButton) {
			hideKeyboard();
		}
	}

	/**
	 * The isUploading guard stops a second tap from starting another task. The keyboard is hidden
	 * before the task starts.
	 */
	final void submitContent() {
		if (isUploading) {
			return;
		}
		hideKeyboard();
		if (this.isNewTopic) {
			this.submitNewTopic();
		} else {
			this.submitTopicEdit();
		}
		if (newPictureView.getVisibility() == View.VISIBLE) {
			newPictureView.setVisibility(View.GONE);
		}
	}

	/**
	 * The message depends on whether the last upload attempt failed; confirming runs
	 * DismissProgressClickListener, and cancel does nothing.
	 */
	public void confirmDiscardVoice() {
		ConfirmDialog dialog = new ConfirmDialog(this);
		if (voiceUploadFailed) {
			dialog.setMessage("录音未上传，是否放弃上传？");
		} else {
			dialog.setMessage("录音未完成，是否放弃录音？");
		}
		dialog.setNegativeButton(io.vov.vitamio.R.string.cancel, (DialogInterface.OnClickListener) null).setPositiveButton(R.string.ok, new DismissProgressClickListener(this));
		dialog.show();
	}

	/**
	 * Confirming runs ExitConfirmListener with the hasInput flag; cancel leaves the recording
	 * running.
	 */
	public void confirmPublishVoice(boolean hasInput) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("录音未完成，确定要发表吗？");
		dialog.setNegativeButton(io.vov.vitamio.R.string.cancel, (DialogInterface.OnClickListener) null).setPositiveButton(R.string.ok, new ExitConfirmListener(this, hasInput));
		dialog.show();
	}

	/**
	 * Adds the recent picture unless an image with the same path is already selected. Its time is
	 * stored either way, and the prompt is hidden even when there was no picture.
	 */
	private void addCapturedImage() {
		if (latestPicture != null) {
			if (!isImageAlreadyAdded(latestPicture)) {
				selectedImages.add(latestPicture);
				imageCount++;
				imageGridView.notifyDataSetChanged();
				updateSendButtonState();
			}
			saveLastPictureTime();
		}
		newPictureView.setVisibility(View.GONE);
	}

	/**
	 * Stores the picture's token time in the "recent_picture" preferences; commit writes
	 * synchronously. latestPicture must be non-null here.
	 */
	final void saveLastPictureTime() {
		SharedPreferences prefs = context.getSharedPreferences("recent_picture",
				MODE_PRIVATE);
		prefs.edit().putLong("last_picture_time", latestPicture.getTokenTime())
				.commit();
	}

	/**
	 * The keyboard is hidden first so the panel takes its place, and the menu always starts on its
	 * first page.
	 */
	private void openOperaPanel() {
		hideKeyboard();
		panelFragment.setCurrentPage(0);
		footerPanel.setVisibility(View.VISIBLE);
		operaPanel.setVisibility(View.VISIBLE);
		operaButton.setImageResource(R.drawable.note_panel_close);
		panelState = PANEL_STATE_OPEN;
		this.hideKeyboardButton.setVisibility(View.GONE);
	}

	final void closeOperaPanel() {
		panelFragment.setCurrentPage(0);
		footerPanel.setVisibility(View.GONE);
		operaPanel.setVisibility(View.GONE);
		operaButton.setImageResource(R.drawable.note_panel_open);
		panelState = PANEL_STATE_CLOSED;
	}

	/**
	 * The current selection is passed in, and the result replaces the whole list in
	 * onActivityResult, so removals made in the album take effect.
	 */
	final void openAlbum() {
		Intent intent = new Intent();
		intent.setClass(this, AlbumActivity.class);
		intent.putExtra("selectedBmp", (Serializable) selectedImages);
		intent.putExtra("imgMaxSize", maxImageCount);
		startActivityForResult(intent, REQUEST_PICK_PICTURE);
	}

	/**
	 * Posts RefreshRunnable on the main handler after 210ms.
	 */
	final void scheduleDelayedAction() {
		handler.postDelayed(new RefreshRunnable(this), 210);
	}

	/** Hides the keyboard of the focused view, if any (a topic of pictures alone has none). */
	final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (this.getCurrentFocus() != null) {
			inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * The image chooser popup is built once and reused; later calls only show it over the root
	 * view.
	 */
	final void showImageChooser() {
		if (null == this.attachmentPopupHelper) {
			this.attachmentPopupHelper = new com.elnoren.mobile.group.widget.ImagePickerPopup(
					this);
			attachmentPopupHelper.setListener(new TopicInputActionListener(this));
		}
		attachmentPopupHelper.show(this.rootView);
	}

	/**
	 * Needs mounted external storage. The target folder is created if missing, and the file is
	 * named from the current time to the second, so two shots within one second share a file name.
	 * The camera writes to the URI given as "output".
	 */
	final void captureImage() {
		String sdcardState = Environment.getExternalStorageState();
		if (!sdcardState.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showTextRes(this, R.string.msg_no_sdcard);
		} else {
			File topicimgFile = new File(AppPaths.ROOT_PATH +"/topicimg/");
			if (!topicimgFile.exists()) {
				topicimgFile.mkdirs();
			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HHmmss");
			this.captureFileName = df.format(date) + ".jpg";
			this.captureFile = new File(topicimgFile, captureFileName);
			Uri uri = Uri.fromFile(captureFile);
			intent.putExtra("orientation", 0);
			intent.putExtra("output", uri);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		}
	}

	/**
	 * Asks before leaving only when hasUnsavedChanges is true; otherwise finishEditing runs
	 * directly, which may still save a draft.
	 */
	@Override
	public void onBackPressed() {
		if (hasUnsavedChanges()) {

			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.setMessage("亲，您真的要放弃此次编辑吗？");
			dialog.setNegativeButton("取消", new DismissDialogListener(this, dialog));
			dialog.setPositiveButton("确定", new BackConfirmListener(this, dialog));
			dialog.show();
		} else {
			finishEditing();
		}
	}

	/**
	 * Starts from "changed" and clears it only when the state matches its baseline. The baseline
	 * is empty fields with no draft, the draft contents when one exists, or the original body when
	 * editing.
	 */
	private boolean hasUnsavedChanges() {
		boolean hasChange = true;
		if (isNewTopic) {
			if (draftHistory == null) {
				if (StringUtils.isBlank(titleEdit.getText().toString().trim())
						&& StringUtils.isBlank(contentEdit.getText().toString()
								.trim()) && selectedImages.size() == 0
						&& this.attachments.size() == 0) {
					hasChange = false;
				}
			} else {
				String title = this.draftHistory.getTitle();
				String content = this.draftHistory.getContent();
				String selectedImg = this.draftHistory.getSelectImg();
				String attachmentStr = this.draftHistory.getAttachments();

				// With a draft, the trimmed text must equal the draft text. The images are then
				// checked by count and by path lists compared with containsAll, and any mismatch
				// returns true early.
				if (titleEdit.getText().toString().trim().equals(title)
						&& contentEdit.getText().toString().trim()
								.equals(content)) {
					if (!StringUtils.isBlank(selectedImg)) {
						String[] startImages = selectedImg.split(";");
						List<String> startList = new ArrayList<String>();
						if (startImages != null) {
							List<String> tempList = Arrays.asList(startImages);
							if (tempList != null) {
								startList.addAll(tempList);
							}
						}
						if (selectedImages.size() != startList.size()) {
							return hasChange;
						}
						List<String> endList = new ArrayList<String>();
						for (ImageItem item : selectedImages) {
							endList.add(item.getImagePath());
						}
						if (!endList.containsAll(startList)
								&& !startList.containsAll(endList)) {
							return hasChange;
						}
					} else {
						if (!selectedImages.isEmpty()) {
							return hasChange;
						}
					}

					// Draft attachments are rebuilt from JSON and compared by size and
					// containsAll. An empty draft string requires an empty current list.
					if (!StringUtils.isEmpty(attachmentStr)) {
						List<Attachment> start = JsonHelper
								.getGson()
								.fromJson(attachmentStr,
										new HistoryAttachmentListTypeToken(
												this).getType());
						if (start != null) {
							if (start.size() != this.attachments.size()
									|| (!start.containsAll(this.attachments) && !this.attachments
											.containsAll(start))) {
								return hasChange;
							}
						}
					} else {
						if (!this.attachments.isEmpty()) {
							return hasChange;
						}
					}
					hasChange = false;
				}

			}

		} else {
			// Edit mode compares against the body: equal text and no image or attachment change
			// means no unsaved change. A missing topic or body counts as unchanged.
			if (topic != null && topic.getTopicBody() != null) {
				TopicBody topicBody = topic.getTopicBody();
				String orgTitle = topicBody.getTitle();
				if (orgTitle == null) {
					orgTitle = "";
				}
				String orgContent = topicBody.getText_content();
				if (orgContent == null) {
					orgContent = "";
				}
				String newTitle = titleEdit.getText().toString().trim();
				String newContent = contentEdit.getText().toString().trim();
				if (newTitle.equals(orgTitle) && newContent.equals(orgContent)) {
					boolean imgChanged = false;
					if (selectedImages != null) {
						for (int i = 0; i < selectedImages.size(); i++) {
							if (selectedImages.get(i).isFromServer() == false) {
								imgChanged = true;
								break;
							}
						}
					}
					if (imgChanged == false) {
						if (topicBody.getImg_data() != null) {
							if (selectedImages.size() != topicBody
									.getImg_data().size()) {
								imgChanged = true;
							}
						}
					}
					
					if (imgChanged == false) {
						List<Attachment> orgAtt = topic.getTopicBody()
								.getAttachment();
						if (orgAtt != null) {
							if (!orgAtt.containsAll(attachments)
									|| !attachments.containsAll(orgAtt)) {
								imgChanged = true;
							}
						}
					}
					if (imgChanged == false) {
						hasChange = false;
					}
				}
			} else {
				hasChange = false;
			}
		}
		return hasChange;
	}

	/**
	 * During an upload this cancels both tasks and stays on the screen. Otherwise it saves a draft
	 * for a new topic when one existed before or anything is entered, then finishes.
	 */
	final void finishEditing() {
		if (isUploading) {
			cancelUploadTask(topicUpload);
			cancelUploadTask(topicEdit);
			this.loadingView.setVisibility(View.GONE);
			setUploading(false);
		} else {
			hideKeyboard();
			if (isNewTopic) {
				if (draftHistory != null || !isDraftEmpty()) {
					saveDraft();
				}
			}
			finish();
		}
	}

	/**
	 * Routes each request code to its handler. Image results set isImageChanged so the grid and
	 * send button refresh once at the end; attachment results refresh through addAttachments.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		boolean isImageChanged = false;
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				// The photo was written to captureFile, so its path becomes a local image.
				// processCapturedImage runs synchronously before the count grows.
				ImageItem item = new ImageItem();
				item.setImagePath(captureFile.getPath());
				this.selectedImages.add(item);
				processCapturedImage();
				imageCount++;
				isImageChanged = true;
			} else if (resultCode == Activity.RESULT_CANCELED) {
			}
		} else if (requestCode == REQUEST_PICK_PICTURE) {
			// The album returns the full selection, which replaces the list; an empty or missing
			// result clears all images.
			if (Activity.RESULT_OK == resultCode) {
				List<ImageItem> items = (List<ImageItem>) data
						.getSerializableExtra("selectedBmp");
				if (items != null && !items.isEmpty()) {
					this.selectedImages.clear();
					this.selectedImages.addAll(items);
				} else {
					this.selectedImages.clear();
				}
				imageCount = selectedImages.size();
				isImageChanged = true;
			} else if (Activity.RESULT_CANCELED == resultCode) {
			}
		} else if (requestCode == REQUEST_PICK_PICTURE_REPLACE) {
			if (Activity.RESULT_OK == resultCode) {
				List<ImageItem> items = (List<ImageItem>) data
						.getSerializableExtra("selectedBmp");
				if (items != null && !items.isEmpty()) {
					this.selectedImages.clear();
					this.selectedImages.addAll(items);
				} else {
					this.selectedImages.clear();
				}
				imageCount = selectedImages.size();
				isImageChanged = true;
			}
		} else if (requestCode == REQUEST_SELECT_NOTE) {
			// Selected notes and notebooks come back as separate lists, and each is converted and
			// merged on its own.
			if (Activity.RESULT_OK == resultCode) {
				ArrayList<Note> noteList = data
						.getParcelableArrayListExtra("listSelectedNote");
				ArrayList<NoteBook> noteBookList = data
						.getParcelableArrayListExtra("listSelectedNoteBook");
				List<Attachment> noteAttachments = new ArrayList<Attachment>();
				List<Attachment> noteBookAttachments = new ArrayList<Attachment>();
				if (noteList != null && !noteList.isEmpty()) {
					noteAttachments.addAll(notesToAttachments(noteList));
					addAttachments(noteAttachments);
				}
				if (noteBookList != null && !noteBookList.isEmpty()) {
					noteBookAttachments
							.addAll(notebooksToAttachments(noteBookList));
					addAttachments(noteBookAttachments);
				}
			}
		} else if (requestCode == REQUEST_SELECT_RESOURCE) {
			if (resultCode == Activity.RESULT_OK && data != null) {				
				Bundle bundle = data.getBundleExtra("data");
				if (bundle != null) {
					List<Resource> resourceList = bundle
							.getParcelableArrayList("selectedResource");
					if (resourceList != null && !resourceList.isEmpty()) {
						List<Attachment> attachmentList = resourcesToAttachments(resourceList);
						addAttachments(attachmentList);
					}
				}
			}
		} else if (requestCode == REQUEST_SELECT_ATTACHMENT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<Attachment> attachmentList = data
						.getParcelableArrayListExtra("attachmentList");
				if (attachmentList != null) {
					addAttachments(attachmentList);
				}
			}
		} else if (requestCode == REQUEST_CHAT_FORWARD) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Attachment attachment = data
						.getParcelableExtra("attachment");
				if (attachment != null) {
					List<Attachment> list = new ArrayList<Attachment>();
					list.add(attachment);
					addAttachments(list);
				}
			}
		} else if (requestCode == REQUEST_WECHAT_FORWARD) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<ConversationInfo> infoList = data
						.getParcelableArrayListExtra("selectedItems");
				if (infoList != null) {
					addAttachments(conversationsToAttachments(infoList));
				}
			}
		} else if (requestCode == REQUEST_CLOUD_SELECT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Bundle bundle = data.getBundleExtra("data");
				if (bundle != null) {
					ArrayList<ForwardCloudFile> cloudList = bundle
							.getParcelableArrayList("selectedCloudList");
					if (cloudList != null) {
						addAttachments(cloudFilesToAttachments(cloudList));
					}
				}
			}
		}else if (requestCode == NoteNavigator.REQUEST_SELECT_NOTEBOOK) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<NoteBook> noteBooks = data
						.getParcelableArrayListExtra("selectedNotebooks");
				if(noteBooks != null && !noteBooks.isEmpty()){
					NoteNavigator.openCreateNote(this, noteBooks.get(0));
					CreateTopicActivity.this.finish();
				}
				popupWindow.dismiss();
			}
		} else if (requestCode == REQUEST_CLOUD_FORWARD) {
			// The cloud page returns its selection as a string, which is parsed with the current
			// user into forward files before conversion.
			if (resultCode == Activity.RESULT_OK && data != null) {
				String value = data.getStringExtra("value");
				UserInfo userInfo = LoginManager.getInstance(this)
						.getCurrentUser();
				ArrayList<ForwardCloudFile> forwards = CloudDiskParser
						.parseForwardFiles(value, userInfo);
				if (forwards != null) {
					addAttachments(cloudFilesToAttachments(forwards));
				}
			}
		} else if (requestCode == REQUEST_ADD_REMIND) {
			// The returned reminder is copied into an AttRemind and wrapped in a type 27
			// attachment. handleUploadResult later finds it by that type.
			if (resultCode == Activity.RESULT_OK && data != null) {
				RemindBean reminder = (RemindBean) data
						.getSerializableExtra("reminder");
				if (reminder != null) {
					AttRemind att = new AttRemind();
					att.setHappenTime(reminder.happenTime);
					att.setRemindContent(reminder.remindContent);
					att.setCreatTime(reminder.getCreatTime());
					att.setRemindId(reminder.getId());
					att.setRemindTime(reminder.getRemindTime());
					att.setRemindBean(reminder);
					Attachment attachment = new Attachment();
					attachment.setAttachmentType(27);
					attachment.setAtt_remind(att);
					addAttachment(attachment);
					refreshAttachmentViews();
				}
			}
		} else if (requestCode == REQUEST_ATTACHMENT_EDIT) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Attachment attach = data
						.getParcelableExtra("attachment");
				addAttachment(attach);
				refreshAttachmentViews();
			}
		}

		// Only image changes need this; attachment changes already refreshed their rows.
		if (isImageChanged) {
			imageGridView.notifyDataSetChanged();
			updateSendButtonState();
		}
	}

	/**
	 * The attachment goes through AttachmentPanel with a callback. Its list is then merged into
	 * attachments, and the panel is cleared so the next call does not merge it again.
	 */
	private void addAttachment(Attachment attachment) {
		attachmentHelper.setAttachment(attachment, new AttachmentAddCallback(this));
		if (attachment != null) {
			addAttachments((List) attachmentHelper.getAttachmentList());
			attachmentHelper.clear();
		}
	}

	/**
	 * Stores the target group as JSON under "dynamic_new_group" only when its id differs from the
	 * current group's.
	 */
	final void broadcastGroupChange(Group target) {
		boolean same = StringUtils.isEqual(target.getId(), group.getId());
		if (!same) {
			PrefUtil.putString(this, "dynamic_new_group",
					JsonHelper.getGson().toJson(target));
		}
	}

	/**
	 * Each cloud file is converted together with the current user.
	 */
	private List<Attachment> cloudFilesToAttachments(
			ArrayList<ForwardCloudFile> cloudList) {
		List<Attachment> list = new ArrayList<Attachment>();
		for (ForwardCloudFile file : cloudList) {
			Attachment att = ForwardHelper.fromCloudFile(file, LoginManager
					.getInstance(this).getCurrentUser());
			list.add(att);
		}
		return list;
	}

	private List<Attachment> conversationsToAttachments(
			ArrayList<ConversationInfo> infoList) {
		List<Attachment> list = new ArrayList<Attachment>();
		for (ConversationInfo info : infoList) {
			Attachment att = ForwardHelper.fromConversation(info);
			list.add(att);
		}
		return list;
	}

	/**
	 * Converts groups chosen in the group list forward into attachments; used by code outside this
	 * class.
	 */
	final List<Attachment> groupsToAttachments(ArrayList<Group> infoList) {
		List<Attachment> list = new ArrayList<Attachment>();
		for (Group g : infoList) {
			Attachment att = ForwardHelper.fromGroup(g);
			list.add(att);
		}
		return list;
	}

	/**
	 * Rebuilds every attachment row from scratch. Each row's listener keeps its own attachment, so
	 * removal targets the right item.
	 */
	private void refreshAttachmentViews() {
		attachmentLayout.removeAllViews();
		for (int i = 0; i < attachments.size(); ++i) {
			final Attachment attachment = attachments.get(i);

			final AttachmentItemView itemView = new AttachmentItemView(this);
			attachmentLayout.addView(itemView);
			itemView.bindWithOptions(attachment, false, true);
			itemView.setOnOptionListener(new AttachmentOptionListener(this, attachment,
					itemView));
		}
	}

	private List<Attachment> notesToAttachments(List<Note> noteList) {
		List<Attachment> attachmentList = new ArrayList<Attachment>();
		UserInfo userInfo = LoginManager.getInstance(this).getCurrentUser();
		for (Note note : noteList) {
			Attachment item = ForwardHelper.fromNote(this, note, userInfo);
			attachmentList.add(item);
		}
		return attachmentList;
	}

	private List<Attachment> notebooksToAttachments(List<NoteBook> noteBookList) {
		List<Attachment> attachmentList = new ArrayList<Attachment>();
		for (NoteBook item : noteBookList) {
			Attachment attachment = ForwardHelper.fromNoteBook(item);
			attachmentList.add(attachment);
		}
		return attachmentList;
	}

	private List<Attachment> resourcesToAttachments(List<Resource> resourceList) {
		List<Attachment> attachmentList = new ArrayList<Attachment>();
		UserInfo userInfo = LoginManager.getInstance(this).getCurrentUser();
		for (Resource item : resourceList) {
			Attachment attachment = ForwardHelper.fromResource(item,
					userInfo);
			attachmentList.add(attachment);
		}
		return attachmentList;
	}

	/**
	 * Drops from attList (in place, through its iterator) each item that compareTo matches with an
	 * existing attachment, then appends the rest. Items in attList are only checked against the
	 * current list, so two equal new items are both added. The caller's list must support removal.
	 */
	public void addAttachments(List<Attachment> attList) {
		Attachment existingItem;
		for (Iterator<Attachment> iterator = attList.iterator(); iterator
				.hasNext();) {
			Attachment attachment = iterator.next();
			for (int index = 0, n = attachments.size(); index < n; ++index) {
				existingItem = attachments.get(index);
				if (existingItem.compareTo(attachment)) {
					iterator.remove();
					break;
				}
			}
		}
		this.attachments.addAll(attList);
		this.refreshAttachmentViews();
		updateSendButtonState();
	}

	/**
	 * Runs the runnable on the calling thread, so its work is done before onActivityResult counts
	 * the new image.
	 */
	private void processCapturedImage() {
		Runnable r = new CapturedImageRunnable(this);
		r.run();
	}

	/**
	 * Skips tasks that were never created or are already cancelled. An upload task has its
	 * callback cleared before cancel(true).
	 */
	private void cancelUploadTask(MyAsyncTask task) {
		if (task != null && task.isCancelled() == false) {
			if (task instanceof TopicUploadTask) {
				((TopicUploadTask) task).setTaskCallback((TaskCallback) null);
			}
			task.cancel(true);
		}
	}

	/**
	 * Resets the static count and the shared list, and unregisters from the group selector so it
	 * stops calling back into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCount = 0;
		if (this.selectedImages != null) {
			this.selectedImages.clear();
		}
		GroupSelector.getInstance().clearCallback();
	}

	/**
	 * True when the trimmed title and content are empty and there are no images or attachments.
	 */
	final boolean isDraftEmpty() {
		String title = titleEdit.getText().toString().trim();
		String content = contentEdit.getText().toString().trim();

		return (StringUtils.isEmpty(content)) && (StringUtils.isEmpty(content))
				&& (StringUtils.isEmpty(title)) && (StringUtils.isEmpty(title))
				&& selectedImages.isEmpty() && attachments.isEmpty();
	}

	final void saveDraft() {
		TopicHistory history = buildDraftHistory();
		this.historyDao.saveHistory(history);
	}

	/**
	 * Joins the first imageCount image paths with ";" and no trailing separator, so three images
	 * give "a;b;c". imageCount must not exceed the list size. The draft is keyed by user id, group
	 * id and BBS id.
	 */
	private TopicHistory buildDraftHistory() {
		String title = this.titleEdit.getText().toString().trim();
		String content = this.contentEdit.getText().toString().trim();
		String serverImages = "";
		for (int i = 0; i < imageCount; ++i) {
			ImageItem image = selectedImages.get(i);
			if (i == imageCount - 1) {
				serverImages += image.getImagePath();
			} else {
				serverImages += image.getImagePath() + ";";
			}
		}
		String attachmentStr = JsonHelper.getGson()
				.toJson(attachments);

		TopicHistory history = new TopicHistory();
		history.setUid(currentUser.getId());
		history.setSelectImg(serverImages);
		history.setTitle(title);
		history.setContent(content);
		history.setGroupId(group.getId());
		history.setGroupBBSId(group.getBbsid());
		history.setAttachments(attachmentStr);
		return history;
	}

	/**
	 * Deletes the draft for this user and group only if one exists.
	 */
	final void clearDraft() {
		boolean hasDraft = historyDao
				.hasHistory(currentUser.getId(), group
						.getId(), group.getBbsid());
		if (hasDraft) {
			historyDao.deleteHistory(currentUser.getId(), group
					.getId(), group.getBbsid());
		}
	}

	private void openRedPacketPage() {
		// The red-packet page reuses REQUEST_CHAT_FORWARD, so its result is read as a single
		// "attachment" extra.
		Intent intent = new Intent(this, CreateRedPacketFragment.class);

		RedPaperParam rpParam = new RedPaperParam();
		rpParam.setStype("3");
		intent.putExtra("attachs", rpParam);
		intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_GROUP);
		intent.putExtra("memberCount", group.getMem_count());
		startFragmentForResult(intent, REQUEST_CHAT_FORWARD);
	}

	private void openLivePage() {
		WebViewerParams param = new WebViewerParams();
		String url = UrlBuilder.noteLiveUrl(this, 1);
		param.setUrl(url);
		param.setUseClientTool(1);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", param);
		startActivityForResult(intent, REQUEST_SELECT_ATTACHMENT);
	}

	private void openSignInPage() {
		WebViewerParams param = new WebViewerParams();
		String url = "";
		// Without a BBS id the URL stays empty.
		if (group != null && !StringUtils.isEmpty(group.getBbsid())) {
			url = UrlBuilder.produceSignViewWithIdUrl(this,
					6, group.getBbsid());
		}
		param.setUrl(url);
		param.setUseClientTool(1);
		String postData = buildPostData();
		param.setPostData(postData);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", param);
		startActivityForResult(intent, REQUEST_SELECT_ATTACHMENT);
	}

	private void openVotePage() {
		WebViewerParams param = new WebViewerParams();
		String url = UrlBuilder.productAnswerViewUrl(this, 2);
		param.setUrl(url);
		param.setUseClientTool(1);
		String postData = buildPostData();
		param.setPostData(postData);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", param);
		startActivityForResult(intent, REQUEST_VOTE_PAGE);
	}

	private void openQaPage() {
		WebViewerParams param = new WebViewerParams();
		String url = UrlBuilder.produceViewUrl(this, 2);
		param.setUrl(url);
		param.setUseClientTool(1);
		String postData = buildPostData();
		param.setPostData(postData);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", param);
		startActivityForResult(intent, REQUEST_VOTE_PAGE);
	}

	private void openFanyaPage() {
		WebViewerParams param = new WebViewerParams();
		String url = UrlBuilder.preAddQuestionUrl(this, 6);
		param.setUrl(url);
		param.setPostData(buildPostData());
		param.setUseClientTool(2);
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", param);
		startActivityForResult(intent, REQUEST_SELECT_ATTACHMENT);
	}

	/**
	 * Produces the form body "data={\"general\":0}" and falls back to an empty string if JSON
	 * building throws.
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

	/**
	 * Opens the note list in choice mode; the picks come back under REQUEST_SELECT_NOTE.
	 */
	private void openNoteSelection() {
		Intent intent = new Intent(this, NoteListFragment.class);
		intent.putExtra("choiceModel", true);
		startFragmentForResult(intent, REQUEST_SELECT_NOTE);
	}

	/**
	 * Edit mode lets the cloud disk return a selection, read from its "data" bundle under
	 * REQUEST_CLOUD_SELECT.
	 */
	final void openCloudDisk() {
		Intent intent = new Intent(this, CloudDisk1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("editMode", true);
		intent.putExtra("args", bundle);
		startActivityForResult(intent, REQUEST_CLOUD_SELECT);
	}

	/**
	 * The bottom home fragment is hidden while typing, and the hide-keyboard button and bottom bar
	 * are shown. The rest of the layout change runs 30ms later.
	 */
	@Override
	protected void onKeyboardShow() {
		mainBottomView.setVisibility(View.GONE);
		hideKeyboardButton.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);

		handler.postDelayed(new KeyboardShowRunnable(this), 30);
	}

	@Override
	protected void onKeyboardHiden() {
		handler.postDelayed(new KeyboardHideRunnable(this), 30);
	}

	/**
	 * The intent can be null, in which case nothing opens.
	 */
	private void openLocalResources() {
		Intent intent = ResourceSelectorFragment
				.createIntent(this,
						ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT
								.ordinal());
		if (intent != null) {
			startActivityForResult(intent, REQUEST_SELECT_RESOURCE);
		}
	}

	protected void openRemindPage() {
		Intent intent = new Intent(this, AddRemindActivity.class);
		intent.putExtra("fromFlag", 1);
		startActivityForResult(intent, REQUEST_ADD_REMIND);
	}

	protected void startVoiceRecord() {
		showVoiceFragment();
	}

	/**
	 * Adds a new recorder fragment to the footer panel under the voice tag, then opens the panel.
	 */
	private void showVoiceFragment() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				VOICE_FRAGMENT_TAG);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment);
		}
		VoiceRecordFragment voiceFragment = new VoiceRecordFragment();
		voiceFragment.setCallback(this);
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_footer_panel, voiceFragment, VOICE_FRAGMENT_TAG)
				.commitAllowingStateLoss();

		openOperaPanel();
	}

	private void openYunPanPicker() {
		CloudDiskPicker picker = new CloudDiskPicker(this, titleView);
		picker.show();
		picker.setListener(new NoticeReplyAdapter(this));
	}

	final void openCloudForward() {
		WebViewerParams params = new WebViewerParams();
		String url = UrlBuilder.cloudForwardUrl();
		params.setUrl(url);
		params.setShowCloseBtnOnForwardPage(0);
		params.setUseClientTool(1);
		Intent intent = new Intent(this, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_CLOUD_FORWARD);
	}

	/**
	 * Sends a copy of the current attachments to the conversation picker.
	 */
	private void openWechatForward() {
		Intent intent = new Intent(this,
				SelectConversationFragment.class);
		Bundle bundle = new Bundle();
		ArrayList<Attachment> list = new ArrayList<Attachment>();
		list.addAll(attachments);
		bundle.putParcelableArrayList("attachmentList", list);
		intent.putExtras(bundle);
		startFragmentForResult(intent, REQUEST_WECHAT_FORWARD);
	}

	/**
	 * Registers the multi-select callback on the shared selector before opening it.
	 */
	private void openGroupListForward() {
		GroupSelector.getInstance().setCallback(groupListListener);
		GroupSelector.openMultiSelect(this);

	}

	private GroupSelector.SelectionCallback groupListListener = new GroupListCallback(
			this);

	/**
	 * Destroys any earlier loader so initLoader starts a fresh fetch. The width is the screen
	 * width minus 24dp: a 1080px screen at density 3 gives 1008. topicId must be a decimal integer
	 * for parseInt.
	 */
	private void loadTopicBodyById(String topicId) {
		loaderManager.destroyLoader(LOADER_TOPIC_BODY);

		int w = DensityUtils.getScreenWidth(this)
				- DensityUtils.dpToPx(this, 24);
		this.contentWidth = w;
		String topicUrl = UrlBuilder.topicUrl(Integer
				.parseInt(topicId), this.currentUser.getId(), w);
		Bundle args = new Bundle();
		args.putString("url", topicUrl);
		reloadView.setVisibility(View.GONE);
		reloadView.setOnClickListener(null);
		topicLoadingView.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_TOPIC_BODY, args,
				new TopicBodyLoaderCallbacks(topicId));
	}

	/**
	 * Tracks the trimmed length before each change, so afterTextChanged can tell when a field
	 * crosses between empty and non-empty.
	 */
	private class TitleTextWatcher implements TextWatcher {

		int lastLength = 0;

		private int editWhere;

		public TitleTextWatcher(int mode) {
			this.editWhere = mode;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			lastLength = s.toString().trim().length();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int newLength = s.toString().trim().length();

			// Only the crossing matters to the send button: "" to "a" refreshes it, while "a" to
			// "ab" does not.
			if (lastLength == 0 && newLength > 0 || lastLength > 0
					&& newLength == 0) {
				updateSendButtonState();
			}
		}

		/**
		 * Counts characters 1 to 126 as half and all others as whole, then rounds. "ab" plus one
		 * CJK character gives 2, and "abc" plus one gives 2.5, which rounds to 3.
		 */
		private int countWeightedLength(CharSequence s) {
			double len = 0;
			for (int i = 0; i < s.length(); ++i) {
				char ch = s.charAt(i);
				if (ch > 0 && ch < 0x7F) {
					len += 0.5;
				} else {
					len++;
				}
			}
			return (int) Math.round(len);
		}
	}

	/**
	 * Copies the fetched body's fields onto the Topic and keeps the body itself, which
	 * fillFromTopic and the edit checks read later.
	 */
	private void copyBodyToTopic(TopicBody body, Topic topic) {
		topic.setTopicBody(body);
		topic.setChoice(body.getChoice());
		topic.setContent(body.getText_content());
		topic.setContent_imgs(body.getImg_data());
		topic.setCreaterId(body.getCreaterId());
		topic.setCreaterName(body.getCreaterName());
		topic.setCreate_time(body.getCreate_time());
		topic.setId(body.getId());
		topic.setIsPraise(body.getIsPraise());
		topic.setPhoto(body.getPhoto());
		topic.setPraise_count(body.getPraise_count());
		topic.setReply_count(body.getReply_count());
		topic.setTitle(body.getTitle());
		topic.setTop(body.getTop());
		topic.setCreaterFacility(body.getCreaterFacility());
		topic.setIsRepost(body.getIsRepost());
		topic.setType(body.getType());
		topic.setAttachment(body.getAttachment());
		topic.setReadPersonCount(body.getReadPersonCount());
		topic.setShareUrl(body.getShareUrl());
	}

	private void dispatchLoaderResult(int loaderId, Result result) {
		switch (loaderId) {
			case LOADER_RESULT_DATA:
				handleMessageResult(result);
				break;
		}
	}

	/**
	 * An empty raw payload shows the result's message. Otherwise the "message" array is parsed as
	 * attachments and merged.
	 */
	private void handleMessageResult(Result result) {
		if (result != null) {
			String data = result.getRawData();
			if (StringUtils.isEmpty(data)) {
				ToastUtils.showText(this, result.getMessage());
			} else {
				try {
					JSONObject json = new JSONObject(data);
					Gson gson = JsonHelper.getGson();
					Type type = new MessageAttachmentListTypeToken(this).getType();
					List<Attachment> attachments = gson.fromJson(
							json.optJSONArray("message").toString(), type);

					addAttachments((ArrayList<Attachment>) attachments);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startBackgroundTask() {
		Thread thread = new RecentPictureThread(this);
		thread.start();
	}

	/**
	 * Grid adapter over selectedImages; it reads the outer list directly, so notifyDataSetChanged
	 * on the grid is enough after changes.
	 */
	public class ImageGridAdapter implements TopicGridView.GridAdapter {

		LayoutInflater inflater;
		private ImageLoader2 imageLoader;
		private DisplayOptions displayOptions;

		public ImageGridAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader2.getInstance();
			initImageLoader();
		}

		/**
		 * RGB_565 halves decoding memory. Images are drawn with rounded corners and are not cached
		 * in memory or on disk.
		 */
		private void initImageLoader() {
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inPreferredConfig = Bitmap.Config.RGB_565;
			displayOptions = new DisplayOptions.DisplayOptionsBuilder()
					.showImageOnLoading(0)
					.displayer(new RoundedBitmapDisplayer(30))
					.cacheInMemory(false)
					.cacheOnDisc(false).decodingOptions(bfo).build();
		}

		@Override
		public int getCount() {
			// The grid never shows more than maxImageCount cells, even if the list grows past it.
			int size = selectedImages.size();
			return size >= maxImageCount ? maxImageCount : size;
		}

		@Override
		public View getView(View v, int index) {
			ImageGridViewHolder holder;
			if (v != null) {
				holder = (ImageGridViewHolder) v.getTag();
			} else {
				holder = new ImageGridViewHolder();
				v = inflater.inflate(
						R.layout.item_topicimg_grid, null);
				holder.imageView = (ImageView) v
						.findViewById(R.id.item_grid_image);
				v.setTag(holder);
			}
			ImageItem item = selectedImages.get(index);
			String uri = null;
			if (item.isFromServer()) {
				uri = ImageCache.getCachePath(item.getImagePath());
				if (!TextHelper.isNullOrEmpty(uri)) {
					File serverFile = new File(uri);
					if (!serverFile.exists()) {
						uri = item.getImagePath();
					} else {
						uri = "file://" + uri;
					}
				}

			} else {
				uri = item.getThumbnailPath();
				if (TextHelper.isNullOrEmpty(uri)) {
					uri = item.getImagePath();
				} else {
					File thumbFile = new File(uri);
					if (!thumbFile.exists()) {
						uri = item.getImagePath();
					}
				}
				uri = "file://" + uri;
			}
			imageLoader.displayImage(uri, holder.imageView, displayOptions);
			holder.imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
			return v;
		}

		public class ImageGridViewHolder {
			public ImageView imageView;
		}
	}

	/**
	 * Matches by image path only.
	 */
	private boolean isImageAlreadyAdded(ImageItem img) {
		boolean alreadyAdded = false;
		for (ImageItem item : selectedImages) {
			if (StringUtils.isEqual(img.getImagePath(), item.getImagePath())) {
				alreadyAdded = true;
				break;
			}
		}
		return alreadyAdded;
	}

	/**
	 * Clears the recording flag and closes the panel.
	 */
	@Override
	public void onVoicePanelClosed() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				VOICE_FRAGMENT_TAG);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment);
		}
		isRecording = false;
		closeOperaPanel();
	}

	@Override
	public void onVoiceDiscarded() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				VOICE_FRAGMENT_TAG);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment);
		}
		isRecording = false;
		voiceUploadFailed = false;
		uploadingText.setVisibility(View.GONE);
		closeOperaPanel();
	}

	@Override
	public void onVoiceNotUploaded() {
		voiceUploadFailed = true;
	}

	@Override
	public void onVoiceUploading() {
		uploadingText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onVoiceRecordStart() {
		isRecording = true;
		voiceUploadFailed = false;
	}

	@Override
	public void onVoiceUploaded(Attachment attachment) {
		if (attachment != null) {
			addAttachment(attachment);
			refreshAttachmentViews();
		}
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				VOICE_FRAGMENT_TAG);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction().remove(fragment);
		}
		isRecording = false;
		voiceUploadFailed = false;
		uploadingText.setVisibility(View.GONE);
		closeOperaPanel();
	}

	@Override
	public void onVoiceUploadFinished() {
		isRecording = false;
		uploadingText.setVisibility(View.GONE);
	}

	/**
	 * Destroys the loader before dispatching, so the same id starts a fresh load next time.
	 */
	public class LoaderResultCallback implements
			LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int loaderId, Bundle params) {
			return new DataLoader(CreateTopicActivity.this, params);
		}

		@Override
		public void onLoadFinished(Loader<Result> loader,
				Result result) {
			deliverResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}

		public void deliverResult(Loader<Result> loader, Result result) {
			loaderManager.destroyLoader(loader.getId());
			dispatchLoaderResult(loader.getId(), result);
		}
	}

	class AttachMenuListener implements ChatInputListener2 {

		/**
		 * Maps each menu string id to its picker or page; some ids have empty branches. Taking a
		 * photo is refused once the image cap is reached. Any choice hides the recent-picture
		 * prompt.
		 */
		@Override
		public void onPageSelected(int resId) {
			if (resId == R.string.attach_take_pic) {
				if (imageCount >= maxImageCount) {
					ToastUtils.showText(CreateTopicActivity.this, "最多选择"
							+ (maxImageCount) + "张图片");
					return;
				}
				captureImage();
			} else if (resId == R.string.attach_picture) {
				openAlbum();
			} else if (resId == R.string.attach_note) {
				openNoteSelection();
			} else if (resId == R.string.attach_vote) {

			} else if (resId == R.string.attach_my) {
				openLocalResources();
			} else if (resId == R.string.attach_qa) {
				openFanyaPage();
			} else if (resId == R.string.attach_topic) {

			} else if (resId == R.string.attach_live) {
				openLivePage();
			} else if (resId == R.string.attach_sign_in) {
				openSignInPage();
			} else if (resId == R.string.attach_preemptive_answer) {

			} else if (resId == R.string.attach_sel_person) {

			} else if (resId == R.string.attach_red_packet) {
				openRedPacketPage();
			} else if (resId == R.string.attach_grouplist) {
				openGroupListForward();
			} else if (resId == R.string.attach_wechat) {
				openWechatForward();
			} else if (resId == R.string.attach_yun_pan) {
				openYunPanPicker();
			} else if (resId == R.string.attach_remind) {
				openRemindPage();
			} else if (resId == R.string.attach_voice) {
				startVoiceRecord();
			}

			if (newPictureView.getVisibility() == View.VISIBLE) {
				newPictureView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onSmileSelected(SmileUtils.Expression expression) {
		}

		@Override
		public boolean onSendText(CharSequence content) {
			return false;
		}

		@Override
		public void onInputCleared() {
		}
	};

	/**
	 * Only reacts to clicks on the reload view, retrying the fetch for its topic id.
	 */
	class TopicReloadClickListener implements View.OnClickListener {

		public String topicId;

		public TopicReloadClickListener(String topicId) {
			this.topicId = topicId;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == com.elnoren.fanya.aphone.R.id.viewReload) {
				loadTopicBodyById(topicId);
			}
		}
	}

	class TopicBodyLoaderCallbacks implements
			LoaderManager.LoaderCallbacks<TData<TopicBody>> {

		String topicId;

		public TopicBodyLoaderCallbacks(String topicId) {
			this.topicId = topicId;
		}

		void reload() {
			loadTopicBodyById(topicId);
		}

		@Override
		public Loader<TData<TopicBody>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_TOPIC_BODY) {
				return new DepDataLoader<TopicBody>(context, args,
						TopicBody.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<TopicBody>> loader,
				TData<TopicBody> result) {
			handleTopicBody(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<TData<TopicBody>> loader) {
		}

		/**
		 * Destroys the loader so a retry starts fresh. A result code of 1 builds the topic and
		 * then fills the form and title, since the constructor-time steps were skipped in this
		 * mode. Any other result shows the reload view and a toast, with a default text when the
		 * server sent none.
		 */
		public void handleTopicBody(Loader<TData<TopicBody>> loader,
				TData<TopicBody> result) {
			loaderManager.destroyLoader(LOADER_TOPIC_BODY);
			topicLoadingView.setVisibility(View.GONE);
			if (result.getResult() == 1) {
				TopicBody body = result.getData();
				Topic tempTopic = new Topic();
				copyBodyToTopic(body, tempTopic);
				topic = tempTopic;
				CreateTopicActivity.this.setupImageAdapter();
				CreateTopicActivity.this.applyTitleForSource();
			} else {
				topicLoadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.VISIBLE);
				reloadView.setOnClickListener(new ReloadTopicListener(
						this));
				String msg = result.getErrorMsg();
				if (StringUtils.isEmpty(msg)) {
					msg = "话题正文加载失败了";
				}
				ToastUtils.showText(context, msg);
			}
		}
	}

}
