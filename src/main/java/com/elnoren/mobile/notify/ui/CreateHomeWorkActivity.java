/*
 * Builds the screen for composing a homework notice: a title, a body, up to nine images,
 * attachments picked from notes, resources and web pages, and receivers such as groups,
 * departments, people and classes. The receivers sit in the static selectedReceivers and the image
 * count in the static imageCount, so every instance of the activity shares them; onCreate clears
 * the receivers and onDestroy resets both. Each picker screen returns through onActivityResult,
 * which merges its result into the matching selection list and redraws the views. updateSendButton
 * turns sending on only when there is some content and at least one receiver. sendNotice packs
 * everything with buildNotice and hands it to TopicUploadTask. Leaving the screen saves a draft to
 * the "notice_info" preferences, and onCreate restores it in the restore launch modes when the
 * stored user matches the current one.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyDetail;
import com.elnoren.mobile.notify.TopicUploadTask;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.notify.widget.VerifyPwdPopupWindow;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.widget.WordWrapView;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.JsonRequestTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateHomeWorkActivity extends BaseActivity2 implements
		View.OnClickListener {
	/**
	 * Request codes for the picker screens; onActivityResult uses them to decide which selection
	 * list a returned result is merged into.
	 */
	public static final int REQUEST_SELECT_HOMEWORK = 65330;
	public static final int REQUEST_SELECT_RESOURCE = 65319;
	public static final int REQUEST_SELECT_NOTE = 65317;
	public static final int REQUEST_SELECT_VOTE = 65318;
	public static final int REQUEST_SELECT_QA = 65320;

	/**
	 * REQUEST_SELECT_RECEIVER and REQUEST_SELECT_CONTACT hold the same value, so a result carrying
	 * that code reaches onActivityResult under either name.
	 */
	public static final int REQUEST_SELECT_RECEIVER = 65299;
	public static final int REQUEST_SELECT_CONTACT = 65299;
	public static final int REQUEST_SELECT_CLAZZ = 65300;

	/**
	 * The camera, album and preview codes all feed the images list; each of them is followed by a
	 * grid refresh.
	 */
	private static final int REQUEST_TAKE_PHOTO = 65313;
	public static final int REQUEST_CODE_BASE = 65298;
	private static final int REQUEST_PICK_IMAGE = 65314;
	private static final int REQUEST_PREVIEW_IMAGE = 65315;

	/**
	 * Shared by all instances because it is static; onCreate clears it, an intent extra may
	 * replace it, and onDestroy clears it again.
	 */
	public static SelPersonInfo selectedReceivers = new SelPersonInfo();

	VerifyPwdPopupWindow progressDialog;

	public static final int FROM_COURSE = 1;

	private SharedPreferences prefs;

	private TextView cancelButton;

	private TextView sendButton;

	private View imageTipView;

	private View imageGridContainer;

	private UserInfo currentUser;

	/**
	 * True while an upload is running; while it is set, cancel and send clicks are ignored and the
	 * back key cancels the task instead of leaving.
	 */
	private boolean sending = false;

	private Animation slideIn;

	private Animation slideOut;

	private EditText titleEdit;

	private EditText contentEdit;

	private TextLengthWatcher titleWatcher;

	private TextLengthWatcher contentWatcher;

	private TopicUploadTask sendTask;

	public static final int TYPE_TITLE = 0;
	public static final int TYPE_CONTENT = 1;
	private String courseId;

	private int launchMode;

	private Bundle args;

	private int fromType;

	private WordWrapView receiverWrapView;
	private boolean canChangeReceiver = true;

	/**
	 * Number of images shown in the grid; ImageGridAdapter and saveDraft read this value instead
	 * of images.size(), so the two must be kept equal.
	 */
	public static int imageCount = 0;

	TopicGridView imageGridView;

	public LinearLayout attachmentContainer;

	PopupWindow addPopup;

	private View addPopupView;

	View loadingView;

	TextView loadingText;

	boolean popupShowing = false;

	/**
	 * Lets ImageGridAdapter clear the first cell's old bitmap once, the first time that cell's
	 * view is reused.
	 */
	private boolean firstThumbnailPending = true;

	PopupWindow choosePopup;

	private View choosePopupView;

	View chooseMenuBtns;

	View addMenuBtns;

	/**
	 * Target file for the camera capture; it is saved in the instance state because the activity
	 * may be recreated while the camera app is in front.
	 */
	File photoFile;

	private Button addReceiverButton;

	/**
	 * Overwritten from the title_maxLen resource only when the stored draft belongs to the current
	 * user.
	 */
	private int titleMaxLength = 32;

	private View rootView;

	Handler handler = new Handler();

	ArrayList<Note> selectedNotes = new ArrayList<Note>();
	ArrayList<NoteBook> selectedNoteBooks = new ArrayList<NoteBook>();
	ArrayList<Resource> selectedResources = new ArrayList<Resource>();
	ArrayList<Attachment> homeworkAttachments = new ArrayList<Attachment>();
	ArrayList<Attachment> voteAttachments = new ArrayList<Attachment>();
	ArrayList<Attachment> qaAttachments = new ArrayList<Attachment>();

	String noticeId;

	/**
	 * Static pool of two threads, shared by every instance, that runs the publish and
	 * notice-loading tasks.
	 */
	private static Executor executor = Executors.newFixedThreadPool(2);

	/**
	 * Cap on selectable images; it is passed to the album picker and also bounds the grid count.
	 */
	private int maxImageCount = 9;

	List<ImageItem> images;

	String photoFileName;

	public GridView addAttachmentGrid;

	boolean chooseShowing = false;

	long lastSelectTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Steps run in order: reset the shared receivers, take receivers from the intent, build
		// the views, restore any draft into those views, and only then evaluate the send button
		// and build the popups.
		super.onCreate(savedInstanceState);
		{
			// 先清空原先已选对象
			selectedReceivers.clear();
		}
		rootView = getLayoutInflater().inflate(
				R.layout.activity_create_home_work, null);
		setContentView(rootView);

		progressDialog = new VerifyPwdPopupWindow(this);
		prefs = getSharedPreferences("notice_info", Context.MODE_PRIVATE);
		Intent i = getIntent();
		SelPersonInfo selPersonInfo = (SelPersonInfo) i
				.getParcelableExtra("selPersonInfo");
		ArrayList<ContactPersonInfo> resultList = i
				.getParcelableArrayListExtra("selSubjectItems");

		canChangeReceiver = i.getBooleanExtra("canChangeReceiver", true);

		if (selPersonInfo != null) {
			// A passed-in SelPersonInfo replaces the shared object outright, so later additions go
			// into the caller's instance.
			selectedReceivers = selPersonInfo;
		}

		if (resultList != null && !resultList.isEmpty()) {
			selectedReceivers.addPersonList(resultList, 10);
		}

		launchMode = i.getIntExtra(CommonConstants.LAUNCH_MODE, 0);
		args = i.getBundleExtra("args");
		currentUser = LoginManager.getInstance(this).getCurrentUser();
		initViews();

		// Must run after initViews, because it writes restored text into the edit fields and reads
		// the image tip and grid views.
		loadDraft();

		updateSendButton();
		initAddPopup();
		initChoosePopup();

		if (args != null) {
			fromType = args.getInt("mFrom");
			// In course mode the class list from args is added after the draft restore, so
			// restored classes and the passed classes both end up in list_clazz.
			if (fromType == FROM_COURSE) {
				ArrayList<Clazz> clazzList = args
						.getParcelableArrayList("clazzList");
				courseId = args.getString("courseid");
				selectedReceivers.list_clazz.addAll(clazzList);
			}
		}

		// MODE_NO_IMAGE hides the whole image grid area; every other launch mode shows it.
		if (launchMode == CommonConstants.MODE_NO_IMAGE) {
			imageGridContainer.setVisibility(View.GONE);
		} else {
			imageGridContainer.setVisibility(View.VISIBLE);
		}

		if (!canChangeReceiver) {
			addReceiverButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the views, wires click, item-click and long-click listeners, attaches the two
	 * length watchers and loads the slide animations shared by both popups.
	 */
	private void initViews() {
		addReceiverButton = (Button) findViewById(R.id.btn_add);
		titleEdit = (EditText) findViewById(R.id.etTitle);
		contentEdit = (EditText) findViewById(io.vov.vitamio.R.id.etContent);
		cancelButton = (TextView) findViewById(R.id.tvCanncel);
		sendButton = (TextView) findViewById(R.id.tvSend);
		imageGridView = (TopicGridView) findViewById(R.id.imgGridView);

		imageTipView = findViewById(R.id.llImgChooseTip);
		imageGridContainer = findViewById(R.id.rlImgGridView);
		attachmentContainer = (LinearLayout) findViewById(R.id.ll_add_attachment);

		// The grid adapter reads the activity's images list and imageCount directly, so
		// imageGridView.refresh() must be called after either one changes.
		ImageGridAdapter mAdapter = new ImageGridAdapter(this);

		imageGridView.setAdpter(mAdapter);
		imageGridView.setOnItemClickListener(new TopicGridClickListener(this));
		imageGridView.setOnItemLongClickListener(new ImageLongClickListener(this));

		addReceiverButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		imageTipView.setOnClickListener(this);

		titleWatcher = new TextLengthWatcher(TYPE_TITLE);
		contentWatcher = new TextLengthWatcher(TYPE_CONTENT);
		titleEdit.addTextChangedListener(titleWatcher);
		contentEdit.addTextChangedListener(contentWatcher);

		loadingView = findViewById(R.id.loading_view);
		loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);

		slideIn = AnimationUtils.loadAnimation(this,
				io.vov.vitamio.R.anim.slide_in_bottom);
		slideOut = AnimationUtils.loadAnimation(this,
				io.vov.vitamio.R.anim.slide_out_bottom);

		receiverWrapView = (WordWrapView) findViewById(R.id.view_wordwrap);
		receiverWrapView.setPaddingHor(0);
		receiverWrapView.setPaddingVertical(0);
		receiverWrapView.setTextMargin(0);
	}

	/**
	 * Shows a small popup with a single delete button above the long-pressed image; the button's
	 * listener receives the position and the popup so it can remove the image and dismiss.
	 */
	void showDeletePopup(final View v, final int position) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pw_toolbar_1, null);
		final LinearLayout llItems = (LinearLayout) contentView
				.findViewById(R.id.llItems);

		final PopupWindow mPopupmenu = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupmenu.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(android.R.color.transparent)));
		mPopupmenu.setOutsideTouchable(true);

		Button btn = (Button) contentView.findViewById(R.id.btn);
		btn.setText("删除");
		btn.setOnClickListener(new DeleteImageClickListener(this, mPopupmenu,
				position));

		// The view is measured with UNSPECIFIED specs so its natural size is known before it is
		// placed.
		contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));

		int width = contentView.getMeasuredWidth();
		int height = contentView.getMeasuredHeight();
		int xOff = 0;
		// Centers the popup over a wider anchor; for example, a 200 px wide anchor and an 80 px
		// popup give xOff = 60.
		if (v.getWidth() > width) {
			xOff = (v.getWidth() - width) / 2;
		}
		// showAsDropDown places the popup below the anchor, so subtracting both heights lifts it
		// above; an anchor 100 px tall and a popup 40 px tall give yOff = -140.
		int yOff = -height - v.getHeight();
		mPopupmenu.showAsDropDown(v, xOff, yOff);
		PopupManager.getInstance().register(mPopupmenu);
	}

	/**
	 * Estimates the title's width as 32 px plus 17 px per trimmed character and compares that with
	 * the screen width; 20 characters give 372 px, which counts as too long on a 360 px screen.
	 */
	private boolean isTitleTooLong() {
		String content = titleEdit.getText().toString().trim();
		int length = content.length();
		int lineWidth = DensityUtils.getScreenWidth(this);
		int width = 32 + length * 17;
		if (width >= lineWidth) {
			return true;
		}
		return false;
	}

	/**
	 * Restores the draft only when the stored userId equals the current user's id; otherwise the
	 * draft is wiped. In the restore modes the stored text, image paths and four receiver lists
	 * are read back, and the draft is then cleared so it cannot be restored twice.
	 */
	private void loadDraft() {
		images = new ArrayList<ImageItem>();
		String userId = prefs.getString("userId", "");
		if (!userId.equals(currentUser.getId())) {
			clearDraft();
		} else {

			if (launchMode == CommonConstants.MODE_RESTORE_TOPIC
					|| launchMode == CommonConstants.MODE_RESTORE_HOMEWORK) {
				String title = prefs.getString("topicTitle", "");
				String content = prefs.getString("topicContent", "");
				String selectImg = prefs.getString("selectImg", "");

				// The TypeToken subclasses supply the generic list types that JsonHelper needs to
				// rebuild typed ArrayLists from JSON.
				Type type_group = new GroupListTypeToken(
						this).getType();
				Type type_dept = new DeptListTypeToken(this)
						.getType();
				Type type_contact = new ContactListTypeToken(this)
						.getType();
				Type type_clazz = new ClazzListTypeToken(
						this).getType();

				String receiver_group = prefs.getString("receiver_group", "");
				if (!TextUtils.isEmpty(receiver_group)) {
					ArrayList<Group> list = (ArrayList<Group>) JsonHelper.getInstance()
							.fromJson(receiver_group, type_group);
					if (list != null) {
						selectedReceivers.list_group.addAll(list);
					}
				}

				String receiver_dept = prefs.getString("receiver_dept", "");
				if (!TextUtils.isEmpty(receiver_dept)) {
					ArrayList<ContactsDepartmentInfo> list = (ArrayList<ContactsDepartmentInfo>) JsonHelper
							.getInstance().fromJson(receiver_dept, type_dept);
					if (list != null) {
						selectedReceivers.list_dept.addAll(list);
					}
				}

				String receiver_contact = prefs.getString("receiver_contact",
						"");
				if (!TextUtils.isEmpty(receiver_contact)) {
					ArrayList<ContactPersonInfo> list = (ArrayList<ContactPersonInfo>) JsonHelper
							.getInstance().fromJson(receiver_contact, type_contact);
					if (list != null) {
						selectedReceivers.addPersonList(list);
					}
				}

				String receiver_clazz = prefs.getString("receiver_clazz", "");
				if (!TextUtils.isEmpty(receiver_clazz)) {
					ArrayList<Clazz> list = (ArrayList<Clazz>) JsonHelper.getInstance()
							.fromJson(receiver_clazz, type_clazz);
					if (list != null) {
						selectedReceivers.list_clazz.addAll(list);
					}
				}

				// The stored values are already held in local variables, so clearing here does not
				// lose what is restored below.
				clearDraft();

				if (title.length() > 0) {
					titleEdit.setText(title);
					titleEdit.setSelection(title.length());
				}
				if (content.length() > 0) {
					contentEdit.setText(content);
					contentEdit.setSelection(content.length());
				}
				if (selectImg.length() > 0) {

					// Paths were joined with ";" by saveDraft; only files that still exist are
					// kept, and imageCount is set to that surviving count so it matches images.
					String[] imgs = selectImg.split(";");
					ImageItem imageItem;
					int count = 0;
					for (String img : imgs) {
						imageItem = new ImageItem();
						imageItem.setImagePath(img);
						File file = new File(img);
						if (file.exists()) {
							images.add(imageItem);
							count++;
						}
					}
					imageCount = count;
					imageGridView.refresh();
				} else {
					// The tip that opens the add menu is shown whenever no images are restored.
					imageTipView.setVisibility(View.VISIBLE);
				}
			} else {
				imageTipView.setVisibility(View.VISIBLE);
			}
			int length = getResources().getInteger(R.integer.title_maxLen);
			titleMaxLength = length;
		}
	}

	/**
	 * Builds the bottom popup whose grid lists the attachment sources from OperationAdapter; a tap
	 * goes to AddAttachmentItemClickListener, which is given the adapter so it can read the tapped
	 * label.
	 */
	public void initAddPopup() {
		// 弹出菜单
		addPopup = new PopupWindow(this);
		addPopupView = getLayoutInflater().inflate(
				R.layout.homework_popmenu, null);
		addMenuBtns = addPopupView.findViewById(R.id.rlmenu);
		addAttachmentGrid = (GridView) addPopupView
				.findViewById(R.id.gvAddAttachment);
		OperationAdapter operationAdapter = new OperationAdapter();
		addAttachmentGrid.setAdapter(operationAdapter);
		addAttachmentGrid
				.setOnItemClickListener(new AddAttachmentItemClickListener(
						this, operationAdapter));

		addPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		addPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// On Android, a PopupWindow closes on an outside touch only when it has a background, so
		// the empty BitmapDrawable is needed together with setOutsideTouchable.
		addPopup.setBackgroundDrawable(new BitmapDrawable());
		addPopup.setFocusable(true);
		addPopup.setOutsideTouchable(true);
		addPopup.setContentView(addPopupView);

		// 取消按钮
		ImageView cancelButton = (ImageView) addPopupView
				.findViewById(R.id.ivCancel);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * Builds the popup for choosing camera or album; its buttons, the menu area and the
	 * full-screen rlMain all route to onClick, where a tap on rlMain closes the menu.
	 */
	public void initChoosePopup() {
		choosePopup = new PopupWindow(this);
		choosePopupView = getLayoutInflater().inflate(
				R.layout.choosemenuview, null);
		chooseMenuBtns = choosePopupView.findViewById(R.id.menuBtns);

		choosePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		choosePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		choosePopup.setBackgroundDrawable(new BitmapDrawable());
		choosePopup.setFocusable(true);
		choosePopup.setOutsideTouchable(true);
		choosePopup.setContentView(choosePopupView);

		Button camera = (Button) choosePopupView
				.findViewById(R.id.choose_camera);
		Button pick = (Button) choosePopupView.findViewById(R.id.choose_pick);
		Button cannel = (Button) choosePopupView
				.findViewById(R.id.choose_canncel);

		camera.setOnClickListener(this);
		pick.setOnClickListener(this);
		cannel.setOnClickListener(this);

		chooseMenuBtns.setOnClickListener(this);
		choosePopupView.findViewById(R.id.rlMain).setOnClickListener(this);
	}

	/**
	 * Enables sending only when at least one of the title, body, images or any attachment list is
	 * non-empty and there is at least one receiver; in every other case the button is grayed out
	 * and made unclickable.
	 */
	final void updateSendButton() {
		boolean b = false;
		if (titleEdit.getText().toString().trim().length() <= 0
				&& contentEdit.getText().toString().trim().length() <= 0
				&& (images == null || images.isEmpty())
				&& homeworkAttachments.isEmpty() && selectedNotes.isEmpty()
				&& selectedNoteBooks.isEmpty() && selectedResources.isEmpty()
				&& qaAttachments.isEmpty() && voteAttachments.isEmpty()) {
			b = false;
		} else {
			b = true;
		}

		if (!b || selectedReceivers.getSize() <= 0) {
			sendButton
					.setTextColor(getResources().getColor(R.color.gray_999999));
			sendButton.setClickable(false);
			// A disabled send button also brings back the image tip, so the user can reach the add
			// menu.
			imageTipView.setVisibility(View.VISIBLE);
		} else {
			sendButton.setTextColor(getResources()
					.getColor(R.color.blue_0099ff));
			sendButton.setClickable(true);
		}

		if (imageCount > 0) {
		}

	}

	/**
	 * Does nothing but show a network toast when offline. Otherwise it packs the form with
	 * buildNotice and uploads it with TopicUploadTask; a null result from buildNotice means nobody
	 * is logged in and nothing is sent.
	 */
	final void sendNotice() {
		if (!HttpRequestUtils.isNetworkConnected(this)) {
			ToastUtils.showNetworkError(this);
			return;
		}

		NotifyDetail content = buildNotice();
		if (content != null) {
			sendTask = new TopicUploadTask();
			sendTask.setCallback(new SendNoticeCallback(this,
					content));
			// sendTask is kept so onBackPressed can cancel it while sending is true.
			sendTask.execute(new NotifyDetail[] { content });
		}
	}

	/**
	 * Runs HomeWorkPublishTask on the shared two-thread pool, so it does not wait behind tasks on
	 * AsyncTask's default serial executor.
	 */
	void startSendTask(final int category, NotifyDetail notice) {
		new HomeWorkPublishTask(this, category, notice)
				.executeOnExecutor(executor, new Void[] {});
	}

	/**
	 * Fetches the notice as NoticeInfo from the URL built with mode 1 and runs PublishNoticeTask2
	 * on the shared pool.
	 */
	void loadNotice(int noticeId) {
		String url = UrlBuilder.getNoticeUrl(this, noticeId, 1);
		new PublishNoticeTask2(this, this, url, NoticeInfo.class, null)
				.executeOnExecutor(executor, new String[] {});
	}

	/**
	 * Builds the form fields for publishing: course id, notice id, a title from buildTitle, class
	 * ids joined by commas (classes 5 and 9 give "5,9") and one JSON array of attachment ids.
	 */
	List<NameValuePair> buildParams(String noticeId, NotifyDetail notice) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("courseId", courseId));
		params.add(new BasicNameValuePair("noticeId", noticeId));
		params.add(new BasicNameValuePair("noticeTitle", buildTitle(notice)));

		StringBuilder sb = new StringBuilder();
		for (Clazz clazz : selectedReceivers.list_clazz) {
			sb.append(clazz.id).append(",");
		}
		// Drops the trailing comma; with no classes, the empty string is sent as is.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		params.add(new BasicNameValuePair("classIds", sb.toString()));

		try {
			JSONArray ja = new JSONArray();
			// Array entries are ordered homework, then vote, then qa, each as {"type": ..., "id":
			// ...}.
			for (Attachment att : homeworkAttachments) {
				JSONObject jo = new JSONObject();
				jo.put("type", "homework");
				jo.put("id", att.getId());
				ja.put(jo);
			}

			for (Attachment att : voteAttachments) {
				JSONObject jo = new JSONObject();
				jo.put("type", "vote");
				jo.put("id", att.getId());
				ja.put(jo);
			}

			for (Attachment att : qaAttachments) {
				JSONObject jo = new JSONObject();
				jo.put("type", "qa");
				jo.put("id", att.getId());
				ja.put(jo);
			}

			// If building the JSON throws, attachmentData is left out while the other parameters
			// are still returned.
			params.add(new BasicNameValuePair("attachmentData", ja.toString()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Same request as loadNotice, but run through JsonRequestTask.execute with PublishTask as its
	 * callback.
	 */
	private void loadNoticeAsync(final int noticeId) {
		String url = UrlBuilder.getNoticeUrl(this, noticeId, 1);
		JsonRequestTask<NoticeInfo> task = new JsonRequestTask<NoticeInfo>(
				this, url, NoticeInfo.class, new PublishTask(this));
		task.execute(new String[] {});
	}

	/**
	 * 将通知中的附件发送到所选班级的聊天
	 * 
	 * @param notice
	 */
	void sendAttachmentsToChat(NoticeInfo notice) {
		// Attachments are extracted from the published notice; with none, no chat message is sent.
		List<Attachment> attachments = AttachmentExtractor
				.fromNotice(this, notice, true);
		if (attachments == null || attachments.isEmpty()) {
			return;
		}
		for (Attachment att : attachments) {
			// Every attachment is tagged "homework" before it is sent to the chats.
			att.getAtt_notice().setTag("homework");
		}
		ConversationManager manager = new ConversationManager(this
				.getApplicationContext());
		// Only classes with a non-empty chatid join the target group list, so classes without a
		// chat are skipped quietly.
		for (Clazz clazz : selectedReceivers.list_clazz) {
			String chatId = clazz.chatid;
			if (!TextUtils.isEmpty(chatId)) {
				manager.addGroupId(chatId);
			}
		}
		manager.sendAttachments(attachments, new PublishHomeWorkTask(this));
	}

	void setSending(boolean b) {
		sending = b;
	}

	/**
	 * Turns the form into a NotifyDetail. Group ids, bbsids, person uids and class ids become
	 * comma-joined strings, departments and people become JSON arrays, and the collected
	 * attachments go into extra as JSON. It shows a toast and returns null when no user is logged
	 * in.
	 */
	private NotifyDetail buildNotice() {
		String groupIds = "";
		String bbsids = "";// 活动bbsid
		String publicId = "";
		String classIds = "";// 班级id

		JSONArray deptArray = new JSONArray();
		JSONArray personArray = new JSONArray();

		selectedReceivers.updateData(true);
		for (Group group : selectedReceivers.list_group) {
			// In course mode groups contribute their bbsid; otherwise they contribute their group
			// id, so only one of the two strings is filled.
			if (fromType == FROM_COURSE) {
				bbsids += group.getBbsid();
				bbsids += ",";
			} else {
				groupIds += group.getId();
				groupIds += ",";
			}
		}

		try {
			for (ContactsDepartmentInfo contactsDepartmentInfo : selectedReceivers.list_dept) {
				JSONObject o = new JSONObject();
				o.put("deptId", contactsDepartmentInfo.getId());
				o.put("deptName", contactsDepartmentInfo.getName());
				deptArray.put(o);
			}

			for (ContactPersonInfo contactPersonInfo : selectedReceivers
					.getPersonList(10)) {
				JSONObject o = new JSONObject();
				o.put("id", contactPersonInfo.getUid());
				o.put("name", contactPersonInfo.getName());
				personArray.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// updateData is called again before reading getList_person_all.
		selectedReceivers.updateData(true);
		for (ContactPersonInfo ci : selectedReceivers.getList_person_all()) {
			publicId += ci.getUid();
			publicId += ",";
		}

		for (Clazz clazz : selectedReceivers.list_clazz) {
			classIds += clazz.id;
			classIds += ",";
		}

		// Each joined string loses its trailing comma; "12,34," becomes "12,34", and an empty
		// string stays empty.
		if (groupIds.length() > 0) {
			groupIds = groupIds.substring(0, groupIds.length() - 1);
		}
		if(bbsids.length()>0){
			bbsids= bbsids.substring(0,bbsids.length()-1);
		}
		if(publicId.length()>0){
			publicId= publicId.substring(0,publicId.length()-1);
		}
		if (classIds.length() > 0) {
			classIds = classIds.substring(0, classIds.length() - 1);
		}

		if (currentUser != null) {
			String uid = currentUser.getId();
			// name is the trimmed title and label is the trimmed body; buildTitle later reads them
			// back through getContent and getIcon.
			String name = titleEdit.getText().toString().trim();
			String label = contentEdit.getText().toString().trim();

			NotifyDetail content = new NotifyDetail();
			content.setUrl(currentUser.getId());
			content.setTime(publicId);
			content.setId(groupIds);
			content.setUserId(bbsids);
			content.setTitle(classIds);
			content.setMembers(personArray);
			content.setContent(name);
			content.setIcon(label);
			content.setAttachments(deptArray);
			content.setCategory(noticeId);
			content.setAvatar("10");
			// With course id "123" the status becomes "homeworkCourseId123"; without a course id,
			// the status, creator and group name are left unset.
			if (!TextUtils.isEmpty(courseId)) {
				String homeworkTag = "homeworkCourseId" + courseId;
				content.setStatus(homeworkTag);
				content.setCreator("0");
				content.setGroupName("0");
			}
			{
				// Attachments are serialized in collectAttachmentItems order: notes, notebooks,
				// resources, homework, votes, then QA.
				ArrayList<AttachmentItem> attachmentItems = collectAttachmentItems();
				if (attachmentItems != null && !attachmentItems.isEmpty()) {
					ArrayList<Attachment> attachments = new ArrayList<Attachment>();
					for (AttachmentItem attachmentItem : attachmentItems) {
						attachments.add(attachmentItem.attachment);
					}
					content.setExtra(JsonHelper.getInstance().toJson(attachments));
				}
			}

			// The image array uses images.size(), not imageCount.
			int count = images.size();
			String[] imgs = new String[count];
			for (int i = 0; i < count; i++) {
				imgs[i] = images.get(i).getImagePath();
			}
			content.setImages(imgs);
			return content;
		} else {
			ToastUtils.showText(this, "未登录");
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Receivers may have changed while another screen was in front, so the receiver views and
		// the send button are rebuilt on every resume.
		refreshReceivers();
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

	@Override
	public void onClick(View v) {
		// The draft is saved here and again inside onBackPressed; while sending, the click is
		// ignored.
		if (v == cancelButton) {
			if (!sending) {
				saveDraft();
				onBackPressed();
			}
			return;
		}

		if (v == sendButton) {
			if (!sending) {
				hideKeyboard();
				sendNotice();
			}
			return;
		}

		// The camera is started first, and the choose popup is dismissed 210 ms later through the
		// handler.
		if (v.getId() == R.id.choose_camera) {
			openCamera();
			scheduleDismissChoose();
			return;
		}

		if (v.getId() == R.id.choose_pick) {
			Intent it = new Intent();
			it.setClass(this, AlbumActivity.class);
			// The current list is passed so the album screen opens with those images already
			// selected, capped at maxImageCount.
			it.putExtra("selectedBmp", (Serializable) images);
			it.putExtra("imgMaxSize", maxImageCount);
			startActivityForResult(it, REQUEST_PICK_IMAGE);
			scheduleDismissChoose();
			return;
		}

		if (v.getId() == R.id.choose_canncel
				|| v.getId() == R.id.rlMain) {
			toggleChoosePopup(false);
			return;
		}

		if (v.getId() == R.id.llImgChooseTip) {
			hideKeyboard();
			toggleAddPopup(true);
		} else if (v == addReceiverButton) {
			chooseReceiver();
		} else if (v.getId() == R.id.ivCancel) {
			hideKeyboard();
			toggleAddPopup(false);
		}
	}

	/**
	 * Passes the current note and notebook selection to the note picker; the result replaces both
	 * lists in onActivityResult.
	 */
	final void openNoteSelector() {
		Intent intent = new Intent(this, NoteListFragment.class);
		intent.putExtra("choiceModel", true);
		intent.putParcelableArrayListExtra("listSelectedNote", selectedNotes);
		intent.putParcelableArrayListExtra("listSelectedNoteBook",
				selectedNoteBooks);
		startFragmentForResult(intent, REQUEST_SELECT_NOTE);
	}

	/**
	 * Opens the course's homework list page; the chosen items come back under
	 * REQUEST_SELECT_HOMEWORK and are merged into homeworkAttachments.
	 */
	protected void openFanYaCourse() {
		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(2);
		params.setUrl(UrlBuilder.getHomeworkListUrl(courseId));
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_SELECT_HOMEWORK);
	}

	protected void openResourceSelector() {
		Intent intent = ResourceSelectorFragment.createIntent(this,
				ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
		// createIntent may return null, in which case nothing is opened.
		if (intent != null) {
			startActivityForResult(intent, REQUEST_SELECT_RESOURCE);
		}
	}

	/**
	 * Course mode opens the class picker with the current classes and people preselected; any
	 * other mode opens SelReceiverActivity with no preselection.
	 */
	private void chooseReceiver() {
		if (fromType == FROM_COURSE) {
			Intent intent = new Intent(CreateHomeWorkActivity.this,
					SelClazzReceiverActivity.class);
			intent.putExtra(CommonConstants.LAUNCH_MODE,
					CommonConstants.MODE_CLAZZ);
			intent.putExtra("selectedClazzItems",
					selectedReceivers.list_clazz);
			intent.putParcelableArrayListExtra("selectedItems",
					selectedReceivers.getPersonList(7));
			startActivityForResult(intent, REQUEST_SELECT_CLAZZ);
		} else {
			Intent intent = new Intent(CreateHomeWorkActivity.this,
					SelReceiverActivity.class);
			startActivityForResult(intent, REQUEST_SELECT_CONTACT);
		}
	}

	/**
	 * The 210 ms delay gives a tap time to be handled before HideMenuRunnable runs.
	 */
	void scheduleHideMenu() {
		handler.postDelayed(new HideMenuRunnable(this), 210);
	}

	private void scheduleDismissChoose() {
		handler.postDelayed(new DismissChooseRunnable(this), 210);
	}

	/**
	 * Showing places the popup at the bottom, registers it with PopupManager and slides its
	 * buttons in. Hiding only plays the slide-out, is skipped while popupShowing is true, and
	 * leaves the dismissal to HomeWorkAnimationListener.
	 */
	void toggleAddPopup(boolean show) {
		if (show && !addPopup.isShowing()) {
			addPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			PopupManager.getInstance().register(addPopup);
			addMenuBtns.startAnimation(slideIn);
		} else if (!show && addPopup.isShowing() && !popupShowing) {
			// slideOut is shared with the choose popup, so its listener is set again on every
			// hide.
			slideOut.setAnimationListener(new HomeWorkAnimationListener(
					this));
			addMenuBtns.startAnimation(slideOut);
		}
	}

	/**
	 * Works like toggleAddPopup for the camera or album menu, with chooseShowing guarding the
	 * hide.
	 */
	void toggleChoosePopup(boolean show) {
		if (show && !choosePopup.isShowing()) {
			choosePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			PopupManager.getInstance().register(choosePopup);
			chooseMenuBtns.startAnimation(slideIn);
		} else if (!show && choosePopup.isShowing() && !chooseShowing) {
			slideOut.setAnimationListener(new ChoosePopupAnimationListener(this));
			chooseMenuBtns.startAnimation(slideOut);
		}
	}

	/**
	 * Needs mounted external storage, otherwise it only shows a toast. It creates the topicimg
	 * folder, names the file after the current second, and asks the camera to write its output to
	 * photoFile.
	 */
	private void openCamera() {
		// 是否装有SDcard
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File path = new File(AppPaths.ROOT_PATH + "/topicimg/");
			if (!path.exists()) {
				path.mkdirs();
			}
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HHmmss");
			photoFileName = format.format(new Date()) + ".jpg";
			photoFile = new File(path, photoFileName);
			Uri selectedImgPath = Uri.fromFile(photoFile);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImgPath);
			startActivityForResult(intent, REQUEST_TAKE_PHOTO);
		} else {
			ToastUtils.showTextRes(this, R.string.msg_no_sdcard);
		}

	}

	/**
	 * While sending, back cancels the upload and keeps the screen open; otherwise it saves the
	 * draft and closes.
	 */
	@Override
	public void onBackPressed() {
		if (sending) {
			cancelTask(sendTask);
			loadingView.setVisibility(View.GONE);
			setSending(false);
		} else {
			saveDraft();
			finish();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// photoFile is taken from the saved state only if it was not already set.
		if (photoFile == null) {
			photoFile = (File) savedInstanceState.getSerializable("mTakePhoto");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mTakePhoto", photoFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isImageChanged = false;
		// A camera result adds photoFile to images and increments imageCount by one; album and
		// preview results replace images outright and set imageCount to the new size.
		if (requestCode == REQUEST_TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {

				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(photoFile.getPath());
				images.add(imageItem);
				updateSendButton();

				// MediaScanRunnable.run() is called directly, so the scan runs on the UI thread.
				refreshGallery();
				imageCount++;

				isImageChanged = true;
			}
		} else if (requestCode == REQUEST_PICK_IMAGE) {
			if (resultCode == RESULT_OK) {
				images = (List<ImageItem>) data
						.getSerializableExtra("selectedBmp");
				updateSendButton();
				imageCount = images.size();
				isImageChanged = true;
			}
		} else if (requestCode == REQUEST_PREVIEW_IMAGE) {
			if (resultCode == RESULT_OK) {
				images = (List<ImageItem>) data
						.getSerializableExtra("selectedBmp");
				updateSendButton();
				imageCount = images.size();
				isImageChanged = true;
			}
		} else if (requestCode == REQUEST_SELECT_CLAZZ) {
			if (data != null) {
				if (resultCode == RESULT_OK) {
					ArrayList<ContactPersonInfo> list = data
							.getParcelableArrayListExtra("selectedItems");
					ArrayList<Clazz> clazzList = data
							.getParcelableArrayListExtra("selectedClazzItems");
					if (clazzList != null) {
						selectedReceivers.list_clazz.clear();
						selectedReceivers.list_clazz.addAll(clazzList);
					}
					if (list != null) {
						selectedReceivers.setPersonList(list, 7);
					}
				}
			}
		} else if (requestCode == REQUEST_SELECT_NOTE) {
			if (data != null) {
				if (resultCode == RESULT_OK) {
					ArrayList<Note> listSelectedNote = data
							.getParcelableArrayListExtra("listSelectedNote");
					ArrayList<NoteBook> listSelectedNoteBook = data
							.getParcelableArrayListExtra("listSelectedNoteBook");
					if (listSelectedNote != null) {
						selectedNotes.clear();
						selectedNotes.addAll(listSelectedNote);
					}
					if (listSelectedNoteBook != null) {
						selectedNoteBooks.clear();
						selectedNoteBooks.addAll(listSelectedNoteBook);
					}
					refreshAttachmentViews();
				}
			}
		} else if (requestCode == REQUEST_SELECT_RESOURCE) {
			if (data != null) {
				Bundle bundle = data.getBundleExtra("data");
				if (bundle != null) {
					ArrayList<Resource> list = bundle
							.getParcelableArrayList("selectedResource");
					if (list != null) {
						mergeResources(list);
						refreshAttachmentViews();
					}
				}
			}

		} else if (requestCode == REQUEST_SELECT_HOMEWORK) {
			if (data != null) {
				ArrayList<Attachment> list = data
						.getParcelableArrayListExtra("attachmentList");
				if (list != null) {
					mergeHomeworks(list);
					refreshAttachmentViews();
				}
			}
		} else if (requestCode == REQUEST_SELECT_VOTE) {
			if (data != null) {
				ArrayList<Attachment> list = data
						.getParcelableArrayListExtra("attachmentList");
				if (list != null) {
					mergeVotes(list);
					refreshAttachmentViews();
				}
			}
		} else if (requestCode == REQUEST_SELECT_QA) {
			if (data != null) {
				ArrayList<Attachment> list = data
						.getParcelableArrayListExtra("attachmentList");
				if (list != null) {
					mergeQas(list);
					refreshAttachmentViews();
				}
			}
		}

		// The grid is redrawn only for the image requests; the other branches refresh their own
		// views.
		if (isImageChanged) {
			imageGridView.refresh();
			updateSendButton();
		}
	}

	/**
	 * Removes existing resources whose content matches an incoming one, then appends the incoming
	 * list. With [A, B] and incoming [B, C], the result is [A, B, C], so a re-picked item moves to
	 * the end. Walking backwards keeps the indexes valid while removing.
	 */
	private void mergeResources(ArrayList<Resource> list) {
		for (int i = selectedResources.size() - 1; i >= 0; i--) {
			Resource resource = selectedResources.get(i);
			for (Resource target : list) {
				if (resource.getContent().equals(target.getContent())) {
					selectedResources.remove(i);
					break;
				}
			}
		}
		selectedResources.addAll(list);
	}

	/**
	 * Same merge as mergeResources, matched by attachment id.
	 */
	private void mergeHomeworks(ArrayList<Attachment> list) {
		for (int i = homeworkAttachments.size() - 1; i >= 0; i--) {
			Attachment attachment = homeworkAttachments.get(i);
			for (Attachment target : list) {
				if (attachment.getId().equals(target.getId())) {
					homeworkAttachments.remove(i);
					break;
				}
			}
		}
		homeworkAttachments.addAll(list);
	}

	/**
	 * Same merge by id for the vote attachments.
	 */
	private void mergeVotes(ArrayList<Attachment> list) {
		for (int i = voteAttachments.size() - 1; i >= 0; i--) {
			Attachment attachment = voteAttachments.get(i);
			for (Attachment target : list) {
				if (attachment.getId().equals(target.getId())) {
					voteAttachments.remove(i);
					break;
				}
			}
		}
		voteAttachments.addAll(list);
	}

	/**
	 * Same merge by id for the QA attachments.
	 */
	private void mergeQas(ArrayList<Attachment> list) {
		for (int i = qaAttachments.size() - 1; i >= 0; i--) {
			Attachment attachment = qaAttachments.get(i);
			for (Attachment target : list) {
				if (attachment.getId().equals(target.getId())) {
					qaAttachments.remove(i);
					break;
				}
			}
		}
		qaAttachments.addAll(list);
	}

	/**
	 * Rebuilds every attachment row from the current selection lists, because the deleted and
	 * merged items are not tracked one view at a time.
	 */
	final void refreshAttachmentViews() {
		ArrayList<AttachmentItem> attachmentItems = collectAttachmentItems();
		attachmentContainer.removeAllViews();
		for (AttachmentItem attachmentItem : attachmentItems) {
			attachmentContainer.addView(createAttachmentView(attachmentItem));
		}
	}

	/**
	 * Pairs a displayed attachment with the selection it came from; each collector sets attachment
	 * and exactly one source field, which tells the delete listener which list to remove from.
	 */
	class AttachmentItem {
		public Attachment attachment;
		public Note note;
		public NoteBook noteBook;
		public Resource resource;
		public Attachment homeworkAttachment;
		public Attachment voteAttachment;
		public Attachment qaAttachment;
	}

	private ArrayList<AttachmentItem> collectAttachmentItems() {
		ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
		attachmentItems.addAll(collectNoteItems());
		attachmentItems.addAll(collectNoteBookItems());
		attachmentItems.addAll(collectResourceItems());
		attachmentItems.addAll(collectHomeworkItems());
		attachmentItems.addAll(collectVoteItems());
		attachmentItems.addAll(collectQaItems());
		return attachmentItems;
	}

	/**
	 * A note may yield several attachments, and each one becomes its own row pointing back to the
	 * same note; notes whose extraction returns null are skipped.
	 */
	private ArrayList<AttachmentItem> collectNoteItems() {
		ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
		for (Note note : selectedNotes) {
			List<Attachment> attachments = AttachmentExtractor
					.fromNote(CreateHomeWorkActivity.this, note, true);
			if (attachments == null) {
				continue;
			}
			for (Attachment attachment : attachments) {
				AttachmentItem item = new AttachmentItem();
				item.attachment = attachment;
				item.note = note;
				attachmentItems.add(item);
			}
		}
		return attachmentItems;
	}

	private ArrayList<AttachmentItem> collectNoteBookItems() {
		ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
		for (NoteBook noteBook : selectedNoteBooks) {
			List<Attachment> attachments = AttachmentExtractor.fromNoteBook(
					CreateHomeWorkActivity.this, noteBook);
			if (attachments == null) {
				continue;
			}
			for (Attachment attachment : attachments) {
				AttachmentItem item = new AttachmentItem();
				item.attachment = attachment;
				item.noteBook = noteBook;
				attachmentItems.add(item);
			}
		}
		return attachmentItems;
	}

	private ArrayList<AttachmentItem> collectResourceItems() {
		ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
		for (Resource resource : selectedResources) {
			List<Attachment> attachments = AttachmentExtractor.fromResource(
					CreateHomeWorkActivity.this, resource);
			if (attachments == null) {
				continue;
			}
			for (Attachment attachment : attachments) {
				AttachmentItem item = new AttachmentItem();
				item.attachment = attachment;
				item.resource = resource;
				attachmentItems.add(item);
			}
		}
		return attachmentItems;
	}

	private ArrayList<AttachmentItem> collectHomeworkItems() {
		ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
		for (Attachment attachment : homeworkAttachments) {
			AttachmentItem item = new AttachmentItem();
			item.attachment = attachment;
			item.homeworkAttachment = attachment;
			attachmentItems.add(item);
		}
		return attachmentItems;
	}

	private ArrayList<AttachmentItem> collectVoteItems() {
		ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
		for (Attachment attachment : voteAttachments) {
			AttachmentItem item = new AttachmentItem();
			item.attachment = attachment;
			item.voteAttachment = attachment;
			attachmentItems.add(item);
		}
		return attachmentItems;
	}

	private ArrayList<AttachmentItem> collectQaItems() {
		ArrayList<AttachmentItem> attachmentItems = new ArrayList<AttachmentItem>();
		for (Attachment attachment : qaAttachments) {
			AttachmentItem item = new AttachmentItem();
			item.attachment = attachment;
			item.qaAttachment = attachment;
			attachmentItems.add(item);
		}
		return attachmentItems;
	}

	/**
	 * Binds the attachment in its non-chat form, hides the details link on course attachments and
	 * shows a delete icon that removes the item through DeleteAttachmentClickListener.
	 */
	private AttachmentItemView createAttachmentView(AttachmentItem item) {
		AttachmentItemView attachmentView = new AttachmentItemView(this);
		attachmentView.bind(item.attachment, false);

		if (attachmentView.attachmentView.dataView instanceof ChatCourseAttachmentView) {
			ChatCourseAttachmentView dataView = (ChatCourseAttachmentView) attachmentView.attachmentView.dataView;
			dataView.seeDetailsView.setVisibility(View.GONE);
		}

		attachmentView.deleteIcon.setVisibility(View.VISIBLE);
		attachmentView.deleteIcon.setOnClickListener(new DeleteAttachmentClickListener(this,
				item));
		return attachmentView;
	}

	private void refreshGallery() {
		new MediaScanRunnable(this).run();
	}

	/**
	 * For a TopicUploadTask, the HTTP request is stopped and the callback detached before
	 * cancel(true), so no result reaches the activity afterwards.
	 */
	private void cancelTask(AsyncTask task) {
		if (task != null && !task.isCancelled()) {
			if (task instanceof TopicUploadTask) {
				TopicUploadTask t = (TopicUploadTask) task;
				t.cancelRequest();
				t.setCallback((TaskCallback) null);
			}
			task.cancel(true);
		}
	}

	/**
	 * Calls updateSendButton only when the trimmed text goes between empty and non-empty: "" to
	 * "a" triggers it, while "a" to "ab" does not.
	 */
	private class TextLengthWatcher implements TextWatcher {
		int previousLength = 0;
		private int type;

		public TextLengthWatcher(int type) {
			super();
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			int length = s.toString().trim().length();
			previousLength = length;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int length = s.toString().trim().length();
			if (previousLength == 0 && length > 0 || previousLength > 0
					&& length == 0) {
				updateSendButton();
			}
		}

		/**
		 * Weights ASCII characters 1 to 126 as half and all others as one, then rounds: "ab" plus
		 * one CJK character gives 0.5 + 0.5 + 1 = 2.
		 */
		private int countWeightedLength(CharSequence s) {
			double len = 0;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c > 0 && c < 127) {
					len += 0.5;
				} else {
					len++;
				}
			}
			return (int) Math.round(len);
		}
	}

	final void hideKeyboard() {
		View focus = getCurrentFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (focus != null && imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Resets the shared static state so the next instance starts with no images and no receivers.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageCount = 0;
		images.clear();
		selectedReceivers.clear();
	}

	/**
	 * Opens the page from UrlBuilder.getVoteUrl with buildPostData as the POST body; picks come
	 * back under REQUEST_SELECT_VOTE and go into voteAttachments.
	 */
	protected void openHomeworkWeb() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(UrlBuilder.getVoteUrl(this, 3));
		params.setUseClientTool(2);
		params.setPostData(buildPostData());
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_SELECT_VOTE);
	}

	/**
	 * Opens the page from UrlBuilder.getQaUrl; picks come back under REQUEST_SELECT_QA and go into
	 * qaAttachments.
	 */
	protected void openVoteWeb() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(UrlBuilder.getQaUrl(this, 3));
		params.setPostData(buildPostData());
		params.setUseClientTool(2);
		Intent intent = new Intent(this, FanYaWebAppActivity.class);
		intent.putExtra("webViewerParams", params);
		startActivityForResult(intent, REQUEST_SELECT_QA);
	}

	/**
	 * Produces the body data={"general":0}, or an empty string if building the JSON throws.
	 */
	protected String buildPostData() {
		String postData = "";
		try {
			JSONObject jo = new JSONObject();
			jo.put("general", 0);
			postData = "data=" + jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return postData;
	}

	/**
	 * Writes the title, body, image paths, owner id and receiver lists to preferences with a
	 * synchronous commit; loadDraft reads the same keys back.
	 */
	private void saveDraft() {
		String name = titleEdit.getText().toString().trim();
		String label = contentEdit.getText().toString().trim();

		String selectImg = "";
		// Joins the first imageCount paths with ";" and no trailing separator: two images give
		// "/a.jpg;/b.jpg". It relies on imageCount not exceeding images.size().
		for (int i = 0; i < imageCount; i++) {
			if (i == imageCount - 1) {
				selectImg += images.get(i).getImagePath();
				break;
			} else {
				selectImg += images.get(i).getImagePath();
				selectImg += ";";
			}
		}

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("topicTitle", name);
		editor.putString("topicContent", label);
		editor.putString("selectImg", selectImg);
		editor.putString("userId", currentUser.getId());

		// Each receiver list is written when non-empty, and its key is removed when the list is
		// empty.
		if (!selectedReceivers.list_group.isEmpty()) {
			editor.putString("receiver_group",
					JsonHelper.getInstance().toJson(
							selectedReceivers.list_group));
		} else {
			editor.remove("receiver_group");
		}

		if (!selectedReceivers.list_dept.isEmpty()) {
			editor.putString("receiver_dept",
					JsonHelper.getInstance().toJson(
							selectedReceivers.list_dept));
		} else {
			editor.remove("receiver_dept");
		}

		if (!selectedReceivers.list_person.isEmpty()) {
			editor.putString("receiver_contact", JsonHelper.getInstance().toJson(
					selectedReceivers.list_person));
		} else {
			editor.remove("receiver_contact");
		}

		if (!selectedReceivers.list_clazz.isEmpty()) {
			editor.putString("receiver_clazz",
					JsonHelper.getInstance().toJson(
							selectedReceivers.list_clazz));
		} else {
			editor.remove("receiver_clazz");
		}

		editor.commit();
	}

	/**
	 * Removes every key saveDraft writes, plus further receiver and attachment keys, so no part of
	 * an old draft is left behind.
	 */
	final void clearDraft() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("topicContent");
		editor.remove("selectImg");
		editor.remove("userId");
		editor.remove("topicTitle");
		editor.remove("list_attachment");

		editor.remove("receiver_group");
		editor.remove("receiver_dept");
		editor.remove("receiver_contact");
		editor.remove("receiver_subject");
		editor.remove("receiver_clazz_person");
		editor.remove("receiver_clazz");
		editor.remove("receiver_group_person");

		editor.commit();
	}

	/**
	 * Inflates one receiver chip. The label comes from the first non-null argument, checked in the
	 * order group, person, department, class, and all four are passed to the delete listener.
	 */
	private View createReceiverView(Group group, ContactsDepartmentInfo dept,
			Clazz clazz, ContactPersonInfo person) {
		View receiver = getLayoutInflater()
				.inflate(R.layout.item_receiver, null);
		TextView name = (TextView) receiver.findViewById(com.fanzhou.bookstore.R.id.tv_name);

		if (group != null) {
			name.setText(group.getName());
		} else if (person != null) {
			name.setText(person.getShowName());
		} else if (dept != null) {
			name.setText(dept.getName());
		} else if (clazz != null) {
			name.setText(clazz.name);
		}

		receiver.findViewById(com.elnoren.fanya.aphone.R.id.ivDelete).setOnClickListener(
				new DeleteReceiverClickListener(this, group, person, dept, clazz));

		return receiver;
	}

	/**
	 * Rebuilds the receiver chips in the order groups, departments, people, classes, then updates
	 * the send button, since the receiver count decides whether sending is allowed.
	 */
	final void refreshReceivers() {
		receiverWrapView.removeAllViews();

		for (Group g : selectedReceivers.list_group) {
			receiverWrapView.addView(createReceiverView(g, null, null, null));
		}

		for (ContactsDepartmentInfo debInfo : selectedReceivers.list_dept) {
			receiverWrapView.addView(createReceiverView(null, debInfo, null,
					null));
		}

		for (ContactPersonInfo subInfo : selectedReceivers.list_person) {
			receiverWrapView.addView(createReceiverView(null, null, null,
					subInfo));
		}

		for (Clazz c : selectedReceivers.list_clazz) {
			receiverWrapView.addView(createReceiverView(null, null, c, null));
		}

		receiverWrapView.requestLayout();

		addReceiverButton
				.setBackgroundResource(R.drawable.add_contact);
		addReceiverButton.setText("");
		updateSendButton();
	}

	/**
	 * Picks the notice title. The title text is used first; then the body, cut to 28 characters
	 * plus "..." when longer than 30 (a 40-character body gives 31 characters, a 30-character body
	 * is kept whole). Next comes an image placeholder, then an attachment placeholder when any
	 * selection list is non-empty, then a default label.
	 */
	private String buildTitle(NotifyDetail content) {
		String name = content.getContent();
		String label = "";
		if (!TextUtils.isEmpty(name)) {
			label = name;
		} else {
			if (!TextUtils.isEmpty(content.getIcon())) {
				if (content.getIcon().length() > 30) {
					label = content.getIcon().substring(0, 28) + "...";

				} else {
					label = content.getIcon();
				}
			} else if (content.getImages() != null
					&& content.getImages().length > 0) {
				label = "[图片]";
			} else if (images != null && !images.isEmpty()
					|| !homeworkAttachments.isEmpty()
					|| !selectedNotes.isEmpty()
					|| !selectedNoteBooks.isEmpty()
					|| !selectedResources.isEmpty()
					|| !qaAttachments.isEmpty() || !voteAttachments.isEmpty()) {
				label = "[附件]";

			} else {
				label = "作业";
			}
		}
		return label;
	}

	/**
	 * Feeds TopicGridView with the activity's images. The images are loaded by file path with
	 * memory and disk caching off, and decoded as RGB_565, which uses less memory per pixel than
	 * ARGB_8888.
	 */
	public class ImageGridAdapter implements TopicGridView.GridAdapter {

		LayoutInflater inflater;

		private DisplayImageOptions options;
		private ImageLoader imageLoader;

		public ImageGridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			initOptions();
		}

		private void initOptions() {
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
					.cacheOnDisk(false).build();
		}

		@Override
		public int getCount() {
			// Both branches give imageCount, so the grid shows imageCount cells and reads images
			// only up to that index.
			return imageCount == maxImageCount ? maxImageCount : imageCount;
		}

		@Override
		public View getView(View view, int position) {

			ImageViewHolder holder;
			if (view == null) {
				holder = new ImageViewHolder();
				view = inflater.inflate(R.layout.item_topicimg_grid, null,
						false);
				holder.imageView = (ImageView) view
						.findViewById(R.id.item_grid_image);
				view.setTag(holder);
			} else {
				holder = (ImageViewHolder) view.getTag();
				// The first reuse of the view at position 0 clears its old bitmap once, before the
				// new image loads.
				if (firstThumbnailPending && position == 0) {
					holder.imageView.setImageBitmap(null);
					firstThumbnailPending = false;
				}
			}

			String imgFile = images.get(position).getThumbnailPath();
			if (StringUtil.isEmpty(imgFile)) {
				imgFile = images.get(position).getImagePath();
			} else {
				File file = new File(imgFile);
				if (!file.exists()) {
					imgFile = images.get(position).getImagePath();
				}
			}
			imgFile = "file://" + imgFile;

			imageLoader.displayImage(imgFile, holder.imageView, options);

			holder.imageView
					.setBackgroundResource(R.drawable.ic_topic_image_border);

			return view;
		}

		public class ImageViewHolder {
			public ImageView imageView;
		}
	}

	/**
	 * Supplies the labels for the add-menu grid; AddAttachmentItemClickListener reads the tapped
	 * label, so the order and text of data decide what each cell does.
	 */
	class OperationAdapter extends BaseAdapter {
		String[] data = new String[] { "照片", "书房", "笔记", "投票/问卷", "测验" };

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.view_homework_add_item, null);
			}

			ImageView iv = (ImageView) view
					.findViewById(R.id.iv_operation_item);
			TextView nameTv = (TextView) view.findViewById(R.id.tv_operation_item);

			String name = data[position];
			nameTv.setText(name);
			// Icons are chosen by exact label match, so a label with no matching branch keeps
			// whatever background the reused view last had.
			if (name.equals("照片")) {
				iv.setBackgroundResource(R.drawable.homework_pic);
			} else if (name.equals("书房")) {
				iv.setBackgroundResource(R.drawable.homework_store);
			} else if (name.equals("笔记")) {
				iv.setBackgroundResource(R.drawable.homework_note);
			} else if (name.equals("测验")) {
				iv.setBackgroundResource(R.drawable.homework_homework);
			} else if (name.equals("投票")) {
				iv.setBackgroundResource(R.drawable.homework_vote);
			} else if (name.equals("投票/问卷")) {
				iv.setBackgroundResource(R.drawable.homework_answer);
			}

			return view;

		}
	}

}
