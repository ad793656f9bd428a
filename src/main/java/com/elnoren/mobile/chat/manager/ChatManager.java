/*
 * Keeps one chat session per process on the Easemob SDK: init2 registers connection, event and
 * notification hooks once, loginInternal signs the app user into the chat server and replaces a
 * mismatched chat user, and the event listener routes incoming messages to background handlers.
 * Command messages drive group refreshes, revocations, red-packet notices and conversation
 * creation, and mentions of the current user are recorded per group in chatDatabase. The static
 * group helpers read flags from a group's JSON description and fill empty member lists from the
 * ChatGroupDao cache in groupHelper, which stays null until init2 runs. Call getInstance before
 * login or message handling, since both read state that init2 sets.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ImAccountInfo;
import com.elnoren.mobile.chat.PacketReceiveInfo;
import com.elnoren.mobile.chat.bean.ChatGroupHelp;
import com.elnoren.mobile.chat.dao.ChatGroupDao;
import com.elnoren.mobile.chat.event.ChatListRefreshEvent;
import com.elnoren.mobile.chat.event.ChatAttachmentEvent;
import com.elnoren.mobile.chat.util.ConversationFilter;
import com.elnoren.mobile.chat.util.InitMessages;
import com.elnoren.mobile.chat.util.ChatNotificationHelper;
import com.elnoren.mobile.chat.util.RedPacketMessages;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.util.AppPaths;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {
    private static ChatManager instance;
    private Context context;
    /**
     * Shared by all background message jobs, so at most three of them run at once; it is static
     * and lives for the whole process.
     */
    private static Executor executor = Executors.newFixedThreadPool(3);
    /**
     * Set on the first init2 run; together with a null context it decides whether init2 registers
     * its listeners again.
     */
    private boolean initialized = false;

    private ChatManager() {
    }

    /**
     * Every call passes its context to init2, which does real work only the first time, so later
     * contexts are ignored once one is stored.
     */
    public static ChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatManager();
        }
        instance.init2(context);
        return instance;
    }

    Handler handler;
    public ChatNotificationHelper notificationManager;

    private static ChatGroupDao groupHelper;
    private AtMeChatGroupManager chatDatabase;
    private ChatCommandHandler commandHandler;

    public void init2(Context context) {
        // The guard keeps listeners from being registered twice; since context is set below, the
        // body runs once per process in practice.
        if (!initialized || this.context == null) {
            Log.d("ChatManager", "init()");
            initialized = true;
            groupHelper = ChatGroupDao.getInstance(context.getApplicationContext());
            chatDatabase = new AtMeChatGroupManager(context.getApplicationContext());
            commandHandler = new ChatCommandHandler(context.getApplicationContext());
            ContactManager contactManager = ContactManager.getInstance(context);
            // The caller's context is kept as given, while the DAO, the mention store and the
            // command handler get the application context.
            this.context = context;
            handler = new Handler();
            notificationManager = new ChatNotificationHelper();
            notificationManager.init(context);
            notificationManager.setCustomizer(new ChatNotifier(this, contactManager, context));
            EMChatManager.getInstance().addConnectionListener(new ConnectionListener(this, context));

            EMChatManager.getInstance().registerEventListener(eventListener);
            EMChat.getInstance().setAppInited();
        }
    }

    /**
     * Time of the first successful connection in ms. It is 0 until ConnectionListener.onConnected
     * sets it, and ConnectionListener sets it to -1 after scheduling a relogin for a conflict,
     * which blocks any further relogin.
     */
    long connectTime = 0;

    public void login2() {
        loginWithCallBack(null);
    }

    public void loginWithCallBack(EMCallBack callBack) {
        loginInternal(callBack, false);
    }

    /**
     * Synchronized so that concurrent callers, including the re-entry from RetryLoginCallBack
     * after a logout, run these checks one at a time. The callback is handed on only when a login
     * or logout actually starts. An empty app user, a missing network or an SDK that is already
     * connected all return without calling it.
     */
    public synchronized void loginInternal(EMCallBack callBack, boolean bRetry) {
        String hxUser = null;
        try {
            // hxUser stays null unless the SDK reports a logged-in session; any SDK exception is
            // only printed and treated the same way.
            if (EMChat.getInstance().isLoggedIn()) {
                hxUser = EMChatManager.getInstance().getCurrentUser();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LoginManager loginManager = LoginManager.getInstance(context);
        String user = loginManager.getCurrentUser().getId();
        // With no app user, a leftover chat session is closed and nothing else happens.
        if (TextUtils.isEmpty(user)) {
            if (!TextUtils.isEmpty(hxUser)) {
                logout();
            }
            return;
        }

        // The chat session belongs to another user, for example hxUser "a" with user "b". It is
        // logged out first, and on success RetryLoginCallBack calls this method again, when hxUser
        // is then null.
        if (!TextUtils.isEmpty(hxUser) && !TextUtils.equals(hxUser, user)) {
            logoutWithCallBack(new RetryLoginCallBack(this, callBack, bRetry));
            return;
        }

        if (!HttpRequestUtils.isNetworkAvailable(context)) {
            return;
        }
        ImAccountInfo info = loginManager.getImAccountInfo();
        // Without a stored account, a default one is built with the app user id as the chat user
        // name.
        if (info == null) {
            info = new ImAccountInfo();
            info.setUsername(user);
            info.setPassword("YOUR_IM_PASSWORD");
        }
        Log.d("ChatManager", "准备登录聊天服务器！");

        // Login is skipped while the SDK is connected, so repeated calls during an active session
        // do nothing; LoginCallBack moves the results onto handler's thread.
        if (!EMChatManager.getInstance().isConnected()) {
            Log.d("ChatManager", "开始登录聊天服务器！");
            EMChatManager.getInstance().login(info.getUsername(), info.getPassword(), new LoginCallBack(this, callBack));
        }
    }

    public void logout() {
        logoutWithCallBack(null);
    }

    public void logoutWithCallBack(EMCallBack callBack) {
        new Thread(new LogoutTask(this, callBack)).start();
    }

    private int retryCount;

    /**
     * retryCount only grows here, so the account refresh runs at most twice: counts 0 and 1 pass,
     * and then 2 > 1 returns.
     */
    public void retryLogin() {
        if (retryCount > 1) {
            return;
        }
        retryCount++;
        LoginManager loginManager = LoginManager.getInstance(context);
        if (!TextUtils.isEmpty(loginManager.getCurrentUser().getId())) {
            // A DataLoaderTask requests fresh account data from updateImPassUrl;
            // AccountInfoFetchTask stores it and calls login2 when a password comes back.
            String url = UrlBuilder.updateImPassUrl(context);
            com.fanzhou.task.DataLoaderTask<ImAccountInfo> accountInfoFetchTask =
                    new com.fanzhou.task.DataLoaderTask<ImAccountInfo>(context, url, ImAccountInfo.class, new AccountInfoFetchTask(this, loginManager));
            accountInfoFetchTask.execute();
        }
    }

    /**
     * A group counts as unnamed when it is null, its name is empty, or its name ends with "_" plus
     * its id, for example id "42" with name "team_42".
     */
    public static boolean isGroupUnnamed(EMGroup group) {
        return group == null || "".equals(group.getGroupName()) || group.getGroupName().endsWith("_" + group.getGroupId());
    }

    // 将消息加入所属会话
    private void addMessageToConversation(EMMessage message) {
        // The conversation key comes from getConversationId; when no conversation exists, nothing
        // happens.
        EMConversation conversation = EMChatManager.getInstance().getConversation(getConversationId(message));
        if (conversation != null) {
            conversation.addMessage(message);
        }
    }

    /**
     * Runs mention and log-file handling off the listener thread, on the shared executor.
     */
    private void processMessageAsync(final EMMessage message) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                handleAtMessage(message);
                handleLogMessage(message);
                return null;
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Handles an offline batch in order on one executor thread. Command messages go to
     * handleCmdMessage, and the others post group attachments and check mentions. Every message is
     * then checked for a log file, which only FILE messages can match.
     */
    private void saveMessagesAsync(final List<EMMessage> messages) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                for (EMMessage message : messages) {
                    if (message.getType() == EMMessage.Type.CMD) {
                        handleCmdMessage(message);
                    } else {
                        postGroupAttachment(message);
                        handleAtMessage(message);

                    }

                    handleLogMessage(message);
                }
                return null;
            }
        }.executeOnExecutor(executor);
    }

    /**
     * Only group messages with a non-empty "attachment" attribute post a ChatAttachmentEvent,
     * which carries that value and the group id.
     */
    private void postGroupAttachment(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            String attachment = message.getStringAttribute("attachment", null);
            if (!TextUtils.isEmpty(attachment)) {
                EventBus.getDefault().post(new ChatAttachmentEvent(attachment, message.getTo()));
            }
        }
    }

    /**
     * Only FILE messages flagged with the boolean attribute "isLog" are downloaded; all others are
     * ignored.
     */
    private void handleLogMessage(EMMessage message) {
        if (message.getType() == EMMessage.Type.FILE
                && message.getBooleanAttribute("isLog", false)) {
            downloadLogFile(message);
        }
    }

    private void downloadLogFile(final EMMessage message) {
        File logDir = new File(AppPaths.ROOT_PATH + File.separator + "log");
        File destDir = new File(logDir, message.getFrom());
        FileMessageBody body = (FileMessageBody) message.getBody();
        File destFile = new File(destDir, body.getFileName());
        // The sender and the file name both come from the message. The download is dropped unless
        // each resolved path lies strictly below its parent directory, so names with ".." or
        // separators that lead out of the directory get no file.
        if (!isInsideDir(logDir, destDir) || !isInsideDir(destDir, destFile)) {
            return;
        }
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        EMChatManager.getInstance().downloadFile(
                body.getRemoteUrl(), destFile.getPath(),
                null, null);
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments. Appending the separator stops
     * a sibling such as log2 from matching the base log, and the base itself never matches. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            return file.getCanonicalPath().startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Dispatches on the command's action string and ignores unknown actions. It runs on the SDK
     * listener thread for live commands and on the executor for offline ones.
     */
    final void handleCmdMessage(EMMessage message) {
        CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
        String action = cmdMsgBody.action;
        if ("silentTalk".equals(action)) {
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                try {
                    String groupId = message.getTo();
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId); // 回去群组信息，更新本地群组信息
                    saveGroup(group);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }

        } else if ("REVOKE_FLAG".equals(action)) { // 移除被撤回消息
            try {
                String msgId = message.getStringAttribute("msgId");
                String conversationId = getConversationId(message);
                EMConversation conversation = EMChatManager.getInstance().getConversation(conversationId);
                EMMessage m = conversation.getMessage(msgId);

                if (m != null && m.getFrom().equals(message.getFrom())) { // 判断撤回者是否为原消息的发送者
                    conversation.removeMessage(msgId);

                    // Only group revocations also drop the stored mention for that message id,
                    // which handleAtMessage may have added.
                    if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                        String groupId = message.getTo();
                        chatDatabase.removeMember(groupId, msgId);
                    }
                    EventBus.getDefault().post(new ChatListRefreshEvent());
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        } else if ("redPacketReceive".equals(action)) { // 红包被领取
            try {
                String data = message.getStringAttribute("data");
                PacketReceiveInfo packetReceiveInfo = JsonHelper.get().fromJson(data, PacketReceiveInfo.class);
                // Only the red packet's creator gets a grab notice, built from this command and
                // imported into the local conversation.
                if (LoginManager.getInstance(context).getUid().equals(packetReceiveInfo.getCreateId())) {
                    EMMessage value = RedPacketMessages.createRedPacketGrabMessage(message, packetReceiveInfo);
                    EMChatManager.getInstance().importMessage(value, true);
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        } else if ("CMD_CHAT_CREATE".equals(action)) {
            String groupId = message.getTo();
            // The command's recipient is the group id.
            createGroupConversation(groupId);
        } else if ("CMD_OPEN_CHAT".equals(action)) {
            commandHandler.handleCommand(message);
        }else if ("CMD_JOIN_CHAT_GROUP".equals(action)) {
            commandHandler.handleCommand(message);
        }else  if ("CMD_GET_ERROR_LOG".equals(action)) {
            commandHandler.handleCommand(message);
        } else if ("CMD_GET_DB".equals(action)) {
            commandHandler.handleCommand(message);
        }

    }

    /**
     * Acts only when the group has no conversation or no messages, so a repeated command adds no
     * second init message.
     */
    private void createGroupConversation(String groupId) {

        EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
        if (conversation == null || conversation.getAllMsgCount() <= 0) {
            // fetch group members automatically
            EMGroup emGroup = getGroupWithMembers(groupId);
            List<String> members = null;
            if (emGroup != null) {
                members = emGroup.getMembers();
            }
            // With no members known locally or in the cache, a background GroupFetchTask loads the
            // group from the server; the init message is imported without waiting for it.
            if (members == null || members.isEmpty()) {
                new Thread(new GroupFetchTask(this, groupId)).start();
            }
            //create conversation initialize messages;
            EMMessage initMessage = InitMessages.createInitMessage();

            // Importing this init message, sent from the current chat user to the group, is what
            // creates the conversation.
            initMessage.setFrom(EMChatManager.getInstance().getCurrentUser());
            initMessage.setTo(groupId);
            EMChatManager.getInstance().importMessage(initMessage, true);
            //conversation created;
        }
    }

    /**
     * The atToInfo attribute holds a JSON array of AtToInfo, and a missing attribute ends the
     * method. If any entry's uid is the current chat user, the message id is stored under the
     * group through addMember, and getCachedValue later reads it.
     */
    final void handleAtMessage(EMMessage message) {
        String id = null;
        try {
            id = message.getStringAttribute("atToInfo");
        } catch (EaseMobException e) {
            return;
        }
        if (!TextUtils.isEmpty(id)) {
            String groupId = message.getTo();
            AtToInfoListType atToInfoListType = new AtToInfoListType(this);
            Type type = atToInfoListType.getType();
            ArrayList<AtToInfo> atToInfoList = JsonHelper.get().fromJson(id, type);
            if (atToInfoList != null && !atToInfoList.isEmpty()) {
                String yxUId = EMChatManager.getInstance().getCurrentUser();
                //被艾特的人是自己
                for (AtToInfo info : atToInfoList) {
                    // break stops after the first match, so a message naming the user twice is
                    // stored once.
                    if (yxUId.equals(info.getUid())) {
                        chatDatabase.addMember(groupId, message.getMsgId());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reads the mention data that handleAtMessage stored for the group; clearCachedValue drops all
     * of it for that group.
     */
    public String getCachedValue(String groupId) {
        return chatDatabase.getFirstMember(groupId);
    }

    public void clearCachedValue(String groupId) {
        chatDatabase.removeGroup(groupId);
    }

    /**
     * Group messages are keyed by the group id in getTo, and all other messages by the sender.
     */
    public static String getConversationId(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat ?
                message.getTo() : message.getFrom();
    }

    /**
     * The group description is parsed as JSON, so {"silent":1} gives true. A value of 0, a missing
     * key, or an empty or non-JSON description all give false, because optInt defaults to 0 and
     * parse errors are swallowed.
     */
    public static boolean isSilentGroup(EMGroup group) {
        if (group != null) {
            String info = group.getDescription();
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject infoObject = new JSONObject(info);
                    return infoObject.optInt("silent") == 1;
                } catch (JSONException e) {
                }
            }
        }
        return false;
    }

    /**
     * Follows the same rules as isSilentGroup, for the key showQRCode.
     */
    public static boolean isShowQRCode(EMGroup group) {
        if (group != null) {
            String info = group.getDescription();
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject infoObject = new JSONObject(info);
                    return infoObject.optInt("showQRCode") == 1;
                } catch (JSONException e) {
                }
            }
        }
        return false;
    }

    /**
     * Follows the same rules as isSilentGroup, for the key needVerify.
     */
    public static boolean isNeedVerify(EMGroup group) {
        if (group != null) {
            String info = group.getDescription();
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject infoObject = new JSONObject(info);
                    return infoObject.optInt("needVerify") == 1;
                } catch (JSONException e) {
                }
            }
        }
        return false;
    }

    /** The group held on this device, with its members (the web pages' name for it). */
    public static EMGroup getGroup(String groupId) {
        return getGroupWithMembers(groupId);
    }

    /**
     * Returns the SDK's local group. When that group has no members and groupHelper is set,
     * members and count are copied into it from the ChatGroupDao cache. Returns null for an empty
     * id or an unknown group. Before init2 runs, groupHelper is null and nothing is filled.
     */
    public static EMGroup getGroupWithMembers(String groupId) {
        EMGroup emGroup = null;
        if (!TextUtils.isEmpty(groupId)) {
            emGroup = EMGroupManager.getInstance().getGroup(groupId);
            if (emGroup != null) {
                List<String> members = emGroup.getMembers();
                if ((members == null || members.isEmpty()) && groupHelper != null) {
                    ChatGroupHelp help = groupHelper.getGroupHelp(groupId);
                    if (help != null) {
                        emGroup.setMembers(help.getListMember());
                        emGroup.setAffiliationsCount(help.getMembersSize());
                    }
                }
            }
        }
        return emGroup;
    }

    /**
     * Writes members and count to the DAO cache first, when init2 has set it, then stores the
     * group locally in the SDK; a null group is ignored.
     */
    public static void saveGroup(EMGroup group) {
        if (group != null) {
            if (groupHelper != null) {
                ChatGroupHelp help = new ChatGroupHelp();
                help.setId(group.getGroupId());
                help.setListMember(group.getMembers());
                help.setMembersSize(group.getAffiliationsCount());
                groupHelper.saveGroupHelp(help);
            }
            EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
        }
    }

    /**
     * Works like getGroupWithMembers but returns null when the member list is known and lacks
     * user. For example, members [a, b] with user c give null, while an empty or unknown member
     * list still returns the group.
     */
    public static EMGroup  getGroupIfMember(String groupId, String user) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        EMGroup emGroup = EMGroupManager.getInstance().getGroup(groupId);
        if (emGroup == null) {
            return null;
        }
        List<String> members = emGroup.getMembers();
        if ((members == null || members.isEmpty()) && groupHelper != null) {
            ChatGroupHelp help = groupHelper.getGroupHelp(groupId);
            if (help != null) {
                members = help.getListMember();
                emGroup.setMembers(members);
                emGroup.setAffiliationsCount(help.getMembersSize());
            }
        }
        if (members == null || members.isEmpty()) {
            return emGroup;
        }
        for (String member : members) {
            if (StringUtils.isEqual(member, user)) {
                return emGroup;
            }
        }
        return null;
    }

    /** The live cards shown: their statuses are polled now and from now on ({@link LiveStatusManager}). */
    public void startPollingNow() {
        LiveStatusManager.getInstance(context).startPollingNow();
    }

    public void stopPolling() {
        LiveStatusManager.getInstance(context).stopPolling();
    }

    /** Forgets the live cards of a closed screen. */
    public void clearEntries() {
        LiveStatusManager.getInstance(context).clearEntries();
    }

    /** Stops polling and forgets the live cards. */
    public void release() {
        LiveStatusManager.getInstance(context).release();
    }

    /**
     * Deletes conversations, among those ConversationFilter returns, whose last message is older
     * than 60 days; conversations with no message or a time of 0 are kept.
     */
    public static void deleteExpiredConversations() {
        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getConversationList(EMChatManager.getInstance().getAllConversations());

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversations != null) {
            long current = System.currentTimeMillis();
            for (EMConversation conversation : conversations) {
                EMMessage message = conversation.getLastMessage();
                if (message != null && message.getMsgTime() > 0) {
                    long diff = current - message.getMsgTime();
                    // 60L forces long arithmetic, because 60 days is 5,184,000,000 ms, which is
                    // beyond the range of int.
                    if (diff > 60L * 24 * 60 * 60 * 1000) {
                        EMChatManager.getInstance().deleteConversation(conversation.getUserName());
                    }
                }
            }
        }
    }

    /**
     * Live messages arrive one at a time, and offline messages arrive as one list.
     */
    private EMEventListener eventListener = new EMEventListener() {
        @Override
        public void onEvent(EMNotifierEvent event) {
            switch (event.getEvent()) {
                case EventNewMessage: {
                    processMessageAsync((EMMessage) event.getData());
                    notificationManager.notifyNewMessage((EMMessage) event.getData());
                    break;
                }
                case EventNewCMDMessage: {
                    handleCmdMessage((EMMessage) event.getData());
                    break;
                }
                case EventOfflineMessage: {
                    List<EMMessage> messages = (List<EMMessage>) event.getData();
                    // Only the batch's last message is added to its conversation here; the whole
                    // batch is then processed in the background and notified together.
                    addMessageToConversation(messages.get(messages.size() - 1));
                    saveMessagesAsync(messages);
                    notificationManager.notifyNewMessages(messages);
                    break;
                }
                default:
                    break;
            }

        }

    };

}
