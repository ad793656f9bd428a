package com.elnoren.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the app's backend: sign-in against the store's "users" (by password, by a check
 * code sent to the phone, or by a bound outside account), through the app's login API and the
 * login web page, each opening a session (cookies UID and JSESSIONID, and the user's token).
 */
final class LoginEndpoints {
    static final String WRONG_PASSWORD = "用户名或密码错误";

    private LoginEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/user/userLogin.jspx", LoginEndpoints::login);
        server.route("/apis/user/sendCheckCode.jspx", LoginEndpoints::sendCheckCode);
        server.route("/v5/login", LoginEndpoints::loginPage);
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
