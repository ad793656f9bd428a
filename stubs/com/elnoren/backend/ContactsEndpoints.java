/*
 * Maps contact request paths onto static handlers, each of which finds the signed-in user from the
 * myUid or uid parameter or the UID cookie, then reads and writes rows of the shared Store tables
 * and returns a plain map as the answer. Successful answers carry result 1 with the payload under
 * msg or data, and failures carry result 0 with the message under both errorMsg and msg. List
 * answers go through page, which slices one page and reports page, pageCount and allCount. Contact
 * entries are built by person and handPerson, and followed adds the follow state to them. People
 * belong to a unit department when their department name matches it, and to a user-built
 * department through its members list or its contactPersons rows.
 */
package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the contacts. The unit's departments with their members (from
 * the users' department), the departments a user builds for himself with the people he puts in
 * them ("my contacts"), whom a user follows ("follows": uid follows fuid) and his person groups
 * ("personGroups", members in "groupMembers"), people found by phone number or by name, and the
 * invitations sent to people without an account ("invites").
 */
final class ContactsEndpoints {
    private static final String API = "/apis/contacts/";

    private ContactsEndpoints() {
    }

    static void register(BackendServer server) {
        server.route(API + "unitRoster.jspx", ContactsEndpoints::unitRoster);
        server.route(API + "customRoster.jspx", ContactsEndpoints::customRoster);
        server.route("/apis/user/usersByCata.jspx", ContactsEndpoints::usersByCata);
        server.route(API + "users.jspx", ContactsEndpoints::deptMembers);
        server.route(API + "deptUsers.jspx", ContactsEndpoints::deptMembers);
        server.route(API + "depts.jspx", ContactsEndpoints::subDepts);
        server.route(API + "addDept.jspx", ContactsEndpoints::addDept);
        server.route(API + "updateDept.jspx", ContactsEndpoints::updateDept);
        server.route(API + "deleteDept.jspx", ContactsEndpoints::deleteDept);
        server.route(API + "removeDeptUsers.jspx", ContactsEndpoints::removeDeptUsers);
        server.route(API + "addContactPersons.jspx", ContactsEndpoints::addContactPersons);
        server.route(API + "invite.jspx", ContactsEndpoints::invite);
        server.route("/apis/im/sendInviteMsg.jspx", ContactsEndpoints::invite);
        server.route(API + "followers.jspx", ContactsEndpoints::followers);
        server.route(API + "contactPage.jspx", ContactsEndpoints::contactPage);
        server.route(API + "followList.jspx", ContactsEndpoints::followList);
        server.route(API + "addUserFollow.jspx", ContactsEndpoints::addUserFollow);
        server.route(API + "delUserFollow.jspx", ContactsEndpoints::delUserFollow);
        server.route(API + "personGroup.jspx", ContactsEndpoints::personGroups);
        server.route("/apis/group/personUserGroup.jspx", ContactsEndpoints::personGroupMembers);
        server.route(API + "addPersonGroup.jspx", ContactsEndpoints::addPersonGroup);
        server.route(API + "updatePersonGroup.jspx", ContactsEndpoints::renamePersonGroup);
        server.route(API + "deletePersonGroup.jspx", ContactsEndpoints::deletePersonGroups);
        server.route(API + "updatePersonGroupNorder.jspx", ContactsEndpoints::sortPersonGroups);
        server.route(API + "addUserToPersonGroup.jspx", ContactsEndpoints::addToPersonGroup);
        server.route(API + "deleteUserFromPersonGroup.jspx", ContactsEndpoints::removeFromPersonGroup);
        server.route("/apis/user/weixinUserInfo.jspx", ContactsEndpoints::moveToPersonGroup);
        server.route("/apis/user/userStatus.jspx", ContactsEndpoints::userStatus);
        server.route("/apis/user/searchUserWithCnt.jspx", ContactsEndpoints::searchUsers);
    }

