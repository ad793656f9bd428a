/*
 * Shows a group's admin list and lets the group's creator add or revoke admins through two server
 * loaders. onAttach reads the group from the "groupInfo" argument and the logged-in user.
 * onCreateView binds the views, builds the adapter and starts the list load. Both add and revoke
 * go through setAdmin, whose callback edits the admins list in place. selectedMember is the state
 * shared between the call that starts a change (a picker result or AdminMemberListener) and the
 * set-admin callback that applies it.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组管理员
 */
public class GroupAdminFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Request code for the member picker that AdminMemberListener starts; onActivityResult matches
     * on it.
     */
    public static final int REQUEST_ADD_MEMBER = 0xbfff;

    private static final int LOADER_MEMBER_LIST = 0xafff;
    private static final int LOADER_SET_ADMIN = 0xaffe;
    /**
     * Values of the isAdmin flag sent in the set-admin URL. SetAdminLoaderCallbacks keeps the
     * value to decide whether to insert into or remove from admins.
     */
    private static final int ACTION_ADD = 1;
    private static final int ACTION_REMOVE = 0;

    private View loadingView;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private SwipeListView adminList;

    Activity activity;
    private LoaderManager loaderManager;
    private UserInfo userInfo;
    Group group;

    private GroupAdminAdapter adminAdapter;
    /**
     * Backing list handed to GroupAdminAdapter, so it is edited in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    List<GroupMember> admins;
    /**
     * Member being added or revoked; it is set before setAdmin and read, then cleared, by the
     * set-admin callback.
     */
    GroupMember selectedMember;
    private List<GroupMember> addedMembers;
    private List<GroupMember> removedMembers;
    /**
     * Set only in the set-admin success branch; it decides the result code returned when the back
     * button is pressed.
     */
    private boolean adminsChanged = false;

    public static GroupAdminFragment newInstance(Bundle args) {
        GroupAdminFragment fragment = new GroupAdminFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // loaderManager and userInfo are set only when a group is present. setupList and
        // loadAdmins dereference group and userInfo, so the fragment needs a "groupInfo" argument.
        if (getArguments() != null) {
            group = getArguments().getParcelable("groupInfo");
            if (group != null) {
                loaderManager = getLoaderManager();
                LoginManager loginManager = LoginManager.getInstance(this.activity);
                userInfo = loginManager.getUserInfo();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_group_admin, null);
        bindViews(view);
        // setupList runs before loadAdmins so that the list result handler finds admins and
        // adminAdapter already created.
        setupList();
        loadAdmins();
        return view;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        adminList = (SwipeListView) view.findViewById(R.id.lvAdmin);
        adminList.setSwipeMode(SwipeListView.DEFAULT_MODE);
        loadingView = view.findViewById(R.id.vLoading);
        titleView.setText("管理员");
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        // Swiping is off, and only the left button gets this fragment as its click listener; the
        // right button is made visible with no handler here.
        adminList.setSwipeEnabled(false);
        leftButton.setOnClickListener(this);
    }

    private void setupList() {
        this.addedMembers = new ArrayList<>();
        this.removedMembers = new ArrayList<>();
        admins = new ArrayList<>();
        adminAdapter = new GroupAdminAdapter(activity, admins);
        adminAdapter.setAdminActionListener(new AdminMemberListener(this));
        // setEditable receives true only when the logged-in user's id equals the group's creator
        // id.
        boolean isCreater = group.getCreaterId().equals(userInfo.getId());
        adminAdapter.setEditable(isCreater);
        adminList.setAdapter(adminAdapter);
        adminList.setOnItemClickListener(new AdminItemClickListener(this));
    }

    protected void openMemberInfo(String groupId) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", groupId);
        activity.startActivity(intent);
    }

    /**
     * 加载管理员列表
     */
    public void loadAdmins() {
        // Destroying the loader first makes initLoader build a new one with these args; if a
        // loader with the same id existed, initLoader would reuse it and its earlier result.
        loaderManager.destroyLoader(LOADER_MEMBER_LIST);
        TextView msgView = (TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading);
        msgView.setText(io.vov.vitamio.R.string.loading_data_please_wait);
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        String url = UrlBuilder.getGroupAdminListUrl(group.getId(), userInfo.getId(), 1, 0x28);
        args.putString("url", url);
        loaderManager.initLoader(LOADER_MEMBER_LIST, args, new MemberListLoaderCallbacks());
    }

    /**
     * 加载管理员列表回调
     */
    private class MemberListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_MEMBER_LIST:
                    return new DataListLoader<>(activity, args, GroupMember.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleMemberListResult(loader, (TDataList<GroupMember>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void handleMemberListResult(Loader<TDataList<GroupMember>> loader, TDataList<GroupMember> result) {
            // The loader is destroyed as soon as its result is handled, so that same result is not
            // delivered again.
            loaderManager.destroyLoader(LOADER_MEMBER_LIST);
            loadingView.setVisibility(View.GONE);
            // A result code of 1 means success. A success with a null or empty list leaves the
            // current admins unchanged.
            if (result.getResult() == 1) {
                if (result.getData() != null && result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                    admins.clear();
                    admins.addAll(result.getData().getList());
                    adminAdapter.notifyDataSetChanged();
                }
            } else {
                // On failure the server's error message is shown, or a fixed fallback text when
                // that message is empty.
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "小组信息获取失败";
                }
                ToastUtils.showText(activity, msg);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back reports RESULT_OK when adminsChanged is set and RESULT_CANCELED otherwise, then
        // finishes the host activity.
        if (view == leftButton) {
            if (adminsChanged) {
                activity.setResult(Activity.RESULT_OK);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
        }
    }

    /**
     * 设置成员是否是管理员
     *
     * @param uid uid
     * @param isAdmin 是否是管理员
     */
    public void setAdmin(String uid, int isAdmin) {
        // Any pending set-admin loader is dropped so the new request starts with fresh args; the
        // callback then acts on whatever selectedMember holds when the result arrives.
        loaderManager.destroyLoader(LOADER_SET_ADMIN);
        // Any value other than ACTION_ADD gets the removal message. AdminMemberListener passes 0,
        // the same as ACTION_REMOVE.
        if (isAdmin == ACTION_ADD) {
            ((TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading)).setText(R.string.set_admin_add);
        } else {
            ((TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading)).setText(R.string.set_admin_del);
        }
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        String url = UrlBuilder.getSetGroupAdminUrl(group.getId(), userInfo.getId(), uid, isAdmin);
        args.putString("url", url);
        // The callback decides between add and remove from this captured action, not from the
        // result data.
        loaderManager.initLoader(LOADER_SET_ADMIN, args, new SetAdminLoaderCallbacks(isAdmin));
    }

    private class SetAdminLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private int action;

        public SetAdminLoaderCallbacks(int action) {
            this.action = action;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            switch (id) {
                case LOADER_SET_ADMIN:
                    return new DepDataLoader<>(activity, args, GroupMember.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleSetAdminResult(loader, (TData<GroupMember>) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

        public void handleSetAdminResult(Loader<TData<GroupMember>> loader, TData<GroupMember> result) {
            loaderManager.destroyLoader(LOADER_SET_ADMIN);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                if (action == ACTION_ADD) {
                    // A new member is built from the picked one's uid, name and picture, with
                    // manager set to 1. It is inserted at index 0, so the new admin shows at the
                    // top.
                    GroupMember member = new GroupMember();
                    member.setUid(selectedMember.getUid());
                    member.setName(selectedMember.getName());
                    member.setPic(selectedMember.getPic());
                    member.setManager(1);
                    admins.add(0, member);
                } else {
                    // List.remove(Object) needs selectedMember to be, or equal, the entry
                    // AdminMemberListener took from admins. closeOpenedItems resets any row left
                    // swiped open.
                    admins.remove(selectedMember);
                    adminList.closeOpenedItems();
                }
                adminAdapter.notifyDataSetChanged();
                selectedMember = null;
                ToastUtils.showText(activity, result.getMsg());
                // Shows the server's message on success, whether the action was an add or a
                // revoke.
                adminsChanged = true;
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "小组信息获取失败";
                }
                ToastUtils.showText(activity, msg);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick carrying data starts the add. The picked member is put into
        // addedMembers right away, before the server answers.
        if (requestCode == REQUEST_ADD_MEMBER && resultCode == Activity.RESULT_OK && data != null) {
            selectedMember = data.getParcelableExtra("addMember");
            setAdmin(selectedMember.getUid(), ACTION_ADD);
            addedMembers.add(selectedMember);
        }
    }

    /**
     * exist carries over from the added-list check to the removed-list check, so a member found
     * among the added ones is never put on the removed list.
     */
    private void updateMemberLists(int action, GroupMember member) {
        boolean exist = false;
        for (int i = 0; i < addedMembers.size(); i++) {
            GroupMember m = addedMembers.get(i);
            // Matching is by uid only and null uids never match. So a member whose uid is null is
            // never seen as existing and is appended on each call.
            if (m.getUid() != null && m.getUid().equals(member.getUid())) {
                exist = true;
                break;
            }
        }
        if (action == ACTION_ADD && !exist) {
            addedMembers.add(member);
        }
        for (int i = 0; i < removedMembers.size(); i++) {
            GroupMember m = removedMembers.get(i);
            if (m.getUid() != null && m.getUid().equals(member.getUid())) {
                exist = true;
                break;
            }
        }
        if (action == ACTION_REMOVE && !exist) {
            removedMembers.add(member);
        }
    }
}
