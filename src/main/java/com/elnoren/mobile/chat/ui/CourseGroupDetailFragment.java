/*
 * Shows a course chat group's details and its paged member list, and handles quitting or
 * disbanding the class. onActivityCreated loads the EM group, builds the adapter and calls
 * loadGroupInfo, which adds the header and footer views, starts a member reload and requests the
 * members' flowers. Members are loaded by LoadMembersTask on a shared single-thread executor into
 * allMembers. refreshMembers then copies at most displayLimit of them into displayedMembers, the
 * list the adapter shows. Listener and task classes in this package call private methods through
 * the static ...Of bridges and read the package fields directly.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.widget.CourseDetailFooterView;
import com.elnoren.mobile.chat.widget.CourseDetailHeaderView;
import com.elnoren.mobile.chat.widget.GroupInfoFooterView;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.task.ContactPersonLoader;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.fanya.flower.FlowerPetalManager;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 课程讨论组信息界面
 *
 */
public class CourseGroupDetailFragment extends BaseFragment2 implements View.OnClickListener,
        CourseDetailFooterView.CourseFooterListener, CourseDetailHeaderView.CourseHeaderListener, GroupInfoFooterView.GroupInfoFooterListener {

    /**
     * Any result with this request code refreshes the adapter, whatever the result code is.
     */
    public static final int REQUEST_SEARCH_MEMBER = 43777;

    /**
     * Number of members shown before the first load-more; each load-more adds PAGE_STEP, giving 5,
     * 25, 45 and so on.
     */
    private static final int DEFAULT_PAGE_SIZE = 5;
    private static final int REQUEST_VALIDATE_FRIEND = 65287;
    private static final int PAGE_STEP = 20;

    /**
     * Static and single-threaded, so member loads from every instance of this fragment run one
     * after another and never overlap.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    private TitleBarView titleBar;

    View loadingView;

    ChatCourseInfo courseInfo;
    /**
     * Created in loadGroupInfo after bindGroup has already started the member load.
     */
    MoocMemberListCallback memberListCallback;

    private EMChatOptions chatOptions;
    EMGroup group;
    SwipeListView memberList;
    CourseDetailHeaderView headerView;
    CourseDetailFooterView footerView;

    ArrayList<ContactPersonInfo> displayedMembers;
    ArrayList<ContactPersonInfo> allMembers;
    private ContactManager contactManager;
    GroupMemberAdapter adapter;
    private FlowerManager flowerManager;
    com.elnoren.mobile.contacts.database.ContactManager contactCache;
    private LoaderManager loaderManager;
    private FlowerPetalManager flowerPresenter;
    private boolean isOwner = false;
    public List<UserFlower> flowers = null;
    /**
     * Upper bound on the size of displayedMembers; only loadMore raises it.
     */
    int displayLimit = DEFAULT_PAGE_SIZE;
    /**
     * While this is false, refreshMembers starts a reload even when the refresh is not forced.
     */
    boolean membersLoaded = false;
    /**
     * Created by startMemberSync on the thread that calls it.
     */
    Handler handler;

    // Package-level bridges to the private members, used by the listener and task classes
    static ContactPersonInfo buildPersonOf(CourseGroupDetailFragment fragment, String uid) {
        return fragment.buildPerson(uid);
    }

    static void confirmRemoveMemberOf(CourseGroupDetailFragment fragment, ContactPersonInfo person) {
        fragment.confirmRemoveMember(person);
    }

    static void validateFriendOf(CourseGroupDetailFragment fragment, String fid, boolean isAdd) {
        fragment.validateFriend(fid, isAdd);
    }

    static void loadMemberInfoOf(CourseGroupDetailFragment fragment, List uids) {
        fragment.loadMemberInfo(uids);
    }

    static void refreshMembersOf(CourseGroupDetailFragment fragment, boolean forceReload) {
        fragment.refreshMembers(forceReload);
    }

    static void startMemberSyncOf(CourseGroupDetailFragment fragment, List members) {
        fragment.startMemberSync(members);
    }

    static void bindMoocMembersOf(CourseGroupDetailFragment fragment, List mooclist) {
        fragment.bindMoocMembers(mooclist);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        chatOptions = EMChatManager.getInstance().getChatOptions();
        courseInfo = getArguments().getParcelable("courseInfo");
        contactCache = com.elnoren.mobile.contacts.database.ContactManager.getInstance(activity);

        loaderManager = hostActivity.getSupportLoaderManager();
        flowerPresenter = new FlowerPetalManager(activity, loaderManager);
        contactManager = new ContactManager(activity);
        flowerManager = FlowerManager.getInstance();

        flowers = new ArrayList<>();
        displayedMembers = new ArrayList<ContactPersonInfo>();
        allMembers = new ArrayList<ContactPersonInfo>();

        // The null checks in bindGroup, refreshMembers and loadFlowerInfo cover the case where no
        // group is found.
        group = ChatManager.getGroupWithMembers(courseInfo.getChatid());

        GroupAuth auth = new GroupAuth();
        // The adapter holds displayedMembers by reference, so refreshMembers changes that list in
        // place and then only notifies.
        adapter = new GroupMemberAdapter(activity, displayedMembers, auth, contactManager, flowerPresenter, courseInfo);
        adapter.setListener(new CourseGroupMemberListener(this));
        // loadGroupInfo adds the header and footer views before setAdapter below, which older
        // ListView versions require.
        loadGroupInfo();
        memberList.setAdapter(adapter);
        memberList.setSwipeEnabled(false);

        memberList.setOnItemClickListener(new MemberItemClickListener(this));
    }

    protected void showUserInfo(String uid) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        startActivity(intent);
    }

    /**
     * The activity, not this fragment, starts ValidateFriendActivity, so the
     * REQUEST_VALIDATE_FRIEND result goes to the host activity's onActivityResult.
     */
    private void validateFriend(String fid, boolean isAdd) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("friendid", fid);
        intent.putExtra("removeFriend", !isAdd);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    private void confirmRemoveMember(ContactPersonInfo person) {
        ConfirmDialog exptionDlg = new ConfirmDialog(activity);
        String pname = person.getName();

        // Falls back to the nickname when the name is empty.
        if (StringUtils.isEmpty(pname)) {
            pname = person.getNick();
        }
        exptionDlg.setMessage("确认要将" + pname + "从群聊中删除吗(>﹏<)");
        exptionDlg.setNegativeButton("取消", new RemoveMemberCancelListener(this, exptionDlg));
        exptionDlg.setPositiveButton("确定", new RemoveMemberConfirmListener(this));
        exptionDlg.show();
    }

    private void initViews(View view) {
        titleBar = (TitleBarView) view.findViewById(com.fanzhou.core.R.id.viewTitleBar);
        loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);

        // 初始化标题栏
        titleBar.leftButton.setVisibility(View.VISIBLE);

        memberList = (SwipeListView) view.findViewById(R.id.lvGroupCourseUser);
    }

    private void loadGroupInfo() {
        titleBar.titleText.setText("群聊信息");

        String myId = UrlBuilder.getUid(activity);
        bindGroup(group, myId);

        // The members' flowers load once the members are (LoadMembersTask).
        memberListCallback = new MoocMemberListCallback(this);
    }

    private void bindGroup(EMGroup group, String uid) {
        if (group != null) {
            // The user counts as owner only when their id exactly matches the group owner id.
            isOwner = group.getOwner().equals(uid);

            // The header and footer are created and added only once, so a later bindGroup reuses
            // them and does not stack extra views.
            if (headerView == null) {
                headerView = new CourseDetailHeaderView(activity);
                memberList.addHeaderView(headerView);
            }

            if (footerView == null) {
                footerView = new CourseDetailFooterView(activity);
                memberList.addFooterView(footerView);

                // callback
                footerView.memberMoreView.setOnClickListener(new LoadMoreClickListener(this));
            }

            headerView.setCourseDetailHeaderListener(this);
            headerView.setGroupInfo(group, courseInfo);

            footerView.setCourseDetailFooterListener(this);
            footerView.setGroupInfo(group, courseInfo);
        }

        // Runs even when the group is null; refreshMembers then does nothing.
        refreshMembers(true);
        if (headerView != null) {
            // Replaces the count that refreshMembers just wrote with the current size of
            // allMembers, which counts only the members loaded so far.
            headerView.nameText.setText(this.getString(R.string.pcenter_contents_member) + "(" + allMembers.size() + ")");
        }

        loadFlowerInfo();
    }

    final void loadMore() {
        // Only widens the window over members that are already loaded; once membersLoaded is true,
        // passing false avoids another load.
        displayLimit += PAGE_STEP;
        refreshMembers(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A friend validation refreshes the rows only on RESULT_OK, while a member search
        // refreshes them whatever the result.
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_SEARCH_MEMBER) {
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshMembers(boolean forceReload) {
        if (group != null) {
            headerView.nameText.setText(this.getString(R.string.pcenter_contents_member) + "(" + group.getMembers().size() + ")");

            // Paging path: when members are already loaded and no reload is forced, the visible
            // list is rebuilt from allMembers without any fetch.
            if (!forceReload && membersLoaded) {
                displayedMembers.clear();

                // Example: displayLimit 25 with 12 members shows all 12 and hides the more button;
                // displayLimit 5 with 12 members shows the first 5 and keeps the button visible.
                if (displayLimit >= allMembers.size()) {
                    displayedMembers.addAll(allMembers);
                    footerView.memberMoreView.setVisibility(View.GONE);
                } else {
                    displayedMembers.addAll(allMembers.subList(0, displayLimit));
                    footerView.memberMoreView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();
                return;
            }

            // Otherwise a LoadMembersTask fills a new list on the shared executor, and forceReload
            // tells it whether the refresh was forced.
            ArrayList<ContactPersonInfo> tempMembers = new ArrayList<>();
            new LoadMembersTask(this, forceReload, tempMembers).executeOnExecutor(executor);
        }
    }

    private void loadMemberInfo(List<String> uids) {
        ContactPersonLoader.getInstance(activity).fetchContactPersons(uids, new SaveContactPersonsCallback(this));
    }

    private ContactPersonInfo buildPerson(String containerUid) {
        // A null or empty uid gives null, so callers have to handle a null result.
        if (TextUtils.isEmpty(containerUid)) { return null; }
        ContactPersonInfo t = new ContactPersonInfo();
        t.setUid(containerUid);
        return t;
    }

    private void loadFlowerInfo() {
        if (group != null) {
            // Copies the group's member ids so the join works on a list of its own.
            List<String> uids = new ArrayList<>(group.getMembers());
            if (!uids.isEmpty()) {
                UserInfo userInfo = LoginManager.getInstance(activity).getCurrentUser();
                if (userInfo != null) {
                    String strUids = joinUids(uids);
                    // An empty id string ends here without sending a request.
                    if (StringUtils.isEmpty(strUids)) return;
                    flowerManager.loadUserFlowers(activity, loaderManager, userInfo.getId(), strUids, "", new FlowerCallback(this));
                }
            }
        }
    }

    /**
     * Joins ids with commas and no trailing comma, e.g. ["a","b","c"] becomes "a,b,c"; a null or
     * empty list gives an empty string.
     */
    private String joinUids(List<String> list) {
        String ret = "";
        if (list != null && !list.isEmpty()) {
            for (int i = 0, length = list.size(); i < length; i++) {
                if (i == length - 1) {
                    ret += list.get(i);
                } else {
                    ret += list.get(i) + ",";
                }
            }
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void confirmQuitCourse() {
        // Only the positive button carries a listener; cancel passes none.
        new ConfirmDialog(activity).setMessage("您确定要退课吗？").setPositiveButtonRes(R.string.ok, new QuitCourseConfirmListener(this))
                .setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null).show();
    }

    final void quitCourse(String courseid) {
        // The loading view is shown before the task starts, and the task runs on AsyncTask's
        // default executor, not on the member executor.
        loadingView.setVisibility(View.VISIBLE);
        new QuitCourseTask(this).execute(courseid);
    }

    @Override
    public void onFooterButtonClick(EMGroup group, boolean isOwner) {
        // Owners disband the class; everyone else quits the course.
        if (isOwner) {
            confirmDisbandClass();
        } else {
            confirmQuitCourse();
        }
    }

    private void confirmDisbandClass() {
        new ConfirmDialog(activity).setMessage("您确定要解散班级吗？").setPositiveButtonRes(R.string.ok, new DisbandClassConfirmListener(this))
                .setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null).show();
    }

    final void disbandClass() {
        loadingView.setVisibility(View.VISIBLE);
        new DisbandClassTask(this).execute();
    }

    @Override
    public void onMemberClick() {

    }

    @Override
    public void onNoticeClick() {

    }

    @Override
    public void onExamClick() {
        AphoneSession chatHelper = AphoneSession.getInstance();
        // Same teacher and student split as the chat menu's exam action, but it reads this
        // fragment's courseInfo instead of the static current course.
        if (courseInfo.isTeacher()) {
            String blockUrl = String.format(ApiUrls.getTeacherExamUrl(), courseInfo.getCourseid());
            chatHelper.openBlock((Context) activity, "已发放", 2, blockUrl);
        } else {
            String blockUrl = String.format(ApiUrls.getStudentExamUrl(), courseInfo.getCourseid(), courseInfo.getClassid());
            chatHelper.openBlock((Context) activity, "考试", 2, blockUrl);
        }
    }

    @Override
    public void onCourseHistoryClick() {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.phoneTimeListUrl(courseInfo.getCourseid(), courseInfo.getClassid(), 3));
        params.setUseClientTool(1);
        params.setTitle("课堂活动历史");
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    @Override
    public void onMaterialClick() {

    }

    @Override
    public void onClassManagerClick() {
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(UrlBuilder.fetchClsDetailUrl(courseInfo.getClassid(), courseInfo.getCourseid()));
        params.setUseClientTool(1);
        params.setTitle("班级管理");
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    private void startMemberSync(final List<ContactPersonInfo> members) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one; the field is set before MemberSyncThread starts.
        handler = new Handler();
        new MemberSyncThread(this, members).start();
    }

    private void bindMoocMembers(List<MoocMemberItem> mooclist) {
        flowerPresenter.loadMembers(mooclist,
                new MoocMemberBindCallback(this));
    }
    @Override
    public void onSearchClick() {
        Intent intent = new Intent(activity, SearchImGroupMemberActivity.class);

        // Writes the group id into the fragment's own arguments bundle, then copies all the
        // arguments, courseInfo included, into the search intent; group must be non-null here.
        getArguments().putString("imGroupId",  group.getGroupId());
        intent.putExtras(getArguments());

        getActivity().startActivityForResult(intent, REQUEST_SEARCH_MEMBER);
    }
}
