/*
 * Screen for adding one or more contacts under the parent id passed as the "pid" extra. Contacts
 * come either from the manual form, which needs a name plus a valid mobile number or email, or
 * from picker screens started for a result that hand back a "selectedItems" list. Both paths end
 * in addPersons, which turns the list into a JSON "users" array, shows the progress bar and starts
 * a DepDataLoader request. AddPersonCallbacks gets the reply. On success it sets the static
 * personAdded flag and closes the screen; otherwise it shows a message and keeps the form open.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringChecker;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuildPersonActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Request codes for the pickers. Every picker returns the same "selectedItems" extra, and
	 * onActivityResult passes either kind to addPersons.
	 */
	private static final int REQUEST_SYSTEM_CONTACTS = 1;
	private static final int REQUEST_SELECT_PERSON = 3;
	/**
	 * Id of the one loader that sends the add request. addPersons and handleResult both destroy
	 * it, so each submission starts a fresh load with new arguments.
	 */
	private static final int LOADER_ID = 22;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;

	public View progressBar;
	private TextView loadingText;
	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText emailEdit;
	private TextView addButton;
	private View fromContactsView;
	private View fromSysContactsView;
	private LoaderManager loaderManager;
	private InputMethodManager inputMethodManager;
	private int textLimit = 16;
	private String parentId;
	private RelativeLayout fromFriendView;
	private RelativeLayout fromSelfContactsView;
	private RelativeLayout fromGroupView;
	private RelativeLayout fromPersonGroupView;
	private RelativeLayout fromMyAttentionView;
	private RelativeLayout fromAttentionMyView;

	/**
	 * The pattern is anchored, so the whole value must be 11 digits: a 1, then 3, 5, 7 or 8, then
	 * nine digits. For example 13912345678 passes, while 14912345678 and 1391234567 fail.
	 */
	private Pattern mobilePattern = Pattern.compile("^1(3|5|7|8)[0-9]{9}$");
	private Pattern emailPattern = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/**
	 * The flag is static, so it outlives this activity. It is set to true only after the server
	 * accepts the add, and nothing in this class sets it back to false.
	 */
	public static boolean personAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_self_person_edit);

		initViews();
		loaderManager = getSupportLoaderManager();
		inputMethodManager = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The pid extra may be absent; addPersons then sends an empty string in its place.
		parentId = getIntent().getStringExtra("pid");
	}

	protected void initViews() {
		titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		titleView.setText(getString(R.string.myfriend_addmember));

		nameEdit = (EditText) findViewById(R.id.et_name);

		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		emailEdit = (EditText) findViewById(R.id.et_email);
		addButton = (TextView) findViewById(R.id.tv_add);
		fromContactsView = findViewById(R.id.v_from_contacts);
		fromSysContactsView = findViewById(R.id.v_from_sys_contacts);

		leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setText(getString(R.string.pcenter_contents_cancel));
		leftButton.setTextSize(16);
		leftButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
		leftButton.setCompoundDrawables(null, null, null, null);
		leftButton.setOnClickListener(this);

		rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
		rightButton.setText(getString(R.string.pcenter_contents_sure));
		rightButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.user_change_btn));
		rightButton.setTextSize(16);
		rightButton.setOnClickListener(this);

		addButton.setOnClickListener(this);
		fromContactsView.setOnClickListener(this);
		fromSysContactsView.setOnClickListener(this);

		progressBar = findViewById(io.vov.vitamio.R.id.pbWait);
		progressBar.setVisibility(View.GONE);
		loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
		loadingText.setText("正在添加联系人，请稍等...");

		fromFriendView = (RelativeLayout) findViewById(R.id.v_from_friend);
		fromFriendView.setOnClickListener(this);
		fromSelfContactsView = (RelativeLayout) findViewById(R.id.v_from_self_contacts);
		fromSelfContactsView.setOnClickListener(this);
		fromGroupView = (RelativeLayout) findViewById(R.id.v_from_group);
		fromGroupView.setOnClickListener(this);
		fromPersonGroupView = (RelativeLayout) findViewById(R.id.v_from_Person_group);
		fromPersonGroupView.setOnClickListener(this);
		fromMyAttentionView = (RelativeLayout) findViewById(R.id.v_from_my_attention);
		fromMyAttentionView.setOnClickListener(this);
		fromAttentionMyView = (RelativeLayout) findViewById(R.id.v_from_attention_my);
		fromAttentionMyView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The right button and the add text both submit the manual form. Each source row opens a
		// picker, and the picker's selection comes back through onActivityResult.
		if (v.equals(leftButton)) {
			hideSoftInput();
			finish();
		} else if (v.equals(rightButton) || addButton == v) {
			addManually();
		} else if (v == fromSysContactsView) {
			addFromSystemContacts();
		} else if (v == fromContactsView) {
			addFromFriends();
		} else if (v == fromSelfContactsView) {
			addFromMyContacts();
		} else if (v == fromFriendView) {
			addFromContactFriends();
		} else if (v == fromGroupView) {
			addFromGroup();
		} else if (v == fromPersonGroupView) {
			addFromPersonGroup();
		} else if (v == fromMyAttentionView) {
			addFromMyAttention();
		} else if (v == fromAttentionMyView) {
			addFromAttentionMe();
		}
	}

	/*
	 * 从我关注的中添加
	 */
	private void addFromMyAttention() {
		// This differs from addFromAttentionMe only in isfollower, 1 here and 0 there. Both open
		// the picker with an empty selectedItems list.
		Intent intent = new Intent(this, ContactSelectActivity.class);
		intent.putExtra(CommonConstants.KEY_REQUEST_TYPE, CommonConstants.REQUEST_TYPE_SELECT_PERSON);
		intent.putExtra("choiceModel", true);
		intent.putExtra("isfollower", 1);
		intent.putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>());
		startFragmentForResult(intent, REQUEST_SELECT_PERSON);
	}

	/*
	 * 从关注我的中添加
	 */
	private void addFromAttentionMe() {
		Intent intent = new Intent(this, ContactSelectActivity.class);
		intent.putExtra(CommonConstants.KEY_REQUEST_TYPE, CommonConstants.REQUEST_TYPE_SELECT_PERSON);
		intent.putExtra("choiceModel", true);
		intent.putExtra("isfollower", 0);
		intent.putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>());
		startFragmentForResult(intent, REQUEST_SELECT_PERSON);
	}

	/*
	 * 从分组中添加
	 */
	private void addFromPersonGroup() {
		Intent intent = new Intent(this, PersonGroupListFragment.class);
		intent.putExtra(CommonConstants.KEY_REQUEST_TYPE, CommonConstants.REQUEST_TYPE_SELECT_PERSON);
		intent.putExtra("isAddMember", true);
		intent.putExtra("showSearchHeader", true);
		intent.putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>());
		startFragmentForResult(intent, REQUEST_SELECT_PERSON);

	}

	/*
	 * 从系统通讯录
	 */
	private void addFromSystemContacts() {
		// Only the system-contacts picker uses REQUEST_SYSTEM_CONTACTS, but onActivityResult
		// handles its result the same way as the others.
		Intent intent = new Intent(this, SystemContactsActivity.class);
		startActivityForResult(intent, REQUEST_SYSTEM_CONTACTS);
	}

	/*
	 * 从我的好友
	 */
	private void addFromFriends() {
		// This shares AddGroupMemberActivity with addFromMyContacts; only the KEY_CONTACT_SOURCE
		// value differs.
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		Bundle data = new Bundle();
		data.putString("from", "addGroupMember");
		data.putInt(CommonConstants.KEY_REQUEST_TYPE, CommonConstants.REQUEST_TYPE_ADD_MEMBER);
		data.putInt(CommonConstants.KEY_CONTACT_SOURCE, CommonConstants.CONTACT_SOURCE_FRIENDS);
		data.putBoolean("onlyChoicePerson", true);
		data.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
		intent.putExtras(data);
		startActivityForResult(intent, REQUEST_SELECT_PERSON);
	}

	/*
	 * 从我的通信录
	 */
	private void addFromMyContacts() {
		Intent intent = new Intent(this, AddGroupMemberActivity.class);
		Bundle data = new Bundle();
		data.putString("from", "addGroupMember");
		data.putInt(CommonConstants.KEY_REQUEST_TYPE, CommonConstants.REQUEST_TYPE_ADD_MEMBER);
		data.putInt(CommonConstants.KEY_CONTACT_SOURCE, CommonConstants.CONTACT_SOURCE_MY_CONTACTS);
		data.putBoolean("onlyChoicePerson", true);
		data.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
		intent.putExtras(data);
		startActivityForResult(intent, REQUEST_SELECT_PERSON);
	}

	/*
	 * 从通讯录朋友
	 */
	private void addFromContactFriends() {
	}

	/*
	 * 从群组添加
	 */
	private void addFromGroup() {
		Intent intent = new Intent(this, SelGroupReceiverActivity.class);
		// Passes this activity's own extras, such as pid, on to the group picker, and makes a new
		// bundle when the activity was started without extras.
		Bundle data = getIntent().getExtras();
		if (data == null) {
			data = new Bundle();
		}
		data.putParcelableArrayList("selectedItems", new ArrayList<ContactPersonInfo>());
		data.putBoolean("onlyChoicePerson", true);
		intent.putExtras(data);
		startActivityForResult(intent, REQUEST_SELECT_PERSON);
	}

	/*
	 * 手动添加
	 */
	private void addManually() {
		List<ContactPersonInfo> contactPersonInfoList = new ArrayList<ContactPersonInfo>();
		String name = nameEdit.getText().toString().trim();
		String mobile = mobileEdit.getText().toString().trim();
		String email = emailEdit.getText().toString().trim();
		if (StringChecker.isBlank(name)) {
			ToastUtils.showToast(this, "姓名不能为空");
			return;
		}
		if (StringChecker.isBlank(mobile) && StringChecker.isBlank(email)) {
			ToastUtils.showToast(this, "手机和邮件不能同时为空");
			return;
		}
		if (!StringChecker.isBlank(mobile)) {
			Matcher m = mobilePattern.matcher(mobile);
			boolean b = m.find();
			if (!b) {
				ToastUtils.showToast(this, "手机号码格式不正确");
				return;
			}
		}
		if (!StringChecker.isBlank(email)) {
			Matcher m = emailPattern.matcher(email);
			boolean b = m.find();
			if (!b) {
				ToastUtils.showToast(this, "邮箱格式不正确");
				return;
			}
		}
		// An empty mobile or email is sent as an empty string, and no uid is set on this contact.
		ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
		contactPersonInfo.setName(name);
		contactPersonInfo.setPhone(mobile);
		contactPersonInfo.setEmail(email);

		contactPersonInfoList.add(contactPersonInfo);

		addPersons(contactPersonInfoList);
	}

	public void hideSoftInput() {
		inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
	}

	protected void addPersons(List<ContactPersonInfo> contactPersonInfoList) {
		// The old loader must be destroyed first. Otherwise initLoader would reuse the existing
		// loader with its earlier arguments instead of sending this list.
		loaderManager.destroyLoader(LOADER_ID);
		progressBar.setVisibility(View.VISIBLE);
		Bundle args = new Bundle();

		String link = "";
		List<String> params = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		try {
			JSONArray jsonArray = new JSONArray();
			for (ContactPersonInfo contactPerson : contactPersonInfoList) {
				JSONObject json = new JSONObject();
				if (contactPerson.getType() != 4) {
					json.put("uid", contactPerson.getUid());
				}
				json.put("name", contactPerson.getName());
				json.put("phone", contactPerson.getPhone());
				json.put("email", contactPerson.getEmail());

				jsonArray.put(json);
			}
			params.add("users");
			values.add(jsonArray);
			// A missing pid becomes an empty string before the URL is built.
			if (parentId == null) {
				parentId = "";
			}
			link = UrlBuilder.getAddContactPersonsUrl(parentId);

			// The JSON array is sent as the single "users" parameter. The url and the name-value
			// pairs reach the loader through the args bundle.
			ArrayList<NameValuePair> headers = UrlBuilder.buildNameValuePairs(params.toArray(new String[0]), values.toArray(new Object[0]));
			args.putString("url", link);
			args.putSerializable("nameValuePairs", headers);

			loaderManager.initLoader(LOADER_ID, args, new AddPersonCallbacks());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		List<ContactPersonInfo> selectedContactList = null;
		// resultCode is not checked, so any returned intent with a non-empty selectedItems list is
		// submitted. A null intent or an empty list does nothing.
		if (requestCode == REQUEST_SYSTEM_CONTACTS && data != null) {
			selectedContactList = data.getParcelableArrayListExtra("selectedItems");
		} else if (requestCode == REQUEST_SELECT_PERSON && data != null) {
			selectedContactList = data.getParcelableArrayListExtra("selectedItems");
		}
		if (selectedContactList != null && !selectedContactList.isEmpty()) {
			addPersons(selectedContactList);
		}
	}

	private class AddPersonCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

		@Override
		public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
			handleResult(loader, data);
		}

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
			if (id == LOADER_ID) {
				// The loader is built from the url and nameValuePairs in args; any other id gets
				// null.
				return new DepDataLoader<String>(BuildPersonActivity.this, args, String.class, false);
			}
			return null;
		}

		@Override
		public void onLoaderReset(Loader<TData<String>> loader) {

		}

		public void handleResult(Loader<TData<String>> loader, TData<String> data) {
			// The loader is destroyed once it finishes, so its result is not delivered again and
			// the next addPersons starts fresh.
			loaderManager.destroyLoader(LOADER_ID);
			progressBar.setVisibility(View.GONE);
			// Only a result of 1 counts as success and closes the screen; any other value leaves
			// the form open so the user can retry.
			if (data.getResult() == 1) {
				personAdded = true;
				finish();
			} else {
				// The message falls back in order: the server message, then the error message,
				// then a fixed text. The toast therefore always has something to show.
				String msg = data.getMsg();
				if (StringUtils.isEmpty(msg)) {
					msg = data.getErrorMsg();
				}
				if (StringUtils.isEmpty(msg)) {
					msg = "抱歉，添加联系人失败~~(>_<)~~，请稍后再试";
				}
				ToastUtils.showToast(BuildPersonActivity.this, msg);
			}
		}

	}

}
