/*
 * Editor screen that forwards content, described by a ForwardParams, as a new topic to one or more
 * selected groups. publish() takes the base editor's title, content and images and adds a
 * SourceInfo and a destination that lists each group with a client-made uuid. It then hands the
 * form to a ForwardSubmitter. The submitter reports back through onForwardStart, onForwardFinish
 * and onSuccess or onFailure, and the finish callback clears the uuid map. On success the screen
 * saves forward history, tries to attach any red packet to the new topic and closes with a result
 * intent.
 */
package com.elnoren.mobile.forward;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ui.CreateRedPacketFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.redpaper.RedPaperUtils;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 转发到群的编辑页面
 */
public class ForwardToGroupEditorActivity extends ForwardEditorActivity
        implements ForwardSubmitter.ForwardCallback, ForwardEditorActivity.ForwardEditorListener {

    /**
     * Forward request passed in under "forwardParams". It supplies the attachments and the source
     * type, and it is the input to buildSourceInfo.
     */
    private ForwardParams params;
    /**
     * Submits the assembled form and reports back to this activity, which onCreate registers as
     * its callback.
     */
    private ForwardSubmitter presenter;
    /**
     * Replaced in onCreate by the list passed under "selectedGroups". The menu, sign-in, red
     * packet and publish code all read it, so the extra must be present.
     */
    private ArrayList<Group> groups = new ArrayList<>();

    /**
     * Cache for the attach menu, filled on the first getAttachMenuItems call. Insertion order is
     * the menu order.
     */
    private LinkedHashMap<String, Integer> attachMenuItems = new LinkedHashMap<>();

    /**
     * 每个圈子对应的转发uuid，由客户端生成，提交结束后清空
     */
    private Map<String, String> groupUuids = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so params and groups are already set if the
        // base setup calls overridden hooks such as getAttachMenuItems.
        Bundle extras = getIntent().getExtras();
        params = extras.getParcelable("forwardParams");
        groups = extras.getParcelableArrayList("selectedGroups");
        super.onCreate(savedInstanceState);

        // The submitter is created after the base setup and wired to this activity, so its start,
        // finish, success and failure callbacks land here.
        presenter = new ForwardSubmitter(this);
        presenter.setCallback(this);

        setEditorListener(this);
    }

    @Override
    protected List<Attachment> getAttachments() {
        List<Attachment> attachmentList = new ArrayList<>();
        List<Attachment> attList = params.getAttachmentList();
        if (attList != null) {
            attachmentList.addAll(attList);
        }
        return attList;
    }

    @Override
    protected void setTitleText(TextView titleText) {
        titleText.setText("新话题");
    }

    @Override
    protected void setActionButton(Button actionButton) {
        actionButton.setText(getResources().getString(R.string.topiclist_code_Sure));
        actionButton.setTextColor(Color.parseColor("#0099FF"));
        actionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty, so this screen puts nothing into the input box and clears nothing itself when
     * the base editor calls these hooks.
     */
    @Override
    protected void initInput(EditText editText) {

    }

    @Override
    protected void clearInput(EditText editText) {

    }

    @Override
    protected LinkedHashMap<String, Integer> getAttachMenuItems() {
        // The map is built only while empty, so repeated calls return the same entries. With
        // exactly one group it holds eleven items because sign-in is added; with any other count
        // it holds ten.
        if (attachMenuItems.isEmpty()) {
            attachMenuItems.put(getString(R.string.attach_picture), R.drawable.image_icon);
            attachMenuItems.put(getString(R.string.attach_take_pic), R.drawable.photograph_icon);
            attachMenuItems.put(getString(R.string.attach_note), R.drawable.item_chat_note);
            attachMenuItems.put(getString(R.string.attach_my), R.drawable.item_chat_my);
            attachMenuItems.put(getString(R.string.attach_yun_pan), R.drawable.item_att_file);
            attachMenuItems.put(getString(R.string.attach_qa), R.drawable.item_chat_qa);
            attachMenuItems.put(getString(R.string.attach_red_packet), R.drawable.item_chat_red_packet);
            attachMenuItems.put(getString(R.string.attach_live), R.drawable.item_chat_live);
            if (groups.size() == 1) {
                // 只能在单个圈子中签到
                attachMenuItems.put(getString(R.string.attach_sign_in), R.drawable.item_chat_sign_in);
            }
            attachMenuItems.put(getString(R.string.attach_chat_group), R.drawable.item_chat_chat_group);
            attachMenuItems.put(getString(R.string.attach_grouplist), R.drawable.item_chat_group);
        }
        return attachMenuItems;
    }

    @Override
    protected void openWebViewer() {
        // Opens the sign-in page for the first group only, which matches getAttachMenuItems
        // offering sign-in only when a single group is selected.
        WebViewerParams webViewerParams = new WebViewerParams();
        String url = UrlBuilder.produceSignViewWithIdUrl(this, 6,
                groups.get(0).getBbsid());
        webViewerParams.setUrl(url);
        webViewerParams.setUseClientTool(1);

        // Post data from the base editor is sent with the page request, and the page's result
        // comes back under REQUEST_SIGN_IN.
        String ua = getPostData();
        webViewerParams.setPostData(ua);

        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_SIGN_IN);
    }

    @Override
    protected void openChatSelector() {
        // Starts red packet creation with stype "3" and the group forward type. The notebook
        // editor uses "4", its own type and the same request code.
        Intent intent = new Intent(this, CreateRedPacketFragment.class);
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setStype("3");
        intent.putExtra("attachs", redPaperParam);
        intent.putExtra(CommonConstants.FORWARD_TYPE_KEY, CommonConstants.FORWARD_TYPE_GROUP);

        // 统计圈子成员总人数
        int totalCount = 0;
        // Sums member counts over every selected group. For example, groups of 20 and 35 members
        // give 55, which is passed as memberCount.
        for (Group group: groups) {
            totalCount += group.getMem_count();
        }
        intent.putExtra("memberCount", totalCount);

        startFragmentForResult(intent, 61589);
    }

    @Override
    public void publish() {
        // The button is disabled and loading is shown before the form is built, so the submit
        // button cannot be pressed again while this submission is in progress.
        enableSubmitButton(false); // 禁用提交按钮
        showLoading();

        FormParams4Group formParams = new FormParams4Group();
        formParams.setTitle(getInputTitle());
        formParams.setContent(getInputContent());
        formParams.setImages(getInputImages());

        // Target kind 1 is used for groups. A null SourceInfo aborts with a toast and restores the
        // button and loading state, because nothing is submitted and no callback follows.
        SourceInfo sourceInfo = buildSourceInfo(params, 1);
        if (sourceInfo == null) {
            ToastUtils.showText(this, "发表失败");
            enableSubmitButton(true);
            hideLoading();
        } else {
            formParams.setSourceInfo(sourceInfo);

            DestinationInfo4Group destinationInfo = new DestinationInfo4Group();
            destinationInfo.setSource_type(params.getSourceType());
            // Destination type 1 matches the target kind passed to buildSourceInfo above.
            destinationInfo.setType(1);

            // 组装圈子数据
            List<SourceCircle> sourceCircles = new ArrayList<>();
            for (Group group : groups) {
                SourceCircle sourceCircle = new SourceCircle();
                sourceCircle.setCircleId(group.getId());

                // Uuids are looked up by group id and created only when absent. A publish repeated
                // before onForwardFinish clears the map therefore resends the same uuid per group,
                // and two entries with the same id share one uuid.
                String uuid = groupUuids.get(group.getId());
                if (StringUtils.isEmpty(uuid)) {
                    uuid = UUID.randomUUID().toString();
                    groupUuids.put(group.getId(), uuid);
                }
                sourceCircle.setUuid(uuid);
                sourceCircles.add(sourceCircle);
            }
            destinationInfo.setSource_circles(sourceCircles);
            formParams.setDestinationInfo(destinationInfo);

            // From here on, the submitter drives the button and loading state through the
            // callbacks below.
            presenter.submit(formParams);
        }
    }

    @Override
    public void onForwardStart() {
        enableSubmitButton(false);
        showLoading();
    }

    @Override
    public void onForwardFinish() {
        // Clearing here means any publish after a reported finish generates new uuids for every
        // group.
        groupUuids.clear();

        enableSubmitButton(true);
        hideLoading();
    }

    @Override
    public void onSuccess(Result result) {
        // Asks the group manager to reload tips, then records the selected groups in forward
        // history before the response is read.
        GroupManager.getInstance(this).notifyTipsReloaded();

        ForwardHistoryManager forwardHistoryManager = new ForwardHistoryManager();
        forwardHistoryManager.saveGroupHistory(this, groups);

        // 开红包
        int topicId = 0;
        try {
            // The new topic id is read from data.id and stays 0 when data or id is missing. For
            // example, {"data":{"id":42}} yields 42.
            JSONObject rootJson = new JSONObject(result.getRawData());
            JSONObject dataJson = rootJson.optJSONObject("data");
            if (dataJson != null) {
                topicId = dataJson.optInt("id");
            }
            // A red packet is attached only for a nonzero id, using a Topic built from the current
            // title and content.
            if (topicId !=0){
                Topic topic = new Topic();
                topic.setId(topicId);
                topic.setTitle(getInputTitle());
                topic.setContent(getInputContent());
                RedPaperUtils.attachToTopic(groups, topic, getRedPaper());
            }
        } catch (Exception e) {
            // Parse or attach failures are only logged, so the success result below is still
            // returned.
            e.printStackTrace();
        }

        String message = result.getMessage();
        if (StringUtils.isEmpty(message)) {
            message = "转发成功";
        }

        // The caller learns the outcome from the "success" extra. onFailure also returns RESULT_OK
        // but puts its text under "error".
        Intent result2 = new Intent();
        result2.putExtra("success", message);
        setResult(RESULT_OK, result2);
        finish();
    }

    @Override
    public void onFailure(Result result) {
        // Falls back to a fixed failure text when the result carries no message, shows it as a
        // toast and returns it to the caller.
        String error = result.getMessage();
        if (StringUtils.isEmpty(error)) {
            error = "发表失败";
        }

        ToastUtils.showText(this, error);

        Intent result2 = new Intent();
        result2.putExtra("error", error);
        // RESULT_OK is used on failure too, so the "error" key is what tells the caller that the
        // forward failed.
        setResult(RESULT_OK, result2);
        finish();
    }
}
