/*
 * Lets a user create a resource folder inside a group or rename an existing one, depending on the
 * "operation" extra. In create mode the "folder" extra is the parent, whose cfid is sent as pid;
 * in edit mode it is the folder itself, whose name is prefilled. Saving builds a multipart request
 * and starts a DataLoader under a separate id for each operation. FolderLoaderCallbacks receives
 * the Result, destroys the loader, hides the wait view and routes to the matching handler, which
 * on success returns the Resource as "resourceFolder" and closes the screen.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.common.BaseActivity;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class ResourceFolderCreatorActivity extends BaseActivity implements View.OnClickListener {
	/** 操作类型，创建、编辑 */
	public static final String OPERATION_KEY = "operation";
	
	/** 所属于的小组 */
	public static final String GROUP_KEY = "group";
	
	/** 操作的文件夹 */
	public static final String FOLDER_KEY = "folder";
	
	/** 创建文件夹的loader标识 */
	private static final int REQUEST_CREATE_FOLDER = 0xf11;
	
	/** 重命名文件夹的loader标识 */
	private static final int REQUEST_EDIT_FOLDER = 0xf12;
	
	/** 左边按钮，返回 */
	private Button leftButton;
	
	/** 标题 */
	private TextView titleView;
	
	/** 右边按钮，保存 */
	private Button rightButton;
	
	/** 文件夹名称输入框 */
	private EditText nameEdit;
	
	/** 清空按钮 */
	private ImageButton clearButton;
	
	/** 等待视图 */
	private View waitView;
	
	/** 操作类型 */
	private OperationType operationType;
	
	/** 群组信息 */
	private Group group;
	
	/** 操作的文件夹信息 */
	private Resource folder;

	/** 操作类型 */
	public enum OperationType {
		CREATE, EDIT;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resource_folder_creator);
		Bundle bundle = getIntent().getExtras();
		// All three values come from the intent extras. An operation that is neither CREATE nor
		// EDIT leaves the title unset and makes save send nothing.
		operationType = (OperationType) bundle.getSerializable(OPERATION_KEY);
		group = bundle.getParcelable(GROUP_KEY);
		folder = bundle.getParcelable(FOLDER_KEY);
		initViews();
	}
	
	private boolean isCreateOperation() {
		return OperationType.CREATE == operationType;
	}
	
	private boolean isEditOperation() {
		return OperationType.EDIT == operationType;
	}
	
	/**
	 * Built once per activity and attached to each DataLoader created in onCreateLoader.
	 */
	private DataLoader.OnCompleteListener completeListener = new FolderCompleteListener(this);

	private void initViews() {
		// 返回按钮
		leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setOnClickListener(this);
		
		// 标题
		titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		if (isCreateOperation()) {
			titleView.setText(R.string.topic_create_folder);
		} else if(isEditOperation()) {
			titleView.setText(R.string.topic_rename_folder);
		}
		
		// 保存按钮
		rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
		rightButton.setOnClickListener(this);

		//清空按钮
		clearButton = (ImageButton) findViewById(R.id.ibtn_clear);
		clearButton.setOnClickListener(this);

		// 编辑框
		nameEdit = (EditText) findViewById(R.id.et_name);
		nameEdit.addTextChangedListener(new FolderNameWatcher(this));
		if (isEditOperation()) {
			// The name watcher is attached before this setText, so it also sees the prefilled
			// name.
			FolderInfo folderInfo = ResourceUtils2.getFolderInfo(folder);
			nameEdit.setText(folderInfo.getFolderName());
			nameEdit.setSelection(nameEdit.length());
		}

		// 等待指示
		waitView = findViewById(io.vov.vitamio.R.id.pbWait);
		waitView.setVisibility(View.GONE);
		// Run once here so the save button starts in the right state, disabled when no name is
		// prefilled.
		updateSaveButton();
	}
	
	/**
	 * 更新保存按钮的状态
	 */
	final void updateSaveButton() {
		// The name is trimmed, so a name made only of spaces keeps the button visible but
		// disabled, in its disabled colour.
		String name = nameEdit.getText().toString().trim();
		if (name.length() > 0) {
			rightButton.setText("保存");
			rightButton.setTextColor(Color.parseColor("#0099FF"));
			rightButton.setEnabled(true);
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setText("保存");
			rightButton.setTextColor(Color.parseColor("#999999"));
			rightButton.setEnabled(false);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == com.fanzhou.core.R.id.btnLeft) {
			onBackPressed();
		} else if (id == com.fanzhou.core.R.id.btnRight) {
			submitFolder();
		} else if (id == R.id.ibtn_clear) {
			// Clearing goes through the same text watcher attached in initViews.
			nameEdit.setText("");
		}
	}
	
	/**
	 * 提交文件夹数据，创建文件夹或者编辑文件夹信息
	 */
	private void submitFolder() {
		try {
			MultipartEntity requestEntity = new MultipartEntity();
			String apiUrl = null;
			int loaderTag = 0;
			// Create sends the group as owner, the current user as creator and the parent folder's
			// cfid as pid; the trimmed input becomes cfname.
			if (isCreateOperation()) {
				requestEntity.addPart("ownertype", new StringBody("1", Charset.forName("UTF-8")));
				requestEntity.addPart("ownerId", new StringBody(group.getId(), Charset.forName("UTF-8")));
				requestEntity.addPart("creatorId", new StringBody(AvatarUrlBuilder.currentUserId(this), Charset.forName("UTF-8")));
				requestEntity.addPart("cfname", new StringBody(nameEdit.getText().toString().trim(), Charset.forName("UTF-8")));
				FolderInfo parentFolderInfo = (FolderInfo) folder.getContents();
				requestEntity.addPart("pid", new StringBody("" + parentFolderInfo.getCfid(), Charset.forName("UTF-8")));
				requestEntity.addPart("atTop", new StringBody("0", Charset.forName("UTF-8")));
				apiUrl = UrlBuilder.createFolderUrl();
				loaderTag = REQUEST_CREATE_FOLDER;
			} else if (isEditOperation()) {
				// An unchanged name closes the screen without a request and without setting a
				// result. The saved name is read from the folder's JSON content under
				// "folderName".
				String content = folder.getContent();
				if (!StringUtils.isBlank(content)) {
					JSONObject json = new JSONObject(content);
					String json_folderName = json.optString("folderName");
					String text_folderName = nameEdit.getText().toString().trim();
					if (text_folderName.equals(json_folderName)) {
						finish();
						return;
					}
				}
				requestEntity.addPart("ownertype", new StringBody("1", Charset.forName("UTF-8")));
				requestEntity.addPart("ownerId", new StringBody(group.getId(), Charset.forName("UTF-8")));
				requestEntity.addPart("cfname", new StringBody(nameEdit.getText().toString().trim(), Charset.forName("UTF-8")));
				FolderInfo folderInfo = (FolderInfo) folder.getContents();
				requestEntity.addPart("folderId", new StringBody("" + folderInfo.getCfid(), Charset.forName("UTF-8")));
				apiUrl = UrlBuilder.editFolderUrl();
				loaderTag = REQUEST_EDIT_FOLDER;
			} else {
				return;
			}
			if (!StringUtils.isEmpty(apiUrl)) {
				ImageDisplayUtil.hideSoftInput(this, nameEdit);
				Bundle bundle = new Bundle();
				bundle.putString("apiUrl", apiUrl);
				// initLoader reuses a live loader with the same id instead of building a new one,
				// so the create loader is dropped first. deliverResult also destroys each loader
				// once its result arrives, so the next save starts fresh with its new entity.
				getSupportLoaderManager().destroyLoader(REQUEST_CREATE_FOLDER);
				// 显示等待指示
				waitView.setVisibility(View.VISIBLE);
				// 保存按钮不可用
				rightButton.setEnabled(false);
				// 启动提交的loader
				getSupportLoaderManager().initLoader(loaderTag, bundle, new FolderLoaderCallbacks(requestEntity));
			}
		} catch (Exception e) {
			// Failures while building the request, such as unparsable folder content, are only
			// printed, and nothing is sent.
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建文件夹数据返回，创建文件夹成功，销毁当前的Activity
	 * @param data
	 */
	private void onCreateFolderResult(Result data) {
		// Re-enabled first so a failed create can be retried. Status 1 means success, and any
		// other status shows the server message.
		rightButton.setEnabled(true);
		if (data.getStatus() == 1) {
			// 文件夹创建成功
			Intent intent = new Intent();
			Resource resource = (Resource)data.getData();
			intent.putExtra("resourceFolder", resource);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtils.showMessage(this, data.getMessage());
		}
	}
	
	/**
	 * 重命名文件夹数据返回，重命名文件夹成功，销毁当前的Activity
	 * @param data
	 */
	private void onRenameFolderResult(Result data) {
		// Mirrors the create handler: on status 1 the renamed folder goes back as
		// "resourceFolder"; otherwise the message is shown and save works again.
		rightButton.setEnabled(true);
		if (data.getStatus() == 1) {
			// 文件夹重命名成功
			Intent intent = new Intent();
			Resource resource = (Resource)data.getData();
			intent.putExtra("resourceFolder", resource);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			ToastUtils.showMessage(this, data.getMessage());
		}
	}
	
	/**
	 * 提交文件夹数据的loader回调
	 */
	private final class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
		/**
		 * The request body handed to the DataLoader created for this save.
		 */
		private MultipartEntity entity;
		
		@Override
		public void onLoadFinished(Loader<Result> loader, Result data) {
			deliverResult(loader, data);
		}
		
		FolderLoaderCallbacks(MultipartEntity entity) {
			this.entity = entity;
		}

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle bundle) {
			DataLoader loader = null;
			switch (id) {
			// Both ids build the same DataLoader from the url bundle and this entity; any other id
			// gets null.
			case REQUEST_CREATE_FOLDER:
			case REQUEST_EDIT_FOLDER:
				loader = new DataLoader(ResourceFolderCreatorActivity.this, bundle, entity);
				loader.setOnCompleteListener(completeListener);
				break;
			}
			return loader;
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}
		
		public void deliverResult(Loader<Result> loader, Result data) {
			// The loader id tells which operation finished, since one callbacks class serves both.
			int loaderId = loader.getId();
			// 销毁当前的loader
			getSupportLoaderManager().destroyLoader(loaderId);
			// 等待指示
			waitView.setVisibility(View.GONE);
			switch (loaderId) {
			case REQUEST_CREATE_FOLDER:
				onCreateFolderResult(data);
				break;
			case REQUEST_EDIT_FOLDER:
				onRenameFolderResult(data);
				break;
			}
		}
	}
}
