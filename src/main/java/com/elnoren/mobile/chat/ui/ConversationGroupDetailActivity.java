/*
 * Shows the details of one chat group, picked by the "imGroupName" intent extra: a header with the
 * group data and member count, a paged member list, and a footer for leaving or dissolving the
 * group. Members load in two steps. LoadMembersTask turns the group's member ids into bare entries
 * in allMembers, then syncMemberContacts fetches contact details and ReloadTask swaps the fetched
 * entries in by uid. updateDisplayedMembers then copies a prefix of allMembers into the list the
 * adapter shares. Flower data and the invite-code expiry load separately, and every nested
 * listener and task holds the activity weakly and does nothing once it is gone.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.widget.ConversationInfoHeader;
import com.elnoren.mobile.chat.widget.GroupInfoFooterView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.db.ContactsDBManager;
import com.elnoren.mobile.contacts.task.ContactPersonLoader;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMGroup;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The interface methods below are the callbacks from the member adapter, the footer and the
 * header. onClick handles the title bar's right button.
 */
public class ConversationGroupDetailActivity extends BaseActivity2 implements
        View.OnClickListener,
        GroupMemberGridAdapter.MemberActionListener,
        GroupInfoFooterView.GroupInfoFooterListener,
        ConversationInfoHeader.InfoHeaderListener {

    /**
     * Request code for the friend screen opened from a member tap. Its result only redraws the
     * member list.
     */
    public static final int REQUEST_VALIDATE_FRIEND = 3;
    /**
     * How many more members each tap on the footer's "more" view reveals. loadMore adds it to
     * displayCount.
     */
    private static final int PAGE_STEP = 20;
    /**
     * Loader id for the invite-code update. It is also passed to InviteCodeLoaderCallbacks as
     * requestID, so the callbacks destroy this same loader when it finishes.
     */
    private static final int LOADER_INVITE_CODE = 0xFFB1;

    /**
     * Result code for the rename screen. It is only started when isOwner is true.
     */
    private static final int REQUEST_EDIT_NAME = 21;
    /**
     * Shared by the add-member picker, the search screen and the member fragment. A RESULT_OK
     * under it refetches the group and rebuilds the views.
     */
    private static final int REQUEST_SELECT_MEMBER = 22;
    /**
     * A RESULT_OK under this code only forwards RESULT_FIRST_USER to the caller.
     */
    private static final int REQUEST_RESERVED = 23;
    /**
     * Request code used by openValidateFriend. A RESULT_OK under it redraws the list.
     */
    private static final int REQUEST_REMOVE_FRIEND = 0xFF07;

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;

    private GroupInfoFooterView footerView;
    private ConversationInfoHeader headerView;

    private FlowerManager flowerManager;
    private ContactManager contactManager;
    private LoaderManager loaderManager;
    ContactsDBManager contactsDb;

    /**
     * The very list instance handed to the adapter. updateDisplayedMembers clears and refills it
     * in place, so reassigning this field would leave the adapter showing an old list.
     */
    private ArrayList<ContactPersonInfo> displayedMembers;
    /**
     * One entry per non-empty member id, in the group's order. Entries start with only a uid set,
     * and ReloadTask later replaces them with fetched contact details.
     */
    ArrayList<ContactPersonInfo> allMembers;

    /**
     * Static single-thread executors shared by every instance of this screen. Member loads
     * therefore run one at a time in the order they were submitted, and a later load's result is
     * applied after an earlier one's.
     */
    private static Executor EXECUTOR_LOAD = Executors.newSingleThreadExecutor();
    private static Executor EXECUTOR_TASK = Executors.newSingleThreadExecutor();

    String imGroupName;
    SwipeListView memberListView;
    GroupMemberAdapter memberAdapter;

    View loadingView;
    TextView loadingText;

    /**
     * The same list instance is given to the adapter. FlowerCallback refills it in place rather
     * than replacing it.
     */
    public List<UserFlower> userFlowers = null;
    EMGroup group;
    /**
     * True when the current uid equals the group owner. It is recomputed in each setupGroupViews
     * call and gates renaming and edit mode.
     */
    private boolean isOwner = false;
    /**
     * Flipped by onEditModeAdd and cleared by the back key. While it is true, a row tap asks to
     * remove that member instead of opening the friend screen.
     */
    boolean editMode = false;
    /**
     * Upper bound on how many members are shown. It starts at 5, grows by PAGE_STEP, and is never
     * reset, so a reload keeps the size the user expanded to.
     */
    int displayCount = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_detail);
        contactsDb = ContactsDBManager.getInstance(this);
        loaderManager = getSupportLoaderManager();

        // Must run right after setContentView, because every later step uses the views it looks
        // up.
        initViews();

        contactManager = new ContactManager(ConversationGroupDetailActivity.this);
        userFlowers = new ArrayList<>();
        flowerManager = FlowerManager.getInstance();
        //设置标题
        titleView.setText(getString(R.string.pcenter_wechat_GroupChatInfo));
        displayedMembers = new ArrayList<>();
        allMembers = new ArrayList<>();

        // The group lookup is skipped for an empty name, so group stays null in that case.
        imGroupName = getIntent().getStringExtra("imGroupName");
        if (!TextUtils.isEmpty(imGroupName)) {
            group = ChatManager.getGroupWithMembers(imGroupName);
        }
        // Without a group nothing can be shown, so the screen closes. Keeping everything else in
        // the else branch stops the later steps, which all dereference group, from running.
        if (group == null) {
            ToastUtils.showText(this, "获取群聊详情失败!");
            finish();
        } else {
            GroupAuth auth = new GroupAuth();
            // Only the owner gets delMem set to 1 and swipe-to-delete on the list. Other members
            // keep a default GroupAuth.
            if (group.getOwner().equals(UrlBuilder.getCurrentUid(this))) {
                //允许踢出人
                auth.setDelMem(1);
                memberListView.setSwipeMode(SwipeListView.SWIPE_MODE_DELETE);
            }
            // The adapter receives displayedMembers and userFlowers by reference, so later
            // in-place updates to those lists show after notifyDataSetChanged.
            memberAdapter = new GroupMemberAdapter(this, displayedMembers, auth, contactManager, userFlowers);
            memberAdapter.setMemberListener(new GroupMemberListener(this));
            // setupGroupViews adds the header and footer before setAdapter runs next. Older
            // Android ListView versions reject addHeaderView once an adapter is set.
            setupGroupViews();
            memberListView.setAdapter(memberAdapter);
            memberListView.setRefreshEnabled(false);
            memberListView.setOnItemClickListener(new MemberItemClickListener(this));
        }
    }

    /**
     * Looks up views whose ids come from several libraries' R classes. The right button gets an
     * add icon but starts hidden. The left button goes through onBackPressed, so a press first
     * leaves edit mode.
     */
    private void initViews() {
        memberListView = (SwipeListView) findViewById(R.id.lvGroupUser);
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new BackClickListener(this));
        rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_group_add), null, null, null);
        rightButton.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreate and again after the member picker returns. The header and footer are
     * created and added only on the first call, while the owner flag, listeners and group data are
     * refreshed on every call. It needs group to be non-null, because loadMembers reads it.
     */
    private void setupGroupViews() {
        if (group != null) {
            isOwner = group.getOwner().equals(UrlBuilder.getCurrentUid(this));
            if (headerView == null) {
                headerView = new ConversationInfoHeader(this);
                memberListView.addHeaderView(headerView);
            }
            if (footerView == null) {
                footerView = new GroupInfoFooterView(this);
                memberListView.addFooterView(footerView);
                footerView.memberMoreView.setOnClickListener(new ActionClickListener(this));
            }
            headerView.setGroupInfoHeaderListener(this);
            headerView.setGroupData(group);

            footerView.setGroupInfoFooterListener(this);
            footerView.setGroupData(group);
        }

        // loadMembers writes headerView.memberLabel, so it must come after the header is created
        // above.
        loadMembers(true);
        loadUserFlowers();
        rightButton.setOnClickListener(this);
    }

    /**
     * With 30 members and displayCount 5, one tap makes it 25, so 25 rows show and "more" stays.
     * The next tap makes it 45, which is at least 30, so all members show and "more" hides.
     */
    final void loadMore() {
        displayCount+=PAGE_STEP;
        updateDisplayedMembers();
    }

    /**
     * Handles taps on list rows. It reads the ContactPersonInfo stored as the tapped row's tag and
     * ignores rows whose tag is null.
     */
    private static class MemberItemClickListener implements AdapterView.OnItemClickListener{
        WeakReference<ConversationGroupDetailActivity> activityRef;

        MemberItemClickListener (ConversationGroupDetailActivity activity) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            ContactPersonInfo info =(ContactPersonInfo) view.getTag();
            // In edit mode a tap can only lead to a removal prompt, and only for the owner on
            // someone else's row. Outside edit mode any tagged row opens the friend screen.
            if (activity.editMode) {
                // 群主不能删除自己
                if (info != null && activity.isOwner && !activity.group.getOwner().equals(info.getUid())) {
                    activity.confirmRemoveMember(info);
                }
            } else if (info != null) {
                // A friendState of 1 passes true here, and openValidateFriend negates it. So the
                // "removeFriend" extra is false for state 1 and true for any other state.
                activity.openValidateFriend(info.getUid(), info.getFriendState() == 1);
            }
        }
    }

    /**
     * Wired to the footer's "more" view. Each click reveals PAGE_STEP more members.
     */
    private static class ActionClickListener implements View.OnClickListener{
        WeakReference<ConversationGroupDetailActivity> activityRef;

        ActionClickListener (ConversationGroupDetailActivity activity) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            activity.loadMore();
        }
    }

    /**
     * Back button of the title bar. It routes through onBackPressed so edit mode is left before
     * the screen closes.
     */
    private static class BackClickListener implements View.OnClickListener{
        WeakReference<ConversationGroupDetailActivity> activityRef;

        BackClickListener (ConversationGroupDetailActivity activity) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
        }
        @Override
        public void onClick(View v) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            activity.onBackPressed();
        }
    }

    /**
     * Captures the group and owner flag from when the dialog was built. A confirm click dissolves
     * the group or leaves it, depending on that flag.
     */
    private static class ExitGroupDialogListener implements DialogInterface.OnClickListener {
        WeakReference<ConversationGroupDetailActivity> activityRef;
        EMGroup group;
        boolean isOwner;

        ExitGroupDialogListener(ConversationGroupDetailActivity activity, EMGroup group, boolean isOwner) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
            this.group = group;
            this.isOwner = isOwner;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            activity.exitGroup(group, isOwner);
        }
    }

    /**
     * Shows the member's name, or the nick when the name is empty, in the prompt. Confirming
     * starts removeMember, and cancelling only dismisses the dialog.
     */
    private void confirmRemoveMember(ContactPersonInfo person) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        String name = person.getName();
        confirmDialog.setMessage("确认要将"
                + (StringUtils.isEmpty(name) ? person.getNick() : name)
                + "从群聊中删除吗(>﹏<)");
        confirmDialog.setNegativeButton("取消", new DismissDialogListener(this, confirmDialog));
        confirmDialog.setPositiveButton("确定", new RemoveMemberDialogListener(this, person));
        confirmDialog.show();
    }

    /**
     * Dismisses the dialog it was built with, rather than the DialogInterface passed to onClick.
     */
    private static class DismissDialogListener implements DialogInterface.OnClickListener {
        WeakReference<ConversationGroupDetailActivity> activityRef;
         ConfirmDialog confirmDialog;

        DismissDialogListener(ConversationGroupDetailActivity activity, ConfirmDialog confirmDialog) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
            this.confirmDialog = confirmDialog;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            confirmDialog.dismiss();
        }
    }

    /**
     * Holds the member chosen in confirmRemoveMember and removes it on confirm.
     */
    private static class RemoveMemberDialogListener implements DialogInterface.OnClickListener {
        WeakReference<ConversationGroupDetailActivity> activityRef;
        ContactPersonInfo person;

        RemoveMemberDialogListener(ConversationGroupDetailActivity activity, ContactPersonInfo person) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
            this.person = person;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            activity.removeMember(person);
        }
    }

    /**
     * Always uses REQUEST_REMOVE_FRIEND, so the result only redraws the list. Note the negation: a
     * caller's true becomes a "removeFriend" extra of false.
     */
    private void openValidateFriend(String uid, boolean removeFriend) {
        Intent intent = new Intent(this, ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", !removeFriend);
        startActivityForResult(intent, REQUEST_REMOVE_FRIEND);
    }

    /**
     * isLoadContacts chooses whether to also fetch contact details after the ids are turned into
     * entries. Edit-mode toggles pass true as well, so names and pictures are filled in again.
     */
    private void loadMembers(boolean isLoadContacts) {
        // The ids are copied here on the main thread, so the background task works on a snapshot
        // of this moment.
        List<String> memberIds = new ArrayList<>(group.getMembers());
        String desc = getString(R.string.pcenter_contents_member);
        // With 12 ids the label reads the member text followed by "(12)". The count includes any
        // empty ids that createPersonInfo later skips.
        desc += "(" + memberIds.size() + ")";
        headerView.memberLabel.setText(desc);
        // A fresh list for each call, so concurrent or queued loads never add to each other's
        // results.
        ArrayList<ContactPersonInfo> cachedMembers=new ArrayList<>();
        LoadMembersTask loadMembersTask=new LoadMembersTask(this,memberIds,isLoadContacts,cachedMembers);
        loadMembersTask.executeOnExecutor(EXECUTOR_LOAD);
    }

    /**
     * Builds allMembers from member ids off the main thread, then publishes on the main thread.
     * Only onPostExecute touches allMembers and the views.
     */
    private static class LoadMembersTask extends AsyncTask<Void,Void,ArrayList<ContactPersonInfo>>{
        WeakReference<ConversationGroupDetailActivity> activityRef;
        List<String> memberIds;
        boolean isLoadContacts;
        ArrayList<ContactPersonInfo> cachedMembers;

        LoadMembersTask(ConversationGroupDetailActivity activity,List<String> memberIds,boolean isLoadContacts,ArrayList<ContactPersonInfo> cachedMembers) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
            this.memberIds = memberIds;
            this.isLoadContacts = isLoadContacts;
            this.cachedMembers=cachedMembers;
        }

        @Override
        protected ArrayList<ContactPersonInfo> doInBackground(Void... params) {
            // A null result when the activity is gone; onPostExecute then returns early as well.
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return null;
            // Empty ids yield null from createPersonInfo and are dropped. allMembers can therefore
            // be shorter than the group's id count.
            for (String uid : memberIds) {
                ContactPersonInfo info = activity.createPersonInfo(uid);
                if (info != null) {
                    cachedMembers.add(info);
                }
            }
            return cachedMembers;
        }

        @Override
        protected void onPostExecute(ArrayList<ContactPersonInfo> cachedMembers) {
            super.onPostExecute(cachedMembers);
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            // Cleared even when the result is null or empty, so a failed load leaves an empty list
            // instead of entries from an earlier load.
            activity.allMembers.clear();
            if (cachedMembers != null && !cachedMembers.isEmpty()) {
                activity.allMembers.addAll(cachedMembers);
                // Contact details are fetched only when at least one entry was built. The original
                // id list is passed, including any empty ids.
                if (isLoadContacts) {
                    activity.syncMemberContacts(memberIds);
                }
            }
            activity.updateDisplayedMembers();
        }

    }


    /**
     * Refills the adapter's shared list. With displayCount 5, 30 group ids and 30 cached entries,
     * the first 5 are shown and "more" is visible. With 3 ids, all are shown and "more" hides.
     */
    final void updateDisplayedMembers() {
        displayedMembers.clear();

        // The count is checked against the group's id list, not against allMembers. Skipped empty
        // ids can make the two sizes differ.
        if (displayCount >= group.getMembers().size()) {
            displayedMembers.addAll(allMembers);
            //如果展示的数量大于群成员总数，则隐藏“展开成员”按钮
            footerView.memberMoreView.setVisibility(View.GONE);
        } else {
            footerView.memberMoreView.setVisibility(View.VISIBLE);
            //如果展示的数量小于群成员缓存数量，则按展示的数量显示群成员
            if (displayCount < allMembers.size()){
                displayedMembers.addAll(allMembers.subList(0,displayCount));
            }else{
                displayedMembers.addAll(allMembers);
            }

        }
        // The adapter is created in onCreate only when a group exists, so this guard keeps
        // refreshes from failing before that.
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs only with a group, at least one member id and a logged-in user. The ids go out joined
     * as one comma-separated string, with an empty string as the next argument.
     */
    private void loadUserFlowers() {
        if (group != null) {
            List<String> memberIds = new ArrayList<>(group.getMembers());
            if (!memberIds.isEmpty()) {
                UserInfo account = LoginManager.getInstance(this).getCurrentUser();
                if (account != null) {
                    String ids = joinMemberIds(memberIds);
                    if (!StringUtils.isEmpty(ids)) {
                        flowerManager.loadUserFlowers(this, loaderManager, account.getId(), ids,
                                "", new FlowerCallback(this));
                    }
                }
            }
        }
    }

    /**
     * Replaces the shared flower list in place. A null result leaves it empty, and the adapter
     * redraws either way.
     */
    private static class FlowerCallback implements FlowerManager.OnUserFlowerLoadListener {
        WeakReference<ConversationGroupDetailActivity> activityRef;

        FlowerCallback(ConversationGroupDetailActivity activity) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
        }

        @Override
        public void onLoaded(List<UserFlower> flowers) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            activity.userFlowers.clear();
            if (flowers != null) {
                activity.userFlowers.addAll(flowers);
            }
            if (activity.memberAdapter != null) {
                activity.memberAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * For ["a","b","c"] the loop appends "a,", "b," and then "c" with no comma after the last
     * element, giving "a,b,c". A null or empty list gives "".
     */
    private String joinMemberIds(List<String> memberIds) {
        String result = "";
        if (memberIds != null && !memberIds.isEmpty()) {
            int len = memberIds.size();
            for (int i = 0; i < len; i++) {
                if (i == len - 1) {
                    result += memberIds.get(i);
                } else {
                    result += memberIds.get(i) + ",";
                }
            }
        }
        return result;
    }


    @Override
    public void onGroupNameClick(EMGroup group) {
        // Non-owners tapping the name get no reaction. The edit screen gets both the group id and
        // the current name.
        if (isOwner) {
            Intent intent = new Intent(this, GroupNameEditActivity.class);
            intent.putExtra("imGroupId", group.getGroupId());
            intent.putExtra("imGroupName", group.getGroupName());
            startActivityForResult(intent, REQUEST_EDIT_NAME);
        }
    }

    @Override
    public void onHeaderRefresh() {

    }

    @Override
    public void onMembersClick() {
        // Started through BaseActivity2's startFragmentForResult. Its result is handled under
        // REQUEST_SELECT_MEMBER, like the picker's.
        Intent intent = new Intent(this, ChatMemberFragment.class);
        intent.putExtra("imGroupId", imGroupName);
        startFragmentForResult(intent, REQUEST_SELECT_MEMBER);
    }

    @Override
    public void onStateChanged(boolean noDisturb) {

    }

    @Override
    public void onClearAllClick() {

    }

    @Override
    public void onOtherAction() {
        // The QR-code screen expects the group name inside a nested Bundle stored under "args",
        // not as a top-level extra.
        Intent intent = new Intent(this, ImGroupQRCodeActivity.class);
        Bundle args = new Bundle();
        args.putString("imGroupName", imGroupName);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    @Override
    public void onSearchBarClick() {
        // Uses REQUEST_SELECT_MEMBER, so a RESULT_OK from the search screen refetches the group
        // and reloads members.
        Intent intent = new Intent(this, SearchImGroupMemberActivity.class);
        intent.putExtra("imGroupId", imGroupName);
        startActivityForResult(intent, REQUEST_SELECT_MEMBER);
    }

    @Override
    public void onFooterButtonClick(EMGroup group, boolean owner) {
        String dismissGroup = "您确定要解散该群组？";
        String removeUser = "您确定要退出该群组？";
        // The owner flag chooses the prompt: a confirm to dissolve the group for the owner, a
        // confirm to leave for others.
        String conform = owner ? dismissGroup : removeUser;
        ConfirmDialog confirmDialog = new ConfirmDialog(this);

        // The cancel button has no listener. The dialog is registered with PopupManager after it
        // is shown.
        Dialog dlg = confirmDialog.setMessage(conform).setNegativeButton("取消", null).setPositiveButton("确定", new ExitGroupDialogListener(this, group, owner));
        dlg.show();
        PopupManager.getInstance().addDialog(dlg);
    }

    @Override
    public void onEditModeAdd() {
        // Only the owner can toggle edit mode. The list is reloaded and contact details are
        // fetched again.
        if (isOwner){//群主可以删除群聊用户
            editMode = !editMode;
            loadMembers(true);
        }
    }

    @Override
    public void onMemberDelete(String uid, int position, int type) {
        // Goes through quitGroup with the given uid. On success the whole member list reloads from
        // the group.
        new RemoveUserFromGroupTask(this).execute(uid);
    }

    @Override
    public void onAddMember() {
        // An empty SelPersonInfo is passed as the picker's starting selection.
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        if (group != null) {
            Intent intent = new Intent(this, SelPersonActivity.class);
            intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_ADD_CHAT_MEMBER);
            intent.putExtra("imGroupId", group.getGroupId());
            intent.putExtra("selectedItems", selPersonInfo);
            startActivityForResult(intent, REQUEST_SELECT_MEMBER);
        }
    }

    @Override
    public void onMemberClick(String uid) {
        // Always passes "removeFriend" false, unlike openValidateFriend, which derives the value
        // from the friend state.
        Intent intent = new Intent(this, ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", false);
        startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    /**
     * Runs on AsyncTask's default executor, not on EXECUTOR_LOAD. A removal and a member load can
     * therefore overlap.
     */
    private void removeMember(ContactPersonInfo person) {
        RemoveGroupMemberTask task = new RemoveGroupMemberTask(this, person);
        task.execute(person.getUid());
    }

    /**
     * A non-static inner class, so it reaches loaderManager, headerView and loadingView directly.
     * It implements the raw LoaderCallbacks and casts inside onLoadFinished.
     */
    private class InviteCodeLoaderCallbacks implements android.support.v4.app.LoaderManager.LoaderCallbacks {

        private int requestID;

        InviteCodeLoaderCallbacks(int id) {
            requestID = id;
        }

        @Override
        public Loader<TData<ImInviteCodeInfo>> onCreateLoader(int id, Bundle args) {
            Loader<TData<ImInviteCodeInfo>> loader = null;
            // Any other id gets a null loader.
            if (id == LOADER_INVITE_CODE) {
                loader = new DepDataLoader(ConversationGroupDetailActivity.this, args,
                        ImInviteCodeInfo.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onInviteCodeLoaded((Loader<TData<ImInviteCodeInfo>>) loader, (TData) data);
        }

        public void onInviteCodeLoaded(Loader<TData<ImInviteCodeInfo>> loader, TData<ImInviteCodeInfo> data) {
            // Destroying the finished loader first means the next update builds a new loader
            // instead of redelivering this result.
            loaderManager.destroyLoader(requestID);
            if (data != null) {
                int result = data.getResult();
                // A result of 1 counts as success. A success without data changes nothing, and any
                // other result shows the server's error message.
                if (result == 1) {
                    if (data.getData() != null) {
                        ImInviteCodeInfo codeInfo = data.getData();
                        headerView.setExpireTime(codeInfo.getExpireTime());
                    }
                } else {
                    String msg = data.getErrorMsg();
                    ToastUtils.showText(ConversationGroupDetailActivity.this, msg);
                }
            } else {
                ToastUtils.showText(ConversationGroupDetailActivity.this, "更新邀请码有效时间失败");
            }
            // The spinner shown in updateInviteCodeValidTime is hidden on every path.
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Removes one member through deleteGroupMembers while the loading view is shown. On success it
     * drops that entry from allMembers locally instead of reloading from the group.
     */
    private static class RemoveGroupMemberTask extends AsyncTask<String, Void, Integer> {
        WeakReference<ConversationGroupDetailActivity> activityRef;
        ContactPersonInfo member;
        public RemoveGroupMemberTask(ConversationGroupDetailActivity activity, ContactPersonInfo member) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
            this.member = member;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            activity.loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return -1;
            List<String> members = new ArrayList<>();
            members.add(params[0]);
            // Wraps the single uid in a list, because deleteGroupMembers takes a list of members.
            return activity.contactsDb.deleteGroupMembers(activity.group.getGroupId(), members);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            // Any result other than 1, including -1, shows the removal-failure toast. The loading
            // view is hidden in both cases.
            if (result != 1) {
                ToastUtils.showText(activity, "删除成员失败");
            } else {
                activity.allMembers.remove(member);
                activity.updateDisplayedMembers();
            }
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Removes a user through quitGroup. Unlike RemoveGroupMemberTask it shows no loading view.
     */
    private static class RemoveUserFromGroupTask extends AsyncTask<String, Void, Integer> {
        WeakReference<ConversationGroupDetailActivity> activityRef;

        public RemoveUserFromGroupTask(ConversationGroupDetailActivity activity) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
        }

        @Override
        protected Integer doInBackground(String... users) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return -1;
            List<String> members = new ArrayList<>();
            members.add(users[0]);
            // Only the first uid passed to execute is used.
            return activity.contactsDb.quitGroup(activity.group.getGroupId(), members);
        }

        @Override
        protected void onPostExecute(Integer result) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            // On success the member list is rebuilt from the group and contact details are
            // fetched again. A result of -1, which is also what comes back when the activity is
            // gone, shows the leave-failure text.
            if (result == 1) {
                activity.loadMembers(true);
            } else {
                String errMsg = result == -1 ? "离开群失败" : "群组解散出错了";
                ToastUtils.showText(activity, errMsg);
            }
        }
    }

    /**
     * The String array passed to execute is empty; doInBackground takes its inputs from the fields
     * instead.
     */
    private void exitGroup(EMGroup group, boolean my) {
        new ExitGroupTask(this, my, group).execute(new String[0]);
    }

    /**
     * The my flag chooses between dissolving the group (owner) and removing the current user from
     * it.
     */
    private static class ExitGroupTask extends AsyncTask<String, Void, Integer> {
        WeakReference<ConversationGroupDetailActivity> activityRef;
        boolean my;
        EMGroup group;

        public ExitGroupTask(ConversationGroupDetailActivity activity, boolean my, EMGroup group) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
            this.my = my;
            this.group=group;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            activity.loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return -1;
            // The owner dissolves the whole group. Others are removed from it by passing their own
            // uid to quitGroup.
            if (my) {
                return activity.contactsDb.dismissGroup(group.getGroupId());
            } else {
                List<String> members = new ArrayList<>();
                members.add(UrlBuilder.getCurrentUid(activity));
                return activity.contactsDb.quitGroup(group.getGroupId(), members);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            if (result == 1) {
                // Dissolved or left: the group leaves the system folder, and the chat screen that
                // opened this one closes on RESULT_OK.
                ConversationFolderManager.getInstance(activity).fetchSystemFolder(group.getGroupId(), null);
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
            } else {
                // -1 maps to the leave-failure text. Any other non-1 code maps to the
                // dissolve-error text, whichever action was attempted.
                String errMsg = result == -1 ? "离开群失败" : "群组解散出错了";
                ToastUtils.showText(activity, errMsg);
            }
            // The loading view is hidden even after finish on success.
            activity.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_NAME) {
            // The rename result is acted on whenever data is non-null, whatever the resultCode.
            // The group is refetched so the header shows the new name.
            if (data != null && headerView != null) {
                group = ChatManager.getGroupWithMembers(imGroupName);
                headerView.setGroupData(group);

                // RESULT_FIRST_USER tells the caller that group details changed here.
                setResult(Activity.RESULT_FIRST_USER, null);
            }
        } else if (requestCode == REQUEST_SELECT_MEMBER) {
            if (resultCode == RESULT_OK) {
                // The group is refetched because membership may have changed. setupGroupViews then
                // reloads the members and flowers without adding a second header or footer.
                group = ChatManager.getGroupWithMembers(imGroupName);
                setupGroupViews();
                setResult(Activity.RESULT_FIRST_USER, null);
            }
        } else if (requestCode == REQUEST_RESERVED) {
            if (resultCode == RESULT_OK) {
                setResult(Activity.RESULT_FIRST_USER, null);
            }
        } else if (requestCode == REQUEST_REMOVE_FRIEND) {
            if (resultCode == RESULT_OK) {
                // Only redraws rows. allMembers is not reloaded.
                memberAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            // Redraws regardless of resultCode.
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Callback for the contact fetch. It merges the fetched details into allMembers by uid.
     */
    private static class ReloadTask extends BaseAsyncTask {
        WeakReference<ConversationGroupDetailActivity> activityRef;

        ReloadTask(ConversationGroupDetailActivity activity) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
        }

        /** The members' contacts were fetched (the saved persons): the rows show their names. */
        @Override
        public void onPostExecute(Object result) {
                ConversationGroupDetailActivity activity = activityRef.get();
                if (activity == null)
                    return;
                // A result that is not a List is treated as empty, so only the refresh runs. With
                // allMembers [u1, u2] and a fetched [u2 with details], index 1 is replaced and u1
                // stays bare.
                for (Object fetched : result instanceof List ? (List<?>) result : new ArrayList<Object>()) {
                    for (int i = 0; i < activity.allMembers.size(); i++) {
                        if (activity.allMembers.get(i).getUid().equals(((ContactPersonInfo) fetched).getUid()))
                            activity.allMembers.set(i, (ContactPersonInfo) fetched);
                    }
                }
                activity.updateDisplayedMembers();
        }
    }

    /**
     * Asks ContactPersonLoader for the given uids. The ReloadTask receives the result and updates
     * allMembers.
     */
    private void syncMemberContacts(List<String> uids) {
        ContactPersonLoader remoteLoader = ContactPersonLoader.getInstance(this);
        remoteLoader.fetchContactPersons(uids, new ReloadTask(ConversationGroupDetailActivity.this));
    }

    /**
     * Returns null for null input. Otherwise it copies uid, display name, nick, picture and school
     * name, storing getShowName as the member's name.
     */
    private GroupMember toGroupMember(ContactPersonInfo info) {
        GroupMember member = null;
        if (info != null) {
            member = new GroupMember();
            member.setUid(info.getUid());
            member.setName(info.getShowName());
            member.setNick(info.getNick());
            member.setPic(info.getPic());
            member.setSchoolname(info.getSchoolname());
        }
        return member;
    }


    /**
     * Opens the profile screen for the given uid without asking for a result.
     */
    protected void openPersonInfo(String puid) {
        Intent intent = new Intent(this, LoginInfoActivity.class);
        intent.putExtra("uid", puid);
        startActivity(intent);
    }

    /**
     * In edit mode the first back press only leaves edit mode and reloads members with contact
     * details. The next press closes the screen.
     */
    @Override
    public void onBackPressed() {
        // 编辑模式下返回键先退出编辑模式
        if (editMode) {
            editMode = false;
            loadMembers(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the right title button is handled here. Other views have their own listeners.
        if (view == rightButton) {
            onAddMember();
        }
    }

    @Override
    public void onAddMemberClick() {
        // Same path as the right button and the adapter's add action.
        onAddMember();
    }

    @Override
    public void onInviteExpiryChanged(String code, long validTime) {
        updateInviteCodeValidTime(code, validTime);
    }

    /**
     * Builds the update URL from the group id, the code and the new validity time, and loads it
     * with the invite-code loader.
     */
    private void updateInviteCodeValidTime(String code, long validTime) {
        String url = UrlBuilder.getUpdateInviteCodeUrl(group.getId(), code, validTime);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        // initLoader reuses an existing loader with the same id and keeps its old arguments.
        // Destroying first makes the new URL take effect.
        loaderManager.destroyLoader(LOADER_INVITE_CODE);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_INVITE_CODE, args, new InviteCodeLoaderCallbacks(LOADER_INVITE_CODE));
    }

    /**
     * Null or empty ids give null so the caller can skip them. Otherwise it returns an entry with
     * only the uid set.
     */
    private ContactPersonInfo createPersonInfo(String id) {
        ContactPersonInfo info = null;
        if (!TextUtils.isEmpty(id)) {
            info = new ContactPersonInfo();
            info.setUid(id);
        }
        return info;
    }

    /**
     * Callbacks from GroupMemberAdapter, held weakly like the other listeners.
     */
    private static class GroupMemberListener implements GroupMemberAdapter.MemberListener{
        WeakReference<ConversationGroupDetailActivity> activityRef;

        GroupMemberListener(ConversationGroupDetailActivity activity) {
            activityRef = new WeakReference<ConversationGroupDetailActivity>(activity);
        }

        @Override
        public void onDelete(String uid, int position, int authority) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            // Goes through RemoveUserFromGroupTask, which calls quitGroup and reloads the list on
            // success.
            new RemoveUserFromGroupTask(activity).execute(uid);
        }

        @Override
        public void onUserClick(String uid) {
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            Intent intent = new Intent(activity, ValidateFriendActivity.class);
            intent.putExtra("friendid", uid);
            intent.putExtra("removeFriend", false);
            // Uses REQUEST_VALIDATE_FRIEND, so returning redraws the list whatever the result.
            activity.startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
        }

        @Override
        public void onAddAction(String uid) {//同onAddMember
            ConversationGroupDetailActivity activity = activityRef.get();
            if (null == activity)
                return;
            SelPersonInfo selPersonInfo = new SelPersonInfo();
            if (activity.group != null) {
                Intent intent = new Intent(activity, SelPersonActivity.class);
                intent.putExtra(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_ADD_CHAT_MEMBER);
                intent.putExtra("imGroupId", activity.group.getGroupId());
                intent.putExtra("selectedItems", selPersonInfo);
                // The picker result comes back under REQUEST_SELECT_MEMBER, which refetches the
                // group on RESULT_OK.
                activity.startActivityForResult(intent, REQUEST_SELECT_MEMBER);
            }
        }

        @Override
        public void onDeleteAction(String uid) {
        }
    }

}
