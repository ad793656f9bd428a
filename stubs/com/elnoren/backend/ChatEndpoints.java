package com.elnoren.backend;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMServer;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend: the chat's side of it. Group chats are created, named and
 * filled on the IM stand-in's server (EMServer) and kept in "chatGroups" with their invite codes;
 * each user's IM account ("imAccounts"); the message kinds of the conversation list
 * ("messageSpecies": notices counted from "notices", @我的 and 回复我的 from the group replies to the
 * user, the others from "speciesMessages", one row per message to a user); the user's chat folders
 * ("chatFolders", with the chats filed in "chatFolderItems"); each course's class chat (the
 * course's "chatId"), the lives on air in a group chat.
 */
final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/common/updateImPass.jspx", ChatEndpoints::imAccount);
        server.route("/apis/im/messageSpecies.jspx", ChatEndpoints::species);
        server.route("/apis/im/messageList.jspx", ChatEndpoints::speciesMessages);
        server.route("/apis/im/deleteMessage.jspx", ChatEndpoints::deleteSpeciesMessage);
        server.route("/apis/group/creatChatGroups.jspx", ChatEndpoints::createGroup);
        server.route("/apis/group/addUsersToGroupBatch.jspx", ChatEndpoints::addMembers);
        server.route("/apis/group/updateChatGroupsInfo.jspx", ChatEndpoints::updateGroup);
        server.route("/apis/group/createChatGroupIncode.jspx", ChatEndpoints::inviteCode);
        server.route("/apis/group/groupInviteCode.jspx", ChatEndpoints::inviteCode);
        server.route("/apis/common/updateInviteCode.jspx", ChatEndpoints::updateInviteCode);
        server.route("/apis/user/user4C.jspx", ChatEndpoints::usersById);
        server.route("/apis/user/user4CByEmailOrPhone.jspx", ChatEndpoints::usersByContact);
        server.route("/apis/resource/folders.jspx", ChatEndpoints::folders);
        server.route("/apis/resource/createConvFolder.jspx", ChatEndpoints::createFolder);
        server.route("/apis/resource/renameConvFolder.jspx", ChatEndpoints::renameFolder);
        server.route("/apis/resource/delFolder.jspx", ChatEndpoints::deleteFolder);
        server.route("/apis/resource/addToFolder.jspx", ChatEndpoints::addToFolder);
        server.route("/apis/resource/delFromFolder.jspx", ChatEndpoints::removeFromFolder);
        server.route("/apis/im/chatLiveList.jspx", ChatEndpoints::chatLives);
        server.route("/apis/common/teacherStatus.jspx", ChatEndpoints::teacherStatus);
        server.route("/apis/course/classThemeInfo.jspx", ChatEndpoints::classTheme);
        server.route("/apis/course/classThemeUpdate.jspx", ChatEndpoints::updateClassTheme);
        server.route("/apis/im/noFinishActive.jspx", ChatEndpoints::unfinishedActivities);
    }

    /** The kinds of messages and a few messages of each for the seeded users. */
    static void seed(Store s) {
        EMServer.reset();
        long now = System.currentTimeMillis();
        // each course's class talks in its own group chat: the teacher's, with the students
        for (Map<String, Object> course : s.findAll("courses", null, null)) {
            List<String> students = new ArrayList<String>();
            if (course.get("students") instanceof List) {
                for (Object student : (List<?>) course.get("students")) {
                    students.add(text(student));
                }
            }
            course.put("chatId", EMServer.createGroup(text(course.get("teacherUid")), text(course.get("clazzName")), "",
                    students.toArray(new String[0]), 0).getGroupId());
        }
        s.insert("messageSpecies", Store.row("id", 7001, "name", "通知", "type", 3, "logo", ""));
        s.insert("messageSpecies", Store.row("id", 7002, "name", "系统消息", "type", 1, "logo", ""));
        s.insert("messageSpecies", Store.row("id", 7003, "name", "@我的", "type", 5, "logo", ""));
        s.insert("messageSpecies", Store.row("id", 7008, "name", "邮件", "type", 7, "logo", ""));
        s.insert("speciesMessages", Store.row("id", 7101, "speciesId", 7002, "uid", 10001,
                "title", "Welcome to Elnoren", "subtitleStr", "Your account is ready.", "time", now - 86400000L, "isRead", 1));
        s.insert("speciesMessages", Store.row("id", 7102, "speciesId", 7002, "uid", 10001,
                "title", "Course Calculus starts Monday", "subtitleStr", "Class 2 meets in room 301.", "time", now - 3600000L, "isRead", 0));
    }

    // ---- IM account

    /** ?uid: the user's IM account, its password made anew: {"result":1,"msg":{username,password}}. */
    static Object imAccount(Request request, Store store) {
        String uid = uid(request);
        if (store.find("users", "id", uid) == null) {
            return fail("用户不存在");
        }
        store.delete("imAccounts", "username", uid);
        Map<String, Object> account = store.insert("imAccounts", Store.row("username", uid,
                "password", UUID.randomUUID().toString().substring(0, 12)));
        return Store.row("result", 1, "msg", Store.row("username", uid, "password", account.get("password")));
    }

    // ---- message kinds

    /** ?uid: each kind with the user's counts, newest message time and its title as subtitle. */
    static Object species(Request request, Store store) {
        String uid = uid(request);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> kind : store.findAll("messageSpecies", null, null)) {
            int all = 0;
            int unread = 0;
            long time = 0;
            String subtitle = "";
            for (Map<String, Object> m : messagesOf(store, kind, uid)) {
                all++;
                unread += num(m.get("isRead")) == 0 ? 1 : 0;
                if (num(m.get("time")) >= time) {
                    time = num(m.get("time"));
                    subtitle = text(m.get("title"));
                }
            }
            Map<String, Object> row = Store.row("id", kind.get("id"), "name", kind.get("name"), "logo", kind.get("logo"),
                    "type", kind.get("type"), "uniqueId", "species" + kind.get("id"),
                    "allCount", num(kind.get("type")) == 13 || num(kind.get("type")) == 7 ? -1 : all, // reminders and mail
                    "noRead", unread, // are counted on the phone
                    "updateTime", time, "subtitle", subtitle, "extend_param", "");
            list.add(row);
        }
        return Store.row("result", 1, "data", Store.row("list", list, "allCount", list.size()));
    }

    /**
     * A kind's messages to the user as the lists read them (id, title, subtitleStr, time, isRead,
     * deleteUrl): notices from the notice store, @我的 and 回复我的 from the replies to him, the others from
     * "speciesMessages".
     */
    private static List<Map<String, Object>> messagesOf(Store store, Map<String, Object> kind, String uid) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        if (num(kind.get("type")) == 3) {
            for (Map<String, Object> n : store.findAll("notices", null, null)) {
                if (contains(n.get("receivers"), uid) && !contains(n.get("deletedBy"), uid)) {
                    result.add(Store.row("id", text(n.get("id")), "title", n.get("title"), "subtitleStr", n.get("content"),
                            "time", num(n.get("insertTime")), "isRead", contains(n.get("readers"), uid) ? 1 : 0));
                }
            }
        } else if (num(kind.get("type")) == 5 || num(kind.get("type")) == 6) { // @我的, 回复我的: the replies to the user their list shows (group/replyMe)
            for (Map<String, Object> r : store.findAll("topicReplies", null, null)) {
                if (GroupEndpoints.toUser(store, r, uid)) {
                    result.add(Store.row("id", text(r.get("id")), "title", r.get("creater_name") + "：" + r.get("content"),
                            "subtitleStr", r.get("content"), "time", num(r.get("create_time")), "isRead", num(r.get("isRead"))));
                }
            }
        } else {
            for (Map<String, Object> m : store.findAll("speciesMessages", "speciesId", kind.get("id"))) {
                if (text(m.get("uid")).equals(uid)) {
                    Map<String, Object> item = Store.row("id", text(m.get("id")), "title", m.get("title"),
                            "subtitleStr", m.get("subtitleStr"), "time", num(m.get("time")), "isRead", num(m.get("isRead")),
                            "deleteUrl", "http://mc.m.portal.example/apis/im/deleteMessage.jspx?id=" + text(m.get("id")) + "&uid=" + uid);
                    result.add(item);
                }
            }
        }
        return result;
    }

    /** ?uid&speciesId&keyword&pageIndex&PAGE_SIZE: a page of a kind's messages, newest first; they count as read. */
    static Object speciesMessages(Request request, Store store) {
        String uid = uid(request);
        Map<String, Object> kind = store.find("messageSpecies", "id", request.param("speciesId", ""));
        if (kind == null) {
            return fail("消息类型不存在");
        }
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        int unread = 0;
        long time = 0;
        for (Map<String, Object> m : messagesOf(store, kind, uid)) {
            unread += num(m.get("isRead")) == 0 ? 1 : 0;
            time = Math.max(time, num(m.get("time")));
            if (keyword.isEmpty() || text(m.get("title")).contains(keyword) || text(m.get("subtitleStr")).contains(keyword)) {
                all.add(m);
            }
        }
        Collections.sort(all, (a, b) -> Long.compare(num(b.get("time")), num(a.get("time"))));
        int size = Math.max(1, request.intParam("PAGE_SIZE", 20));
        int from = Math.max(0, request.intParam("pageIndex", 1) - 1) * size;
        List<Map<String, Object>> page = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        for (Map<String, Object> m : store.findAll("speciesMessages", "speciesId", kind.get("id"))) {
            if (text(m.get("uid")).equals(uid)) {
                m.put("isRead", 1);
            }
        }
        return Store.row("result", 1, "data", Store.row("list", new ArrayList<Map<String, Object>>(page),
                "allCount", all.size(), "noRead", unread, "updateTime", time));
    }

    /** ?id&uid: the user's message is deleted: {"result":1}. */
    static Object deleteSpeciesMessage(Request request, Store store) {
        Map<String, Object> m = store.find("speciesMessages", "id", request.param("id", ""));
        if (m == null || !text(m.get("uid")).equals(uid(request))) {
            return fail("消息不存在");
        }
        store.delete("speciesMessages", "id", m.get("id"));
        return Store.row("result", 1, "msg", "删除成功");
    }

    // ---- people

    /** Posted uid ("a,b,"): those users as the contact lists read them: {"result":1,"msg":[person]}. */
    static Object usersById(Request request, Store store) {
        List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
        for (String uid : request.param("uid", "").split(",")) {
            Map<String, Object> user = store.find("users", "id", uid.trim());
            if (user != null) {
                people.add(ContactsEndpoints.person(user, store));
            }
        }
        return Store.row("result", 1, "msg", people);
    }

    /** ?users=[{phone,email,name}]: the users with that phone or email: {"result":1,"msg":[person]}. */
    static Object usersByContact(Request request, Store store) {
        List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
        for (JsonElement typed : array(request.param("users", "[]"))) {
            Map<String, Object> user = byContact(store, typed);
            if (user != null) {
                people.add(ContactsEndpoints.person(user, store));
            }
        }
        return Store.row("result", 1, "msg", people);
    }

    /** The user whose phone or email a typed entry ({phone,email}) gives, or null. */
    private static Map<String, Object> byContact(Store store, JsonElement typed) {
        Map<String, Object> user = null;
        for (String key : new String[] {"phone", "email"}) {
            JsonElement value = typed.isJsonObject() ? typed.getAsJsonObject().get(key) : null;
            if (user == null && value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) {
                user = store.find("users", key, value.getAsString());
            }
        }
        return user;
    }

    // ---- group chats

    /**
     * ?uid, posted groupname, members (JSON uids), deptids, circleIds, users: a group chat of the
     * user and the members (and the users of the departments and groups named) on the IM server:
     * {"result":1,"data":{"groupChatId"}}.
     */
    static Object createGroup(Request request, Store store) {
        String uid = uid(request);
        if (store.find("users", "id", uid) == null) {
            return fail("请先登录");
        }
        List<String> members = posted(request, store);
        members.remove(uid);
        if (members.isEmpty()) {
            return fail("请选择群聊成员");
        }
        EMGroup group = EMServer.createGroup(uid, request.param("groupname", ""), "", members.toArray(new String[0]), 0);
        store.insert("chatGroups", Store.row("id", group.getGroupId(), "owner", uid, "time", System.currentTimeMillis()));
        return Store.row("result", 1, "data", Store.row("groupChatId", group.getGroupId()));
    }

    /** ?groupId, posted members (JSON uids), deptids, circleIds, users: the user adds them to the group chat. */
    static Object addMembers(Request request, Store store) {
        List<String> members = posted(request, store);
        if (members.isEmpty()) {
            return fail("请选择成员");
        }
        try {
            EMServer.addMembers(uid(request), request.param("groupId", ""), members.toArray(new String[0]));
        } catch (EaseMobException e) {
            return fail(e.getMessage());
        }
        return Store.row("result", 1, "msg", "添加成功");
    }

    /**
     * The users a posted pick names: members (JSON uids), users typed in ([{phone,email}]), and the
     * users of the departments (deptids) and groups (circleIds) named.
     */
    private static List<String> posted(Request request, Store store) {
        List<String> members = new ArrayList<String>();
        for (String member : strings(request.param("members", "[]"))) {
            if (store.find("users", "id", member) != null && !members.contains(member)) {
                members.add(member);
            }
        }
        for (JsonElement typed : array(request.param("users", "[]"))) {
            Map<String, Object> user = byContact(store, typed);
            if (user != null && !members.contains(text(user.get("id")))) {
                members.add(text(user.get("id")));
            }
        }
        for (String deptId : strings(request.param("deptids", "[]"))) {
            Map<String, Object> dept = store.find("depts", "id", deptId);
            for (Map<String, Object> user : store.findAll("users", "unitId", dept == null ? "" : dept.get("unitId"))) {
                if (text(user.get("department")).equals(text(dept.get("name"))) && !members.contains(text(user.get("id")))) {
                    members.add(text(user.get("id")));
                }
            }
        }
        for (String groupId : strings(request.param("circleIds", "[]"))) {
            Map<String, Object> group = store.find("groups", "id", groupId);
            if (group != null && group.get("members") instanceof List) {
                for (Object member : (List<?>) group.get("members")) {
                    if (!members.contains(text(member))) {
                        members.add(text(member));
                    }
                }
            }
        }
        return members;
    }

    /**
     * ?groupId&newName&description: a member renames the group chat or sets its settings (JSON
     * description); an empty newName (a settings-only update) leaves the name.
     */
    static Object updateGroup(Request request, Store store) {
        String groupId = request.param("groupId", "");
        String name = request.param("newName", null);
        String description = request.param("description");
        try {
            EMServer.update(uid(request), groupId, name, description);
        } catch (EaseMobException e) {
            return fail(e.getMessage());
        }
        return Store.row("result", 1, "msg", "修改成功");
    }

    /**
     * ?groupId: the lives on air ("lives", livestatus 1) of the group chat's members, each with its
     * anchor (userName) and title (ViewerName); the stream can't be had, so no pull address:
     * {"result":1,"msg":{"liveList":[live]}}.
     */
    static Object chatLives(Request request, Store store) {
        List<String> members;
        try {
            members = EMServer.group(request.param("groupId", "")).getMembers();
        } catch (EaseMobException e) {
            return fail("群聊不存在");
        }
        List<Map<String, Object>> lives = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> live : store.findAll("lives", "livestatus", 1)) {
            Map<String, Object> anchor = store.find("users", "puid", live.get("puid"));
            if (anchor != null && members.contains(text(anchor.get("id")))) {
                lives.add(Store.row("userId", text(anchor.get("id")), "puid", text(live.get("puid")),
                        "userName", anchor.get("realName"), "ViewerName", live.get("title"),
                        "iconUrl", anchor.get("avatarUrl"), "streamName", live.get("streamName"),
                        "livestatus", 1, "liveStatus", 1, "pullUrl", Store.row())); // no stream to pull here
            }
        }
        return Store.row("result", 1, "msg", Store.row("liveList", lives));
    }

    /** ?groupId&groupTitle|groupName: the group chat's invite code, made on first asking: {"result":1,"data":{inviteCode, expireTime,...}}. */
    static Object inviteCode(Request request, Store store) {
        Map<String, Object> group = chatGroup(store, request.param("groupId", ""));
        if (group == null) {
            return fail("群聊不存在");
        }
        if (!group.containsKey("inviteCode")) {
            group.put("inviteCode", String.valueOf(100000 + Math.abs(group.get("id").hashCode() % 900000)));
            // valid for the shortest term the app's expiry picker offers (90 days), until set anew
            group.put("expireTime", System.currentTimeMillis() + 90L * 24 * 3600 * 1000);
        }
        return Store.row("result", 1, "data", Store.row("groupId", group.get("id"), "inviteCode", group.get("inviteCode"),
                "expireTime", group.get("expireTime"), "groupTitle", request.param("groupTitle", request.param("groupName", ""))));
    }

    /** ?groupId&code|inviteCode[&validTime]: the group chat gets another invite code (valid until validTime). */
    static Object updateInviteCode(Request request, Store store) {
        Map<String, Object> group = chatGroup(store, request.param("groupId", ""));
        String code = request.param("code", request.param("inviteCode", ""));
        if (group == null || code.isEmpty()) {
            return fail("修改失败");
        }
        group.put("inviteCode", code);
        if (request.param("validTime", "").matches("\\d+")) {
            group.put("expireTime", Long.parseLong(request.param("validTime")));
        }
        return Store.row("result", 1, "data", Store.row("groupId", group.get("id"), "inviteCode", code,
                "expireTime", group.get("expireTime")));
    }

    private static Map<String, Object> chatGroup(Store store, String groupId) {
        Map<String, Object> group = store.find("chatGroups", "id", groupId);
        if (group == null && !groupId.isEmpty()) {
            try {
                EMServer.group(groupId);
                group = store.insert("chatGroups", Store.row("id", groupId, "time", System.currentTimeMillis()));
            } catch (EaseMobException e) {
                return null;
            }
        }
        return group;
    }

    // ---- class chats

    /** ?uid&classid: whether the user teaches that class: {"data":[{"isteacher":1|0}]}. */
    static Object teacherStatus(Request request, Store store) {
        Map<String, Object> course = store.find("courses", "clazzId", request.param("classid", ""));
        boolean teacher = course != null && text(course.get("teacherUid")).equals(uid(request));
        return Store.row("data", Collections.singletonList(Store.row("isteacher", teacher ? 1 : 0)));
    }

    /** ?groupId: whether the class chat is in class mode (status 0) or not (1, as at first). */
    static Object classTheme(Request request, Store store) {
        Map<String, Object> theme = store.find("classThemes", "groupId", request.param("groupId", ""));
        return Store.row("result", 1, "status", theme == null ? 1 : num(theme.get("status")));
    }

    /** ?uid&groupId&param&classid: the class's teacher turns class mode on (param 0) or off (1). */
    static Object updateClassTheme(Request request, Store store) {
        Map<String, Object> course = store.find("courses", "clazzId", request.param("classid", ""));
        String groupId = request.param("groupId", "");
        if (course == null || !text(course.get("teacherUid")).equals(uid(request)) || !groupId.equals(text(course.get("chatId")))) {
            return fail("只有老师可以设置");
        }
        store.delete("classThemes", "groupId", groupId);
        store.insert("classThemes", Store.row("groupId", groupId, "status", request.intParam("param", 1)));
        return Store.row("result", 1, "status", request.intParam("param", 1));
    }

    /** ?chatId: how many activities (missions) of the chat's class are going on: {"result":1,"msg":{"count"}}. */
    static Object unfinishedActivities(Request request, Store store) {
        Map<String, Object> course = store.find("courses", "chatId", request.param("chatId", ""));
        if (course == null) {
            return fail("不是班级群聊");
        }
        int count = 0;
        for (Map<String, Object> mission : store.findAll("missions", "classId", text(course.get("clazzId")))) {
            count += num(mission.get("status")) != 0 ? 1 : 0;
        }
        return Store.row("result", 1, "msg", Store.row("count", count));
    }

    // ---- chat folders

    /** ?uid: the user's folders, each with the chats filed in it (mlist). */
    static Object folders(Request request, Store store) {
        String uid = uid(request);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> folder : store.findAll("chatFolders", "uid", uid)) {
            list.add(folderView(store, folder));
        }
        return Store.row("result", 1, "data", Store.row("list", list, "allCount", list.size()));
    }

    private static Map<String, Object> folderView(Store store, Map<String, Object> folder) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : store.findAll("chatFolderItems", "folderId", folder.get("id"))) {
            items.add(Store.row("id", item.get("convId"), "type", num(item.get("convType")), "folderId", text(folder.get("id")),
                    "updateTime", num(item.get("updateTime"))));
        }
        return Store.row("id", text(folder.get("id")), "name", folder.get("name"), "pid", text(folder.get("pid")),
                "updateTime", num(folder.get("updateTime")), "mlist", items);
    }

    /** ?uid&name&pid: a new folder, its name not used beside it: {"result":1,"data":folder}. */
    static Object createFolder(Request request, Store store) {
        String uid = uid(request);
        String name = request.param("name", "").trim();
        String pid = request.param("pid", "0");
        if (name.isEmpty()) {
            return fail("请输入文件夹名称");
        }
        for (Map<String, Object> f : store.findAll("chatFolders", "uid", uid)) {
            if (name.equals(f.get("name")) && pid.equals(text(f.get("pid")))) {
                return fail("文件夹名称已存在");
            }
        }
        Map<String, Object> folder = store.insert("chatFolders", Store.row("uid", uid, "name", name, "pid", pid,
                "updateTime", System.currentTimeMillis()));
        return Store.row("result", 1, "data", folderView(store, folder));
    }

    /** ?uid&folderId&name: the user's folder renamed. */
    static Object renameFolder(Request request, Store store) {
        Map<String, Object> folder = ownFolder(request, store, request.param("folderId", ""));
        String name = request.param("name", "").trim();
        if (folder == null || name.isEmpty()) {
            return fail("重命名失败");
        }
        folder.put("name", name);
        folder.put("updateTime", System.currentTimeMillis());
        return Store.row("result", 1, "data", folderView(store, folder));
    }

    /** ?uid&deleteFolderId: the folder and those in it are deleted; their chats go back to the list. */
    static Object deleteFolder(Request request, Store store) {
        Map<String, Object> folder = ownFolder(request, store, request.param("deleteFolderId", ""));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        for (Map<String, Object> child : store.findAll("chatFolders", "pid", folder.get("id"))) {
            store.delete("chatFolderItems", "folderId", child.get("id"));
            store.delete("chatFolders", "id", child.get("id"));
        }
        store.delete("chatFolderItems", "folderId", folder.get("id"));
        store.delete("chatFolders", "id", folder.get("id"));
        return Store.row("result", 1, "data", folderView(store, folder));
    }

    /** ?uid&toFolderId&convId&convType: the chat is filed in the folder (and out of any other). */
    static Object addToFolder(Request request, Store store) {
        Map<String, Object> folder = ownFolder(request, store, request.param("toFolderId", ""));
        String convId = request.param("convId", "");
        if (folder == null || convId.isEmpty()) {
            return fail("移动失败");
        }
        removeItem(store, uid(request), convId, request.param("convType", ""));
        store.insert("chatFolderItems", Store.row("uid", uid(request), "folderId", folder.get("id"), "convId", convId,
                "convType", request.intParam("convType", 0), "updateTime", System.currentTimeMillis()));
        return Store.row("result", 1, "data", folderView(store, folder));
    }

    /** ?folderId&convId&convType: the chat is taken out of the folder. */
    static Object removeFromFolder(Request request, Store store) {
        Map<String, Object> folder = store.find("chatFolders", "id", request.param("folderId", ""));
        if (folder == null) {
            return fail("文件夹不存在");
        }
        removeItem(store, text(folder.get("uid")), request.param("convId", ""), request.param("convType", ""));
        return Store.row("result", 1, "data", folderView(store, folder));
    }

    private static void removeItem(Store store, String uid, String convId, String convType) {
        for (Map<String, Object> item : store.findAll("chatFolderItems", "convId", convId)) {
            if (text(item.get("uid")).equals(uid) && text(item.get("convType")).equals(convType)) {
                store.delete("chatFolderItems", "id", item.get("id"));
            }
        }
    }

    private static Map<String, Object> ownFolder(Request request, Store store, String folderId) {
        Map<String, Object> folder = store.find("chatFolders", "id", folderId);
        return folder != null && text(folder.get("uid")).equals(uid(request)) ? folder : null;
    }

    // ---- helpers

    static String uid(Request request) {
        return request.param("uid", request.cookies.containsKey("UID") ? request.cookies.get("UID") : "");
    }

    private static Map<String, Object> fail(String message) {
        return Store.row("result", 0, "errorMsg", message);
    }

    /** The strings of a JSON array (of strings or numbers). */
    private static List<String> strings(String json) {
        List<String> result = new ArrayList<String>();
        for (JsonElement e : array(json)) {
            result.add(e.getAsString());
        }
        return result;
    }

    /** The elements of a JSON array; none when it is not one. */
    private static JsonArray array(String json) {
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonArray() ? (JsonArray) element : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static boolean contains(Object list, String uid) {
        if (list instanceof List) {
            for (Object o : (List<?>) list) {
                if (text(o).equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(Object value) {
        return value == null ? "" : (value instanceof Number ? String.valueOf(((Number) value).longValue()) : value.toString());
    }

    private static long num(Object value) {
        try {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(text(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
