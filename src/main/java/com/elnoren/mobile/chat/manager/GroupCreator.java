/*
 * Turns a contact selection into a chat. Depending on what is selected, it opens a one-to-one
 * chat, asks for a group name, requests a circle's group chat, or posts a create request to the
 * server. Server calls run in helper tasks such as GroupInfoTask and CreateGroupTask, which call
 * back into this class. This class then either opens the chat screen or, when launched for
 * forwarding, sends the stored messages and attachments to the new chat. The launching Activity's
 * extras are kept and reused for the chat screen, and outcomes reach the optional TaskCallback as
 * 0 when nothing was opened or 1 when a chat screen was started.
 */
package com.elnoren.mobile.chat.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.ConversationGroupDetailActivity;
import com.elnoren.mobile.chat.widget.VerifyDialog;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.widget.VerifyPwdInputView;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.task.NetworkTask2;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;

import io.vov.vitamio.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreator {

    /**
     * Selects the path that requests the first selected circle's group chat through joinGroupById,
     * passing an empty group id and invitation flag "0".
     */
    public static final int MODE_APPLY = 1;
    /**
     * Selects the path that posts a create request right away, without asking for a name first.
     */
    public static final int MODE_CREATE = 2;

    Context context;
    TaskCallback callback;
    /**
     * Extras from the launching Activity's intent, or an empty Bundle; it is never null after
     * construction. The person or group is later written into it before it is passed on to the
     * chat screen.
     */
    private Bundle extras;
    /**
     * Bound to the looper of the thread that builds this object, so delayed runnables such as the
     * keyboard opener run on that thread.
     */
    private Handler handler = new Handler();
    private OnGroupCreatedListener groupCreatedListener;
    /**
     * The selection whose dept, group and person lists feed every request; chatWithSinglePerson
     * may remove the current user from its person list.
     */
    private SelPersonInfo selectedPersons;

    public interface OnGroupCreatedListener {
        void onGroupCreated(EMGroup eMGroup);
    }

    /**
     * updateData(true) runs on the selection before any of its lists is read. A context that is
     * not an Activity leaves extras as an empty Bundle, so the forward checks read KEY_FROM as 0.
     */
    public GroupCreator(Context context, SelPersonInfo selPersonInfo,
                        TaskCallback callback) {
        this.context = context;
        this.callback = callback;
        selectedPersons = selPersonInfo;
        selPersonInfo.updateData(true);
        if (context instanceof Activity) {
            extras = ((Activity) context).getIntent().getExtras();
        }
        if (extras == null) {
            extras = new Bundle();
        }
    }

    /**
     * Uses no name and mode 0, which is neither MODE_APPLY nor MODE_CREATE. A selection that is
     * not handled as a single chat therefore ends at the name dialog in createGroupByMode.
     */
    public void createGroup() {
        createGroupFromSelection(null, 0);
    }

    /**
     * An empty selection goes straight to the name dialog. A selection that chatWithSinglePerson
     * handles stops here, and anything else is dispatched by mode.
     */
    public void createGroupFromSelection(String groupName, int mode) {
        if (selectedPersons.getSize() == 0) {
            showGroupNameDialog();
        } else if (!chatWithSinglePerson()) {
            createGroupByMode(groupName, mode);
        }
    }

    /**
     * Confirming passes the typed name to createGroupOnServer through CreateGroupClickListener;
     * the cancel button gets no listener.
     */
    private void showGroupNameDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setDialogTitle("输入群聊名称");
        confirmDialog.setInputText(null);
        confirmDialog.setPositiveButton(com.elnoren.reader.R.string.ok_button, new CreateGroupClickListener(this, confirmDialog))
                .setNegativeButton(R.string.cancel, (android.content.DialogInterface.OnClickListener) null);
        confirmDialog.show();
    }

    // Opens a one-to-one chat when only one other person is selected; returns true if handled
    private boolean chatWithSinglePerson() {
        boolean singleChat = false;
        if (!selectedPersons.list_dept.isEmpty()) {
            return false;
        }
        if (!selectedPersons.list_group.isEmpty()) {
            return false;
        }
        if (selectedPersons.list_person.isEmpty()) {
            return false;
        }
        // At most two persons can qualify, since one of the two may be the current user.
        if (selectedPersons.list_person.size() > 2) {
            return false;
        }

        // Removes the current user's entry so that selecting yourself plus one other still counts
        // as a single chat. For example, [me, Ann] becomes [Ann] and opens Ann's chat.
        String uid = UrlBuilder.currentUserId(context);
        int i = 0;
        while (i < selectedPersons.list_person.size()) {
            if (uid.equals(selectedPersons.list_person.get(i).getUid())) {
                selectedPersons.list_person.remove(i);
            }
            i++;
        }
        // Only the current user was selected: a toast is shown, 0 is reported, and returning true
        // stops group creation.
        if (selectedPersons.list_person.isEmpty()) {
            ToastUtils.show(context, "亲，不能和自己聊天哦！");
            if (callback != null) {
                callback.onPostExecute(0);
            }
            return true;
        } else if (selectedPersons.list_person.size() > 1) {
            return false;
        } else {
            ContactPersonInfo contactPersonInfo = selectedPersons.list_person.get(0);
            // For a contact with a non-zero type that getUserJson lists (type 4, or no usable
            // uid), the server is asked to resolve it by email or phone. ContactLoadCallback then
            // continues asynchronously, and true is returned at once.
            if (contactPersonInfo.getType() != 0) {
                JSONArray userJson = getUserJson();
                if (userJson.length() > 0) {
                    String url = UrlBuilder.getUser4CByEmailOrPhoneUrl() + ImageDisplayUtil.buildParams(new String[]{"users"}, new String[]{userJson.toString()});
                    new NetworkTask2<>(context, url, null, ContactPersonInfo.class, new ContactLoadCallback(this)).execute(new String[0]);
                    return true;
                }
            }
            // Contacts of type 0, or non-zero types with a usable uid, open directly.
            openChat(contactPersonInfo);
            return true;
        }
    }

    private void createGroupByMode(String groupName,
                                   int mode) {
        if (selectedPersons.getSize() == 0) {
            if (callback != null) {
                callback.onPostExecute(0);
            }
        } else if (mode == MODE_APPLY) {
            joinGroupById("", groupName, mode, "0");
        } else if (mode == MODE_CREATE) {
            createGroupOnServer(groupName, false, true);
        } else {
            // Any other mode asks for a name first; InputConfirmListener and ConfirmDialogListener
            // handle the two buttons.
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setDialogTitle("输入群聊名称");
            confirmDialog.setInputText(null);
            confirmDialog.setPositiveButton(com.elnoren.reader.R.string.ok_button, new InputConfirmListener(this, confirmDialog))
					.setNegativeButton(R.string.cancel, new ConfirmDialogListener(this));
            confirmDialog.show();
        }
    }

    /**
     * Reached when GroupInfoTask gets result -1. The server's message replaces the default text
     * when it is non-empty. The action and positive-button listeners receive groupName and mode
     * for the follow-up step.
     */
    void showConfirmDialog(String groupName, int mode,
                           String message) {
        VerifyDialog verifyDialog = new VerifyDialog(context);
        verifyDialog.setDialogTitle("温馨提示");
        verifyDialog.setDialogMessage(TextUtils.isEmpty(message) ? "一键群聊超过限制，需要被邀请人同意才能加入，确定发送邀请？" : message);
        verifyDialog.setInputVisible(false);
        verifyDialog.setCanceledOnTouchOutside(false);
        verifyDialog.setActionListener(new RemoveMemberListener(this, groupName, mode));
        verifyDialog.setPositiveButton(com.elnoren.reader.R.string.ok_button, new ShareLinkListener(this, mode, groupName))
                .setNegativeButton(R.string.cancel, new DismissDialogListener(this));
        verifyDialog.show();
    }

    /**
     * Reached when GroupInfoTask gets result -2. Text typed into the dialog's EditText is mirrored
     * into the VerifyPwdInputView by PwdInputWatcher, and the soft keyboard is requested 200 ms
     * after the dialog is shown.
     */
    final void showPasswordInput(String groupName, int mode) {
        VerifyDialog verifyDialog = new VerifyDialog(context);
        verifyDialog.setDialogTitle("密码建群聊");
        verifyDialog.setDialogTip("密码领取请联系学习通管理员");
        verifyDialog.setInputVisible(true);
        verifyDialog.setCanceledOnTouchOutside(false);
        VerifyPwdInputView verifyPwdInputView = verifyDialog.getPwdInputView();
        EditText inputText = verifyDialog.getInputEditText();
        verifyDialog.setPositiveButton(com.elnoren.reader.R.string.ok_button, new PasswordConfirmListener(this, mode, verifyPwdInputView, verifyDialog, groupName))
                .setNegativeButton(R.string.cancel, new ChatInputListener(this, inputText));
        verifyDialog.show();
        inputText.addTextChangedListener(new PwdInputWatcher(this, verifyPwdInputView));
        handler.postDelayed(new ShowInputRunnable(this, inputText), 200);
    }

    /**
     * Does nothing for a null view; the window token is taken from that view.
     */
    public void hideKeyboard(Activity activity,
                             View view) {
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The caller must pass an Activity; ShowInputRunnable does this by casting the creator's
     * context.
     */
    public void showKeyboard(Activity activity,
                             View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Only the first selected circle is used; without any circle, 0 is reported and no request is
     * made. GroupInfoTask fetches the URL, parses it with parseGroupResult and handles the
     * outcome; for example, the MODE_APPLY path passes sendInvitation "0".
     */
    final void joinGroupById(String groupId, String groupName, int mode, String sendInvitation) {
        if (selectedPersons.list_group.isEmpty()) {
            if (callback != null) {
                callback.onPostExecute(0);
            }
        } else {
            String url = UrlBuilder.circleGroupChatUrl(UrlBuilder.currentUserId(context), selectedPersons.list_group.get(0).getId(), groupId, sendInvitation);
            new GroupInfoTask(this, groupName, mode).execute(new String[]{url});
        }
    }

    /**
     * Runs on GroupInfoTask's background thread. Result 1 with a non-empty data.groupChatId
     * fetches that group from the chat server, saves it through ChatManager and sets it as data;
     * any other code keeps the server's errorMsg. For example, {"result":-2} gives result -2 with
     * an empty message. A JSON error or chat-server exception sets result 0, and the chat-server
     * exception also calls login2 on the ChatManager built from the application context.
     */
    TData<EMGroup> parseGroupResult(String response) {
        TData<EMGroup> result = new TData<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.optInt("result", 0);
            result.setResult(code);
            if (code == 1) {
                String groupId = jsonObject.optJSONObject("data").optString("groupChatId");
                if (!TextUtils.isEmpty(groupId)) {
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    ChatManager.saveGroup(group);
                    result.setData(group);
                }
            } else {
                result.setErrorMsg(jsonObject.optString("errorMsg"));
            }
        } catch (JSONException e) {
            result.setResult(0);
            e.printStackTrace();
        } catch (EaseMobException e2) {
            result.setResult(0);
            e2.printStackTrace();
            ChatManager.getInstance(context.getApplicationContext()).login2();
        }
        return result;
    }

    /**
     * Posts the name (only when non-empty), plus department ids, circle ids, member uids and
     * contact-detail users, as form pairs. Persons are split between members and users by
     * getMemberIds and getUserJson. CreateGroupTask performs the request with the current uid and
     * fromName.
     */
    public void createGroupOnServer(String groupName, boolean fromName, boolean b3) {
        List<String> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        String uid = UrlBuilder.currentUserId(context);
        if (!TextUtils.isEmpty(groupName)) {
            keys.add("groupname");
            values.add(groupName);
        }
        keys.add("deptids");
        values.add(getDeptIds());
        keys.add("circleIds");
        values.add(getCircleIds());
        keys.add("members");
        values.add(getMemberIds());
        keys.add("users");
        values.add(getUserJson());
        ArrayList<NameValuePair> pairs = UrlBuilder.toNameValuePairs(keys.toArray(new String[0]), values.toArray(new Object[0]));
        String creatChatGroupsUrl = UrlBuilder.creatChatGroupsUrl(uid, "1");
        new CreateGroupTask(this, creatChatGroupsUrl, pairs, uid, fromName).execute(new String[0]);
    }

    /**
     * Unlike createGroupOnServer, only the name goes into the form. The department, password and
     * the two extra strings go into the URL, and JoinGroupTask sends the request.
     */
    final void createPasswordGroup(String groupName, int mode, boolean fromName, String password, String s3, String s4) {
        List<String> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        String uid = UrlBuilder.currentUserId(context);
        if (!TextUtils.isEmpty(groupName)) {
            keys.add("groupname");
            values.add(groupName);
        }
        ArrayList<NameValuePair> pairs = UrlBuilder.toNameValuePairs(keys.toArray(new String[0]), values.toArray(new Object[0]));
        String createDeptChatGroupUrl = UrlBuilder.createDeptChatGroupUrl(uid, getFirstDeptId(), password, s3, s4);
        new JoinGroupTask(
				this, createDeptChatGroupUrl, pairs, groupName, mode, uid, fromName)
				.execute(new String[0]);
    }

    /**
     * Adds the current selection to an existing group. The avatars of the group's stored members
     * are sent as chatLogo JSON only when getGroupAvatars returns a non-empty list. EnterGroupTask
     * performs the request.
     */
    public void createChatGroup(String groupId) {
        List<String> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        keys.add("deptids");
        values.add(getDeptIds());
        keys.add("circleIds");
        values.add(getCircleIds());
        keys.add("members");
        values.add(getMemberIds());
        keys.add("users");
        values.add(getUserJson());
        List<String> avarts = getGroupAvatars(groupId);
        if (avarts != null && !avarts.isEmpty()) {
            keys.add("chatLogo");
            values.add(JsonHelper.getInstance().toJson(avarts));
        }
        ArrayList<NameValuePair> pairs = UrlBuilder.toNameValuePairs(keys.toArray(new String[0]), values.toArray(new Object[0]));
        String addUsersToGroupBatchUrl = UrlBuilder.addUsersToGroupBatchUrl(groupId);
        new EnterGroupTask(this, addUsersToGroupBatchUrl, pairs, groupId).execute(new String[0]);
    }

    void openChat(ContactPersonInfo contactPersonInfo) {
        // In forward mode the selected content is sent to the contact, and nothing is sent if
        // there are neither messages nor attachments. Otherwise the chat screen is opened with the
        // original extras plus the person.
        if (extras.getInt(CommonConstants.KEY_FROM) == CommonConstants.FROM_FORWARD) {
            ArrayList bodies = extras.getParcelableArrayList("chatMessageBodyList");
            List attachments = extras.getParcelableArrayList("attachmentList");
            // A missing attachment list is replaced by an empty one, so the checks below need only
            // one null test.
            if (attachments == null) {
                attachments = new ArrayList();
            }
            if (!attachments.isEmpty() || (bodies != null && !bodies.isEmpty())) {
                ConversationManager conversationManager = new ConversationManager(context);
                // The conversation is bound to the contact before either send call uses it.
                conversationManager.setContact(contactPersonInfo);
                if (attachments.isEmpty()) {
                    // sendAttachmentsAndMessages sends nothing without an attachment.
                    conversationManager.sendMessages(bodies, new ForwardResultCallback(this, conversationManager));
                } else {
                    conversationManager.sendAttachmentsAndMessages(attachments, bodies, new ForwardResultCallback(this, conversationManager));
                }
            }
        } else {
            Intent intent = new Intent(context, ChattingActivity.class);
            // The person is written into the kept extras, so later uses of the same Bundle carry
            // this key too.
            extras.putParcelable("personInfo", contactPersonInfo);
            intent.putExtras(extras);
            context.startActivity(intent);
            if (callback != null) {
                callback.onPostExecute(1);
            }
        }
    }

    /**
     * In forward mode the stored content is sent to the group. Otherwise the group detail screen
     * opens with only the group id, not the kept extras, and no result is reported to the
     * callback.
     */
    void openGroupDetail(EMGroup group) {
        if (extras.getInt(CommonConstants.KEY_FROM) == CommonConstants.FROM_FORWARD) {
            sendPendingMessages(group);
        } else {
            Intent intent = new Intent(context, ConversationGroupDetailActivity.class);
            intent.putExtra("imGroupName", group.getGroupId());
            context.startActivity(intent);
        }
    }

    /**
     * Uploads showQRCode=1 for the group, and GroupSaveCallback continues with the group. If
     * building the JSON fails, 0 is reported instead.
     */
    void showQrCode(ConversationListManager conversationListManager, EMGroup group) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("showQRCode", 1);
            conversationListManager.uploadCourseInfo(group.getGroupId(), obj, new GroupSaveCallback(this, group));
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onPostExecute(0);
            }
        }
    }

    /**
     * Requests an invite code for the group, using its title and the current user's avatar as the
     * only avatar. The task runs on the shared thread pool rather than the serial default, and
     * GroupJoinCallback receives the ImInviteCodeInfo.
     */
    void fetchInviteCode(EMGroup group) {
        ConversationListManager conversationListManager = new ConversationListManager(context);
        UserInfo userInfo = LoginManager.getInstance(context).getCurrentUser();
        List<String> avatars = new ArrayList<>();
        avatars.add(userInfo.getAvatarUrl());
        String groupTitle = conversationListManager.getGroupTitle(group);
        String createChatGroupIncodeUrl = UrlBuilder.createChatGroupIncodeUrl(group.getGroupId(), groupTitle, avatars, 0);
        new NetworkTask<>(context, createChatGroupIncodeUrl, ImInviteCodeInfo.class, new GroupJoinCallback(this,
                conversationListManager, group)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Final step once a group is obtained. In forward mode the stored content is sent, and neither
     * the listener nor the callback is notified. Otherwise the group id goes into the kept extras,
     * the chat screen starts, the listener is told, and 1 is reported.
     */
    void openGroupChat(EMGroup group) {
        if (extras.getInt(CommonConstants.KEY_FROM) == CommonConstants.FROM_FORWARD) {
            sendPendingMessages(group);
        } else {
            Intent intent = new Intent(context, ChattingActivity.class);
            extras.putString("imGroupName", group.getGroupId());
            intent.putExtras(extras);
            context.startActivity(intent);
            if (groupCreatedListener != null) {
                groupCreatedListener.onGroupCreated(group);
            }
            if (callback != null) {
                callback.onPostExecute(1);
            }
        }
    }

    /**
     * Messages and attachments are sent independently, each through its own ConversationManager
     * and callback, so either can go without the other; lists that are absent or empty are
     * skipped.
     */
    private void sendPendingMessages(EMGroup group) {
        ArrayList bodies = extras.getParcelableArrayList("chatMessageBodyList");
        if (bodies != null && !bodies.isEmpty()) {
            ConversationManager conversationManager = new ConversationManager(context);
            conversationManager.setGroup(group);
            conversationManager.sendMessages(bodies, new ForwardMuteResultCallback(this, conversationManager));
        }
        List attachments = extras.getParcelableArrayList("attachmentList");
        if (attachments != null && !attachments.isEmpty()) {
            ConversationManager conversationManager = new ConversationManager(context);
            conversationManager.setGroup(group);
            conversationManager.sendAttachments(attachments, new ForwardRetryResultCallback(this, conversationManager));
        }
    }

    /**
     * Sends a command message carrying CMD_CHAT_CREATE to the group; with a null callback the send
     * result is not observed.
     */
    final void sendCreateCommand(EMGroup group) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new CmdMessageBody("CMD_CHAT_CREATE"));
        message.setReceipt(group.getGroupId());
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * Selected department ids in selection order; the array is empty when there are none.
     */
    private JSONArray getDeptIds() {
        JSONArray jSONArray = new JSONArray();
        Iterator<ContactsDepartmentInfo> it = selectedPersons.list_dept.iterator();
        while (it.hasNext()) {
            jSONArray.put(it.next().getId());
        }
        return jSONArray;
    }

    /**
     * Each iteration overwrites deptId, so the result is the id of the last selected department,
     * or an empty string when none is selected.
     */
    private String getFirstDeptId() {
        String deptId = "";
        for (ContactsDepartmentInfo contactsDepartmentInfo : selectedPersons.list_dept) {
            deptId = contactsDepartmentInfo.getId();
        }
        return deptId;
    }

    private JSONArray getCircleIds() {
        JSONArray jSONArray = new JSONArray();
        for (Group group : selectedPersons.list_group) {
            jSONArray.put(group.getId());
        }
        return jSONArray;
    }

    /**
     * Collects persons with a non-empty uid whose type is not 4; type-4 persons and those without
     * a uid are left to getUserJson.
     */
    private JSONArray getMemberIds() {
        JSONArray jSONArray = new JSONArray();
        for (ContactPersonInfo contactPersonInfo : selectedPersons.list_person) {
            if (contactPersonInfo.getType() != 4) {
                if (!TextUtils.isEmpty(contactPersonInfo.getUid())) {
                    jSONArray.put(contactPersonInfo.getUid());
                }
            }
        }
        return jSONArray;
    }

    // Persons without a usable uid are sent by their contact details instead
    private JSONArray getUserJson() {
        JSONArray jSONArray = new JSONArray();
        for (ContactPersonInfo contactPersonInfo : selectedPersons.list_person) {
            // A person qualifies when its type is 4 or its uid is empty or "-1"; its name fills
            // both name and nick.
            if (contactPersonInfo.getType() == 4 || TextUtils.isEmpty(contactPersonInfo.getUid()) || "-1".equals(contactPersonInfo.getUid())) {
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("email", contactPersonInfo.getEmail());
                    jSONObject.put("phone", contactPersonInfo.getPhone());
                    jSONObject.put("name", contactPersonInfo.getName());
                    jSONObject.put("nick", contactPersonInfo.getName());
                    jSONArray.put(jSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jSONArray;
    }

    /**
     * Returns null when no group with members is stored under this id, and a fresh HashSet is
     * passed on each call.
     */
    private List<String> getGroupAvatars(String groupId) {
        EMGroup groupWithMembers = ChatManager.getGroupWithMembers(groupId);
        return groupWithMembers == null ? null : new ConversationListManager(context).getGroupAvatars(groupWithMembers, new HashSet<String>());
    }

    /**
     * The listener is notified only by openGroupChat on the non-forward path.
     */
    public void setGroupCreatedListener(OnGroupCreatedListener onGroupCreatedListener) {
        groupCreatedListener = onGroupCreatedListener;
    }
}
