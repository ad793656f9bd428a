package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.util.ConversationFilter;
import com.elnoren.mobile.chat.util.InitMessages;
import com.elnoren.mobile.chat.util.RedPacketMessages;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactSyncTask;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.contacts.task.ContactPersonLoader;
import com.elnoren.mobile.util.GroupDescParser;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.mail.task.MailManager;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindNavigator;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.NetworkTask2;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会话列表 管理
 */
public class ConversationListManager {

    public static long startTime = System.currentTimeMillis();

    Context context;
    private static Executor executor = Executors.newFixedThreadPool(3);
    private static EMChatOptions chatOptions;

    private AsyncTask asyncTask;

    public ConversationListManager(Context context) {
        this.context = context;
        contactManager = ContactManager.getInstance(context);
        topManager = ConversationTopManager.getInstance(context);
        classLookup = new ClazzListManager(context);
        chatOptions = EMChatManager.getInstance().getChatOptions();
        speciesManager = new MessageSpeciesManager(context);
        mailManager = MailManager.getInstance(context);
        folderManager = ConversationFolderManager.getInstance(context);
        syncManager = GroupChatInfoLoader.getInstance(context);
        contactLoader = ContactPersonLoader.getInstance(context);
    }

    public void clearStore() {
        topManager.loadTops();
    }

    public void setAsyncTask(AsyncTask task) {
        asyncTask = task;
    }

    ClazzListManager classLookup;
    MessageSpeciesManager speciesManager;
    MailManager mailManager;
    private ConversationFolderManager folderManager;

    private ContactManager contactManager; // 管理员
    private ContactPersonLoader contactLoader;
    private GroupChatInfoLoader syncManager;
    private ConversationTopManager topManager;

    /**
     * 获取联系人信息
     */
    public ContactPersonInfo getContactPersonInfo(String uid) {
        ContactPersonInfo contactPersonInfo = contactManager.getContact(uid);

        if (contactPersonInfo != null) {
            return contactPersonInfo;
        }
        return null;
    }

    List<String> syncingIds = new ArrayList<>(); // 正在同步的群组 ID

