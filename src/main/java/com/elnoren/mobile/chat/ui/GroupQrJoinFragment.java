/*
 * Screen reached from a scanned group QR code that lets the logged-in user view and join an
 * Easemob group. onAttach caches the host activity, the current user and the contact store;
 * onCreateView then reads the imGroupId argument. If the id is present, it runs VerifyGroupTask,
 * which fetches the group from the server, saves it through ChatManager and fills in the avatars,
 * name and member count. Pressing join runs JoinGroupTask, which joins and reads the group back
 * before opening ChattingActivity. Both tasks do their network calls on a background thread and
 * return null on EaseMobException; the UI handles null with a toast and by finishing the host
 * activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.contacts.task.ContactPersonLoader;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class GroupQrJoinFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity kept from onAttach; the task callbacks use it for toasts, for launching the
     * chat and for finishing.
     */
    Activity activity;

    private ContactManager contactManager;

    private GroupHead groupHead;
    private TextView groupNameText;
    private TextView memberCountText;
    private Button joinButton;

    private TextView titleText;
    private Button leftButton;

    private View loadingView;
    private TextView loadingText;

    private RelativeLayout contentLayout;

    private UserInfo currentUser;

    private Bundle arguments;

    /**
     * Group loaded by VerifyGroupTask; it is assigned before showGroupInfo reads it.
     */
    private EMGroup group;

    /**
     * Id taken from the imGroupId argument by checkGroupId and handed to both tasks.
     */
    private String groupId;

    private Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onAttach runs before onCreateView in the fragment lifecycle and sets currentUser, so
        // null here means no logged-in user. Returning null creates no view, and the host is sent
        // back.
        if (currentUser == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        arguments = getArguments();
        View view = inflater.inflate(R.layout.activity_add_group_byqrcode, container,
                false);
        initViews(view);

        // Has to come after initViews, because the verify path writes to loadingText and
        // loadingView.
        checkGroupId();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        currentUser = LoginManager.getInstance(this.activity).getUser();
        contactManager = ContactManager.getInstance(this.activity);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
            activity.finish();
        } else if (v.equals(joinButton)) {
            joinGroup2();
        }
    }

    private void initViews(View rootView) {
        titleText = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);

        groupNameText = (TextView) rootView.findViewById(R.id.tvGroupName);
        memberCountText = (TextView) rootView.findViewById(R.id.tvGroupMemb);
        groupHead = (GroupHead) rootView.findViewById(R.id.ivGroupAvatar);

        joinButton = (Button) rootView.findViewById(R.id.btnAddGroup);

        leftButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);

        loadingView = rootView.findViewById(R.id.vLoading);
        loadingText = (TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);

        contentLayout = (RelativeLayout) rootView.findViewById(com.fanzhou.core.R.id.rlContent);

        joinButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        titleText.setText("加入群聊");
        joinButton.setText("加入该群聊");
    }

    private void checkGroupId() {
        groupId = arguments.getString("imGroupId");
        // A blank or missing id only shows the scan error toast. No task runs, so showGroupInfo is
        // never reached and the group details are not filled in.
        if (StringUtils.isBlank(groupId)) {
            ToastUtils.show(activity, R.string.message_scan_error);
        } else {
            verifyGroup();
        }
    }

    private void verifyGroup() {
        loadingText.setText("正在验证二维码，请稍候…");
        loadingView.setVisibility(View.VISIBLE);
        new VerifyGroupTask().execute(groupId);
    }

    /**
     * Requires group to be set. A user already in the member list gets an unclickable gray button
     * with a joined message instead of a join action; the content layout is made visible either
     * way.
     */
    final void showGroupInfo() {
        groupHead.setPhotoList(getGroupAvatars(group));
        groupNameText.setText(getGroupDisplayName(group));
        memberCountText.setText("（共" + group.getAffiliationsCount() + "人）");
        if (isMember(group)) {
            joinButton.setClickable(false);
            joinButton.setText("您已经加入该群聊！");
            joinButton.setBackgroundResource(R.drawable.gray_corner_bg_btn);
        }
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Login is checked again through LoginManager's user id rather than the cached currentUser
     * before JoinGroupTask starts.
     */
    private void joinGroup2() {
        loadingText.setText(R.string.joining_group);
        loadingView.setVisibility(View.VISIBLE);

        if (TextUtils.isEmpty(LoginManager.getInstance(activity).getUserId())) {
            ToastUtils.show(activity, "您还没有登录");
            activity.finish();
        } else {
            new JoinGroupTask().execute(groupId);
        }
    }

    /**
     * Loads the group details off the main thread; onPostExecute then applies the result on the
     * main thread through onGroupFetched.
     */
    private class VerifyGroupTask extends AsyncTask<String, Void, EMGroup> {
        @Override
        protected EMGroup doInBackground(String... params) {
            return fetchGroup(params);
        }

        @Override
        protected void onPostExecute(EMGroup group) {
            this.onGroupFetched(group);
        }

        protected EMGroup fetchGroup(String... params) {
            String groupId = params[0];
            EMGroup emGroup = null;
            try {
                emGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                ChatManager.saveGroup(emGroup);
            } catch (EaseMobException e) {
                e.printStackTrace();
                emGroup = null;
            }
            return emGroup;
        }

        /**
         * On null, ChatManager.login2 is called before the failure toast and finish. The loading
         * view is hidden on both paths.
         */
        protected void onGroupFetched(EMGroup emGroup) {
            super.onPostExecute(emGroup);
            if (emGroup != null) {
                group = emGroup;
                showGroupInfo();
            } else {
                ChatManager.getInstance(activity.getApplicationContext()).login2();
                ToastUtils.show(activity, "抱歉，验证失败了,请重试！");
                activity.finish();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins and then reads the group back from the server; an exception from either call makes the
     * result null.
     */
    private class JoinGroupTask extends AsyncTask<String, Void, EMGroup> {
        @Override
        protected EMGroup doInBackground(String... params) {
            return joinGroupRemote(params);
        }

        @Override
        protected void onPostExecute(EMGroup group) {
            this.onGroupJoined(group);
        }

        protected EMGroup joinGroupRemote(String... params) {
            String groupId = params[0];
            EMGroup emGroup = null;
            try {
                EMGroupManager.getInstance().joinGroup(groupId);
                emGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                ChatManager.saveGroup(emGroup);
            } catch (EaseMobException e) {
                e.printStackTrace();
                emGroup = null;
            }
            return emGroup;
        }

        protected void onGroupJoined(EMGroup emGroup) {
            super.onPostExecute(emGroup);
            if (emGroup != null) {
                // The activity field is used since the fragment is detached when the user went back
                // while joining.
                Intent intent = new Intent(activity, ChattingActivity.class);
                // The group id is passed to ChattingActivity under the imGroupName extra.
                intent.putExtra("imGroupName", groupId);
                activity.startActivity(intent);
                activity.finish();
            } else {
                ToastUtils.show(activity, "抱歉，加入群聊失败了");
                activity.finish();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the ids of members with no local contact record to ContactPersonLoader, with a
     * ChatLoadTask bound to this fragment as the callback.
     */
    private void syncMemberContacts(List<String> ids) {
        ContactPersonLoader personLoader = ContactPersonLoader.getInstance(
                activity);
        personLoader.fetchContactPersons(ids,
                new ChatLoadTask(this));
    }

    /**
     * Collects the pictures of up to four members found in the local contact store and queues the
     * members not found there for lookup. It returns null when the member list is null or empty.
     * Example: with members a..f, where b is unknown and a, c, d and e are known, the avatars are
     * a, c, d, e. The loop stops at e, so f is never checked, and only b is sent to
     * syncMemberContacts.
     */
    private List<String> getGroupAvatars(EMGroup group) {
        List<String> avatars = null;
        List<String> members = group.getMembers();
        if (members != null && !members.isEmpty()) {
            String id;
            ContactPersonInfo contactPersonInfo;
            List<String> avatarLess = new ArrayList<String>();
            avatars = new ArrayList<String>();
            for (int i = 0; i < members.size(); i++) {
                id = members.get(i);
                contactPersonInfo = contactManager.getContact(id);
                if (contactPersonInfo != null) {
                    avatars.add(contactPersonInfo.getPic());
                    // Stops at four pictures; later members are neither added nor queued for
                    // lookup.
                    if (avatars.size() == 4) {
                        break;
                    }
                } else {
                    avatarLess.add(id);
                }
            }
            if (!avatarLess.isEmpty()) {
                syncMemberContacts(avatarLess);
            }
        }
        return avatars;
    }


    /**
     * Linear scan of getMembers() for the current user's id; it relies on currentUser, which
     * onCreateView has already checked.
     */
    private boolean isMember(EMGroup group) {
        boolean isMember = false;
        List<String> members = group.getMembers();
        String id = currentUser.getId();
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).equals(id)) {
                isMember = true;
                break;
            }
        }
        return isMember;
    }

    /**
     * Uses the group's own name unless ChatManager reports it as unnamed. In that case it joins
     * the display names of the locally known members with 、 and falls back to 未命名 when none are
     * known.
     */
    private String getGroupDisplayName(EMGroup group) {
        String groupName;
        if (!ChatManager.isGroupUnnamed(group)) {
            groupName = group.getGroupName();
        } else {
            List<String> members = group.getMembers();
            if (members != null && !members.isEmpty()) {
                StringBuilder nameBuilder = new StringBuilder();
                String id;
                ContactPersonInfo contactPersonInfo;
                for (int i = 0; i < members.size(); i++) {
                    id = members.get(i);
                    contactPersonInfo = contactManager.getContact(id);
                    if (contactPersonInfo != null) {
                        nameBuilder.append(contactPersonInfo.getShowName());
                        nameBuilder.append("、");
                    }
                }
                if (nameBuilder.length() == 0) {
                    groupName = "未命名";
                } else {
                    // Drops the trailing 、 left by the loop.
                    nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                    // Names over ten characters keep their first nine and get ... appended.
                    // Example: aaa、bbbbb、cccc is 14 characters, so it becomes aaa、bbbbb... .
                    if (nameBuilder.length() > 10) {
                        nameBuilder.delete(9, nameBuilder.length());
                        nameBuilder.append("...");
                    }
                    groupName = nameBuilder.toString();
                }
            } else {
                groupName = "未命名";
            }
        }
        return groupName;
    }

}
