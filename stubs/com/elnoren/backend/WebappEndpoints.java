package com.elnoren.backend;

import java.util.Map;

/**
 * Stand-in for the backend of web apps and the HTML editor: a course card saved from the editor
 * (kept in the store's "cards"; card id 0 makes a new card), files uploaded (the editor's photos)
 * and served back.
 */
final class WebappEndpoints {
    private WebappEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/common/editSaveBase.jspx", WebappEndpoints::saveCard);
        server.route("/apis/upload/uploadFile.jspx", WebappEndpoints::uploadFile);
        server.route("/files/*", WebappEndpoints::file);
    }

    /**
     * POST multipart "file" (?uid=) : keeps the file in "files" and answers
     * {"result":1,"data":{"url":"http://mc.m.portal.example/files/ID","objectId":"ID"}}.
     */
    static Object uploadFile(Request request, Store store) {
        byte[] content = request.files.get("file");
        if (content == null || content.length == 0) {
            return Store.row("result", 0, "errorMsg", "没有文件");
        }
        Map<String, Object> file = Store.row("uid", request.param("uid", ""), "content", content);
        return Store.row("result", 1, "data", Store.row("url", keep(store, file), "objectId", String.valueOf(file.get("id"))));
    }

    /** Keeps the file (its "content" and other fields) in "files" under a new id: its /files/ID address. */
    static String keep(Store store, Map<String, Object> file) {
        return "http://mc.m.portal.example/files/" + store.insert("files", file).get("id");
    }

    /** /files/ID : the uploaded file's bytes. */
    static Object file(Request request, Store store) {
        Map<String, Object> row = store.find("files", "id", request.path.substring("/files/".length()));
        if (row == null) {
            request.status(404);
            return "";
        }
        return row.get("content");
    }

    /**
     * POST cardid, courseid, knowledgeid, title, content, attachments, params :
     * {"status":true,"cardid":id}, or status false without a title or content.
     */
    static Object saveCard(Request request, Store store) {
        String title = request.param("title", "");
        String content = request.param("content", "");
        if (title.isEmpty() && content.isEmpty()) {
            return Store.row("status", false, "msg", "内容为空");
        }
        Map<String, Object> card = store.find("cards", "id", request.param("cardid", "0"));
        if (card == null) {
            card = store.insert("cards", Store.row("id", store.newId()));
        }
        card.put("courseId", request.param("courseid", ""));
        card.put("knowledgeId", request.param("knowledgeid", ""));
        card.put("title", title);
        card.put("content", content);
        card.put("attachments", request.param("attachments", ""));
        return Store.row("status", true, "cardid", card.get("id"));
    }
}
