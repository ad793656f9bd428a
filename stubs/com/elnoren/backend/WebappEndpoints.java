package com.elnoren.backend;

import java.util.Map;

/**
 * Stand-in for the backend of web apps and the HTML editor: a course card saved from the editor
 * (kept in the store's "cards"; card id 0 makes a new card).
 */
final class WebappEndpoints {
    private WebappEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/common/editSaveBase.jspx", WebappEndpoints::saveCard);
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
