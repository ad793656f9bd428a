/*
 * Shows the groups of one group folder in a swipe list and lets the user open, quit, dismiss,
 * move, subscribe or unsubscribe them. The arguments carry the folder, the full group list, the
 * folder's own groups and all folders. dirGroups backs the adapter, and groups is the full list
 * that quit and dismiss keep in step with it. Quit and dismiss remove the row at once, then run a
 * loader against the server and put the group back at the same positions if the server reports
 * failure. Unsubscribe uses a bound ResourceCloudService binder when it is connected, and coming
 * back from the sort screen reloads the folder from the server.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupActionDialog;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.dao.GroupDao2;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.FolderPickerDialog;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupFolderFragment extends BaseFragment implements ServiceConnection, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Adapter over dirGroups; the package's listener and runnable classes call
     * notifyDataSetChanged on it directly.
     */
    GroupListAdapter adapter;
    private SwipeListView groupListView;
    /**
     * Full group list from "mGroups"; quit and dismiss remove from it and restore into it, and it
     * is saved to GroupCache after a group is marked read.
     */
    private List<Group> groups;
    /**
     * All folders, passed whole to the move screen.
     */
    private ArrayList<GroupFolder> folders;
    /**
     * Passed as the bindService flags; 1 is the value of Context.BIND_AUTO_CREATE, so binding
     * creates the service if it is not running.
     */
    private static final int BIND_SERVICE_FLAG = 1;
    /**
     * Loader id for the dismiss request; the quit request uses the literal id 1.
     */
    private static final int DISMISS_LOADER_ID = 2;
    /**
     * Groups of this folder, sorted, backing the adapter; GroupListLoadTask clears and refills it
     * in place.
     */
    ArrayList<Group> dirGroups;
    /**
     * Request code shared with GroupSortLongClickListener, which starts the sort screen with it.
     */
    static final int GROUP_LIST_REQUEST_CODE = 3;
    private static final int MOVE_GROUP_REQUEST_CODE = 4;
    Activity activity;
    /**
     * Set by loadGroupsFromServer and cleared by GroupListLoadTask.onPostExecute, so only one
     * reload runs at a time.
     */
    boolean syncing = false;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; callers must check it.
     */
    ResourceCloudService.CloudServiceBinder cloudService;
    private LoaderManager mLoaderManager;
    private View topView;
    private View loadingView;
    private UserInfo userInfo;
    /**
     * Folder being shown; its unread count is lowered when a group with unread messages is read,
     * quit or dismissed.
     */
    private GroupFolder folder;
    private TextView titleView;
    private Button backButton;

    /**
     * The bundle keys written here must match the ones initViews reads back.
     */
    public static GroupFolderFragment newInstance(GroupFolder groupFolder, ArrayList<Group> mGroups, ArrayList<Group> dirGroups, ArrayList<GroupFolder> mFolders) {
        GroupFolderFragment fragment = new GroupFolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupFolder", groupFolder);
        bundle.putParcelableArrayList("mGroups", mGroups);
        bundle.putParcelableArrayList("dirGroups", dirGroups);
        bundle.putParcelableArrayList("mFolders", mFolders);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Captured at attach so quitGroup, dismissGroup and the loader callbacks share one
        // LoaderManager.
        mLoaderManager = getLoaderManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and sets up the views only when the fragment has no view yet.
        View view = getView();
        if (view == null) {
            view = inflater.inflate(R.layout.groups, null);
            initViews(view);
            // groupListView is still null when initViews returned early on missing arguments, so
            // no adapter is set then.
            if (groupListView != null) {
                initAdapter();
            }
        }
        // Detaches the view from any earlier parent so the container can add it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment is the ServiceConnection; the binding is released in onDestroy.
        activity.bindService(new Intent(activity, ResourceCloudService.class), this, BIND_SERVICE_FLAG);
    }

    private void initViews(View contentView) {
        folder = getArguments().getParcelable("groupFolder");
        folders = getArguments().getParcelableArrayList("mFolders");
        groups = getArguments().getParcelableArrayList("mGroups");
        dirGroups = getArguments().getParcelableArrayList("dirGroups");
        // onBackPressed does not stop this method, so it returns before the views are set up.
        if (folder == null || groups == null || dirGroups == null) {
            activity.onBackPressed();
            return;
        }

        backButton = (Button)contentView.findViewById(com.fanzhou.core.R.id.btnLeft);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        loadingView = contentView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingView.setVisibility(View.GONE);
        contentView.findViewById(io.vov.vitamio.R.id.pbWait).setVisibility(View.GONE);
        contentView.findViewById(com.fanzhou.core.R.id.btnRight).setVisibility(View.GONE);
        titleView = (TextView) findView(contentView, io.vov.vitamio.R.id.tvTitle);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(folder.getName());

        // The empty-state stub is shown only if the folder has no groups when the view is built.
        if (dirGroups.isEmpty()) {
            contentView.findViewById(R.id.viewStub).setVisibility(View.VISIBLE);
        }

        // Sorts by Group's natural order; onItemClick sorts again so row positions map onto the
        // same order.
        Collections.sort(dirGroups);

        topView = contentView.findViewById(io.vov.vitamio.R.id.top);
        topView.setOnClickListener(this);

        groupListView = (SwipeListView) findView(contentView, R.id.listView);
        groupListView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        // Swiping is off; a long press opens the sort screen instead.
        groupListView.setSwipeEnabled(false);
        groupListView.setOpenLongClickMod(true);
        groupListView.setOnItemClickListener(this);
        groupListView.setOnItemLongClickListener(new GroupSortLongClickListener(this));
    }

    private void initAdapter() {
        adapter = new GroupListAdapter(dirGroups, getActivity());
        adapter.setListener(new GroupItemActionListener2(this));
        groupListView.setAdapter(adapter);
        // Cached user info; loadGroupsFromServer reads its id for the recommended-list URL.
        userInfo = LoginManager.getInstance(getActivity()).getUserInfo();
    }

    /**
     * Cancel only closes the dialog; confirm deletes the group's resource through
     * UnsubscribeConfirmListener.
     */
    void showUnsubscribeDialog(Group item) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("真的要取消订阅吗(>﹏<)");
        confirmDialog.setNegativeButton("取消", new UnsubscribeCancelListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new UnsubscribeConfirmListener(this, item));
        confirmDialog.show();
    }

    /**
     * Builds a Resource from the group, owned by the current user and unit, and opens the folder
     * picker at cfid -1; SubscribeFolderListener gets the chosen folder.
     */
    void selectFolderAndSubscribe(final Group group) {
        Resource requestPathResourceFromGroup = ResourceUtils.fromGroup(group);
        requestPathResourceFromGroup.setOwner(getUserId());
        requestPathResourceFromGroup.setUnitId(getUserInfo().getUnitId());
        requestPathResourceFromGroup.setCfid(-1L);
        FolderPickerDialog folderPickerDialog = new FolderPickerDialog(activity);
        folderPickerDialog.setOnFolderSelectedListener(new SubscribeFolderListener(this, requestPathResourceFromGroup));
        folderPickerDialog.pickFolder(requestPathResourceFromGroup.getCfid());
    }

    /**
     * Reads LoginManager on every call, unlike the userInfo field cached in initAdapter.
     */
    final UserInfo getUserInfo() {
        return LoginManager.getInstance(activity).getUserInfo();
    }

    /**
     * The result comes back under MOVE_GROUP_REQUEST_CODE, where onActivityResult removes the
     * moved group from dirGroups.
     */
    void moveGroupToFolder(int position, Group item) {
        groupListView.closeOpenedItems();

        Intent intent = new Intent(getActivity(), MoveGroupToFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("folder", folders);
        bundle.putParcelable("group", item);
        intent.putExtras(bundle);
        startActivityForResult(intent, MOVE_GROUP_REQUEST_CODE);
    }

    /**
     * Moves one unread mark from this folder to the folder with id fid if the group has unread
     * messages, e.g. this folder 3 to 2 and the target 0 to 1. Counts go per group, not per
     * message.
     */
    private void updateUnreadCounts(Group item, long fid) {
        if (item.getGroupUnReadMsgCount() > 0) {
            folder.setUnReadMsgCount(folder.getUnReadMsgCount() - 1);
            for (GroupFolder folderNew : folders) {
                if (folderNew.getId() == fid) {
                    folderNew.setUnReadMsgCount(folderNew.getUnReadMsgCount() + 1);
                }
            }
        }
    }

    /**
     * A group whose auth has dismiss == 1 gets the dismiss action; any other group, including one
     * with no auth, gets quit. The dialog text uses the matching verb.
     */
    void showQuitDialog(int position, Group item) {
        GroupAuth groupAuth = item.getGroupAuth();
        boolean isQuit = !(groupAuth != null && groupAuth.getDismiss() == 1);

        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(String.format("真的要%s小组吗(>﹏<)", isQuit ? "退出" : "解散"));
        confirmDialog.setNegativeButton("取消", new DismissCancelListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new QuitConfirmListener(this, isQuit, position, item));
        confirmDialog.show();
    }

    /**
     * Checks the dismiss permission again before doing anything, so a group without it only gets a
     * toast.
     */
    final void dismissGroup(int position, Group group) {
        GroupAuth groupAuth = group.getGroupAuth();
        boolean dismiss = (groupAuth != null && groupAuth.getDismiss() == 1);

        if (!dismiss) {
            ToastUtils.showToast(activity, "该小组不能解散");
        } else {
            // listPosition stays 0 when position is out of range and nothing is removed.
            int listPosition = 0;
            // Removes the row before the server answers; both indexes are kept so a failure can
            // put the group back where it was.
            if (dirGroups.size() > position) {
                dirGroups.remove(position);
                listPosition = indexOfGroup(group);
                groups.remove(listPosition);
            }

            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            groupListView.closeOpenedItems();

            // initLoader reuses a live loader with the same id, so the old one is destroyed first
            // and the new URL is actually fetched.
            mLoaderManager.destroyLoader(DISMISS_LOADER_ID);
            Bundle bundle = new Bundle();
            String url = UrlBuilder.disCircleRequestUrl(getUserId(), group.getId());
            bundle.putString("url", url);
            // The callbacks keep both positions and the group so they can roll back.
            mLoaderManager.initLoader(DISMISS_LOADER_ID, bundle, new DismissGroupLoaderCallbacks(position, listPosition, group));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is cast to the service's own binder type, so this connection must only be
        // bound to ResourceCloudService.
        cloudService = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        cloudService = null;
    }

    /**
     * Same remove-then-request flow as dismissGroup, without a permission check, under loader id
     * 1.
     */
    final void quitGroup(int position, Group group) {
        int listPosition = 0;
        if (dirGroups.size() > position) {
            dirGroups.remove(position);
            adapter.notifyDataSetChanged();
            adapter.notifyDataSetChanged();
            listPosition = indexOfGroup(group);
            groups.remove(listPosition);
        }

        groupListView.closeOpenedItems();
        mLoaderManager.destroyLoader(1);
        Bundle bundle = new Bundle();
        String url = UrlBuilder.quitCircleRequestUrl(getUserId(), group.getId());
        bundle.putString("url", url);
        mLoaderManager.initLoader(1, bundle, new QuitGroupLoaderCallbacks(position, listPosition, group));
    }

    @Override
    public void onClick(View v) {
        // Only the back button acts; clicks on topView also arrive here and do nothing.
        if (v.equals(backButton)) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the list end are ignored.
        if (position < dirGroups.size()) {
            // Sorting before get keeps position pointing at the row the user saw.
            Collections.sort(dirGroups);
            Group item = dirGroups.get(position);
            if (item != null) {
                try {
                    // The id must parse to a positive integer: "12" goes on, while "", "0" or
                    // "abc" return; a parse failure is caught and logged.
                    if (StringUtils.isEmpty(item.getId())) return;
                    if (!(Integer.parseInt(item.getId()) > 0)) return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                GroupDetailLauncher.openGroup(getActivity(), item);

                // Marked read in the DAO only when unread messages exist. On success the count is
                // zeroed, the full list is saved, and the folder's unread count drops by one for
                // the group.
                if (item.getGroupUnReadMsgCount() > 0) {
                    boolean b = getGroupDao().markAsRead(buildUnreadMessage(item));
                    if (b) {
                        item.setGroupUnReadMsgCount(0);
                        GroupCache.getInstance(getActivity()).saveGroups(groups);
                        adapter.notifyDataSetChanged();
                        folder.setUnReadMsgCount(folder.getUnReadMsgCount() - 1);
                    }
                }
            }
        }
    }

    /**
     * Matches by id with TextUtils.equals, which accepts nulls, and returns 0 when no group
     * matches.
     */
    private int indexOfGroup(Group group) {
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groups.get(i).getId(), group.getId())) {
                return i;
            }
        }
        return 0;
    }

    private String getUserId() {
        return LoginManager.getInstance(activity).getUserId();
    }

    private GroupDao2 getGroupDao() {
        return GroupDao2.getInstance(getActivity(), getUserId());
    }

    /**
     * The unread record is keyed by the group's bbsid, not its id.
     */
    private GroupUnreadMessage buildUnreadMessage(Group group) {
        GroupUnreadMessage message = new GroupUnreadMessage();
        message.setGroupId(group.getBbsid());
        message.setGroupName(group.getName());
        message.setLastUpdateTime(group.getLastUpdateTime());
        return message;
    }

    @Override
    public void onDestroy() {
        // Unbinding before super.onDestroy pairs with the bindService call in onActivityCreated.
        activity.unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GROUP_LIST_REQUEST_CODE is the one the sort screen is started with in GroupSortLongClickListener.
        if (requestCode == GROUP_LIST_REQUEST_CODE) {
            // Reloads with the loading dialog shown, since silent is false.
            loadGroupsFromServer(false);
        } else if (requestCode == MOVE_GROUP_REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Group extra = extras.getParcelable("group");
                removeGroup(extra);
                adapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes dirGroups entries whose id equals the given group's id.
     */
    private void removeGroup(Group group) {
        for (int i = 0; i < dirGroups.size(); i++) {
            Group item = dirGroups.get(i);
            if (item.getId().equals(group.getId()))
                dirGroups.remove(item);
        }
    }

    /**
     * Does nothing while a reload is in progress. Fetches the circle list and the recommended
     * list, and GroupListLoadTask gets the results.
     */
    private void loadGroupsFromServer(boolean silent) {
        if (!syncing) {
            syncing = true;

            GroupActionDialog groupActionDialog = new GroupActionDialog(getActivity());
            groupActionDialog.setShowLoading(!silent);
            groupActionDialog.setCallback(new GroupListLoadTask(this));
            groupActionDialog.load(new String[]{UrlBuilder.circleListUrl(getActivity()), UrlBuilder.recomCircleListUrl(userInfo.getId(), 100, 1, 25)});
        }
    }

    /**
     * Appends the groups of every folder in the list whose id equals this fragment's folder id.
     */
    void addFolderGroups(List<GroupFolder> folders, long folderId) {
        for (GroupFolder f : folders) {
            if (folder.getId() == f.getId()) {
                dirGroups.addAll(f.getList());
            }
        }
    }

    /**
     * Handles the quit request's result and holds what is needed to undo the early removal.
     */
    private class QuitGroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int position;
        private int listPosition;
        private Group group;

        public QuitGroupLoaderCallbacks(int position, int listPosition, Group group) {
            this.position = position;
            this.listPosition = listPosition;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // Only id 1 gets a loader; DepDataLoader is given the args bundle holding the "url".
            if (id == 1) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            onQuitResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void onQuitResult(Loader<TData<String>> loader, TData<String> data) {
            // Destroys the finished loader so the next quit starts a fresh request.
            mLoaderManager.destroyLoader(1);
            // Result 1 counts as success: the local group record is deleted by bbsid, and the
            // folder loses one unread mark if the group had unread messages.
            if (data.getResult() == 1) {
                getGroupDao().deleteByBbsid(group.getBbsid());
                if (group.getGroupUnReadMsgCount() > 0)
                    folder.setUnReadMsgCount(folder.getUnReadMsgCount() - 1);
            } else {
                // On failure it shows the server message, or a fallback, then puts the group back,
                // e.g. at index 2 of dirGroups and index 5 of groups.
                String result = data.getErrorMsg();
                if (StringUtils.isEmpty(result))
                    result = "删除失败";
                ToastUtils.showToast(activity, result);

                dirGroups.add(position, group);
                adapter.notifyDataSetChanged();
                groups.add(listPosition, group);
            }
        }
    }

    /**
     * Same result handling as QuitGroupLoaderCallbacks, for the dismiss request under
     * DISMISS_LOADER_ID.
     */
    private class DismissGroupLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int position;
        private int listPosition;
        private Group group;

        public DismissGroupLoaderCallbacks(int position, int listPosition, Group group) {
            this.position = position;
            this.listPosition = listPosition;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == DISMISS_LOADER_ID) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            onDismissResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void onDismissResult(Loader<TData<String>> loader, TData<String> data) {
            // Destroys the loader first so a later dismiss runs a new request.
            mLoaderManager.destroyLoader(DISMISS_LOADER_ID);
            if (data.getResult() == 1) {
                getGroupDao().deleteByBbsid(group.getBbsid());
                if (group.getGroupUnReadMsgCount() > 0)
                    folder.setUnReadMsgCount(folder.getUnReadMsgCount() - 1);
            } else {
                String result = data.getErrorMsg();
                if (StringUtils.isEmpty(result))
                    result = "解散失败";
                ToastUtils.showToast(activity, result);

                // Restores the group to the same indexes it was removed from.
                dirGroups.add(position, group);
                adapter.notifyDataSetChanged();
                groups.add(listPosition, group);
            }
        }
    }
}
