/*
 * Lets the user reorder and select groups in one folder, or pick a target folder to move groups
 * into, depending on the mode string passed in the launching intent. onCreate builds a private
 * root from GroupManager's root list, resolves the starting folder and moved groups from
 * parcelable ids by searching that tree, then builds the views and fills the list in showFolder.
 * Selection, drag order and folder navigation all edit displayedGroups, the list the adapter
 * renders. Saving a sort or a move posts a multipart body through a support Loader, and
 * handleLoadResult turns the reply into a RESULT_OK bundle under "result" before finishing.
 */
package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 组排序、移动界面
 */
public class GroupListEditorActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener, GroupListAdapter.GroupHighlighter, GroupListAdapter.OnGroupCheckListener, GroupListAdapter.FolderCallback, DataLoader.OnCompleteListener, DragSortListView.DropListener {

    /**
     * EXTRA_OPTION carries the mode string that isEditMode and isMoveMode compare against;
     * EXTRA_EDIT_AREA picks which groups edit mode shows.
     */
    public final static String EXTRA_OPTION = "option";
    public final static String EXTRA_EDIT_AREA = "editArea";

    public final static String MODE_EDIT = "edit";
    public final static String MODE_MOVE = "move";

    /**
     * With AREA_TOP only groups whose getTop() is 1 are shown, and with AREA_NORMAL only the
     * others; saveSortOrder also reads the area to decide whether pinned groups are prepended.
     */
    public final static int AREA_NORMAL = 0;
    public final static int AREA_TOP = 1;

    /**
     * Loader ids, and also the keys handleLoadResult uses to tell a move reply from a sort reply.
     */
    private final static int REQUEST_ADD_TO_FOLDER = 32816;
    private final static int REQUEST_SAVE_SORT = 32817;

    /**
     * Request codes for child screens, routed in onActivityResult.
     */
    private final static int REQUEST_NEW_FOLDER = 36912;
    private final static int REQUEST_MOVE = 36913;
    private final static int REQUEST_SELECT_FOLDER = 36914;

    /**
     * The mode string; when it matches neither mode, most mode branches below do nothing.
     */
    private String option;

    private int editArea;

    /**
     * A fresh root whose list holds the same Group objects as GroupManager's root list, since
     * addAll copies references; inserting the synthetic root entry therefore does not touch
     * GroupManager's list.
     */
    private Group rootGroup;
    private Group currentFolder;
    /**
     * First visible list position per folder, keyed by GroupDetailLauncher.getGroupKey; saved when
     * navigating forward, dropped when going back, and restored by showFolder.
     */
    private Map<Long, Integer> scrollPositions = new HashMap<>();

    /**
     * In move mode, the groups being moved; canMoveInto checks targets against them and
     * moveToFolder joins their ids into the request.
     */
    private List<Group> movedGroups = new ArrayList<>();
    /**
     * Handed to the adapter in initViews, so every change here must be followed by
     * notifyDataSetChanged; in edit mode its order is also the sort order that gets saved.
     */
    private List<Group> displayedGroups = new ArrayList<>();
    /**
     * Folders created in this screen or reported by a child move screen, returned to the caller as
     * "newFolderList".
     */
    private List<Group> newFolders = new ArrayList<>();
    /**
     * Groups checked in edit mode; isChecked and onChecked match entries by id, while the
     * select-all code matches by id or bbsid.
     */
    private List<Group> selectedGroups = new ArrayList<>();

    private Button btnLeft;
    private Button btnLeft2;

    private Button btnDelete;
    private Button btnMove;
    private Button btnRight;
    private TextView tvTitle;
    private DragSortListView listView;
    private GroupListAdapter adapter;
    private View loadingView;

    private View editToolbar;

