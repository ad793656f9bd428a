/*
 * Shows a course's missions, grouped by mission group, in an expandable list that is fully
 * expanded after each load. Each resume, or a tap on the reload view, restarts a loader. Its
 * completion listener parses the raw JSON into groups and attachments, and buildMissionList places
 * each attachment under the group whose id matches its planId. The adapter reports actions back:
 * open a mission's web page, edit a group, or delete a mission after confirmation, which runs a
 * second loader and removes the row locally on success. Editor screens receive the whole missions
 * list plus a flat position from findPosition.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class MissionListFragment2 extends BaseFragment2 implements MissionExpandableAdapter.MissionActionListener {

    /**
     * The list load and a delete have separate ids, so both can be registered in the LoaderManager
     * at once.
     */
    private static final int LIST_LOADER_ID = 0x8111;
    private static final int DELETE_MISSION_LOADER_ID = 0x8112;
    private Context context;
    private Course course;
    /**
     * Package-visible because MissionLongClickListener reads it to convert row positions.
     */
    ExpandableListView missionListView;
    private View loadingView;
    private View reloadView;

    private UserInfo user;
    private MissionExpandableAdapter adapter;
    /**
     * Backing list shared with the adapter and passed to editor activities. It is refilled in
     * place, so the adapter's reference stays valid.
     */
    private ArrayList<MissionListData> missions = new ArrayList<MissionListData>();
    private TextView emptyView;

    public static MissionListFragment2 newInstance(Bundle args) {
        MissionListFragment2 fragment = new MissionListFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // The arguments must be present. course is dereferenced by loadMissions on every resume,
        // so it must also be set.
        course = getArguments().getParcelable("course");
        View contentView = inflater.inflate(R.layout.class_mission_list, container, false);
        // The current user's puid is used in the list URL.
        user = LoginManager.getInstance(context).getCurrentUser();
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadMissions();
    }

    private void initViews(View contentView) {
        missionListView = (ExpandableListView) contentView.findViewById(R.id.lvMission);
        // A null group indicator removes the default expand arrow from group rows.
        missionListView.setGroupIndicator(null);
        adapter = new MissionExpandableAdapter(missions, context, 3);
        adapter.setActionListener(this);
        missionListView.setOnItemLongClickListener(new MissionLongClickListener(this));
        missionListView.setAdapter(adapter);
        loadingView = contentView.findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.VISIBLE);

        reloadView = contentView.findViewById(R.id.viewReload);
        reloadView.setOnClickListener(new ReloadClickListener2(this));

        // Becomes visible only after a successful load that returns no groups; see
        // updateEmptyView.
        emptyView = (TextView) contentView.findViewById(R.id.showEmpty);
    }

    /**
     * Opens MissionEditActivity with status 3, the course, the whole mission list, and the flat
     * position of data within that list.
     */
    private void openMissionEditor(Object data) {
        Bundle args = new Bundle();
        args.putInt("status", 3);
        args.putParcelable("course", course);
        args.putParcelableArrayList("data", missions);

        int position = findPosition(data);
        args.putInt("position", position);
        Intent intent = new Intent(getActivity(), MissionEditActivity.class);
        intent.putExtra("args", args);
        getActivity().startActivity(intent);
    }

    /**
     * Returns the index data would have if every group row were followed by its child rows. Each
     * group adds 1 and each of its children adds 1 until the match. For example, with groups G0 (2
     * children) and G1 (1 child), G1 gives 3 and G1's child gives 4. A group is matched by
     * identity and an attachment by aid. If nothing matches, or data is neither type, the total
     * row count is returned.
     */
    private int findPosition(Object object) {
        int position = 0;
        Attachment attachment = null;
        MissionGroup missionGroup = null;
        if (object instanceof MissionGroup) {
            missionGroup = (MissionGroup) object;
        } else if (object instanceof Attachment) {
            attachment = (Attachment) object;
        }

        for (int i = 0; i < missions.size(); i++) {
            // A matched group ends the scan before its own children are counted.
            if (missionGroup != null && missionGroup == missions.get(i).getMissionGroup()) {
                break;
            } else {
                position++;
            }
            List<Attachment> list = missions.get(i).getMissionList();
            if (list != null) {
                for (int j = 0; j < list.size(); j++) {
                    if (attachment != null
                            && attachment.getAtt_chat_course().getAid() == list.get(j).getAtt_chat_course().getAid()) {
                        return position;
                    }
                    position++;
                }
            }
        }
        return position;
    }

    @Override
    public void onAttachmentOpen(Attachment attachment) {
        openMissionWeb(attachment);
    }

    @Override
    public boolean canAttachmentDelete(Attachment attachment) {
        openMissionEditor(missionListView.getItemAtPosition(missionListView.getFirstVisiblePosition()));
        return true;
    }

    @Override
    public void onAttachmentEdit(Attachment attachment) {
    }

    @Override
    public void onAttachmentMove(Attachment attachment) {
    }

    @Override
    public void onGroupAction(MissionGroup missionGroup, Attachment attachment) {
        openMissionGroupEdit(missionGroup, attachment);
    }

    @Override
    public void onChildAction(final int groupPosition, final int childPosition, Attachment attachment) {
        final Attachment mission = attachment;
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setMessage("确定删除此任务？");
        confirmDialog.setPositiveButton(com.fanzhou.core.R.string.dialog_confirm_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMission(groupPosition, childPosition, mission);
            }
        });
        confirmDialog.setNegativeButton(com.fanzhou.core.R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
        confirmDialog.show();
    }

    /**
     * Opens MissonGroupActivity with mode 1, the course and the whole list. openMissionGroupEdit
     * uses mode 0 and also passes the group and the attachment.
     */
    void openMissionGroupAdd() {
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        args.putParcelable("course", course);
        args.putParcelableArrayList("data", missions);
        Intent intent = new Intent(getActivity(), MissonGroupActivity.class);
        intent.putExtra("args", args);
        getActivity().startActivity(intent);
    }

    private void openMissionGroupEdit(MissionGroup missionGroup, Attachment attachment) {
        Bundle args = new Bundle();
        args.putInt("mode", 0);
        args.putParcelableArrayList("data", missions);
        args.putParcelable("attachment", attachment);
        args.putParcelable("group", missionGroup);
        args.putParcelable("course", course);
        Intent intent = new Intent(getActivity(), MissonGroupActivity.class);
        intent.putExtra("args", args);
        getActivity().startActivity(intent);
    }

    private void openMissionWeb(Attachment attachment) {
        // Only type 15 attachments open a page, with their AttChatCourse supplying the URL; other
        // types are ignored.
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            WebViewerParams params = new WebViewerParams();
            params.setUrl(attChatCourse.getUrl());
            params.setUseClientTool(2);
            Intent intent = new Intent(context, FanYaWebAppActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    void deleteMission(int groupPosition, int childPosition, Attachment attachment) {
        // The previous delete loader is dropped so initLoader builds a new one with this mission's
        // URL. Attachments of types other than 15 send no request.
        getLoaderManager().destroyLoader(DELETE_MISSION_LOADER_ID);
        Bundle args = new Bundle();

        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            args.putString("apiUrl", String.format(ApiUrls.getMissionDeleteUrl(), attChatCourse.getAid(), 1));
            // The positions travel inside the callbacks, so the row can be removed locally once
            // the server reports success.
            getLoaderManager().initLoader(DELETE_MISSION_LOADER_ID, args, new DeleteMissionCallbacks(groupPosition, childPosition));
        }
    }

    public void loadMissions() {
        // Destroy-then-init forces a fresh request on each call instead of reusing a finished
        // loader.
        getLoaderManager().destroyLoader(LIST_LOADER_ID);
        Bundle args = new Bundle();
        args.putString("apiUrl", String.format(ApiUrls.taskListUrlFormat(), course.id, "", user.getPuid(), "", 1));
        getLoaderManager().initLoader(LIST_LOADER_ID, args, new MissionListCallbacks());
    }

    /**
     * Sorts attachments under mission groups, keeping the server's group order. An attachment goes
     * under every group whose id equals its AttChatCourse planId (compared with
     * StringUtils.isEqual). Attachments with no AttChatCourse or no matching group are left out,
     * and a group with no match still gets an empty list. For example, groups A and B with
     * attachments whose planIds are B, A and X give A:[second] and B:[first].
     */
    private List<MissionListData> buildMissionList(List<Attachment> list, List<MissionGroup> groups) {
        List<MissionListData> missions = new ArrayList<MissionListData>();
        for (MissionGroup missionGroup : groups) {
            MissionListData data = new MissionListData();
            data.setMissionGroup(missionGroup);
            List<Attachment> attList = new ArrayList<Attachment>();
            for (Attachment attachment : list) {
                AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                if (attChatCourse != null && StringUtils.isEqual(missionGroup.getId(), attChatCourse.getPlanId())) {
                    attList.add(attachment);
                }
            }
            data.setMissionList(attList);
            missions.add(data);
        }
        return missions;
    }

    private void updateEmptyView() {
        // Empty means no groups at all; groups that exist but have no missions still hide the
        // empty view.
        if (missions.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private class MissionListCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(context, args);
            loader.setOnCompleteListener(new MissionListCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onMissionListLoaded(loader, result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void onMissionListLoaded(Loader<Result> loader, Result result) {
            // The loader is destroyed up front, so the next loadMissions starts a new request.
            getLoaderManager().destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            reloadView.setVisibility(View.GONE);
            // Only status 1, set from the response's "status" field, uses the data. Any other
            // status shows the reload view and keeps the old rows.
            if (result.getStatus() == 1) {
                List<MissionListData> newMissions = (List<MissionListData>) result.getData();
                missions.clear();
                missions.addAll(newMissions);
                if (missions != null) {
                    for (int i = 0; i < missions.size(); i++) {
                        // Every group is expanded, so all missions are visible without tapping.
                        missionListView.expandGroup(i);
                    }
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                }
            } else {
                reloadView.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Completion step of the list loader. It parses the raw response, turning the "message" array
     * into attachments and the "taskList" array into MissionGroup objects, then stores the grouped
     * list together with the response status. With an empty response or invalid JSON, nothing is
     * set on the result.
     */
    private class MissionListCompleteListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(int id, Result result) {
            String data = result.getRawData();
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    // optInt returns 0 when "status" is missing, so such a response counts as a
                    // failure in onMissionListLoaded.
                    int status = json.optInt("status");
                    JSONArray jsonMissions = json.optJSONArray("message");

                    JSONArray jsonTaskList = json.optJSONArray("taskList");
                    List<Attachment> attList = new ArrayList<Attachment>();
                    List<MissionGroup> missionGroups = new ArrayList<MissionGroup>();
                    // Missing arrays leave empty lists, which give no groups or groups with no
                    // missions.
                    if (jsonMissions != null) {
                        attList = Attachment.getAttachmentsFromJson(jsonMissions.toString());
                    }
                    if (jsonTaskList != null) {
                        for (int i = 0; i < jsonTaskList.length(); i++) {
                            JSONObject jsonMission = jsonTaskList.getJSONObject(i);
                            missionGroups.add(JsonHelper.getInstance().fromJson(jsonMission.toString(), MissionGroup.class));
                        }
                    }
                    List<MissionListData> missions = buildMissionList(attList, missionGroups);
                    result.setStatus(status);
                    result.setData(missions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private class DeleteMissionCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        /**
         * Positions captured when the delete was confirmed. Removal is by index, so missions must
         * be unchanged between confirmation and the result.
         */
        private int groupPosition;
        private int childPosition;

        public DeleteMissionCallbacks(int groupPosition, int childPosition) {
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(context, args);
            loader.setOnCompleteListener(new MissionStatusCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onMissionDeleted(loader, result);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void onMissionDeleted(Loader<Result> loader, Result result) {
            getLoaderManager().destroyLoader(loader.getId());

            // Only status 1 removes the row. On any other status nothing changes and no message is
            // shown.
            if (result.getStatus() == 1) {
                missions.get(groupPosition).getMissionList().remove(childPosition);
                adapter.notifyDataSetChanged();
                updateEmptyView();
            }
        }

    }

    /**
     * Parses the delete response into the result's status and message. An empty or invalid
     * response leaves both unset.
     */
    private class MissionStatusCompleteListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(int id, Result result) {
            String data = result.getRawData();
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject json = new JSONObject(data);
                    int status = json.optInt("status");
                    String message = json.optString("message");
                    result.setStatus(status);
                    result.setMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

}
