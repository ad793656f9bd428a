/*
 * Shows the user's group chats as a conversation list. When the screen is opened for forwarding,
 * it sends stored messages or attachments to a tapped chat. onActivityCreated wraps the spinner
 * with a text line, wires the title, search and list, and starts LoadGroupsTask. That task fills
 * groups, drops hidden groups, and refreshConversations builds the list on the same single-thread
 * executor. Event bus events and the handler's message 1 drive later refreshes. Forwarding runs
 * from showForwardDialog through the dialog listeners into forwardMessages or
 * forwardToConversations, whose result tasks close the activity.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.LinearLayout;
import android.view.ViewGroup;
import android.view.Gravity;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.bean.ConversationFolder;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.manager.ConversationManager;
import com.elnoren.mobile.common.BaseListFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.ContextUtils;
import com.fanzhou.widget.SwipeListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGroupChatFragment extends BaseListFragment implements ConversationAdapter.ConversationActionListener {
    private static final int REQUEST_SEARCH = 1;

    /**
     * Same value that SearchClickListener uses to start the search screen, so onActivityResult
     * handles search returns through this constant.
     */
    private static final int REQUEST_GROUP_LIST = 1;

    /**
     * Request code checked in onActivityResult for results meant for the attachment send dialog;
     * such results are passed on only when OK and when the dialog exists.
     */
    public static int requestCode = 2046; // 群聊转发

    /**
     * Search keyword from the "kw" argument. When it is set, the title bar is hidden and groups
     * are only filtered locally; when it is empty, the search bar is shown and groups are synced
     * from the server.
     */
    String keyword;
    private int sourceType;

    /**
     * Null until LoadGroupsTask first writes it; loadGroups starts a load only while it is null.
     */
    List<EMGroup> groups;

    ConversationListManager chatManager;
    GroupChatListAdapter adapter;
    List<ConversationInfo> conversations;

    private Handler handler;
    /**
     * Static and single-threaded, so group loads and list refreshes from every instance run one at
     * a time, in submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Static, so it is shared by all instances: before the process's first successful load, cached
     * groups are not shown early.
     */
    static boolean firstLoad = true;

    AttachmentSendDialog attachmentDialog;

    /**
     * While true, refreshConversations postpones itself by 500 ms instead of starting another list
     * task.
     */
    boolean isLoading = false;

    /** The list's states as its helpers set them: loading, empty, content. */
    final ListState stateView = new ListState();
    /** The text under the waiting sign (part of loadingView). */
    TextView loadingText;

    class ListState {
        void showEmpty() {
            emptyView.setVisibility(View.VISIBLE);
        }

        /**
         * When show is true the empty view is hidden; when false it is shown. The spinner box is
         * hidden either way, and message replaces its text.
         */
        void showContent(boolean show, String message) {
            loadingView.setVisibility(View.GONE);
            loadingText.setText(message);
            emptyView.setVisibility(show ? View.GONE : View.VISIBLE);
        }

        /** Back to waiting for the list, its text cleared. */
        void reset() {
            emptyView.setVisibility(View.GONE);
            loadingText.setText("");
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /** Puts the waiting sign and loadingText in one box that stands as loadingView. */
    private void initLoadingText() {
        // The box takes the spinner's index, layout params and visibility, so it sits where the
        // spinner was. The spinner inside stays visible and only the box is toggled from then on.
        // Because loadingView is reassigned, this must run once, before ListState or any code
        // shows or hides loadingView.
        ViewGroup frame = (ViewGroup) loadingView.getParent();
        int index = frame.indexOfChild(loadingView);
        ViewGroup.LayoutParams params = loadingView.getLayoutParams();
        int visibility = loadingView.getVisibility();
        frame.removeView(loadingView);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.addView(loadingView);
        loadingView.setVisibility(View.VISIBLE);
        loadingText = new TextView(activity);
        box.addView(loadingText);
        box.setVisibility(visibility);
        frame.addView(box, index, params);
        loadingView = box;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Built here, before any view exists, so the adapter and its backing conversations list
        // are ready when onActivityCreated attaches them.
        chatManager = new ConversationListManager(this.activity);
        conversations = new ArrayList<ConversationInfo>();
        adapter = new GroupChatListAdapter(activity, conversations);
        adapter.setActionListener(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("kw");
            sourceType = bundle.getInt(CommonConstants.KEY_FROM);
        }
        // Created on the thread that calls onAttach, so its messages run on that thread's looper.
        handler = new GroupChatHandler(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // Must come before any loading or list code so that loadingView already points at the
        // wrapped box.
        initLoadingText();

        this.titleBar.titleView.setText(this.activity.getString(R.string.pcenter_notes_group_addmember_MyGrouChat));
        this.refreshView.setOnClickListener(new RefreshClickListener(this));

        if (TextUtils.isEmpty(this.keyword)) {
            initSearchView();
            this.searchView.setOnClickListener(new SearchClickListener(this));
        } else {
            this.titleBar.setVisibility(View.GONE);
        }

        // Swipe actions stay off while picking a chat to forward to.
        if (sourceType != CommonConstants.FROM_FORWARD) {
            this.listView.setSwipeMode(SwipeListView.SWIPE_MODE_ENABLED);
        }
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new GroupItemClickListener(this));
        loadGroups();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped trigger no refresh.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN,priority = 10)
    public void updateConversation(ChatListRefreshEvent event) {
        refreshConversations();
    }


    @Subscribe
    public void onLoadPersonFinished(ConversationsChangedEvent event) {
        // This subscriber uses the default thread mode, so it may run off the main thread.
        // Removing and then sending message 1 moves the refresh to the handler's thread and
        // collapses a burst of events into one pending refresh.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }


    void openConversation(ConversationInfo conversationInfo) {
        // In forward mode, any tapped item opens the forward dialog. Otherwise only type 2 items
        // open a chat, with the id passed as the group name, and other types do nothing.
        if (sourceType == CommonConstants.FROM_FORWARD) {
            // 转发
            showForwardDialog(conversationInfo);
        } else if (conversationInfo.getType() == 2) { // group conversation
            Intent intent = new Intent(this.activity, ChattingActivity.class);
            intent.putExtra("imGroupName", conversationInfo.getId());
            intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_MY_GROUP_CHAT);
            startActivity(intent);
        }
    }

    final void loadGroups() {
        if (groups == null) {
            new LoadGroupsTask(this).executeOnExecutor(executor);
        }
    }

    final void removeHiddenGroups() {
        // remove hidden groups;
        if (this.groups != null) {
            // Walks from the end so that removing an element never shifts one not yet visited:
            // with 3 groups, removing index 2 leaves indices 0 and 1 unchanged.
            for (int i = groups.size() - 1; i >= 0; --i) {
                final boolean b = ConversationListManager.isSpecialGroup(groups.get(i));
                if (b) {
                    this.groups.remove(i);
                }
            }
        }
    }


    final void refreshConversations() {
        // Skipped once the activity is unavailable, so late events or retries do nothing.
        if (!ContextUtils.isUnavailable(this.activity)) {
            // Each call during a load drops any pending message 1 and schedules a new one 500 ms
            // out. Repeated calls therefore end in a single later retry, which checks isLoading
            // again.
            if (this.isLoading) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 500);
            } else {
                new ConversationListTask(this).executeOnExecutor(executor);
            }
        }
    }

    void quitGroup(String groupId, boolean isDeleteGroup) {
        new ExitGroupTask3(this, isDeleteGroup, groupId).execute();
    }

    void removeGroupById(String groupId) {
        if (groups != null && !TextUtils.isEmpty(groupId)) {
            // Stops at the first match, so only one entry with that id is removed. A null list or
            // an empty id leaves groups as they are.
            for (int i = 0; i < groups.size(); i++) {
                if (groupId.equals(groups.get(i).getGroupId())) {
                    groups.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onDeleteClick(final ConversationInfo info) {
        // Owned groups get the dismiss wording and others the quit wording. Only the positive
        // button acts, through DeleteConversationListener.
        final String hint = info.isMyGroup() ? "您确定要解散该群聊？" : "您确定要退出该群聊？";
        new ConfirmDialog(activity)
                .setMessage(hint)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DeleteConversationListener(this, info))
                .show();
    }

    @Override
    public void onAvatarClick(ConversationInfo info) {

    }

    @Override
    public void onEditClick(ConversationInfo info) {
    }

    @Override
    public void onPinClick(ConversationInfo info) {
    }

    @Override
    public void onTopToggle(ConversationInfo conversationInfo, boolean isTop) {
    }


    @Override
    public void onDragEnd(ConversationInfo info) {

    }

    @Override
    public void onFolderClick(ConversationFolder folder) {
    }

    @Override
    public void onItemSelected(ConversationInfo conversationInfo) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is also the code the search screen was started with. Unless this is a forward
        // that came back OK, the list is rebuilt from the local group cache. A successful forward
        // result is passed up and closes this screen too.
        if (requestCode == REQUEST_GROUP_LIST) {
            if (sourceType != CommonConstants.FROM_FORWARD || resultCode != Activity.RESULT_OK) {
                groups = new ArrayList<EMGroup>(EMGroupManager.getInstance().getAllGroups());
                removeHiddenGroups();
                refreshConversations();
            } else {
                activity.setResult(resultCode, data);
                activity.finish();
            }
        } else if (requestCode == MyGroupChatFragment.requestCode
                && resultCode == Activity.RESULT_OK
                && attachmentDialog != null) {
            attachmentDialog.handleActivityResult(requestCode, resultCode, data);
        }

    }

    private void showForwardDialog(ConversationInfo conversationInfo) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Attachment> attList = bundle.getParcelableArrayList("attachmentList");
            String title = conversationInfo.getTitle();
            String forwardHint;
            // The send dialog is used only for exactly one attachment: the list must be non-empty
            // for get(0), and size <= 1 excludes more. No attachments, or several, fall through to
            // the plain confirmation.
            if (attList != null && !attList.isEmpty() && attList.size() <= 1) {
                attachmentDialog = new AttachmentSendDialog(activity);
                attachmentDialog.setTitleText("发送给 " + title);
                attachmentDialog.setAttachment(attList.get(0), false);
                attachmentDialog.setNegativeButton("取消", new DismissDialogListener3(this));
                attachmentDialog.setPositiveButton("确定", new ForwardConfirmListener(this,conversationInfo));
                attachmentDialog.show();

            } else {
                final ConfirmDialog dialog = new ConfirmDialog(activity);
                // Group titles gain a member count; for example, the title "Team" with 5
                // affiliations becomes "Team(5人)". A missing group or a zero count adds the group
                // label instead.
                if (conversationInfo.getType() == 2) { // group conversation
                    EMGroup group = EMGroupManager.getInstance().getGroup(conversationInfo.getId());
                    if (group != null && group.getAffiliationsCount() > 0) {
                        title += "(" + group.getAffiliationsCount() + "人)";
                    } else {
                        title += "(群聊)";
                    }
                }
                forwardHint = ("确定转发给：\n\n" + title);
                dialog.setMessage(forwardHint);
                dialog.setNegativeButton("取消", new DismissDialogListener4(this, dialog));
                dialog.setPositiveButton("确定", new DismissAndQuitListener(this, dialog, conversationInfo));
                dialog.show();
            }
        }

    }

    private void forwardToConversations(List<ConversationInfo> conversationInfos, String msg, List<ImageItem> images) {
        // Messages are sent only together with the stored attachments: with no attachments,
        // nothing is sent and no result task runs.
        this.loadingView.setVisibility(View.VISIBLE);
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<Attachment> attList = bundle.getParcelableArrayList("attachmentList");
            // 发送消息
            List<ChatMessageBody> msgList = new ArrayList<ChatMessageBody>();
            // The note goes first, then one image body per readable file; empty paths and paths
            // that are not files are skipped.
            if (!TextUtils.isEmpty(msg)) {
                msgList.add(createTextBody(msg));

            }
            if (images != null && !images.isEmpty()) {
                for (ImageItem imageItem : images) {
                    ChatMessageBody body = createImageBody(imageItem.getImagePath());
                    if (body != null) {
                        msgList.add(body);
                    }
                }
            }
            if (attList != null && !attList.isEmpty()) {
                ConversationManager conversationManager = new ConversationManager(activity);
                conversationManager.addConversations(conversationInfos);
                conversationManager.sendAttachmentsAndMessages(attList, msgList, new ForwardResultTask(this,conversationInfos));
            }
        }
    }

    private ChatMessageBody createTextBody(String msg) {
        ChatMessageBody messageBody = new ChatMessageBody();
        messageBody.setType(EMMessage.Type.TXT);
        messageBody.setMessageBody(new TextMessageBody(msg));
        return messageBody;
    }

    /**
     * Returns null when the path is empty or does not name an existing regular file, so callers
     * must check the result.
     */
    private ChatMessageBody createImageBody(String imagePath) {
        ChatMessageBody messageBody = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File imgFile = new File(imagePath);
            if (imgFile.isFile()) {
                messageBody = new ChatMessageBody();
                messageBody.setType(EMMessage.Type.IMAGE);
                messageBody.setMessageBody(new ImageMessageBody(imgFile));
            }
        }
        return messageBody;
    }

    /**
     * Wraps the single target in a list because the send paths and result tasks work on lists of
     * conversations.
     */
    void forwardSingle(ConversationInfo conversation) {
        List<ConversationInfo> conversationInfos = new ArrayList<ConversationInfo>();
        conversationInfos.add(conversation);
        forwardMessages(conversationInfos);
    }

    void forwardToConversation(ConversationInfo conversationInfo, String msg, List<ImageItem> images) {
        List<ConversationInfo> conversationInfos = new ArrayList<ConversationInfo>();
        conversationInfos.add(conversationInfo);
        forwardToConversations(conversationInfos, msg,images);
    }

    private void forwardMessages(List<ConversationInfo> conversationInfos) {
        this.loadingView.setVisibility(View.VISIBLE);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stored messages and attachments are sent separately, each through its own manager
            // and result task. When both exist, each task reports and finishes the activity on its
            // own.
            ArrayList<ChatMessageBody> msgList = bundle.getParcelableArrayList("chatMessageBodyList");
            if (msgList != null && !msgList.isEmpty()) {
                ConversationManager conversationManager = new ConversationManager(activity);
                conversationManager.addConversations(conversationInfos);
                conversationManager.sendMessages(msgList, new ShareResultTask(this,conversationInfos));
            }

            List<Attachment> attList = bundle.getParcelableArrayList("attachmentList");
            if (attList != null && !attList.isEmpty()) {
                ConversationManager conversationManager = new ConversationManager(activity);
                conversationManager.addConversations(conversationInfos);
                conversationManager.sendAttachments(attList, new AttachmentResultTask(this,conversationInfos));
            }
        }
    }
}