    /**
     * The unit departments of the seeded units (users belong to the one named by their
     * department), with one more colleague of student and teacher; student and teacher follow
     * each other.
     */
    static void seed(Store s) {
        s.insert("users", Store.row("id", 10004, "puid", 50004, "name", "zhao", "password", "zhao123",
                "realName", "Zhao Lei", "unitId", 2001, "sex", 1, "department", "Chinese Department", "role", 1,
                "phone", "13800004", "email", "zhao@school.example", "invitecode", "", "avatarUrl", "", "nickName", "zhao"));
        s.insert("follows", Store.row("uid", 10001, "fuid", 10002, "time", System.currentTimeMillis(), "top", 0));
        s.insert("follows", Store.row("uid", 10002, "fuid", 10001, "time", System.currentTimeMillis(), "top", 0));
        s.insert("depts", Store.row("id", 6001, "pid", "0", "name", "Class 1, Grade 7", "level", 1, "custom", 0,
                "creatorid", 0, "unitId", 2001));
        s.insert("depts", Store.row("id", 6002, "pid", "0", "name", "Chinese Department", "level", 1, "custom", 0,
                "creatorid", 0, "unitId", 2001));
        s.insert("depts", Store.row("id", 6003, "pid", "0", "name", "Library", "level", 1, "custom", 0,
                "creatorid", 0, "unitId", 2002));
    }

    // ------------------------------------------------------------------ answers

    private static Map<String, Object> ok(String key, Object value) {
        return Store.row("result", 1, key, value, "errorMsg", "");
    }

    private static Map<String, Object> fail(String message) {
        return Store.row("result", 0, "errorMsg", message, "msg", message);
    }

    /** A TDataList answer: data {list, page, pageCount, allCount} of one page (all for size <= 0). */
    private static Map<String, Object> page(List<?> all, int page, int size) {
        page = Math.max(page, 1);
        int from = size > 0 ? Math.min((page - 1) * size, all.size()) : 0;
        int to = size > 0 ? Math.min(from + size, all.size()) : all.size();
        int pageCount = size > 0 ? Math.max(1, (all.size() + size - 1) / size) : 1;
        return ok("data", Store.row("list", new ArrayList<Object>(all.subList(from, to)), "page", page,
                "pageCount", pageCount, "allCount", all.size()));
    }

    // ------------------------------------------------------------------ people

    /** The signed-in user: the myUid or else uid the URL names, else the session's UID cookie. */
    private static Map<String, Object> me(Request request, Store store) {
        String uid = request.param("myUid", request.param("uid", request.cookies.get("UID")));
        return uid == null ? null : store.find("users", "id", uid);
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** A user as the contact lists read him (ContactPersonInfo). */
    static Map<String, Object> person(Map<String, Object> user, Store store) {
        String name = str(user.get("realName"));
        Map<String, Object> unit = store.find("units", "id", user.get("unitId"));
        Map<String, Object> dept = unitDept(user, store);
        Map<String, Object> p = Store.row("id", user.get("id"), "uid", str(user.get("id")), "puid", str(user.get("puid")),
                "name", name, "nick", str(user.get("nickName")), "fid", str(user.get("unitId")),
                "dxfid", unit == null ? "" : str(unit.get("dxfid")), "schoolname", unit == null ? "" : str(unit.get("name")),
                "phone", str(user.get("phone")), "email", str(user.get("email")), "pic", str(user.get("avatarUrl")),
                "sex", user.get("sex"), "type", 0, "cata", 1, "dept", dept == null ? "" : str(dept.get("id")));
        pinyin(p, name);
        return p;
    }

    /** A person added by hand, who has no account: his id stands for the uid. */
    private static Map<String, Object> handPerson(Map<String, Object> row) {
        Map<String, Object> p = Store.row("id", row.get("id"), "uid", str(row.get("id")), "puid", "",
                "name", str(row.get("name")), "phone", str(row.get("phone")), "email", str(row.get("email")),
                "type", 4, "cata", 2, "dept", str(row.get("deptId")));
        pinyin(p, str(row.get("name")));
        return p;
    }

    /** Letters the lists group and sort by: the name's letters, and the initials of its words. */
    private static void pinyin(Map<String, Object> p, String name) {
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (String word : name.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                full.append(word.toLowerCase());
                initials.append(Character.toLowerCase(word.charAt(0)));
            }
        }
        p.put("fullpinyin", full.toString());
        p.put("simplepinyin", initials.toString());
    }

    private static Map<String, Object> userByPuid(Store store, String puid) {
        return store.find("users", "puid", puid);
    }

    // ------------------------------------------------------------------ departments

