/*
 * Edits another user's remark name and group tags and sends the changes to a server. initViews
 * reads the profile, the remark and the follow flag from the args bundle. loadGroups then fills
 * originalGroups from local storage, copies it into selectedGroups and has the two LabelViews draw
 * groups through their operate listeners. updateConfirmButton keeps the confirm button enabled
 * only while something differs from the start. Confirm starts SubmitRemarkThread,
 * buildRequestParams turns the differences into name-value pairs, and submitRequest sends pairs
 * through a DataLoader whose success result reloads the groups.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserRemarkActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The one loader id for the submit request; the loader is destroyed before each submit and
	 * after each result.
	 */
	private static final int LOADER_ID = 0x0000FFF1;
	private static final int MAX_REMARK_LENGTH = 50;

	/** 标签类view */
	private LabelView selectedLabels;
	/**
	 * Draws totalGroups without an input, while selectedLabels draws selectedGroups with one.
	 */
	private LabelView totalLabels;

	Activity activity;
	private LoaderManager loaderManager;

	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private View setRemarkView;
	View progressBar;
	/** 备注标签 */
	private View remarkLabelView;
	/** 备注名称 */
	EditText editName;
	/** 清空备注 */
	private ImageView ivDelete;

	private UserProfile userProfile;
	private ContactManager groupManager;
	/**
	 * Used for the local lookups by uid or puid and for the group loads.
	 */
	private ContactManager groupStore;

	/**
	 * The remark on entry, or empty if absent; the current text is compared with it to detect an
	 * alias change.
	 */
	private String friendMark = "";
	private boolean isMyAttention;// 是否自己关注的人

	/**
	 * The groups the user belonged to when the screen opened; both diffs compare against this
	 * baseline.
	 */
	private List<PersonGroup> originalGroups = null;
	/**
	 * The current selection, first a copy of originalGroups; the diffs treat entries with id -50
	 * as new tags.
	 */
	ArrayList<PersonGroup> selectedGroups = null;
	/** 未选标签集合 **/
	List<PersonGroup> totalGroups;
	/** 新增且未分组的标签（用于删除已选标签ID） **/
	List<PersonGroup> newGroups;
	/**
	 * Created on the UI thread during construction, so it posts to the main looper.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_group_edit);

		activity = this;
		// The framework LoaderManager, which matches the android.content.Loader used by
		// RemarkLoaderCallbacks.
		loaderManager = activity.getLoaderManager();
		groupManager = new ContactManager(activity);
		groupStore = new ContactManager(activity);

		initViews();
	}

	private void initViews() {
		// The args bundle must carry userInfo, because loadGroups dereferences userProfile without
		// a null check.
		Bundle bundle = getIntent().getBundleExtra("args");
		if (bundle != null) {
			userProfile = (UserProfile) bundle
					.getSerializable("userInfo");
			friendMark = bundle.getString("friendMark",
					"");
			isMyAttention = bundle.getBoolean("isMyAttent");
		}

		mLeft = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		mTitle = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		mRight = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
		editName = (EditText) findViewById(R.id.editName);
		editName.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				MAX_REMARK_LENGTH) });
		ivDelete = (ImageView) findViewById(R.id.iv_delete);
		progressBar = findViewById(io.vov.vitamio.R.id.pbWait);
		selectedLabels = (LabelView) findViewById(R.id.lvSelectedLabel);
		totalLabels = (LabelView) findViewById(R.id.lvTotalLabel);
		remarkLabelView = findViewById(R.id.tvRemakeLabel);
		setRemarkView = findViewById(R.id.rlSetRemark);

		// For a user this account does not follow, the remark views are hidden and only groups are
		// edited.
		if (isMyAttention) {
			mTitle.setText(R.string.make_group_default);
		} else {
			remarkLabelView.setVisibility(View.GONE);
			setRemarkView.setVisibility(View.GONE);
			mTitle.setText(R.string.make_group_title);
		}
		mRight.setText("确定");
		mRight.setVisibility(View.VISIBLE);
		editName.setHint("请输入备注");
		editName.setText(friendMark);
		editName.setSelection(friendMark.length());

		loadGroups();
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
		ivDelete.setOnClickListener(this);

		editName.addTextChangedListener(new RemarkTextWatcher(this));

		// Runs last, after loadGroups has drawn the selection; with selectedGroups equal to
		// originalGroups and no text changed, the button starts grey and unclickable.
		updateConfirmButton();
	}

	/**
	 * 加载组数据
	 */
	private void loadGroups() {
		newGroups = new ArrayList<PersonGroup>();
		originalGroups = new ArrayList<PersonGroup>();
		selectedGroups = new ArrayList<PersonGroup>();

		// The listeners go in before the first setLabels so that selection colors are known when
		// the tags are built.
		selectedLabels.setItemOperateListener(selectedLabelListener);
		totalLabels.setItemOperateListener(totalLabelListener);

		List<PersonGroup> temGroups = null;
		// uid takes precedence over puid; when both are empty there are no original groups.
		if (!StringUtils.isEmpty(userProfile.getUid())) {
			temGroups = groupStore.getGroupsByUid(userProfile.getUid());
		} else if (!StringUtils.isEmpty(userProfile.getPuid())) {
			temGroups = groupStore.getGroupsByPuid(userProfile.getPuid());
		}
		if (temGroups != null && !temGroups.isEmpty()) {
			originalGroups.addAll(temGroups);
		}

		selectedGroups.addAll(originalGroups);
		refreshSelectedLabels();
		// The full group list arrives later through RefreshGroupsCallback, after the selected tags
		// are already drawn.
		refreshGroups();
	}

	private void refreshGroups() {
		groupStore.loadGroups(new RefreshGroupsCallback(this));
	}

	/**
	 * 重新选中组列表，绘制标签框
	 */
	final void refreshSelectedLabels() {
		selectedLabels.setLabels(selectedGroups, true);
	}

	/**
	 * 未选标签绘制
	 */
	final void refreshTotalLabels() {
		// With nothing to show, the previously drawn tags are left as they are.
		if (totalGroups == null || totalGroups.isEmpty()) {
			return;
		}
		totalLabels.setLabels(totalGroups, false);
	}

	/**
	 * 已选标签对应操作
	 */
	private LabelView.ItemOperateListener selectedLabelListener = new SelectedLabelOperateListener(this);

	/**
	 * 未选标签对应操作
	 */
	private LabelView.ItemOperateListener totalLabelListener = new TotalLabelOperateListener(this);

	@Override
	public void onClick(View v) {
		if (v == mLeft) {
			hideKeyboard();
			activity.finish();
		} else if (v == mRight) {
			hideKeyboard();
			submitRemark();
		} else if (v == ivDelete) {
			editName.setText("");
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	final void submitRequest(List<NameValuePair> params) {
		// initLoader reuses an existing loader with the same id, so destroying it first makes each
		// submit build a new DataLoader with the new URL.
		loaderManager.destroyLoader(LOADER_ID);
		progressBar.setVisibility(View.VISIBLE);
		// Stays disabled until handleResult re-enables it, so a second tap cannot start another
		// request in the meantime.
		mRight.setClickable(false);
		String url = UrlBuilder.updateUserFollowAliasUrl(params);
		Bundle bundle = new Bundle();
		bundle.putString("apiUrl", url);
		loaderManager.initLoader(LOADER_ID, bundle, new RemarkLoaderCallbacks());
	}

	private void submitRemark() {
		new SubmitRemarkThread(this).start();
	}

	/**
	 * 根据标签操作结果提交数据
	 * 
	 * @return
	 */
	final List<NameValuePair> buildRequestParams() {
		String nremark = editName.getText().toString();
		// The alias pair is added only when the text differs from friendMark.
		boolean isAliasChange = !StringUtils.isEqual(nremark, friendMark);
		List<NameValuePair> nvlPairs = new ArrayList<NameValuePair>();
		UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();

		nvlPairs.add(new BasicNameValuePair("tid", userInfo.getId()));
		// puid identifies the target only when uid is empty, while friend carries uid either way.
		if (StringUtils.isEmpty(userProfile.getUid())) {
			nvlPairs.add(new BasicNameValuePair("tofollowPuid", userProfile.getPuid()));
		} else {
			nvlPairs.add(new BasicNameValuePair("tofollowTid", userProfile.getUid()));
		}
		nvlPairs.add(new BasicNameValuePair("friend", userProfile.getUid()));
		if (isAliasChange) {
			nvlPairs.add(new BasicNameValuePair("alias", nremark));
		}

		/******----------------------处理新增标签--------------------------*****/
		// 取最后一个label，因为此方式添加的为最后一个
		String etLabelVal = selectedLabels.getEditTextVal();
		// Text left in the tag input becomes one more new group in newGroups, marked with id -50.
		if (!StringUtils.isEmpty(etLabelVal)) {
			PersonGroup newGroup = new PersonGroup();
			// 定常量作为新增且未分组标志
			newGroup.setId(-50);
			newGroup.setName(etLabelVal);
			newGroups.add(newGroup);
		}

		if (newGroups != null && !newGroups.isEmpty()) {
			String[] gnameArray = new String[newGroups.size()];
			for (int i = 0; i < gnameArray.length; i++) {
				gnameArray[i] = newGroups.get(i).getName();
			}
			// The names are sent as a JSON array, e.g. tags A and B give ["A","B"].
			nvlPairs.add(new BasicNameValuePair("gnames", toJsonArray(gnameArray)));
		}
		/******----------------------处理新增标签--------------------------*****/

		/******----------------------处理新分组(移动至已有标签)--------------------------*****/
		List<String> cgids = new ArrayList<String>();
		// A selected group counts as added when its id matches no original id, and -50 entries
		// never count. Example: original ids 3 and 5 with selected 5, 7 and -50 give cgids [7].
		for (int i = 0; i < selectedGroups.size(); i++) {
			PersonGroup _newGroup = selectedGroups.get(i);
			boolean isexits = false;
			for (int j = 0; j < originalGroups.size(); j++) {
				PersonGroup _oldGroup = originalGroups.get(j);
				// -50表示新标签
				if (StringUtils.isEqual("" + _newGroup.getId(), "-50")) {
					continue;
				}
				// 已选标签包含原分组中存在的标签
				if (StringUtils.isEqual("" + _newGroup.getId(), "" + _oldGroup.getId())) {
					isexits = true;
					break;
				}
			}
			if (!isexits && !StringUtils.isEqual("" + _newGroup.getId(), "-50")) {
				cgids.add("" + _newGroup.getId());
			}
		}
		if (!cgids.isEmpty()) {
			String[] cgidArray = new String[cgids.size()];
			cgids.toArray(cgidArray);
			nvlPairs.add(new BasicNameValuePair("cgids", toJsonArray(cgidArray)));
		}
		/******----------------------处理新分组--------------------------*****/

		/******----------------------处理删除分组--------------------------*****/
		List<String> dgids = new ArrayList<String>();
		// An original group counts as removed when no selected group other than a -50 entry has
		// its id; for the example above, dgids is [3].
		for (int i = 0; i < originalGroups.size(); i++) {
			PersonGroup _oldGroup = originalGroups.get(i);
			boolean isexits = false;
			for (int j = 0; j < selectedGroups.size(); j++) {
				PersonGroup _newGroup = selectedGroups.get(j);
				// -50表示新标签
				if (StringUtils.isEqual("" + _newGroup.getId(), "-50")) {
					continue;
				}
				// 已选标签包含原分组中存在的标签
				if (StringUtils.isEqual("" + _newGroup.getId(), "" + _oldGroup.getId())) {
					isexits = true;
					break;
				}
			}
			if (!isexits) {
				dgids.add("" + _oldGroup.getId());
			}
		}
		if (!dgids.isEmpty()) {
			String[] dgidArray = new String[dgids.size()];
			dgids.toArray(dgidArray);
			nvlPairs.add(new BasicNameValuePair("dgids", toJsonArray(dgidArray)));
		}
		/******----------------------处理删除分组--------------------------*****/
		return nvlPairs;
	}

	/**
	 * 重新获取分组
	 */
	private void reloadGroups() {
		groupStore.loadGroups(new ReloadGroupsCallback(this));
	}

	/**
	 * 更新确认按钮状态
	 */
	final void updateConfirmButton() {
		// The button greys out only when the remark, the groups and the tag input are all
		// unchanged, e.g. typing one letter in the tag input enables it.
		String nremark = editName.getText().toString();
		String etLabelVal = selectedLabels.getEditTextVal();
		if (StringUtils.isEqual(nremark, friendMark) && !hasGroupChanges()
				&& StringUtils.isEmpty(etLabelVal)) {
			mRight.setTextColor(Color.parseColor("#999999"));
			mRight.setClickable(false);
		} else {
			mRight.setTextColor(Color.parseColor("#0099ff"));
			mRight.setClickable(true);
		}
	}

	/**
	 * 分组是否有变化
	 * 
	 * @return
	 */
	private boolean hasGroupChanges() {
		// 当已选组不为空 去循环对比新选组是否在原组中
		if (selectedGroups != null) {
			// 新选组中是否包含原组中没的，true，代表增加了新选组
			boolean isCgids = false;
			// This loop does not skip -50 ids, so a selected new tag on its own makes the groups
			// count as changed.
			for (int i = 0; i < selectedGroups.size(); i++) {
				PersonGroup _newGroup = selectedGroups.get(i);
				boolean isexits = false;
				for (int j = 0; j < originalGroups.size(); j++) {
					PersonGroup _oldGroup = originalGroups.get(j);
					if (StringUtils.isEqual("" + _newGroup.getId(), "" + _oldGroup.getId())) {
						isexits = true;
						break;
					}
				}
				if (isexits == false) {
					isCgids = true;
					break;
				}
			}
			// 标记已选组中移除原组中的，true，代表移除了原组
			boolean isDgids = false;
			// Ids are compared as strings built from getId.
			for (int i = 0; i < originalGroups.size(); i++) {
				PersonGroup _oldGroup = originalGroups.get(i);
				boolean isexits = false;
				for (int j = 0; j < selectedGroups.size(); j++) {
					PersonGroup _newGroup = selectedGroups.get(j);
					// -50表示新增的标签组
					if (StringUtils.isEqual("" + _newGroup.getId(), "-50")) {
						continue;
					}
					if (StringUtils.isEqual("" + _newGroup.getId(), "" + _oldGroup.getId())) {
						isexits = true;
						break;
					}
				}
				if (isexits == false) {
					isDgids = true;
					break;
				}
			}
			if (isCgids || isDgids) {
				return true;
			}
		}
		return false;
	}

	class RemarkLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		/**
		 * Private, but the enclosing activity can still call it from submitRequest.
		 */
		private RemarkLoaderCallbacks() {
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result data) {
			handleResult(loader, data);
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			// The args bundle carries the apiUrl built in submitRequest.
			DataLoader dataLoader = new DataLoader(activity, args);
			dataLoader
					.setOnCompleteListener(new RemarkLoaderCompleteListener(this));
			return dataLoader;
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {

		}

		public void handleResult(Loader<Result> loader, Result result) {
			// Destroyed here as well, so the finished loader does not deliver its result again.
			loaderManager.destroyLoader(LOADER_ID);
			progressBar.setVisibility(View.GONE);
			String errorMsg = result.getMessage();
			// Status 1 means success: the server's message or the default text is shown and the
			// groups are reloaded; on any other status only the message is shown.
			if (result.getStatus() == 1) {
				errorMsg = StringUtils.isEmpty(errorMsg) ? "设置成功" : errorMsg;
				reloadGroups();
			} else {
				errorMsg = StringUtils.isEmpty(errorMsg) ? "设置失败" : errorMsg;
			}
			// Re-enabled whatever the outcome, so the user can try again.
			mRight.setClickable(true);
			ToastUtils.showText(activity, errorMsg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private String toJsonArray(String[] array) {
		// Gson turns an array holding "7" into ["7"], and a null array gives null.
		return array == null ? null : new Gson().toJson(array);
	}
}
