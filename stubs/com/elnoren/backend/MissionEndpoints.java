package com.elnoren.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the course site's teaching side: a course's detail with its classes (from the
 * "courses" rows), the missions of a class ("missions": courseId, classId, planId, activeType,
 * title, typeTitle, status 0 not started, 1 in progress, 2 ended, startTime once started, sort once
 * sorted: listed in that order) under the course's mission
 * groups ("missionGroups": courseId, name, sort), their counts by status, starting, ending and
 * deleting one, new groups and moving missions into them; the user's homework and exams ("homeworks": userid, examType, HomeworkInfo fields),
 * listed and deleted; a course's lessons ("lessons", deleted by id) and teaching classes ("teachClasses").
 */
final class MissionEndpoints {

    private MissionEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/api/course/detail", MissionEndpoints::courseDetail);
        server.route("/api/mission/count", MissionEndpoints::count);
        server.route("/api/mission/teacher/list", MissionEndpoints::list);
        server.route("/api/mission/status", MissionEndpoints::status);
        server.route("/api/mission/delete", MissionEndpoints::delete);
        server.route("/api/mission/group/create", MissionEndpoints::createGroup);
        server.route("/api/mission/group/move", MissionEndpoints::moveToGroup);
        server.route("/api/mission/sort", MissionEndpoints::sort);
        server.route("/api/homework/list", MissionEndpoints::homework);
        server.route("/api/homework/delete", MissionEndpoints::deleteHomework);
        server.route("/api/homework/remind/cancel", MissionEndpoints::cancelRemind);
        server.route("/api/active/list", MissionEndpoints::lessonActives);
        server.route("/api/active/current", MissionEndpoints::currentActive);
        server.route("/api/lesson/list", (r, s) -> named(s, "lessons", r.param("courseid", "")));
        server.route("/api/lesson/delete", MissionEndpoints::deleteLesson);
        server.route("/api/teachclass/list", (r, s) -> named(s, "teachClasses", r.param("moocid", r.param("courseid", ""))));
    }

    static void seed(Store s) {
        Map<String, Object> literature = s.find("courses", "id", 4001);
        Map<String, Object> week = s.insert("missionGroups", Store.row("courseId", "4001", "name", "Week 1", "sort", 1));
        Object[][] missions = {{2, "Sign in for Monday", "签到", 0}, {14, "Favourite poet", "投票", 1}};
        for (Object[] m : missions) {
            s.insert("missions", Store.row("courseId", "4001", "classId", String.valueOf(literature.get("clazzId")),
                    "planId", String.valueOf(week.get("id")), "activeType", m[0], "title", m[1], "typeTitle", m[2],
                    "status", m[3], "startTime", (Integer) m[3] == 1 ? System.currentTimeMillis() : null));
        }
        Map<String, Object> lesson = s.insert("lessons", Store.row("courseId", "4001", "name", "Tang poetry",
                "url", "http://mooc.course-platform.example/lesson/tang", "inClass", true, "currentSort", 2));
        for (int sort = 1; sort <= 2; sort++) {
            s.insert("lessonActives", Store.row("lessonId", lesson.get("id"), "active_type", "5", "active_sort", sort,
                    "pptnum", sort, "viewPicPath", "http://mooc.course-platform.example/ppt/tang-" + sort + ".png", "jurl", ""));
        }
        s.insert("teachClasses", Store.row("courseId", "4001", "name", "Monday morning class",
                "url", "http://mooc.course-platform.example/teachclass/monday"));
        s.insert("homeworks", Store.row("userid", "10002", "examType", "exam", "title", "Midterm exam", "taskrefid", "t1",
                "courseId", "4001", "classid", String.valueOf(literature.get("clazzId")), "coursename", literature.get("name"),
                "status", 0, "taskcreatetime", System.currentTimeMillis()));
    }

    /** ?courseid=&puid= : {"data":[{id, name, imageurl, isfiled, classscore, clazz:{data:[class]}}]}. */
    static Object courseDetail(Request request, Store store) {
        Map<String, Object> c = store.find("courses", "id", request.param("courseid", ""));
        if (c == null) {
            return Store.row("result", 0, "data", new ArrayList<Object>());
        }
        List<Object> classes = new ArrayList<Object>();
        if (c.get("clazzId") != null) {
            classes.add(Store.row("id", String.valueOf(c.get("clazzId")), "name", c.get("clazzName"),
                    "studentcount", ((List<?>) c.get("students")).size(), "chatid", "chat" + c.get("clazzId"),
                    "bbsid", "bbs" + c.get("clazzId")));
        }
        List<Object> data = new ArrayList<Object>();
        data.add(Store.row("id", String.valueOf(c.get("id")), "name", c.get("name"), "imageurl", "", "isfiled", 0,
                "classscore", 0, "clazz", Store.row("data", classes)));
        return Store.row("result", 1, "data", data);
    }

    private static List<Map<String, Object>> missionsOf(Request request, Store store) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : store.findAll("missions", "courseId", request.param("courseid", ""))) {
            if (request.param("classid", "").isEmpty() || String.valueOf(m.get("classId")).equals(request.param("classid", ""))) {
                found.add(m);
            }
        }
        found.sort(java.util.Comparator.comparingInt(m -> m.get("sort") == null ? Integer.MAX_VALUE : (Integer) m.get("sort")));
        return found;
    }

    /** ?courseid=&classid=&puid= : {"status":1,"data":[{status, count}]}. */
    static Object count(Request request, Store store) {
        int[] counts = new int[3];
        for (Map<String, Object> m : missionsOf(request, store)) {
            counts[((Number) m.get("status")).intValue()]++;
        }
        List<Object> data = new ArrayList<Object>();
        for (int i = 0; i < counts.length; i++) {
            data.add(Store.row("status", i, "count", counts[i]));
        }
        return Store.row("status", 1, "data", data);
    }

    /**
     * ?courseid=&classid=&puid=&status= : {"status":1,"taskList":[group],"message":[attachment]}; no
     * classid: the course's missions in all its classes, no status: in every status.
     */
    static Object list(Request request, Store store) {
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> g : store.findAll("missionGroups", "courseId", request.param("courseid", ""))) {
            groups.add(Store.row("id", String.valueOf(g.get("id")), "name", g.get("name"), "sort", g.get("sort")));
        }
        List<Object> attachments = new ArrayList<Object>();
        for (Map<String, Object> m : missionsOf(request, store)) {
            if (request.param("status", "").isEmpty() || String.valueOf(m.get("status")).equals(request.param("status", ""))) {
                attachments.add(Store.row("attachmentType", 15, "att_chat_course", Store.row("id", m.get("id"),
                        "aid", String.valueOf(m.get("id")), "planId", m.get("planId"), "activeType", m.get("activeType"),
                        "title", m.get("title"), "typeTitle", m.get("typeTitle"), "status", m.get("status"))));
            }
        }
        return Store.row("status", 1, "taskList", groups, "message", attachments);
    }

    /** ?id=&classid=&status=&puid= : the mission started (status 1) or ended (2): {"status":1}. */
    static Object status(Request request, Store store) {
        Map<String, Object> m = store.find("missions", "id", request.param("id", ""));
        if (m == null) {
            return Store.row("status", 0, "message", "活动不存在");
        }
        m.put("status", request.intParam("status", 1));
        if (request.intParam("status", 1) == 1) {
            m.put("startTime", System.currentTimeMillis());
        }
        return Store.row("status", 1, "message", "");
    }

    /** Posted courseId, name: a new mission group of the course: {"status":1,"id","name"}. */
    static Object createGroup(Request request, Store store) {
        String name = request.param("name", "").trim();
        if (name.isEmpty()) {
            return Store.row("status", 0, "messages", "分组名称不能为空");
        }
        Map<String, Object> g = store.insert("missionGroups", Store.row("courseId", request.param("courseId", ""),
                "name", name, "sort", store.findAll("missionGroups", "courseId", request.param("courseId", "")).size() + 1));
        return Store.row("status", 1, "messages", "创建成功", "id", String.valueOf(g.get("id")), "name", name);
    }

    /** Posted aids (comma-separated mission ids), planId: the missions moved into that group. */
    static Object moveToGroup(Request request, Store store) {
        if (store.find("missionGroups", "id", request.param("planId", "")) == null) {
            return Store.row("status", 0, "messages", "分组不存在");
        }
        for (String aid : request.param("aids", "").split(",")) {
            Map<String, Object> m = store.find("missions", "id", aid.trim());
            if (m != null) {
                m.put("planId", request.param("planId"));
            }
        }
        return Store.row("status", 1, "messages", "移动成功");
    }

    /**
     * Posted data {"data":[{"plantid","aid":"1,2,3"}]}: each group's missions in the order posted,
     * kept as their "sort" (the order they are listed in): {"status":1}.
     */
    static Object sort(Request request, Store store) {
        int sort = 0;
        for (com.google.gson.JsonElement group : com.google.gson.JsonParser.parseString(request.param("data", "{}"))
                .getAsJsonObject().getAsJsonArray("data")) {
            for (String aid : group.getAsJsonObject().get("aid").getAsString().split(",")) {
                Map<String, Object> m = store.find("missions", "id", aid.trim());
                if (m != null) {
                    m.put("planId", group.getAsJsonObject().get("plantid").getAsString());
                    m.put("sort", ++sort);
                }
            }
        }
        return Store.row("status", 1, "messages", "排序成功");
    }

    /** The lessons or teaching classes of a course: {"status":1,"data":[{id, name, url}]}. */
    static Object named(Store store, String table, String courseId) {
        List<Object> data = new ArrayList<Object>();
        for (Map<String, Object> row : store.findAll(table, "courseId", courseId)) {
            data.add(Store.row("id", String.valueOf(row.get("id")), "name", row.get("name"), "url", row.get("url")));
        }
        return Store.row("status", 1, "messages", "", "data", data);
    }

    /** ?id= : the lesson deleted: {"status":1}. */
    static Object deleteLesson(Request request, Store store) {
        return store.delete("lessons", "id", request.param("id", "")) ? Store.row("status", 1, "messages", "删除成功")
                : Store.row("status", 0, "messages", "教案不存在");
    }

    /** ?userid=&examType=&page= : the user's homework or exams: {"result":1,"data":[HomeworkInfo]}. */
    static Object homework(Request request, Store store) {
        List<Object> data = new ArrayList<Object>();
        for (Map<String, Object> h : store.findAll("homeworks", "userid", request.param("userid", ""))) {
            if (h.get("examType").equals(request.param("examType", "")) && request.intParam("page", 1) <= 1) {
                data.add(h);
            }
        }
        return Store.row("result", 1, "data", data);
    }

    /** ?userid=&id= : the user's homework deleted: {"status":true}. */
    static Object deleteHomework(Request request, Store store) {
        Map<String, Object> h = store.find("homeworks", "id", request.param("id", ""));
        boolean mine = h != null && h.get("userid").equals(request.param("userid", ""));
        return Store.row("status", mine && store.delete("homeworks", "id", h.get("id")));
    }

    /** ?userid=&id= : the user's homework no longer reminded (status 2): {"status":true}. */
    static Object cancelRemind(Request request, Store store) {
        Map<String, Object> h = store.find("homeworks", "id", request.param("id", ""));
        boolean mine = h != null && h.get("userid").equals(request.param("userid", ""));
        if (mine) {
            h.put("status", 2);
        }
        return Store.row("status", mine);
    }

    /** ?activeid (a lesson): its slides and pages in their order: {"status":1,"data":[active]}. */
    static Object lessonActives(Request request, Store store) {
        List<Object> data = new ArrayList<Object>();
        for (Map<String, Object> a : store.findAll("lessonActives", "lessonId", request.param("activeid", ""))) {
            Map<String, Object> active = new java.util.LinkedHashMap<String, Object>(a);
            active.remove("lessonId");
            data.add(active);
        }
        return Store.row("status", data.isEmpty() ? 0 : 1, "data", data);
    }

    /**
     * ?activeid&uid&classid: while the lesson is in class, the page it shows now:
     * {"status":1,"data":{"isbegins":1,"result":[active]}}; after it, isbegins 0.
     */
    static Object currentActive(Request request, Store store) {
        Map<String, Object> lesson = store.find("lessons", "id", request.param("activeid", ""));
        if (lesson == null) {
            return Store.row("status", 0);
        }
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> a : store.findAll("lessonActives", "lessonId", lesson.get("id"))) {
            if (String.valueOf(a.get("active_sort")).equals(String.valueOf(lesson.get("currentSort")))) {
                result.add(a);
            }
        }
        boolean inClass = Boolean.TRUE.equals(lesson.get("inClass")) && !result.isEmpty();
        return Store.row("status", 1, "data", Store.row("isbegins", inClass ? 1 : 0, "result", result));
    }

    /** ?id=&type= : the mission deleted: {"status":1}. */
    static Object delete(Request request, Store store) {
        return store.delete("missions", "id", request.param("id", "")) ? Store.row("status", 1, "message", "")
                : Store.row("status", 0, "message", "活动不存在");
    }
}