    /**
     * sorted is set by the first drop that really moves a row and reveals the finish button; moved
     * and changed are returned in the result bundle.
     */
    private boolean moved;
    private boolean sorted;
    private boolean changed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list_editor);

        Bundle extras = getIntent().getExtras();
        option = extras.getString(EXTRA_OPTION);
        editArea = extras.getInt(EXTRA_EDIT_AREA);

        // Must run before the id lookups below, because findGroupById searches rootGroup.
        loadGroups();

        if (isEditMode()) {
            // restoreCurrentFolder calls getId on this extra, so edit mode needs "editFolderId" to
            // be present.
            restoreCurrentFolder((GroupId) extras.getParcelable("editFolderId"));
        } else if (isMoveMode()) {
            Group folder = extras.getParcelable("currentFolder");
            currentFolder = (folder == null) ? rootGroup : folder;
            // Ids that no longer match a group in the tree are dropped by resolveGroups.
            movedGroups = resolveGroups(extras.<GroupId>getParcelableArrayList("movedIdList"));
        }

        // initViews must come before showFolder, which reads listView and notifies the adapter.
        initViews();
        showFolder(currentFolder);
    }

    private void loadGroups() {
        rootGroup = GroupManager.createRootGroup();

        Group temp = GroupManager.getInstance(this).getRootGroup();
        rootGroup.getList().addAll(temp.getList());

        if (rootGroup.getList() == null){
            rootGroup.setList(new ArrayList<Group>());
        }
        if (isMoveMode()) {
            // Move mode puts a synthetic root folder with id "0" first so groups can be moved back
            // to the top level; showFolder keeps it because it is marked as a folder.
            rootGroup.getList().add(0, createRootGroup());
        }
    }

    /**
     * Falls back to the root when the id is not found anywhere in the tree.
     */
    private void restoreCurrentFolder(GroupId groupId) {
        Group folder = findGroupById(groupId.getId());
        currentFolder = (folder == null) ? rootGroup : folder;
    }

    /**
     * Builds a new list of the Group objects found for each id, in input order; a null input gives
     * an empty list.
     */
    private List<Group> resolveGroups(List<GroupId> rawMovedIds) {
        List<Group> groups = new ArrayList<>();
        if (rawMovedIds != null) {
            for (GroupId ref : rawMovedIds) {
                Group resolved = findGroupById(ref.getId());
                if (resolved != null) {
                    groups.add(resolved);
                }
            }
        }
        return groups;
    }

    private boolean isMoveMode() {
        return StringUtils.isEqual(option, MODE_MOVE);
    }

    private boolean isEditMode() {
        return StringUtils.isEqual(option, MODE_EDIT);
    }

    private void initViews() {
        btnLeft = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        btnLeft.setOnClickListener(this);
        btnLeft2 = (Button) findViewById(com.fanzhou.core.R.id.btnLeft2);
        btnLeft2.setOnClickListener(this);

        tvTitle = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        if (isMoveMode()) {
            tvTitle.setText("移动到");
        } else if(isEditMode()){
            tvTitle.setText(getString(R.string.grouplist_PresstoMove));
        }
        btnRight = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        btnRight.setOnClickListener(this);

        listView = (DragSortListView) findViewById(R.id.lv_group);
        setupDragSort();

        // The adapter gets displayedGroups itself rather than a copy, which is why the rest of the
        // class edits that list in place.
        adapter = new GroupListAdapter(this, displayedGroups, null, null);
        adapter.setShowDetail(false);
        adapter.setShowMenu(false);
        adapter.setGroupHighlighter((GroupListAdapter.GroupHighlighter) this);
        listView.setOnItemClickListener(this);
        adapter.setFolderEnabled(true);
        adapter.setFolderCallback((GroupListAdapter.FolderCallback) this);
        listView.setAdapter(adapter);
        loadingView = findViewById(io.vov.vitamio.R.id.loading);

        editToolbar = findViewById(R.id.edit_toolbar);
        setupEditToolbar();

        btnMove = (Button) findViewById(R.id.btn_move);
        btnMove.setOnClickListener(this);
        // Runs after editToolbar and btnMove are found, since updateMoveButton colors both.
        updateMoveButton();
        btnDelete = (Button) findViewById(com.elnoren.reader.R.id.btn_delete);
    }

    /**
     * In move mode the right button becomes the create-folder icon. In edit mode the select-all
     * button has three states, and the finish button shows only after a drop has changed the
     * order.
     */
    private void updateToolbar() {
        if(isMoveMode()){
            btnRight.setText("");
            btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.note_create_folder, 0, 0, 0);
            btnRight.setVisibility(View.VISIBLE);
        } else if(isEditMode()){
            if(isAllSelected()){
                // isAllSelected is true when no non-folder group is displayed, so a folder holding
                // only sub-folders lands here with nothing selected and gets a disabled grey
                // "select all".
                if(selectedGroups.isEmpty()){
                    btnLeft2.setText(getString(R.string.grouplist_SelectAll));
                    btnLeft2.setTextColor(0xFF999999);
                    btnLeft2.setEnabled(false);
                }else{
                    btnLeft2.setText(getString(R.string.grouplist_CancelAll));
                    btnLeft2.setTextColor(0xFF0099FF);
                    btnLeft2.setEnabled(true);
                }
            }else{
                btnLeft2.setText(getString(R.string.grouplist_SelectAll));
                btnLeft2.setTextColor(0xFF0099FF);
                btnLeft2.setEnabled(true);
            }
            btnLeft2.setVisibility(View.VISIBLE);
            btnRight.setText(getResources().getString(R.string.pcenter_notes_edit_finish));
            btnRight.setTextColor(Color.parseColor("#0099FF"));
            if(isSorted()){
                btnRight.setVisibility(View.VISIBLE);
            }else{
                btnRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否已经全选
     */
    private boolean isAllSelected() {
        // A displayed non-folder group counts as selected when some entry shares its non-empty id
        // or non-empty bbsid. Folders are skipped, an empty display returns false, and a display
        // of only folders returns true.
        if (!displayedGroups.isEmpty()) {
            for (int index = 0, size = displayedGroups.size(); index < size; index++) {
                Group g = displayedGroups.get(index);
                if (g.getIsFolder() == 0) {
                    boolean selected = false;
                    for (int idx = 0, count = selectedGroups.size(); idx < count; idx++) {
                        Group ref = selectedGroups.get(idx);

                        boolean hasId = !StringUtils.isEmpty(ref.getId());
                        boolean sameId = hasId && StringUtils.isEqual(ref.getId(), g.getId());
                        boolean hasBbsId = !StringUtils.isEmpty(ref.getBbsid());
                        boolean sameBbsId = hasBbsId && StringUtils.isEqual(ref.getBbsid(), g.getBbsid());

                        if (sameId || sameBbsId) {
                            selected = true;
                            break;
                        }
                    }
                    if (!selected) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * When everything is selected, the first matching entry for each displayed non-folder group is
     * removed; otherwise each unmatched one is appended, so folders are never added.
     */
    private void toggleSelectAll() {
        if (isAllSelected()) {
            for (int index = 0, size = displayedGroups.size(); index < size; index++) {
                Group g = displayedGroups.get(index);
                if (g.getIsFolder() == 0) {
                    for (int idx = 0, count = selectedGroups.size(); idx < count; idx++) {
                        Group ref = selectedGroups.get(idx);

                        boolean hasId = !StringUtils.isEmpty(ref.getId());
                        boolean sameId = hasId && StringUtils.isEqual(ref.getId(), g.getId());
                        boolean hasBbsId = !StringUtils.isEmpty(ref.getBbsid());
                        boolean sameBbsId = hasBbsId && StringUtils.isEqual(ref.getBbsid(), g.getBbsid());

                        if (sameId || sameBbsId) {
                            // The inner loop breaks right after the removal, so its stale count is
                            // never used on the shrunken list.
                            selectedGroups.remove(idx);
                            break;
                        }
                    }
                }
            }
        } else {
            for (int index = 0, size = displayedGroups.size(); index < size; index++) {
                Group g = displayedGroups.get(index);
                if (g.getIsFolder() == 0) {
                    boolean selected = false;
                    for (int idx = 0, count = selectedGroups.size(); idx < count; idx++) {
                        Group ref = selectedGroups.get(idx);

                        boolean hasId = !StringUtils.isEmpty(ref.getId());
                        boolean sameId = hasId && StringUtils.isEqual(ref.getId(), g.getId());
                        boolean hasBbsId = !StringUtils.isEmpty(ref.getBbsid());
                        boolean sameBbsId = hasBbsId && StringUtils.isEqual(ref.getBbsid(), g.getBbsid());

                        if (sameId || sameBbsId) {
                            selected = true;
                            break;
                        }
                    }
                    if (!selected) {
                        selectedGroups.add(g);
                    }
                }
            }
        }

        // Refreshes the checkboxes, the move button color and the select-all label from the new
        // selection.
        adapter.notifyDataSetChanged();
        updateMoveButton();
        updateToolbar();
    }

    /**
     * Only edit mode enables dragging and registers drop as the listener.
     */
    private void setupDragSort() {
        if (isMoveMode()) {
            listView.setDragEnabled(false);
        } else if (isEditMode()) {
            listView.setDragEnabled(true);
            listView.setDropListener(this);
        } else {
            listView.setDragEnabled(false);
        }
    }

    /**
     * Checkboxes and the check callback are switched on only in edit mode; other modes hide the
     * bottom toolbar.
     */
    private void setupEditToolbar() {
        if (isEditMode()) {
            adapter.setSelectable(true);
            adapter.setShowArrow(false);
            adapter.setOnGroupCheckListener((GroupListAdapter.OnGroupCheckListener) this);
            editToolbar.setVisibility(View.VISIBLE);
        } else {
            editToolbar.setVisibility(View.GONE);
        }
    }


    private void updateMoveButton() {
        if (canMove()) {
            btnMove.setTextColor(Color.WHITE);
            editToolbar.setBackgroundColor(Color.parseColor("#0099FF"));
        } else {
            btnMove.setTextColor(Color.parseColor("#0099FF"));
            editToolbar.setBackgroundColor(Color.parseColor("#F9F9F9"));
        }
    }

    /**
     * Moving needs at least one selected group and no selected folder.
     */
    private boolean canMove() {
        if (!selectedGroups.isEmpty()) {
            for (Group g : selectedGroups) {
                if (g.getIsFolder() == 1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.fanzhou.core.R.id.btnLeft) {
            onBackPressed();
        } else if (id == com.fanzhou.core.R.id.btnLeft2) {
            toggleSelectAll();
        }else if (id == com.fanzhou.core.R.id.btnRight) {
            // The right button creates a folder in move mode and saves the order in edit mode.
            if (isMoveMode()) {
                createFolder();
            } else if (isEditMode()) {
                saveSortOrder();
            }
        } else if (id == R.id.btn_move) {
            if (canMove()) {
                // 调起移动界面

                ArrayList<GroupId> groupIds = new ArrayList<>();
                for (Group g : selectedGroups) {
                    GroupId id2 = new GroupId();
                    id2.setId(g.getId());
                    id2.setBbsId(g.getBbsid());
                    id2.setIsFolder(g.getIsFolder());
                    id2.setFolderId(g.getFolderId());
                    groupIds.add(id2);
                }
                GroupListEditorLauncher.openMoveEditor(this, groupIds, REQUEST_MOVE);
            } else {
                // Tells apart the two reasons canMove refused: an empty selection or a selected
                // folder.
                if(selectedGroups.isEmpty()){
                    ToastUtils.showText(this, "请选择要移动的小组");
                } else {
                    ToastUtils.showText(this, "文件夹不支持移动");
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps within 100 ms of the previous one are ignored, so one move request is not sent
        // twice.
        if (ClickUtils.isFastClick(100L)) {
            return;
        }

        Group group = (Group) parent.getItemAtPosition(position);
        if (isMoveMode()) {
            // A tap on a valid folder sends the move request at once; there is no confirm step.
            if (canMoveInto(group)) {
                moveToFolder(group);
            } else {
                ToastUtils.showText(this, "不能移动到此目录");
            }
        } else if (isEditMode()) {
            // Plain groups are always toggled, folders only when the adapter allows folder
            // selection; this method flips the row's CheckBox and leaves selectedGroups to
            // onChecked.
            if (group.getIsFolder() == 0 ||
                    (group.getIsFolder() == 1 && adapter.isFolderSelectable())) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_selector);
                if (checkBox != null) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        }
    }

    @Override
    public void drop(int from, int to) {
        // A drop onto the same row changes nothing and does not mark the list as sorted.
        if (from != to) {
            if (!sorted) {
                sorted = true;
                updateToolbar();
            }
            // 重建排好序的分组列表
            displayedGroups.add(to, displayedGroups.remove(from));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isChecked(Group group) {
        // Matches by id only, unlike the id-or-bbsid match used for select-all.
        for (Group g : selectedGroups) {
            if (StringUtils.isEqual(g.getId(), group.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onChecked(Group group, boolean checked) {
        // Unchecking removes the first entry with the same id; checking appends without a
        // duplicate check.
        if (!checked) {
            // 取消选择时移除mark
            for (Iterator<Group> iter = selectedGroups.iterator(); iter.hasNext(); ) {
                Group g = iter.next();
                if (StringUtils.isEqual(g.getId(), group.getId())) {
                    iter.remove();
                    break;
                }
            }
        } else {
            selectedGroups.add(group);
        }
        updateMoveButton();
        updateToolbar();
    }

    /**
     * 创建文件夹
     */
    private void createFolder() {
        startActivityForResult(GroupFolderEditorActivity.createIntent(this, null), REQUEST_NEW_FOLDER);
    }

    private void saveSortOrder() {
        // Destroying any earlier loader with this id makes initLoader below create a new one with
        // the new body instead of reusing the old one.
        getSupportLoaderManager().destroyLoader(REQUEST_SAVE_SORT);

        // Stays disabled until handleResult re-enables it after the reply.
        btnRight.setEnabled(false);
        // If nothing was dragged there is nothing to send, and the screen just closes.
        if(!isSorted()){
            onBackPressed();
            return;
        }
        try {
            JSONArray jsonArr = new JSONArray();
            List<Group> groupList = new ArrayList<>();
            for (Group group : currentFolder.getList()) {
                //将置顶的小组添到数组里面
                if (group.getTop() == 1 && editArea != AREA_TOP) {
                    groupList.add(group);
                }
            }
            // When editArea is AREA_TOP, displayedGroups already holds the pinned groups, so they
            // are not added from the folder above.
            groupList.addAll(displayedGroups);

            // The sort value is the list position, so the server receives consecutive numbers from
            // 0.
            for (int i = 0; i < groupList.size(); i++) {
                Group entity = groupList.get(i);
                JSONObject json = new JSONObject();
                json.put("id", entity.getId());
                json.put("isFolder", entity.getIsFolder());
                json.put("sort", i);
                jsonArr.put(json);
            }

            MultipartEntity multipartEntity = new MultipartEntity();
            StringBody sb = new StringBody(jsonArr.toString(), Charset.forName("UTF-8"));
            multipartEntity.addPart("circle_sort", sb);

            String uid = LoginManager.getInstance(this).getCurrentUser().getId();
            String url = UrlBuilder.getSortUrl(uid);

            Bundle arg = new Bundle();
            arg.putString("apiUrl", url);
            // DataLoader reads the target address from the "apiUrl" argument and posts the
            // multipart body held by ResultCallbacks.
            getSupportLoaderManager().initLoader(REQUEST_SAVE_SORT, arg, new ResultCallbacks(multipartEntity));
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            onBackPressed();
        }
    }

    private boolean isSorted() {
        return sorted;
    }

    /**
     * A target is refused when it is the folder a moved group already sits in, since folderId as
     * text equals its id, or when it is itself one of the moved folders. A moved group with
     * folderId 5 cannot go to folder "5", and one with folderId 0 cannot go to the synthetic root
     * "0".
     */
    private boolean canMoveInto(Group group) {
        for (Group g : movedGroups) {
            if (StringUtils.isEqual("" + g.getFolderId(), group.getId())) {
                return false;
            }
            if (g.getIsFolder() == 1 && StringUtils.isEqual(g.getId(), group.getId())) {
                return false;
            }
        }
        return true;
    }

    private void moveToFolder(Group group) {
        getSupportLoaderManager().destroyLoader(REQUEST_ADD_TO_FOLDER);

        try {
            UserInfo userInfo = LoginManager.getInstance(this).getCurrentUser();
            Bundle arg = new Bundle();

            // Joins the moved ids with commas; ids 11, 12 and 13 give "11,12,13". With no moved
            // groups, get(-1) throws, the catch prints it, and no request starts.
            String cids = "";
            for (int idx = 0, count = movedGroups.size(); idx < count - 1; idx++) {
                cids += movedGroups.get(idx).getId() + ",";
            }
            cids += movedGroups.get(movedGroups.size() - 1).getId();

            String url = UrlBuilder.getMoveToFolderUrl();
            arg.putString("apiUrl", url);
            MultipartEntity multipartEntity = new MultipartEntity();
            StringBody uidBody = new StringBody(userInfo.getId(), Charset.forName("UTF-8"));
            StringBody circleIdBody = new StringBody(cids, Charset.forName("UTF-8"));
            StringBody folderIdBody = new StringBody(group.getId());
            multipartEntity.addPart("uid", uidBody);
            multipartEntity.addPart("circleId", circleIdBody);
            multipartEntity.addPart("folderId", folderIdBody);

            getSupportLoaderManager().initLoader(REQUEST_ADD_TO_FOLDER, arg, new ResultCallbacks(multipartEntity));
            loadingView.setVisibility(View.VISIBLE);
            // The right button stays disabled until handleResult re-enables it.
            btnRight.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHighlighted(Group group) {
        // In move mode, rows that are not valid targets are shown without highlight.
        if (isMoveMode()) {
            return canMoveInto(group);
        }
        return true;
    }

    @Override
    public void onFolderClick(Group group) {
        ArrayList<GroupId> groupIds = new ArrayList<>();
        for (Group g : movedGroups) {
            GroupId id = new GroupId();
            id.setId(g.getId());
            id.setBbsId(g.getBbsid());
            id.setIsFolder(g.getIsFolder());
            id.setFolderId(g.getFolderId());
            groupIds.add(id);
        }
        GroupListEditorLauncher.openMoveEditorInFolder(this, groupIds, group, REQUEST_SELECT_FOLDER);
    }

    @Override
    public boolean canEnterFolder(Group group) {
        // The current folder's own row cannot be entered; in move mode a folder can be entered
        // only if it has at least one sub-folder, and never in edit mode.
        if (group.getId().equals(currentFolder.getId())) {
            return false;
        }
        if (isMoveMode()) {
            List<Group> children = group.getList();
            if (children != null) {
                for (Group g : children) {
                    if (g.getIsFolder() == 1) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean isVisibleInFolder(Group group) {
        // Hides the row for the folder being shown, so a folder is never listed inside itself.
        return !currentFolder.getId().equals(group.getId());
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // DataLoader calls this through the listener set in onCreateLoader; only the two request
        // ids used here go to DataParser.parseResultStatus.
        if (id == REQUEST_ADD_TO_FOLDER || id == REQUEST_SAVE_SORT) {
            DataParser.parseResultStatus(this, result);
        }
    }

    /**
     * A status of 1 counts as success. A successful move sets moved and finishes with the new
     * folders; a successful sort sets changed and finishes; otherwise the server message is shown
     * and the screen stays open.
     */
    private void handleLoadResult(int id, Result result) {
        if (id == REQUEST_ADD_TO_FOLDER) {
            String tip;
            if (result.getStatus() == 1) {
                tip = "小组添加到文件夹成功了";
                moved = true;
                finishWithNewFolders();
            } else {
                tip = result.getMessage();
            }
            ToastUtils.showText(this, tip);
        } else if (id == REQUEST_SAVE_SORT) {
            if (result.getStatus() == 1) {
                changed = true;
                finishWithChanges();
            } else {
                ToastUtils.showText(this, result.getMessage());
            }
        }
    }

    /**
     * Holds the multipart body for one request. Both modes create the same DataLoader, and any
     * other mode returns a null loader.
     */
    private final class ResultCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        private MultipartEntity entity;

        ResultCallbacks() {

        }

        ResultCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            Loader<Result> loader = null;
            if (isMoveMode()) {
                loader = new DataLoader(GroupListEditorActivity.this, args, entity);
            } else if (isEditMode()) {
                loader = new DataLoader(GroupListEditorActivity.this, args, entity);
            }
            if (null != loader) {
                ((DataLoader) loader).setOnCompleteListener(GroupListEditorActivity.this);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleResult(loader, data);
        }

        /**
         * Hides the spinner and destroys the finished loader so a later request with the same id
         * starts fresh, re-enables the button, then dispatches on the loader id.
         */
        public void handleResult(Loader<Result> loader, Result data) {
            loadingView.setVisibility(View.GONE);
            getSupportLoaderManager().destroyLoader(loader.getId());
            btnRight.setEnabled(true);
            handleLoadResult(loader.getId(), data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    @Override
    public void onBackPressed() {
        // shouldReturnToParent always returns false, so back always finishes; edit mode still
        // returns RESULT_OK with the changed flag.
        if (shouldReturnToParent()) {
            goToParentFolder();
        } else {
            if (isEditMode()) {
                finishWithChanges();
            } else if (isMoveMode()) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    private boolean shouldReturnToParent() {
        return false;
    }

    private void goToParentFolder() {
        navigate(currentFolder.getParent(), true);
    }

    /**
     * Copies newFolders into an ArrayList for putParcelableArrayList; the "result" bundle has the
     * same shape the REQUEST_MOVE branch reads.
     */
    private void finishWithNewFolders() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        ArrayList<Group> tempNewFolders = new ArrayList<>();
        tempNewFolders.addAll(newFolders);
        bundle.putParcelableArrayList("newFolderList", tempNewFolders);
        bundle.putBoolean("moved", moved);
        data.putExtra("result", bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithChanges() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("changed", changed);
        data.putExtra("result", bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Synthetic root target with id "0" and folderId 0, so canMoveInto refuses it for groups whose
     * folderId is 0.
     */
    private Group createRootGroup() {
        Group group = new Group();
        group.setIsFolder(1);
        group.setId("0");
        group.setFolderId(0L);
        group.setName("根目录");
        group.setList(new ArrayList<Group>());
        return group;
    }

    private void navigate(Group folder, boolean backward) {
        if (currentFolder == null) {
            currentFolder = folder;
        }

        // Going back drops the saved position of the folder being left; going forward saves it so
        // it can be restored later.
        if (backward) {
            scrollPositions.remove(GroupDetailLauncher.getGroupKey(currentFolder));
        } else {
            scrollPositions.put(GroupDetailLauncher.getGroupKey(currentFolder), listView.getFirstVisiblePosition());
        }

        showFolder(folder);
    }

    private void showFolder(Group folder) {
        // Read before the content changes, so the restore below can skip a setSelection to the
        // same row.
        int lastFirstVisiblePosition = listView.getFirstVisiblePosition();
        currentFolder = folder;
        if(folder.getList() == null){
            folder.setList(new ArrayList<Group>());
        }

        displayedGroups.clear();
        if (isMoveMode()) {
            // Move mode lists only folders. Outside the root, a copy of the current folder named
            // "当前文件夹" is put first when it is a valid target, so groups can be moved here; the
            // copy keeps the real folder's name unchanged.
            for (Group g : folder.getList()) {
                if (g.getIsFolder() == 1) {
                    displayedGroups.add(g);
                }
            }
            if (!currentFolder.getId().equals(rootGroup.getId())) {
                if (canMoveInto(currentFolder)) {
                    Group group = new Group();
                    group.setId(currentFolder.getId());
                    group.setList(currentFolder.getList());
                    group.setFolderId(currentFolder.getFolderId());
                    group.setIsFolder(currentFolder.getIsFolder());
                    group.setName("当前文件夹");
                    displayedGroups.add(0, group);
                } else {
                    // If the current folder is not a valid target, it is not offered as an entry.
                }
            }
        } else if (isEditMode()) {
            for (Group g : folder.getList()) {
                // Edit mode keeps folders and groups (flag 0 or 1) and splits them by the pinned
                // flag according to editArea.
                if (g.getIsFolder() == 1 || g.getIsFolder() == 0) {
					if (g.getTop() == 1) {
						if (editArea == AREA_TOP) {
							displayedGroups.add(g);
						}
					} else {
						if (editArea == AREA_NORMAL) {
							displayedGroups.add(g);
						}
					}
                }
            }
        }
        adapter.notifyDataSetChanged();

        // The position is restored only if one was saved for this folder and differs from where
        // the list already is.
        Integer firstVisiblePosition = scrollPositions.get(GroupDetailLauncher.getGroupKey(currentFolder));
        if (firstVisiblePosition != null &&
                firstVisiblePosition != lastFirstVisiblePosition) {
            listView.setSelection(firstVisiblePosition);
        }

        updateToolbar();
    }

    /**
     * Breadth-first search that returns the first descendant with this id, going into folders
     * only; rootGroup itself is never matched. Null child lists are replaced with empty ones and
     * skipped, and an empty id returns null.
     */
    private Group findGroupById(String id) {
        if (!StringUtils.isEmpty(id)) {
            Queue<Group> traversal = new ArrayDeque<>();
            Group resolved = null;
            traversal.add(rootGroup);
            while (traversal.size() != 0) {
                Group g = traversal.poll();
                if(g.getList() == null){
                    g.setList(new ArrayList<Group>());
                    continue;
                }
                for (Group cg : g.getList()) {
                    if (StringUtils.isEqual(cg.getId(), id)) {
                        resolved = cg;
                        break;
                    }
                    if (cg.getIsFolder() == 1) {
                        traversal.add(cg);
                    }
                }
                if (resolved != null) {
                    break;
                }
            }
            return resolved;
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_FOLDER) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("result");
                Group folder = bundle.getParcelable("folder");
                // The new folder goes first in the folder's data, in the returned newFolders and
                // on screen, so all three keep the same order.
                folder.setParent(currentFolder);

                currentFolder.getList().add(0, folder);
                newFolders.add(0, folder);

                displayedGroups.add(0, folder);

                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_MOVE) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("result");
                ArrayList<Group> newFolders = bundle.getParcelableArrayList("newFolderList");
                boolean moved = bundle.getBoolean("moved");
                if (moved || !newFolders.isEmpty()) {
                    changed = true;

                    // After a move, the moved groups leave this folder, so their rows are removed
                    // and the selection is cleared.
                    if (moved) {
                        // 处理突出显示组的消失
                        for (Group s : selectedGroups) {
                            for (Iterator<Group> iter = displayedGroups.iterator(); iter.hasNext(); ) {
                                Group g = iter.next();
                                if (StringUtils.isEqual(g.getId(), s.getId())) {
                                    iter.remove();
                                    break;
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        selectedGroups.clear();
                    }

                    if (!newFolders.isEmpty()) {
                        this.newFolders.addAll(newFolders);
                        currentFolder.getList().addAll(0, newFolders);
                        // New folders are also added to GroupManager's shared root list, so they
                        // appear there without a reload.
                        GroupManager.getInstance(this).getRootGroup().getList().addAll(0, newFolders);
                        displayedGroups.addAll(0, newFolders);
                        adapter.notifyDataSetChanged();
                    }

                    updateMoveButton();
                }
            }
        } else if (requestCode == REQUEST_SELECT_FOLDER) {
            // A nested move screen finished the move, so its result bundle is passed up unchanged
            // and this screen closes as well, closing the whole chain of move screens.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result", data.getBundleExtra("result"));
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        }
    }
}
