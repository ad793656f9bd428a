package com.elnoren.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: groups and their topics. A user's group tree (the groups of
 * the store's "groups" whose members hold the user, filed in the user's "groupFolders" by
 * "groupPlaces", pinned and ordered there), the activity of those groups, a group's topics with
 * their topic folders, pins, highlights and praises, and the moderation of them; a group's
 * creator administers it.
 */
final class GroupEndpoints {
    private GroupEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/group/myJoinCircles.jspx", GroupEndpoints::myGroups);
        server.route("/apis/group/topicList.jspx", GroupEndpoints::topicList);
        server.route("/apis/group/topTopicList.jspx", GroupEndpoints::topTopicList);
        server.route("/apis/group/circle.jspx", GroupEndpoints::group);
        server.route("/apis/group/groupInfo.jspx", GroupEndpoints::group);
        server.route("/apis/group/searchGroup.jspx", GroupEndpoints::searchGroups);
        server.route("/apis/group/qrGroupInfo.jspx", GroupEndpoints::qrGroupInfo);
        shared(server, "/apis/common/setTop.jspx", "groupId", (r, s) -> pinGroup(r, s, 1));
        shared(server, "/apis/common/cancelTop.jspx", "groupId", (r, s) -> pinGroup(r, s, 0));
        server.route("/apis/common/toggleTop.jspx", (r, s) -> pinGroup(r, s, r.intParam("top", 0)));
        server.route("/apis/group/quitGroup.jspx", GroupEndpoints::quitGroup);
        server.route("/apis/group/dismissGroup.jspx", GroupEndpoints::dismissGroup);
        server.route("/apis/group/joinGroup.jspx", GroupEndpoints::joinGroup);
        server.route("/apis/group/joinCircleType.jspx", GroupEndpoints::joinGroup);
        server.route("/apis/group/joinCircleTypeWithCode.jspx", GroupEndpoints::applyToJoin);
        server.route("/apis/group/groupMessages.jspx", GroupEndpoints::joinMessages);
        server.route("/apis/im/checkMessage.jspx", GroupEndpoints::checkJoinRequest);
        server.route("/apis/group/createGroupFolder.jspx", GroupEndpoints::createFolder);
        server.route("/apis/group/renameGroupFolder.jspx", GroupEndpoints::renameFolder);
        server.route("/apis/resource/deleteFolder.jspx", GroupEndpoints::deleteFolder);
        server.route("/apis/resource/moveToFolder.jspx", GroupEndpoints::moveToFolder);
        server.route("/apis/common/sort.jspx", GroupEndpoints::sortGroups);
        shared(server, "/apis/common/shield.jspx", "uid", GroupEndpoints::shield);
        server.route("/apis/group/showCircleActivityById.jspx", GroupEndpoints::shield);
        server.route("/apis/common/attention.jspx", GroupEndpoints::attention);
        server.route("/apis/praise/praise.jspx", (r, s) -> praise(r, s, true));
        server.route("/apis/praise/addPraise.jspx", (r, s) -> praise(r, s, true));
        server.route("/apis/group/praiseTopic.jspx", (r, s) -> praise(r, s, true));
        server.route("/apis/praise/cancelPraise.jspx", (r, s) -> praise(r, s, false));
        server.route("/apis/group/cancelPraiseTopic.jspx", (r, s) -> praise(r, s, false));
        server.route("/apis/group/topTopic.jspx", (r, s) -> moderate(r, s, "top", 1));
        server.route("/apis/group/topicTopSet.jspx", (r, s) -> moderate(r, s, "top", 1));
        server.route("/apis/group/cancelTopTopic.jspx", (r, s) -> moderate(r, s, "top", 0));
        server.route("/apis/group/topicTopCancel.jspx", (r, s) -> moderate(r, s, "top", 0));
        server.route("/apis/group/highlightTopic.jspx", (r, s) -> moderate(r, s, "choice", 1));
        server.route("/apis/common/choiceSet.jspx", (r, s) -> moderate(r, s, "choice", 1));
        server.route("/apis/group/dimTopic.jspx", (r, s) -> moderate(r, s, "choice", 0));
        server.route("/apis/common/choiceCancel.jspx", (r, s) -> moderate(r, s, "choice", 0));
        server.route("/apis/group/deleteTopic.jspx", GroupEndpoints::deleteTopic);
        server.route("/apis/group/moveTopicToFolder.jspx", GroupEndpoints::moveTopic);
        server.route("/apis/group/renameTopicFolder.jspx", GroupEndpoints::renameTopicFolder);
        server.route("/apis/group/groupAnnouncement.jspx", GroupEndpoints::announcement);
        server.route("/apis/group/createGroupChat.jspx", GroupEndpoints::groupChat);
        server.route("/apis/note/newestNote.jspx", GroupEndpoints::newestNotes);
        server.route("/apis/group/addTopic.jspx", GroupEndpoints::addTopic);
        server.route("/apis/group/editTopic.jspx", GroupEndpoints::addTopic);
        server.route("/apis/group/topic.jspx", GroupEndpoints::topicBody);
        server.route("/apis/group/topicReplies.jspx", GroupEndpoints::replies);
        server.route("/apis/praise/praises.jspx", GroupEndpoints::praisers);
        server.route("/apis/group/topicReadPerson.jspx", GroupEndpoints::readers);
        server.route("/apis/group/buildAddReply.jspx", GroupEndpoints::addReply);
        server.route("/apis/group/praiseReply.jspx", (r, s) -> praiseReply(r, s, true));
        server.route("/apis/group/cancelPraiseReply.jspx", (r, s) -> praiseReply(r, s, false));
        server.route("/apis/group/deleteReply.jspx", GroupEndpoints::deleteReply);
        server.route("/apis/group/myTopics.jspx", GroupEndpoints::myTopics);
        server.route("/apis/group/replyMe.jspx", (r, s) -> repliesOf(r, s, false));
        server.route("/apis/group/myReplies.jspx", (r, s) -> repliesOf(r, s, true));
        server.route("/apis/group/createGroup.jspx", GroupEndpoints::createGroup);
        server.route("/apis/group/groupMemberList.jspx", GroupEndpoints::memberList);
        server.route("/apis/group/searchGroupMemberList.jspx", GroupEndpoints::memberList);
        server.route("/apis/group/removeGroupMember.jspx", GroupEndpoints::removeMember);
        server.route("/apis/group/setGroupAdmin.jspx", GroupEndpoints::setAdmin);
        server.route("/apis/group/groupAdminList.jspx", GroupEndpoints::adminList);
        server.route("/apis/group/renameGroup.jspx", GroupEndpoints::renameGroup);
        server.route("/apis/group/updateGroupSettings.jspx", GroupEndpoints::updateSettings);
        server.route("/apis/group/addGroupMembers.jspx", GroupEndpoints::addMembers);
        server.route("/apis/resource/groupFolderResources.jspx", GroupEndpoints::groupResources);
        server.route("/apis/resource/deleteGroupResource.jspx", GroupEndpoints::deleteGroupResource);
        shared(server, "/apis/resource/createFolder.jspx", "ownerId", GroupEndpoints::createResourceFolder);
        server.route("/apis/resource/addGroupResources.jspx", GroupEndpoints::addGroupResources);
        server.route("/apis/contacts/isFriend2C.jspx", GroupEndpoints::isFriend);
        server.route("/apis/contacts/needValidateByPuid.jspx", GroupEndpoints::needsValidation);
        server.route("/apis/contacts/sendValidate.jspx", GroupEndpoints::sendFriendRequest);
        server.route("/apis/contacts/validateMsgs.jspx", GroupEndpoints::friendRequests);
    }

    /** Serves the requests of a path that carry the parameter; the others go where they went. */
    private static void shared(BackendServer server, String path, String param, Endpoint mine) {
        Endpoint other = server.routed(path);
        server.route(path, (r, s) -> r.param(param) != null || other == null ? mine.handle(r, s) : other.handle(r, s));
    }

    /** A folder and a third group for the seeded users, and topics in the groups. */
    static void seed(Store s) {
        s.insert("groups", Store.row("id", 3003, "name", "Chess Club", "creatorUid", 10002, "unitId", 2001,
                "intro", "Games on Fridays", "members", new ArrayList<Object>(Arrays.asList(10002)),
                "time", System.currentTimeMillis()));
        s.insert("groupFolders", Store.row("id", 3501, "uid", 10001, "name", "Study", "parentId", 0, "top", 0, "sort", 0));
        s.insert("groupPlaces", Store.row("uid", 10001, "groupId", 3002, "folderId", 3501, "top", 0, "sort", 0));
        s.insert("topicFolders", Store.row("id", 3601, "groupId", 3001, "name", "Reviews",
                "accessType", 1, "updateTime", System.currentTimeMillis()));
        long now = System.currentTimeMillis();
        topic(s, 3701, 3001, 10002, "Book list for March", "Three novels and a play.", now - 3000);
        topic(s, 3702, 3001, 10001, "My review of the first novel", "I liked the ending.", now - 2000);
        topic(s, 3703, 3002, 10001, "Homework 5, question 3", "How do we factor this?", now - 1000);
    }

    static void topic(Store s, int id, int groupId, int uid, String title, String content, long time) {
        Map<String, Object> user = s.find("users", "id", uid);
        s.insert("topics", Store.row("id", id, "groupId", groupId, "createrId", uid, "createrName", user.get("realName"),
                "title", title, "content", content, "create_time", time, "update_time", time, "top", 0, "choice", 0,
                "folderId", 0, "praises", new ArrayList<Object>(), "reply_count", 0, "readPersonCount", 0));
    }

    // ----- the group tree

    /** ?uid= : {"result":1,"data":[folders with their "list", groups]} of the user's tree. */
    static Object myGroups(Request request, Store store) {
        String uid = uid(request, "uid");
        return ok("", children(store, uid, "0"));
    }

    private static List<Map<String, Object>> children(Store store, String uid, String folderId) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> folder : store.findAll("groupFolders", "uid", uid)) {
            if (same(folder.get("parentId"), folderId)) {
                items.add(Store.row("id", str(folder.get("id")), "name", folder.get("name"), "isFolder", 1,
                        "folderId", Long.parseLong(folderId), "top", folder.get("top"), "sort", folder.get("sort"),
                        "groupAuth", Store.row(), "list", children(store, uid, str(folder.get("id")))));
            }
        }
        for (Map<String, Object> group : store.findAll("groups", null, null)) {
            if (isMember(group, uid) && same(place(store, uid, group).get("folderId"), folderId)) {
                items.add(groupView(store, uid, group));
            }
        }
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                int top = num(b.get("top")) - num(a.get("top"));
                return top != 0 ? top : num(a.get("sort")) - num(b.get("sort"));
            }
        });
        return items;
    }

    /** Where the user filed a group (folder, pin, order): made at the top level when first asked. */
    private static Map<String, Object> place(Store store, String uid, Map<String, Object> group) {
        for (Map<String, Object> p : store.findAll("groupPlaces", "uid", uid)) {
            if (same(p.get("groupId"), group.get("id"))) {
                return p;
            }
        }
        return store.insert("groupPlaces", Store.row("uid", uid, "groupId", group.get("id"), "folderId", 0, "top", 0,
                "sort", 100 + num(group.get("id")) % 100));
    }

    /** A group as the app reads it, for the user asking. */
    static Map<String, Object> groupView(Store store, String uid, Map<String, Object> group) {
        boolean member = isMember(group, uid);
        boolean admin = isAdmin(group, uid);
        Map<String, Object> place = member ? place(store, uid, group) : Store.row("folderId", 0, "top", 0, "sort", 0);
        Map<String, Object> creator = store.find("users", "id", group.get("creatorUid"));
        long updated = group.get("time") == null ? 0 : ((Number) group.get("time")).longValue();
        int topicCount = 0;
        for (Map<String, Object> t : store.findAll("topics", "groupId", group.get("id"))) {
            updated = Math.max(updated, ((Number) t.get("update_time")).longValue());
            topicCount++;
        }
        int a = admin ? 1 : 0;
        Map<String, Object> auth = Store.row("quit", member ? 1 : 0, "dismiss", a, "addMem", a, "delMem", a,
                "addManager", a, "modifyName", a, "addTopicFolder", a, "modifyTopicFolder", a, "delTopicFolder", a,
                "addData", member ? 1 : 0, "addDataFolder", a, "modifyDataFolder", a, "delDataFolder", a, "delData", a,
                "sendNotice", a, "groupChat", member ? 1 : 0, "modifyExpose", a, "modifyVisibleState", a);
        return Store.row("id", str(group.get("id")), "bbsid", "bbs" + group.get("id"), "name", group.get("name"),
                "logo", "", "logo_img", Store.row("imgUrl", "", "litimg", ""), "photoList", new ArrayList<Object>(),
                "mem_count", ((List<?>) group.get("members")).size(), "topic_Count", topicCount,
                "status_join", member ? 1 : 0, "isCheck", num(group.get("isCheck")), "isFolder", 0,
                "memberVisible", num(group.get("memberVisible")), "lockAdd", num(group.get("lockAdd")),
                "folderId", num(place.get("folderId")), "top", num(place.get("top")), "sort", num(place.get("sort")),
                "attention", store.find("attentions", "key", uid + "/" + group.get("id")) == null ? 0 : 1,
                "hasRecs", store.findAll("groupResources", "groupId", group.get("id")).isEmpty() ? 0 : 1,
                "lastUpdateTime", updated,
                "showActivity", store.find("shields", "key", uid + "/" + group.get("id")) == null ? 1 : 0,
                "createrId", str(group.get("creatorUid")), "createRealName", creator == null ? "" : creator.get("realName"),
                "sinfo", group.get("intro"), "groupAuth", auth);
    }

    /** ?groupId= (or bbsid=) : {"result":1,"data":group}, or result 0 when there is no such group. */
    static Object group(Request request, Store store) {
        Map<String, Object> group = byId(store, request);
        if (group == null) {
            return fail("小组不存在");
        }
        return ok("", groupView(store, uid(request, "userInfoId", "uid"), group));
    }

    /** ?code=&uid= : the group of a scanned group code (its id, as the app draws it), or result 0. */
    static Object qrGroupInfo(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("code", ""));
        return group == null ? fail("二维码已失效") : ok("", groupView(store, uid(request, "uid"), group));
    }

    /** The group of the groupId parameter, else of the bbsid one ("bbs" and the id), or null. */
    private static Map<String, Object> byId(Store store, Request request) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        String bbsid = request.param("bbsid", "");
        return group != null || !bbsid.startsWith("bbs") ? group : store.find("groups", "id", bbsid.substring(3));
    }

    /** ?keyword=&page=&PAGE_SIZE= : the groups whose name holds the keyword, paged. */
    static Object searchGroups(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        String keyword = request.param("keyword", "").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> group : store.findAll("groups", null, null)) {
            if (String.valueOf(group.get("name")).toLowerCase().contains(keyword)) {
                found.add(groupView(store, uid, group));
            }
        }
        return ok("", page(found, request.intParam("page", 1), request.intParam("PAGE_SIZE", 20)));
    }

    /** ?userInfoId=&groupId= : pins (1) or unpins (0) a group or folder of the user's tree. */
    static Object pinGroup(Request request, Store store, int top) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> item = treeItem(store, uid, request.param("groupId", ""));
        if (item == null) {
            return fail("小组不存在");
        }
        item.put("top", top);
        return ok(top == 1 ? "置顶成功" : "已取消置顶", null);
    }

    /** A folder of the user's, or the user's place of a group the user is in; null if neither. */
    private static Map<String, Object> treeItem(Store store, String uid, String id) {
        for (Map<String, Object> folder : store.findAll("groupFolders", "uid", uid)) {
            if (same(folder.get("id"), id)) {
                return folder;
            }
        }
        Map<String, Object> group = store.find("groups", "id", id);
        return group != null && isMember(group, uid) ? place(store, uid, group) : null;
    }

    /** ?userInfoId=&groupId= : the user leaves the group; its creator can't (dismiss instead). */
    static Object quitGroup(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null || !isMember(group, uid)) {
            return fail("你不在该小组中");
        }
        if (same(group.get("creatorUid"), uid)) {
            return fail("创建者不能退出小组");
        }
        members(group).removeIf(m -> same(m, uid));
        return ok("已退出小组", null);
    }

    /** ?userInfoId=&groupId= : the creator dismisses the group, its topics go with it. */
    static Object dismissGroup(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null || !same(group.get("creatorUid"), uid)) {
            return fail("只有创建者可以解散小组");
        }
        store.delete("groups", "id", group.get("id"));
        store.delete("groupPlaces", "groupId", group.get("id"));
        store.delete("topics", "groupId", group.get("id"));
        return ok("小组已解散", null);
    }

    /** ?uid=&groupId= : the user joins a group that asks no approval. */
    static Object joinGroup(Request request, Store store) {
        String uid = uid(request, "uid");
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null) {
            return fail("小组不存在");
        }
        if (num(group.get("isCheck")) == 1) {
            return fail("加入该小组需要审核");
        }
        if (!isMember(group, uid)) {
            members(group).add(Integer.valueOf(uid));
        }
        return ok("已加入小组", null);
    }

    /** ?uid=&groupId= with posted joinDesc: a request to join a group that checks who joins. */
    static Object applyToJoin(Request request, Store store) {
        String uid = uid(request, "uid");
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null || isMember(group, uid)) {
            return fail(group == null ? "小组不存在" : "你已经是小组成员");
        }
        store.delete("joinRequests", "key", group.get("id") + "/" + uid);
        store.insert("joinRequests", Store.row("key", group.get("id") + "/" + uid, "groupId", group.get("id"),
                "uid", num(uid), "joinDesc", request.param("joinDesc", ""), "status", 0,
                "time", System.currentTimeMillis()));
        Map<String, Object> user = store.find("users", "id", uid);
        if (store.find("messageSpecies", "id", 7005) == null) {
            store.insert("messageSpecies", Store.row("id", 7005, "name", "小组验证", "type", 4, "logo", ""));
        }
        for (Object admin : members(group)) {
            if (isAdmin(group, str(admin))) {
                store.insert("speciesMessages", Store.row("speciesId", 7005, "uid", num(admin),
                        "title", (user == null ? uid : user.get("realName")) + " 申请加入" + group.get("name"),
                        "subtitleStr", request.param("joinDesc", ""), "time", System.currentTimeMillis(), "isRead", 0));
            }
        }
        return ok("申请已发送，请等待管理员审核", null);
    }

    /**
     * ?userInfoId&page&PAGE_SIZE : requests to join the groups the user administers (type 0)
     * and the user's own requests (type 1), newest first, with their state (isCheck 0, 1, -1).
     */
    static Object joinMessages(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("joinRequests", null, null)) {
            Map<String, Object> group = store.find("groups", "id", r.get("groupId"));
            Map<String, Object> person = store.find("users", "id", r.get("uid"));
            boolean mine = same(r.get("uid"), uid);
            if (group != null && person != null && (mine || isAdmin(group, uid))) {
                list.add(0, Store.row("id", r.get("id"), "type", mine ? 1 : 0, "circleId", group.get("id"),
                        "personId", str(r.get("uid")), "personName", person.get("realName"),
                        "circleName", group.get("name"), "content", r.get("joinDesc"), "isCheck", r.get("status")));
            }
        }
        return ok("", page(list, request.intParam("page", 1), request.intParam("PAGE_SIZE", 20)));
    }

    /** ?userInfoId&messageId&action=1|-1 : an admin lets the one asking in, or refuses. */
    static Object checkJoinRequest(Request request, Store store) {
        Map<String, Object> r = store.find("joinRequests", "id", request.param("messageId", ""));
        Map<String, Object> group = r == null ? null : store.find("groups", "id", r.get("groupId"));
        if (group == null || !isAdmin(group, uid(request, "userInfoId"))) {
            return fail(group == null ? "申请不存在" : "没有权限");
        }
        int action = request.intParam("action", 0);
        r.put("status", action == 1 ? 1 : -1);
        if (action == 1 && !isMember(group, str(r.get("uid")))) {
            members(group).add(num(r.get("uid")));
        }
        return ok(action == 1 ? "已同意" : "已拒绝", Store.row("result", 1));
    }

    // ----- folders of the tree

    /** ?uid=&name=[&parentId=] : a new folder of the user's; data is the folder. */
    static Object createFolder(Request request, Store store) {
        String uid = uid(request, "uid");
        String name = request.param("name", "").trim();
        if (name.isEmpty()) {
            return fail("文件夹名称不能为空");
        }
        Map<String, Object> folder = store.insert("groupFolders", Store.row("uid", uid, "name", name,
                "parentId", request.param("parentId", "0"), "top", 0, "sort", 0));
        return ok("创建成功", Store.row("id", str(folder.get("id")), "name", name, "isFolder", 1,
                "folderId", Long.parseLong(request.param("parentId", "0")), "list", new ArrayList<Object>()));
    }

    /** ?uid=&groupFolderId=&name= : renames a folder of the user's. */
    static Object renameFolder(Request request, Store store) {
        Map<String, Object> folder = treeItem(store, uid(request, "uid"), request.param("groupFolderId", ""));
        String name = request.param("name", "").trim();
        if (folder == null || !folder.containsKey("parentId") || name.isEmpty()) {
            return fail("重命名失败");
        }
        folder.put("name", name);
        return ok("重命名成功", null);
    }

    /** ?userInfoId=&groupId=folder : deletes a folder; what it held moves up to its parent. */
    static Object deleteFolder(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> folder = treeItem(store, uid, request.param("groupId", ""));
        if (folder == null || !folder.containsKey("parentId")) {
            return fail("文件夹不存在");
        }
        for (Map<String, Object> p : store.findAll("groupPlaces", "uid", uid)) {
            if (same(p.get("folderId"), folder.get("id"))) {
                p.put("folderId", folder.get("parentId"));
            }
        }
        for (Map<String, Object> f : store.findAll("groupFolders", "uid", uid)) {
            if (same(f.get("parentId"), folder.get("id"))) {
                f.put("parentId", folder.get("parentId"));
            }
        }
        store.delete("groupFolders", "id", folder.get("id"));
        return ok("删除成功", null);
    }

    /** Posted uid, circleId (ids, comma separated), folderId ("0" the top): files them there. */
    static Object moveToFolder(Request request, Store store) {
        String uid = uid(request, "uid");
        String folderId = request.param("folderId", "0");
        if (!"0".equals(folderId) && treeItem(store, uid, folderId) == null) {
            return fail("文件夹不存在");
        }
        for (String id : request.param("circleId", "").split(",")) {
            Map<String, Object> item = treeItem(store, uid, id.trim());
            if (item != null && !same(item.get("id"), folderId)) {
                item.put(item.containsKey("parentId") ? "parentId" : "folderId", folderId);
            }
        }
        return ok("移动成功", null);
    }

    /** ?uid= with posted circle_sort [{id, isFolder, sort}] : the user's order of the items. */
    static Object sortGroups(Request request, Store store) {
        String uid = uid(request, "uid");
        com.google.gson.JsonArray items = com.google.gson.JsonParser.parseString(request.param("circle_sort", "[]"))
                .getAsJsonArray();
        for (com.google.gson.JsonElement e : items) {
            com.google.gson.JsonObject item = e.getAsJsonObject();
            Map<String, Object> row = treeItem(store, uid, item.get("id").getAsString());
            if (row != null) {
                row.put("sort", item.get("sort").getAsInt());
            }
        }
        return ok("排序已保存", null);
    }

    // ----- activity of the groups

    /**
     * Two forms. The activity of the user's groups (?uid=[&wantedGroupId=]&pageIndex=&PAGE_SIZE=):
     * {"data":{"list":[{type 1, topic, circle}],"pageCount"}}, newest first, groups whose activity
     * the user shielded left out. A group's topics (?circleId=group&userInfoId=&searchContent=&pageIndex=
     * &p6=size&folderId=): {"data":{list, folder_list, userAuth, update_time, allCount, pageCount,
     * page}}, pinned topics left to topTopicList, a folder's topics only inside it.
     */
    static Object topicList(Request request, Store store) {
        if (request.param("circleId") != null) {
            return groupTopics(request, store);
        }
        String uid = uid(request, "uid");
        String wanted = request.param("wantedGroupId", "");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : newest(store.findAll("topics", null, null))) {
            Map<String, Object> group = store.find("groups", "id", t.get("groupId"));
            boolean shown = wanted.isEmpty() ? store.find("shields", "key", uid + "/" + t.get("groupId")) == null
                    : same(t.get("groupId"), wanted);
            if (group != null && isMember(group, uid) && shown) {
                items.add(dynamic(store, uid, t, group));
            }
        }
        return ok("", page(items, request.intParam("pageIndex", 1), request.intParam("PAGE_SIZE", 20)));
    }

    static Map<String, Object> dynamic(Store store, String uid, Map<String, Object> topic, Map<String, Object> group) {
        Map<String, Object> view = topicView(store, uid, topic);
        view.put("circleId", num(group.get("id")));
        view.put("circleName", group.get("name"));
        return Store.row("type", 1, "createId", str(topic.get("createrId")), "isRecom", 0, "topic", view,
                "circle", groupView(store, uid, group));
    }

    private static Object groupTopics(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> group = store.find("groups", "id", request.param("circleId", ""));
        if (group == null) {
            return fail("小组不存在");
        }
        String folderId = request.param("folderId", "");
        String keyword = request.param("searchContent", "");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : newest(store.findAll("topics", "groupId", group.get("id")))) {
            boolean inPlace = folderId.isEmpty() ? num(t.get("folderId")) == 0 && (num(t.get("top")) == 0 || !keyword.isEmpty())
                    : same(t.get("folderId"), folderId);
            if (inPlace && (String.valueOf(t.get("title")) + t.get("content")).contains(keyword)) {
                list.add(topicView(store, uid, t));
            }
        }
        List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : store.findAll("topicFolders", "groupId", group.get("id"))) {
            folders.add(Store.row("id", f.get("id"), "name", f.get("name"), "accessType", f.get("accessType"),
                    "updateTime", f.get("updateTime"), "unReadCount", 0));
        }
        Map<String, Object> view = groupView(store, uid, group);
        Map<String, Object> page = page(list, request.intParam("pageIndex", 1), request.intParam("p6", 20));
        page.put("folder_list", folders);
        page.put("userAuth", userAuth(group, uid, view));
        page.put("update_time", view.get("lastUpdateTime"));
        page.put("circle", Store.row("count", 0));
        return ok("", page);
    }

    /** ?groupId=&userInfoId=&folderId= : {"data":{"list":[pinned topics], userAuth}}. */
    static Object topTopicList(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null) {
            return fail("小组不存在");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : newest(store.findAll("topics", "groupId", group.get("id")))) {
            if (num(t.get("top")) == 1 && same(t.get("folderId"), request.param("folderId", "0"))) {
                list.add(topicView(store, uid, t));
            }
        }
        return ok("", Store.row("list", list, "userAuth", userAuth(group, uid, groupView(store, uid, group))));
    }

    private static Map<String, Object> userAuth(Map<String, Object> group, String uid, Map<String, Object> view) {
        int admin = isAdmin(group, uid) ? 1 : 0;
        int member = isMember(group, uid) ? 1 : 0;
        return Store.row("operationAuth", Store.row("add", member, "update", admin, "delete", admin, "topSet", admin,
                "addTopicToFolder", admin, "delTopicFromFolder", admin), "groupAuth", view.get("groupAuth"),
                "replyAuth", Store.row("add", member));
    }

    static Map<String, Object> topicView(Store store, String uid, Map<String, Object> t) {
        List<?> praises = (List<?>) t.get("praises");
        boolean praised = false;
        for (Object p : praises) {
            praised |= same(p, uid);
        }
        return Store.row("id", t.get("id"), "title", t.get("title"), "content", t.get("content"),
                "content_imgs", t.get("images") == null ? new ArrayList<Object>() : t.get("images"), "choice", t.get("choice"), "top", t.get("top"),
                "type", 0, "topicType", 0, "create_time", t.get("create_time"), "update_time", t.get("update_time"),
                "createrId", t.get("createrId"), "createrName", t.get("createrName"), "photo", photo(store, t.get("createrId")),
                "isPraise", praised ? 1 : 0, "praise_count", praises.size(), "reply_count", t.get("reply_count"),
                "readPersonCount", t.get("readPersonCount"), "attachment", attachments(t.get("attachment")),
                "folderId", t.get("folderId"));
    }

    /** circleId=group (or uid=uid) : the user's activity no longer shows the group's topics. */
    static Object shield(Request request, Store store) {
        String uid = uid(request, "uid");
        String groupId = request.param("circleId", "");
        if (store.find("groups", "id", groupId) == null) {
            return fail("小组不存在");
        }
        if (store.find("shields", "key", uid + "/" + groupId) == null) {
            store.insert("shields", Store.row("key", uid + "/" + groupId, "uid", uid, "groupId", groupId));
        }
        return ok("已屏蔽该小组的动态", null);
    }

    /** ?p0=group&userId=&isAttention=1|0 : follows or stops following a group. */
    static Object attention(Request request, Store store) {
        String key = uid(request, "userId") + "/" + request.param("p0", "");
        store.delete("attentions", "key", key);
        if (request.intParam("isAttention", 0) == 1) {
            store.insert("attentions", Store.row("key", key));
        }
        return ok(request.intParam("isAttention", 0) == 1 ? "关注成功" : "已取消关注", null);
    }

    // ----- topics

    /** ?topicId=&userInfoId=uid : praises a topic, or takes the praise back. */
    static Object praise(Request request, Store store, boolean on) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> topic = store.find("topics", "id", request.param("topicId", ""));
        if (topic == null) {
            return fail("话题不存在");
        }
        @SuppressWarnings("unchecked")
        List<Object> praises = (List<Object>) topic.get("praises");
        praises.removeIf(p -> same(p, uid));
        if (on) {
            praises.add(uid);
        }
        return ok(on ? "点赞成功" : "已取消点赞", Store.row("count", praises.size()));
    }

    /** ?topicId=&userInfoId= : the group's creator sets a field of a topic (top, choice). */
    static Object moderate(Request request, Store store, String field, int value) {
        Map<String, Object> topic = store.find("topics", "id", request.param("topicId", ""));
        if (topic == null) {
            return fail("话题不存在");
        }
        Map<String, Object> group = store.find("groups", "id", topic.get("groupId"));
        if (group == null || !same(group.get("creatorUid"), uid(request, "userInfoId"))) {
            return fail("没有权限");
        }
        topic.put(field, value);
        return ok("操作成功", null);
    }

    /** ?userInfoId=&circleId=group&topicId=: its writer or the group's creator deletes it. */
    static Object deleteTopic(Request request, Store store) {
        String uid = uid(request, "userInfoId");
        Map<String, Object> topic = store.find("topics", "id", request.param("topicId", ""));
        if (topic == null) {
            return fail("话题不存在");
        }
        Map<String, Object> group = store.find("groups", "id", topic.get("groupId"));
        if (!same(topic.get("createrId"), uid) && (group == null || !same(group.get("creatorUid"), uid))) {
            return fail("没有权限");
        }
        store.delete("topics", "id", topic.get("id"));
        return ok("删除成功", null);
    }

    /** ?uid=&groupId=&topicId=&folderId= : the creator files a topic in a topic folder (0 none). */
    static Object moveTopic(Request request, Store store) {
        Map<String, Object> topic = store.find("topics", "id", request.param("topicId", ""));
        Map<String, Object> group = topic == null ? null : store.find("groups", "id", topic.get("groupId"));
        String folderId = request.param("folderId", "0");
        if (group == null || !same(group.get("creatorUid"), uid(request, "uid"))) {
            return fail("没有权限");
        }
        Map<String, Object> folder = store.find("topicFolders", "id", folderId);
        if (!"0".equals(folderId) && (folder == null || !same(folder.get("groupId"), group.get("id")))) {
            return fail("文件夹不存在");
        }
        topic.put("folderId", Integer.valueOf(folderId));
        return ok("移动成功", null);
    }

    /** Posted groupId, uid, folderId, name, accessType (1 every member sees it, 2 the admins): an admin renames a topic folder. */
    static Object renameTopicFolder(Request request, Store store) {
        Map<String, Object> folder = store.find("topicFolders", "id", request.param("folderId", ""));
        Map<String, Object> group = folder == null ? null : store.find("groups", "id", folder.get("groupId"));
        String name = request.param("name", "").trim();
        if (group == null || !isAdmin(group, uid(request, "uid")) || name.isEmpty()) {
            return fail(group == null ? "文件夹不存在" : name.isEmpty() ? "文件夹名称不能为空" : "没有权限");
        }
        folder.put("name", name);
        folder.put("accessType", request.intParam("accessType", 1));
        return ok("修改成功", null);
    }

    /** ?uid=&groupId= : {"data":{"announcementUrl"}} when the group has one, else data null. */
    static Object announcement(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null) {
            return fail("小组不存在");
        }
        Object url = group.get("announcementUrl");
        return ok("", url == null ? null : Store.row("announcementUrl", url));
    }

    /**
     * ?uid=&groupId= : the group's chat on the IM server, made of its members the first time a
     * member asks: {"result":1,"data":{"groupChatId","groupChatMemcount"}}.
     */
    static Object groupChat(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null || !isMember(group, uid(request, "uid"))) {
            return fail(group == null ? "小组不存在" : "请先加入小组");
        }
        if (group.get("groupChatId") == null) {
            String[] members = new String[members(group).size()];
            for (int i = 0; i < members.length; i++) {
                members[i] = str(members(group).get(i));
            }
            group.put("groupChatId", com.easemob.chat.EMServer.createGroup(str(group.get("creatorUid")),
                    str(group.get("name")), "", members, 0).getGroupId());
        }
        return ok("", Store.row("groupChatId", group.get("groupChatId"), "groupChatMemcount", members(group).size()));
    }

    /**
     * ?uid&fuid&puid&keyword&pageIndex&PAGE_SIZE : the shared feed (group topics and notes) that
     * the notes' feed serves, of one person when fuid or puid names one.
     */
    static Object newestNotes(Request request, Store store) {
        request.params.put("friendUid", request.param("fuid", ""));
        request.params.put("pageNo", request.param("pageIndex", "1"));
        return NoteEndpoints.dynamicList(request, store);
    }

    // ----- writing and reading a topic

    /**
     * Posted circleId, uid, title, content, folderId, attachment (JSON), files (images); topicId
     * when a topic is edited: a member writes a topic, its writer edits it,
     * {"result":1,"data":{"topicId","img_data"}}.
     */
    static Object addTopic(Request request, Store store) throws java.io.IOException {
        String uid = uid(request, "uid");
        Map<String, Object> topic = store.find("topics", "id", request.param("topicId", ""));
        Map<String, Object> group = store.find("groups", "id",
                topic != null ? topic.get("groupId") : request.param("circleId", ""));
        if (group == null || !isMember(group, uid) || topic != null && !same(topic.get("createrId"), uid)) {
            return fail(group == null ? "小组不存在" : "没有权限");
        }
        if (request.param("title", "").trim().isEmpty() && request.param("content", "").trim().isEmpty()
                && !request.files.containsKey("files")) {
            return fail("话题内容不能为空");
        }
        long now = System.currentTimeMillis();
        if (topic == null) {
            Map<String, Object> user = store.find("users", "id", uid);
            topic = store.insert("topics", Store.row("groupId", group.get("id"), "createrId", num(uid),
                    "createrName", user == null ? "" : user.get("realName"), "create_time", now, "top", 0,
                    "choice", 0, "folderId", num(request.param("folderId", "0")), "praises", new ArrayList<Object>(),
                    "reply_count", 0, "readPersonCount", 0, "images", new ArrayList<Object>()));
        }
        topic.put("title", request.param("title", ""));
        topic.put("content", request.param("content", ""));
        topic.put("attachment", request.param("attachment", "[]"));
        topic.put("update_time", now);
        @SuppressWarnings("unchecked")
        List<Object> images = images(request, store, (List<Object>) topic.get("images"));
        return ok("发表成功", Store.row("topicId", topic.get("id"), "img_data", images));
    }

    /** ?topicId=&currentUserId= : {"result":1,"data":TopicBody with userAuth}; the reader is counted. */
    static Object topicBody(Request request, Store store) {
        String uid = uid(request, "currentUserId");
        Map<String, Object> t = store.find("topics", "id", request.param("topicId", ""));
        Map<String, Object> group = t == null ? null : store.find("groups", "id", t.get("groupId"));
        if (group == null) {
            return fail("话题不存在或已被删除");
        }
        if (!same(t.get("createrId"), uid) && store.find("topicReads", "key", t.get("id") + "/" + uid) == null) {
            store.insert("topicReads", Store.row("key", t.get("id") + "/" + uid, "topicId", t.get("id"), "uid", uid,
                    "time", System.currentTimeMillis()));
            t.put("readPersonCount", num(t.get("readPersonCount")) + 1);
        }
        Map<String, Object> body = topicView(store, uid, t);
        List<Object> praiseUsers = new ArrayList<Object>();
        for (Object p : (List<?>) t.get("praises")) {
            Map<String, Object> user = store.find("users", "id", p);
            praiseUsers.add(Store.row("uid", num(p), "uname", user == null ? "" : user.get("realName")));
        }
        body.put("text_content", t.get("content"));
        body.put("img_data", t.get("images") == null ? new ArrayList<Object>() : t.get("images"));
        body.put("praise_users", praiseUsers);
        body.put("userAuth", userAuth(group, uid, groupView(store, uid, group)));
        return ok("", body);
    }

    /** ?topicId&pageIndex&PAGE_SIZE : who praised a topic, {"data":{"list":[{createrUserId, createUserName...}]}}. */
    static Object praisers(Request request, Store store) {
        Map<String, Object> t = store.find("topics", "id", request.param("topicId", ""));
        if (t == null) {
            return fail("话题不存在或已被删除");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object p : (List<?>) t.get("praises")) {
            Map<String, Object> user = store.find("users", "id", p);
            Map<String, Object> unit = user == null ? null : store.find("units", "id", user.get("unitId"));
            if (user != null) {
                list.add(Store.row("createrUserId", num(p), "createUserName", user.get("realName"), "uphoto", photo(store, p),
                        "insertTime", 0, "schoolName", unit == null ? "" : unit.get("name")));
            }
        }
        return ok("", page(list, request.intParam("pageIndex", 1), request.intParam("PAGE_SIZE", 20)));
    }

    /** ?topicId&page&pagesize : who read a topic, first reader first, {"data":{"list":[ContactPersonInfo with insertTime]}}. */
    static Object readers(Request request, Store store) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> read : store.findAll("topicReads", "topicId", request.param("topicId", ""))) {
            Map<String, Object> user = store.find("users", "id", read.get("uid"));
            if (user != null) {
                Map<String, Object> person = ContactsEndpoints.person(user, store);
                person.put("insertTime", read.get("time"));
                list.add(person);
            }
        }
        return ok("", page(list, request.intParam("page", 1), request.intParam("pagesize", 20)));
    }

    /** ?topicId&uid&page&pageSize&order (1 oldest first)&keyword : a page of a topic's replies. */
    static Object replies(Request request, Store store) {
        String uid = uid(request, "uid");
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("topicReplies", "topicId", request.param("topicId", ""))) {
            if (num(r.get("parentId")) == 0 && str(r.get("content")).contains(keyword)) {
                list.add(replyView(store, uid, r));
            }
        }
        if (request.intParam("order", 1) != 1) {
            Collections.reverse(list);
        }
        return ok("", page(list, request.intParam("page", 1), request.intParam("pageSize", 20)));
    }

    /** A reply as the app reads it; a top-level one with its answers inside ("second_data"). */
    private static Map<String, Object> replyView(Store store, String uid, Map<String, Object> r) {
        List<?> praises = (List<?>) r.get("praises");
        Map<String, Object> view = new java.util.LinkedHashMap<String, Object>(r);
        view.remove("praises");
        view.put("praiseCount", praises.size());
        view.put("isPraise", praises.contains(uid) ? 1 : 0);
        if (num(r.get("parentId")) == 0) {
            List<Object> answers = new ArrayList<Object>();
            for (Map<String, Object> answer : store.findAll("topicReplies", "parentId", r.get("id"))) {
                answers.add(replyView(store, uid, answer));
            }
            view.put("second_data", answers);
        }
        return view;
    }

    /**
     * ?groupId=&cid=topic&replyToId=reply answered (or empty), posted content, atList, attachment, files:
     * a member replies, {"result":1,"data":TopicReply}.
     */
    static Object addReply(Request request, Store store) throws java.io.IOException {
        String uid = uid(request, "uid");
        if ("note".equals(request.param("type"))) {
            return NoteEndpoints.addReply(request, store, uid);
        }
        Map<String, Object> t = store.find("topics", "id", request.param("cid", ""));
        Map<String, Object> group = t == null ? null : store.find("groups", "id", t.get("groupId"));
        if (group == null || !isMember(group, uid)) {
            return fail(group == null ? "话题不存在或已被删除" : "请先加入小组");
        }
        Map<String, Object> user = store.find("users", "id", uid);
        Map<String, Object> to = store.find("topicReplies", "id", request.param("replyToId", ""));
        int floor = (int) store.findAll("topicReplies", "topicId", t.get("id")).stream().filter(r -> num(r.get("parentId")) == 0).count() + 1;
        Map<String, Object> reply = store.insert("topicReplies", Store.row("topicId", t.get("id"),
                "content", request.param("content", ""), "floor", floor + "楼", "create_time", System.currentTimeMillis(),
                "creater_id", num(uid), "creater_name", user == null ? "" : user.get("realName"), "photo", photo(store, uid),
                "replyToUid", to == null ? 0 : to.get("creater_id"), "replyToName", to == null ? "" : to.get("creater_name"),
                "replyToId", to == null ? 0 : to.get("id"), "attachment", attachments(request.param("attachment")),
                "praises", new ArrayList<Object>()));
        reply.put("img_data", images(request, store, new ArrayList<Object>()));
        answer(reply, to);
        t.put("reply_count", num(t.get("reply_count")) + 1);
        Object toUid = to == null ? t.get("createrId") : to.get("creater_id");
        if (!same(toUid, uid) && store.find("messageSpecies", "id", 7006) == null) {
            // The one answered finds it among the replies to him (the "回复我的" message kind, counted from them).
            store.insert("messageSpecies", Store.row("id", 7006, "name", "回复我的", "type", 6, "logo", ""));
        }
        return ok("回复成功", replyView(store, uid, reply));
    }

    /**
     * Files a reply to another (to, or null) under the top-level reply it answers ("parentId", 0 for
     * a top-level one); one to an answer also names whom it answers ("replyTo").
     */
    static void answer(Map<String, Object> reply, Map<String, Object> to) {
        reply.put("parentId", to == null ? 0 : num(to.get("parentId")) != 0 ? to.get("parentId") : to.get("id"));
        if (to != null && num(to.get("parentId")) != 0) {
            reply.put("replyTo", Store.row("replyToUid", to.get("creater_id"), "replyToName", to.get("creater_name")));
        }
    }

    /** ?uid&replyId : praises a reply, or takes the praise back. */
    static Object praiseReply(Request request, Store store, boolean on) {
        String uid = uid(request, "uid");
        Map<String, Object> reply = store.find("topicReplies", "id", request.param("replyId", ""));
        if (reply == null) {
            return fail("回复不存在");
        }
        @SuppressWarnings("unchecked")
        List<Object> praises = (List<Object>) reply.get("praises");
        praises.remove(uid);
        if (on) {
            praises.add(uid);
        }
        return ok(on ? "点赞成功" : "已取消点赞", Store.row("count", praises.size()));
    }

    /** ?uid&replyId : its writer or the group's creator deletes a reply. */
    static Object deleteReply(Request request, Store store) {
        String uid = uid(request, "uid");
        Map<String, Object> reply = store.find("topicReplies", "id", request.param("replyId", ""));
        Map<String, Object> t = reply == null ? null : store.find("topics", "id", reply.get("topicId"));
        Map<String, Object> group = t == null ? null : store.find("groups", "id", t.get("groupId"));
        if (group == null || !same(reply.get("creater_id"), uid) && !same(group.get("creatorUid"), uid)) {
            return fail(group == null ? "回复不存在" : "没有权限");
        }
        store.delete("topicReplies", "id", reply.get("id"));
        t.put("reply_count", Math.max(0, num(t.get("reply_count")) - 1));
        return ok("删除成功", null);
    }

    /** ?uid&keyword&page&pageSize : the topics the user wrote in every group, newest first, with their group. */
    static Object myTopics(Request request, Store store) {
        String uid = uid(request, "uid");
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> t : newest(store.findAll("topics", "createrId", uid))) {
            Map<String, Object> group = store.find("groups", "id", t.get("groupId"));
            if (group != null && (str(t.get("title")) + t.get("content")).contains(keyword)) {
                Map<String, Object> view = topicView(store, uid, t);
                view.put("circleId", num(group.get("id")));
                view.put("circleName", group.get("name"));
                view.put("group", groupView(store, uid, group));
                list.add(view);
            }
        }
        return ok("", page(list, request.intParam("page", 1), request.intParam("pageSize", 20)));
    }

    /**
     * Replies to the user's topics and replies, by others (?uid&keyword&page&PAGE_SIZE),
     * or the user's own replies (mine: ?uid&keyword&page&pageSize); newest first, as ReplyMe rows.
     * The replies to him listed count as read ("isRead").
     */
    @SuppressWarnings("unchecked")
    static Object repliesOf(Request request, Store store, boolean mine) {
        String uid = uid(request, "uid");
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("topicReplies", null, null)) {
            Map<String, Object> t = store.find("topics", "id", r.get("topicId"));
            Map<String, Object> group = t == null ? null : store.find("groups", "id", t.get("groupId"));
            if (group == null || !(mine ? same(r.get("creater_id"), uid) : toUser(store, r, uid)) || !str(r.get("content")).contains(keyword)) {
                continue;
            }
            Map<String, Object> row = Store.row("replyType", 1, "type", 1, "isRead", 1, "replyCon", r.get("content"),
                    "replyName", r.get("creater_name"), "replyUid", r.get("creater_id"), "logo", "", "createrFacility", "",
                    "create_time", r.get("create_time"), "circle", Store.row("cId", num(group.get("id")), "cName", group.get("name")),
                    "topic", Store.row("id", t.get("id"), "circleId", num(group.get("id")), "circleName", group.get("name"),
                            "tTitle", t.get("title"), "name", t.get("createrName"), "content", t.get("content"),
                            "creater_id", t.get("createrId"), "create_time", t.get("create_time")));
            Map<String, Object> to = store.find("topicReplies", "id", r.get("replyToId"));
            if (to != null) {
                row.put("reply", Store.row("name", to.get("creater_name"), "rContent", to.get("content")));
            }
            list.add(0, row);
            replies.add(0, r);
        }
        int page = request.intParam("page", 1);
        int size = request.intParam(mine ? "pageSize" : "PAGE_SIZE", 20);
        if (!mine) {
            for (Object r : (List<?>) page(replies, page, size).get("list")) {
                ((Map<String, Object>) r).put("isRead", 1); // listed to him: read
            }
        }
        return ok("", page(list, page, size));
    }

    /**
     * Whether the reply, by someone else, answers the user (a reply of his, else his topic): one of
     * the replies to him that group/replyMe lists and @我的 counts.
     */
    static boolean toUser(Store store, Map<String, Object> r, String uid) {
        Map<String, Object> t = store.find("topics", "id", r.get("topicId"));
        return t != null && store.find("groups", "id", t.get("groupId")) != null && !same(r.get("creater_id"), uid)
                && (same(r.get("replyToUid"), uid) || num(r.get("replyToUid")) == 0 && same(t.get("createrId"), uid));
    }

    // ----- friend requests (friends follow each other)

    /** The user of the friendUid parameter, else of friendPuid, or null. */
    private static Map<String, Object> friend(Request request, Store store) {
        Map<String, Object> user = store.find("users", "id", request.param("friendUid", "-"));
        return user != null ? user : store.find("users", "puid", request.param("friendPuid", "-"));
    }

    private static boolean follows(Store store, Object uid, Object fuid) {
        for (Map<String, Object> f : store.findAll("follows", "uid", uid)) {
            if (same(f.get("fuid"), fuid)) {
                return true;
            }
        }
        return false;
    }

    /** ?friendUid&friendPuid : {"result":1,"msg":true} when the user and he are friends already. */
    static Object isFriend(Request request, Store store) {
        Map<String, Object> friend = friend(request, store);
        if (friend == null) {
            return fail("用户不存在");
        }
        String uid = uid(request);
        return Store.row("result", 1, "msg", follows(store, uid, friend.get("id")) && follows(store, friend.get("id"), uid));
    }

    /**
     * ?userId&friendUid&friendPuid : one who follows the user already becomes his friend at once
     * (result 1); anyone else is asked (result 2).
     */
    static Object needsValidation(Request request, Store store) {
        Map<String, Object> friend = friend(request, store);
        String uid = uid(request, "userId");
        if (friend == null) {
            return fail("用户不存在");
        }
        if (!follows(store, friend.get("id"), uid)) {
            return Store.row("result", 2);
        }
        if (!follows(store, uid, friend.get("id"))) {
            store.insert("follows", Store.row("uid", num(uid), "fuid", friend.get("id"), "time", System.currentTimeMillis(), "top", 0));
        }
        return Store.row("result", 1, "msg", "已加为好友");
    }

    /** ?userId&friendUid&friendPuid&msg : a friend request, which he answers on the user's profile. */
    static Object sendFriendRequest(Request request, Store store) {
        Map<String, Object> friend = friend(request, store);
        if (friend == null) {
            return fail("用户不存在");
        }
        Map<String, Object> user = store.find("users", "id", uid(request, "userId"));
        store.insert("friendRequests", Store.row("fromUid", num(uid(request, "userId")), "toUid", friend.get("id"),
                "msg", request.param("msg", ""), "status", 0, "time", System.currentTimeMillis()));
        // He finds it among his validation messages (the "验证" message kind).
        if (store.find("messageSpecies", "id", 7007) == null) {
            store.insert("messageSpecies", Store.row("id", 7007, "name", "验证", "type", 9, "logo", ""));
        }
        store.insert("speciesMessages", Store.row("speciesId", 7007, "uid", friend.get("id"),
                "title", (user == null ? "" : user.get("realName")) + " 请求加你为好友", "subtitleStr", request.param("msg", ""),
                "time", System.currentTimeMillis(), "isRead", 0));
        return ok("好友请求已发送", null);
    }

    /** ?uid&page&pageSize : the friend requests to the user (sender: his puid), newest first, as validation messages. */
    static Object friendRequests(Request request, Store store) {
        String uid = uid(request, "uid");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("friendRequests", "toUid", uid)) {
            Map<String, Object> sender = store.find("users", "id", r.get("fromUid"));
            list.add(0, Store.row("id", r.get("id"), "cataid", 1, "msgtype", 1, "sender", sender == null ? 0 : sender.get("puid"), "gid", 0,
                    "status", r.get("status"), "content", r.get("msg"), "inserttime", r.get("time")));
        }
        Map<String, Object> page = page(list, request.intParam("page", 1), request.intParam("pageSize", 20));
        page.put("cataList", Arrays.asList(Store.row("cataid", 1, "cataname", "好友请求")));
        return ok("", page);
    }

    // ----- creating and administering a group

    /** Posted uid, name, folderId, logo: the user's new group (filed in the folder), {"data":group}. */
    static Object createGroup(Request request, Store store) {
        String uid = uid(request, "uid");
        Map<String, Object> user = store.find("users", "id", uid);
        String name = request.param("name", "").trim();
        if (user == null || name.isEmpty()) {
            return fail(user == null ? "请先登录" : "请输入小组名称");
        }
        Map<String, Object> group = store.insert("groups", Store.row("name", name, "creatorUid", num(uid),
                "unitId", user.get("unitId"), "intro", "", "members", new ArrayList<Object>(Arrays.asList(num(uid))),
                "admins", new ArrayList<Object>(), "time", System.currentTimeMillis()));
        store.insert("groupPlaces", Store.row("uid", uid, "groupId", group.get("id"),
                "folderId", num(request.param("folderId", "0")), "top", 0, "sort", 0));
        return ok("创建成功", groupView(store, uid, group));
    }

    /** ?groupId&uid&keyword&pageNum&PAGE_SIZE : a page of members, {"data":{"list","allCount","pageCount"}}. */
    static Object memberList(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null) {
            return fail("小组不存在");
        }
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object m : members(group)) {
            Map<String, Object> user = store.find("users", "id", m);
            if (user != null && str(user.get("realName")).contains(keyword)) {
                int role = same(group.get("creatorUid"), m) ? 1 : isAdmin(group, str(m)) ? 2 : 0;
                list.add(Store.row("uid", str(m), "puid", str(user.get("puid")), "name", user.get("realName"),
                        "pic", photo(store, m), "schoolname", ContactsEndpoints.person(user, store).get("schoolname"), "manager", role));
            }
        }
        return ok("", page(list, request.intParam("pageNum", 1), request.intParam("PAGE_SIZE", 20)));
    }

    /** ?groupId&uid&memberUid : an admin removes a member (not the creator). */
    static Object removeMember(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        String member = request.param("memberUid", "");
        if (group == null || !isAdmin(group, uid(request, "uid")) || same(group.get("creatorUid"), member)) {
            return fail(group == null ? "小组不存在" : "没有权限");
        }
        members(group).removeIf(m -> same(m, member));
        admins(group).removeIf(m -> same(m, member));
        return ok("已移除", null);
    }

    /** ?groupId&userInfoId&page&pageSize : the admins the group's creator set. */
    static Object adminList(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null) {
            return fail("小组不存在");
        }
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Object m : admins(group)) {
            Map<String, Object> user = store.find("users", "id", m);
            if (user != null) {
                list.add(Store.row("uid", str(m), "puid", str(user.get("puid")), "name", user.get("realName"),
                        "pic", "", "schoolname", "", "manager", 2));
            }
        }
        return ok("", page(list, request.intParam("page", 1), request.intParam("pageSize", 20)));
    }

    /** ?groupId&userInfoId=the creator&uid=member&isAdmin=1|0 : the creator makes a member an admin or takes it back. */
    static Object setAdmin(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        String member = request.param("uid", "");
        if (group == null || !same(group.get("creatorUid"), uid(request, "userInfoId")) || !isMember(group, member)) {
            return fail(group == null ? "小组不存在" : "没有权限");
        }
        admins(group).removeIf(m -> same(m, member));
        if (request.intParam("isAdmin", 0) == 1) {
            admins(group).add(member);
        }
        return ok("设置成功", null);
    }

    /** ?id=group&name&uid : an admin renames the group. */
    static Object renameGroup(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("id", ""));
        String name = request.param("name", "").trim();
        if (group == null || !isAdmin(group, uid(request, "uid")) || name.isEmpty()) {
            return fail(group == null ? "小组不存在" : name.isEmpty() ? "请输入小组名称" : "没有权限");
        }
        group.put("name", name);
        return ok("修改成功", name);
    }

    /** Posted groupId, uid and the changed settings (name, intro, isCheck, memberVisible, lockAdd...). */
    static Object updateSettings(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        String uid = uid(request, "uid");
        if (group == null || !isAdmin(group, uid)) {
            return fail(group == null ? "小组不存在" : "没有权限");
        }
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            if (!field.getKey().equals("groupId") && !field.getKey().equals("uid")) {
                group.put(field.getKey(), field.getValue());
            }
        }
        return ok("设置成功", groupView(store, uid, group));
    }

    /** Posted groupId, uid, uids (comma separated): an admin adds people to the group. */
    static Object addMembers(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        if (group == null || !isAdmin(group, uid(request, "uid"))) {
            return fail(group == null ? "小组不存在" : "没有权限");
        }
        for (String id : request.param("uids", "").split(",")) {
            if (store.find("users", "id", id.trim()) != null && !isMember(group, id.trim())) {
                members(group).add(num(id.trim()));
            }
        }
        return ok("已添加", null);
    }

    // ----- a group's resource library

    /** ?groupId&cfid (-1 the top) : {"data":{"list":[resources of that folder]}}. */
    static Object groupResources(Request request, Store store) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("groupResources", "groupId", request.param("groupId", ""))) {
            if (same(r.get("parentCfid") == null ? "-1" : r.get("parentCfid"), request.param("cfid", "-1"))) {
                list.add(r);
            }
        }
        return ok("", Store.row("list", list));
    }

    /** Posted ownerId=group, creatorId, cfname, pid (the folder it goes in): an admin adds a folder to the library. */
    static Object createResourceFolder(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("ownerId", ""));
        String uid = uid(request, "creatorId");
        String name = request.param("cfname", "").trim();
        if (group == null || !isAdmin(group, uid) || name.isEmpty()) {
            return fail(group == null ? "小组不存在" : name.isEmpty() ? "文件夹名称不能为空" : "没有权限");
        }
        int cfid = store.newId();
        com.google.gson.JsonObject content = new com.google.gson.JsonObject();
        content.addProperty("folderName", name);
        content.addProperty("cfid", cfid);
        return ok("创建成功", store.insert("groupResources", Store.row("groupId", group.get("id"), "cataid", "100000017",
                "cataName", "文件夹", "key", str(cfid), "cfid", cfid, "owner", uid, "content", content.toString(),
                "parentCfid", request.param("pid", "-1"))));
    }

    /** Posted ownerId=group, creatorId (puid), cfid (the folder), data [resources]: a member adds them to the library. */
    static Object addGroupResources(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("ownerId", ""));
        Map<String, Object> user = store.find("users", "puid", request.param("creatorId", "-"));
        String uid = user != null ? str(user.get("id")) : uid(request);
        if (group == null || !isMember(group, uid)) {
            return fail(group == null ? "小组不存在" : "没有权限");
        }
        for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(request.param("data", "[]")).getAsJsonArray()) {
            com.google.gson.JsonObject r = e.getAsJsonObject();
            store.insert("groupResources", Store.row("groupId", group.get("id"), "cataid", text(r, "cataid"),
                    "cataName", text(r, "cataName"), "key", text(r, "key"), "owner", uid, "content", text(r, "content"),
                    "parentCfid", request.param("cfid", "-1")));
        }
        return ok("添加成功", null);
    }

    private static String text(com.google.gson.JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    /** ?groupId&resId : an admin or the one who added it removes a resource (a folder with its contents). */
    static Object deleteGroupResource(Request request, Store store) {
        Map<String, Object> group = store.find("groups", "id", request.param("groupId", ""));
        Map<String, Object> r = store.find("groupResources", "id", request.param("resId", ""));
        String uid = uid(request, "uid");
        if (group == null || r == null || !isAdmin(group, uid) && !same(r.get("owner"), uid)) {
            return fail(r == null ? "资料不存在" : "没有权限");
        }
        if (r.get("cfid") != null) {
            store.delete("groupResources", "parentCfid", r.get("cfid"));
        }
        store.delete("groupResources", "id", r.get("id"));
        return ok("删除成功", null);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> admins(Map<String, Object> group) {
        if (!(group.get("admins") instanceof List)) {
            group.put("admins", new ArrayList<Object>());
        }
        return (List<Object>) group.get("admins");
    }

    private static boolean isAdmin(Map<String, Object> group, String uid) {
        if (same(group.get("creatorUid"), uid)) {
            return true;
        }
        for (Object a : admins(group)) {
            if (same(a, uid)) {
                return isMember(group, uid);
            }
        }
        return false;
    }

    // ----- helpers

    /**
     * Each photo posted as "files" kept in "files" and added to the images at its /files/ID address,
     * its own picture its thumbnail (litWidth, litHeight its size; 0 when it can't be read).
     */
    private static List<Object> images(Request request, Store store, List<Object> images) throws java.io.IOException {
        for (byte[] file : request.files("files")) {
            String url = WebappEndpoints.keep(store, Store.row("content", file));
            java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
            images.add(Store.row("imgUrl", url, "litimg", url, "litWidth", picture == null ? 0 : picture.getWidth(),
                    "litHeight", picture == null ? 0 : picture.getHeight()));
        }
        return images;
    }

    /** Attachments kept as the JSON text posted, as the list the app reads. */
    static Object attachments(Object json) {
        return json == null || str(json).trim().isEmpty() ? new ArrayList<Object>() : com.google.gson.JsonParser.parseString(str(json));
    }

    /** A user's photo as the store holds it ("" for none). */
    static Object photo(Store store, Object uid) {
        Map<String, Object> user = store.find("users", "id", uid);
        return user == null || user.get("avatarUrl") == null ? "" : user.get("avatarUrl");
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> topics) {
        topics.sort((a, b) -> Long.compare(((Number) b.get("update_time")).longValue(),
                ((Number) a.get("update_time")).longValue()));
        return topics;
    }

    /** {"list":[rows of the page],"page","pageCount","allCount"}. */
    private static Map<String, Object> page(List<Map<String, Object>> rows, int page, int size) {
        size = size <= 0 ? 20 : size;
        page = Math.max(page, 1);
        int from = Math.min(rows.size(), (page - 1) * size);
        return Store.row("list", new ArrayList<Object>(rows.subList(from, Math.min(rows.size(), from + size))),
                "page", page, "pageCount", (rows.size() + size - 1) / size, "allCount", rows.size());
    }

    /** The asking user's id: the first of the named parameters given, else the UID cookie. */
    private static String uid(Request request, String... names) {
        for (String name : names) {
            String value = request.param(name, "");
            if (!value.isEmpty()) {
                return value;
            }
        }
        String cookie = request.cookies.get("UID");
        return cookie == null ? "" : cookie;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> group) {
        return (List<Object>) group.get("members");
    }

    static boolean isMember(Map<String, Object> group, String uid) {
        for (Object m : members(group)) {
            if (same(m, uid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }

    private static String str(Object o) {
        return String.valueOf(o);
    }

    private static int num(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? 0 : Integer.parseInt(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> ok(String msg, Object data) {
        return Store.row("result", 1, "msg", msg, "errorMsg", "", "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return Store.row("result", 0, "msg", "", "errorMsg", message);
    }
}
