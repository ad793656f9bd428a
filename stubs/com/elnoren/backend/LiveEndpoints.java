package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: lives ("lives": streamName, vdoid, anchor puid, livestatus 0
 * not started, 1 on air, 4 ended, with a recording or not) and who watches them ("liveViewers").
 * The stream itself (push and pull) can't be had here: the player is a stand-in.
 */
final class LiveEndpoints {
    private static final Gson GSON = new Gson();

    private LiveEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/live/liveStatus.jspx", LiveEndpoints::status);
        server.route("/apis/live/liveStatusList.jspx", LiveEndpoints::statusList);
        server.route("/apis/live/updateLiveStatus.jspx", LiveEndpoints::updateStatus);
        server.route("/apis/common/updateOnlineCount.jspx", LiveEndpoints::watch);
        server.route("/apis/im/chatroom.jspx", LiveEndpoints::chatroom);
        server.route("/apis/live/liveTelecast.jspx", (r, s) -> "<html><head><title>直播声明</title></head><body>"
                + "<p>直播内容须遵守法律法规与学校规定，主播对直播内容负责。</p></body></html>");
    }

    static void seed(Store s) {
        s.insert("lives", Store.row("streamName", "live-3001", "vdoid", "v3001", "puid", 50002, "livestatus", 1,
                "title", "Reading Club live", "ifreview", 0));
        s.insert("lives", Store.row("streamName", "live-3000", "vdoid", "v3000", "puid", 50002, "livestatus", 4,
                "title", "Last week's lesson", "ifreview", 1));
        s.insert("lives", Store.row("streamName", "live-3002", "vdoid", "v3002", "puid", 50003, "livestatus", 1,
                "title", "Library tour", "ifreview", 0));
    }

    private static Map<String, Object> live(Store store, String streamName) {
        return store.find("lives", "streamName", streamName);
    }

    private static Map<String, Object> view(Map<String, Object> live, Store store) {
        int viewers = 0;
        for (Map<String, Object> v : store.findAll("liveViewers", "streamName", live.get("streamName"))) {
            viewers++;
        }
        return Store.row("streamName", live.get("streamName"), "vdoid", live.get("vdoid"),
                "livestatus", live.get("livestatus"), "ifreview", live.get("ifreview"), "reviewCount", viewers);
    }

    /** ?streamName=&vdoId= : {"livestatus":"n"}, or an empty answer for a stream not known. */
    static Object status(Request request, Store store) {
        Map<String, Object> live = live(store, request.param("streamName", ""));
        return live == null ? Store.row("message", "no such live")
                : Store.row("message", "success", "livestatus", String.valueOf(live.get("livestatus")));
    }

    /** Posted data: [{streamName, vdoid}] : {"message":"success","data":[LiveStatus]} for the known ones. */
    static Object statusList(Request request, Store store) {
        List<Object> data = new ArrayList<Object>();
        try {
            JsonArray ids = GSON.fromJson(request.param("data", "[]"), JsonArray.class);
            for (JsonElement id : ids) {
                JsonObject o = id.getAsJsonObject();
                Map<String, Object> live = o.has("streamName") ? live(store, o.get("streamName").getAsString()) : null;
                if (live != null) {
                    data.add(view(live, store));
                }
            }
        } catch (RuntimeException e) {
            return Store.row("message", "参数错误");
        }
        return Store.row("message", "success", "data", data);
    }

    /** ?streamName=&vdoId=&status= : the anchor sets the live's status (on air, paused, ended). */
    static Object updateStatus(Request request, Store store) {
        Map<String, Object> live = live(store, request.param("streamName", ""));
        if (live == null) {
            live = store.insert("lives", Store.row("streamName", request.param("streamName"),
                    "vdoid", request.param("vdoId", ""), "puid", 0, "ifreview", 0));
        }
        live.put("livestatus", request.intParam("status", 0));
        return Store.row("result", 1, "message", "success");
    }

    /** Multipart streamName, vdoid, puid, userName, isStart (0 the first report) : the viewer counted once. */
    static Object watch(Request request, Store store) {
        Map<String, Object> live = live(store, request.param("streamName", ""));
        if (live == null) {
            return Store.row("result", 0, "errorMsg", "直播不存在");
        }
        String puid = request.param("puid", "");
        Map<String, Object> viewer = null;
        for (Map<String, Object> v : store.findAll("liveViewers", "streamName", live.get("streamName"))) {
            if (puid.equals(String.valueOf(v.get("puid")))) {
                viewer = v;
            }
        }
        if (viewer == null) {
            viewer = store.insert("liveViewers", Store.row("streamName", live.get("streamName"), "puid", puid,
                    "userName", request.param("userName", ""), "reports", 0));
        }
        viewer.put("reports", ((Number) viewer.get("reports")).intValue() + 1);
        return Store.row("result", 1, "msg", store.findAll("liveViewers", "streamName", live.get("streamName")).size());
    }

    /** ?streamName=&puid=&vdoid= : the live's chat room page. */
    static Object chatroom(Request request, Store store) {
        Map<String, Object> live = live(store, request.param("streamName", ""));
        String title = live == null ? "直播不存在" : String.valueOf(live.get("title"));
        return "<html><head><title>" + title + "</title></head><body><h3>" + title + "</h3></body></html>";
    }
}
