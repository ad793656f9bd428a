/*
 * Lets the user reorder activity items by dragging them between and within groups, then submits
 * the new order to the server. The groups and their attachments arrive as a nested list in the
 * intent, and the adapter shows them flattened, with one header row per group followed by that
 * group's attachments. Each flat position is mapped back onto the nested list by counting headers
 * and items in order, in drop, removeItemAt and getItemDataAt alike. After a drop, a submit button
 * appears; submitting builds a JSON body and starts a loader, whose result is parsed and then
 * shown as a toast, closing the screen on success.
 */
package com.elnoren.mobile.fanya.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.mobeta.android.dslv.DragSortListView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 活动编辑页面，支持拖动
public class MissionEditActivity extends BaseActivity2 implements View.OnClickListener,
        DataLoader.OnCompleteListener, DragSortListView.DropListener {

    private Button leftButton, rightButton;
    private TextView titleView;
    private DragSortListView listView;
    private View loadingView;

    /**
     * Shared with the adapter by reference, so edits made in drop show up after
     * notifyDataSetChanged.
     */
    private List<MissionListData> missionList;
    private Course course;
    private MissionEditAdapter adapter;
    /**
     * Passed to the adapter as its display mode, which controls which detail lines each item
     * shows.
     */
    private int status;
    private Attachment selectedAttachment;
    /**
     * Flat list row to scroll to when the screen opens.
     */
    private int position;

    /**
     * The single loader id, used for destroy, init and the completion filter.
     */
    private static final int LOADER_ID = 65273;
    private LoaderManager loaderManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_edit);
        
        // Without the args bundle, every field keeps its default and the list stays null.
        Bundle bundle = getIntent().getBundleExtra("args");
        if(bundle != null){
            missionList = bundle.getParcelableArrayList("data");
            course = (Course) bundle.getParcelable("course");
            status = bundle.getInt("status");
            position = bundle.getInt("position");
        }

        initViews();
    }

    private void initViews() {
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText("活动排序");
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);

        listView = (DragSortListView) findViewById(R.id.list_view);
        adapter = new MissionEditAdapter(this, missionList, status);
        listView.setAdapter(adapter);
        listView.setSelection(position);

        listView.setDragEnabled(true);
        listView.setDropListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.fanzhou.core.R.id.btnLeft:
                onBackPressed();
                break;
            case com.fanzhou.core.R.id.btnRight:
                // 提交顺序
                submitMissions();
                break;
        }
    }

    private void submitMissions() {
        loaderManager = getSupportLoaderManager();
        // Destroying any earlier loader first makes initLoader create a fresh one with the new
        // body instead of reusing a finished load.
        loaderManager.destroyLoader(LOADER_ID);
        Bundle args = new Bundle();
        MultipartEntity mutipartEntity = new MultipartEntity();
        JSONObject targetObject;
        try {
            // 设置提交json
            targetObject = buildSubmitJson();
            // The whole order is sent as one UTF-8 text part named data.
            mutipartEntity.addPart("data",
                    new StringBody(targetObject.toString(), Charset.forName("UTF-8")));
            // String.format is given only the URL and no arguments, so it is returned as built.
            args.putString("apiUrl", String.format(ApiUrls.getMissionSortUrl()));
            loaderManager.initLoader(LOADER_ID, args, new MissionLoaderCallbacks(mutipartEntity));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loading view is shown even when building the request throws; onLoadFinished is what
        // hides it.
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Produces {"data":[{"plantid":groupId,"aid":"a1,a2"}, ...]} with one entry per group in
     * current list order. A group with no attachments sends an empty aid string, and on a JSON
     * error the method returns null.
     */
    private JSONObject buildSubmitJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // data数组
            JSONArray array = new JSONArray();

            for (MissionListData missionListData : missionList) {
                JSONObject dataObj = new JSONObject();
                // plantid
                String plantid = missionListData.getMissionGroup().getId();
                List<Attachment> attachments = missionListData.getMissionList();
                // aid列表，以逗号分隔
                String aids = "";
                // Commas go only between ids, so attachments with aids 7, 9 and 4 give "7,9,4".
                if (attachments != null && !attachments.isEmpty()) {
                    for (int j = 0; j < attachments.size(); j++) {
                        Attachment Attachment = attachments.get(j);
                        if (j == attachments.size() - 1) {
                            aids += Attachment.getAtt_chat_course().getAid();
                        } else {
                            aids += Attachment.getAtt_chat_course().getAid() + ",";
                        }
                    }
                }

                dataObj.put("plantid", plantid);
                dataObj.put("aid", aids);
                array.put(dataObj);
            }

            jsonObject.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Moves the attachment at flat position from to flat position to by editing the nested lists.
     * The scan keeps searchIndex equal to the flat position of the row being visited and stops at
     * the first row that equals to, which may be a group header or an attachment.
     */
    @Override
    public void drop(int from, int to) {
        // 第一个group不在用户可排列范围
        if (from == to || to == 0) {
            return;
        }

        Attachment fromAttachment = (Attachment) adapter.getItem(from);
       
        // Flat positions run: group 0 header at 0, its attachments next, then group 1 header, and
        // so on.
        int searchIndex = 0;
        for (int i = 0; i < missionList.size(); i++) {
            // The target is a group header. With A[a1,a2] and B[b1], flat rows are A=0, a1=1,
            // a2=2, B=3, b1=4.
            if (searchIndex == to) {
                // group范围内拖拽
                removeItemAt(from);
                MissionListData targetListData;
                // Dropping upward onto a header (from 4 to 3) appends to the previous group,
                // giving A[a1,a2,b1]. Dropping downward (from 1 to 3) puts the item first in group
                // i, giving B[a1,b1].
                if (i != 0 && from >= to) {
                    targetListData = missionList.get(i - 1);
                } else {
                    targetListData = missionList.get(i);
                }
                List<Attachment> targetList = targetListData.getMissionList();
                if (targetList == null) {
                    targetList = new ArrayList<Attachment>();
                }
                int index;
                if (i != 0 && from >= to) {
                    // Both arms of this ternary give the list size, so the item is appended at the
                    // end.
                    index = targetList.isEmpty() ? 0 : targetList.size();
                    targetList.add(index, fromAttachment);
                } else {
                    index = 0;
                    targetList.add(index, fromAttachment);
                }
                targetListData.setMissionList(targetList);
                break;
            } else {
                searchIndex++;
            }

            List<Attachment> attachments = missionList.get(i).getMissionList();
            if (attachments == null) {
                continue;
            }
            boolean isFinished = false;
            // The target is attachment j of group i; rows before it only advance searchIndex.
            for (int j = 0; j < attachments.size(); j++) {
                if (searchIndex != to) {
                    searchIndex++;
                    continue;
                }

                // Owners are looked up before removal, since removal shifts later flat positions.
                MissionListData fromMissionListData = getItemDataAt(from);
                MissionListData toMissionListData = getItemDataAt(to);
                // group内拖拽
                removeItemAt(from);
                // Moving down within one group, removal has already shifted the target left, so
                // index j lands just after it: A[a1,a2,a3] dropping 1 onto 3 gives [a2,a3,a1].
                // From an earlier group, this list is unshifted, so j+1 is needed to land after
                // the target.
                if (from < to) { // move to later position
                    if (fromMissionListData == toMissionListData) {
                        // in same group;
                        attachments.add(j, fromAttachment);
                    } else {
                        // Moving up, inserting at j puts the item just before the target row.
                        attachments.add(j + 1, fromAttachment);
                    }
                } else {
                    attachments.add(j, fromAttachment);
                }
                
                isFinished = true;
                break;
            }
            if (isFinished) {
                break;
            }
        }
        // The adapter reads missionList directly, so a refresh is all the view needs.
        adapter.notifyDataSetChanged();

        showDoneButton();
    }

    /**
     * The submit button stays hidden until at least one drop has changed the order.
     */
    private void showDoneButton() {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        rightButton.setText("完成");
    }

    /**
     * Uses the same flat counting as drop. A header position removes the whole group entry, while
     * an attachment position removes only that attachment.
     */
    private void removeItemAt(int position) {
        int searchIndex = 0;
        for (int i = 0; i < missionList.size(); i++) {
            if (searchIndex == position) {
                missionList.remove(i);
                break;
            } else {
                searchIndex++;
            }
            List<Attachment> attachments = missionList.get(i).getMissionList();
            if (attachments == null) {
                continue;
            }
            boolean isFinished = false;
            for (int j = 0; j < attachments.size(); j++) {
                if (searchIndex != position) {
                    searchIndex++;
                } else {
                    attachments.remove(j);
                    isFinished = true;
                    break;
                }
            }
            if (isFinished) {
                break;
            }
        }
    }

    /**
     * Returns the group entry that owns a flat row, whether the row is its header or one of its
     * attachments, or null past the end.
     */
    private MissionListData getItemDataAt(int position) {
        int searchIndex = 0;
        for (int i = 0; i < missionList.size(); i++) {
            if (searchIndex == position) {
                return missionList.get(i);
            } else {
                searchIndex++;
            }
            List<Attachment> attachments = missionList.get(i).getMissionList();
            if (attachments == null) {
                continue;
            }
            for (int j = 0; j < attachments.size(); j++) {
                if (searchIndex != position){
                    searchIndex++;
                }else{
                    return missionList.get(i);
                }
                
            }
        }
        return null;
    }

    /**
     * Holds the multipart body so onCreateLoader can pass it to the DataLoader along with the URL
     * bundle.
     */
    private class MissionLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        private MultipartEntity entity;

        public MissionLoaderCallbacks(MultipartEntity entity) {
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(MissionEditActivity.this, args, entity);
            loader.setOnCompleteListener(MissionEditActivity.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // The loader is destroyed once its result is handled, so the next submit starts a new
            // request.
            loaderManager.destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            showResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    private void showResult(Loader<Result> loader, Result result) {
        // A status of 1 closes the screen after the message; any other status, including the 0
        // left when parsing found nothing, only shows the message.
        if (result.getStatus() == 1) {
            ToastUtils.showText(this, result.getMessage());
            finish();
        } else {
            ToastUtils.showText(this, result.getMessage());
        }
    }

    /**
     * The default case matches no id, so only results carrying LOADER_ID are parsed here.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        switch (id) {
            default:
                break;
            case LOADER_ID:
                parseResult(result);

        }
    }

    /**
     * Copies the server's status and messages fields into the Result that showResult reads. Empty
     * raw data or invalid JSON leaves the Result unchanged.
     */
    private void parseResult(Result result) {
        String rawData = result.getRawData();
        if (!StringUtils.isEmpty(rawData)) {
            try {
                JSONObject target = new JSONObject(rawData);
                // optInt gives 0 when the field is absent, which showResult treats as failure.
                int status = target.optInt("status");
                String messages = target.optString("messages");
                result.setStatus(status);
                result.setMessage(messages);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
