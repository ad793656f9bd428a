/*
 * Handles the page's request to join a group. handleRequest parses a Group from the groupInfo JSON
 * string and, unless its status_join is 1, shows a join request built by JoinChecker.
 * JoinDialogListener and JoinViewListener receive the outcome and call sendJoinResult. That method
 * replies to the page through the web client under this protocol's client key.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.JoinChecker;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.ui.WebClient;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

/**
 * 处理h5端调用加入小组
 */
public class GroupAddProtocol extends JsProtocolBase {

    /**
     * Request code passed to JoinChecker.newInstance for this join flow.
     */
    private static final int JOIN_REQUEST_CODE = 65365;

    WebClient webClient;

    private LoaderManager loaderManager;

    public GroupAddProtocol(FragmentActivity activity, WebClient webClient) {
        super(activity, webClient);
        clientKey = "CLIENT_ADDTO_GROUP";
        loaderManager = activity.getSupportLoaderManager();
        this.webClient = webClient;
    }

    @Override
    public void handleRequest(String params) {
        // Blank params, blank groupInfo, a group that parses to null or has no id, and any
        // exception all end the request without a reply to the page.
        if (StringUtils.isBlank(params)) {
            return;
        }

        try {
            JSONObject json = new JSONObject(params);
            String groupInfo = json.optString("groupInfo");
            if (StringUtils.isBlank(groupInfo)) {
                return;
            }

            Group group = JsonHelper.getInstance().fromJson(groupInfo, Group.class);
            if (group == null || group.getId() == null) {
                return;
            }

            showJoinDialog(group);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showJoinDialog(Group group) {
        final int joinStatus = group.getStatus_join();
        // A status_join of 1 returns before any dialog is shown, and no reply is sent.
        if (joinStatus == 1)
            return;

        JoinChecker joinChecker = JoinChecker.newInstance(activity, group, loaderManager, JOIN_REQUEST_CODE);
        joinChecker.setCallback(new JoinDialogListener(this, group));

        // The root of the activity's content view is passed to showJoinRequest as the view to show
        // the request against.
        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();

        joinChecker.showJoinRequest(rootView, new JoinViewListener(this, group));
    }

    void sendJoinResult(Group group, TData<String> result) {

        try {
            JSONObject json = new JSONObject();
            int joinResult = result.getResult();
            json.put("result", result.getResult());
            // Result 1 adds getMsg as resultMsg plus the group id. Any other result puts
            // getErrorMsg in resultMsg and omits groupId.
            if (joinResult == 1) {  // 1:成功
                json.put("resultMsg", result.getMsg());
                json.put("groupId", group.getId());
            } else {
                json.put("resultMsg", result.getErrorMsg());
            }
            webClient.replyJs(clientKey, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
