/*
 * Screen that either creates a person group or renames the group passed as the "personGroup"
 * extra. Whether that extra is null decides the mode throughout: the title, the prefilled name and
 * the path taken by submit. Submit trims the name, rejects a blank one, and in rename mode also
 * rejects an unchanged name before calling ContactManager. The request is handed to ContactManager
 * with a callback object built from this activity.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringChecker;
import com.fanzhou.util.ToastUtils;

public class ModifyPersonGroupActivity extends BaseActivity2 implements View.OnClickListener {

	private static final int LOADER_ID_UPDATE = 21;
	private static final int LOADER_ID_CREATE = 22;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;
	
	ImageView clearButton;
	
	private EditText nameEdit;
	TextView loadingText;
	
	View progressBar;
	private LoaderManager loaderManager;
	private InputMethodManager inputMethodManager;
	private PersonGroup group = null;
	private ContactManager personGroupApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_self_dept_edit);
		
		// The group must be read before initViews, which uses it to pick the title and prefill the
		// name.
		group = getIntent().getParcelableExtra("personGroup");
		initViews();
		loaderManager = getSupportLoaderManager();
		personGroupApi = new ContactManager(this);
		inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		titleView.setText("新建分组");
		if(group!=null){
			titleView.setText("重命名");
		}
		nameEdit = (EditText) findViewById(R.id.editName);
		nameEdit.setHint(R.string.persongroup_create_hint);
		
		// In rename mode the current name is filled in with the cursor at its end, so editing
		// starts from the old name.
		if(group!=null&&!TextUtils.isEmpty(group.getName())){
			String name = group.getName();
			nameEdit.setText(name);
			nameEdit.setSelection(name.length());
		}
		
		clearButton = (ImageView) findViewById(R.id.iv_delete);
		clearButton.setOnClickListener(this);
		
		leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setText("取消");
		leftButton.setTextSize(16);
		leftButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.account_gray));
		leftButton.setCompoundDrawables(null, null, null, null);
		leftButton.setOnClickListener(this);
		
		rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
		rightButton.setText("确定");
		rightButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.user_change_btn));
		rightButton.setTextSize(16);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
		progressBar = findViewById(io.vov.vitamio.R.id.pbWait);
		progressBar.setVisibility(View.GONE);
		loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
		
		// The watcher is given this activity and tracks every change to the name field.
		nameEdit.addTextChangedListener(new GroupNameTextWatcher(this));

	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(leftButton)) {
			hideSoftInput();
			// Cancel hides the keyboard and reports RESULT_CANCELED before closing.
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (v.equals(rightButton)) {
			submit();
		}else if(v.equals(clearButton)){
			nameEdit.setText("");
		}
	}

	private void submit() {
		// The name is trimmed before every check, so "  " counts as blank.
		String name = nameEdit.getText().toString().trim();
		if (StringChecker.isBlank(name)) {
			ToastUtils.showToast(this, "分组名不能为空");
			return;
		}
		if(group==null){
			createGroup(name);
			
		}else{
			// The trimmed input is compared to the stored name, so " Work " against "Work" counts
			// as unchanged and no request is sent.
			if(name.equals(group.getName())){
				ToastUtils.showToast(this, "分组名没有变化");
			}else{
				renameGroup(name);
			}
		}
	}

	private void renameGroup(String name) {
		// The group id is turned into a string by concatenating it with an empty string.
		personGroupApi.renameGroup(group.getId()+"", name,
				new ModifyGroupTaskCallback(this));
	}

	public void hideSoftInput() {
		inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
	}

	private void createGroup(String name) {
		// Creating a group goes through ContactManager.fetchGroup with the new name and a
		// CreateGroupTaskCallback.
		personGroupApi.fetchGroup(name,
				new CreateGroupTaskCallback(this));
	}
}
