package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: notes and notebooks. Each user's notebooks ("notebooks") and
 * notes ("notes") are synced with the app (lists with versions, one note, uploads that raise the
 * version or delete); a note is shared when its notebook is open to friends (openedState above 0),
 * and the shared notes of everyone the user has not shielded, with the topics of the user's groups
 * ("topics" of "groups" with the user among the members, less the groups whose activity the user
 * closed in "shields"), make the friends' feed, with praises ("notePraises"), readers
 * ("noteReads") and replies ("noteReplies").
 */
final class NoteEndpoints {
    private static final Gson GSON = new Gson();

    private NoteEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/note/notebookList.jspx", NoteEndpoints::notebookList);
        server.route("/apis/note/notesVersion.jspx", NoteEndpoints::notesVersion);
        server.route("/apis/note/note.jspx", NoteEndpoints::note);
        server.route("/apis/note/uploadNote.jspx", NoteEndpoints::uploadNote);
        server.route("/apis/note/uploadNotebook.jspx", NoteEndpoints::uploadNotebook);
        server.route("/apis/common/dynamicList.jspx", NoteEndpoints::dynamicList);
        server.route("/apis/note/noteActivity.jspx", NoteEndpoints::noteActivity);
        server.route("/apis/group/groupFolder.jspx", NoteEndpoints::groupFolders);
        server.route("/apis/group/replyList.jspx", NoteEndpoints::replyList);
        server.route("/apis/common/addReport.jspx", NoteEndpoints::addReport);
        server.route("/apis/group/buildAddReply.jspx", (r, s) -> addReply(r, s, uid(r)));
        server.route("/apis/group/myGroupList.jspx", NoteEndpoints::myGroupList);
        server.route("/apis/note/noteDetail.jspx", NoteEndpoints::noteDetail);
        server.route("/apis/note/notePraise.jspx", (r, s) -> praise(r, s, true));
        server.route("/apis/note/praiseNote.jspx", (r, s) -> praise(r, s, true));
        server.route("/apis/note/cancelPraiseNote.jspx", (r, s) -> praise(r, s, false));
        server.route("/apis/praise/addCommonPraise.jspx", (r, s) -> praise(r, s, true));
        server.route("/apis/note/noteUnpraise.jspx", (r, s) -> praise(r, s, false));
        server.route("/apis/praise/cancelCommonPraise.jspx", (r, s) -> praise(r, s, false));
        server.route("/apis/common/shieldCreator.jspx", NoteEndpoints::shieldCreator);
        server.route("/apis/contacts/contactTop.jspx", NoteEndpoints::contactTop);
        server.route("/apis/group/circleAttention.jspx", NoteEndpoints::circleAttention);
        server.route("/apis/group/closeCircleDynamic.jspx", NoteEndpoints::closeCircleDynamic);
        server.route("/apis/group/topicPraise.jspx", (r, s) -> topicPraise(r, s, true));
        server.route("/apis/group/topicUnpraise.jspx", (r, s) -> topicPraise(r, s, false));
        server.route("/apis/praise/commonPraises.jspx", (r, s) -> notePeople(r, s, "notePraises", "totalPages", "PAGE_SIZE"));
        server.route("/apis/note/noteReadPersons.jspx", (r, s) -> notePeople(r, s, "noteReads", "page", "pageSize"));
    }

    /** A shared notebook of the teacher with one note, for the student's feed; the student's own notebook and note. */
    static void seed(Store s) {
        long now = System.currentTimeMillis();
        s.insert("notebooks", Store.row("cid", "nb-student-1", "uid", 10001, "name", "Math notes", "pcid", "",
                "openedState", 0, "top", 0, "sort", 1.0, "version", 1, "createTime", now - 86400000,
                "updateTime", now - 86400000, "friendsGroupIds", "", "circleGroupIds", ""));
        s.insert("notes", Store.row("cid", "note-student-1", "uid", 10001, "notebookCid", "nb-student-1",
                "title", "Quadratic equations", "content", "x^2 - 5x + 6 = (x - 2)(x - 3)", "attachments", "",
                "version", 1, "top", 0, "sort", 1.0, "createTime", now - 86000000, "updateTime", now - 86000000,
                "imgs", new ArrayList<Object>()));
        s.insert("notebooks", Store.row("cid", "nb-teacher-1", "uid", 10002, "name", "Lesson plans", "pcid", "",
                "openedState", 1, "top", 0, "sort", 1.0, "version", 1, "createTime", now - 7200000,
                "updateTime", now - 7200000, "friendsGroupIds", "", "circleGroupIds", ""));
        s.insert("notes", Store.row("cid", "note-teacher-1", "uid", 10002, "notebookCid", "nb-teacher-1",
                "title", "Reading week", "content", "Bring the first novel on Monday.", "attachments", "",
                "version", 1, "top", 0, "sort", 1.0, "createTime", now - 3600000, "updateTime", now - 3600000,
                "imgs", new ArrayList<Object>()));
    }

    // ----- sync of the user's own notebooks and notes

    /** ?uid= : {"result":1,"data":{"list":[notebook]}} of the user's notebooks. */
    static Object notebookList(Request request, Store store) {
        String uid = uid(request);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> nb : store.findAll("notebooks", "uid", uid)) {
            list.add(notebookView(nb));
        }
        return Store.row("result", 1, "data", Store.row("list", list));
    }

    /** ?uid= : {"result":1,"data":{"list":[{noteCid, version}]}} of the user's notes. */
    static Object notesVersion(Request request, Store store) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : store.findAll("notes", "uid", uid(request))) {
            list.add(Store.row("noteCid", n.get("cid"), "version", n.get("version")));
        }
        return Store.row("result", 1, "data", Store.row("list", list));
    }

    /**
     * ?uid=&remoteId= : {"result":1,"msg":note} of one of the user's notes; ?uid=&noteId= : the
     * note page's {"result":1,"data":NoteInfo} of a note the user may see, the reader counted.
     */
    @SuppressWarnings("unchecked")
    static Object note(Request request, Store store) {
        if (request.param("noteId") != null) {
            Map<String, Object> answer = (Map<String, Object>) noteDetail(request.param("noteId"), request, store);
            Object dynamic = answer.remove("msg");
            answer.put("data", dynamic == null ? null : ((Map<?, ?>) dynamic).get("note"));
            return answer;
        }
        Map<String, Object> n = store.find("notes", "cid", request.param("remoteId", ""));
        if (n == null || !same(n.get("uid"), uid(request))) {
            return fail("笔记不存在");
        }
        return Store.row("result", 1, "msg", noteView(store, n));
    }

    /**
     * Multipart title, content, attachment, files_url, files (images by code); query uid, cid,
     * version, notebookCid, delete, top, sort. A version older than the stored one gets the stored
     * note back ("update"); a deleted note is removed ("delete"); else the note is kept with the
     * next version: {"result":1,"data":{"action":"","version","updateTime","imgs":[...]}}.
     */
    static Object uploadNote(Request request, Store store) {
        String uid = uid(request);
        String cid = request.param("cid", "");
        if (uid.isEmpty() || cid.isEmpty()) {
            return fail("参数错误");
        }
        Map<String, Object> n = store.find("notes", "cid", cid);
        if (n != null && !same(n.get("uid"), uid)) {
            return fail("无权修改该笔记");
        }
        if ("1".equals(request.param("delete"))) {
            store.delete("notes", "cid", cid);
            return Store.row("result", 1, "data", Store.row("action", "delete"));
        }
        if (n != null && num(n.get("version")) > request.intParam("version", 0)) {
            return Store.row("result", 1, "data", Store.row("action", "update", "note", noteView(store, n)));
        }
        long now = System.currentTimeMillis();
        if (n == null) {
            n = store.insert("notes", Store.row("cid", cid, "uid", num(uid), "createTime", now, "version", 0,
                    "imgs", new ArrayList<Object>()));
        }
        String notebookCid = request.param("notebookCid", "0");
        n.put("notebookCid", "0".equals(notebookCid) ? "" : notebookCid);
        n.put("title", request.param("title", ""));
        n.put("content", request.param("content", ""));
        n.put("attachments", request.param("attachment", ""));
        n.put("top", request.intParam("top", 0));
        n.put("sort", Double.parseDouble(request.param("sort", "0")));
        n.put("version", num(n.get("version")) + 1);
        n.put("updateTime", now);
        List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
        Map<String, String> kept = GSON.fromJson(request.param("files_url", "{}"),
                new TypeToken<Map<String, String>>() { }.getType());
        for (Map.Entry<String, String> e : (kept == null ? new LinkedHashMap<String, String>() : kept).entrySet()) {
            imgs.add(Store.row("code", e.getKey(), "imgUrl", e.getValue(), "litimg", e.getValue()));
        }
        if (request.files.containsKey("files")) {
            String code = request.param("files.name", "img" + store.newId());
            String url = "http://mc.m.portal.example/noteimg/" + store.newId() + ".jpg";
            store.insert("noteImages", Store.row("url", url, "bytes", request.files.get("files")));
            imgs.add(Store.row("code", code, "imgUrl", url, "litimg", url));
        }
        n.put("imgs", imgs);
        return Store.row("result", 1, "data", Store.row("action", "", "version", n.get("version"),
                "updateTime", now, "imgs", imgs));
    }

    /**
     * ?uid=&cid=&notebookName=&pcid=&openedState=&top=&sort=&delete=(deleted)&friendsGroupIds=
     * &circleGroupIds=&version= : kept with the next version, {"result":1,"data":{"action":"",
     * "notebook":{version, updateTime}}}; a deleted one is removed with its notes ("delete").
     */
    static Object uploadNotebook(Request request, Store store) {
        String uid = uid(request);
        String cid = request.param("cid", "");
        if (uid.isEmpty() || cid.isEmpty()) {
            return fail("参数错误");
        }
        Map<String, Object> nb = store.find("notebooks", "cid", cid);
        if (nb != null && !same(nb.get("uid"), uid)) {
            return fail("无权修改该文件夹");
        }
        if ("true".equals(request.param("delete"))) {
            store.delete("notebooks", "cid", cid);
            store.delete("notes", "notebookCid", cid);
            return Store.row("result", 1, "data", Store.row("action", "delete"));
        }
        if (nb != null && num(nb.get("version")) > request.intParam("version", 0)) {
            return Store.row("result", 1, "data", Store.row("action", "update", "notebook", notebookView(nb)));
        }
        long now = System.currentTimeMillis();
        if (nb == null) {
            nb = store.insert("notebooks", Store.row("cid", cid, "uid", num(uid), "createTime", now, "version", 0));
        }
        nb.put("name", request.param("notebookName", ""));
        nb.put("pcid", "0".equals(request.param("pcid", "0")) ? "" : request.param("pcid"));
        nb.put("openedState", request.intParam("openedState", 0));
        nb.put("top", request.intParam("top", 0));
        nb.put("sort", Double.parseDouble(request.param("sort", "0")));
        nb.put("friendsGroupIds", request.param("friendsGroupIds", ""));
        nb.put("circleGroupIds", request.param("circleGroupIds", ""));
        nb.put("version", num(nb.get("version")) + 1);
        nb.put("updateTime", now);
        return Store.row("result", 1, "data", Store.row("action", "",
                "notebook", Store.row("version", nb.get("version"), "updateTime", now)));
    }

    // ----- the feed of shared notes

    /**
     * ?uid=&shareType=&friendUid=&puid=&pageNo=&PAGE_SIZE=&keyword= : the shared notes the user
     * sees, newest first (one person's when friendUid or puid names one; own notes always show),
     * {"result":1,"data":{"list":[{type 2, createId, note}],"page","pageCount","allCount"}}.
     */
    static Object dynamicList(Request request, Store store) {
        String uid = uid(request);
        String only = request.param("friendUid", "");
        if (only.isEmpty() && !request.param("puid", "").isEmpty()) {
            Map<String, Object> user = store.find("users", "puid", request.param("puid"));
            only = user == null ? "-" : str(user.get("id"));
        }
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        if (request.intParam("shareType", 1) != 5 && request.intParam("shareType", 1) != 21) {
            for (Map<String, Object> t : store.findAll("topics", null, null)) {
                Map<String, Object> group = store.find("groups", "id", t.get("groupId"));
                boolean match = keyword.isEmpty() || str(t.get("title")).contains(keyword)
                        || str(t.get("content")).contains(keyword);
                if (group != null && ((List<?>) group.get("members")).stream().anyMatch(m -> same(m, uid))
                        && store.find("shields", "key", uid + "/" + group.get("id")) == null && match
                        && (only.isEmpty() || only.equals(str(t.get("createrId"))))) {
                    items.add(topicDynamic(store, uid, t, group));
                }
            }
        }
        for (Map<String, Object> n : store.findAll("notes", null, null)) {
            String author = str(n.get("uid"));
            boolean own = author.equals(uid);
            boolean shown = own || (openedState(store, n) > 0 && !shielded(store, uid, author));
            boolean match = keyword.isEmpty() || str(n.get("title")).contains(keyword)
                    || str(n.get("content")).contains(keyword);
            if (shown && match && (only.isEmpty() || only.equals(author))) {
                items.add(dynamic(store, uid, n));
            }
        }
        Collections.sort(items, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Long.compare(time(b), time(a));
            }
        });
        int size = Math.max(1, request.intParam("PAGE_SIZE", 20));
        int page = Math.max(1, request.intParam("pageNo", 1));
        int pageCount = Math.max(1, (items.size() + size - 1) / size);
        List<Map<String, Object>> list = items.subList(Math.min(items.size(), (page - 1) * size),
                Math.min(items.size(), page * size));
        return Store.row("result", 1, "msg", "", "data", Store.row("list", new ArrayList<Object>(list), "page", page,
                "pageCount", pageCount, "allCount", items.size()));
    }

    /**
     * ?uid=&fuid=&noteBookCid=&keyword=&page=&size= : the notes that the user may see (own, or in a
     * notebook open to friends), of fuid (everyone's when empty), in one notebook, or matching the
     * keyword anywhere, or else all of them when fuid is empty, newest first, with their counts;
     * nblist the notebooks seen inside that notebook (or at fuid's top, or matching the keyword):
     * {"result":1,"data":{"list":[NoteInfo],"nblist":[NoteBook],"page","pageCount","allCount"}}.
     */
    static Object noteActivity(Request request, Store store) {
        String uid = uid(request);
        String fuid = request.param("fuid", "");
        String book = request.param("noteBookCid", "");
        String keyword = request.param("keyword", "");
        List<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> nb : store.findAll("notebooks", null, null)) {
            boolean seen = same(nb.get("uid"), uid) || (num(nb.get("openedState")) > 0
                    && !shielded(store, uid, str(nb.get("uid"))));
            boolean here = keyword.isEmpty() ? (!fuid.isEmpty() || !book.isEmpty()) && book.equals(str(nb.get("pcid")))
                    : str(nb.get("name")).contains(keyword);
            if (seen && here && (fuid.isEmpty() || same(nb.get("uid"), fuid))) {
                books.add(notebookView(nb));
            }
        }
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> n : store.findAll("notes", null, null)) {
            String author = str(n.get("uid"));
            boolean seen = author.equals(uid) || (openedState(store, n) > 0 && !shielded(store, uid, author));
            boolean here = !keyword.isEmpty() ? str(n.get("title")).contains(keyword)
                    || str(n.get("content")).contains(keyword)
                    : book.isEmpty() ? fuid.isEmpty() : book.equals(str(n.get("notebookCid")));
            if (seen && here && (fuid.isEmpty() || fuid.equals(author))) {
                items.add(noteInfoView(store, uid, n));
            }
        }
        items.sort((a, b) -> Long.compare(((Number) b.get("updateTime")).longValue(),
                ((Number) a.get("updateTime")).longValue()));
        int size = Math.max(1, request.intParam("size", 20));
        int page = Math.max(1, request.intParam("page", 1));
        List<Map<String, Object>> list = items.subList(Math.min(items.size(), (page - 1) * size),
                Math.min(items.size(), page * size));
        return Store.row("result", 1, "data", Store.row("list", new ArrayList<Object>(list), "nblist", books,
                "page", page, "pageCount", Math.max(1, (items.size() + size - 1) / size), "allCount", items.size()));
    }

    /** ?uid=&cid= : {"result":1,"msg":{type 2, note}} of one shared note; the reader is counted. */
    static Object noteDetail(Request request, Store store) {
        return noteDetail(request.param("cid", ""), request, store);
    }

    private static Object noteDetail(String cid, Request request, Store store) {
        String uid = uid(request);
        Map<String, Object> n = store.find("notes", "cid", cid);
        if (n == null || !(same(n.get("uid"), uid) || openedState(store, n) > 0)) {
            return fail("笔记不存在或已删除");
        }
        if (!same(n.get("uid"), uid) && store.find("noteReads", "key", n.get("cid") + "/" + uid) == null) {
            store.insert("noteReads", Store.row("key", n.get("cid") + "/" + uid, "cid", n.get("cid"), "uid", num(uid),
                    "time", System.currentTimeMillis()));
        }
        return Store.row("result", 1, "msg", dynamic(store, uid, n));
    }

    /** ?uid=&cid= : praises or takes back the praise of a note, {"result":1,"msg":...}. */
    static Object praise(Request request, Store store, boolean on) {
        String uid = uid(request);
        Map<String, Object> n = store.find("notes", "cid", request.param("cid", ""));
        if (n == null) {
            return fail("笔记不存在或已删除");
        }
        String key = n.get("cid") + "/" + uid;
        store.delete("notePraises", "key", key);
        if (on) {
            store.insert("notePraises", Store.row("key", key, "cid", n.get("cid"), "uid", num(uid),
                    "time", System.currentTimeMillis()));
        }
        return Store.row("result", 1, "msg", on ? "点赞成功" : "已取消点赞");
    }

    /**
     * ?noteId= and a page (praises: totalPages, PAGE_SIZE; readers: page, pageSize): who praised or
     * read a note, first first, with when, {"result":1,"data":{"list":[ContactPersonInfo],"allCount"}}.
     */
    static Object notePeople(Request request, Store store, String table, String pageParam, String sizeParam) {
        List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : store.findAll(table, "cid", request.param("noteId", ""))) {
            Map<String, Object> user = store.find("users", "id", row.get("uid"));
            if (user != null) {
                Map<String, Object> person = ContactsEndpoints.person(user, store);
                person.put("insertTime", row.get("time"));
                people.add(person);
            }
        }
        int size = Math.max(1, request.intParam(sizeParam, 20));
        int page = Math.max(1, request.intParam(pageParam, 1));
        List<Map<String, Object>> list = people.subList(Math.min(people.size(), (page - 1) * size),
                Math.min(people.size(), page * size));
        return Store.row("result", 1, "data", Store.row("list", new ArrayList<Object>(list), "allCount", people.size()));
    }

    /** ?userId=uid&createrId=&shieldSign= : 1 hides that person's notes from the user's feed, 0 shows them. */
    static Object shieldCreator(Request request, Store store) {
        String uid = request.param("userId", uid(request));
        String creator = request.param("createrId", "");
        if (creator.isEmpty() || creator.equals(uid)) {
            return fail("设置失败");
        }
        store.delete("noteShields", "key", uid + "/" + creator);
        if (request.intParam("shieldSign", 1) == 1) {
            store.insert("noteShields", Store.row("key", uid + "/" + creator, "uid", num(uid), "createrId", num(creator)));
        }
        return Store.row("result", 1, "msg", "设置成功");
    }

    /** ?loginDaoUid=&uid=&isTop= : marks a person as specially followed (1) or not (0). */
    static Object contactTop(Request request, Store store) {
        String uid = request.param("loginDaoUid", "");
        String other = request.param("uid", "");
        if (uid.isEmpty() || store.find("users", "id", other) == null) {
            return fail("联系人不存在");
        }
        store.delete("contactTops", "key", uid + "/" + other);
        if (request.intParam("isTop", 0) == 1) {
            store.insert("contactTops", Store.row("key", uid + "/" + other, "uid", num(uid), "topUid", num(other)));
        }
        return Store.row("result", 1, "msg", "设置成功");
    }

    /** ?circleId=group&userInfoId=&isAttention=1|0 : follows the group (its activity shows first) or stops following it. */
    static Object circleAttention(Request request, Store store) {
        String groupId = request.param("circleId", "");
        if (store.find("groups", "id", groupId) == null) {
            return fail("小组不存在");
        }
        String key = request.param("userInfoId", "") + "/" + groupId;
        store.delete("attentions", "key", key);
        if (request.intParam("isAttention", 0) == 1) {
            store.insert("attentions", Store.row("key", key));
        }
        return Store.row("result", 1, "msg", request.intParam("isAttention", 0) == 1 ? "关注成功" : "已取消关注");
    }

    /** ?circleId=group&uid=&show=0 : the group's topics no longer show in the user's feed (1 shows them again). */
    static Object closeCircleDynamic(Request request, Store store) {
        String groupId = request.param("circleId", "");
        String uid = request.param("uid", "");
        if (store.find("groups", "id", groupId) == null) {
            return fail("小组不存在");
        }
        store.delete("shields", "key", uid + "/" + groupId);
        if (request.intParam("show", 0) == 0) {
            store.insert("shields", Store.row("key", uid + "/" + groupId, "uid", uid, "groupId", groupId));
        }
        return Store.row("result", 1, "msg", "设置成功");
    }

    /** ?topicId=&userInfoId=uid : praises a topic of the feed, or takes the praise back. */
    @SuppressWarnings("unchecked")
    static Object topicPraise(Request request, Store store, boolean on) {
        String uid = request.param("userInfoId", "");
        Map<String, Object> topic = store.find("topics", "id", request.param("topicId", ""));
        if (topic == null) {
            return fail("话题不存在");
        }
        List<Object> praises = (List<Object>) topic.get("praises");
        praises.removeIf(p -> same(p, uid));
        if (on) {
            praises.add(uid);
        }
        return Store.row("result", 1, "msg", on ? "点赞成功" : "已取消点赞");
    }

    // ----- replies to a note

    /**
     * The reply path with type=note (the groups' endpoint hands those on here): ?uid=&cid=note&replyToId=reply
     * answered (or empty), multipart content: one who may see the note replies,
     * {"result":1,"data":TopicReply}.
     */
    static Object addReply(Request request, Store store, String uid) {
        Map<String, Object> n = store.find("notes", "cid", request.param("cid", ""));
        if (n == null || !(same(n.get("uid"), uid) || openedState(store, n) > 0)) {
            return fail("笔记不存在或已删除");
        }
        Map<String, Object> user = store.find("users", "id", uid);
        Map<String, Object> to = store.find("noteReplies", "id", request.param("replyToId", ""));
        int floor = (int) store.findAll("noteReplies", "cid", n.get("cid")).stream().filter(r -> num(r.get("parentId")) == 0).count() + 1;
        Map<String, Object> reply = store.insert("noteReplies", Store.row("cid", n.get("cid"),
                "content", request.param("content", ""), "floor", floor + "楼", "create_time", System.currentTimeMillis(),
                "creater_id", num(uid), "creater_name", user == null ? "" : user.get("realName"), "photo", GroupEndpoints.photo(store, uid),
                "replyToUid", to == null ? 0 : to.get("creater_id"), "replyToName", to == null ? "" : to.get("creater_name"),
                "praiseCount", 0, "isPraise", 0));
        GroupEndpoints.answer(reply, to);
        return Store.row("result", 1, "msg", "回复成功", "data", reply);
    }

    /** ?uid=&noteId=&page=&PAGE_SIZE= : a page of a note's top-level replies, oldest first, their answers inside ("second_data"). */
    static Object replyList(Request request, Store store) {
        List<Map<String, Object>> replies = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("noteReplies", "cid", request.param("noteId", ""))) {
            if (num(r.get("parentId")) == 0) {
                Map<String, Object> view = new LinkedHashMap<String, Object>(r);
                view.put("second_data", store.findAll("noteReplies", "parentId", r.get("id")));
                replies.add(view);
            }
        }
        int size = Math.max(1, request.intParam("PAGE_SIZE", 20));
        int page = Math.max(1, request.intParam("page", 1));
        List<Map<String, Object>> list = replies.subList(Math.min(replies.size(), (page - 1) * size),
                Math.min(replies.size(), page * size));
        return Store.row("result", 1, "data", Store.row("list", new ArrayList<Object>(list), "page", page,
                "pageCount", Math.max(1, (replies.size() + size - 1) / size), "allCount", replies.size()));
    }

    /**
     * ?uid=&type=(note, topic, ...)&sourceIdStr=&sourceId=&reportType= , multipart reportDescribe
     * (and images): the report is kept in "reports", {"result":1,"msg":...}.
     */
    static Object addReport(Request request, Store store) {
        String uid = uid(request);
        if (uid.isEmpty() || request.param("type", "").isEmpty()) {
            return fail("参数错误");
        }
        store.insert("reports", Store.row("uid", num(uid), "type", request.param("type"),
                "sourceIdStr", request.param("sourceIdStr", ""), "sourceId", request.intParam("sourceId", 0),
                "reportType", request.intParam("reportType", 0), "describe", request.param("reportDescribe", ""),
                "time", System.currentTimeMillis()));
        return Store.row("result", 1, "msg", "举报成功");
    }

    // ----- the groups tab of the notes screen

    /**
     * ?uid= : {"result":1,"data":{"list":[{id, isFolder 1, name, sort, list:[group]}]}} of the
     * user's top group folders with the groups filed in each.
     */
    static Object groupFolders(Request request, Store store) {
        String uid = uid(request);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : store.findAll("groupFolders", "uid", uid)) {
            if (num(f.get("parentId")) == 0) {
                List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> g : store.findAll("groups", null, null)) {
                    Map<String, Object> view = GroupEndpoints.groupView(store, uid, g);
                    if (((List<?>) g.get("members")).stream().anyMatch(m -> same(m, uid))
                            && same(view.get("folderId"), f.get("id"))) {
                        groups.add(view);
                    }
                }
                list.add(Store.row("id", num(f.get("id")), "isFolder", 1, "name", f.get("name"),
                        "sort", num(f.get("sort")), "list", groups));
            }
        }
        return Store.row("result", 1, "data", Store.row("list", list));
    }

    /**
     * ?userInfoId=&page=&pageSize= : a page of the groups the user is a member of, each with the
     * folder it is filed in: {"result":1,"data":{"list":[group],"allCount"}}.
     */
    static Object myGroupList(Request request, Store store) {
        String uid = request.param("userInfoId", "");
        List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> g : store.findAll("groups", null, null)) {
            if (((List<?>) g.get("members")).stream().anyMatch(m -> same(m, uid))) {
                groups.add(GroupEndpoints.groupView(store, uid, g));
            }
        }
        int size = Math.max(1, request.intParam("pageSize", 25));
        int page = Math.max(1, request.intParam("page", 1));
        List<Map<String, Object>> list = groups.subList(Math.min(groups.size(), (page - 1) * size),
                Math.min(groups.size(), page * size));
        return Store.row("result", 1, "data", Store.row("list", new ArrayList<Object>(list), "allCount", groups.size()));
    }

    // ----- views

    /** A topic of a group as the feed reads it: {type 1, topic, circle}. */
    static Map<String, Object> topicDynamic(Store store, String uid, Map<String, Object> t, Map<String, Object> group) {
        List<?> praises = (List<?>) t.get("praises");
        Map<String, Object> topic = Store.row("id", t.get("id"), "title", t.get("title"), "content", t.get("content"),
                "create_time", t.get("create_time"), "update_time", t.get("update_time"),
                "createrId", t.get("createrId"), "createrName", t.get("createrName"),
                "isPraise", praises.stream().anyMatch(p -> same(p, uid)) ? 1 : 0, "praise_count", praises.size(),
                "reply_count", t.get("reply_count"), "readPersonCount", t.get("readPersonCount"),
                "circleId", num(group.get("id")), "circleName", group.get("name"),
                "photo", GroupEndpoints.photo(store, t.get("createrId")), "attachment", GroupEndpoints.attachments(t.get("attachment")));
        Map<String, Object> circle = Store.row("id", str(group.get("id")), "name", group.get("name"),
                "attention", store.find("attentions", "key", uid + "/" + group.get("id")) == null ? 0 : 1);
        return Store.row("type", 1, "createId", str(t.get("createrId")), "isRecom", 0, "topic", topic,
                "circle", circle);
    }

    private static long time(Map<String, Object> item) {
        Map<?, ?> body = (Map<?, ?>) (item.get("note") != null ? item.get("note") : item.get("topic"));
        Object time = body.get("updateTime") != null ? body.get("updateTime") : body.get("update_time");
        return time == null ? 0 : ((Number) time).longValue();
    }


    static Map<String, Object> dynamic(Store store, String uid, Map<String, Object> n) {
        return Store.row("type", 2, "createId", str(n.get("uid")), "isRecom", 0, "note", noteInfoView(store, uid, n));
    }

    /** A note as the feed and the note page read it (NoteInfo), for the user asking. */
    static Map<String, Object> noteInfoView(Store store, String uid, Map<String, Object> n) {
        Map<String, Object> view = noteView(store, n);
        Map<String, Object> author = store.find("users", "id", n.get("uid"));
        Map<String, Object> nb = store.find("notebooks", "cid", n.get("notebookCid"));
        view.put("createrId", str(n.get("uid")));
        view.put("createrName", author == null ? "" : author.get("realName"));
        view.put("createrPic", author == null ? "" : author.get("avatarUrl"));
        view.put("notebookName", nb == null ? "" : nb.get("name"));
        view.put("openedState", openedState(store, n));
        List<Map<String, Object>> praises = store.findAll("notePraises", "cid", n.get("cid"));
        List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
        boolean praised = false;
        for (Map<String, Object> p : praises) {
            praised |= same(p.get("uid"), uid);
            Map<String, Object> u = store.find("users", "id", p.get("uid"));
            users.add(Store.row("uid", num(p.get("uid")), "uname", u == null ? "" : u.get("realName")));
        }
        view.put("isPraise", praised ? 1 : 0);
        view.put("praise_count", praises.size());
        view.put("praise_users", users);
        view.put("reply_count", store.findAll("noteReplies", "cid", n.get("cid")).size());
        int readers = store.findAll("noteReads", "cid", n.get("cid")).size();
        view.put("readCount", readers);
        view.put("readPersonCount", readers);
        view.put("shareUrl", "http://mc.m.portal.example/share/note/" + n.get("cid"));
        return view;
    }

    /** A note as the sync reads it (Note): its fields, the attachment list as text and parsed. */
    static Map<String, Object> noteView(Store store, Map<String, Object> n) {
        Map<String, Object> view = new LinkedHashMap<String, Object>();
        for (String key : new String[] {"cid", "notebookCid", "title", "content", "version", "top", "sort",
                "createTime", "updateTime", "imgs"}) {
            view.put(key, n.get(key));
        }
        String attachments = str(n.get("attachments"));
        view.put("attachments", attachments);
        if (attachments.startsWith("[")) {
            view.put("attachment", GSON.fromJson(attachments, List.class));
        }
        return view;
    }

    static Map<String, Object> notebookView(Map<String, Object> nb) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(nb);
        view.remove("uid");
        return view;
    }

    private static int openedState(Store store, Map<String, Object> n) {
        Map<String, Object> nb = store.find("notebooks", "cid", n.get("notebookCid"));
        return nb == null ? 0 : num(nb.get("openedState"));
    }

    private static boolean shielded(Store store, String uid, String author) {
        return store.find("noteShields", "key", uid + "/" + author) != null;
    }

    /** The user asking: the uid of the query, else the session's UID cookie. */
    private static String uid(Request request) {
        String uid = request.param("uid", "");
        return uid.isEmpty() ? request.cookies.getOrDefault("UID", "") : uid;
    }

    private static boolean same(Object a, Object b) {
        return str(a).equals(str(b));
    }

    private static String str(Object o) {
        return o == null ? "" : o instanceof Double && (Double) o == Math.floor((Double) o)
                ? String.valueOf(((Double) o).longValue()) : String.valueOf(o);
    }

    private static int num(Object o) {
        try {
            return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(str(o));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, Object> fail(String message) {
        return Store.row("result", 0, "errorMsg", message);
    }
}
