package com.elnoren.backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend: sign-in against the store's "users" (by password, by a check
 * code sent to the phone, or by a bound outside account), through the app's login API and the
 * login web page, each opening a session (cookies UID and JSESSIONID, and the user's token); the
 * account's profile, avatar, password and invitation code; a person's profile as the viewer sees
 * it, following, shielding, remarks and answers to friend requests ("follows", "shields",
 * "friendRequests").
 */
final class LoginEndpoints {
    static final String WRONG_PASSWORD = "用户名或密码错误";

    private LoginEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/user/userLogin.jspx", LoginEndpoints::login);
        server.route("/apis/user/sendCheckCode.jspx", LoginEndpoints::sendCheckCode);
        server.route("/v5/login", LoginEndpoints::loginPage);
        server.route("/apis/user/userProfile.jspx", LoginEndpoints::profile);
        server.route("/apis/contacts/followStatus.jspx", LoginEndpoints::followStatus);
        server.route("/apis/contacts/validateComment.jspx", LoginEndpoints::answerFriendRequest);
        server.route("/apis/common/shield.jspx", LoginEndpoints::shield);
        server.route("/apis/user/validInviteCode.jspx", LoginEndpoints::inviteCode);
        server.route("/apis/user/sendRandomPwd4Update.jspx", LoginEndpoints::sendUpdateCode);
        server.route("/apis/user/updateUser.jspx", LoginEndpoints::updateUser);
        server.route("/apis/user/updateUser", LoginEndpoints::updateUser);
        server.route("/apis/user/uploadhead", LoginEndpoints::uploadAvatar);
        server.route("/apis/user/uploadHeadPic.jspx", LoginEndpoints::uploadAvatar);
        server.route("/avatar/*", LoginEndpoints::avatar);
        server.route("/apis/contacts/updateUserFollowAlias.jspx", LoginEndpoints::followAlias);
        server.route("/apis/user/renewPwd.jspx", LoginEndpoints::renewPassword);
        server.route("/pwd/getpwdforapp", LoginEndpoints::forgottenPasswordPage);
    }

    /** The signed-in user of the request: the uid it names, else its session's. */
    private static Map<String, Object> viewer(Request request, Store store, String uidParam) {
        String uid = request.param(uidParam, "");
        if (uid.isEmpty()) {
            Map<String, Object> session = store.find("sessions", "token", request.cookies.get("JSESSIONID"));
            uid = session == null ? "" : String.valueOf(session.get("uid"));
        }
        return store.find("users", "id", uid);
    }

    private static boolean has(Store store, String table, Object uid, String field, Object other) {
        for (Map<String, Object> row : store.findAll(table, "uid", uid)) {
            if (String.valueOf(other).equals(String.valueOf(row.get(field)))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> ok(Object msg) {
        return Store.row("result", 1, "msg", msg);
    }

    private static Map<String, Object> error(String message) {
        return Store.row("result", 0, "errorMsg", message);
    }

    /**
     * ?userProfileUid=&userProfilePuid=&loginUserId= : {"result":1,"msg":{uid, puid, name, nick, pic,
     * sex, schoolname, dept, email, phone, fid, follow, isShield, inviteCode, ...}} as the viewer sees it.
     */
    static Object profile(Request request, Store store) {
        Map<String, Object> user = store.find("users", "id", request.param("userProfileUid", "-"));
        user = user != null ? user : store.find("users", "puid", request.param("userProfilePuid", "-"));
        if (user == null) {
            return error("用户不存在");
        }
        Map<String, Object> viewer = viewer(request, store, "loginUserId");
        Object viewerId = viewer == null ? "" : viewer.get("id");
        Map<String, Object> unit = store.find("units", "id", user.get("unitId"));
        return ok(Store.row("uid", String.valueOf(user.get("id")), "puid", String.valueOf(user.get("puid")),
                "name", user.get("realName"), "nick", user.get("nickName"), "pic", user.get("avatarUrl"),
                "sex", user.get("sex"), "schoolname", unit == null ? "" : unit.get("name"), "dept", user.get("department"),
                "email", user.get("email"), "phone", user.get("phone"), "fid", String.valueOf(user.get("unitId")),
                "follow", has(store, "follows", viewerId, "fuid", user.get("id")) ? 1 : 0,
                "isShield", has(store, "shields", viewerId, "shieldUid", user.get("id")) ? 1 : 0,
                "sign_rname", 1, "inviteCode", user.get("invitecode")));
    }

    /** ?userProfileUid= : {"result":1,"data":{isFollower: the viewer follows the user, isFollowed: the user the viewer}}. */
    static Object followStatus(Request request, Store store) {
        Map<String, Object> viewer = viewer(request, store, "uid");
        if (viewer == null) {
            return error("请先登录");
        }
        String uid = request.param("userProfileUid", "");
        return Store.row("result", 1, "data", Store.row("isFollower", has(store, "follows", viewer.get("id"), "fuid", uid),
                "isFollowed", has(store, "follows", uid, "fuid", viewer.get("id"))));
    }

    /** ?uid=&beanId=request id&type=1 accept|-1 refuse : the request to the user answered; accepted, the two follow each other. */
    static Object answerFriendRequest(Request request, Store store) {
        Map<String, Object> friendRequest = store.find("friendRequests", "id", request.param("beanId", "-"));
        if (friendRequest == null || !String.valueOf(friendRequest.get("toUid")).equals(request.param("uid", ""))) {
            return error("验证消息不存在");
        }
        int answer = request.intParam("type", 0);
        friendRequest.put("status", answer);
        if (answer == 1) {
            follow(store, friendRequest.get("toUid"), friendRequest.get("fromUid"));
            follow(store, friendRequest.get("fromUid"), friendRequest.get("toUid"));
        }
        return Store.row("result", 1, "data", Store.row("id", friendRequest.get("id"), "status", answer));
    }

    private static void follow(Store store, Object uid, Object followUid) {
        if (!has(store, "follows", uid, "fuid", followUid)) {
            store.insert("follows", Store.row("uid", uid, "fuid", followUid, "time", System.currentTimeMillis(), "top", 0));
        }
    }

    /** ?userId=&shieldedUid=&state=1|0 : the user's notes and topics hidden from the viewer, or shown again. */
    static Object shield(Request request, Store store) {
        String uid = request.param("userId", "");
        String shielded = request.param("shieldedUid", "");
        if (store.find("users", "id", uid) == null || store.find("users", "id", shielded) == null) {
            return error("用户不存在");
        }
        for (Map<String, Object> row : store.findAll("shields", "uid", uid)) {
            if (shielded.equals(String.valueOf(row.get("shieldUid")))) {
                store.delete("shields", "id", row.get("id"));
            }
        }
        if (request.intParam("state", 0) == 1) {
            store.insert("shields", Store.row("uid", uid, "shieldUid", shielded));
        }
        return ok("设置成功");
    }

    /**
     * ?uid=&inviteCode=&fid=&accountType= : the code of the user's own unit is kept on the account
     * (result 1); another unit's code asks first (errorCode -2 with that unit), and with that unit's
     * fid the account moves there and must sign in again (result 3); an unknown code is refused.
     */
    static Object inviteCode(Request request, Store store) {
        Map<String, Object> user = viewer(request, store, "uid");
        Map<String, Object> unit = store.find("units", "inviteCode", request.param("inviteCode", "-"));
        if (user == null) {
            return error("请先登录");
        }
        if (unit == null) {
            return error("邀请码不存在");
        }
        boolean own = String.valueOf(unit.get("id")).equals(String.valueOf(user.get("unitId")));
        if (!own && !String.valueOf(unit.get("id")).equals(request.param("fid", ""))) {
            return Store.row("result", 0, "errorCode", "-2", "errorMsg", "该邀请码属于其他单位",
                    "msg", Store.row("newfid", unit.get("id"), "newdxfid", unit.get("dxfid"), "newfname", unit.get("name"),
                            "loginid", request.intParam("accountType", 0)));
        }
        user.put("invitecode", unit.get("inviteCode"));
        if (!own) {
            user.put("unitId", unit.get("id"));
            return Store.row("result", 3, "msgOk", "已加入" + unit.get("name") + "，请重新登录");
        }
        return Store.row("result", 1, "msgOk", "邀请码验证成功");
    }

    /** ?account=phone or e-mail&editType= : keeps a new code for that account (the stand-in sends none). */
    static Object sendUpdateCode(Request request, Store store) {
        String account = request.param("account", "");
        if (account.isEmpty()) {
            return error("请输入手机号或邮箱");
        }
        store.delete("checkCodes", "phone", account);
        store.insert("checkCodes", Store.row("phone", account, "code", String.valueOf(100000 + new Random().nextInt(900000)),
                "time", System.currentTimeMillis()));
        return ok("验证码已发送");
    }

    /**
     * ?uid= with the fields to change: name, nick, sex, department or dept, and phone or email
     * (with rcode, the code sent to that new phone or address, from the profile's phone/e-mail
     * screen): {"result":1,"msg":"修改成功"} or {"result":0,"errorMsg":...}.
     */
    static Object updateUser(Request request, Store store) {
        Map<String, Object> user = store.find("users", "id", request.param("uid", "-"));
        if (user == null) {
            return error("用户不存在");
        }
        String rcode = request.param("rcode", "");
        if (!rcode.isEmpty()) {
            String account = request.param("phone", request.param("email", ""));
            Map<String, Object> sent = store.find("checkCodes", "phone", account);
            if (sent == null || !rcode.equals(sent.get("code"))) {
                return error("验证码错误");
            }
            store.delete("checkCodes", "phone", account);
        }
        String[][] fields = {{"name", "realName"}, {"nick", "nickName"}, {"phone", "phone"}, {"email", "email"},
                {"department", "department"}, {"dept", "department"}};
        for (String[] field : fields) {
            if (request.param(field[0]) != null) {
                user.put(field[1], request.param(field[0]));
            }
        }
        if (request.intParam("sex", -1) >= 0) {
            user.put("sex", request.intParam("sex", -1));
        }
        return ok("修改成功");
    }

    /** Multipart "file" and "uid": the user's new avatar, answered with its address ({"result":1,"msg":url}). */
    static Object uploadAvatar(Request request, Store store) {
        Map<String, Object> user = store.find("users", "id", request.param("uid", "-"));
        byte[] image = request.files.get("file");
        if (user == null || image == null || image.length == 0) {
            return error("上传头像失败");
        }
        Map<String, Object> row = store.insert("avatars", Store.row("uid", user.get("id"), "image", image));
        // The app appends the size it wants ("w=..&h=..") to the address.
        String url = "http://" + request.host + "/avatar/" + row.get("id") + ".jpg?";
        user.put("avatarUrl", url);
        return ok(url);
    }

    /** /avatar/ID.jpg : an uploaded avatar's bytes. */
    static Object avatar(Request request, Store store) {
        Map<String, Object> row = store.find("avatars", "id", request.path.replaceAll("^/avatar/|\\..*$", ""));
        if (row == null) {
            request.status(404);
            return "";
        }
        return row.get("image");
    }

    /**
     * tid, tofollowTid, alias (a changed remark), gnames (new person groups), cgids and dgids (groups
     * the person joins and leaves), each a JSON array: the remark and groups of a person the user
     * follows ("personGroups", "groupMembers").
     */
    static Object followAlias(Request request, Store store) {
        String uid = request.param("tid", "");
        String other = request.param("tofollowTid", "");
        Map<String, Object> follow = null;
        for (Map<String, Object> row : store.findAll("follows", "uid", uid)) {
            follow = other.equals(String.valueOf(row.get("fuid"))) ? row : follow;
        }
        if (store.find("users", "id", uid) == null || store.find("users", "id", other) == null) {
            return error("用户不存在");
        }
        if (request.param("alias") != null) {
            if (follow == null) {
                return error("关注后才可以设置备注");
            }
            follow.put("alias", request.param("alias"));
        }
        for (String name : new Gson().fromJson(request.param("gnames", "[]"), String[].class)) {
            Map<String, Object> group = store.insert("personGroups", Store.row("uid", uid, "name", name,
                    "norder", -store.findAll("personGroups", "uid", uid).size()));
            store.insert("groupMembers", Store.row("gid", group.get("id"), "uid", other));
        }
        for (String gid : new Gson().fromJson(request.param("cgids", "[]"), String[].class)) {
            store.insert("groupMembers", Store.row("gid", gid, "uid", other));
        }
        for (String gid : new Gson().fromJson(request.param("dgids", "[]"), String[].class)) {
            for (Map<String, Object> member : store.findAll("groupMembers", "gid", gid)) {
                if (other.equals(String.valueOf(member.get("uid")))) {
                    store.delete("groupMembers", "id", member.get("id"));
                }
            }
        }
        return ok("设置成功");
    }

    /**
     * ?userInfoName=&newPwd=&oldPwd=&modifyType=1 (0 sets a first password, no old one):
     * {"result":true,"mes":...} or {"result":false,"errorMsg":...}.
     */
    static Object renewPassword(Request request, Store store) {
        Map<String, Object> user = store.find("users", "name", request.param("userInfoName", "-"));
        String newPassword = request.param("newPwd", "");
        if (user == null) {
            return Store.row("result", false, "errorMsg", "用户不存在");
        }
        if (request.intParam("modifyType", 1) == 1 && !request.param("oldPwd", "").equals(user.get("password"))) {
            return Store.row("result", false, "errorMsg", "原密码错误");
        }
        if (newPassword.length() < 6) {
            return Store.row("result", false, "errorMsg", "密码至少6位");
        }
        user.put("password", newPassword);
        return Store.row("result", true, "mes", "密码修改成功");
    }

    /**
     * The forgotten-password page: the account's phone gets a code (step 1), then the code and a
     * new password set it (step 2).
     */
    static Object forgottenPasswordPage(Request request, Store store) {
        String name = request.param("uname", "");
        String message = "";
        Map<String, Object> user = store.find("users", "name", name);
        if ("POST".equals(request.method)) {
            if (user == null) {
                message = "用户不存在";
            } else if (request.param("code", "").isEmpty()) {
                store.delete("checkCodes", "phone", user.get("phone"));
                store.insert("checkCodes", Store.row("phone", user.get("phone"),
                        "code", String.valueOf(100000 + new Random().nextInt(900000)), "time", System.currentTimeMillis()));
                message = "验证码已发送到绑定的手机";
            } else if (byCheckCode(store, name, request.param("code", "")) == null) {
                message = "验证码错误";
            } else if (request.param("password", "").length() < 6) {
                message = "密码至少6位";
            } else {
                user.put("password", request.param("password", ""));
                return page("<p>密码已重置，请用新密码登录</p>");
            }
        }
        return page("<h2>找回密码</h2><p class=\"message\">" + html(message) + "</p>"
                + "<form method=\"post\" action=\"/pwd/getpwdforapp\">"
                + "<input name=\"uname\" placeholder=\"用户名\" value=\"" + html(name) + "\">"
                + "<input name=\"code\" placeholder=\"验证码\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"新密码\">"
                + "<button type=\"submit\">提交</button></form>");
    }

    /**
     * ?username=&password=[&schoolid=][&uid=], or the phone as username with &code= (a check code
     * sent to it), or &thirdType=&openid=&accessToken= for an account bound to that outside one
     * (bound here when username and password are given too): {"result":1,"msg":{user}} or
     * {"result":0,"errorMsg":...}, errorCode "-1" for an outside account bound to none.
     * A schoolid or uid above 0 must be the user's too.
     */
    static Object login(Request request, Store store) {
        String name = request.param("username", "");
        String code = request.param("code", "");
        Map<String, Object> user = code.isEmpty() ? byPassword(store, name, request.param("password", ""))
                : byCheckCode(store, name, code);
        int thirdType = request.intParam("thirdType", 0);
        if (thirdType > 0) {
            Map<String, Object> bound = null;
            for (Map<String, Object> b : store.findAll("boundAccounts", "openId", request.param("openid", ""))) {
                bound = String.valueOf(thirdType).equals(String.valueOf(b.get("type"))) ? b : bound;
            }
            if (bound != null) {
                user = store.find("users", "id", bound.get("uid"));
            } else if (user != null) {
                store.insert("boundAccounts", Store.row("uid", user.get("id"), "type", thirdType,
                        "openId", request.param("openid", "")));
            } else {
                return Store.row("result", 0, "errorCode", "-1", "errorMsg", "该账号尚未绑定，请先登录绑定");
            }
        }
        int uid = request.intParam("uid", 0);
        if (user == null || !ofUnit(user, request.intParam("schoolid", 0))
                || (uid > 0 && !String.valueOf(uid).equals(String.valueOf(user.get("id"))))) {
            return Store.row("result", 0, "errorMsg", code.isEmpty() ? WRONG_PASSWORD : "验证码错误");
        }
        return Store.row("result", 1, "msg", signIn(request, store, user), "errorMsg", "");
    }

    /** ?userinfo.phone= : keeps a new six-digit code for that phone (the stand-in sends no SMS). */
    static Object sendCheckCode(Request request, Store store) {
        String phone = request.param("userinfo.phone", "");
        if (phone.isEmpty()) {
            return Store.row("result", 0, "errorMsg", "请输入手机号");
        }
        store.delete("checkCodes", "phone", phone);
        store.insert("checkCodes", Store.row("phone", phone, "code", String.valueOf(100000 + new Random().nextInt(900000)),
                "time", System.currentTimeMillis()));
        return Store.row("result", 1, "msg", "验证码已发送");
    }

    /** The login web page: a form on GET; on POST the sign-in, then the page at "refer" or a welcome. */
    static Object loginPage(Request request, Store store) {
        int fid = request.intParam("fid", 0);
        String refer = request.param("refer", "");
        String error = "";
        if ("POST".equals(request.method)) {
            Map<String, Object> user = byPassword(store, request.param("uname", ""), request.param("password", ""));
            if (user != null && ofUnit(user, fid)) {
                signIn(request, store, user);
                return refer.isEmpty() ? page("<p>欢迎, " + html(user.get("realName")) + "</p>") : request.redirect(refer);
            }
            error = "<p class=\"error\">" + WRONG_PASSWORD + "</p>";
        }
        Map<String, Object> unit = store.find("units", "id", fid);
        return page((unit == null ? "" : "<h2>" + html(unit.get("name")) + "</h2>") + error
                + "<form method=\"post\" action=\"/v5/login\">"
                + "<input type=\"hidden\" name=\"fid\" value=\"" + fid + "\">"
                + "<input type=\"hidden\" name=\"refer\" value=\"" + html(refer) + "\">"
                + "<input name=\"uname\" placeholder=\"用户名\" value=\"" + html(request.param("uname", "")) + "\">"
                + "<input name=\"password\" type=\"password\" placeholder=\"密码\">"
                + "<button type=\"submit\">登录</button></form>");
    }

    private static Map<String, Object> byPassword(Store store, String name, String password) {
        Map<String, Object> user = store.find("users", "name", name);
        return user != null && !password.isEmpty() && password.equals(user.get("password")) ? user : null;
    }

    /** The user of that phone (or name), if the code is the one last sent to the phone; it is used up. */
    private static Map<String, Object> byCheckCode(Store store, String phoneOrName, String code) {
        Map<String, Object> user = store.find("users", "phone", phoneOrName);
        user = user != null ? user : store.find("users", "name", phoneOrName);
        Map<String, Object> sent = user == null ? null : store.find("checkCodes", "phone", user.get("phone"));
        if (sent == null || !code.equals(sent.get("code"))) {
            return null;
        }
        store.delete("checkCodes", "phone", user.get("phone"));
        return user;
    }

    private static boolean ofUnit(Map<String, Object> user, int unitId) {
        return unitId <= 0 || String.valueOf(unitId).equals(String.valueOf(user.get("unitId")));
    }

    /** Opens a session (cookies UID and JSESSIONID) and gives the user as the app reads it. */
    private static Map<String, Object> signIn(Request request, Store store, Map<String, Object> user) {
        String token = store.openSession(user.get("id"));
        request.setCookie("UID", String.valueOf(user.get("id")));
        request.setCookie("JSESSIONID", token);
        Map<String, Object> view = view(user, store);
        view.put("token", token);
        List<Map<String, Object>> bound = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> b : store.findAll("boundAccounts", "uid", user.get("id"))) {
            bound.add(Store.row("type", b.get("type"), "openId", b.get("openId")));
        }
        view.put("boundAccounts", bound);
        return view;
    }

    /** A user as the app reads it: the stored fields but the password, with its unit's name and dxfid. */
    static Map<String, Object> view(Map<String, Object> user, Store store) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(user);
        view.remove("password");
        Map<String, Object> unit = store.find("units", "id", user.get("unitId"));
        if (unit != null) {
            view.put("schoolName", unit.get("name"));
            view.put("dxfid", unit.get("dxfid"));
        }
        return view;
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>登录</title></head><body>" + body + "</body></html>";
    }

    private static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
