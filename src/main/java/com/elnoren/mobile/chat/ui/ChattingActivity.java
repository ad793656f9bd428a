/*
 * Runs one chat, with a person or with a group, and is the hub that this package's listeners,
 * runnables and tasks call back into through its package fields. onCreate builds the managers and
 * views and resolves the conversation from the intent. It then registers with EventBus and opens
 * the conversation: title, group state, draft, message page, unread jump and pending attachments.
 * Every send goes through the SDK, refreshes the list, scrolls to the bottom and posts a
 * ChatListRefreshEvent. The SDK event listener is held only from onResume to onPause, and EventBus
 * from onCreate to onDestroy.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.VoiceRecorder;
import com.elnoren.core.BaseActivity2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ChatLiveInfo2;
import com.elnoren.mobile.chat.ChatLiveList;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.bean.GroupChatInfo;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.chat.event.GroupSilentEvent;
import com.elnoren.mobile.chat.event.LiveEndEvent;
import com.elnoren.mobile.chat.event.RedPacketEvent;
import com.elnoren.mobile.chat.manager.AtMentionManager;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.manager.GroupChatInfoLoader;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.chat.manager.VoicePlayer;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.util.StringList;
import com.elnoren.mobile.chat.widget.ChatRecordListView;
import com.elnoren.mobile.chat.widget.ChatTextMenu;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.chat.widget.VoiceRcdWindow;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactLoadListener;
import com.elnoren.mobile.contacts.ContactPersonCallback;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.branch.GroupSelector;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveLauncher;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.UrlBuilder;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.DataLoaderTask;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The chat screen: a one-to-one chat ("imUsername" or "personInfo") or a group chat
 * ("imGroupName"). Other screens may add "showUsername" and "avatarUrl" for a person not in the
 * contacts, "conversationInfo" and "attachmentList" to send attachments on opening, and
 * CommonConstants.EXTRA_FROM. Messages go out through the IM SDK; new ones arrive through its
 * event listener.
 */
