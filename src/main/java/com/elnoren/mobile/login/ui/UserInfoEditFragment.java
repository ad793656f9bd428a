/*
 * Shows the logged-in user's profile (name, sex, school, department, phone, email and avatar) as
 * an editor and sends changes back to the server. Text fields are filled from LoginManager and
 * switched into edit mode. submitForm then passes their values to saveUserInfo, which validates
 * them and runs a UserInfoUpdateTask, behind a confirm dialog when phone or email changed. Avatar
 * changes start in the avatar popup, continue through the camera, gallery or crop activities into
 * onActivityResult, and end in a multipart HTTP upload on a worker thread that reports back
 * through the main-thread handler. The fields userInfo, uploading, cameraImageFile and
 * cropImageFile carry state between these steps.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlConstants;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.login.AvatarUpdateTask;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.UserInfoUpdateTask;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.upload.ProgressMultipartEntity2;
import com.fanzhou.storage.FileManager;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.task.TaskRunner;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.LogUtils2;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.UriUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Profile editor fragment that handles its own clicks, focus changes and keyboard actions. It
 * reports the end of editing through UserInfoEditCallback when one is set, and otherwise finishes
 * the host activity.
 */
public class UserInfoEditFragment extends BaseFragment2 implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, LogoutListener {
	protected static final String TAG = UserInfoEditFragment.class.getSimpleName();

	/**
	 * Distinct request codes let onActivityResult tell the camera, gallery and crop flows apart;
	 * each fits in 16 bits (0xff01 is 65281).
	 */
	private static final int REQUEST_TAKE_PHOTO = 0xff01;
	private static final int REQUEST_PICK_IMAGE = 0xff02;
	private static final int REQUEST_SPARE = 0xff03;
	/**
	 * The crop activity writes its result to cropImageFile, and the result arrives under this
	 * code.
	 */
	private static final int REQUEST_CROP = 0xff04;

	/**
	 * Inflated once and kept across view recreation; onDestroyView detaches it so it can be
	 * returned again.
	 */
	private View rootView;
	private TextView titleView;
	private Button backButton;
	private Button spareButtonTwo;
	private Button spareButton;
	private ImageView doneView;
	private Button changeButton;
	private Button changeCancelButton;
	private Button changeSubmitButton;
	private ScrollView scrollView;

	private TextView avatarLabel;
	/**
	 * Package-visible so the listener and runnable objects built with this fragment can update the
	 * avatar preview.
	 */
	ImageView avatarView;
	private ProgressBar avatarProgress;
	TextView avatarProgressText;
	private TextView nameLabel;
	private EditText nameEdit;
	private TextView sexLabel;
	private RadioGroup sexGroup;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private TextView schoolLabel;
	private EditText schoolEdit;
	private TextView departmentLabel;
	private EditText departmentEdit;
	private TextView phoneLabel;
	EditText phoneEdit;
	private TextView emailLabel;
	private EditText emailEdit;
	/**
	 * Loading overlay shown while a profile update runs; its text is set once in bindViews.
	 */
	View waitView;
	Context context;
	/**
	 * Profile taken from LoginManager in loadUserInfo. It is the baseline for change detection in
	 * saveUserInfo and is updated in place when an avatar upload succeeds.
	 */
	UserInfo userInfo;

	/**
	 * Guards showEditMode: its whole setup runs only while this is false.
	 */
	private boolean editShown = false;

	private ImageLoader2 imageLoader = ImageLoader2.getInstance();

	private ImageDisplaySize imageSize;

	private TextView takePhotoView;
	private TextView localImageView;
	private TextView viewOriginalView;

	/**
	 * 200 * 1024 = 204,800 bytes.
	 */
	private static final int MAX_FILE_SIZE = 200 * 1024;
	private static final int AVATAR_DISPLAY_PX = 180;
	/**
	 * Edge length in pixels for both the square crop output and the full-size avatar viewer URL.
	 */
	private static final int AVATAR_MAX_PX = 1024;

	/**
	 * Target of the camera capture. It must still be set when the REQUEST_TAKE_PHOTO result comes
	 * back, because the result is read from this file.
	 */
	private File cameraImageFile;
	/**
	 * Output file handed to the crop activity. The REQUEST_CROP branch reads the image from here,
	 * not from the result intent.
	 */
	private File cropImageFile;

	private Bitmap avatarBitmap;

	UserInfoUpdateTask userInfoTask;
	private AvatarUpdateTask avatarUpdateTask;
	PopupWindow avatarPopup;

	CountdownRunnable countdownTask;
	Handler handler;

	/**
	 * When true, loadUserInfo leaves the avatar view alone so a local preview is not replaced by
	 * the stored URL; showUploadMessage clears it.
	 */
	boolean uploading = false;