    private void loadContacts(Set<String> ids) {
        if (!ids.isEmpty()) {
            // The set is copied, because queryContacts takes a list. The original set is passed on
            // to ContactFilterTask as well.
            contactManager
                    .queryContacts(new ArrayList<>(ids), new ContactFilterTask(this, ids));
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// LOAD CONVERSATION LIST ////////////////////

    /**
     * 获取会话列表，同时异步获取缺失的群信息和联系人信息
     */
    public void loadConversations(List<ConversationInfo> content, String keyword) {
        HashSet<String> filterContacts = new HashSet<>();
        ArrayList<String> filterGroups = new ArrayList<>();

        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getSortedConversationList(EMChatManager.getInstance().getAllConversations(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversations == null) {
            conversations = new ArrayList<>();
        }

        boolean withKeyword = !TextUtils.isEmpty(keyword);
        for (EMConversation conversation : conversations) {
            // 任务中断...
            if (null != asyncTask && asyncTask.isCancelled()) {
                return;
            }

            ConversationInfo conversation_info = buildConversationInfo(conversation, filterGroups,
                    filterContacts);
            // Only one-to-one chats (type 1) are kept from this pass. Group items come from
            // loadClassConversations below, which includes special groups and builds course items.
            if (conversation_info == null
                    || conversation_info.getType() <= 0
                    || conversation_info.getType() != 1) {
                continue; // 只保留单聊会话
            }
            content.add(conversation_info);
        }
        // Class and group items are added before folders and the keyword filter are applied, so
        // they are folded and searched too.
        content.addAll(loadClassConversations(filterGroups, filterContacts));

        applyFolders(content, !withKeyword);//搜索时 不按文件夹 过滤数据

        // 关键字搜索
        if (withKeyword) { // level 2 keyword filter
            // filterConversations returns null when content is empty or the task was cancelled,
            // hence the null check below.
            List<ConversationInfo> filterListWithKeyword = filterConversations(content, keyword,
                    false);
            content.clear();
            if (filterListWithKeyword != null) {
                content.addAll(filterListWithKeyword);
            }
        } else {
            // 异步加载群信息
            List<String> loadGroupList = new ArrayList<>();
            for (ConversationInfo conversationInfo : content) {
                if (conversationInfo.getType() == 2) {
                    loadGroupList.add(conversationInfo.getId());
                }
            }
            syncManager.loadGroups(loadGroupList);
        }
        // Groups and contacts left unresolved during building are fetched last. The list returned
        // now shows placeholders for them.
        fetchGroupInfos(filterGroups);
        loadContacts(filterContacts); // 查找联系人
    }

    /**
     * 只载入 正常的 会话（不含课程会话）
     */
    public void loadConversationsFiltered(List<ConversationInfo> content, String keyword) {
        HashSet<String> filterContacts = new HashSet<>();
        ArrayList<String> filterGroups = new ArrayList<>();

        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getSortedConversationList(EMChatManager.getInstance().getAllConversations(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike loadConversations, an empty or failed conversation query returns before folders
        // are applied. Folder entries are then not added.
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        boolean withKeyword = !TextUtils.isEmpty(keyword);
        for (EMConversation conversation : conversations) {
            ConversationInfo conversation_info = buildConversationInfo(conversation, filterGroups,
                    filterContacts);
            // Drops course items (type 11) but keeps both group and one-to-one chats.
            if (conversation_info == null
                    || conversation_info.getType() <= 0
                    || conversation_info.getType() == 11) {
                continue;
            }

            content.add(conversation_info);
        }
        applyFolders(content, !withKeyword);
        if (withKeyword) { // level 2 keyword filter
            List<ConversationInfo> filterListWithKeyword = filterConversations(content, keyword,
                    false);
            content.clear();
            content.addAll(filterListWithKeyword);
        }

        fetchGroupInfos(filterGroups); // fetch unresolved group avatar & name as early as possible

        loadContacts(filterContacts); // fetch name and avatar of unresolved contacts
    }

    /**
     * 加载 我创建的 群组会话
     */
    public void loadGroupConversations(List<ConversationInfo> content, String keyword) {

        HashSet<String> filterContacts = new HashSet<>();
        ArrayList<String> filterGroups = new ArrayList<>();


        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getSortedConversationList(EMChatManager.getInstance().getAllConversations(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }


        // Here the keyword filter runs on raw conversations before building, and folders are not
        // applied.
        if (!TextUtils.isEmpty(keyword)) {
            conversations = filterConversationList(conversations, keyword);
        }

        for (EMConversation conversion : conversations) {

            // containType 2 keeps only groups owned by the current user.
            ConversationInfo conversation_info = buildConversationInfo(conversion, filterGroups,
                    filterContacts, false, 2);
            if (conversation_info == null
                    || conversation_info.getType() <= 0
                    || conversation_info.getType() == 11) {
                continue;
            }

            content.add(conversation_info);
        }

        fetchGroupInfos(filterGroups); // fetch unresolved group avatar & name as early as possible

        loadContacts(filterContacts); // fetch name and avatar of unresolved contacts
    }

    /**
     * 加载 群组会话
     */
    public void loadConversationsOfType(List<ConversationInfo> content, String keyword) {
        HashSet<String> filterContacts = new HashSet<>();
        ArrayList<String> filterGroups = new ArrayList<>();

        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getSortedConversationList(EMChatManager.getInstance().getAllConversations(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        boolean withKeyword = !TextUtils.isEmpty(keyword);
        for (EMConversation conversion : conversations) {
            // containType 1 keeps groups only.
            ConversationInfo conversation_info = buildConversationInfo(conversion, filterGroups,
                    filterContacts, false, 1);
            if (conversation_info == null
                    || conversation_info.getType() <= 0
                    || conversation_info.getType() == 11) {
                continue;
            }

            content.add(conversation_info);
        }

        applyFolders(content, !withKeyword);
        if (withKeyword) { // level 2 keyword filter
            List<ConversationInfo> filterListWithKeyword = filterConversations(content, keyword,
                    false);
            content.clear();
            content.addAll(filterListWithKeyword);
        }

        fetchGroupInfos(filterGroups); // fetch unresolved group avatar & name as early as possible

        loadContacts(filterContacts); // fetch name and avatar of unresolved contacts
    }

    private ConversationInfo buildConversationInfo(
            EMConversation conversation,
            List<String> filterGroups,
            Set<String> filterContacts) {
        // Defaults: special groups are excluded, and all conversation kinds are included.
        return buildConversationInfo(conversation, filterGroups, filterContacts, false, 0);
    }

    /**
     *  1.设置 最后一条消息 & 未读消息数
     *  2.设置消息免打扰
     *  3.设置好友名字 or 群名字
     *  4.返回这条会话
     */
    private ConversationInfo buildConversationInfo(
            EMConversation conversation,
            List<String> filterGroups,
            Set<String> filterContacts,
            boolean includeAllGroup, // 是否包含特殊群组
            int containType // 0:普通聊天记录 1:仅群组 2:仅我创建的群
    ) {
        ConversationInfo conversation_info = new ConversationInfo();

        // 设置 最后一条消息时间（当作“会话时间”）
        EMMessage last_group_msg = conversation.getLastMessage();
        // Conversations with no messages are never listed.
        if (last_group_msg == null) {
            return null;
        } else {
            long n = last_group_msg.getMsgTime();
            conversation_info.setLastMsgTime(n);
        }

        // 设置 消息免打扰
        if (isNotificationDisabled(conversation)) {
            conversation_info.setNoDisturbing(true);
        }

        // 设置 未 读数量
        int unReadMsgCount = conversation.getUnreadMsgCount();
        conversation_info.setUnReadCount(unReadMsgCount);

        // 设置 会话 ID
        conversation_info.setId(conversation.getUserName());

        // 设置 别人@自己
        if (isAtMe(conversation_info.getId())) {
            conversation_info.setAtMe(true);
        }

        // The preview text is built first, because it also queues unknown senders into
        // filterContacts. The cancel check follows, since building the text can be slow.
        Spannable spannable = buildLastMessageText(conversation, filterContacts);
        if (asyncTask != null && asyncTask.isCancelled()) {
            return null;
        }

        // 是群聊
        if (conversation.isGroup()) {
            conversation_info.setType(2);
            // The group id is the conversation user name.
            EMGroup group = ChatManager.getGroupWithMembers(conversation.getUserName());
            // if group not in local storage, then ignore...
            if (group == null) {
                conversation_info.setTitle("未命名");
                if (filterGroups != null) {
                    filterGroups.add(conversation.getUserName()); // 加入待获取的群
                }
                return null;
            }
            // containType 2 keeps only groups whose owner is the current user. containType 1 and 2
            // both drop one-to-one chats further down.
            if (containType == 2) {
                String uid = UrlBuilder.currentUserId(context);
                if (!group.getOwner().equals(uid)) {
                    return null;
                }
            }

            // Groups whose description carries groupType "101" are hidden here unless
            // includeAllGroup is set, as it is by loadClassConversations.
            if (!includeAllGroup && isSpecialGroup(group, conversation_info)) {
                return null;
            }

            conversation_info.setListPic(getGroupAvatars(group, filterContacts));
            conversation_info.setTitle(getGroupTitle(group));

            // The group is shown with whatever members are cached, but it is still queued so that
            // missing members get fetched.
            if (group.getMembers() == null || group.getMembers().isEmpty()) {
                // 没有成员信息的群 需要获取
                if (filterGroups != null) {
                    filterGroups.add(conversation.getUserName());
                }
            }

        } else { // 不是群
            // Only containType 0 keeps one-to-one chats.
            if (containType != 0) {
                return null;
            }

            conversation_info.setType(1);

            ContactPersonInfo personInfo = getContactPersonInfo(conversation.getUserName());
            if (personInfo != null) {
                conversation_info.setPic(personInfo.getPic());
                conversation_info.setTitle(personInfo.getShowName());
            } else {
                // if contact not found, then show uid and fetch it later
                conversation_info.setTitle(conversation.getUserName());
                filterContacts.add(conversation.getUserName()); // 待获取的联系人
            }
        }

        conversation_info.setContent(spannable);

        return conversation_info;
    }

    /**
     * 解析最后一条消息 的显示文本
     */
    private Spannable buildLastMessageText(EMConversation conversation, Set<String> filterContacts) {
        EMMessage msg = conversation.getLastMessage();
        // Returns null for init messages, so such conversations show no preview text.
        if (msg == null || InitMessages.isInitMessage(msg)) {
            return null;
        }

        String content = null;
        Spannable spannable = null;
        boolean smiled = false;
        boolean highlightRedPacket = false;

        // A chatMessageTip attribute takes priority over the message body. It is rendered with
        // red-packet highlighting and without a sender prefix.
        String chatMessageTip = msg.getStringAttribute("chatMessageTip", null);
        if (!TextUtils.isEmpty(chatMessageTip)) {
            ChatMessageTip messageTip = JsonHelper.getInstance().fromJson(chatMessageTip, ChatMessageTip.class);
            if (!TextUtils.isEmpty(messageTip.getMsg())) {
                content = messageTip.getMsg();
            } else {
                content = messageTip.createMsg(context);
            }
            highlightRedPacket = true;
        } else {
            switch (msg.getType()) {
                case TXT:
                    //处理附件消息
                    JSONObject object = null;
                    // A TXT message may carry an attachment, and that is shown as its type label
                    // in brackets. A missing attribute throws, and is treated as having no
                    // attachment.
                    try {
                        object = msg.getJSONObjectAttribute("attachment");
                    } catch (EaseMobException e) {
                        // 没有附件
                    }

                    if (object != null && object.length() != 0) {
                        content = "[" + Attachment.getTypeStr(object)
                                + "]";

                    } else {
                        // 普通文本，解析表情
                        TextMessageBody txtBody = (TextMessageBody) msg.getBody();
                        content = txtBody.getMessage();
                        smiled = true;
                    }
                    break;
                case IMAGE:
                    content = context.getString(R.string.pcenter_replyme_photo);
                    break;
                case VOICE:
                    content = context.getString(R.string.pcenter_replyme_voice);
                    break;
                case FILE:
                    content = "[文件]";
                    break;
            }
        }

        if (asyncTask != null && asyncTask.isCancelled()) {
            return null;
        }

        ContactPersonInfo personInfo = getContactPersonInfo(msg.getFrom());

        // In a group the preview is prefixed with the sender's name, or with the sender's uid
        // while the name is unknown. In that case the sender is also queued for fetching. Messages
        // from "course_user_id" get no prefix.
        if (conversation.isGroup()
                && !highlightRedPacket) {
            if (personInfo != null) { // 填充名字
                content = personInfo.getShowName() + ":" + content;
            } else { // 填充uid
                if (!"course_user_id".equals(msg.getFrom())) {
                    content = msg.getFrom() + ":" + content;
                    filterContacts.add(msg.getFrom());
                }
            }
        }

        if (smiled) {
            // Plain text is cut to 40 characters before smiley parsing, and after the sender
            // prefix was added. So a long name leaves less room for the message.
            int maxLength = 40;
            if (content.length() > maxLength)
                content = content.substring(0, maxLength);
            spannable = SmileUtils.getSmiledText(context, content);
        } else if (highlightRedPacket) {
            spannable = RedPacketMessages.highlightRedPacket(content);
        } else {
            spannable = new SpannableString(content);
        }

        return spannable;
    }

    /**
     * A non-empty cached value under the conversation id marks that someone mentioned the user.
     */
    private boolean isAtMe(String groupId) {
        ChatManager chatManager = ChatManager.getInstance(context.getApplicationContext());
        String cachedValue = chatManager.getCachedValue(groupId);
        return !TextUtils.isEmpty(cachedValue);
    }

    /**
     * chatOptions is static and only assigned in the constructor, so an instance must have been
     * created before this is called.
     */
    public static boolean isNotificationDisabled(boolean isGroup, String conversationName) {
        boolean disabled;
        if (isGroup) {
            List<String> groups = chatOptions.getGroupsOfNotificationDisabled();
            disabled = null != groups && groups.contains(conversationName);
        } else {
            List<String> users = chatOptions.getUsersOfNotificationDisabled();
            disabled = null != users && users.contains(conversationName);
        }

        return disabled;
    }

    private boolean isNotificationDisabled(EMConversation conversation) {
        boolean disabled;
        if (conversation.isGroup()) {
            List<String> groups = chatOptions.getGroupsOfNotificationDisabled();
            disabled = groups != null && groups.contains(conversation.getUserName());
        } else {
            List<String> users = chatOptions.getUsersOfNotificationDisabled();
            disabled = users != null && users.contains(conversation.getUserName());
        }

        return disabled;
    }

    public static boolean isSpecialGroup(EMGroup group) {
        return isSpecialGroup(group, null);
    }

    private static boolean isSpecialGroup(EMGroup group, ConversationInfo info) {
        boolean isSpecial = false;
        if (group != null) {
            String withGroupId = group.getDescription();
            if (!TextUtils.isEmpty(withGroupId)) {
                // The description is parsed for a "groupType" key. Only the exact string "101"
                // marks a group as special, and a null group or empty description is never
                // special.
                String groupType = GroupDescParser.getValue(withGroupId, "groupType");
                if ("101".equals(groupType)) {
                    isSpecial = true;
                }
            }
        }

        return isSpecial;
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// BUILD CONVERSATION INFO ///////////////////

    /**
     *   提供 群头像（最多 4 个成员）
     */
    public List<String> getGroupAvatars(EMGroup group, Set<String> filterContacts) {
        return getGroupAvatars(group, filterContacts, false);
    }

    public List<String> getGroupAvatars(EMGroup group,
                                        Set<String> filterContacts,
                                        boolean onlyLocalContact) {
        List<String> members = group.getMembers();
        // A null result tells callers that member info is missing. buildGroupConversations uses
        // this to queue the group for fetching.
        if (members == null || members.isEmpty()) {
            return null;
        }
        List<String> avatars = new ArrayList<>();

        String memUid = null;
        ContactPersonInfo memInfo = null;
        for (int i = 0; i < members.size(); i++) {
            memUid = members.get(i);
            // With onlyLocalContact the database manager is read directly, not through
            // getContactPersonInfo.
            memInfo = onlyLocalContact ? contactManager.getContactPerson(memUid) : getContactPersonInfo(memUid);

            if (memInfo != null) {
                avatars.add(memInfo.getPic());
            } else {
                // A null placeholder keeps each avatar aligned with its member's position. The
                // unknown member is queued for an async fetch.
                avatars.add(null);
                filterContacts.add(memUid); // 待异步获取的联系人
            }
            // At most 4 avatars are collected; the rest of the members are not looked up.
            if (avatars.size() == 4) {
                break;
            }
        }
        return avatars;
    }

    public String getGroupTitle(EMGroup group) {
        return getGroupTitle(group, false);
    }

    /**
     *  群未命名时，用前 3 位成员的名字组成群名
     *  返回类似于 “ 某某1、某某2、某某3... ”
     */
    public String getGroupTitle(EMGroup group, boolean onlyLocalContact) {

        String title = null;

        if (!ChatManager.isGroupUnnamed(group)) {
            title = group.getGroupName();
        } else {
            // if unnamed, fetch top 3 members name to present group name
            ContactPersonInfo memInfo = null;
            List<String> members = group.getMembers();
            // The members list is copied so that the loop's index reads work on a fixed snapshot.
            if (members == null || members.isEmpty()) {
                title = "未命名";
            } else {
                members = new ArrayList<>(members);
                StringBuilder sb = new StringBuilder();
                int num = 0;
                for (int i = 0; i < members.size(); i++) {
                    String uid = members.get(i);
                    memInfo = onlyLocalContact ? contactManager.getContactPerson(uid) : getContactPersonInfo(uid);
                    if (null != memInfo) {
                        sb.append(memInfo.getShowName()).append("、");
                        num++;
                        // Stops after 3 resolved names, or once a name is found past the 8th
                        // member. Members without local contact info are skipped.
                        if (num == 3 || i > 6) {
                            break;
                        }
                    }
                }

                // No member resolved to a name, so the group falls back to "未命名".
                if (sb.length() == 0) {
                    title = "未命名";
                } else {
                    // Drops the trailing "、" left by the last append.
                    sb.deleteCharAt(sb.length() - 1);
                    // "..." depends on the total member count, not on how many names were found.
                    // For example, 5 members whose first 3 are known gives "A、B、C...", and 2
                    // members gives "A、B".
                    if (members.size() > 3) {
                        sb.append("...");
                    }

                    title = sb.toString();
                }
            }
        }

        return title;
    }

    public ConversationInfo buildContactConversation(ContactPersonInfo personInfo) {

        if (personInfo == null) {
            return null;
        }

        ConversationInfo info = new ConversationInfo();
        info.setId(personInfo.getUid());
        info.setPic(personInfo.getPic());
        info.setLastMsgTime(0);
        info.setUnReadCount(0);
        info.setTitle(personInfo.getShowName());
        if (!TextUtils.isEmpty(personInfo.getSchoolname())) {
            SpannableString content = new SpannableString(personInfo.getSchoolname());
            info.setContent(content);
        }
        // Contact type 11 maps to item type 16, and all other contacts map to 8. Time and unread
        // are zeroed, so the item sorts as having no messages.
        if (personInfo.getType() == 11) {
            info.setType(16);
        } else {
            info.setType(8);
        }
        return info;
    }

    public ConversationInfo buildGroupConversation(EMGroup group, Set<String> filterContacts) {
        if (group == null) {
            return null;
        }

        ConversationInfo info = new ConversationInfo();
        String title = getGroupTitle(group);
        List<String> avatars = getGroupAvatars(group, filterContacts);

        info.setId(group.getId());
        info.setListPic(avatars);
        info.setLastMsgTime(0);
        info.setUnReadCount(0);
        info.setTitle(title);
        info.setType(2);
        String uid = UrlBuilder.currentUserId(context);
        // The current user owning the group marks it as theirs.
        if (group.getOwner().equals(uid)) {
            info.setMyGroup(true);
        }
        return info;
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// FILTER ////////////////////////////////////

    public List<ConversationInfo> filterConversations(List<ConversationInfo> content,
                                                      String keyword,
                                                      boolean filterCreate) {
        // An empty keyword returns the input list itself, not a copy.
        if (TextUtils.isEmpty(keyword)) {
            return content;
        }
        // Empty or null input returns null, not an empty list.
        if (content == null || content.isEmpty()) {
            return null;
        }
        String uid = UrlBuilder.currentUserId(context);
        List<ConversationInfo> result = new ArrayList<>();
        for (ConversationInfo info : content) {
            if (null != asyncTask && asyncTask.isCancelled()) {
                return null;
            }
            // 类型 21 和课程会话 按标题过滤
            if (info.getType() == 21
                    || info.getType() == 11) {
                if (!TextUtils.isEmpty(info.getTitle()) && info.getTitle().contains(keyword)) {
                    result.add(info);
                }
            } else {
                EMConversation conversation = EMChatManager.getInstance().getConversation(
                        info.getId());
                if (conversation != null) {
                    if (conversation.isGroup()) {
                        EMGroup group = ChatManager.getGroupWithMembers(conversation.getUserName());
                        if (group != null) {
                            // With filterCreate, only groups owned by the current user can match,
                            // and one-to-one chats never match.
                            if (!filterCreate || group.getOwner().equals(uid)) {
                                // Unnamed groups never match here, unlike in
                                // filterConversationList, which also searches member names.
                                if (!TextUtils.isEmpty(group.getGroupName())) {
                                    if (group.getGroupName().contains(keyword)) {
                                        result.add(info);
                                    }
                                }
                            }
                        }
                    } else {
                        // only filter group conversation when filter create group
                        if (!filterCreate) {
                            ContactPersonInfo personInfo = contactManager.getContactPerson(conversation.getUserName());
                            if (personInfo != null) {
                                if (personInfo.getShowName() != null) {
                                    if (personInfo.getShowName().contains(keyword)) {
                                        result.add(info);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 按最后一条文本消息 过滤会话
     */
    public List<ConversationInfo> filterByLastMessage(List<ConversationInfo> content, String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return content;
        }
        if (content == null || content.isEmpty()) {
            return null;
        }
        UrlBuilder.currentUserId(context);
        List<ConversationInfo> result = new ArrayList();
        for (ConversationInfo info : content) {

            if (null != asyncTask && asyncTask.isCancelled()) {
                return null;
            }

            //获取与用户聊天的消息
            EMConversation conversation = EMChatManager.getInstance().getConversation(info.getId());

            if (conversation != null) {

                //对最后一条消息关键字进行过滤查询
                EMMessage _message = conversation.getLastMessage();
                // Only plain TXT last messages without an attachment are searched. Image, voice
                // and file previews never match.
                if (_message != null && _message.getType() == EMMessage.Type.TXT) {

                    TextMessageBody contentBody = (TextMessageBody) _message.getBody();
                    String body = contentBody.getMessage();
                    if (!TextUtils.isEmpty(body)) {
                        //判断是否有附件
                        String attachment = _message.getStringAttribute("attachment", null);
                        if (TextUtils.isEmpty(attachment)) {
                            if (body.contains(keyword)) {
                                result.add(info);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 按关键字过滤会话：群聊按群名或成员名，单聊按联系人名
     */
    public List<EMConversation> filterConversationList(List<EMConversation> content,
                                                       String keyword) {
        return filterConversationList(content, keyword, false);
    }

    /**
     * 按关键字过滤会话：群聊按群名或成员名，单聊按联系人名
     *
     * @param filterCreate 只保留我创建的群
     */
    public List<EMConversation> filterConversationList(List<EMConversation> content,
                                                       String keyword,
                                                       boolean filterCreate) {
        if (TextUtils.isEmpty(keyword)) {
            return content;
        }
        if (content == null || content.isEmpty()) {
            return null;
        }

        String uid = UrlBuilder.currentUserId(context);
        List<EMConversation> result = new ArrayList();

        // Contacts matching the keyword are looked up once, then reused for every unnamed group's
        // member check.
        List<ContactPersonInfo> infos = contactManager.searchContacts(keyword);
        for (EMConversation conversation : content) {
            if (null != asyncTask && asyncTask.isCancelled()) {
                return null;
            }

            // 群聊 / 单聊
            if (conversation.isGroup()) {
                //根据群 ID 查询 群
                EMGroup group = ChatManager.getGroupWithMembers(conversation.getUserName());
                if (group != null) {
                    if (filterCreate && !group.getOwner().equals(uid)) {
                        continue;
                    }
                    // A named group matches only by its name. An unnamed group matches if any
                    // member is among the contacts that matched the keyword.
                    if (!TextUtils.isEmpty(group.getGroupName())) {
                        if (group.getGroupName().contains(keyword)) {
                            result.add(conversation);
                        }
                    } else {
                        //未命名需要遍历成员名称
                        List<String> mebers = group.getMembers();
                        if (mebers != null && !mebers.isEmpty() && infos != null && !infos
                                .isEmpty()) {
                            for (String user : mebers) {
                                if (null != asyncTask && asyncTask.isCancelled()) {
                                    return null;
                                }
                                boolean has = false;
                                for (ContactPersonInfo personInfo : infos) {
                                    if (user.equals(personInfo.getUid())) {
                                        result.add(conversation);
                                        has = true;
                                        break;
                                    }
                                }
                                if (has) {
                                    break;
                                }
                            }

                        }
                    }
                }
            } else {
                // only filter group conversation when filter create group
                if (!filterCreate) {
                    ContactPersonInfo personInfo = getContactPersonInfo(conversation.getUserName());
                    if (personInfo != null) {
                        if (personInfo.getShowName() != null) {
                            if (personInfo.getShowName().contains(keyword)) {

                                result.add(conversation);
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 收集最后一条文本消息包含关键字的会话
     */
    private void collectByLastMessage(List<EMConversation> content,
                                      String keyword,
                                      List<EMConversation> result) {
        for (EMConversation conversation : content) {
            EMMessage lastMessage = conversation.getLastMessage();
            if (lastMessage != null && lastMessage.getType() == EMMessage.Type.TXT) {
                String body = ((TextMessageBody) lastMessage.getBody()).getMessage();
                if (body != null && body.contains(keyword)) {
                    result.add(conversation);
                }
            }
        }
    }

    public void sortConversations(List<ConversationInfo> originalList) {
        // 更新 置顶 状态
        topManager.refreshTopStates(originalList);
        ConversationComparator comparator = new ConversationComparator(this);
        // Makes Collections.sort use the legacy merge sort. That sort does not throw when the
        // comparator is inconsistent, which the default TimSort may do. The property is
        // process-wide and stays set after this call.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(originalList, comparator);

        // Runs after the sort, because it moves items by their sorted index.
        assureOneLine(originalList);
    }

    /**
     * 列表超过 10 条时，把类型 3、15、14 的条目移到前 10 条以内
     */
    private void assureOneLine(List<ConversationInfo> originalList) {
        int limit = 10;

        if (originalList.size() <= limit) {
            return;
        }
        SparseArray<ConversationInfo> targetItems = new SparseArray<>();
        ConversationInfo mailItem;

        for (int i = 0; i < originalList.size(); i++) {
            ConversationInfo info = originalList.get(i);
            if (info.getType() == 3 ||
                    info.getType() == 15 ||
                    info.getType() == 14) {
                // SparseArray keys are kept in ascending order, so keyAt(i) walks the targets in
                // their original list order.
                targetItems.put(i, info);
            }
        }

        int targetCount = targetItems.size();

        int appliedLimit;
        for (int i = 0; i < targetCount; i++) {
            // The i-th target, counted in list order, may sit no lower than index limit -
            // targetCount + i, so all targets end up inside the first 10. Example: 20 items with
            // targets at indexes 12 and 15. Here targetCount is 2, so the first target moves to
            // index 8 and the second to index 9.
            appliedLimit = limit - targetCount + i;
            int floor = targetItems.keyAt(i);
            if (floor > appliedLimit) {
                //取出 超出位置的 条目
                mailItem = targetItems.valueAt(i);
                //删除掉
                originalList.remove(mailItem);
                //再次插入
                originalList.add(appliedLimit, mailItem);
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////// HANDLE CONVERSATION INFO ////////////////////////////////

    public void toggleTop(ConversationInfo info) {
        // A negative top value means the item is not pinned, so this call pins it.
        if (info.getTop() >= 0) {
            topManager.unpinConversation(info);
        } else {
            topManager.pinConversation(info);
        }
    }

    public void refreshAll() {
        // Runs on the shared 3-thread pool that group refreshes and uploads also use.
        new UnreadCountTask(this)
                .executeOnExecutor(executor, new Void[0]);
    }

    public int getUnreadCount() {
        int unreadCount = 0;
        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getSortedConversationList(EMChatManager.getInstance().getAllConversations(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversations != null && !conversations.isEmpty()) {
            List<String> asyncDownloadGroupIds = new ArrayList<>();
            for (EMConversation conversation : conversations) {
                unreadCount += countUnreadForGroup(conversation, asyncDownloadGroupIds);
            }
            // Missing groups are fetched after counting, so a later call can include them.
            fetchGroupInfos(asyncDownloadGroupIds);
        }

        return unreadCount;
    }

    private int countUnreadForGroup(
            EMConversation conversation,
            List<String> asyncDownloadGroupIds) {

        // Only special groups count here. Muted conversations and one-to-one chats contribute 0.
        if (isNotificationDisabled(conversation)
                || !conversation.isGroup()) {
            return 0;
        }

        EMGroup group = ChatManager.getGroupWithMembers(conversation.getUserName());
        ConversationInfo info = new ConversationInfo();
        // Groups not cached locally are queued for fetching and counted as 0 this time. Groups
        // with an empty member list are still counted but queued as well.
        if (group == null) {
            asyncDownloadGroupIds.add(conversation.getUserName());
            return 0;
        } else if (group.getMembers() == null || group.getMembers().isEmpty()) {
            asyncDownloadGroupIds.add(conversation.getUserName());
        }

        if (isSpecialGroup(group, info)) {
            return conversation.getUnreadMsgCount();
        }
        return 0;
    }

    /////////////////////////////////////////////////////////////////////////////////
    /////////////////////// SYNC GROUPS & CONTACTS //////////////////////////////////

    final void fetchGroupInfos(List<String> groupIds) {
        fetchGroups(groupIds, null);
    }

    private void fetchGroups(List<String> groupIds, TaskCallback callback) {
        if (groupIds == null || groupIds.isEmpty()) {
            return;
        }

        synchronized (syncingIds) {
            // Walks the ids backwards so that remove(i) does not skip the next element. Ids
            // already in syncingIds are dropped from the caller's list, and new ones are recorded
            // under the lock. Two callers that pass overlapping ids therefore start only one fetch
            // per id. Note that this mutates the list the caller passed in.
            for (int i = groupIds.size() - 1; i >= 0; i--) {
                String id = groupIds.get(i);
                if (syncingIds.contains(id)) {
                    groupIds.remove(i);
                } else {
                    syncingIds.add(id);
                }
            }
        }

        // By now groupIds holds only ids this call claimed. It may be empty if every id was
        // already syncing; the task is still started.
        new RefreshGroupsTask(this, groupIds, callback).executeOnExecutor(executor, new
                String[]{});
    }

    private void uploadCourseInfo(String groupId, String course, TaskCallback callback) {
        new UpdateGroupTask(this, groupId, course, callback).executeOnExecutor(executor,
                new String[]{});
    }

    public void uploadCourseInfo(String groupId, JSONObject courseInfo, TaskCallback callback) {
        // A null courseInfo uploads an empty string.
        String course = "";
        if (courseInfo != null) {
            JSONObject testObj = courseInfo.optJSONObject("courseInfo");
            if (testObj != null) {
                // This removes the key from the caller's JSONObject itself, so the image URL is
                // gone from it afterwards as well.
                testObj.remove("imageUrl"); // 上传时不带课程图片
            }

            course = courseInfo.toString();
        }
        uploadCourseInfo(groupId, course, callback);
    }

    public void fetchContactList(TaskCallback callback) {
        ContactSyncTask contactSyncTask = new ContactSyncTask(context);
        contactSyncTask.setCallback(new ConversationChangedEventTask(this, callback));
        contactSyncTask.executeTask(new String[0]);
    }

    /**
     * 检查 电话号码注册
     */
    public void checkPhoneRegistration(
            List<ContactPersonInfo> phoneCheckList,
            TaskCallback callback) {

        String uid = UrlBuilder.getPhoneMatchUrl(1);
        List<BasicNameValuePair> parameters = new ArrayList<>();

        if (phoneCheckList == null || phoneCheckList.isEmpty()) {
            return;
        }

        JSONArray phoneArray = new JSONArray();

        for (ContactPersonInfo info : phoneCheckList) {
            try {
                // Empty phones are skipped, and non-numeric ones are logged and skipped. If none
                // remain, no request is sent.
                if (!TextUtils.isEmpty(info.getPhone())) {
                    // Phones are sent as JSON numbers, so leading zeros and a leading '+' are not
                    // kept.
                    phoneArray.put(Long.parseLong(info.getPhone()));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (phoneArray.length() == 0) {
            return;
        }

        BasicNameValuePair param = new BasicNameValuePair("phones", phoneArray.toString());
        parameters.add(param);

        NetworkTask2<ContactPersonInfo> task =
                new NetworkTask2<>(context, uid, parameters, ContactPersonInfo.class,
                        new ContactMatchTask(this, phoneCheckList, callback));

        task.executeOnExecutor(executor, new String[]{});
    }
    /////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////// CLASS CONVERSATION ////////////////////////////////

    public List<EMConversation> getGroupConversations() {

        List<EMConversation> groupConversationList = new ArrayList<>();

        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getSortedConversationList(EMChatManager.getInstance().getAllConversations(), true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (conversations == null || conversations.isEmpty()) {
            return groupConversationList;
        }

        for (EMConversation conversation : conversations) {
            // A cancelled task returns an empty list, not the partial one.
            if (null != asyncTask && asyncTask.isCancelled()) {
                return new ArrayList<>();
            }
            if (conversation.isGroup()) {
                groupConversationList.add(conversation);
            }
        }
        return groupConversationList;
    }

    public List<ConversationInfo> loadClassConversations(List<String> filterGroups,
                                                         Set<String> filterContacts) {

        List<ConversationInfo> classContent = new ArrayList<>();

        List<EMConversation> conversations = getGroupConversations();

        ConversationInfo info;
        for (EMConversation conversation : conversations) {
            if (null != asyncTask && asyncTask.isCancelled()) {
                return new ArrayList<>();
            }

            // Conversations without messages are skipped before the course lookup.
            if (conversation.getLastMessage() == null) continue;

            // 查找课程
            Clazz clazz = classLookup.getClazzByChatId(conversation.getUserName());
            // A group linked to a class becomes a course item (type 11). Other groups are built
            // with includeAllGroup true, so special groups stay in.
            if (clazz != null) {
                info = buildClassConversation(conversation, clazz, filterContacts);
            } else {
                info = buildConversationInfo(conversation, filterGroups, filterContacts, true, 0);
            }

            if (info == null) continue;
            classContent.add(info);
        }

        return classContent;
    }

    /**
     * 构建课程群 会话
     */
    public ConversationInfo buildClassConversation(EMConversation conversation,
                                                   Clazz clazz,
                                                   Set<String> filterContacts) {

        ConversationInfo info = new ConversationInfo();
        info.setType(11);
        info.setImageResourse(R.drawable.resource_course_logo);
        info.setId(clazz.chatid);
        info.setTitle(clazz.course.name);

        EMMessage lastMessage = conversation.getLastMessage();
        // Unreachable for callers here, because loadClassConversations already skips message-less
        // conversations.
        if (lastMessage == null) {
            info = null;
        } else {

            ChatCourseInfo courseInfo = buildCourseInfo(clazz);
            info.setChatCourseInfo(courseInfo);

            info.setLastMsgTime(lastMessage.getMsgTime());
            info.setUnReadCount(conversation.getUnreadMsgCount());

            // 内容 显示 班级名
            SpannableString content = new SpannableString(clazz.name);
            info.setContent(content);

        }

        return info;
    }

    /**
     * 组装课程聊天信息
     */
    private ChatCourseInfo buildCourseInfo(Clazz clazz) {
        ChatCourseInfo courseInfo = new ChatCourseInfo();
        // 判断是否是 老师
        courseInfo.setIsTeacher(clazz.state == 1);
        courseInfo.setChatid(clazz.chatid);
        courseInfo.setClassid(clazz.id);
        courseInfo.setCourseid(clazz.course.id);
        courseInfo.setTeacherfactor(clazz.course.teacherfactor);
        courseInfo.setCoursename(clazz.course.name);
        courseInfo.setBbsid(clazz.bbsid);
        courseInfo.setImageUrl(clazz.course.imageurl);
        courseInfo.setClassscore(clazz.classscore);

        return courseInfo;
    }

    /**
     * 按群名或群成员名 过滤群组
     */
    public List<EMGroup> filterGroups(List<EMGroup> input, String keyword) {

        if (TextUtils.isEmpty(keyword)) {
            return input;
        }
        if (input == null
                || input.isEmpty()) {
            return null;
        }

        List<EMGroup> result = new ArrayList<>();
        List<ContactPersonInfo> contacts = contactManager.searchContacts(keyword);
        for (EMGroup group : input) {
            if (null != asyncTask && asyncTask.isCancelled()) {
                return null;
            }

            // group name is valid
            if (!TextUtils.isEmpty(group.getGroupName())
                    && group.getGroupName().contains(keyword)) {
                result.add(group);
                continue;
            }

            // search group member name

            List<String> members = group.getMembers();
            // Without members or matching contacts, a group can only match by name.
            if (members == null || members.isEmpty() || contacts == null || contacts.isEmpty()) {
                continue;
            }
            for (String memberId : members) {
                if (null != asyncTask && asyncTask.isCancelled()) {
                    return null;
                }
                boolean found = false;
                for (ContactPersonInfo info : contacts) {
                    if (memberId.equals(info.getUid())) {
                        result.add(group);
                        found = true;
                        break;
                    }
                }

                if (found) {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * 由群组构建会话条目，缺失的群信息和联系人信息 异步获取
     */
    public List<ConversationInfo> buildGroupConversations(List<EMGroup> content) {
        List<ConversationInfo> result = null;
        // A null input returns null, while an empty input returns an empty list.
        if (content == null) {
            return null;
        }
        List<String> asyncDownloadGroupIds = new ArrayList<>();
        result = new ArrayList<>();
        HashSet<String> filterContacts = new HashSet<>();
        EMGroup groupNameResolved = null;
        for (EMGroup group : content) {
            // The locally cached copy with members is preferred when present, so titles and
            // avatars can resolve.
            groupNameResolved = ChatManager.getGroupWithMembers(group.getGroupId());
            if (groupNameResolved != null) {
                group = groupNameResolved;
            }

            ConversationInfo info = buildGroupConversation(group, filterContacts);
            if (info != null) {
                //把本地查询的结果 存进去
                result.add(info);
                //没有群成员头像
                if (info.getListPic() == null) {
                    // 等待 异步查找
                    asyncDownloadGroupIds.add(group.getGroupId());
                }
            }
        }

        //开始异步
        fetchGroupInfos(asyncDownloadGroupIds);
        loadContactAvatars(filterContacts);

        return result;
    }


    private void loadContactAvatars(Set<String> filterContacts) {

        if (filterContacts == null || filterContacts.isEmpty()) {
            return;
        }

        contactLoader.fetchContactPersons(filterContacts, new ContactPersonsLoadedCallback(this));
    }

    /////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////// FOLDER ////////////////////////////////////

    private void applyFolders(List<ConversationInfo> content, boolean withNoKeyword) {
        if (null == content) {
            return;
        }

        // The cache is rebuilt before each pass so that addConversation sees current folder
        // membership.
        folderManager.buildFolderCache();

        ConversationInfo info = null;
        // i-- after remove keeps the index on the element that slid into the removed slot. Items
        // claimed by a folder are only removed when there is no keyword, so a search still sees
        // them individually.
        for (int i = 0; i < content.size(); i++) {
            info = content.get(i);

            if (folderManager.addConversation(info) && withNoKeyword) {
                content.remove(i--);
            }
        }

        // Folder entries are appended whether or not a keyword is given. A keyword search then
        // filters them like any other item.
        content.addAll(folderManager.getFolderInfos());
    }


    public void resetUnreadCounts() {
        // Clears unread counts in the chat SDK, the message species and mail together.
        EMChatManager.getInstance().resetAllUnreadMsgCount();
        speciesManager.clearAllUnread();
        mailManager.clearUnreadCount();
    }

    /**
     * 根据最后一条消息 搜索 会话
     */
    public void loadConversationsByLastMessage(List<ConversationInfo> dataToCollect,
                                               String keyword) {
        HashSet<String> filterContacts = new HashSet<>();
        ArrayList<String> filterGroups = new ArrayList<>();


        List<EMConversation> conversations = null;
        try {
            conversations = ConversationFilter.getSortedConversationList(EMChatManager.getInstance().getAllConversations(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (conversations == null || conversations.isEmpty()) {
            return;
        }

        boolean withKeyword = !TextUtils.isEmpty(keyword);
        for (EMConversation conversion : conversations) {
            if (null != asyncTask && asyncTask.isCancelled()) {
                return;
            }
            ConversationInfo conversation_info =
                    buildConversationInfo(conversion, filterGroups, filterContacts);
            if (conversation_info == null
                    || conversation_info.getType() <= 0
                    || conversation_info.getType() != 1) {
                continue; // 只保留单聊会话
            }
            dataToCollect.add(conversation_info);
        }
        dataToCollect.addAll(loadClassConversations(filterGroups, filterContacts));
        // 整合
        applyFolders(dataToCollect, !withKeyword);

        if (withKeyword) { // level 2 keyword filter
            // Here the search matches the last message text, not titles. Folder items and course
            // items have no conversation under their id and so drop out.
            List<ConversationInfo> filterListWithKeyword = filterByLastMessage(dataToCollect,
                    keyword);
            dataToCollect.clear();
            dataToCollect.addAll(filterListWithKeyword);
        } else {
            // 异步加载群信息
            List<String> loadGroupList = new ArrayList<>();
            for (ConversationInfo conversationInfo : dataToCollect) {
                if (conversationInfo.getType() == 2) {
                    loadGroupList.add(conversationInfo.getId());
                }
            }
            syncManager.loadGroups(loadGroupList);
        }
        //有数据了，再启动其余两个异步
        fetchGroupInfos(filterGroups); // 群信息
        loadContacts(filterContacts); //  联系人信息
    }

    /**
     * 由消息分类 构建会话条目
     */
    public List<ConversationInfo> buildSpeciesConversations() {
        List<MessageSpecies> speciesList = speciesManager.getSpecies();
        List<ConversationInfo> result = new ArrayList<>();
        if (speciesList == null || speciesList.isEmpty()) {
            return result;
        }
        // The loop iterates over a copy, so changes to the manager's list during it do not affect
        // the loop.
        List<MessageSpecies> copied = new ArrayList<>(speciesList);

        ConversationInfo speciesInfo = null;
        for (MessageSpecies speciesItem : copied) {

            // Species whose total count is 0 are not listed.
            if (null != speciesItem && speciesItem.getAllCount() != 0) {
                speciesInfo = new ConversationInfo();

                speciesInfo.setId(speciesItem.getId() + "");
                speciesInfo.setPic(speciesItem.getLogo());
                speciesInfo.setTitle(speciesItem.getName());
                if (!TextUtils.isEmpty(speciesItem.getSubtitle())) {
                    SpannableString spannableString = new SpannableString(speciesItem
                            .getSubtitle());
                    speciesInfo.setContent(spannableString);
                }
                speciesInfo.setUnReadCount(speciesItem.getNoRead());
                speciesInfo.setLastMsgTime(speciesItem.getUpdateTime());
                speciesInfo.setType(ConversationInfo.convertFromMessageSpeciesType(
                        speciesItem.getType()));
                speciesInfo.setTagObj2(speciesItem);
                // Type 1 uses the unique id and item type 10. Type 7 takes unread count and time
                // from mail. Type 13 takes the unread count from the species manager and the
                // newest unread reminder.
                if (speciesItem.getType() == 1) {
                    speciesInfo.setId(speciesItem.getUniqueId());
                    speciesInfo.setType(10);
                } else if (speciesItem.getType() == 7) {
                    ConversationInfo mailInfo = mailManager.getConversation();
                    speciesInfo.setUnReadCount(mailInfo.getUnReadCount());
                    speciesInfo.setLastMsgTime(mailInfo.getLastMsgTime());
                    // The unread count is also written back into the species object, so it stays
                    // in step with mail.
                    speciesItem.setNoRead(mailInfo.getUnReadCount());
                } else if (speciesItem.getType() == 13) {
                    speciesItem.setNoRead(speciesManager.getUnreadCount());
                    speciesInfo.setUnReadCount(speciesManager.getUnreadCount());

                    RemindBean latestUnead = RemindNavigator.findLatestUnread(context);
                    if (null != latestUnead) {
                        speciesInfo.setContent(new SpannableString(latestUnead.getRemindContent()));
                        speciesInfo.setLastMsgTime(latestUnead.getCreatTime());
                    }
                }
                // Items whose mapped type is not positive are dropped, as in the conversation
                // loaders.
                if (speciesInfo.getType() > 0) {
                    result.add(speciesInfo);
                }
            }
        }
        return result;
    }

    public interface CourseInfoCallback {

        void onCourseInfo(ChatCourseInfo courseInfo);
    }
}
