/*
 * Serves the notice routes that register binds, each handler taking the request and the shared
 * Store whose notices, noticeReplies and noticeFiles rows it reads and changes in place; seed
 * fills sample rows. The caller comes from uid (the uid parameter, else the UID cookie), and
 * visibleNotice admits only the sender or a receiver who has not hidden the notice, with
 * sender-only actions also checking createrId. Rows store ids as numbers but requests bring
 * strings, so comparisons go through text and ids. Answers carry result 1 with data or msg, or
 * result 0 with errorMsg, and lists are cut by page from page 1.
 */
package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend: notices. A notice ("notices") is sent by a user to receivers
 * (users named, and the members of the groups and course classes named); each receiver sees it
 * in the notice list, reads it, praises it and replies ("noticeReplies", one level of answers
 * under a reply). The sender sees who read it, pins, deletes and recalls; anyone deletes a notice
 * from their own list. Images posted with a notice or reply are kept in "noticeFiles".
 */
final class NotifyEndpoints {
    private static final Gson GSON = new Gson();
    private static final String FILES = "/notice/files/";
    /** The kinds of messages the messages tab lists; another part serving it too takes it over. */
    private static final String SPECIES = "/apis/im/messageSpecies.jspx";

    private NotifyEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/notice/noticeList.jspx", NotifyEndpoints::noticeList);
        server.route("/apis/notice/notice.jspx", NotifyEndpoints::notice);
        server.route("/apis/notice/readNotice.jspx", NotifyEndpoints::readNotice);
        server.route("/apis/notice/recallNotice.jspx", NotifyEndpoints::recallNotice);
        server.route("/apis/notice/deleteNotice.jspx", NotifyEndpoints::deleteNotice);
        server.route("/apis/notice/sendNotice.jspx", NotifyEndpoints::sendNotice);
        server.route("/apis/notice/updateNotice.jspx", NotifyEndpoints::updateNotice);
        server.route("/apis/notice/noticeReplies.jspx", NotifyEndpoints::replies);
        server.route("/apis/notice/noticeCurDataRecord.jspx", NotifyEndpoints::replyRecord);
        server.route("/apis/notice/noticeReplySetTop.jspx", (r, s) -> pin(r, s, 1));
        server.route("/apis/notice/noticeReplyCancelTop.jspx", (r, s) -> pin(r, s, 0));
        server.route("/apis/notice/noticeReaders.jspx", NotifyEndpoints::readers);
        server.route("/apis/notice/noticePraises.jspx", NotifyEndpoints::praisers);
        server.route("/apis/notice/publishActiveNotice.jspx", (r, s) -> linked(r, s, "noticeActives"));
        server.route("/apis/notice/sendNoticePage.jspx", (r, s) -> linked(r, s, "noticePages"));
        server.route("/apis/common/publishWork.jspx", (r, s) -> linked(r, s, "noticeWorks"));
        server.route("/apis/group/replyAdd.jspx", NotifyEndpoints::replyAdd);
        server.route("/apis/group/replyUpdate.jspx", NotifyEndpoints::replyUpdate);
        server.route("/apis/group/replyDelete.jspx", NotifyEndpoints::replyDelete);
        server.route("/apis/praise/addOrCancelPraise.jspx", NotifyEndpoints::praise);
        server.route(FILES + "*", NotifyEndpoints::file);
        if (server.routed(SPECIES) == null) {
            server.route(SPECIES, NotifyEndpoints::species);
        }
    }

    /** A notice from the teacher to the student and Alice, read, praised and asked about by Alice, one to a group, one from Alice to the teacher, a topic discussion; the reminders' kind. */
    static void seed(Store s) {
        long now = System.currentTimeMillis();
        s.insert("notices", Store.row("id", 6001, "title", "Sports day on Friday", "content",
                "Bring your running shoes; we meet on the field at 9.", "createrId", 10002, "tag", "",
                "sourceType", 0, "status", 0, "insertTime", now - 3600000L, "attachment", "",
                "imgs", list(), "receivers", list(10001, 10003), "readers", list(10003), "praises", list(10003),
                "deletedBy", list()));
        s.insert("notices", Store.row("id", 6002, "title", "Club meeting moved", "content",
                "The Reading Club meets in room 204 this week.", "createrId", 10002, "tag", "circleId3001",
                "sourceType", 0, "status", 0, "insertTime", now - 7200000L, "attachment", "",
                "imgs", list(), "receivers", list(10001), "readers", list(), "praises", list(),
                "deletedBy", list()));
        s.insert("notices", Store.row("id", 6003, "title", "Projector for Monday", "content",
                "May I borrow the projector for my talk?", "createrId", 10003, "tag", "",
                "sourceType", 0, "status", 0, "insertTime", now - 10800000L, "attachment", "",
                "imgs", list(), "receivers", list(10002), "readers", list(), "praises", list(),
                "deletedBy", list()));
        s.insert("notices", Store.row("id", 6004, "title", "Which book next term?", "content",
                "Name the book you would like us to read.", "createrId", 10002, "tag", "topicDiscuss",
                "sourceType", 0, "status", 0, "insertTime", now - 14400000L, "attachment", "",
                "imgs", list(), "receivers", list(10001), "readers", list(), "praises", list(),
                "deletedBy", list()));
        s.insert("messageSpecies", Store.row("id", 7004, "name", "提醒", "type", 13, "logo", ""));
        s.insert("noticeReplies", Store.row("id", 6101, "noticeId", 6001, "parentId", 0, "content",
                "Will it be held if it rains?", "creater_id", 10003, "create_time", now - 1800000L, "top", 0,
                "praises", list(), "img_data", list(), "attachment", list()));
    }

    // ---- notices

    /** ?uid&kw&tag&page&pageSize: the user's notices (sent or received), newest first. */
    static Object noticeList(Request request, Store store) {
        String uid = uid(request);
        String kw = request.param("kw", "");
        String tag = request.param("tag", "");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : store.findAll("notices", null, null)) {
            if (visible(n, uid) && (tag.isEmpty() || tag.equals(n.get("tag")))
                    && (kw.isEmpty() || text(n.get("title")).contains(kw) || text(n.get("content")).contains(kw))) {
                found.add(n);
            }
        }
        Collections.sort(found, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(num(b.get("insertTime")), num(a.get("insertTime")));
            }
        });
        List<Object> views = new ArrayList<Object>();
        for (Map<String, Object> n : found) {
            views.add(view(n, uid, store));
        }
        return page(views, request.intParam("page", 1), request.intParam("pageSize", 20));
    }

    /** ?uid&noticeId: {"result":1,"msg":notice}. */
    static Object notice(Request request, Store store) {
        Map<String, Object> n = visibleNotice(request, store);
        if (n == null) {
            return Store.row("result", 0, "errorMsg", "该通知已删除");
        }
        return Store.row("result", 1, "msg", view(n, uid(request), store));
    }

    /** ?uid&noticeId: marks it read by the user; data {count_read}. */
    static Object readNotice(Request request, Store store) {
        Map<String, Object> n = visibleNotice(request, store);
        if (n == null) {
            return Store.row("result", 0, "errorMsg", "该通知已删除");
        }
        addOnce(n, "readers", uid(request));
        return Store.row("result", 1, "data", Store.row("count_read", ids(n, "readers").size()));
    }

    /** ?uid&noticeId: the sender takes the notice back (status 1). */
    static Object recallNotice(Request request, Store store) {
        Map<String, Object> n = visibleNotice(request, store);
        if (n == null || !uid(request).equals(text(n.get("createrId")))) {
            return Store.row("result", 0, "errorMsg", "只有发送者可以撤回");
        }
        n.put("status", 1);
        return Store.row("result", 1, "msg", "已撤回", "data", view(n, uid(request), store));
    }

    /** ?uid&noticeId: off the user's list (the sender's delete removes it for everyone). */
    static Object deleteNotice(Request request, Store store) {
        Map<String, Object> n = visibleNotice(request, store);
        if (n == null) {
            return Store.row("result", 0, "errorMsg", "该通知已删除");
        }
        if (uid(request).equals(text(n.get("createrId")))) {
            store.delete("notices", "id", n.get("id"));
            store.delete("noticeReplies", "noticeId", n.get("id"));
        } else {
            addOnce(n, "deletedBy", uid(request));
        }
        return Store.row("result", 1, "msg", "删除成功", "data", Store.row("id", n.get("id")));
    }

    /**
     * POST multipart: uid, title, content, touids (uids), tocircles (group ids), toclazzids (class
     * ids), tobbsids (course groups), todeptids, tag, source_type, attachment (JSON), files
     * (images). Answers {"result":1,"data":notice}; no receiver is refused.
     */
    static Object sendNotice(Request request, Store store) {
        String uid = uid(request);
        if (store.find("users", "id", uid) == null) {
            return Store.row("result", 0, "errorMsg", "请先登录");
        }
        Set<String> receivers = new LinkedHashSet<String>(split(request.param("touids", "")));
        for (String groupId : split(request.param("tocircles", ""))) {
            Map<String, Object> group = store.find("groups", "id", groupId);
            receivers.addAll(group == null ? Collections.<String>emptyList() : ids(group, "members"));
        }
        for (String clazzId : split(request.param("toclazzids", ""))) {
            Map<String, Object> course = store.find("courses", "clazzId", clazzId);
            receivers.addAll(course == null ? Collections.<String>emptyList() : ids(course, "students"));
        }
        receivers.remove(uid);
        if (receivers.isEmpty()) {
            return Store.row("result", 0, "errorMsg", "请选择接收人");
        }
        String title = request.param("title", "");
        String content = request.param("content", "");
        if (title.isEmpty() && content.isEmpty() && request.files.isEmpty() && request.param("attachment", "").isEmpty()) {
            return Store.row("result", 0, "errorMsg", "通知内容不能为空");
        }
        Map<String, Object> n = store.insert("notices", Store.row("title", title, "content", content,
                "createrId", Integer.valueOf(uid), "tag", request.param("tag", ""),
                "sourceType", request.intParam("source_type", 0), "status", 0,
                "insertTime", System.currentTimeMillis(), "attachment", request.param("attachment", ""),
                "imgs", images(request, store, new ArrayList<Object>()), "receivers", new ArrayList<Object>(receivers),
                "readers", list(), "praises", list(), "deletedBy", list()));
        return Store.row("result", 1, "msg", "发布成功", "data", view(n, uid, store));
    }

    /** POST multipart: uid, noticeId, title, content, files, files_url ("url;url;" kept), attachment. */
    static Object updateNotice(Request request, Store store) {
        Map<String, Object> n = visibleNotice(request, store);
        if (n == null || !uid(request).equals(text(n.get("createrId")))) {
            return Store.row("result", 0, "errorMsg", "只有发送者可以编辑");
        }
        List<Object> kept = new ArrayList<Object>();
        List<String> urls = Arrays.asList(request.param("files_url", "").split(";"));
        for (Object image : (List<?>) n.get("imgs")) {
            if (urls.contains(text(((Map<?, ?>) image).get("imgUrl")))) {
                kept.add(image);
            }
        }
        n.put("title", request.param("title", ""));
        n.put("content", request.param("content", ""));
        n.put("attachment", request.param("attachment", ""));
        n.put("imgs", images(request, store, kept));
        return Store.row("result", 1, "msg", "更新成功", "data", view(n, uid(request), store));
    }

    /** A course notice's extra posts (activities, class pages, homework): kept with what was posted. */
    static Object linked(Request request, Store store, String table) {
        Map<String, Object> row = Store.row("uid", uid(request));
        row.putAll(request.params);
        store.insert(table, row);
        return Store.row("result", 1, "msg", "");
    }

    // ---- replies

    /** ?noticeId&currentUserId&page&PAGE_SIZE&orders (1 newest first): pinned first, answers inside. */
    static Object replies(Request request, Store store) {
        String uid = request.param("currentUserId", uid(request));
        Map<String, Object> n = store.find("notices", "id", request.param("noticeId", ""));
        if (n == null) {
            return Store.row("result", 0, "errorMsg", "该通知已删除");
        }
        List<Object> views = new ArrayList<Object>();
        for (Map<String, Object> reply : topReplies(store, n.get("id"), request.intParam("orders", 1))) {
            views.add(replyView(reply, uid, store));
        }
        return page(views, request.intParam("page", 1), request.intParam("PAGE_SIZE", 20));
    }

    /** ?noticeId&targetReplyId: the place (from 1) of the reply, or of its top reply, in the list. */
    static Object replyRecord(Request request, Store store) {
        Map<String, Object> target = store.find("noticeReplies", "id", request.param("targetReplyId", ""));
        if (target == null) {
            return Store.row("result", 0, "errorMsg", "该评论已删除");
        }
        Object topId = num(target.get("parentId")) == 0 ? target.get("id") : target.get("parentId");
        List<Map<String, Object>> all = topReplies(store, request.param("noticeId", ""), 0);
        for (int i = 0; i < all.size(); i++) {
            if (text(all.get(i).get("id")).equals(text(topId))) {
                return Store.row("result", 1, "data", Store.row("record", i + 1, "allCount", all.size()));
            }
        }
        return Store.row("result", 0, "errorMsg", "该评论已删除");
    }

    /** POST multipart ?noticeId&uid[&replyId]: content, attachment (JSON), files. data: the reply. */
    static Object replyAdd(Request request, Store store) {
        String uid = uid(request);
        Map<String, Object> n = store.find("notices", "id", request.param("noticeId", ""));
        if (n == null || !visible(n, uid)) {
            return Store.row("result", 0, "errorMsg", "该通知已删除");
        }
        if (request.param("content", "").trim().isEmpty() && request.files.isEmpty()
                && request.param("attachment", "").isEmpty()) {
            return Store.row("result", 0, "errorMsg", "回复内容不能为空");
        }
        Map<String, Object> reply = Store.row("noticeId", n.get("id"), "parentId", 0, "content", request.param("content", ""),
                "creater_id", Integer.valueOf(uid), "create_time", System.currentTimeMillis(), "top", 0,
                "praises", list(), "img_data", images(request, store, new ArrayList<Object>()),
                "attachment", attachments(request.param("attachment", "")));
        Map<String, Object> answered = store.find("noticeReplies", "id", request.param("replyId", ""));
        if (answered != null) {
            boolean nested = num(answered.get("parentId")) != 0;
            reply.put("parentId", nested ? answered.get("parentId") : answered.get("id"));
            if (nested) {
                reply.put("replyToUid", answered.get("creater_id"));
                reply.put("replyToName", name(store, answered.get("creater_id")));
            }
        }
        store.insert("noticeReplies", reply);
        return Store.row("result", 1, "data", replyView(reply, uid, store));
    }

    /** POST multipart ?replyId&uid: the writer's new content (and attachments, images when given). */
    static Object replyUpdate(Request request, Store store) {
        Map<String, Object> reply = store.find("noticeReplies", "id", request.param("replyId", ""));
        if (reply == null || !uid(request).equals(text(reply.get("creater_id")))) {
            return Store.row("result", 0, "errorMsg", "只能编辑自己的回复");
        }
        reply.put("content", request.param("content", ""));
        reply.put("updateText", "已编辑");
        if (!request.param("attachment", "").isEmpty()) {
            reply.put("attachment", attachments(request.param("attachment", "")));
        }
        if (!request.files.isEmpty()) {
            reply.put("img_data", images(request, store, new ArrayList<Object>()));
        }
        return Store.row("result", 1, "data", replyView(reply, uid(request), store));
    }

    /** ?noticeId&replyId: the writer or the notice's sender removes a reply (and its answers). */
    static Object replyDelete(Request request, Store store) {
        String uid = uid(request);
        Map<String, Object> reply = store.find("noticeReplies", "id", request.param("replyId", ""));
        Map<String, Object> n = reply == null ? null : store.find("notices", "id", reply.get("noticeId"));
        if (n == null || !(uid.equals(text(reply.get("creater_id"))) || uid.equals(text(n.get("createrId"))))) {
            return Store.row("result", 0, "errorMsg", "无权删除该回复");
        }
        store.delete("noticeReplies", "id", reply.get("id"));
        store.delete("noticeReplies", "parentId", reply.get("id"));
        return Store.row("result", 1, "msg", "删除成功");
    }

    /** ?uid&replyId: the notice's sender pins (1) or unpins (0) a top reply. */
    static Object pin(Request request, Store store, int top) {
        Map<String, Object> reply = store.find("noticeReplies", "id", request.param("replyId", ""));
        Map<String, Object> n = reply == null ? null : store.find("notices", "id", reply.get("noticeId"));
        if (n == null || !uid(request).equals(text(n.get("createrId")))) {
            return Store.row("result", 0, "errorMsg", "只有发送者可以置顶");
        }
        reply.put("top", top);
        return Store.row("result", 1, "data", Store.row("replyId", reply.get("id"), "top", top));
    }

    /** ?uid&targetType (0 a notice, 1 a reply)&targetId (its id)&praiseValue (1 praise, -1 take back). */
    static Object praise(Request request, Store store) {
        Map<String, Object> target = store.find(request.intParam("targetType", 0) == 1 ? "noticeReplies" : "notices", "id",
                request.param("targetId", ""));
        if (target == null) {
            return Store.row("result", 0, "errorMsg", "内容已删除");
        }
        String uid = uid(request);
        List<Object> praises = (List<Object>) target.get("praises");
        boolean praised = ids(target, "praises").contains(uid);
        if (request.intParam("praiseValue", 1) > 0) {
            if (praised) {
                return Store.row("result", 0, "errorMsg", "已经赞过了");
            }
            praises.add(0, Integer.valueOf(uid));
        } else {
            if (!praised) {
                return Store.row("result", 0, "errorMsg", "还没有赞过");
            }
            praises.remove(ids(target, "praises").indexOf(uid));
        }
        return Store.row("result", 1, "msg", "", "data", Store.row("praiseCount", praises.size()));
    }

    // ---- people

    /** ?uid&noticeId&isRead&keyword&page&PAGE_SIZE: for the sender, the receivers who read it or not. */
    static Object readers(Request request, Store store) {
        Map<String, Object> n = visibleNotice(request, store);
        if (n == null || !uid(request).equals(text(n.get("createrId")))) {
            return Store.row("result", 0, "errorMsg", "只有发送者可以查看");
        }
        boolean read = Boolean.parseBoolean(request.param("isRead", "true"));
        String keyword = request.param("keyword", "");
        List<Object> people = new ArrayList<Object>();
        for (String id : ids(n, "receivers")) {
            Map<String, Object> user = store.find("users", "id", id);
            if (user != null && ids(n, "readers").contains(id) == read && text(user.get("realName")).contains(keyword)) {
                people.add(Store.row("uid", id, "puid", text(user.get("puid")), "name", user.get("realName"),
                        "pic", user.get("avatarUrl"), "dept", user.get("department")));
            }
        }
        return page(people, request.intParam("page", 1), request.intParam("PAGE_SIZE", 20));
    }

    /** ?uid&noticeId&pageCount=page&PAGE_SIZE: who praised the notice, newest first. */
    static Object praisers(Request request, Store store) {
        Map<String, Object> n = store.find("notices", "id", request.param("noticeId", ""));
        if (n == null) {
            return Store.row("result", 0, "errorMsg", "该通知已删除");
        }
        List<Object> people = new ArrayList<Object>();
        for (String id : ids(n, "praises")) {
            Map<String, Object> user = store.find("users", "id", id);
            people.add(Store.row("createrUserId", Integer.valueOf(id), "createUserName", name(store, id),
                    "uphoto", user == null ? "" : user.get("avatarUrl")));
        }
        return page(people, request.intParam("pageCount", 1), request.intParam("PAGE_SIZE", 20));
    }

    /**
     * ?uid: the kinds of messages of the user's message list: notices (type 3, with the newest
     * and the unread ones) and reminders (type 13, counted on the phone).
     */
    static Object species(Request request, Store store) {
        String uid = uid(request);
        Map<String, Object> newest = null;
        int count = 0;
        int unread = 0;
        for (Map<String, Object> n : store.findAll("notices", null, null)) {
            if (visible(n, uid)) {
                count++;
                unread += num(view(n, uid, store).get("isread")) == 0 ? 1 : 0;
                newest = newest == null || num(n.get("insertTime")) > num(newest.get("insertTime")) ? n : newest;
            }
        }
        List<Object> kinds = list(Store.row("id", 1, "type", 13, "name", "提醒", "allCount", -1, "noRead", 0));
        if (newest != null) {
            kinds.add(0, Store.row("id", 2, "type", 3, "name", "通知", "allCount", count, "noRead", unread,
                    "subtitle", newest.get("title"), "updateTime", newest.get("insertTime")));
        }
        return Store.row("result", 1, "msg", "", "data", Store.row("list", kinds));
    }

    /** /notice/files/ID.jpg: an image posted with a notice or reply. */
    static Object file(Request request, Store store) {
        Map<String, Object> f = store.find("noticeFiles", "id", request.path.replaceAll("^.*/|\\..*$", ""));
        if (f == null) {
            request.status(404);
            return "";
        }
        return f.get("bytes");
    }

    // ---- views

    /** A notice as the user sees it (the fields NoticeInfo reads). */
    static Map<String, Object> view(Map<String, Object> n, String uid, Store store) {
        List<Object> praiseUsers = new ArrayList<Object>();
        for (String id : ids(n, "praises")) {
            Map<String, Object> user = store.find("users", "id", id);
            praiseUsers.add(Store.row("uid", Integer.valueOf(id), "uname", name(store, id),
                    "uphoto", user == null ? "" : user.get("avatarUrl")));
        }
        List<Object> toNames = new ArrayList<Object>();
        for (String id : ids(n, "receivers")) {
            toNames.add(name(store, id));
        }
        Map<String, Object> creator = store.find("users", "id", n.get("createrId"));
        boolean sender = uid.equals(text(n.get("createrId")));
        return Store.row("id", n.get("id"), "title", n.get("title"), "content", n.get("content"),
                "imgs", n.get("imgs"), "createrId", n.get("createrId"), "createrName", name(store, n.get("createrId")),
                "logo", creator == null ? "" : creator.get("avatarUrl"),
                "count_all", ids(n, "receivers").size(), "count_read", ids(n, "readers").size(),
                "isread", sender || ids(n, "readers").contains(uid) ? 1 : 0, "send_sign", sender ? 1 : 0,
                "insertTime", n.get("insertTime"), "isPraise", ids(n, "praises").contains(uid) ? 1 : 0,
                "praise_count", praiseUsers.size(), "praise_users", praiseUsers,
                "reply_count", store.findAll("noticeReplies", "noticeId", n.get("id")).size(),
                "attachment", n.get("attachment"), "toNames", toNames, "tag", n.get("tag"),
                "sourceType", n.get("sourceType"), "status", n.get("status"));
    }

    static Map<String, Object> replyView(Map<String, Object> reply, String uid, Store store) {
        Map<String, Object> user = store.find("users", "id", reply.get("creater_id"));
        Map<String, Object> view = Store.row("id", reply.get("id"), "content", reply.get("content"),
                "updateText", reply.get("updateText"), "create_time", reply.get("create_time"),
                "creater_id", reply.get("creater_id"), "creater_name", name(store, reply.get("creater_id")),
                "photo", user == null ? "" : user.get("avatarUrl"), "top", reply.get("top"),
                "isPraise", ids(reply, "praises").contains(uid) ? 1 : 0, "praiseCount", ids(reply, "praises").size(),
                "img_data", reply.get("img_data"), "attachment", reply.get("attachment"));
        if (reply.get("replyToUid") != null) {
            view.put("replyTo", Store.row("replyToUid", reply.get("replyToUid"), "replyToName", reply.get("replyToName")));
        }
        if (num(reply.get("parentId")) == 0) {
            List<Object> answers = new ArrayList<Object>();
            for (Map<String, Object> answer : store.findAll("noticeReplies", "parentId", reply.get("id"))) {
                answers.add(replyView(answer, uid, store));
            }
            view.put("second_data", answers);
        }
        return view;
    }

    // ---- helpers

    private static List<Map<String, Object>> topReplies(Store store, Object noticeId, final int orders) {
        List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> reply : store.findAll("noticeReplies", "noticeId", noticeId)) {
            if (num(reply.get("parentId")) == 0) {
                top.add(reply);
            }
        }
        Collections.sort(top, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (num(a.get("top")) != num(b.get("top"))) {
                    return num(a.get("top")) == 1 ? -1 : 1;
                }
                int byTime = Long.compare(num(a.get("create_time")), num(b.get("create_time")));
                return orders == 0 ? byTime : -byTime;
            }
        });
        return top;
    }

    /** The images of the request's "files", kept as new files and added to the list given. */
    private static List<Object> images(Request request, Store store, List<Object> images) {
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            Map<String, Object> f = store.insert("noticeFiles", Store.row("bytes", file.getValue()));
            String url = "http://" + request.host + FILES + f.get("id") + ".jpg";
            images.add(Store.row("imgUrl", url, "litimg", url, "litWidth", 200, "litHeight", 200));
        }
        return images;
    }

    private static List<Object> attachments(String json) {
        if (json.isEmpty()) {
            return list();
        }
        return GSON.fromJson(json, new TypeToken<List<Object>>() { }.getType());
    }

    /** One page of rows: {"result":1,"data":{"list","page","pageCount","allCount"}}. */
    private static Map<String, Object> page(List<Object> rows, int page, int size) {
        size = Math.max(size, 1);
        int from = Math.min(Math.max(page - 1, 0) * size, rows.size());
        return Store.row("result", 1, "msg", "", "data", Store.row("list",
                new ArrayList<Object>(rows.subList(from, Math.min(from + size, rows.size()))), "page", page,
                "pageCount", (rows.size() + size - 1) / size, "allCount", rows.size()));
    }

    private static Map<String, Object> visibleNotice(Request request, Store store) {
        Map<String, Object> n = store.find("notices", "id", request.param("noticeId", ""));
        return n != null && visible(n, uid(request)) ? n : null;
    }

    private static boolean visible(Map<String, Object> n, String uid) {
        return (uid.equals(text(n.get("createrId"))) || ids(n, "receivers").contains(uid))
                && !ids(n, "deletedBy").contains(uid);
    }

    /** The signed-in user: the "uid" sent, else the session's cookie. */
    static String uid(Request request) {
        return request.param("uid", request.cookies.containsKey("UID") ? request.cookies.get("UID") : "");
    }

    private static String name(Store store, Object uid) {
        Map<String, Object> user = store.find("users", "id", uid);
        return user == null ? "" : text(user.get("realName"));
    }

    private static List<String> ids(Map<String, Object> row, String field) {
        List<String> ids = new ArrayList<String>();
        Object value = row.get(field);
        if (value instanceof List) {
            for (Object id : (List<?>) value) {
                ids.add(text(id));
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private static void addOnce(Map<String, Object> row, String field, String uid) {
        if (!uid.isEmpty() && !ids(row, field).contains(uid)) {
            ((List<Object>) row.get(field)).add(Integer.valueOf(uid));
        }
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<String>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                list.add(id.trim());
            }
        }
        return list;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<Object>(Arrays.asList(items));
    }

    private static String text(Object value) {
        return value == null ? "" : (value instanceof Number ? String.valueOf(((Number) value).longValue()) : value.toString());
    }

    private static long num(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
