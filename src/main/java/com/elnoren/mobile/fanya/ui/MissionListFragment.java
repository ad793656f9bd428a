/*
 * Shows a class's missions as an expandable list of groups, each holding the attachments whose
 * planId matches the group, and handles opening, starting or ending, and deleting them. Each
 * network step follows the same pattern: build an apiUrl bundle, destroy and re-init a loader
 * under a fixed id, let a parser fill the Result's status, message and data, then have the
 * callbacks destroy the loader and update missionList, the adapter or the screen. The status
 * argument chooses URL parameters and the branch each action takes. The views must exist before
 * the mission load completes.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.manager.ChatMessageManager;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.TopicBodyFragment;
import com.elnoren.mobile.live.LiveLauncher;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionListFragment extends BaseFragment2 implements MissionExpandableAdapter.MissionActionListener {

    /**
     * Ids under which the fragment's LoaderManager keeps each request; every request destroys its
     * id first, since initLoader on an existing id reuses that loader and ignores the new
     * arguments.
     */
    private static final int MISSION_LOADER_ID = 0x8111;
    private static final int ATTACHMENT_LOADER_ID = 0x8112;
    private static final int DELETE_LOADER_ID = 0x8112;

    /**
     * Package-private because MissionItemLongClickListener maps touched rows to packed positions
     * through it.
     */
    ExpandableListView missionListView;
    private View loadingView;
    private View reloadView;
    private TextView emptyView;

    private Context context;
    private MissionExpandableAdapter adapter;
    /**
     * One list instance, handed to the adapter and put into MissonGroupActivity bundles; results
     * are applied to it in place with clear, addAll and remove rather than by reassigning it.
     */
    private ArrayList<MissionListData> missionList = new ArrayList<MissionListData>();

    /**
     * Read from the "status" argument, sent in the list and status URLs, and tested by the click,
     * move and result handlers; for example, status 0 sends active types 17, 5 and 31 to the web
     * page.
     */
    private int status;
    private Clazz clazz;
    private Course course;
    /**
     * Attachment of the pending start or end request, set by loadAttachmentAction and read by
     * AttachmentResponseParser and handleAttachmentResult, which receive no attachment argument.
     */
    private Attachment attachment;
    private UserInfo userInfo;

    public static MissionListFragment newInstance(Bundle args) {
        MissionListFragment missionFragment = new MissionListFragment();
        missionFragment.setArguments(args);

        return missionFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for loaders, dialogs and intents, so it only holds a value once the fragment is
        // attached.
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = null;
        // Without a container the fragment returns null and never reads its arguments or starts
        // loading.
        if (container != null) {
            Bundle args = getArguments();
            clazz = args.getParcelable("clazz");
            course = args.getParcelable("course");
            status = args.getInt("status");

            rootView = inflater.inflate(R.layout.class_mission_list, container, false);
            userInfo = LoginManager.getInstance(context).getUserInfo();

            // initViews runs before loadMissionList so the views and adapter exist when the result
            // handler touches them, and userInfo is already set for the puid in the URL.
            initViews(rootView);
            loadMissionList();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void loadMissionList() {
        // Destroying first makes initLoader build a new loader with the new args, so a reload from
        // ReloadClickListener fetches again instead of redelivering the old result.
        getLoaderManager().destroyLoader(MISSION_LOADER_ID);

        Bundle args = new Bundle();
        // Fills the list URL template with course id, class id, user puid, status and a fixed 0.
        args.putString("apiUrl", String.format(ApiUrls.getClassMissionListUrl(),
                course.id, clazz.id, userInfo.getPuid(), status, 0));

        getLoaderManager().initLoader(MISSION_LOADER_ID, args,
                new MissionLoaderCallbacks());
    }

    private class MissionLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(context, args);
            // The parser turns the raw JSON into grouped MissionListData that onLoadFinished then
            // reads from the Result.
            loader.setOnCompleteListener(new MissionListResponseParser());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleMissionResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void handleMissionResult(Loader<Result> loader, Result result) {
            // Destroying the finished loader lets the next loadMissionList start from scratch; the
            // loading and reload views are hidden either way, and the reload view returns only on
            // failure.
            getLoaderManager().destroyLoader(loader.getId());
			loadingView.setVisibility(View.GONE);
			reloadView.setVisibility(View.GONE);

            // Status 1 is the only success value; any other status, including a Result the parser
            // left untouched, shows the reload view and keeps the previous list.
            if (result.getStatus() == 1) {
                List<MissionListData> missionDataList =
                        (List<MissionListData>) result.getData();

                missionList.clear();
                missionList.addAll(missionDataList);

				if (missionList != null) {
					// Every group is expanded so all attachments show without tapping, and then
					// the adapter is told the data changed.
					for (int i = 0; i < missionList.size(); i++) {
						missionListView.expandGroup(i);
					}
					updateEmptyView();
					adapter.notifyDataSetChanged();
				}
			} else {
				reloadView.setVisibility(View.VISIBLE);
			}
        }
    }

    /**
     * Groups attachments under mission groups by matching each group's id to the attachment's
     * planId, keeping group order and, within a group, attachment order. For groups A and B and
     * attachments with planIds B, A and C, group A gets the second attachment, B the first, and
     * the third is dropped. Attachments without att_chat_course are dropped too. Each group scans
     * the whole attachment list.
     */
    private List<MissionListData> buildMissionList(List<Attachment> attachmentList,
                                                   List<MissionGroup> missionGroupList) {
        List<MissionListData> missionDataList = new ArrayList<MissionListData>();
        for (MissionGroup missionGroup : missionGroupList) {
            MissionListData missionListData = new MissionListData();
            missionListData.setMissionGroup(missionGroup);
            List<Attachment> attachments = new ArrayList<Attachment>();
            for (Attachment attachment : attachmentList) {
                AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                if (attChatCourse != null && StringUtils.isEqual(missionGroup.getId(),
                        attChatCourse.getPlanId())) {
                    attachments.add(attachment);
                }
            }
            missionListData.setMissionList(attachments);
            missionDataList.add(missionListData);
        }
        return missionDataList;
    }

    private class MissionListResponseParser implements DataLoader.OnCompleteListener {
        @Override
        public void onCompleteInBackground(int id, Result result) {
            String json = result.getRawData();
            if (!StringUtils.isBlank(json)) {
                try {
                    JSONObject responseJson = new JSONObject(json);
                    int status = responseJson.optInt("status");
                    JSONArray attachmentsJson = responseJson.optJSONArray("message");
                    JSONArray groupsJson = responseJson.optJSONArray("taskList");

                    List<Attachment> attachmentList = new ArrayList<Attachment>();
                    List<MissionGroup> missionGroupList = new ArrayList<MissionGroup>();

                    if (attachmentsJson != null) {
                        attachmentList = Attachment.getAttachmentsFromJson(
                                attachmentsJson.toString());
                    }

                    if (groupsJson != null) {
                        for (int i = 0; i < groupsJson.length(); i++) {
                            JSONObject groupJson = groupsJson.getJSONObject(i);
                            MissionGroup missionGroup = JsonHelper.getInstance().fromJson(
                                    groupJson.toString(), MissionGroup.class);
                            missionGroupList.add(missionGroup);
                        }
                    }

                    List<MissionListData> missionDataList =
                            buildMissionList(attachmentList, missionGroupList);

                    result.setStatus(status);
                    result.setData(missionDataList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initViews(View rootView) {
        missionListView = (ExpandableListView) rootView.findViewById(R.id.lvMission);
        // Null removes the default expand and collapse arrow from group rows.
        missionListView.setGroupIndicator(null);
        missionListView.setOnItemLongClickListener(new MissionItemLongClickListener(this));
        // The adapter gets the same missionList instance and this fragment as its
        // MissionActionListener, so its callbacks arrive in onAttachmentOpen, onAttachmentMove,
        // onChildAction and onGroupAction.
        adapter = new MissionExpandableAdapter(missionList, context, status);
        adapter.setActionListener(this);
        missionListView.setAdapter(adapter);

        loadingView = rootView.findViewById(R.id.viewLoading);
        // Visible until the first mission result arrives, when handleMissionResult hides it.
        loadingView.setVisibility(View.VISIBLE);

        reloadView = rootView.findViewById(R.id.viewReload);
        reloadView.setOnClickListener(new ReloadClickListener(this));

        emptyView = (TextView) rootView.findViewById(R.id.showEmpty);
    }

    /**
     * Opens MissonGroupActivity in mode 1 with the course and the whole list in an "args" bundle;
     * it is reached by long-pressing a group row.
     */
    final void openMissionGroups() {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 1);
        bundle.putParcelable("course", course);
        bundle.putParcelableArrayList("data", missionList);
        Intent intent = new Intent(getActivity(), MissonGroupActivity.class);
        intent.putExtra("args", bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onAttachmentOpen(Attachment attachment) {
        handleAttachmentClick(attachment);
    }

    /**
     * Only attachment type 15 is handled and others are ignored. Active types 17, 5 and 31 get
     * native screens only when status is not 0, and type 27 only when status is 1. Every other
     * combination, for example type 17 with status 0, opens the attachment URL in
     * FanYaWebAppActivity.
     */
    private void handleAttachmentClick(Attachment attachment) {
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            if (attChatCourse.getActiveType() == 17 && status != 0) {//直播
                String extraInfo = attChatCourse.getExtraInfo();
                // Stays 0 if extraInfo is not valid JSON, which sends the item down the replay
                // branch.
                int liveStatus = 0;
                try {
                    JSONObject jsonObject = new JSONObject(extraInfo);
                    liveStatus = jsonObject.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The live id is the description object serialised back into JSON text.
                String liveId = JsonHelper.getInstance().toJson(attChatCourse.getDescription());
                // Live status 1 or 3 opens the live stream; for any other value, a getIfReview()
                // of 1 shows a notice that only dismisses, and anything else opens the replay.
                if(liveStatus==1||liveStatus==3){
                    LiveLauncher.openLive(context,liveId,attChatCourse.getSubTitle());
                }else {
                    if(attChatCourse.getIfReview()==1){
                        ConfirmDialog confirmDialog = new ConfirmDialog(context);
                        confirmDialog.setTitleText("此直播不支持回看")
                                .setPositiveButton("确定", new DismissDialogListener(this));
                        confirmDialog.show();
                    }else {
                        LiveLauncher.openReplay(context, liveId, attChatCourse.getSubTitle());
                    }
                }
            } else if (attChatCourse.getActiveType() == 5 && status != 0) {
                try {
                    String extraInfo = attChatCourse.getExtraInfo();
                    // Empty extraInfo opens no topic screen.
                    if (!StringUtils.isEmpty(extraInfo)) {
                        JSONObject jsonObject = new JSONObject(extraInfo);
                        String topicId = jsonObject.optString("topicId");
                        String groupId = jsonObject.optString("groupId");
                        // Integer.valueOf throws NumberFormatException on an empty or non-numeric
                        // topicId, which is caught below.
                        TopicBodyFragment.startTopicBody(context, groupId, "", "", Integer.valueOf(topicId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (attChatCourse.getActiveType() == 27 && status == 1) {
                AphoneSession aphoneSession = AphoneSession.getInstance();
                // clazz.course is set before the course opens so the session sees this fragment's
                // course; the type 31 branch does the same before clazz is parcelled into the
                // intent.
                clazz.course = course;
                aphoneSession.openCourse(context, clazz);
            } else if (attChatCourse.getActiveType() == 31 && status != 0) {//学习
                try {
                    clazz.course = course;
                    String extraInfo = attChatCourse.getExtraInfo();
                    if (!StringUtils.isEmpty(extraInfo)) {
                        JSONObject jsonObject = new JSONObject(extraInfo);
                        String knowledgeId = jsonObject.optString("zjid");
                        Intent intent = new Intent(context, StudentCourseKnowledgeActivity.class);
                        intent.putExtra("clazz", (Parcelable) clazz);
                        intent.putExtra("knowledgeId", knowledgeId);
                        intent.putExtra("from", 2);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                WebViewerParams params = new WebViewerParams();
                params.setUrl(attChatCourse.getUrl());
                params.setUseClientTool(2);
                Intent intent = new Intent(context, FanYaWebAppActivity.class);
                intent.putExtra("webViewerParams", params);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onAttachmentEdit(Attachment attachment) {

    }

    @Override
    public void onAttachmentMove(Attachment attachment) {
        // Only type 15 attachments act here. With ishtml 1 and status 0 the send URL opens in
        // WebAppViewerActivity without asking. Otherwise a dialog asks to start (status 0, with
        // getTimeLongch text on a second line) or to end, and confirming runs loadAttachmentAction
        // through AttachmentConfirmListener.
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            if (attChatCourse.getIshtml() == 1 && status == 0) {
                WebViewerParams params = new WebViewerParams();
                params.setUrl(attChatCourse.getSendurl());
                params.setUseClientTool(1);
                params.setToolbarType(2);
                Intent intent = new Intent(context, WebAppViewerActivity.class);
                intent.putExtra("webViewerParams", params);
                startActivity(intent);
            } else {
                String msg = "确认结束此活动？";
                if (status == 0) {
                    msg = "确认开始此活动？\n" + attChatCourse.getTimeLongch();
                }
                ConfirmDialog confirmDlg = new ConfirmDialog(activity);
                confirmDlg.setMessageText(msg)
                        .setPositiveButton(com.fanzhou.core.R.string.dialog_confirm_button,
                                new AttachmentConfirmListener(this, attachment))
                        .setNegativeButton(com.fanzhou.core.R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
                confirmDlg.show();
            }
        }
    }

    @Override
    public void onChildAction(int groupPosition, int childPosition, Attachment attachment) {
            // Deletion waits for confirmation, and DeleteConfirmListener2 carries the positions
            // and attachment on to deleteAttachment.
            ConfirmDialog confirmDlg = new ConfirmDialog(activity);
            confirmDlg.setMessageText("确定删除此活动？")
                    .setPositiveButton(com.fanzhou.core.R.string.dialog_confirm_button,
                            new DeleteConfirmListener2(
                                    this, groupPosition, childPosition, attachment))
                    .setNegativeButton(com.fanzhou.core.R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
            confirmDlg.show();
    }

    @Override
    public boolean canAttachmentDelete(Attachment attachment) {
        return false;
    }

    /**
     * Only type 15 attachments are sent; for others nothing is requested and the list is
     * unchanged. The URL gets the attachment's aid and a fixed 1.
     */
    final void deleteAttachment(int groupPosition, int childPosition, Attachment attachment) {
        getLoaderManager().destroyLoader(DELETE_LOADER_ID);

        Bundle args = new Bundle();
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            args.putString("apiUrl", String.format(ApiUrls.getDeleteMissionUrl(), attChatCourse.getAid(), 1));

            getLoaderManager().initLoader(DELETE_LOADER_ID, args,
                    new DeleteLoaderCallbacks(groupPosition, childPosition));
        }
    }

    /**
     * Carries the group and child index from when the dialog was built, so the removal assumes
     * missionList keeps that layout until the response arrives.
     */
    private class DeleteLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        private int groupIndex;
        private int childIndex;

        public DeleteLoaderCallbacks(int groupPosition, int childPosition) {
            this.groupIndex = groupPosition;
            this.childIndex = childPosition;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new StatusResponseParser());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleDeleteResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void handleDeleteResult(Loader<Result> loader, Result result) {
            getLoaderManager().destroyLoader(loader.getId());

            // On status 1 the child is removed locally instead of reloading the list.
            // updateEmptyView checks only the group count, so emptying one group keeps the empty
            // view hidden. Any other status leaves the list unchanged and shows no message.
            if (result.getStatus() == 1) {
                MissionListData missionListData = missionList.get(groupIndex);
                missionListData.getMissionList().remove(childIndex);
                adapter.notifyDataSetChanged();

                updateEmptyView();
            }
        }
    }

    /**
     * Reads only "status" and "message" from the delete response; blank text or invalid JSON
     * leaves the Result unchanged.
     */
    private class StatusResponseParser implements DataLoader.OnCompleteListener {
        @Override
        public void onCompleteInBackground(int id, Result result) {
            String json = result.getRawData();
            if (!StringUtils.isBlank(json)) {
                try {
                    JSONObject responseJson = new JSONObject(json);
                    int status = responseJson.optInt("status");
                    String message = responseJson.optString("message");
                    result.setStatus(status);
                    result.setMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onGroupAction(MissionGroup missionGroup, Attachment attachment) {
        openMissionGroupDetail(missionGroup, attachment);
    }

    /**
     * Mode 0 passes the tapped group and attachment along with the full list and course, in the
     * same "args" bundle layout that openMissionGroups uses.
     */
    private void openMissionGroupDetail(MissionGroup missionGroup, Attachment attachment) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", 0);
        bundle.putParcelableArrayList("data", missionList);
        bundle.putParcelable("attachment", attachment);
        bundle.putParcelable("group", missionGroup);
        bundle.putParcelable("course", course);
        Intent intent = new Intent(getActivity(), MissonGroupActivity.class);
        intent.putExtra("args", bundle);
        getActivity().startActivity(intent);
    }

    void loadAttachmentAction(Attachment attachment) {
        // Destroy then init forces a fresh status request for each confirmation.
        getLoaderManager().destroyLoader(ATTACHMENT_LOADER_ID);

        Bundle args = new Bundle();
        if (attachment.getAttachmentType() == 15) {
            // Stored because the parser and result handler read the attachment from this field.
            this.attachment = attachment;
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();

            // The URL gets the aid, the class id, status + 1 (so a list with status 0 sends 1) and
            // the user's puid.
            args.putString("apiUrl", String.format(ApiUrls.getMissionStatusUrl(),
                    attChatCourse.getAid(), clazz.id, status + 1, userInfo.getPuid()));

            getLoaderManager().initLoader(ATTACHMENT_LOADER_ID, args,
                    new AttachmentLoaderCallbacks());
        }
    }

    private class AttachmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(context, args);
            loader.setOnCompleteListener(new AttachmentResponseParser());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleAttachmentResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void handleAttachmentResult(Loader<Result> loader, Result result) {
            // On status 1 the host activity, which this cast requires to be a
            // ClassMissionActivity, switches tab through showTab(status), and the follow-up work
            // runs only when status is 0. Any other status shows the server's "messages" text as a
            // toast.
            getLoaderManager().destroyLoader(loader.getId());
            if (result.getStatus() == 1) {
                ((ClassMissionActivity) getActivity()).showTab(status);
				if (status == 0) {
					ChatMessageManager chatManager = new ChatMessageManager(context);
					String chatid = clazz.chatid;
					AttChatCourse att_chat_course = attachment.getAtt_chat_course();
					ArrayList<Attachment> attachments = new ArrayList<>();
					// Type 27 opens the returned jurl in WebAppViewerActivity and sends nothing to
					// chat.
					if (att_chat_course.getActiveType() == 27) {//外链，暂不发消息
						String url = (String) result.getData();
						WebViewerParams params = new WebViewerParams();
						params.setUrl(url);
						params.setUseClientTool(1);
						params.setToolbarType(2);
						Intent intent = new Intent(context, WebAppViewerActivity.class);
						intent.putExtra("webViewerParams", params);
						startActivity(intent);
					} else {
						if (att_chat_course.getActiveType() == 17) {//直播
							String liveResult = (String) result.getData();
							// For type 17 the data is the description JSON text, parsed into a map
							// and stored on the course item before the chat send and the live
							// launch below.
							att_chat_course.setDescription(JsonHelper.getInstance().fromJson(liveResult, HashMap.class));
						} else if (att_chat_course.getActiveType() == 5||att_chat_course.getActiveType() ==31) {//讨论,学习
							att_chat_course.setSubTitle(att_chat_course.getSubTitle());
						} else {
							String startTimes = att_chat_course.getSubTitle();
							att_chat_course.setSubTitle(StringUtils.isEmpty(startTimes) ? startTimes + result.getData() : startTimes);
						}

						// The attachment goes to the class chat only when extraInfo has
						// ifSendMessage 1; any exception, including unparsable extraInfo, skips
						// the send.
						try {
							String extraInfo = att_chat_course.getExtraInfo();
							JSONObject jsonObject = new JSONObject(extraInfo);
							if (jsonObject.optInt("ifSendMessage") == 1) {
								attachment.setAtt_chat_course(att_chat_course);
								attachments.add(attachment);
								chatManager.sendAttachments(chatid, true, attachments);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// For type 17 the live screen opens after any chat send, using the raw
					// description text as its id.
					if (att_chat_course.getActiveType()==17) {
						LiveLauncher.openLive(context,(String)result.getData(),att_chat_course.getSubTitle());
					}
				}
            } else {
                ToastUtils.showText(context, result.getMessage());
            }
        }
    }

    private class AttachmentResponseParser implements DataLoader.OnCompleteListener {
        @Override
        public void onCompleteInBackground(int id, Result result) {
            // Chooses the Result data by the stored attachment's active type: 17 stores the
            // "description" object as text or null, 5 and 31 store an Attachment built from
            // "infos", 27 stores the "jurl" string, and any other type stores "startTime". The
            // message comes from "messages". handleAttachmentResult casts the data to String for
            // types 27 and 17.
            String json = result.getRawData();
            if (!StringUtils.isBlank(json)) {
                try {
                    AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                    JSONObject responseJson = new JSONObject(json);
                    int status = responseJson.optInt("status");
                    String message = responseJson.optString("messages");
                    String startTime = responseJson.optString("startTime");

                    result.setStatus(status);
                    result.setMessage(message);
                    if(attChatCourse.getActiveType()==17){//直播
                        JSONObject descriptionJson = responseJson.optJSONObject("description");
                        result.setData(descriptionJson != null ? descriptionJson.toString() : null);
                    } else if(attChatCourse.getActiveType()==5||attChatCourse.getActiveType()==31){//讨论,学习
                        Attachment attachment = Attachment.getAttachmentFromJson(responseJson.optJSONObject("infos"));
                        result.setData(attachment);
					} else if (attChatCourse.getActiveType() == 27) {//外链
						result.setData(responseJson.optString("jurl"));
					} else {
						result.setData(startTime);
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The empty view appears only when there are no groups; groups without attachments still count
     * as content.
     */
    private void updateEmptyView() {
        if (missionList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