public class ChattingActivity extends BaseActivity2 implements View.OnClickListener, EMCallBack,
        ChatInputListener2 {

    /** True while the IM connection is lost (set by the connection listener). */
    public static boolean sFlag = false;

    /**
     * Request codes, told apart in onActivityResult; all stay below 65536, the 16 bits that a
     * FragmentActivity accepts for a request code.
     */
    static final int REQUEST_PICK_IMAGE = 65301;
    static final int REQUEST_TAKE_PHOTO = 65302;
    static final int REQUEST_DETAIL = 65303;
    static final int REQUEST_RED_PACKET = 65304;
    static final int REQUEST_OPEN_RED_PACKET = 65305;
    static final int REQUEST_FORWARD = 65306;
    static final int REQUEST_ATTACHMENT = 65307;
    static final int REQUEST_CHAT_LIVE = 65337;
    /**
     * 120000 ms, the age past which revokeMessage refuses to take a message back.
     */
    private static final long RECALL_TIME_LIMIT = 2 * 60 * 1000;
    /**
     * SharedPreferences file of unsent input, with one entry per user and conversation (see
     * draftKey).
     */
    private static final String DRAFT_PREFS = "chat_drafts";

    /**
     * Created with the activity on the main thread, so runnables posted here run on that thread;
     * onDestroy drops all of them.
     */
    Handler handler = new Handler();

    TitleBarView titleBar;
    TextView titleView;
    ChatRecordListView listView;
    TextView newMsgCountView;
    String newMsgText;
    View maskView;
    View loadingView;
    VoiceRcdWindow voiceRcdWindow;
    LiveHeader liveHeader;
    PopupWindow popupWindow;
    /**
     * The footer holding the input box, found or added in initViews; openConversation, onPause and
     * the input callbacks all use it.
     */
    ChatFooterFragment inputFragment;

    ChatManager imManager;
    public MessageSender messageSender;
    ConversationListManager messageManager;
    ContactManager contactManager;
    AtMentionManager atMentionManager;
    public ChatMessageAdapter messageAdapter;
    ChatMessageController messageController;
    private ChattingEventListener eventListener;
    private VoiceRecorder voiceRecorder;
    private File photoFile;

    /**
     * The group id in a group chat and the partner's username otherwise; it is both the
     * conversation's key and the receiver of every sent message.
     */
    String conversationId;
    EMConversation conversation;
    boolean isGroupChat;
    EMGroup emGroup;
    ContactPersonInfo personInfo;
    /**
     * Set by postSilentStatus; while it is true, onSendText blocks every member except the owner.
     */
    boolean isSilent;
    /**
     * Keeps handleCommand from starting a second CountdownTask; it is cleared by "stop" and in
     * onDestroy.
     */
    volatile boolean isLiveStarting;

    /** The header that tells of lives going on in the group. */
    static class LiveHeader {
        final View container;
        final TextView text;
        final View closeButton;

        LiveHeader(View container) {
            this.container = container;
            this.text = (TextView) container.findViewById(R.id.tv_chat_live);
            this.closeButton = container.findViewById(R.id.iv_chat_live_close);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        imManager = ChatManager.getInstance(this);
        messageSender = new MessageSender(this);
        messageManager = new ConversationListManager(this);
        contactManager = ContactManager.getInstance(this);
        atMentionManager = new AtMentionManager(this);
        eventListener = new ChattingEventListener(this);
        // The recorder reports its sound levels as messages to VoiceLevelHandler.
        voiceRecorder = new VoiceRecorder(new VoiceLevelHandler(this));
        // Views and the adapter come first, because initConversation's contact callback refreshes
        // messageAdapter and refreshTitle writes to titleView.
        initViews();
        if (!initConversation(getIntent())) {
            ToastUtils.showText(this, "无法打开该会话");
            finish();
            return;
        }
        // Registration happens only once the conversation is valid. When onCreate finishes early,
        // onDestroy runs without it, which is why onDestroy checks isRegistered.
        EventBus.getDefault().register(this);
        openConversation();
    }

    protected void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.chat_title_bar);
        titleView = titleBar.titleText;
        titleBar.rightButton.setText(R.string.chat_info);
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setOnClickListener(this);
        listView = (ChatRecordListView) findViewById(R.id.lv_chat_record);
        newMsgCountView = (TextView) findViewById(R.id.tv_new_msg_count);
        maskView = findViewById(R.id.v_chat_mask);
        loadingView = findViewById(R.id.pb_chat_loading);
        voiceRcdWindow = (VoiceRcdWindow) findViewById(R.id.v_voice_rcd_window);
        liveHeader = new LiveHeader(findViewById(R.id.ll_chat_live));
        // After recreation the fragment manager already holds the footer, so it is reused.
        // Otherwise commitNow adds it at once, so that the fragment is attached before
        // openConversation puts the draft into it.
        inputFragment = (ChatFooterFragment) getSupportFragmentManager().findFragmentById(R.id.fl_chat_footer);
        if (inputFragment == null) {
            inputFragment = new ChatFooterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_chat_footer, inputFragment).commitNow();
        }
        messageAdapter = new ChatMessageAdapter(this);
        messageController = new ChatMessageController(this, listView, messageAdapter);
    }

    /** Reads who the chat is with from the intent; false when it names nobody. */
    protected boolean initConversation(Intent intent) {
        // A group id wins over a person, and a parcelled personInfo wins over "imUsername".
        String groupId = intent.getStringExtra("imGroupName");
        personInfo = intent.getParcelableExtra("personInfo");
        String username = personInfo != null ? personInfo.getUid() : intent.getStringExtra("imUsername");
        if (!TextUtils.isEmpty(groupId)) {
            isGroupChat = true;
            conversationId = groupId;
            emGroup = ChatManager.getGroupWithMembers(groupId);
        } else if (!TextUtils.isEmpty(username)) {
            isGroupChat = false;
            conversationId = username;
            // The partner is found in this order: the parcel, then the local contacts, then a
            // placeholder built from "showUsername" and "avatarUrl". A server query later replaces
            // the placeholder and redraws the title and rows.
            if (personInfo == null) {
                personInfo = contactManager.getContactPersonInfo(username);
            }
            if (personInfo == null) {
                personInfo = new ContactPersonInfo();
                personInfo.setUid(username);
                personInfo.setName(intent.getStringExtra("showUsername"));
                personInfo.setPic(intent.getStringExtra("avatarUrl"));
                List<String> uids = new ArrayList<String>();
                uids.add(username);
                contactManager.queryContacts(uids, new ContactPersonCallbackTask(this, new ContactPersonCallback() {
                    @Override
                    public void onContactLoaded(ContactPersonInfo contact) {
                        personInfo = contact;
                        refreshTitle();
                        messageAdapter.notifyDataSetChanged();
                    }
                }));
            }
        } else {
            return false;
        }
        // Both branches end here with conversationId and isGroupChat set, and the SDK uses the two
        // together to look up the conversation.
        conversation = EMChatManager.getInstance().getConversation(conversationId, isGroupChat);
        return true;
    }

    protected void openConversation() {
        refreshTitle();
        if (isGroupChat) {
            // The locally cached group may be missing. In that case, mentions and silent state
            // wait for GroupFetchTask, which also applies the server's copy when it has one.
            if (emGroup != null) {
                atMentionManager.setGroup(emGroup);
                postSilentStatus(ChatManager.isSilentGroup(emGroup), 0);
            }
            new GroupFetchTask(this).execute();
            loadLives();
        }
        String draft = getDraft();
        if (!TextUtils.isEmpty(draft)) {
            inputFragment.setSmileyText(draft);
        }
        messageController.refresh(conversation);
        // The unread count is read before UnreadCountResetTask is started, and it is handed to
        // UnreadMessageTask by value.
        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            new UnreadMessageTask(this, conversationId, unread).execute();
        }
        new UnreadCountResetTask(this).execute();
        List<Attachment> attachments = getIntent().getParcelableArrayListExtra("attachmentList");
        if (attachments != null && !attachments.isEmpty()) {
            // Posted so that the attachments are handled after onCreate returns and the screen is
            // set up.
            handler.post(new AttachmentOpenRunnable(this, attachments));
        }
    }

    void refreshTitle() {
        String title;
        if (isGroupChat) {
            // Until a group is loaded, the title is the generic group string; GroupFetchTask calls
            // this method again once it has the group.
            title = emGroup != null ? messageManager.getGroupTitle(emGroup) : getString(R.string.chat_group);
        } else {
            title = personInfo == null || TextUtils.isEmpty(personInfo.getShowName()) ? conversationId
                    : personInfo.getShowName();
        }
        // While sFlag is set, the title carries the disconnected suffix; onSuccess clears the flag
        // and calls this method again.
        if (sFlag) {
            title = title + getString(R.string.chat_disconnected);
        }
        titleView.setText(title);
    }

    private void loadLives() {
        // Conversations listed in StringList.hiddenLiveIds do not load their lives.
        if (StringList.hiddenLiveIds.contains(conversationId)) {
            return;
        }
        new DataLoaderTask<ChatLiveList>(this, UrlBuilder.chatLiveListUrl(conversationId), ChatLiveList.class,
                new BaseAsyncTask() {
                    @Override
                    public void onPostExecute(Object result) {
                        com.fanzhou.to.TMsg msg = (com.fanzhou.to.TMsg) result;
                        // Only a result code of 1 counts. The list's message is handed to
                        // ChatLiveListTask.onPostExecute, which is called directly on this thread
                        // without running that task.
                        if (msg != null && msg.getResult() == 1) {
                            new ChatLiveListTask(ChattingActivity.this).onPostExecute(msg.getMsg());
                        }
                    }
                }).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is off while the screen is paused, so this refresh picks up whatever
        // arrived in the meantime.
        EMChatManager.getInstance().registerEventListener(eventListener);
        messageController.refresh(conversation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMChatManager.getInstance().unregisterEventListener(eventListener);
        // The draft is saved on every pause, so it survives leaving the screen and coming back.
        saveDraft(inputFragment.getInputText());
        // A recording in progress is dropped, not sent, and the record window and footer are
        // reset.
        if (voiceRecorder.isRecording()) {
            voiceRecorder.discardRecording();
            voiceRcdWindow.setVisibility(View.GONE);
            inputFragment.stopRecording();
        }
        VoicePlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration is missing when onCreate finished early.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears isLiveStarting, as a "stop" command does.
        isLiveStarting = false;
        atMentionManager.clear();
        // Drops every pending runnable, such as the popup's 10 s dismissal and the silent-status
        // updates, so that none of them touches a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The id is resolved the way initConversation does it. The same conversation, or an intent
        // that names nobody, leaves this screen as it is, and the new intent is not kept.
        String id = intent.getStringExtra("imGroupName");
        if (TextUtils.isEmpty(id)) {
            ContactPersonInfo p = intent.getParcelableExtra("personInfo");
            id = p != null ? p.getUid() : intent.getStringExtra("imUsername");
        }
        // Another conversation opens in place of this one.
        if (!TextUtils.isEmpty(id) && !id.equals(conversationId)) {
            finish();
            startActivity(intent);
        }
    }

    // ---------------------------------------------------------------- who and what

    boolean isGroupChatMode() {
        return isGroupChat;
    }

    boolean isGroupOwner() {
        // False until a group is loaded.
        return emGroup != null && TextUtils.equals(emGroup.getOwner(), EMChatManager.getInstance().getCurrentUser());
    }

    /** Whether a received message belongs to this conversation. */
    boolean isChatMessage(EMMessage message) {
        // Compares the conversation id that the message maps to with conversationId; a null
        // message gives false.
        return message != null && TextUtils.equals(ChatManager.getConversationId(message), conversationId);
    }

    String getInputHint() {
        // Always the silent-mode hint, which onSendText shows when a member tries to send while
        // the group is muted.
        return getString(R.string.chat_silent_hint);
    }

    String getDraft() {
        return getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE).getString(draftKey(), null);
    }

    private void saveDraft(String text) {
        SharedPreferences.Editor editor = getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE).edit();
        // Empty text removes the entry, so a message that was sent leaves no stale draft behind.
        if (TextUtils.isEmpty(text)) {
            editor.remove(draftKey());
        } else {
            editor.putString(draftKey(), text);
        }
        // apply writes to disk in the background; getDraft sees the new in-memory value at once.
        editor.apply();
    }

    private String draftKey() {
        // The key includes the IM user, so different accounts on one device keep separate drafts.
        return EMChatManager.getInstance().getCurrentUser() + "/" + conversationId;
    }

    // ---------------------------------------------------------------- messages

    public void refreshMessages() {
        messageController.refresh(conversation);
    }

    void removeMessageFromList(EMMessage message) {
        // Removes the message by id from the SDK conversation, refreshes this list, then tells
        // other lists through ChatListRefreshEvent.
        conversation.removeMessage(message.getMsgId());
        messageController.refresh(conversation);
        EventBus.getDefault().post(new ChatListRefreshEvent());
    }

    private EMMessage newMessage(EMMessage.Type type, MessageBody body) {
        EMMessage message = EMMessage.createSendMessage(type);
        message.addBody(body);
        message.setTo(conversationId);
        // The chat type follows isGroupChat, and the receiver is conversationId, which is either a
        // group id or a username.
        message.setChatType(isGroupChat ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
        return message;
    }

    private void send(EMMessage message) {
        // The order is: hand the message to MessageSender, rebuild the page so the new message
        // shows, jump to it, then tell other screens.
        messageSender.sendMessage(conversationId, isGroupChat, message);
        messageController.refresh(conversation);
        messageController.scrollToBottom();
        EventBus.getDefault().post(new ChatListRefreshEvent());
    }

    /** Sends a text; in a group chat the people named with @ are told in its "atToInfo". */
    void sendText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EMMessage message = newMessage(EMMessage.Type.TXT, new TextMessageBody(text));
        // Mentions are parsed only in group chats. The list goes out as JSON in the "atToInfo"
        // attribute, and no attribute is set when the list is empty.
        if (isGroupChat) {
            List<AtToInfo> mentions = atMentionManager.parseMentions(text);
            if (mentions != null && !mentions.isEmpty()) {
                message.setAttribute("atToInfo", JsonHelper.getInstance().toJson(mentions));
            }
        }
        send(message);
    }

    void sendImage(String path) {
        File file = path == null ? null : new File(path);
        // A null path, or one that is not a regular file, sends nothing and shows nothing.
        if (file != null && file.isFile()) {
            send(newMessage(EMMessage.Type.IMAGE, new ImageMessageBody(file)));
        }
    }

    void sendVoice(String path, int seconds) {
        // path must not be null, because new File(null) throws.
        File file = new File(path);
        if (file.isFile()) {
            send(newMessage(EMMessage.Type.VOICE, new VoiceMessageBody(file, seconds)));
        }
    }

    /** Sends an attachment (a topic, note, red packet, group...) as a message of this chat. */
    void handleAttachment(Attachment attachment) {
        if (attachment != null) {
            // A null attachment is ignored; otherwise the same refresh, scroll and event follow as
            // in send.
            messageSender.sendAttachment(conversationId, isGroupChat, attachment);
            messageController.refresh(conversation);
            messageController.scrollToBottom();
            EventBus.getDefault().post(new ChatListRefreshEvent());
        }
    }

    void sendGroupAttachments(List<Group> groups) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        // Each group becomes a TYPE_GROUP attachment whose id and groupId are both the group's id;
        // AttachmentSendTask then sends the whole list.
        for (Group group : groups) {
            Attachment attachment = new Attachment();
            attachment.setAttachmentType(Attachment.TYPE_GROUP);
            AttGroupInfo info = new AttGroupInfo();
            info.setGroupId(group.getId());
            info.setId(group.getId());
            info.setBbsId(group.getBbsid());
            info.setName(group.getName());
            info.setLogo(group.getLogo());
            attachment.setAtt_group(info);
            attachments.add(attachment);
        }
        new AttachmentSendTask(this, attachments).execute();
    }

    /** Opens a live of the group, or its replay when it ended. */
    void sendLiveInfo(ChatLiveInfo2 liveInfo) {
        if (liveInfo != null) {
            // Always goes through LiveLauncher.openLive, with the info as JSON; a null info is
            // ignored.
            LiveLauncher.openLive(this, JsonHelper.getInstance().toJson(liveInfo), liveInfo.getFileName());
        }
    }

    void openGroupChat(GroupChatInfo info) {
        if (info != null) {
            // The detail screen gets the group id and bbsid, with null as its last argument.
            GroupDetailLauncher.startGroupDetail(this, info.getGroupId(), info.getBbsid(), null);
        }
    }

    /** Takes back a message sent in the last two minutes: its receivers drop it too. */
    void revokeMessage(EMMessage message) {
        // The age is now minus the send time. A message sent 90 s ago gives 90000, which is not
        // over 120000, so the recall goes ahead; one sent 150 s ago is refused with a toast.
        if (System.currentTimeMillis() - message.getMsgTime() > RECALL_TIME_LIMIT) {
            ToastUtils.showText(this, "发送时间超过2分钟的消息不能撤回");
            return;
        }
        // The recall is a REVOKE_FLAG command message on this conversation that carries the
        // original message's id in "msgId"; MessageRecallCallback handles the outcome.
        EMMessage cmd = newMessage(EMMessage.Type.CMD, new CmdMessageBody("REVOKE_FLAG"));
        cmd.setAttribute("msgId", message.getMsgId());
        EMChatManager.getInstance().sendMessage(cmd, new MessageRecallCallback(this, message));
    }

    void confirmDeleteMessage(EMMessage message) {
        // Only the positive button acts, through MessageRecallConfirmListener with the message;
        // the negative button just closes the dialog.
        new ConfirmDialog(this).setMessage("确定删除该条消息？").setNegativeButton("取消", null)
                .setPositiveButton("删除", new MessageRecallConfirmListener(this, message)).show();
    }

    /** Forwards a message (its attachment, text or image) to chats picked on the next screen. */
    void forwardMessage(EMMessage message, Attachment attachment) {
        Intent intent = new Intent(this, SelectConversationFragment.class);
        Bundle args = new Bundle();
        args.putInt(CommonConstants.KEY_FROM, CommonConstants.TYPE_FORWARD);
        args.putInt(CommonConstants.KEY_TARGET, CommonConstants.TYPE_FORWARD);
        // An attachment takes precedence. Otherwise the message's type and body are wrapped in a
        // ChatMessageBody, which is put both as a one-item list and on its own under
        // "MessageBody".
        if (attachment != null) {
            ArrayList<Attachment> attachments = new ArrayList<Attachment>();
            attachments.add(attachment);
            args.putParcelableArrayList("attachmentList", attachments);
        } else {
            ChatMessageBody body = new ChatMessageBody();
            body.setType(message.getType());
            body.setMessageBody(message.getBody());
            ArrayList<ChatMessageBody> bodies = new ArrayList<ChatMessageBody>();
            bodies.add(body);
            args.putParcelableArrayList("chatMessageBodyList", bodies);
            args.putParcelable("MessageBody", body);
        }
        intent.putExtras(args);
        startFragmentForResult(intent, REQUEST_FORWARD);
    }

    /** Opens an image or file of a message; the image is fetched first when not on this device. */
    void openMessageBody(EMMessage.Type type, MessageBody body) {
        // Only image messages with a file body open, from their local path, in a system viewer;
        // other types do nothing.
        if (type == EMMessage.Type.IMAGE && body instanceof FileMessageBody) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(((FileMessageBody) body).getLocalUrl())), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (Exception e) {
                // A failure to start, such as no app able to show images, only shows a toast.
                ToastUtils.showText(this, "无法打开图片");
            }
        }
    }

    public void openImageMessage(EMMessage message) {
        new ImageDownloadTask(this, message).execute();
    }

    /** The message menu of a long press: copy, forward, delete, and recall for one's own. */
    public void showMessageMenu(View anchor, EMMessage message, Attachment attachment) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_chat_message_menu, null);
        // The popup is focusable, so it takes touches and the back key; popupWindow is kept so
        // that onBackPressed can close it.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        View copy = view.findViewById(R.id.tv_menu_copy);
        View forward = view.findViewById(R.id.tv_menu_forward);
        View delete = view.findViewById(R.id.tv_menu_delete);
        View recall = view.findViewById(R.id.tv_menu_recall);
        // Copy appears only for plain text with no attachment. Forward and delete always appear.
        // Recall appears only for the user's own messages that the SDK reports as sent
        // successfully.
        if (message.getType() == EMMessage.Type.TXT && attachment == null) {
            copy.setOnClickListener(new CopyTextClickListener(this, popupWindow, message));
        } else {
            copy.setVisibility(View.GONE);
        }
        forward.setOnClickListener(new AttachmentClickListener(this, popupWindow, message, attachment));
        delete.setOnClickListener(new MessageActionClickListener(this, popupWindow, message));
        if (message.direct == EMMessage.Direct.SEND && message.status == EMMessage.Status.SUCCESS) {
            recall.setOnClickListener(new MessageOptionClickListener(this, popupWindow, message));
        } else {
            recall.setVisibility(View.GONE);
        }
        popupWindow.showAsDropDown(anchor);
        // The menu closes itself after 10000 ms unless it is dismissed first; onDestroy drops this
        // runnable.
        handler.postDelayed(new ChattingDismissDialogRunnable(this), 10000);
    }

    void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showText(this, "已复制");
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.contains("://") ? url : "http://" + url));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showText(this, "无法打开链接");
        }
    }

    /** The menu of a phone number tapped in a message: call, copy, add to the contacts. */
    public void showPhoneMenu(String phone) {
        new ChatTextMenu(this, new ChatMenuActions(this, phone)).show();
    }

    public void callPhone(String phone) {
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    void addContact(String phone) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showText(this, "无法添加联系人");
        }
    }

    /** Loads the persons of the uids from the server into the contacts, then tells the listener. */
    public void lookupContacts(Set<String> uids, final ContactLoadListener listener) {
        // Only the first person found reaches the listener; a null or empty result calls onFailed.
        contactManager.queryContacts(new ArrayList<String>(uids), new BaseAsyncTask() {
            @Override
            public void onPostExecute(Object result) {
                List<?> persons = (List<?>) result;
                if (persons != null && !persons.isEmpty()) {
                    listener.onLoaded((ContactPersonInfo) persons.get(0));
                } else {
                    listener.onFailed();
                }
            }
        });
    }

    /** Text typed into the input, after what is there. */
    void appendText(String text) {
        // Appends at the end of the input, wherever the cursor is.
        inputFragment.etMessage.getEditableText().append(text);
    }

    void hideAtMe() {
        // Clears what imManager has cached for this conversation.
        imManager.clearCachedValue(conversationId);
    }

    void clearAtState() {
        atMentionManager.clear();
    }

    /** "start N" sends N numbered messages, one a second; "stop" ends that. */
    void handleCommand(String command) {
        // Commands are matched by prefix, and the whole command string goes to CountdownTask; a
        // "start" while a countdown runs is ignored.
        if (command.startsWith("start")) {
            if (!isLiveStarting) {
                new CountdownTask(this, command).execute();
            }
        } else if (command.startsWith("stop")) {
            isLiveStarting = false;
        }
    }

    /** A command message for this chat: the group's silent mode changed, or a message was taken back. */
    void handleCmdMessage(EMMessage message) {
        if (!isChatMessage(message)) {
            return;
        }
        // The body is cast as a command body; messages from other chats are dropped before the
        // cast.
        CmdMessageBody body = (CmdMessageBody) message.getBody();
        // The silent-mode action reloads the group only once one is loaded; a recall just rebuilds
        // the list.
        if ("silentTalk".equals(body.action) && emGroup != null) {
            handler.post(new GroupReloadRunnable(this));
        } else if ("REVOKE_FLAG".equals(body.action)) {
            refreshMessages();
        }
    }

    /** Masks the input while the group is silent (all muted) for members. */
    void postSilentStatus(boolean silent, long delay) {
        // isSilent changes at once, so sending is blocked even before the posted view update runs
        // after delay ms.
        isSilent = silent;
        handler.postDelayed(new ChattingViewUpdateRunnable(this, silent), delay);
    }

    void showMask() {
        // Closes the attachment panel and the soft keyboard.
        inputFragment.hidePanel();
        inputFragment.hideKeyboard();
    }

    void openCloudDiskPicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Accepts any MIME type through a chooser titled with the cloud-disk string; the result
        // comes back under REQUEST_ATTACHMENT.
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.attach_yun_pan)), REQUEST_ATTACHMENT);
    }

    void openPcFilePicker() {
        // Uses the same picker as the cloud disk.
        openCloudDiskPicker();
    }

    // ---------------------------------------------------------------- input

    @Override
    public boolean onSendText(CharSequence text) {
        String message = text == null ? "" : text.toString();
        // Blank or whitespace-only input is refused, but the text is sent untrimmed.
        if (TextUtils.isEmpty(message.trim())) {
            return false;
        }
        // In a silent group only the owner may send; anyone else sees the hint, and false is
        // returned.
        if (isSilent && !isGroupOwner()) {
            ToastUtils.showText(this, getInputHint());
            return false;
        }
        sendText(message);
        // Once sent, the text is no longer a draft.
        saveDraft(null);
        return true;
    }

    @Override
    public void onSmileSelected(SmileUtils.Expression expression) {
        inputFragment.insertSmiley(expression);
    }

    @Override
    public void onInputCleared() {
        VoicePlayer.stop();
    }

    /** An entry of the attachment panel, by its title; -1 when the panel was opened. */
    @Override
    public void onPageSelected(int item) {
        // item is a string resource id compared by value; an unmatched value, such as -1, does
        // nothing.
        if (item == R.string.attach_picture) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        } else if (item == R.string.attach_take_pic) {
            // A new file with a timestamp in its name is created in the external cache each time;
            // the camera writes into it, and onActivityResult reads its path from photoFile.
            photoFile = new File(getExternalCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else if (item == R.string.attach_red_packet) {
            Intent intent = new Intent(this, CreateRedPacketFragment.class);
            // 2 marks a group and 1 a person; a packet for a person goes with a memberCount of 1.
            intent.putExtra(CommonConstants.KEY_CHAT_TYPE, isGroupChat ? 2 : 1);
            if (isGroupChat) {
                intent.putExtra("emGroupId", conversationId);
            } else {
                intent.putExtra("personId", conversationId);
                intent.putExtra("memberCount", 1);
            }
            startFragmentForResult(intent, REQUEST_RED_PACKET);
        } else if (item == R.string.attach_group) {
            // The selector reports the picked groups through ChattingGroupListCallback.
            GroupSelector.getInstance().setCallback(new ChattingGroupListCallback(this));
            GroupSelector.startSelector(this);
        } else if (item == R.string.attach_yun_pan) {
            openCloudDiskPicker();
        } else if (item == R.string.attach_voice_call && personInfo != null) {
            // personInfo is always set in a one-to-one chat after initConversation; in a group
            // chat it is only the parcel extra, if there is one.
            Intent intent = new Intent(this, VoiceCallActivity.class);
            intent.putExtra("username", conversationId);
            intent.putExtra("isComingCall", false);
            startActivity(intent);
        } else if (item == R.string.attach_chat_group) {
            Intent intent = new Intent(this, MyGroupChatFragment.class);
            intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.TYPE_FORWARD);
            // The picked group comes back as an "attachment" extra under REQUEST_ATTACHMENT.
            startFragmentForResult(intent, REQUEST_ATTACHMENT);
        }
    }

    /** Touches of the hold-to-talk button: records while held, sends on release, drops when slid up. */
    boolean onVoiceTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                VoicePlayer.stop();
                try {
                    // An IllegalStateException from startRecording is caught here. Returning false
                    // on ACTION_DOWN means the rest of the gesture is not delivered to this view.
                    voiceRecorder.startRecording(null, EMChatManager.getInstance().getCurrentUser(), this);
                } catch (IllegalStateException e) {
                    ToastUtils.showText(this, "录音失败，请检查录音权限");
                    return false;
                }
                inputFragment.onVoicePressed();
                voiceRcdWindow.setVisibility(View.VISIBLE);
                voiceRcdWindow.setCancelRecord(false);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger above the button's top edge (a negative y in the view's coordinates)
                // marks the recording to be cancelled.
                voiceRcdWindow.setCancelRecord(event.getY() < 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceRcdWindow.setVisibility(View.GONE);
                inputFragment.stopRecording();
                // When starting the recording failed, there is nothing to stop.
                if (!voiceRecorder.isRecording()) {
                    return true;
                }
                // Releasing above the button, or a cancelled gesture, throws the recording away.
                if (event.getY() < 0 || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    voiceRecorder.discardRecording();
                    return true;
                }
                // The result is the number of seconds recorded, or PERMISSION_DENIED; 0 seconds
                // counts as too short.
                int seconds = voiceRecorder.stopRecoding();
                if (seconds == VoiceRecorder.PERMISSION_DENIED) {
                    ToastUtils.showText(this, "录音失败，请检查录音权限");
                } else if (seconds < 1) {
                    ToastUtils.showText(this, "录音时间太短");
                } else {
                    sendVoice(voiceRecorder.getVoiceFilePath(), seconds);
                }
                return true;
            default:
                return false;
        }
    }

    /** Shows the sound level the recorder reports. */
    static class VoiceLevelHandler extends Handler {
        final ChattingActivity activity;

        VoiceLevelHandler(ChattingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Halves the reported level, so what 6 shows level 3, and odd values round down, so 7
            // also shows 3.
            activity.voiceRcdWindow.setVoiceLevel(msg.what / 2);
        }
    }

    // ---------------------------------------------------------------- clicks and results

    @Override
    public void onClick(View v) {
        // The title's right button opens group or person details for a result. The new-message
        // badge hides itself and jumps to newMsgText; a null newMsgText does nothing.
        if (v == titleBar.rightButton) {
            Intent intent;
            if (isGroupChat) {
                intent = new Intent(this, ConversationGroupDetailActivity.class);
                intent.putExtra("imGroupName", conversationId);
            } else {
                intent = new Intent(this, ConversationPersonDetailActivity.class);
                intent.putExtra("personInfo", personInfo);
            }
            startActivityForResult(intent, REQUEST_DETAIL);
        } else if (v == newMsgCountView) {
            newMsgCountView.setVisibility(View.GONE);
            messageController.scrollToMessage(newMsgText);
        }
    }

    @Override
    public void onBackPressed() {
        // An open message menu takes the back press first.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Details are handled whatever data holds. On OK the chat finishes; any other result
        // reloads the group when one is loaded and redraws the title and list, since the details
        // may have changed.
        if (requestCode == REQUEST_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                // The group was left or dissolved.
                finish();
            } else {
                if (isGroupChat && emGroup != null) {
                    handler.post(new GroupReloadRunnable(this));
                }
                refreshTitle();
                refreshMessages();
            }
            return;
        }
        // This reads as resultCode != OK || (data == null && the request is not the camera). A
        // camera given EXTRA_OUTPUT may return no data, so only that request goes on without it.
        if (resultCode != Activity.RESULT_OK || data == null && requestCode != REQUEST_TAKE_PHOTO) {
            return;
        }
        if (requestCode == REQUEST_PICK_IMAGE) {
            // The picked image's content URI is turned into a file path; a null path sends
            // nothing.
            sendImage(pathOf(data.getData()));
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            if (photoFile != null) {
                sendImage(photoFile.getPath());
            }
        } else if (requestCode == REQUEST_RED_PACKET || requestCode == REQUEST_ATTACHMENT) {
            // The red-packet screen and the attachment screens both return an "attachment" extra.
            Attachment attachment = data.getParcelableExtra("attachment");
            if (attachment != null) {
                handleAttachment(attachment);
            }
        } else if (requestCode == REQUEST_CHAT_LIVE) {
            ChatLiveInfo2 liveInfo = data.getParcelableExtra("chatLiveInfo");
            if (liveInfo != null) {
                // Opening the live is posted to the handler, so it runs after this callback
                // returns.
                handler.post(new LiveInfoOpenTask(this, liveInfo));
            }
        }
    }

    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path; for other URIs the media DATA column is queried.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // No row gives null, and the cursor is closed on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- events

    /** Ahead of the conversation list, which keeps this event from those after it. */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 20)
    public void onChatListRefresh(ChatListRefreshEvent event) {
        // send, handleAttachment and removeMessageFromList post this event after their own
        // refresh, so each of them also refreshes once more here.
        refreshMessages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupSilent(GroupSilentEvent event) {
        // Only silent-mode changes for this conversation's group apply.
        if (TextUtils.equals(event.getGroupId(), conversationId)) {
            postSilentStatus(event.isSilent(), 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openRedPacket(RedPacketEvent event) {
        // Only events that name this very activity instance are acted on, since several chat
        // screens may be registered at once.
        if (event.getActivity() == this) {
            Intent intent = new Intent(this, RedPacketOpenFragment.class);
            intent.putExtra("redPacketId", event.getRedPacketId());
            startFragmentForResult(intent, REQUEST_OPEN_RED_PACKET);
        }
    }

    /** A live shared in this chat was tapped: it opens, or its replay when it ended. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openLive(LiveEndEvent event) {
        if (event.getContext() == this) {
            String subTitle = event.getCourse() == null ? null : event.getCourse().getSubTitle();
            // Status 4 opens the replay and any other status opens the live; subTitle is null when
            // the event has no course.
            if (event.getLiveStatus() == 4) {
                LiveLauncher.openReplay(this, event.getJson(), subTitle);
            } else {
                LiveLauncher.openLive(this, event.getJson(), subTitle);
            }
        }
    }

    // ---------------------------------------------------------------- IM login (EMCallBack)

    /** The IM login that a screen opened while disconnected asks for. */
    @Override
    public void onSuccess() {
        // The SDK may call back off the main thread, so view work goes through runOnUiThread;
        // sFlag is cleared first so that refreshTitle drops the suffix.
        sFlag = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshTitle();
                refreshMessages();
            }
        });
    }

    @Override
    public void onError(int code, String error) {
        // sFlag stays set, so the title keeps its disconnected suffix.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshTitle();
            }
        });
    }

    /**
     * Progress is not shown.
     */
    @Override
    public void onProgress(int progress, String status) {
    }

    /** Fetches the group from the IM server: its members, and whether this user is still in it. */
    static class GroupFetchTask extends AsyncTask<Void, Void, EMGroup> {
        final ChattingActivity activity;
        /**
         * Set in the background when the fetch failed for any reason other than the group being
         * gone; onPostExecute then changes nothing.
         */
        boolean failed;

        GroupFetchTask(ChattingActivity activity) {
            this.activity = activity;
        }

        @Override
        protected EMGroup doInBackground(Void... params) {
            // For example, error -1020 leaves failed false with a null group, so the user is
            // treated as removed; a network error makes failed true, and the cached state stays.
            try {
                EMGroup group = EMGroupManager.getInstance().getGroupFromServer(activity.conversationId);
                // The fetched group is saved locally before it is returned.
                ChatManager.saveGroup(group);
                return group;
            } catch (Exception e) {
                // A group the IM server no longer has (-1020) still means the user is out of it.
                failed = !(e instanceof EaseMobException) || ((EaseMobException) e).getErrorCode() != -1020;
                return null;
            }
        }

        @Override
        protected void onPostExecute(EMGroup group) {
            // A finishing screen or a failed fetch leaves everything as it is.
            if (activity.isFinishing() || failed) {
                return;
            }
            if (group == null || !group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())) {
                // Run directly, since onPostExecute already runs on the main thread.
                new GroupRemovedRunnable(activity).run();
                return;
            }
            // The server's copy replaces the cached group, and the mentions, silent mode and title
            // are updated to match it.
            activity.emGroup = group;
            activity.atMentionManager.setGroup(group);
            activity.postSilentStatus(ChatManager.isSilentGroup(group), 0);
            activity.refreshTitle();
            GroupChatInfo info = GroupChatInfoLoader.getInstance(activity).getGroupChatInfo(activity.conversationId);
            if (info != null) {
                // The title opens the group's chat info only when GroupChatInfoLoader has that
                // info.
                activity.titleView.setOnClickListener(new GroupChatInfoClickListener(activity, info));
            }
        }
    }
}
