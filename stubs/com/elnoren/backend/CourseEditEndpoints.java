package com.elnoren.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the course site's editing of a course by its teacher (the session's user): a chapter
 * deleted (a unit with its chapters), the chapters put in a new order, a course of his shelf's
 * subjects imported whole or some of its chapters (the subject's chapters listed for the pick), a
 * new cover. The chapters are the store's "courseKnowledge" rows; their
 * labels ("1", "1.1") follow the order.
 */
final class CourseEditEndpoints {
    private static final String HOST = "mooc.course-platform.example";

    private CourseEditEndpoints() {
    }

    static void register(BackendServer server) {
        server.route(HOST, "/api/knowledge/delete", CourseEditEndpoints::delete);
        server.route(HOST, "/api/knowledge/order", CourseEditEndpoints::order);
        server.route(HOST, "/api/course/import", CourseEditEndpoints::importCourse);
        server.route(HOST, "/api/knowledge/import", CourseEditEndpoints::importChapters);
        server.route(HOST, "/api/course/cover", CourseEditEndpoints::cover);
        server.route("/apis/resource/specialChapters.jspx", CourseEditEndpoints::subjectChapters);
    }

    /** The course named by the parameter when the session's user teaches it, else null. */
    private static Map<String, Object> taught(Request request, Store store, String param) {
        Map<String, Object> course = store.find("courses", "id", request.param(param, "-"));
        String uid = CourseEndpoints.sessionUid(request, store);
        return course == null || uid == null || !uid.equals(String.valueOf(course.get("teacherUid"))) ? null : course;
    }

    /** ?courseid&knowledgeid: the chapter goes, a unit with its chapters; {"result":1}. */
    static Object delete(Request request, Store store) {
        Map<String, Object> course = taught(request, store, "courseid");
        Map<String, Object> k = store.find("courseKnowledge", "id", request.param("knowledgeid", "-"));
        if (course == null || k == null || !String.valueOf(k.get("courseId")).equals(String.valueOf(course.get("id")))) {
            return Store.row("result", 0, "errorMsg", k == null ? "章节不存在" : "没有权限");
        }
        store.delete("courseKnowledge", "parentnodeid", String.valueOf(k.get("id")));
        store.delete("courseKnowledge", "id", k.get("id"));
        relabel(store, course.get("id"));
        return Store.row("result", 1, "msg", "删除成功");
    }

    /** POST courseid, data {"data":[{id, indexorder, parentnodeid}]}: each chapter's new place; {"result":1}. */
    static Object order(Request request, Store store) {
        Map<String, Object> course = taught(request, store, "courseid");
        if (course == null) {
            return Store.row("result", 0, "errorMsg", "没有权限");
        }
        for (JsonElement e : JsonParser.parseString(request.param("data", "{}")).getAsJsonObject().getAsJsonArray("data")) {
            JsonObject node = e.getAsJsonObject();
            Map<String, Object> k = store.find("courseKnowledge", "id", node.get("id").getAsString());
            if (k != null && String.valueOf(k.get("courseId")).equals(String.valueOf(course.get("id")))) {
                k.put("indexorder", node.get("indexorder").getAsInt());
                k.put("parentnodeid", node.get("parentnodeid").getAsString());
            }
        }
        relabel(store, course.get("id"));
        return Store.row("result", 1, "msg", "保存成功");
    }

    /**
     * POST courseId, data [{"id"}] (the subjects picked on the shelf, a course's named by its id): the
     * units and chapters of each course picked added after the course's own; {"status":1}, or 0 when
     * none names a course.
     */
    static Object importCourse(Request request, Store store) {
        Map<String, Object> course = taught(request, store, "courseId");
        if (course == null) {
            return Store.row("status", 0);
        }
        int units = units(store, course.get("id")).size();
        boolean found = false;
        for (JsonElement picked : JsonParser.parseString(request.param("data", "[]")).getAsJsonArray()) {
            String id = picked.getAsJsonObject().get("id").getAsString();
            found |= store.find("courses", "id", id) != null;
            for (Map<String, Object> unit : units(store, id)) {
                Map<String, Object> copy = store.insert("courseKnowledge", Store.row("courseId", course.get("id"),
                        "name", unit.get("name"), "layer", 1, "parentnodeid", "0", "indexorder", ++units));
                for (Map<String, Object> chapter : children(store, unit.get("id"))) {
                    store.insert("courseKnowledge", Store.row("courseId", course.get("id"), "name", chapter.get("name"),
                            "layer", 2, "parentnodeid", String.valueOf(copy.get("id")), "indexorder", chapter.get("indexorder")));
                }
            }
        }
        relabel(store, course.get("id"));
        return Store.row("status", found ? 1 : 0);
    }

    /**
     * ?specialId (a subject of the shelf; a course's named by its id): {"result":1,"data":{"list":[{id,
     * name, label, layer}]}}, the course's units each followed by its chapters; none for another subject.
     */
    static Object subjectChapters(Request request, Store store) {
        List<Object> list = new ArrayList<Object>();
        for (Map<String, Object> unit : units(store, request.param("specialId", "-"))) {
            for (Map<String, Object> k : tree(store, unit)) {
                list.add(Store.row("id", String.valueOf(k.get("id")), "name", k.get("name"), "label", k.get("label"),
                        "layer", k.get("layer")));
            }
        }
        return Store.row("result", 1, "data", Store.row("list", list));
    }

    /**
     * POST courseid, data {"ztid" (a course), "knowledgeids"}: the chapters picked of that course added
     * after the course's own, each under a copy of its unit (one per unit); {"status":1}, or 0 for none.
     */
    static Object importChapters(Request request, Store store) {
        Map<String, Object> course = taught(request, store, "courseid");
        JsonObject data = JsonParser.parseString(request.param("data", "{}")).getAsJsonObject();
        if (course == null || !data.has("knowledgeids")) {
            return Store.row("status", 0);
        }
        String from = data.has("ztid") ? data.get("ztid").getAsString() : "-";
        int units = units(store, course.get("id")).size();
        Map<Object, Map<String, Object>> copies = new java.util.HashMap<Object, Map<String, Object>>();
        for (JsonElement id : data.getAsJsonArray("knowledgeids")) {
            Map<String, Object> k = store.find("courseKnowledge", "id", id.getAsString());
            if (k == null || !String.valueOf(k.get("courseId")).equals(from)) {
                continue;
            }
            Map<String, Object> unit = "0".equals(String.valueOf(k.get("parentnodeid"))) ? k
                    : store.find("courseKnowledge", "id", k.get("parentnodeid"));
            if (!copies.containsKey(unit.get("id"))) {
                copies.put(unit.get("id"), store.insert("courseKnowledge", Store.row("courseId", course.get("id"),
                        "name", unit.get("name"), "layer", 1, "parentnodeid", "0", "indexorder", ++units)));
            }
            if (k != unit) {
                store.insert("courseKnowledge", Store.row("courseId", course.get("id"), "name", k.get("name"), "layer", 2,
                        "parentnodeid", String.valueOf(copies.get(unit.get("id")).get("id")), "indexorder", k.get("indexorder")));
            }
        }
        relabel(store, course.get("id"));
        return Store.row("status", copies.isEmpty() ? 0 : 1);
    }

    /** POST courseId, knowledgeId, file (a picture): kept in "files", the course's cover from now; {"imageUrl"}. */
    static Object cover(Request request, Store store) {
        Map<String, Object> course = taught(request, store, "courseId");
        byte[] picture = request.files.get("file");
        if (course == null || picture == null || picture.length == 0) {
            return Store.row("imageUrl", "");
        }
        course.put("imageurl", WebappEndpoints.keep(store, Store.row("content", picture)));
        return Store.row("imageUrl", course.get("imageurl"));
    }

    /** The course's units (layer 1) in their order. */
    private static List<Map<String, Object>> units(Store store, Object courseId) {
        List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> k : store.findAll("courseKnowledge", "courseId", courseId)) {
            if ("0".equals(String.valueOf(k.get("parentnodeid")))) {
                units.add(k);
            }
        }
        units.sort(Comparator.comparingInt(k -> ((Number) k.get("indexorder")).intValue()));
        return units;
    }

    private static List<Map<String, Object>> children(Store store, Object unitId) {
        List<Map<String, Object>> chapters = store.findAll("courseKnowledge", "parentnodeid", String.valueOf(unitId));
        chapters.sort(Comparator.comparingInt(k -> ((Number) k.get("indexorder")).intValue()));
        return chapters;
    }

    /** The unit followed by its chapters. */
    private static List<Map<String, Object>> tree(Store store, Map<String, Object> unit) {
        List<Map<String, Object>> tree = new ArrayList<Map<String, Object>>();
        tree.add(unit);
        tree.addAll(children(store, unit.get("id")));
        return tree;
    }

    /** Labels the course's units "1", "2" ... and their chapters "1.1", "1.2" ... in their order. */
    private static void relabel(Store store, Object courseId) {
        int u = 0;
        for (Map<String, Object> unit : units(store, courseId)) {
            unit.put("label", String.valueOf(++u));
            int c = 0;
            for (Map<String, Object> chapter : children(store, unit.get("id"))) {
                chapter.put("label", u + "." + ++c);
            }
        }
    }
}
