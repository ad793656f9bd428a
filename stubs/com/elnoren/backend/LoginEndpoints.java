package com.elnoren.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: sign-in against the store's "users", by the app's login API
 * and by the login web page, each opening a session (cookies UID and JSESSIONID).
 */
final class LoginEndpoints {
    static final String WRONG_PASSWORD = "用户名或密码错误";

    private LoginEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/user/userLogin.jspx", LoginEndpoints::login);
        server.route("/v5/login", LoginEndpoints::loginPage);
    }

    /**
     * ?username=&password=[&schoolid=][&uid=]: {"result":1,"msg":{user}} or
     * {"result":0,"errorMsg":...}. A schoolid or uid above 0 must be the user's too.
     */
    static Object login(Request request, Store store) {
        Map<String, Object> user = check(request, store, request.param("username", ""), request.param("password", ""),
                request.intParam("schoolid", 0));
        if (user == null) {
            return Store.row("result", 0, "errorMsg", WRONG_PASSWORD);
        }
        return Store.row("result", 1, "msg", view(user, store), "errorMsg", "");
    }

    /** The login web page: a form on GET; on POST the sign-in, then the page at "refer" or a welcome. */
    static Object loginPage(Request request, Store store) {
        int fid = request.intParam("fid", 0);
        String refer = request.param("refer", "");
        String error = "";
        if ("POST".equals(request.method)) {
            Map<String, Object> user = check(request, store, request.param("uname", ""), request.param("password", ""), fid);
            if (user != null) {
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

    /** The user of that name and password (in that unit, if above 0), signed in; else null. */
    private static Map<String, Object> check(Request request, Store store, String name, String password, int unitId) {
        Map<String, Object> user = store.find("users", "name", name);
        int uid = request.intParam("uid", 0);
        if (user == null || !password.equals(user.get("password"))
                || (unitId > 0 && !String.valueOf(unitId).equals(String.valueOf(user.get("unitId"))))
                || (uid > 0 && !String.valueOf(uid).equals(String.valueOf(user.get("id"))))) {
            return null;
        }
        request.setCookie("UID", String.valueOf(user.get("id")));
        request.setCookie("JSESSIONID", store.openSession(user.get("id")));
        return user;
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