    private static Map<String, Object> unitDept(Map<String, Object> user, Store store) {
        for (Map<String, Object> d : store.findAll("depts", "unitId", user.get("unitId"))) {
            if ("0".equals(str(d.get("custom"))) && str(d.get("name")).equals(str(user.get("department")))) {
                return d;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> members(Map<String, Object> dept) {
        List<Object> members = (List<Object>) dept.get("members");
        if (members == null) {
            members = new ArrayList<Object>();
            dept.put("members", members);
        }
        return members;
    }

    private static boolean isCustom(Map<String, Object> dept) {
        return "1".equals(str(dept.get("custom")));
    }

    /** The people of a department: the unit's users of that department, or those put into one built by hand. */
    private static List<Map<String, Object>> deptPeople(Map<String, Object> dept, Store store) {
        List<Map<String, Object>> people = new ArrayList<Map<String, Object>>();
        if (!isCustom(dept)) {
            for (Map<String, Object> u : store.findAll("users", "unitId", dept.get("unitId"))) {
                if (str(u.get("department")).equals(str(dept.get("name")))) {
                    people.add(person(u, store));
                }
            }
            return people;
        }
        Map<String, Object> creator = store.find("users", "id", dept.get("creatorid"));
        if (creator != null) {
            people.add(person(creator, store));
        }
        for (Object uid : members(dept)) {
            Map<String, Object> u = store.find("users", "id", uid);
            if (u != null && !str(uid).equals(str(dept.get("creatorid")))) {
                Map<String, Object> p = person(u, store);
                p.put("cata", 6);
                p.put("dept", str(dept.get("id")));
                people.add(p);
            }
        }
        for (Map<String, Object> hand : store.findAll("contactPersons", "deptId", dept.get("id"))) {
            people.add(handPerson(hand));
        }
        return people;
    }

    private static Map<String, Object> deptView(Map<String, Object> dept, Store store) {
        return Store.row("id", str(dept.get("id")), "pid", str(dept.get("pid")), "name", dept.get("name"),
                "level", dept.get("level"), "custom", dept.get("custom"), "creatorid", dept.get("creatorid"),
                "usercount", deptPeople(dept, store).size());
    }

    /** The departments a user built, or was put into, with all their sub-departments. */
    private static List<Map<String, Object>> customDepts(Map<String, Object> user, Store store) {
        List<Map<String, Object>> roots = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> d : store.findAll("depts", "custom", 1)) {
            if (str(d.get("creatorid")).equals(str(user.get("id"))) || members(d).contains(user.get("id"))) {
                roots.add(d);
            }
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(roots);
        for (int i = 0; i < all.size(); i++) {
            for (Map<String, Object> child : store.findAll("depts", "pid", all.get(i).get("id"))) {
                if (!all.contains(child)) {
                    all.add(child);
                }
            }
        }
        return all;
    }

    /** ?uid= : the departments of the user's unit (TMsgList). */
    static Object unitRoster(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        if (user == null) {
            return fail("请先登录");
        }
        List<Object> depts = new ArrayList<Object>();
        for (Map<String, Object> d : store.findAll("depts", "unitId", user.get("unitId"))) {
            if (!isCustom(d)) {
                depts.add(deptView(d, store));
            }
        }
        return ok("msg", depts);
    }

    /** ?uid= : the departments the user built or was put into, and theirs below (TMsgList). */
    static Object customRoster(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        if (user == null) {
            return fail("请先登录");
        }
        List<Object> depts = new ArrayList<Object>();
        for (Map<String, Object> d : customDepts(user, store)) {
            depts.add(deptView(d, store));
        }
        return ok("msg", depts);
    }

    /**
     * ?uid=&localMd5= : every person of the user's contacts, by category: 1 the unit's colleagues,
     * 2 people added by hand, 6 users put into his own departments. mcode is a digest of the
     * departments and people; when it equals localMd5 nothing changed (result 2).
     */
    static Object usersByCata(Request request, Store store) throws Exception {
        Map<String, Object> user = me(request, store);
        if (user == null) {
            return fail("请先登录");
        }
        Map<Integer, List<Object>> byCata = new LinkedHashMap<Integer, List<Object>>();
        for (int cata : new int[]{1, 2, 6}) {
            byCata.put(cata, new ArrayList<Object>());
        }
        List<String> seen = new ArrayList<String>();
        seen.add(str(user.get("id")));
        for (Map<String, Object> u : store.findAll("users", "unitId", user.get("unitId"))) {
            if (!seen.contains(str(u.get("id")))) {
                seen.add(str(u.get("id")));
                byCata.get(1).add(person(u, store));
            }
        }
        List<Map<String, Object>> custom = customDepts(user, store);
        for (Map<String, Object> d : custom) {
            for (Map<String, Object> p : deptPeople(d, store)) {
                int cata = ((Number) p.get("cata")).intValue();
                String key = cata == 2 ? "hand" + p.get("id") : str(p.get("uid"));
                if (!seen.contains(key)) {
                    seen.add(key);
                    byCata.get(cata == 2 ? 2 : 6).add(p);
                }
            }
        }
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Integer, List<Object>> e : byCata.entrySet()) {
            list.add(Store.row("cata", e.getKey(), "users", e.getValue()));
        }
        List<Object> depts = new ArrayList<Object>();
        for (Map<String, Object> d : custom) {
            depts.add(deptView(d, store));
        }
        String mcode = md5(new Gson().toJson(Arrays.asList(list, depts)));
        if (mcode.equals(request.param("localMd5", ""))) {
            return Store.row("result", 2, "mcode", mcode, "errorMsg", "");
        }
        return Store.row("result", 1, "mcode", mcode, "msg", Store.row("list", list), "errorMsg", "");
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** ?pid= or ?deptId= [&keyword=] : the people of a department (TMsgList). */
    static Object deptMembers(Request request, Store store) {
        Map<String, Object> dept = store.find("depts", "id", request.param("pid", request.param("deptId", "")));
        if (dept == null) {
            return fail("部门不存在");
        }
        String keyword = request.param("keyword", "");
        List<Object> people = new ArrayList<Object>();
        for (Map<String, Object> p : deptPeople(dept, store)) {
            if (str(p.get("name")).contains(keyword) || str(p.get("phone")).contains(keyword)) {
                people.add(p);
            }
        }
        return ok("msg", people);
    }

    /** ?deptId=&level= : the departments right below a department (TMsgList). */
    static Object subDepts(Request request, Store store) {
        List<Object> depts = new ArrayList<Object>();
        for (Map<String, Object> d : store.findAll("depts", "pid", request.param("deptId", ""))) {
            depts.add(deptView(d, store));
        }
        return ok("msg", depts);
    }

    private static Map<String, Object> ownDept(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        Map<String, Object> dept = store.find("depts", "id", request.param("deptId", ""));
        return user != null && dept != null && isCustom(dept) && str(dept.get("creatorid")).equals(str(user.get("id")))
                ? dept : null;
    }

    /** ?uid=&parentId= , name posted: a department of the user's own, under parentId if given. */
    static Object addDept(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        String name = request.param("name", "").trim();
        if (user == null || name.isEmpty()) {
            return fail(user == null ? "请先登录" : "部门名称不能为空");
        }
        Map<String, Object> parent = store.find("depts", "id", request.param("parentId", ""));
        Map<String, Object> dept = store.insert("depts", Store.row("pid", parent == null ? "0" : str(parent.get("id")),
                "name", name, "level", parent == null ? 1 : ((Number) parent.get("level")).intValue() + 1, "custom", 1,
                "creatorid", user.get("id"), "unitId", user.get("unitId"), "members", new ArrayList<Object>()));
        return ok("msg", str(dept.get("id")));
    }

    /** ?uid=&deptId= , name posted: renames a department the user built. */
    static Object updateDept(Request request, Store store) {
        Map<String, Object> dept = ownDept(request, store);
        String name = request.param("name", "").trim();
        if (dept == null || name.isEmpty()) {
            return fail(dept == null ? "只有创建者可以修改部门" : "部门名称不能为空");
        }
        dept.put("name", name);
        return ok("msg", "修改成功");
    }

    /** ?uid=&deptId= : deletes a department the user built, with those below it and the people added by hand. */
    static Object deleteDept(Request request, Store store) {
        Map<String, Object> dept = ownDept(request, store);
        if (dept == null) {
            return fail("只有创建者可以删除部门");
        }
        List<Map<String, Object>> gone = new ArrayList<Map<String, Object>>();
        gone.add(dept);
        for (int i = 0; i < gone.size(); i++) {
            gone.addAll(store.findAll("depts", "pid", gone.get(i).get("id")));
        }
        for (Map<String, Object> d : gone) {
            store.delete("contactPersons", "deptId", d.get("id"));
            store.delete("depts", "id", d.get("id"));
        }
        return ok("msg", "删除成功");
    }

    /**
     * ?uid=&deptId= , userids posted (a JSON array): takes people out of a department the user
     * built; anyone may take himself out (leave it).
     */
    static Object removeDeptUsers(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        Map<String, Object> dept = store.find("depts", "id", request.param("deptId", ""));
        if (user == null || dept == null || !isCustom(dept)) {
            return fail("部门不存在");
        }
        boolean creator = str(dept.get("creatorid")).equals(str(user.get("id")));
        for (JsonElement id : JsonParser.parseString(request.param("userids", "[]")).getAsJsonArray()) {
            String uid = id.getAsString();
            if (!creator && !uid.equals(str(user.get("id")))) {
                return fail("只有创建者可以移除成员");
            }
            members(dept).removeIf(m -> str(m).equals(uid));
            store.delete("contactPersons", "id", uid);
        }
        return ok("msg", "移除成功");
    }

    /**
     * ?parentId= , users posted (a JSON array of {uid, name, phone, email}): puts the people into
     * a department the user built; one without a uid is added by hand (TData).
     */
    static Object addContactPersons(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        Map<String, Object> dept = store.find("depts", "id", request.param("parentId", ""));
        if (user == null || dept == null || !isCustom(dept) || !str(dept.get("creatorid")).equals(str(user.get("id")))) {
            return fail("请先选择自己创建的部门");
        }
        JsonArray users = JsonParser.parseString(request.param("users", "[]")).getAsJsonArray();
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            String uid = u.has("uid") && !u.get("uid").isJsonNull() ? u.get("uid").getAsString() : "";
            Map<String, Object> account = uid.isEmpty() ? null : store.find("users", "id", uid);
            if (account != null) {
                if (!members(dept).contains(account.get("id"))) {
                    members(dept).add(account.get("id"));
                }
            } else {
                store.insert("contactPersons", Store.row("name", text(u, "name"), "phone", text(u, "phone"),
                        "email", text(u, "email"), "deptId", dept.get("id"), "owner", user.get("id")));
            }
        }
        return ok("msg", "添加成功");
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** ?uid= or friendUid= , &phone=&email= : keeps an invitation (the stand-in sends no SMS or mail). */
    static Object invite(Request request, Store store) {
        String phone = request.param("phone", "");
        String email = request.param("email", "");
        if (phone.isEmpty() && email.isEmpty()) {
            return fail("缺少手机号或邮箱");
        }
        Map<String, Object> from = store.find("users", "id", request.cookies.get("UID"));
        store.insert("invites", Store.row("from", from == null ? "" : from.get("id"),
                "to", request.param("friendUid", request.param("uid", "")), "phone", phone, "email", email,
                "time", System.currentTimeMillis()));
        return ok("msg", "邀请已发送");
    }

    // ------------------------------------------------------------------ follows

    private static Map<String, Object> follow(Store store, Object uid, Object fuid) {
        for (Map<String, Object> f : store.findAll("follows", "uid", uid)) {
            if (str(f.get("fuid")).equals(str(fuid))) {
                return f;
            }
        }
        return null;
    }

    /** A person one follows (or who follows one), with eachother 1 when it goes both ways. */
    private static Map<String, Object> followed(Map<String, Object> user, Map<String, Object> other, Store store) {
        Map<String, Object> p = person(other, store);
        Map<String, Object> f = follow(store, user.get("id"), other.get("id"));
        p.put("eachother", f != null && follow(store, other.get("id"), user.get("id")) != null ? 1 : 0);
        p.put("attentionTime", f == null ? 0L : f.get("time"));
        p.put("topsign", f == null ? 0 : f.get("top"));
        return p;
    }

    /** The people user follows (follows true) or who follow him (insertTime: since when), latest first. */
    private static List<Object> follows(Map<String, Object> user, boolean follows, Store store) {
        List<Object> people = new ArrayList<Object>();
        List<Map<String, Object>> rows = store.findAll("follows", follows ? "uid" : "fuid", user.get("id"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> other = store.find("users", "id", rows.get(i).get(follows ? "fuid" : "uid"));
            if (other != null) {
                Map<String, Object> p = followed(user, other, store);
                if (!follows) {
                    p.put("eachother", follow(store, user.get("id"), other.get("id")) != null ? 1 : 0);
                    p.put("insertTime", rows.get(i).get("time"));
                }
                people.add(p);
            }
        }
        return people;
    }

    /** ?p0=1 : the people the signed-in user follows, all at once; else those who follow him (TDataList). */
    static Object followers(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        return user == null ? fail("请先登录") : page(follows(user, request.intParam("p0", 1) == 1, store), 1, 0);
    }

    /** ?page=&PAGE_SIZE= : the people the signed-in user follows, a page at a time (TDataList). */
    static Object contactPage(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        return user == null ? fail("请先登录")
                : page(follows(user, true, store), request.intParam("page", 1), request.intParam("PAGE_SIZE", 20));
    }

    /** ?followFlag=1|0&userPuid=&page=&PAGE_SIZE= : whom that user follows (1), or who follows him (TDataList). */
    static Object followList(Request request, Store store) {
        Map<String, Object> viewer = me(request, store);
        Map<String, Object> user = userByPuid(store, request.param("userPuid", ""));
        user = user != null ? user : viewer;
        if (user == null) {
            return fail("用户不存在");
        }
        List<Object> people = follows(user, request.intParam("followFlag", 1) == 1, store);
        if (viewer != null) {
            for (Object o : people) {
                @SuppressWarnings("unchecked")
                Map<String, Object> p = (Map<String, Object>) o;
                p.put("eachother", follow(store, viewer.get("id"), p.get("uid")) != null ? 1 : 0);
            }
        }
        return page(people, request.intParam("page", 1), request.intParam("PAGE_SIZE", 20));
    }

    /**
     * ?myUid=&uid=&puid=&gids= ("3,7,") : follows the person and puts him into those person
     * groups; the answer lists him once a group, with gid (0 without groups) (TDataList).
     */
    static Object addUserFollow(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        Map<String, Object> other = store.find("users", "id", request.param("uid", "-"));
        if (other == null) {
            other = userByPuid(store, request.param("puid", "-"));
        }
        if (user == null || other == null) {
            return fail("用户不存在");
        }
        if (str(user.get("id")).equals(str(other.get("id")))) {
            return fail("不能关注自己");
        }
        if (follow(store, user.get("id"), other.get("id")) == null) {
            store.insert("follows", Store.row("uid", user.get("id"), "fuid", other.get("id"),
                    "time", System.currentTimeMillis(), "top", 0));
        }
        List<Object> answer = new ArrayList<Object>();
        for (String gid : request.param("gids", "").split(",")) {
            Map<String, Object> group = ownGroup(user, gid.trim(), store);
            if (group != null) {
                joinGroup(store, group, other);
                Map<String, Object> p = followed(user, other, store);
                p.put("gid", group.get("id"));
                answer.add(p);
            }
        }
        if (answer.isEmpty()) {
            Map<String, Object> p = followed(user, other, store);
            p.put("gid", 0);
            answer.add(p);
        }
        return page(answer, 1, 0);
    }

    /** ?uid=&accountName= (his uid) &deletePuid= : no longer follows him, and takes him out of the person groups (TData). */
    static Object delUserFollow(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        Map<String, Object> other = userByPuid(store, request.param("deletePuid", "-"));
        if (other == null) {
            other = store.find("users", "id", request.param("accountName", "-"));
        }
        Map<String, Object> f = user == null || other == null ? null : follow(store, user.get("id"), other.get("id"));
        if (f == null) {
            return fail("没有关注该用户");
        }
        store.delete("follows", "id", f.get("id"));
        for (Map<String, Object> g : store.findAll("personGroups", "uid", user.get("id"))) {
            for (Map<String, Object> m : store.findAll("groupMembers", "gid", g.get("id"))) {
                if (str(m.get("uid")).equals(str(other.get("id")))) {
                    store.delete("groupMembers", "id", m.get("id"));
                }
            }
        }
        return ok("data", "取消关注成功");
    }

    // ------------------------------------------------------------------ person groups

    private static Map<String, Object> ownGroup(Map<String, Object> user, String gid, Store store) {
        Map<String, Object> g = gid.isEmpty() ? null : store.find("personGroups", "id", gid);
        return g != null && str(g.get("uid")).equals(str(user.get("id"))) ? g : null;
    }

    private static List<Map<String, Object>> groupsOf(Map<String, Object> user, Store store) {
        List<Map<String, Object>> groups = store.findAll("personGroups", "uid", user.get("id"));
        groups.sort((a, b) -> Integer.compare(((Number) a.get("norder")).intValue(), ((Number) b.get("norder")).intValue()));
        return groups;
    }

    private static void joinGroup(Store store, Map<String, Object> group, Map<String, Object> other) {
        for (Map<String, Object> m : store.findAll("groupMembers", "gid", group.get("id"))) {
            if (str(m.get("uid")).equals(str(other.get("id")))) {
                return;
            }
        }
        store.insert("groupMembers", Store.row("gid", group.get("id"), "uid", other.get("id")));
    }

    private static Map<String, Object> groupView(Map<String, Object> g, Store store) {
        return Store.row("id", g.get("id"), "name", g.get("name"), "cnt", store.findAll("groupMembers", "gid", g.get("id")).size());
    }

    /** ?uid= : the user's person groups in his order (TDataList). */
    static Object personGroups(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        if (user == null) {
            return fail("请先登录");
        }
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> g : groupsOf(user, store)) {
            groups.add(groupView(g, store));
        }
        return page(groups, 1, 0);
    }

    /** ?uid= : the members of all the user's person groups, each with the gid he is in (TDataList). */
    static Object personGroupMembers(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        if (user == null) {
            return fail("请先登录");
        }
        List<Object> members = new ArrayList<Object>();
        for (Map<String, Object> g : groupsOf(user, store)) {
            for (Map<String, Object> m : store.findAll("groupMembers", "gid", g.get("id"))) {
                Map<String, Object> other = store.find("users", "id", m.get("uid"));
                if (other != null) {
                    Map<String, Object> p = followed(user, other, store);
                    p.put("gid", g.get("id"));
                    members.add(p);
                }
            }
        }
        return page(members, 1, 0);
    }

    /** ?uid=&groupName= : a new person group, first in the order (TData with the group). */
    static Object addPersonGroup(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        String name = request.param("groupName", "").trim();
        if (user == null || name.isEmpty()) {
            return fail(user == null ? "请先登录" : "分组名称不能为空");
        }
        int first = 0;
        for (Map<String, Object> g : groupsOf(user, store)) {
            if (str(g.get("name")).equals(name)) {
                return fail("分组已存在");
            }
            first = Math.min(first, ((Number) g.get("norder")).intValue());
        }
        Map<String, Object> g = store.insert("personGroups", Store.row("uid", user.get("id"), "name", name, "norder", first - 1));
        return ok("data", groupView(g, store));
    }

    /** ?uid=&accountName= (the group's id) &newName= : renames a person group (TData). */
    static Object renamePersonGroup(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        Map<String, Object> g = user == null ? null : ownGroup(user, request.param("accountName", ""), store);
        String name = request.param("newName", "").trim();
        if (g == null || name.isEmpty()) {
            return fail(g == null ? "分组不存在" : "分组名称不能为空");
        }
        g.put("name", name);
        return ok("data", "修改成功");
    }

    /** ?uid=&accountName= (one group's id) or &gids= (a JSON array of ids) : deletes person groups (TData). */
    static Object deletePersonGroups(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        List<String> ids = new ArrayList<String>();
        if (!request.param("accountName", "").isEmpty()) {
            ids.add(request.param("accountName"));
        }
        if (!request.param("gids", "").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(request.param("gids")).getAsJsonArray()) {
                ids.add(e.getAsString());
            }
        }
        int deleted = 0;
        for (String id : ids) {
            Map<String, Object> g = user == null ? null : ownGroup(user, id, store);
            if (g != null) {
                store.delete("groupMembers", "gid", g.get("id"));
                store.delete("personGroups", "id", g.get("id"));
                deleted++;
            }
        }
        return deleted == 0 ? fail("分组不存在") : ok("data", "删除成功");
    }

    /**
     * ?uid=&norder= ("3,2,") : the groups whose place changed, in their new order; they take the
     * places the same groups held before (TData).
     */
    static Object sortPersonGroups(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        if (user == null) {
            return fail("请先登录");
        }
        List<Map<String, Object>> moved = new ArrayList<Map<String, Object>>();
        for (String id : request.param("norder", "").split(",")) {
            Map<String, Object> g = ownGroup(user, id.trim(), store);
            if (g != null && !moved.contains(g)) {
                moved.add(g);
            }
        }
        if (moved.isEmpty()) {
            return fail("分组不存在");
        }
        List<Integer> places = new ArrayList<Integer>();
        for (Map<String, Object> g : moved) {
            places.add(((Number) g.get("norder")).intValue());
        }
        places.sort(null);
        for (int i = 0; i < moved.size(); i++) {
            moved.get(i).put("norder", places.get(i));
        }
        return ok("data", "排序成功");
    }

    /** tid, puid, gid, puids ("p1,p2,") posted: puts the people into the group (TDataList of them with gid). */
    static Object addToPersonGroup(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        user = user != null ? user : userByPuid(store, request.param("puid", "-"));
        Map<String, Object> g = user == null ? null : ownGroup(user, request.param("gid", ""), store);
        if (g == null) {
            return fail("分组不存在");
        }
        List<Object> added = new ArrayList<Object>();
        for (String puid : request.param("puids", "").split(",")) {
            Map<String, Object> other = puid.trim().isEmpty() ? null : userByPuid(store, puid.trim());
            if (other != null) {
                joinGroup(store, g, other);
                Map<String, Object> p = followed(user, other, store);
                p.put("gid", g.get("id"));
                added.add(p);
            }
        }
        return page(added, 1, 0);
    }

    /** tid, puid, gid, puids posted: takes the people out of the group (TDataList). */
    static Object removeFromPersonGroup(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        user = user != null ? user : userByPuid(store, request.param("puid", "-"));
        Map<String, Object> g = user == null ? null : ownGroup(user, request.param("gid", ""), store);
        if (g == null) {
            return fail("分组不存在");
        }
        List<String> puids = Arrays.asList(request.param("puids", "").split(","));
        for (Map<String, Object> m : store.findAll("groupMembers", "gid", g.get("id"))) {
            Map<String, Object> other = store.find("users", "id", m.get("uid"));
            if (other != null && puids.contains(str(other.get("puid")))) {
                store.delete("groupMembers", "id", m.get("id"));
            }
        }
        return page(new ArrayList<Object>(), 1, 0);
    }

    /** ?uid=&accountName= (the group they are in) &gids= (the group they go to) &puids= : moves people (TData). */
    static Object moveToPersonGroup(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        Map<String, Object> from = user == null ? null : ownGroup(user, request.param("accountName", ""), store);
        Map<String, Object> to = user == null ? null : ownGroup(user, request.param("gids", "").replace(",", ""), store);
        if (from == null || to == null) {
            return fail("分组不存在");
        }
        List<String> puids = Arrays.asList(request.param("puids", "").split(","));
        for (Map<String, Object> m : store.findAll("groupMembers", "gid", from.get("id"))) {
            Map<String, Object> other = store.find("users", "id", m.get("uid"));
            if (other != null && puids.contains(str(other.get("puid")))) {
                store.delete("groupMembers", "id", m.get("id"));
                joinGroup(store, to, other);
            }
        }
        return ok("data", "移动成功");
    }

    // ------------------------------------------------------------------ finding people

    /** phones posted (a JSON array of numbers): the users with those phone numbers (TMsgList). */
    static Object userStatus(Request request, Store store) {
        Map<String, Object> user = me(request, store);
        List<Object> found = new ArrayList<Object>();
        for (JsonElement e : JsonParser.parseString(request.param("phones", "[]")).getAsJsonArray()) {
            Map<String, Object> other = store.find("users", "phone", e.getAsString());
            if (other != null) {
                Map<String, Object> p = person(other, store);
                p.put("status", user != null && follow(store, user.get("id"), other.get("id")) != null ? 1 : 0);
                found.add(p);
            }
        }
        return ok("msg", found);
    }

    /** ?searchKeyword=&page=&PAGE_SIZE= : users whose name, account or phone holds the keyword (TDataList). */
    static Object searchUsers(Request request, Store store) {
        String keyword = request.param("searchKeyword", "").trim().toLowerCase();
        Map<String, Object> viewer = me(request, store);
        List<Object> found = new ArrayList<Object>();
        if (!keyword.isEmpty()) {
            for (Map<String, Object> u : store.findAll("users", null, null)) {
                if (str(u.get("realName")).toLowerCase().contains(keyword) || str(u.get("name")).toLowerCase().contains(keyword)
                        || str(u.get("phone")).contains(keyword)) {
                    found.add(viewer == null ? person(u, store) : followed(viewer, u, store));
                }
            }
        }
        return page(found, request.intParam("page", 1), request.intParam("PAGE_SIZE", 20));
    }
}
