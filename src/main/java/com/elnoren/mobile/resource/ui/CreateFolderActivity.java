/*
 * One screen creates or renames folders of three kinds: personal folders (top-level or under a
 * parent, with a share type), group folders, and lessons. readIntent picks the mode from the
 * intent extras. submit checks the name and finishes without a request when nothing changed.
 * saveName then sends the request: a CreateFolderTask for lessons, a loader for group folders, and
 * an ActionSheetDialog task with CreateFolderTaskCallback for personal folders. saveFolder takes
 * the server's JSON and either adds the new folder through ResourceManager or updates the stored
 * copy and the share type.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.model.Lesson;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderUpdater;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.ResourceStore;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringHelper;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class CreateFolderActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * These share type codes go into the folder URLs. In setupShareType any value other than
     * SHARE_PUBLIC or SHARE_FRIEND selects the private button.
     */
    private static final int SHARE_PUBLIC = 0;//公开
    private static final int SHARE_PRIVATE = 2;//私有
    private static final int SHARE_FRIEND = 3;//好友
    /**
     * The same id is destroyed before each initLoader. Otherwise initLoader would reuse an
     * existing loader and could deliver its old result instead of running the new URL.
     */
    private final int loaderId = 1;
    private EditText nameEdit;
    private TextView titleView;
    Button saveButton;
    private InputMethodManager inputMethodManager;
    private ResourceStore resourceManager;
    View progressView;
    private FolderUpdater folderUpdater;
    
    private GroupFolder groupFolder;
    private FolderInfo folder;
    private FolderInfo parentFolder;
    private RadioGroup shareTypeGroup;
    /**
     * Defaults to public for a new folder; when editing a personal folder it is overwritten with
     * that folder's share type.
     */
    int shareType = SHARE_PUBLIC;
    Lesson lesson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.edite_folder_name);
        // initViews must run before readIntent, which writes into titleView and nameEdit. The
        // store and updater are only needed when saving.
        initViews();
        readIntent();

        resourceManager = ResourceStore.getInstance();
        folderUpdater = new FolderUpdater(this);
    }
    
    private boolean fromGroup;

    private void readIntent() {

        // The parent folder is only read from the nested "args" bundle; without that bundle the
        // folder is treated as top-level.
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            parentFolder = args.getParcelable("parentFolder");
        }

        fromGroup = getIntent().getBooleanExtra("isFromGroup", false);

        groupFolder = getIntent().getParcelableExtra("groupFolder");
        lesson = (Lesson) getIntent().getSerializableExtra("lesson");

        // A group screen ignores any resFolder extra, so folder stays null when fromGroup is true.
        if (!fromGroup) {
            Resource resFolder = getIntent().getParcelableExtra("resFolder");
            if (resFolder != null) {
                folder = ResourceUtils.toFolderInfo(resFolder);
            }
        }

        // Rename mode when any of the three targets is present. If lesson is null, folder is only
        // set when fromGroup is false, so fromGroup here implies a non-null groupFolder; that
        // makes the getter calls below safe.
        if (folder != null || groupFolder != null || lesson != null) {
            titleView.setText(getResources().getString(R.string.note_Rename));
            if (lesson != null) {
                // setFilters replaces any existing filters, so lesson names have no practical
                // length limit.
                nameEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.MAX_VALUE) });
                nameEdit.setText(lesson.name);
            } else {
                String nickName = fromGroup ? groupFolder.getName() : folder.getFolderName();
                nameEdit.setText(nickName);
            }
            // Places the cursor after the prefilled name.
            nameEdit.setSelection(nameEdit.getText().length());
        } else {
            titleView.setText(getResources().getString(R.string.create_folder));
        }

        // 设置共享类型
        setupShareType();
    }

    private void setupShareType() {

        // The share type picker is only shown for top-level personal folders: no parent, not a
        // group folder, not a lesson.
        if(parentFolder == null && !fromGroup && lesson == null){
            shareTypeGroup = (RadioGroup) findViewById(R.id.rgFolderType);
            shareTypeGroup.setVisibility(View.VISIBLE);
            // 新建文件夹时 folder为null，编辑的时候folder不为null
            if (folder != null) {
                shareType = folder.getShareType();
            }
            if (shareType == SHARE_PUBLIC) {
                shareTypeGroup.check(R.id.rbPublic);
            } else if (shareType == SHARE_FRIEND) {
                shareTypeGroup.check(R.id.rbFriend);
            } else {
                shareTypeGroup.check(R.id.rbPrivate);
            }
            shareTypeGroup.setOnCheckedChangeListener(new PrivacyCheckListener(this));
            View rlPrivate = findViewById(R.id.rl_private);
            View rlPublic = findViewById(R.id.rl_public);
            View rlFriend = findViewById(R.id.rl_friend);
            // The rows act as larger tap targets for the radio buttons. shareTypeGroup is only
            // assigned in this branch, and only here do the rows get click listeners.
            rlPrivate.setOnClickListener(this);
            rlPublic.setOnClickListener(this);
            rlFriend.setOnClickListener(this);
        }else{
            // With the picker hidden, the folder's existing type is still copied so submit's
            // comparison and the edit URL keep it unchanged.
            if (folder != null) {
                shareType = folder.getShareType();
            }
            findViewById(R.id.rgFolderType).setVisibility(View.GONE);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);

        nameEdit = (EditText) findViewById(R.id.editGroupName);
        progressView = findViewById(io.vov.vitamio.R.id.pbWait);
        progressView.setVisibility(View.GONE);
        saveButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        saveButton.setText(R.string.bookCollections_createfolder_save);
        saveButton.setTextSize(16);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        
        Button backbtn = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        backbtn.setOnClickListener(this);
        
        ImageView deleteImg = (ImageView) findViewById(R.id.iv_delete);
        deleteImg.setOnClickListener(this);
        nameEdit.addTextChangedListener(new FolderNameWatcher());
        // Sets the initial colour before any text is entered.
        updateSaveButton();
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {

        // The fast-click guard covers every button here, including back and the share rows.
        if (ClickUtils.isFastClick()) {
            return;
        }

        if (v.getId() == com.fanzhou.core.R.id.btnRight) {
            submit();
            // The analytics event is logged on every save tap, even when submit stops for a blank
            // name or finishes without a change.
            MobclickAgent.onEvent(this, "createFolder");
        } else if (v.getId() == R.id.iv_delete) {
            // Clearing the text fires FolderNameWatcher, which turns the save button grey.
            nameEdit.setText("");
        } else if (v.getId() == com.fanzhou.core.R.id.btnLeft) {
            hideKeyboard();
            finish();
        } else if (v.getId() == R.id.rl_private) {
            shareTypeGroup.check(R.id.rbPrivate);
        } else if (v.getId() == R.id.rl_public) {
            shareTypeGroup.check(R.id.rbPublic);
        } else if (v.getId() == R.id.rl_friend) {
            shareTypeGroup.check(R.id.rbFriend);
        }

    }

    class FolderNameWatcher implements TextWatcher {

        public void afterTextChanged(Editable s) {
            updateSaveButton();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    private void submit() {

        // The name is trimmed first, so input of only spaces is rejected by the blank check.
        String name = nameEdit.getText().toString().trim();

        if (StringHelper.isBlank(name)) {
            ToastUtils.showText(this, "请输入内容");
            return;
        }

        if (folder == null && groupFolder == null && lesson == null) {
            // 创建的逻辑
            saveName(name);
        } else {// 重命名的逻辑
            String oldName = "";
            if (lesson != null) {
                oldName = lesson.name;
            } else {
                oldName = fromGroup ? groupFolder.getName() : folder.getFolderName();
            }
            // For a personal folder, "unchanged" needs both the same name and the same share type.
            // For example, keeping the name but switching public to private still saves. Group
            // folders and lessons compare the name only.
            if(!fromGroup && lesson == null){
                if (StringUtils.isEqual(name, oldName) && folder.getShareType() == shareType) {
                    hideKeyboard();
                    finish();
                } else {
                    saveName(name);
                }
            }else{
                if (StringUtils.isEqual(name, oldName)) {
                    hideKeyboard();
                    finish();
                } else {
                    saveName(name);
                }
            }
        }
    }

    /**
     * Not a group folder: lessons are renamed through CreateFolderTask, and everything else goes
     * to createNewFolder, which handles both creating and renaming personal folders. A group
     * folder uses the loader, with a create URL when groupFolder is null and a rename URL
     * otherwise.
     */
    private void saveName(String name) {

        if (!fromGroup) {
            if(lesson != null){
                renameFolder(name);
            }else {
                createNewFolder(name);
            }
        } else {
            // Save stays disabled and the progress view stays shown until handleResult runs.
            saveButton.setEnabled(false);
            progressView.setVisibility(View.VISIBLE);

            LoaderManager loaderManager = getSupportLoaderManager();
            
            loaderManager.destroyLoader(loaderId);
            Bundle bundle = new Bundle();
            String uid = currentUserId();
            String api;
            
            if (groupFolder == null) {
                api = UrlBuilder.createGroupFolderUrl(uid, name);
                bundle.putString("url", api);
            } else {
                api = UrlBuilder.renameGroupFolderUrl(uid, groupFolder.getId(), name);
                bundle.putString("url", api);
            }
            loaderManager.initLoader(loaderId, bundle, new FolderLoaderCallbacks());
        }
    }

    private void renameFolder(String nickName) {
        CreateFolderTask renameTask = new CreateFolderTask(this);
        renameTask.execute(new String[] { nickName });
    }

    /**
     * Picks the request URL. A new subfolder sends the parent's cfid and no share type, and a new
     * top-level folder sends the chosen share type. A rename keeps the original cfid and sends the
     * chosen type for a top-level folder, or the folder's own type under a parent, because the
     * picker is hidden there.
     */
    private void createNewFolder(String name) {

        // 创建新的文件夹
        ActionSheetDialog task = new ActionSheetDialog();
        task.setEnabled(true);
        task.setListener(new CreateFolderTaskCallback(this, name));
        
        String url;
        
        //新建文件夹
        if (folder == null) {
            if (parentFolder != null) {
                url = UrlBuilder.createSubFolderUrl("" + parentFolder.getCfid(), name, this);
            } else {
                url = UrlBuilder.createFolderUrl("", name, shareType, this);
            }
        }else{
            //重命名入口，cfid还是源文件夹的cfid
            if(parentFolder == null){
                url = UrlBuilder.editFolderUrl(folder.getCfid(), name, shareType, this);
            }else{
                url = UrlBuilder.editFolderUrl(folder.getCfid(), name, folder.getShareType(), this);
            }
        }
        task.start(new String[] { url });
    }

    /**
     * Parses the server response into a Resource; if parsing gives null, nothing is saved. The
     * resource is stamped with the current user's id and unit id before it is stored.
     */
    final void saveFolder(String jsonStr, String name) {

        ResourceDao dao = ResourceDao.getInstance(this);

        // 获取新建的文件夹或者修改后的文件夹
        Resource resource = ResourceParser.parseResourceFromString(jsonStr);
        if (resource != null) {
            UserInfo user = LoginManager.getInstance(this).getCurrentUser();
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());
            if (folder == null) {
                // For a new subfolder the resource's cfid becomes the parent's cfid, and that
                // value is what addResource receives. For example, a parent with cfid 42 gives 42.
                // A top-level folder keeps the cfid parsed from the response.
                if (parentFolder != null) {
                    resource.setCfid(parentFolder.getCfid());
                }
                Context context = getApplicationContext();
                ResourceManager sdk = ResourceManager.getInstance();
                sdk.addResource(context, resource, resource.getCfid(), new CreateFolderListener(this), null, null);
            } else {
                // Renaming updates the in-memory folder first and keeps the old share type in
                // sType. The stored row is rewritten only if it already exists, and the refresh
                // time is saved only when that update succeeds. folderUpdater runs only when the
                // type changed, such as from 0 to 2.
                folder.setFolderName(name);
                int sType = folder.getShareType();
                folder.setShareType(shareType);
                if (dao.exists(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
                    if (dao.updateContent(resource)) {
                        RssPrefs.saveLastRefreshTime(this, System.currentTimeMillis());
                    }
                }
                if (sType != shareType) {
                    folderUpdater.updateFolder(resourceManager, folder);
                }
            }
        }
    }
    
    /**
     * Runs the group folder create or rename URL passed in the bundle and parses the reply into a
     * GroupFolder.
     */
    private class FolderLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<GroupFolder>> {

        @Override
        public Loader<TData<GroupFolder>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<GroupFolder>(CreateFolderActivity.this, args, GroupFolder.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<GroupFolder>> loader, TData<GroupFolder> data) {
            handleResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<GroupFolder>> loader) {

        }

        public void handleResult(Loader<TData<GroupFolder>> loader, TData<GroupFolder> result) {
            
            LoaderManager loaderManager = getSupportLoaderManager();
            
            // Destroying the finished loader means a later save with the same id starts a new
            // request.
            loaderManager.destroyLoader(loaderId);

            saveButton.setEnabled(true);
            progressView.setVisibility(View.GONE);
            // On success the group folder goes back to the caller under "groupFolder" with
            // RESULT_OK. Otherwise the error message is shown, and the screen stays open with save
            // enabled again.
            if (result.getResult() == 1) {
 
                hideKeyboard();
                Intent intent = new Intent();
                intent.putExtra("groupFolder", result.getData());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastUtils.showText(CreateFolderActivity.this, result.getErrorMsg());
            }
        }
    }
    
    private String currentUserId() {
        return LoginManager.getInstance(this).getCurrentUserId();
    }

    /**
     * The button is always visible and enabled; only its colour shows whether text is present.
     * Blank input is caught in submit.
     */
    private void updateSaveButton() {
        saveButton.setText(R.string.bookCollections_createfolder_save);
        if (nameEdit.getText().length() > 0) {
            saveButton.setTextColor(Color.parseColor("#0099FF"));
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setTextColor(Color.parseColor("#999999"));
            saveButton.setVisibility(View.VISIBLE);
        }
    }
    
}