	private UserInfoEditCallback callback;

	public void setCallback(UserInfoEditCallback callback) {
		this.callback = callback;
	}

	/**
	 * Standard fragment factory: the arguments travel through setArguments so they survive
	 * recreation.
	 */
	public static UserInfoEditFragment newInstance(Bundle args) {
		UserInfoEditFragment fragment = new UserInfoEditFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		// Created on the main thread, so anything posted to it (toasts, countdown ticks) runs on
		// the UI thread even when posted from the upload thread.
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate and bind only on first creation; later calls reuse the same view tree but still
		// reload the data and reapply edit mode below.
		if (rootView == null) {
			rootView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.user_info_edit, null);
			bindViews(rootView);
		}

		loadUserInfo();
		showEditMode();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		int w = getResources().getInteger(com.elnoren.mobile.jiaxingshilib.R.integer.avatar_width);
		int h = getResources().getInteger(com.elnoren.mobile.jiaxingshilib.R.integer.avatar_height);
		// Avatar pixel size read from integer resources, so layouts can override it per
		// configuration.
		imageSize = new ImageDisplaySize(w, h);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// A View can have only one parent, so the cached rootView is removed from its old
		// container here. Otherwise returning it from the next onCreateView would fail when it is
		// added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
	}

	/**
	 * Fills the text fields from the stored profile and disables them all; showEditMode later
	 * re-enables every field except school. It assumes LoginManager returns non-null user and unit
	 * info.
	 */
	private void loadUserInfo() {
		LoginManager login = LoginManager.getInstance(getActivity());
		UnitInfo school = login.getUnitInfo();
		userInfo = login.getUserInfo();

		nameEdit.setText(userInfo.getRealName());
		nameEdit.setEnabled(false);

		phoneEdit.setText(userInfo.getPhone());
		phoneEdit.setEnabled(false);

		schoolEdit.setText(school.getName());
		schoolEdit.setEnabled(false);

		departmentEdit.setText(userInfo.getDepartment());
		departmentEdit.setEnabled(false);

		emailEdit.setText(userInfo.getEmail());
		emailEdit.setEnabled(false);

		if (!uploading) {
			loadAvatar();
		}
	}

	/**
	 * A null or blank URL shows the default head icon. Otherwise the image is requested at 256x256
	 * by appending the size parameters as text to the stored URL as it stands.
	 */
	final void loadAvatar() {
		String avatarUrl = userInfo.getAvatarUrl();

		if (avatarUrl == null || avatarUrl.trim().equals("")) {
			avatarView.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);
		} else {
			String imageUrl = avatarUrl + "w=" + 256 + "&h=" + 256;
			ImageDisplayUtil.displayImage(hostActivity, avatarView, imageUrl, com.elnoren.mobile.jiaxingshilib.R.drawable.icon_user_head_portrait);
		}
	}

	/**
	 * Looks up every widget and wires the listeners. Each info row reuses the same label/edit ids,
	 * so each label and edit is looked up inside its own row container, not from the root.
	 */
	private void bindViews(View parent) {
		titleView = findView(parent, io.vov.vitamio.R.id.tvTitle);
		avatarView = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.ivAvatar);
		avatarProgress = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.pbAvatar);
		avatarProgressText = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.tvAvatarProgress);
		avatarView.setOnClickListener(this);

		titleView.setText(com.elnoren.mobile.jiaxingshilib.R.string.personal_info);
		scrollView = findView(parent, io.vov.vitamio.R.id.scrollView);

		doneView = findView(parent, com.fanzhou.core.R.id.btnDone);
		doneView.setOnClickListener(this);
		doneView.setVisibility(View.GONE);
		backButton = findView(parent, com.fanzhou.core.R.id.btnBack);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		changeCancelButton = findView(parent, com.fanzhou.core.R.id.changeCancel);
		changeCancelButton.setOnClickListener(this);

		changeSubmitButton = findView(parent, com.fanzhou.core.R.id.changeSubmit);
		changeSubmitButton.setBackgroundResource(com.elnoren.mobile.jiaxingshilib.R.drawable.blue_btn_border_top5_left7);
		changeSubmitButton.setOnClickListener(this);

		changeButton = findView(parent, com.fanzhou.core.R.id.btnChange);
		changeButton.setOnClickListener(this);

		avatarLabel = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.tvAvatar);

		LinearLayout nameLayout = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.infoRealName);
		nameLabel = findView(nameLayout, com.elnoren.fanya.aphone.R.id.labelInfo);
		nameLabel.setText(com.elnoren.mobile.jiaxingshilib.R.string.name_label);
		nameEdit = findView(nameLayout, com.elnoren.fanya.aphone.R.id.editInfo);
		// IME_ACTION_NEXT moves the keyboard to the next field; only the email field, the last
		// one, uses DONE.
		nameEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		nameEdit.setOnFocusChangeListener(this);

		sexLabel = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.infoSexLabel);
		sexLabel.setText(com.elnoren.mobile.jiaxingshilib.R.string.sex_label);
		sexGroup = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.sex_radio);
		maleRadio = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.male_radio);
		femaleRadio = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.female_radio);

		LinearLayout schoolLayout = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.infoSchoolName);
		schoolLabel = findView(schoolLayout, com.elnoren.fanya.aphone.R.id.labelInfo);
		schoolLabel.setText(com.elnoren.mobile.jiaxingshilib.R.string.school_name_label);
		schoolEdit = findView(schoolLayout, com.elnoren.fanya.aphone.R.id.editInfo);
		schoolEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		schoolEdit.setOnFocusChangeListener(this);

		View departmentLayout = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.infoDepartment);
		departmentEdit = findView(departmentLayout, com.elnoren.fanya.aphone.R.id.editInfo);
		departmentLabel = findView(departmentLayout, com.elnoren.fanya.aphone.R.id.labelInfo);
		departmentLabel.setText(com.elnoren.mobile.jiaxingshilib.R.string.department_label);
		departmentEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		departmentEdit.setOnFocusChangeListener(this);

		View phoneLayout = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.infoPhone);
		phoneEdit = findView(phoneLayout, com.elnoren.fanya.aphone.R.id.editInfo);
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneLabel = findView(phoneLayout, com.elnoren.fanya.aphone.R.id.labelInfo);
		phoneLabel.setText(com.elnoren.mobile.jiaxingshilib.R.string.phone_label);
		phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		phoneEdit.setOnFocusChangeListener(this);

		View emailLayout = findView(parent, com.elnoren.mobile.jiaxingshilib.R.id.infoEmail);
		emailEdit = findView(emailLayout, com.elnoren.fanya.aphone.R.id.editInfo);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailLabel = findView(emailLayout, com.elnoren.fanya.aphone.R.id.labelInfo);
		emailLabel.setText(com.elnoren.mobile.jiaxingshilib.R.string.email_label);
		emailEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Only the email field has an editor-action listener, so pressing DONE there is what
		// triggers submitForm from the keyboard.
		emailEdit.setOnEditorActionListener(this);
		emailEdit.setOnFocusChangeListener(this);

		waitView = findView(parent, io.vov.vitamio.R.id.pbWait);
		((TextView) findView(waitView, io.vov.vitamio.R.id.tvLoading)).setText(com.elnoren.mobile.jiaxingshilib.R.string.submiting_user_info);
	}

	/**
	 * Switches the screen into edit mode: it enables fields, shows submit and back, and preselects
	 * the sex radio. The input method manager is fetched lazily here because closeEditor and
	 * onClick need it.
	 */
	private void showEditMode() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		if (!editShown) {
			applyTextColors();

			titleView.setText(com.elnoren.mobile.jiaxingshilib.R.string.edit_info);

			changeButton.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			changeCancelButton.setVisibility(View.GONE);
			changeSubmitButton.setVisibility(View.VISIBLE);

			// Each enabled field also requests focus, so the last one enabled (phone) ends up
			// focused with the black text that onFocusChange applies.
			setViewEnabled(nameEdit, true);
			setViewEnabled(schoolEdit, false);
			setViewEnabled(departmentEdit, true);
			setViewEnabled(emailEdit, true);
			setViewEnabled(phoneEdit, true);

			sexGroup.setVisibility(View.VISIBLE);
			// Stored sex 0 checks female and 1 checks male; any other value leaves both radios as
			// they are.
			if (userInfo.getSex() == 0) {
				femaleRadio.setChecked(true);
				maleRadio.setChecked(false);
			} else if (userInfo.getSex() == 1) {
				femaleRadio.setChecked(false);
				maleRadio.setChecked(true);
			}
			// Posted rather than run directly so the scroll happens after the view has been laid
			// out.
			scrollView.post(new ScrollToBottomTask(this));
		}
	}

	/**
	 * Labels and the phone field get the normal black color; the other edit fields start gray and
	 * onFocusChange switches them to black while focused.
	 */
	private void applyTextColors() {
		avatarLabel.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		nameLabel.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		sexLabel.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		schoolLabel.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		departmentLabel.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		phoneLabel.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		emailLabel.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		phoneEdit.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));

		departmentEdit.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
		emailEdit.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
		nameEdit.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
		schoolEdit.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
	}

	/**
	 * Enabling also takes focus; disabling leaves focus where it is.
	 */
	private void setViewEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (enabled) {
			view.requestFocus();
		}
	}

	/**
	 * Reads the current form into saveUserInfo. Sex is -1 when neither radio is checked. The check
	 * code is read only if showCheckCodeDialog has created its field, otherwise it is null. The
	 * account's nick name and id are passed through unchanged.
	 */
	final void submitForm() {
		String realName = nameEdit.getText().toString();

		int sex = -1;
		if (femaleRadio.isChecked()) {
			sex = 0;
		} else if (maleRadio.isChecked()) {
			sex = 1;
		}

		String phone = phoneEdit.getText().toString();
		String email = emailEdit.getText().toString();
		String department = departmentEdit.getText().toString();
		String checkCode = checkCodeEdit != null ? checkCodeEdit.getText().toString() : null;

		saveUserInfo(userInfo.getNickName(), phone, realName, email, checkCode, userInfo.getId(), sex, department);
	}

	/**
	 * Validates email and phone, closes the editor when nothing changed, and otherwise starts a
	 * UserInfoUpdateTask, asking for confirmation first if phone or email changed. Blank email or
	 * phone skip validation entirely.
	 */
	private void saveUserInfo(String username, String phone, String realName, String email, String checkCode, String uuid, int sex, String department) {
		String error = null;
		if (!StringUtils.isBlank(email) && !UriUtil.isEmail(email)) {
			error = getString(com.elnoren.fanya.aphone.R.string.please_input_your_email_correctly);
		}
		// Phone is checked after email, so when both are malformed only the phone message is
		// shown.
		if (!StringUtils.isBlank(phone) && !UriUtil.isPhone(phone)) {
			error = getString(com.fanzhou.scholarship.R.string.please_input_your_phone_correctly);
		}

		if (error != null) {
			ToastUtils.showText(context, error);
		} else {
			// Change detection compares with the stored profile. A null stored value never equals
			// the typed text, and sex -1 never matches a stored 0 or 1, so either case counts as a
			// change.
			if (phone.equals(userInfo.getPhone()) && realName.equals(userInfo.getRealName()) && email.equals(userInfo.getEmail()) && sex == userInfo.getSex() && department.equals(userInfo.getDepartment())) {
				closeEditor();
			} else {
				// 开始上传
				if (userInfoTask != null && !userInfoTask.isCancelled()) {
					userInfoTask.cancel(true);
				}
				userInfoTask = new UserInfoUpdateTask();
				userInfoTask.setUserInfo(userInfo);
				userInfoTask.setTaskListener(new SaveProfileTask(this, email, phone, username, realName, sex, department));

				String msg = null;
				// The confirmation text depends on what changed: it mentions both phone and email,
				// only the phone, or only the email. When neither changed, msg stays null and the
				// task runs at once.
				if (!phone.equals(userInfo.getPhone()) && !email.equals(userInfo.getEmail())) {
					msg = "请确认您修改的手机号、邮箱地址是否正确";
				} else if (!phone.equals(userInfo.getPhone())) {
					msg = "请确认您修改的手机号是否正确";
				} else if (!email.equals(userInfo.getEmail())) {
					msg = "请确认您修改的邮箱地址是否正确";
				}

				if (StringUtils.isBlank(msg)) {
					// Argument order is username, phone, realName, email, checkCode, uuid, sex as
					// a string, department; for example, sex 1 is sent as "1".
					userInfoTask.execute(new String[] { username, phone, realName, email, checkCode, uuid, sex + "", department });
					waitView.setVisibility(View.VISIBLE);
				} else {
					ConfirmDialog confirmDialog = new ConfirmDialog(hostActivity);
					// Cancel simply closes the dialog. Confirm hands the same values to
					// ConfirmSaveListener, so the task runs with exactly what was validated here.
					confirmDialog.setMessageText(msg).setNegativeButton("取消", null).setPositiveButton("确定", new ConfirmSaveListener(this, username, phone, realName, email, checkCode, uuid, sex, department));
					confirmDialog.show();
				}
				LogUtils2.log(TAG, "name:" + username + ", " + phone + ", " + realName);
			}
		}
	}

	/**
	 * The dialog is registered with PopupManager along with the other shown popups and dialogs.
	 */
	final void showMessageDialog(String text) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(text).setPositiveButton(com.fanzhou.core.R.string.i_know, null).create();
		dialog.show();
		PopupManager.getInstance().addDialog(dialog);
	}

	/**
	 * Created by showCheckCodeDialog. Until then it is null, and submitForm sends a null check
	 * code.
	 */
	private EditText checkCodeEdit;
	private TextView checkCodeSentView;
	private Button sendCodeButton;

	/**
	 * Builds the check-code dialog. The phone box is copied from the form, the send button
	 * triggers the code request, and the code box is kept in a field so a later submitForm can
	 * read it. Dismissing the dialog goes through CountdownDismissListener.
	 */
	private void showCheckCodeDialog() {
		ConfirmDialog dialog = new ConfirmDialog(context);
		View view = LayoutInflater.from(context).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.input_checkcode_dlg, null);

		EditText phoneEditText = (EditText) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.info_phone);
		checkCodeEdit = (EditText) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.info_checkcode);
		sendCodeButton = (Button) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnSendCheckCode);
		checkCodeSentView = (TextView) view.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvSendedText);

		phoneEditText.setText(phoneEdit.getText());
		sendCodeButton.setOnClickListener(new SubmitTextClickListener(this, phoneEditText));

		dialog.setCustomView(view);
		dialog.setPositiveButtonRes(com.fanzhou.core.R.string.submit, new ReloadClickListener(this)).setOnDismissListener(new CountdownDismissListener(this));
		dialog.show();
	}

	/**
	 * Rejects a blank phone, then a malformed one, each with its own toast; only a phone that
	 * passes both checks starts the TaskRunner with SendCodeCallback.
	 */
	final void sendCheckCode(Context context, String phone) {
		if (StringUtils.isBlank(phone)) {
			ToastUtils.showTextRes(context, com.elnoren.mobile.jiaxingshilib.R.string.phone_cannot_empty);
			return;
		} else if (!UriUtil.isPhone(phone)) {
			ToastUtils.showTextRes(context, com.elnoren.mobile.jiaxingshilib.R.string.phone_illegal);
			return;
		}

		TaskRunner runner = new TaskRunner();
		runner.setTaskListener(new SendCodeCallback(this, phone));
		runner.execute();
	}

	@Override
	public void onClick(final View view) {
		// Clicks are dispatched by view identity. Back, cancel and change all leave the editor
		// without saving.
		if (view.equals(backButton) || view.equals(changeCancelButton) || view.equals(changeButton)) {
			closeEditor();
		} else if (view.equals(changeSubmitButton)) {
			submitForm();
		} else if (view.equals(avatarView)) {// 出拍照框
			// 关闭键盘
			if (inputMethodManager != null && getActivity().getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}

			// show avatar options popup
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View contentView = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.pw_avatar_options, null);
			// PopupWindow
			avatarPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			avatarPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(io.vov.vitamio.R.color.transparent)));
			avatarPopup.setOutsideTouchable(false);
			avatarPopup.setAnimationStyle(com.fanzhou.core.R.style.popup_window);
			avatarPopup.showAtLocation(findViewById(com.elnoren.mobile.jiaxingshilib.R.id.parent), Gravity.CENTER, 0, 0);
			PopupManager.getInstance().addPopupWindow(avatarPopup);
			// Click Events
			contentView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.parent).setOnClickListener(new DismissDialogListener(this));
			// The option views are looked up again each time the popup opens, and onClick compares
			// against these latest instances.
			takePhotoView = (TextView) contentView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTakePhoto);
			takePhotoView.setOnClickListener(this);
			localImageView = (TextView) contentView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvChooseLocalImage);
			localImageView.setOnClickListener(this);
			viewOriginalView = (TextView) contentView.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvViewOriginalImage);
			viewOriginalView.setOnClickListener(this);
		} else if (view.equals(takePhotoView)) {
			dismissAvatarPopup();

			String dir = getImageDirectory();
			if (dir == null) {
				ToastUtils.showTextRes(getActivity(), com.elnoren.mobile.jiaxingshilib.R.string.no_sdcard);
			} else {
				// The file name is the current time in milliseconds, so each capture gets a new
				// file in the image directory.
				cameraImageFile = new File(dir, System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
				// The request is started on the host activity, so its result reaches this
				// fragment's onActivityResult only if the activity forwards it.
				getActivity().startActivityForResult(intent, REQUEST_TAKE_PHOTO);
			}
		} else if (view.equals(localImageView)) {
			dismissAvatarPopup();

			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getActivity().startActivityForResult(intent, REQUEST_PICK_IMAGE);
		} else if (view.equals(viewOriginalView)) {
			dismissAvatarPopup();
			openAvatarViewer();
		}
	}

	/**
	 * Hides the keyboard when the input method manager is active; this assumes some view currently
	 * has focus. It then reports onFinish to the callback, or ends the screen with RESULT_OK when
	 * there is none.
	 */
	private void closeEditor() {
		if (inputMethodManager != null) {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				if (!dismissKeyboardOnly()) {
					getActivity().getCurrentFocus().clearFocus();
				}
			}
		}

		if (callback != null) {
			callback.onFinish();
		} else {
			// Opened as a screen of its own: leaving the editor ends it.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * Same teardown as closeEditor but reports onCancel. Without a callback the activity still
	 * finishes with RESULT_OK, so the caller cannot tell cancel from finish by the result code.
	 */
	final void cancelEditor() {
		if (inputMethodManager != null) {
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				if (!dismissKeyboardOnly()) {
					getActivity().getCurrentFocus().clearFocus();
				}
			}
		}
		if (callback != null) {
			callback.onCancel();
		} else {
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
		}
	}

	/**
	 * An empty avatar URL shows a toast. Otherwise the viewer opens at 1024x1024, with the URL
	 * passed inside an "args" bundle under "imageUrl".
	 */
	private void openAvatarViewer() {
		if (StringUtils.isEmpty(userInfo.getAvatarUrl())) {
			ToastUtils.showTextRes(getActivity(), com.elnoren.mobile.jiaxingshilib.R.string.msg_you_haven_t_upload_picture);
		} else {
			String url = userInfo.getAvatarUrl() + "w=" + AVATAR_MAX_PX + "&h=" + AVATAR_MAX_PX;
			Intent intent = new Intent(getActivity(), UserAvatarViewerActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("args", bundle);
			bundle.putString("imageUrl", url);
			startActivity(intent);
		}
	}

	private void dismissAvatarPopup() {
		if (avatarPopup != null && avatarPopup.isShowing()) {
			avatarPopup.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TAKE_PHOTO:
				// 回调读取大图片
				if (cameraImageFile != null && cameraImageFile.exists()) {
					Uri uri = Uri.fromFile(cameraImageFile);
					// The captured image is cropped to a 1024x1024 square, and that result comes
					// back under REQUEST_CROP.
					cropImage(uri.toString(), AVATAR_MAX_PX, REQUEST_CROP);
				}
				break;
			case REQUEST_PICK_IMAGE:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// A gallery image is decoded without memory or disk caching, so this
						// one-off load is not stored by the image cache.
						DisplayOptions options = new DisplayOptions.DisplayOptionsBuilder().cacheInMemory(false).cacheOnDisk(false).build();
						imageLoader.loadImageWithOptions(uri.toString(), options, new AvatarLoadListener(this));
					}
				}
				break;
			case REQUEST_CROP:
				if (data != null) {
					// The cropped image is read from cropImageFile, not from the returned intent;
					// data only has to be non-null.
					Uri uri = Uri.fromFile(cropImageFile);
					if (uri != null) {
						String filePath = uri.toString();

						if (filePath.startsWith("content://")) {
							String[] proj = { MediaStore.Images.Media.DATA };
							Cursor cursor = getActivity().getContentResolver().query(Uri.parse(filePath), proj, null, null, null);
							if (cursor != null && cursor.moveToFirst()) {
								int column_index = cursor.getColumnIndexOrThrow(proj[0]);
								cursor.moveToFirst();
								filePath = cursor.getString(column_index);
							}
						} else if (filePath.startsWith("file://")) {
							filePath = filePath.substring(7);
						}

						if (filePath != null && !filePath.trim().equals("")) {
							// The local crop is shown at once as a preview. Avatar clicks are
							// disabled so the popup cannot start a second change while this one is
							// being processed.
							imageLoader.displayImage(Uri.fromFile(new File(filePath)).toString(), avatarView);
							avatarView.setClickable(false);

							setUploadProgress(View.VISIBLE);
							loadCroppedAvatar(filePath);
						} else {
							showUploadMessage(getString(com.elnoren.mobile.jiaxingshilib.R.string.upload_photo_faild_with_net_error));
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Launches the system crop action on filePath. It asks for a 1:1 crop scaled to size x size
	 * and written as JPEG to a new cropImageFile rather than returned in the intent. Without
	 * external storage it only shows a toast.
	 */
	final void cropImage(String filePath, int size, int requestCode) {
		String dir = getImageDirectory();
		if (dir == null) {
			Toast.makeText(getActivity(), getString(com.elnoren.mobile.jiaxingshilib.R.string.no_sdcard), Toast.LENGTH_SHORT).show();
		} else {
			cropImageFile = new File(dir, System.currentTimeMillis() + ".jpg");

			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.parse(filePath), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1); // 裁剪框比例
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", size); // 输出图片大小
			intent.putExtra("outputY", size);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropImageFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			getActivity().startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Decodes the cropped file through AvatarCropLoadListener, which receives both the File and
	 * its path; a null path does nothing.
	 */
	private void loadCroppedAvatar(final String filePath) {
		if (filePath != null) {
			final File file = new File(filePath);
			imageLoader.loadImage(Uri.fromFile(file).toString(), new AvatarCropLoadListener(this, file, filePath));
		}
	}

	/**
	 * Runs the upload on a new thread so the network call stays off the UI thread; a failure to
	 * start it is reported like a network error.
	 */
	final void startUpload(String filePath) {
		try {
			new Thread(new UploadThread(this, filePath)).start();
		} catch (Exception e) {
			e.printStackTrace();
			showUploadMessage(getString(com.elnoren.mobile.jiaxingshilib.R.string.upload_photo_faild_with_net_error));
		}
	}

	/**
	 * Safe to call from the upload thread: the toast is posted to the main-thread handler, and the
	 * uploading flag is cleared so loadUserInfo may reload the avatar again.
	 */
	final void showUploadMessage(String message) {
		uploading = false;
		handler.post(new ToastRunnable(this, message));
	}

	/**
	 * Runs on the upload thread. A response counts as success only when it has "result" equal to
	 * 1; a missing "result" reads as 0 and fails. A failure shows the server's "errorMsg" or the
	 * generic network message.
	 */
	final void handleUploadResponse(final String filePath) {
		try {
			String response = uploadAvatarFile(UrlConstants.UPLOAD_HEAD_URL, filePath);
			if (response != null && !response.trim().equals("")) {
				JSONObject obj = new JSONObject(response);
				final int result = obj.has("result") ? obj.getInt("result") : 0;
				if (result != 1) {
					String error = obj.optString("errorMsg", context.getString(com.elnoren.mobile.jiaxingshilib.R.string.upload_photo_faild_with_net_error));
					showUploadMessage(error);
				} else {
					String uploadedImgUrl = null;
					if (obj.has("msg")) {
						// On success, "msg" holds the new avatar URL.
						uploadedImgUrl = obj.optString("msg");
					}

					if (uploadedImgUrl == null) {
						showUploadMessage(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.upload_photo_faild_with_net_error));
					} else {
						if (!StringUtils.isEmpty(userInfo.getAvatarUrl())) {
							// The old URL's bitmap is evicted from the image loader's memory cache
							// so the previous avatar is not shown again.
							MemoryCacheUtils.removeFromCache(userInfo.getAvatarUrl(), ImageLoader.getInstance().getMemoryCache());
						}

						userInfo.setAvatarUrl(uploadedImgUrl);
						showUploadMessage(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.upload_photo_success));

						// The uploaded file is copied to the local cache path derived from the new
						// URL, so later loads can find the image without downloading it.
						String avatarPath = FileNameUtils.getLocalPath(uploadedImgUrl);
						copyFile(new File(filePath), new File(avatarPath));
					}
				}
			} else {
				showUploadMessage(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.upload_photo_faild_with_net_error));
			}
		} catch (Exception e) {
			e.printStackTrace();

			showUploadMessage(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.upload_photo_faild_with_net_error));
		}
	}

	/**
	 * Size of the file being uploaded, set before the request starts; the upload progress listener
	 * can compare sent bytes against it.
	 */
	long uploadedLength;

	/**
	 * Posts the file as multipart form data with parts "file" and "uid" and returns the body
	 * decoded as UTF-8. It returns null when the user is not logged in, either argument is null,
	 * the file does not exist, or the status is not 200.
	 */
	private String uploadAvatarFile(String actionUrl, String filePath) throws Exception {
		String result = null;
		if (!LoginManager.getInstance(context).isLoggedIn()) {
			ToastUtils.showText(getActivity(), "您还没有登录");
		} else {
			if (actionUrl != null && filePath != null) {
				File file = new File(filePath);

				if (file.exists()) {
					uploadedLength = file.length();

					DefaultHttpClient client = new DefaultHttpClient();
					// Routes the request through the system default proxy settings.
					client.setRoutePlanner(new org.apache.http.impl.conn.SystemDefaultRoutePlanner(null));
					HttpPost post = new HttpPost(actionUrl);
					HttpRequestUtils.addCommonHeaders(post);
					// Sends the cookies that the WebView cookie store holds for this URL, which
					// carries the login session to the server.
					post.addHeader("Cookie", CookieManager.getInstance().getCookie(actionUrl));

					// ProgressMultipartEntity2 reports write progress to UploadProgressListener
					// while the body is sent.
					ProgressMultipartEntity2 body = new ProgressMultipartEntity2(HttpMultipartMode.BROWSER_COMPATIBLE, new UploadProgressListener(this));
					body.addPart("file", new FileBody(file));
					body.addPart("uid", new StringBody(userInfo.getId()));
					post.setEntity(body);

					HttpResponse response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						result = EntityUtils.toString(response.getEntity(), "UTF-8");
					} else {
						if (response.getEntity() != null) {
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Records an uploaded avatar path for the account through AvatarUpdateTask, passing the user
	 * id and then the path; AvatarUploadTask handles the result. When the user is not logged in it
	 * only shows a toast.
	 */
	final void updateAvatarOnServer(String filePath) {
		if (!LoginManager.getInstance(getActivity()).isLoggedIn()) {
			ToastUtils.showText(getActivity(), "您还没有登录");
		} else {
			avatarUpdateTask = new AvatarUpdateTask(getActivity());
			avatarUpdateTask.setTaskListener(new AvatarUploadTask(this, filePath));
			avatarUpdateTask.execute(new String[] { userInfo.getId(), filePath });
		}
	}

	/**
	 * Shows or hides the progress bar and its percent label together; showing resets the label to
	 * "0%" so an earlier value is not displayed.
	 */
	final void setUploadProgress(int visibility) {
		if (visibility == View.VISIBLE) {
			avatarProgressText.setText("0%");
		}
		avatarProgress.setVisibility(visibility);
		avatarProgressText.setVisibility(visibility);
	}

	@Override
	public void onLogout() {
	}

	InputMethodManager inputMethodManager;

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText edit = (EditText) v;
		if (hasFocus) {
			edit.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_black));
		} else {
			edit.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitForm();
			handled = true;
		}
		return handled;
	}

	/**
	 * Once-a-second countdown on the main-thread handler for the check-code button. While time
	 * remains it hides the send button and shows the seconds left; at zero it restores the button.
	 * Starting from 60 it shows 60, 59 and so on down to 1, then restores the button on the 61st
	 * run.
	 */
	class CountdownRunnable implements Runnable {
		public CountdownRunnable(int seconds) {
			remaining = seconds;
		}

		private int remaining = 0;

		@Override
		public void run() {
			if (remaining > 0) {
				sendCodeButton.setVisibility(View.GONE);
				checkCodeSentView.setVisibility(View.VISIBLE);
				// Post-decrement shows the current count and then lowers it for the next tick.
				checkCodeSentView.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.check_code_sended, remaining--));

				handler.postDelayed(this, 1000);
			} else {
				sendCodeButton.setVisibility(View.VISIBLE);
				checkCodeSentView.setVisibility(View.GONE);
			}
		}

		/**
		 * Replaces the count; setting 0 makes the next tick restore the send button and stop
		 * reposting.
		 */
		public void setRemaining(int seconds) {
			this.remaining = seconds;
		}
	}

	/**
	 * Copies the whole file with FileChannel.transferTo; any failure is printed and swallowed, so
	 * a partial or missing copy is silent. The nested finally blocks close each stream and channel
	 * on its own, so a failed close does not skip the rest.
	 */
	public static void copyFile(File src, File dst) {
		FileInputStream inStream = null;
		FileOutputStream outStream = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			inStream = new FileInputStream(src);
			outStream = new FileOutputStream(dst);

			inChannel = inStream.getChannel();
			outChannel = outStream.getChannel();

			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// skip whatever was never opened
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException e) {
			} finally {
				try {
					if (inChannel != null) {
						inChannel.close();
					}
				} catch (IOException e) {
				} finally {
					try {
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e) {
					} finally {
						try {
							if (outChannel != null) {
								outChannel.close();
							}
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Broadcasts a media-scanner request so the saved image shows up in the device's media store.
	 */
	private void scanMediaFile(File file) {
		if (file != null) {
			Uri contentUri = Uri.fromFile(file);
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
			getActivity().sendBroadcast(mediaScanIntent);
		}
	}

	// returns null when external storage is not mounted
	private String getImageDirectory() {
		String dir = null;

		String SDLoc = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(SDLoc)) {
			return dir;
		}

		// Creates the images directory when missing; the mkdirs result is not checked.
		File file = FileManager.getInstance().getDirectory("images");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.toString();
	}

	/**
	 * Writes the bitmap as JPEG at quality 100 and triggers a media scan. It returns false for a
	 * null bitmap or file, or when writing throws.
	 */
	public boolean saveBitmap(Bitmap bitmap, File file) {
		boolean result = false;
		if (bitmap != null && file != null) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();

				scanMediaFile(file);

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Same as saveBitmap with the JPEG quality chosen by the caller, on Bitmap.compress's 0 to 100
	 * scale.
	 */
	public boolean saveBitmapWithQuality(Bitmap bitmap, File file, int quality) {
		boolean result = false;
		if (bitmap != null && file != null) {
			try {
				FileOutputStream fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
				fos.flush();
				fos.close();

				scanMediaFile(file);

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Lets an embedding screen decide what happens when editing ends: closeEditor calls onFinish
	 * and cancelEditor calls onCancel. When none is set, both finish the host activity instead.
	 */
	public static interface UserInfoEditCallback {
		public void onFinish();

		public void onCancel();
	}
}
