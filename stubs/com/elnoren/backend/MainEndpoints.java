package com.elnoren.backend;

import java.util.Map;

/**
 * Stand-in for the backend of the "me" screen: the user's own profile (name, unit, invitation
 * code) that its QR code card shows, from the store's "users" and "units".
 */
final class MainEndpoints {
    private MainEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/user/userVersion.jspx", MainEndpoints::ownProfile);
    }

    /** ?userInfoId= : {"result":1,"msg":{uid, puid, name, schoolname, dept, inviteCode}}. */
    static Object ownProfile(Request request, Store store) {
        Map<String, Object> user = store.find("users", "id", request.param("userInfoId", "-"));
        if (user == null) {
            return Store.row("result", 0, "errorMsg", "用户不存在");
        }
        Map<String, Object> unit = store.find("units", "id", user.get("unitId"));
        return Store.row("result", 1, "msg", Store.row("uid", String.valueOf(user.get("id")),
                "puid", String.valueOf(user.get("puid")), "name", user.get("realName"),
                "schoolname", unit == null ? "" : unit.get("name"), "dept", user.get("department"),
                "inviteCode", user.get("invitecode")));
    }
}
