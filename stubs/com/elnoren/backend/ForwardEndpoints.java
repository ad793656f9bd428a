package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend: an item forwarded to groups as a new topic in each
 * (common/addShare) or to notebooks as a new note in each (note/publishNote). The multipart form
 * holds title, content, images ("files"), sourceInfo (the item's attachments as "attachment") and
 * destinationInfo ({type 1 groups | 2 notebooks, source_circles: [{circleId | notebookCid, uuid}]}).
 */
final class ForwardEndpoints {
    private static final Gson GSON = new Gson();

    private ForwardEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/common/addShare.jspx", ForwardEndpoints::forward);
        server.route("/apis/note/publishNote.jspx", ForwardEndpoints::forward);
    }

    /** ?userId|uid= the user : {"result":1,"msg":"转发成功","data":{"id": the first topic or note}}. */
    static Object forward(Request request, Store store) {
        String uid = request.param("userId", request.param("uid", ""));
        Map<String, Object> user = store.find("users", "id", uid);
        JsonObject destination;
        JsonObject source;
        try {
            destination = GSON.fromJson(request.param("destinationInfo", "{}"), JsonObject.class);
            source = GSON.fromJson(request.param("sourceInfo", "{}"), JsonObject.class);
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        JsonArray targets = destination == null ? null : destination.getAsJsonArray("source_circles");
        if (user == null || targets == null || targets.size() == 0) {
            return fail(user == null ? "用户不存在" : "请选择转发目标");
        }
        String attachment = source != null && source.has("attachment") ? source.get("attachment").toString() : "[]";
        boolean toNotebooks = destination.has("type") && destination.get("type").getAsInt() == 2;
        long now = System.currentTimeMillis();
        Object firstId = null;
        for (JsonElement element : targets) {
            JsonObject target = element.getAsJsonObject();
            Map<String, Object> row;
            if (toNotebooks) {
                String notebookCid = target.has("notebookCid") ? target.get("notebookCid").getAsString() : "";
                Map<String, Object> notebook = store.find("notebooks", "cid", notebookCid);
                if (!notebookCid.isEmpty() && (notebook == null || !String.valueOf(notebook.get("uid")).equals(uid))) {
                    return fail("笔记本不存在");
                }
                row = store.insert("notes", Store.row("cid", UUID.randomUUID().toString().replace("-", ""),
                        "uid", user.get("id"), "createTime", now, "updateTime", now, "version", 1,
                        "notebookCid", notebookCid, "title", request.param("title", ""),
                        "content", request.param("content", ""), "attachments", attachment, "top", 0, "sort", 0.0,
                        "imgs", new ArrayList<Object>()));
                firstId = firstId == null ? row.get("cid") : firstId;
            } else {
                String circleId = target.has("circleId") ? target.get("circleId").getAsString() : "";
                Map<String, Object> group = store.find("groups", "id", circleId);
                if (group == null || !GroupEndpoints.isMember(group, uid)) {
                    return fail(group == null ? "小组不存在" : "没有权限");
                }
                row = store.insert("topics", Store.row("groupId", group.get("id"), "createrId", user.get("id"),
                        "createrName", user.get("realName"), "create_time", now, "update_time", now, "top", 0,
                        "choice", 0, "folderId", 0, "praises", new ArrayList<Object>(), "reply_count", 0,
                        "readPersonCount", 0, "images", new ArrayList<Object>(), "title", request.param("title", ""),
                        "content", request.param("content", ""), "attachment", attachment));
                firstId = firstId == null ? row.get("id") : firstId;
            }
        }
        return Store.row("result", 1, "msg", "转发成功", "data", Store.row("id", firstId));
    }

    private static Map<String, Object> fail(String message) {
        return Store.row("result", 0, "errorMsg", message);
    }
}
