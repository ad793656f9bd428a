/*
 * Lets the user either move a course-chat attachment into one of a list of mission groups (mode 0)
 * or edit those groups (other modes) by renaming, deleting and dragging them into a new order.
 * Each action posts a multipart form through a DataLoader under its own loader id.
 * onCompleteInBackground parses the JSON reply into the Result's status and message.
 * MissionGroupLoaderCallbacks then hides the loading view and hands the Result, with the group and
 * name it carried, to dispatchResult, which picks a handler by loader id. A status of 1 counts as
 * success; the handlers then update missionList and the adapter or finish the activity, and each
 * outcome shows the reply's message as a toast.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissonGroupActivity extends BaseActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener,
    DataLoader.OnCompleteListener, DragSortListView.DropListener{
    /**
     * Request code for the create-group screen; onActivityResult only accepts a result that
     * carries this code.
     */
    private final static int createGroupRequest = 0xee80;
    /**
     * One loader id per kind of request; dispatchResult and onCompleteInBackground both switch on
     * these, so each must stay distinct.
     */
    private final static int addToGroupLoaderId = 0xef90;
    private final static int renameGroupLoaderId = 0xef91;
    private final static int deleteGroupLoaderId = 0xef92;
    private final static int saveOrderLoaderId = 0xef93;  //调整分组时保存分组排序序号
    /**
     * 0 shows the "移动到" list with a create-group button; any other value shows the edit list,
     * where a tap renames and a drop reorders.
     */
    private int mode;
    /**
     * Rows shown by the adapter: reordered in place by drop, trimmed by deletes, extended by
     * created groups, and sent in their current order by saveGroupOrder.
     */
    private List<MissionListData> missionList;
    private MissionGroupAdapter adapter;
    private Button rightButton;
    private TextView titleView;
    private Course course;
    private Attachment attachment;
    private Button leftButton;
    private DragSortListView listView;
    private View loadingView;
    /**
     * The group the item is in now; in mode 0, tapping this group shows a toast instead of sending
     * a move.
     */
    private MissionGroup currentGroup;
    /** The name last typed for a group, kept while its rename is sent. */
    String fallbackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        setContentView(R.layout.activity_misson_group);
        // Without the "args" bundle, mode stays 0 and missionList stays null.
        if (args != null) {
            mode = args.getInt("mode");
            missionList = args.getParcelableArrayList("data");
            currentGroup = args.getParcelable("group");
            // In edit mode the first entry of the passed list is dropped, so it is neither shown
            // nor sent with a saved order.
            if (mode == 1) {
                missionList.remove(0);
            }
            attachment = args.getParcelable("attachment");
            course = args.getParcelable("course");
        }
        initViews();
    }

    private void initViews() {
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        // Mode 0 uses the right button to create a group; edit mode hides it until the first drop,
        // after which it reads "完成" and saves the order.
        if (mode == 0) {
            rightButton.setVisibility(View.VISIBLE);
            titleView.setText("移动到");
            Drawable drawable = getResources().getDrawable(R.drawable.create_folder);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightButton.setCompoundDrawables(drawable, null, null, null);
        } else {
            rightButton.setVisibility(View.GONE);
            titleView.setText("编辑分组");
            rightButton.setTextColor(Color.parseColor("#0099FF"));
            rightButton.setText("完成");
        }
        listView = (DragSortListView)findViewById(R.id.listView);
        // Dragging is on in both modes, and drop shows the right button even in mode 0.
        listView.setDragEnabled(true);
        listView.setDropListener(this);
        listView.setOnItemClickListener(this);
        adapter = new MissionGroupAdapter(this, missionList, mode);
        listView.setAdapter(adapter);
        adapter.setActionListener(new MissionGroupActionListener(this));
    }

    /**
     * Deletion only starts from the dialog's positive button, through GroupConfirmClickListener,
     * which gets the group and its row position; cancel goes to CancelClickListener.
     */
    void confirmDeleteGroup(final MissionGroup group, final int position){
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("删除此分组，组下的活动会移动到未分组，确认删除？");
        confirmDialog.setNegativeButton(io.vov.vitamio.R.string.cancel, new CancelClickListener(this));
        confirmDialog.setPositiveButton(R.string.positive, new GroupConfirmClickListener(this, group, position));
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == com.fanzhou.core.R.id.btnLeft) {
            finish();
        } else if (viewId == com.fanzhou.core.R.id.btnRight) {
            if (mode == 0) {
                openCreateGroup();
            } else {
                saveGroupOrder();
            }
        }
    }

    /**
     * Sends the ids of all groups in their current list order as a "data" form field holding JSON
     * shaped {"data":[{"id":...},...]}. After a drop of [A,B,C] from 0 to 2 the ids go as B, C, A.
     * On success the screen closes.
     */
    private void saveGroupOrder(){
        LoaderManager loaderManager = getSupportLoaderManager();
        // Destroying first makes initLoader build a new loader with this form and these callbacks;
        // otherwise initLoader would reuse a live loader with the same id and its old form.
        loaderManager.destroyLoader(saveOrderLoaderId);
        Bundle loaderArgs = new Bundle();
        MultipartEntity entity = new MultipartEntity();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;
            for (MissionListData data : missionList){
                jsonObject = new JSONObject();
                jsonObject.put("id", data.getMissionGroup().getId());
                jsonArray.put(jsonObject);
            }
            jsonObject = new JSONObject();
            jsonObject.put("data", jsonArray);
            entity.addPart("data", new StringBody(jsonObject.toString(), Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loaderArgs.putString("apiUrl", String.format(ApiUrls.getGroupSortUrl()));
        // The group is null and the name empty because the order result needs neither.
        loaderManager.initLoader(saveOrderLoaderId, loaderArgs, new MissionGroupLoaderCallbacks(entity, null, ""));
        loadingView.setVisibility(View.VISIBLE);
    }

    private void openCreateGroup(){
        Intent intent = new Intent(this, CreateMissonGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        intent.putExtras(bundle);
        startActivityForResult(intent, createGroupRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mode == 1){
            MissionGroup group = missionList.get(position).getMissionGroup();
            showRenameDialog(group, position);
        } else {
            MissionGroup group = missionList.get(position).getMissionGroup();
            // Ids are compared as strings through StringUtils.isEqual.
            if (StringUtils.isEqual(group.getId(), currentGroup.getId())){
                ToastUtils.showMessage(this, "该任务已处于该分组中");
            } else {
                addMissionToGroup(group, position);
            }
        }
    }

    /**
     * Sends the group id twice, formatted into the delete URL and as the "id" form field. The row
     * leaves the list only when the reply's status is 1.
     */
    void requestDeleteGroup(MissionGroup group, int position){
        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.destroyLoader(deleteGroupLoaderId);
        Bundle loaderArgs = new Bundle();
        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("id", new StringBody(group.getId(), Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loaderArgs.putString("apiUrl", String.format(ApiUrls.getDeleteGroupUrl(), group.getId()));
        loaderManager.initLoader(deleteGroupLoaderId, loaderArgs, new MissionGroupLoaderCallbacks(entity, group ,""));
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the attachment's chat course, identified by its aid, into the tapped group by posting
     * "aids" and "planId".
     */
    private void addMissionToGroup(MissionGroup group, int position){
        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.destroyLoader(addToGroupLoaderId);
        Bundle loaderArgs = new Bundle();
        // Only type 15 attachments send a request, and only then does the loading view show until
        // its result hides it; other types send nothing.
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse course = attachment.getAtt_chat_course();
            MultipartEntity entity = new MultipartEntity();
            try {
                entity.addPart("aids", new StringBody(course.getAid() + "", Charset.forName("UTF-8")));
                entity.addPart("planId", new StringBody(group.getId(), Charset.forName("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            loaderArgs.putString("apiUrl", String.format(ApiUrls.getMoveToGroupUrl()));
            loaderManager.initLoader(addToGroupLoaderId, loaderArgs, new MissionGroupLoaderCallbacks(entity, group ,""));
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the group id and the new name. The name travels in the callbacks so that
     * handleRenameResult applies it only after a status of 1.
     */
    void renameGroup(MissionGroup group, String newName, int position){
        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.destroyLoader(renameGroupLoaderId);
        Bundle loaderArgs = new Bundle();
        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("id", new StringBody(group.getId(), Charset.forName("UTF-8")));
            entity.addPart("name", new StringBody(newName, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loaderArgs.putString("apiUrl", String.format(ApiUrls.getRenameGroupUrl()));
        loaderManager.initLoader(renameGroupLoaderId, loaderArgs, new MissionGroupLoaderCallbacks(entity, group, newName));
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The field is prefilled with the current name, with the cursor at its end.
     * RenameConfirmClickListener receives the EditText itself, so the text is read when the user
     * confirms.
     */
    private void showRenameDialog(MissionGroup group, int position){
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.setMessage("编辑分组名称");
        View view = LayoutInflater.from(this).inflate(R.layout.mission_group_et, null);
        EditText editText = (EditText) view.findViewById(R.id.et_name);
        editText.setText(group.getName());
        editText.setSelection(editText.length());
        confirmDialog.setContentView(view);
        confirmDialog.setNegativeButton(io.vov.vitamio.R.string.cancel, new DismissClickListener2(this));
        confirmDialog.setPositiveButton(R.string.positive, new RenameConfirmClickListener(this, editText, group, position));
        confirmDialog.show();
    }

    /**
     * Called by DragSortListView when a dragged row is released. The move is remove-then-insert:
     * for [A,B,C], drop(0,2) removes A to give [B,C], then inserts it at index 2 to give [B,C,A].
     * Nothing is saved until the right button is pressed.
     */
    @Override
    public void drop(int from, int to) {
        // The save button appears on every drop, even one that leaves the order unchanged.
        rightButton.setVisibility(View.VISIBLE);
        if (from != to) {
            MissionListData data = missionList.remove(from);
            missionList.add(to, data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Routes a finished request to its handler by loader id; any other id is ignored.
     */
    private void dispatchResult(int loaderId, Result result, MissionGroup group, String newName){
        switch (loaderId){
            case renameGroupLoaderId:
                handleRenameResult(result, group, newName);
                break;
            case addToGroupLoaderId:
                handleAddResult(result);
                break;
            case deleteGroupLoaderId:
                handleDeleteGroupResult(result, group);
                break;
            case saveOrderLoaderId:
                handleSaveOrderResult(result);
                break;
        }
    }

    /**
     * On status 1 the order is saved and the screen closes. Otherwise the screen stays open with
     * the list still in its dragged order, so save can be pressed again.
     */
    private void handleSaveOrderResult(Result result){
        if (result.getStatus() == 1){
            ToastUtils.showMessage(this, result.getMessage());
            finish();
        } else {
            ToastUtils.showMessage(this, result.getMessage());
        }
    }

    private void handleDeleteGroupResult(Result result, MissionGroup group) {
        if (result.getStatus() == 1) {
            // Removes only the first row whose group id matches; the iterator lets the loop remove
            // while walking the list.
            Iterator<MissionListData> iterator = missionList.iterator();
            while (iterator.hasNext()){
                MissionListData data = iterator.next();
                MissionGroup listGroup = data.getMissionGroup();
                if (StringUtils.isEqual(group.getId(), listGroup.getId())){
                    iterator.remove();
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            ToastUtils.showMessage(this, result.getMessage());
        } else {
            ToastUtils.showMessage(this, result.getMessage());
        }
    }

    private void handleRenameResult(Result result, MissionGroup group, String newName){
        if (result.getStatus() == 1) {
            // Renames only the first row with the same group id, then redraws the list.
            for (MissionListData data : missionList){
                MissionGroup listGroup = data.getMissionGroup();
                if (StringUtils.isEqual(group.getId(), listGroup.getId())){
                    listGroup.setName(newName);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
            ToastUtils.showMessage(this, result.getMessage());
        } else {
            ToastUtils.showMessage(this, result.getMessage());
        }
    }

    /**
     * A successful move closes the screen; on failure it stays open so another group can be
     * picked.
     */
    private void handleAddResult(Result result){
        if (result.getStatus() == 1) {
            ToastUtils.showMessage(this, result.getMessage());
            finish();
        } else {
            ToastUtils.showMessage(this, result.getMessage());
        }
    }

    /**
     * Fills status and message from the raw reply for all four loader ids; the handlers read these
     * values. An empty reply returns early and leaves status and message as the Result already
     * held them.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        if (StringUtils.isEmpty(result.getRawData())){
            return;
        }
        switch (id){
            case saveOrderLoaderId:
            case renameGroupLoaderId:
            case addToGroupLoaderId:
            case deleteGroupLoaderId:
                parseResultJson(result);
                break;
        }
    }

    /**
     * Reads "status" as an int and "messages" as a string. optInt gives 0 when the key is missing,
     * so a reply without a status counts as a failure. Malformed JSON leaves the Result unchanged.
     */
    private void parseResultJson(Result result){
        try {
            JSONObject jsonObject = new JSONObject(result.getRawData());
            int status = jsonObject.optInt("status");
            String messages = jsonObject.optString("messages");
            result.setStatus(status);
            result.setMessage(messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A created group only arrives with RESULT_OK, non-null data and a non-null "data" extra;
        // it is appended as a new row at the end.
        if (requestCode == createGroupRequest && resultCode == Activity.RESULT_OK && data != null){
            MissionGroup missionGroup = data.getParcelableExtra("data");
            if (missionGroup != null){
                MissionListData misssionData = new MissionListData();
                misssionData.setMissionGroup(missionGroup);
                List<MissionListData> dataList = new ArrayList<>();
                dataList.add(misssionData);
                missionList.addAll(dataList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Carries the form body, group and name of one request so the result can be matched to what
     * was sent; a new instance is built for each request.
     */
    private class MissionGroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        private MultipartEntity entity;
        private MissionGroup group;
        private String groupName;

        public MissionGroupLoaderCallbacks(
                final MultipartEntity entity ,
                final MissionGroup group,
                final String groupName ) {
            super();
            this.entity = entity;
            this.group = group;
            this.groupName = groupName;
        }
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The loader gets the args holding "apiUrl" and the form body; the activity is its
            // complete listener, which is where the reply gets parsed.
            DataLoader loader = new DataLoader(MissonGroupActivity.this, args, entity);
            loader.setOnCompleteListener(MissonGroupActivity.this);
            return loader;
        }
        
        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            deliverResult(loader, result);
        }
        
        @Override
        public void onLoaderReset(Loader<Result> loader) { }
        
        /**
         * Destroys the finished loader so that it neither redelivers this result nor is reused by
         * the next request with the same id. It then hides the loading view and dispatches.
         */
        public void deliverResult(Loader<Result> loader, Result result) {
            getSupportLoaderManager().destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            dispatchResult(loader.getId(), result, group, groupName);
        }
    }
}
