package com.elnoren.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the course platform (mooc.course-platform.example): the areas and schools (the
 * store's units) a user picks at the school login, the school login itself, which opens the course
 * site's session (cookie JSESSIONID), that session's check, a student's classes and the class he
 * learns in, a class with its course's chapters ("courseKnowledge": chapters and sections,
 * parentnodeid "0" for a chapter), and a class's missions as its students see them ("missions",
 * "missionGroups").
 */
final class CourseEndpoints {
    private static final String HOST = "mooc.course-platform.example";

    private CourseEndpoints() {
    }

    static void register(BackendServer server) {
        server.route(HOST, "/api/areas", CourseEndpoints::areas);
        server.route(HOST, "/api/schools", CourseEndpoints::schools);
        server.route(HOST, "/api/school", CourseEndpoints::school);
        server.route(HOST, "/api/login", CourseEndpoints::login);
        server.route(HOST, "/api/session/status", CourseEndpoints::sessionStatus);
        server.route(HOST, "/api/session/result", CourseEndpoints::sessionResult);
        server.route(HOST, "/api/course/studyclazz", CourseEndpoints::studyClazz);
        server.route(HOST, "/gas/clazz", CourseEndpoints::clazz);
        server.route(HOST, "/gas/course", CourseEndpoints::course);
        server.route(HOST, "/api/mission/list", CourseEndpoints::missions);
        server.route(HOST, "/api/log", CourseEndpoints::visit);
        server.route("stat.course-platform.example", "/log/setlog", CourseEndpoints::visit);
        server.route(HOST, "/api/course/sync", CourseEndpoints::sync);
        server.route(HOST, "/gas/knowledge", CourseEndpoints::knowledge);
        server.route(HOST, "/api/knowledge/studystatus", CourseEndpoints::studyStatus);
        server.route(HOST, "/api/card/record", CourseEndpoints::cardRecord);
        server.route(HOST, "/job/myjobsnodesmap", CourseEndpoints::jobsOfNodes);
        server.route(HOST, "/gas/discuss", CourseEndpoints::discussions);
        server.route(HOST, "/gas/discuss/add", CourseEndpoints::addDiscussion);
        server.route(HOST, "/gas/discuss/praise", CourseEndpoints::praiseDiscussion);
        server.route(HOST, "/gas/reply", CourseEndpoints::replies);
        server.route(HOST, "/gas/reply/add", CourseEndpoints::addReply);
        server.route(HOST, "/multimedia/log", CourseEndpoints::videoProgress);
        server.route(HOST, "/api/job/students", CourseEndpoints::jobStudents);
        Endpoint groups = server.routed("/apis/group/circle.jspx");
        server.route("/apis/group/circle.jspx", (r, s) -> classGroup(r, s, groups));
        server.route(HOST, "/page/class/classmates", CourseEndpoints::classmatesPage);
        server.route(HOST, "/page/course/datum", CourseEndpoints::datumPage);
        server.route(HOST, "/page/course/info", CourseEndpoints::infoPage);
        server.route("/apis/flower/scoreList.jspx", CourseEndpoints::flowerScores);
        server.route("/apis/flower/addScore.jspx", CourseEndpoints::addFlowerScore);
    }

    /**
     * The area of the seeded schools, each course's class discussion group ("groups" with its
     * courseId) with a topic in Chinese Literature's, and the chapters of Chinese Literature (course 4001).
     */
    static void seed(Store s) {
        s.insert("areas", Store.row("id", 1, "name", "Demo City"));
        int groupId = 4501;
        for (Map<String, Object> course : s.findAll("courses", null, null)) {
            // The class reads it from the course home; its members are the class's teacher and students.
            List<Object> members = new ArrayList<Object>(Collections.singletonList(course.get("teacherUid")));
            members.addAll((List<?>) course.get("students"));
            s.insert("groups", Store.row("id", groupId++, "name", course.get("name") + " " + course.get("clazzName"),
                    "courseId", course.get("id"), "creatorUid", course.get("teacherUid"), "unitId", course.get("unitId"),
                    "intro", "", "members", members, "time", System.currentTimeMillis()));
        }
        GroupEndpoints.topic(s, 4601, 4501, 10002, "Reading list for the Tang poets", "Li Bai and Du Fu first.",
                System.currentTimeMillis());
        s.insert("alliances", Store.row("id", 2100, "name", "Lakeside Alliance", "areaid", 1,
                "members", new ArrayList<Object>(Collections.singletonList(2002))));
        s.insert("courseKnowledge", Store.row("id", 4201, "courseId", 4001, "name", "Poetry of the Tang", "label", "1",
                "layer", 1, "parentnodeid", "0", "indexorder", 1));
        s.insert("courseKnowledge", Store.row("id", 4202, "courseId", 4001, "name", "Li Bai", "label", "1.1",
                "layer", 2, "parentnodeid", "4201", "indexorder", 1));
        s.insert("courseKnowledge", Store.row("id", 4203, "courseId", 4001, "name", "Classical Prose", "label", "2",
                "layer", 1, "parentnodeid", "0", "indexorder", 2));
        s.insert("courseCards", Store.row("id", 4301, "knowledgeId", 4202, "title", "Life of Li Bai", "cardorder", 1,
                "description", "<p>Li Bai (701-762) wandered China writing poems.</p>", "job", false));
        s.insert("courseCards", Store.row("id", 4302, "knowledgeId", 4202, "title", "Quiet Night Thoughts", "cardorder", 2,
                "description", "<p>Moonlight before my bed.</p>", "job", true));
        s.insert("courseDiscussions", Store.row("id", 4401, "clazzId", 4101, "courseId", 4001, "knowledgeId", "0",
                "title", "Which Tang poet do you like best?", "content", "Mine is Du Fu.", "creatorUid", 10001,
                "createtime", System.currentTimeMillis(), "lastreplytime", 0L, "isdelicate", false,
                "praisedBy", new ArrayList<Object>()));
    }

    /**
     * ?bbsid (a course's, as its students' course home names it)&userInfoId (uid): the discussion group of
     * the course's class ("groups" with its courseId), as the groups' circle.jspx answers a group;
     * any other group is handed on to the groups' own.
     */
    static Object classGroup(Request request, Store store, Endpoint groups) throws Exception {
        Map<String, Object> group = request.param("groupId", "").isEmpty()
                ? store.find("groups", "courseId", request.param("bbsid", "-")) : null;
        if (group == null) {
            return groups.handle(request, store);
        }
        return Store.row("result", 1, "msg", "", "errorMsg", "", "data",
                GroupEndpoints.groupView(store, request.param("userInfoId", ""), group));
    }

    /** {"citys":[{id,name}]} */
    static Object areas(Request request, Store store) {
        return Store.row("citys", all(store, "areas"));
    }

    /**
     * ?areaid&allianceid: {"froms":[{id,name,pid}]}. Without allianceid, the area's schools outside
     * an alliance and the area's alliances (pid their own id); with it, the alliance's schools.
     */
    static Object schools(Request request, Store store) {
        String areaId = request.param("areaid", "");
        String allianceId = request.param("allianceid", "");
        List<String> inAlliance = new ArrayList<String>();
        List<Object> schools = new ArrayList<Object>();
        for (Map<String, Object> alliance : all(store, "alliances")) {
            String id = String.valueOf(alliance.get("id"));
            if (allianceId.isEmpty() ? String.valueOf(alliance.get("areaid")).equals(areaId) : id.equals(allianceId)) {
                inAlliance.addAll(ids(alliance.get("members")));
                if (allianceId.isEmpty()) {
                    schools.add(Store.row("id", id, "name", alliance.get("name"), "pid", id,
                            "allianceName", alliance.get("name")));
                }
            }
        }
        for (Map<String, Object> unit : all(store, "units")) {
            String id = String.valueOf(unit.get("id"));
            if (allianceId.isEmpty() ? String.valueOf(unit.get("areaid")).equals(areaId) && !inAlliance.contains(id)
                    : inAlliance.contains(id)) {
                schools.add(Store.row("id", id, "name", unit.get("name"), "pid", allianceId.isEmpty() ? "0" : allianceId));
            }
        }
        return Store.row("froms", schools);
    }

    /** ?fid: {"status":"success",schoolid,name,pid}, or status "fail" for no such school. */
    static Object school(Request request, Store store) {
        Map<String, Object> unit = store.find("units", "id", request.param("fid", ""));
        if (unit == null) {
            return Store.row("status", "fail");
        }
        return Store.row("status", "success", "schoolid", String.valueOf(unit.get("id")), "name", unit.get("name"),
                "pid", "0");
    }

    /**
     * ?fid&name&pwd: a user of that school with that password gets a session (cookie JSESSIONID) and
     * {"result":true,uid,cxid,uname,realname,roleid,schoolid,email}; else result false and errorMsg.
     */
    static Object login(Request request, Store store) {
        Map<String, Object> user = store.find("users", "name", request.param("name", ""));
        if (user == null || !String.valueOf(user.get("password")).equals(request.param("pwd", ""))
                || !String.valueOf(user.get("unitId")).equals(request.param("fid", ""))) {
            return Store.row("result", false, "errorMsg", LoginEndpoints.WRONG_PASSWORD);
        }
        request.setCookie("JSESSIONID", store.openSession(user.get("id")));
        boolean teaches = store.find("courses", "teacherUid", user.get("id")) != null;
        return Store.row("result", true, "uid", String.valueOf(user.get("id")), "cxid", String.valueOf(user.get("puid")),
                "uname", user.get("name"), "realname", user.get("realName"), "roleid", teaches ? "1" : "3",
                "schoolid", Integer.parseInt(String.valueOf(user.get("unitId"))), "email", user.get("name"));
    }

    /** The uid of the request's course session, or null without one. */
    static String sessionUid(Request request, Store store) {
        Map<String, Object> session = store.find("sessions", "token", request.cookies.get("JSESSIONID"));
        return session == null ? null : String.valueOf(session.get("uid"));
    }

    /**
     * The uid of the request's course session; without one, of the user its userid names while he
     * is signed in at the app's login (native or web: a session of his in the store), for whom the
     * course site opens its session (cookie JSESSIONID, which the app's HTTP helpers keep).
     */
    private static String renewedSessionUid(Request request, Store store) {
        String uid = sessionUid(request, store);
        Map<String, Object> signedIn = store.find("sessions", "uid", request.param("userid", "-"));
        if (uid == null && signedIn != null) {
            uid = String.valueOf(signedIn.get("uid"));
            request.setCookie("JSESSIONID", store.openSession(signedIn.get("uid")));
        }
        return uid;
    }

    /** ?userid&view=json: {"status":"0"} while the user's course session is open (or opened), else "1". */
    static Object sessionStatus(Request request, Store store) {
        return Store.row("status", renewedSessionUid(request, store) != null ? "0" : "1");
    }

    /** ?userid&view=json: {"result":true} while the user's course session is open (or opened). */
    static Object sessionResult(Request request, Store store) {
        return Store.row("result", renewedSessionUid(request, store) != null);
    }

    /** ?courseid&clazzid&userid: the class of the course the session's user learns in, or none. */
    static Object studyClazz(Request request, Store store) {
        String uid = sessionUid(request, store);
        Map<String, Object> course = store.find("courses", "id", request.param("courseid", ""));
        List<Object> classes = new ArrayList<Object>();
        if (uid != null && course != null && ids(course.get("students")).contains(uid)) {
            classes.add(Store.row("clazzid", String.valueOf(course.get("clazzId"))));
        }
        return Store.row("data", classes);
    }

    /**
     * ?id (a class): the class with its course and the course's chapters, as records; ?userid: the
     * classes the session's user learns in, each with its course.
     */
    static Object clazz(Request request, Store store) {
        List<Object> data = new ArrayList<Object>();
        String uid = sessionUid(request, store);
        if (uid == null) {
            return Store.row("data", data);
        }
        if (!request.param("userid", "").isEmpty()) {
            for (Map<String, Object> course : all(store, "courses")) {
                if (ids(course.get("students")).contains(uid)) {
                    data.add(clazzRecord(store, course));
                }
            }
        } else {
            Map<String, Object> course = store.find("courses", "clazzId", request.param("id", ""));
            if (course != null) {
                data.add(clazzRecord(store, course));
            }
        }
        return Store.row("data", data);
    }

    /**
     * ?id (a course): the course with its chapters, for the session's user; ?userid&isteachcourse:
     * the courses the session's user teaches, each with its class ("clazz").
     */
    static Object course(Request request, Store store) {
        String uid = sessionUid(request, store);
        List<Object> data = new ArrayList<Object>();
        if (uid != null && !request.param("userid", "").isEmpty()) {
            for (Map<String, Object> c : store.findAll("courses", "teacherUid", uid)) {
                Map<String, Object> record = courseRecord(store, c);
                record.put("clazz", Store.row("data", Collections.singletonList(Store.row("id", String.valueOf(c.get("clazzId")),
                        "name", c.get("clazzName"), "courseid", String.valueOf(c.get("id")), "creatorname", record.get("teacherfactor"),
                        "studentcount", ids(c.get("students")).size()))));
                data.add(record);
            }
            return Store.row("data", data);
        }
        Map<String, Object> course = store.find("courses", "id", request.param("id", ""));
        if (uid != null && course != null) {
            data.add(courseRecord(store, course));
        }
        return Store.row("data", data);
    }

    private static Map<String, Object> clazzRecord(Store store, Map<String, Object> course) {
        return Store.row("id", String.valueOf(course.get("clazzId")), "courseid", String.valueOf(course.get("id")),
                "name", course.get("clazzName"), "state", 0, "isstart", true, "chatid", course.get("chatId"),
                "studentcount", ids(course.get("students")).size(),
                "course", Store.row("data", Collections.singletonList(courseRecord(store, course))));
    }

    private static Map<String, Object> courseRecord(Store store, Map<String, Object> course) {
        List<Object> knowledge = new ArrayList<Object>();
        for (Map<String, Object> k : store.findAll("courseKnowledge", "courseId", course.get("id"))) {
            knowledge.add(Store.row("id", String.valueOf(k.get("id")), "name", k.get("name"), "label", k.get("label"),
                    "layer", k.get("layer"), "parentnodeid", k.get("parentnodeid"), "indexorder", k.get("indexorder"),
                    "status", "open"));
        }
        Map<String, Object> teacher = store.find("users", "id", course.get("teacherUid"));
        return Store.row("id", String.valueOf(course.get("id")), "name", course.get("name"), "state", "0",
                "teacherfactor", teacher == null ? "" : teacher.get("realName"), "knowledge", Store.row("data", knowledge),
                "imageurl", course.containsKey("imageurl") ? course.get("imageurl") : "");
    }

    /** ?courseid&classid&puid: the class's started missions in their groups, as its students see them. */
    static Object missions(Request request, Store store) {
        List<Object> active = new ArrayList<Object>();
        for (Map<String, Object> m : store.findAll("missions", "classId", request.param("classid", ""))) {
            if (String.valueOf(m.get("courseId")).equals(request.param("courseid", ""))
                    && !"0".equals(String.valueOf(m.get("status")))) {
                active.add(Store.row("id", String.valueOf(m.get("id")), "groupId", String.valueOf(m.get("planId")),
                        "activeType", m.get("activeType"), "nameOne", m.get("title"), "nameTwo", m.get("typeTitle"),
                        "startTime", m.get("startTime") == null ? 0L : m.get("startTime")));
            }
        }
        List<Object> groups = new ArrayList<Object>();
        for (Map<String, Object> g : store.findAll("missionGroups", "courseId", request.param("courseid", ""))) {
            groups.add(Store.row("id", String.valueOf(g.get("id")), "name", g.get("name")));
        }
        return Store.row("status", 1, "activeList", active, "groupList", groups);
    }

    /** ?uid&courseId&classId: records a visit of the class ("courseVisits"), on the school's domain or the log host. */
    static Object visit(Request request, Store store) {
        store.insert("courseVisits", Store.row("uid", request.param("uid", ""), "courseId", request.param("courseId", ""),
                "classId", request.param("classId", ""), "time", System.currentTimeMillis()));
        return Store.row("status", true);
    }

    /**
     * POST userid, clazzid, courseid, nodes (chapter ids): {node:{unfinishcount,clickcount,openlock}},
     * unfinished the node's cards that are jobs ("courseCards" with job true) the user has not done
     * ("cardJobsDone"); msg when no session.
     */
    static Object jobsOfNodes(Request request, Store store) {
        String uid = sessionUid(request, store);
        if (uid == null) {
            return Store.row("msg", "not signed in");
        }
        Map<String, Object> answer = Store.row();
        for (String node : request.param("nodes", "").split(",")) {
            int unfinished = 0;
            for (Map<String, Object> card : store.findAll("courseCards", "knowledgeId", node)) {
                if (Boolean.TRUE.equals(card.get("job")) && store.findAll("cardJobsDone", "cardId", card.get("id")).stream()
                        .noneMatch(done -> uid.equals(String.valueOf(done.get("uid"))))) {
                    unfinished++;
                }
            }
            answer.put(node, Store.row("unfinishcount", unfinished, "clickcount", 0, "openlock", 0));
        }
        return answer;
    }

    /** ?courseid&clazzid&userid: {"status":true} when the session's user learns in that class. */
    static Object sync(Request request, Store store) {
        String uid = sessionUid(request, store);
        Map<String, Object> course = store.find("courses", "id", request.param("courseid", ""));
        return Store.row("status", uid != null && course != null && ids(course.get("students")).contains(uid)
                && String.valueOf(course.get("clazzId")).equals(request.param("clazzid", "")));
    }

    /**
     * ?clazzid&courseid&knowledgeid: {"status":"open"} for a student of that class of the course whose
     * chapter it is, else no status (he may not study it).
     */
    static Object studyStatus(Request request, Store store) {
        String uid = sessionUid(request, store);
        Map<String, Object> course = store.find("courses", "id", request.param("courseid", ""));
        Map<String, Object> k = store.find("courseKnowledge", "id", request.param("knowledgeid", ""));
        if (uid == null || course == null || k == null || !ids(course.get("students")).contains(uid)
                || !String.valueOf(course.get("clazzId")).equals(request.param("clazzid", ""))
                || !String.valueOf(k.get("courseId")).equals(String.valueOf(course.get("id")))) {
            return Store.row();
        }
        return Store.row("status", "open");
    }

    /** ?clazzid&courseid&knowledgeid&cardid&userid&control: records that the session's user opened the card. */
    static Object cardRecord(Request request, Store store) {
        String uid = sessionUid(request, store);
        if (uid == null || store.find("courseCards", "id", request.param("cardid", "")) == null) {
            return Store.row("status", false);
        }
        store.insert("cardRecords", Store.row("uid", uid, "cardId", request.param("cardid", ""),
                "clazzId", request.param("clazzid", ""), "control", request.param("control", ""),
                "time", System.currentTimeMillis()));
        return Store.row("status", true);
    }

    /** ?id&courseid: the chapter (or section) with its cards, as records; none without a session. */
    static Object knowledge(Request request, Store store) {
        List<Object> data = new ArrayList<Object>();
        Map<String, Object> k = store.find("courseKnowledge", "id", request.param("id", ""));
        if (sessionUid(request, store) != null && k != null) {
            List<Object> cards = new ArrayList<Object>();
            for (Map<String, Object> c : store.findAll("courseCards", "knowledgeId", k.get("id"))) {
                cards.add(Store.row("id", String.valueOf(c.get("id")), "title", c.get("title"), "cardorder", c.get("cardorder"),
                        "knowledgeid", String.valueOf(k.get("id")), "description", c.get("description")));
            }
            data.add(Store.row("id", String.valueOf(k.get("id")), "name", k.get("name"), "label", k.get("label"),
                    "layer", k.get("layer"), "parentnodeid", k.get("parentnodeid"), "indexorder", k.get("indexorder"),
                    "status", "open", "card", Store.row("data", cards)));
        }
        return Store.row("data", data);
    }

    /**
     * ?clazzid&courseid&knowledgeid ("0": all)&onlydelicate: the class's discussion topics, newest
     * first, each with its reply and praise counts and who praised it ("praiseperson").
     */
    static Object discussions(Request request, Store store) {
        List<Object> data = new ArrayList<Object>();
        if (sessionUid(request, store) == null) {
            return Store.row("data", data);
        }
        String knowledgeId = request.param("knowledgeid", "0");
        for (Map<String, Object> d : store.findAll("courseDiscussions", "clazzId", request.param("clazzid", ""))) {
            if (("0".equals(knowledgeId) || knowledgeId.equals(String.valueOf(d.get("knowledgeId"))))
                    && (!"true".equals(request.param("onlydelicate", "")) || Boolean.TRUE.equals(d.get("isdelicate")))) {
                data.add(0, discussRecord(store, d));
            }
        }
        return Store.row("data", data);
    }

    private static Map<String, Object> discussRecord(Store store, Map<String, Object> d) {
        List<Object> praised = new ArrayList<Object>();
        for (String uid : ids(d.get("praisedBy"))) {
            Map<String, Object> user = store.find("users", "id", uid);
            praised.add(Store.row("cxid", String.valueOf(user.get("puid")), "name", user.get("realName")));
        }
        Map<String, Object> creator = store.find("users", "id", d.get("creatorUid"));
        return Store.row("id", String.valueOf(d.get("id")), "title", d.get("title"), "content", d.get("content"),
                "creatorname", creator.get("realName"), "chaoxingid", String.valueOf(creator.get("puid")),
                "knowledgeid", String.valueOf(d.get("knowledgeId")), "createtime", d.get("createtime"),
                "lastreplytime", d.get("lastreplytime"), "praisecount", praised.size(),
                "replycount", store.findAll("courseDiscussReplies", "discussId", d.get("id")).size(),
                "role", teaches(store, creator.get("id")) ? 1 : 0, "isdelicate", d.get("isdelicate"), "top", 0,
                "praiseperson", Store.row("data", praised));
    }

    private static boolean teaches(Store store, Object uid) {
        return store.find("courses", "teacherUid", uid) != null;
    }

    /** POST schoolId, userId, clazzId, moocId, title, content[, chapterIds]: a new topic of the session's user. */
    static Object addDiscussion(Request request, Store store) {
        String uid = sessionUid(request, store);
        if (uid == null || request.param("title", "").trim().isEmpty()) {
            return Store.row("status", false);
        }
        String chapters = request.param("chapterIds", "0");
        store.insert("courseDiscussions", Store.row("clazzId", request.param("clazzId", ""), "courseId",
                request.param("moocId", ""), "knowledgeId", chapters.split(",")[0], "title", request.param("title", ""),
                "content", request.param("content", ""), "creatorUid", Integer.parseInt(uid),
                "createtime", System.currentTimeMillis(), "lastreplytime", 0L, "isdelicate", false,
                "praisedBy", new ArrayList<Object>()));
        return Store.row("status", true);
    }

    /** ?discussid&userid: the session's user praises the topic (once): {"status",msg}. */
    @SuppressWarnings("unchecked")
    static Object praiseDiscussion(Request request, Store store) {
        String uid = sessionUid(request, store);
        Map<String, Object> d = store.find("courseDiscussions", "id", request.param("discussid", ""));
        if (uid == null || d == null) {
            return Store.row("status", false, "msg", "praise failed");
        }
        if (ids(d.get("praisedBy")).contains(uid)) {
            return Store.row("status", false, "msg", "already praised");
        }
        ((List<Object>) d.get("praisedBy")).add(Integer.parseInt(uid));
        return Store.row("status", true, "msg", "praised");
    }

    /**
     * ?discussid: the topic's replies, oldest first, each with the replies to it
     * ("list_secondresults").
     */
    static Object replies(Request request, Store store) {
        List<Object> data = new ArrayList<Object>();
        if (sessionUid(request, store) == null) {
            return Store.row("data", data);
        }
        for (Map<String, Object> r : store.findAll("courseDiscussReplies", "discussId", request.param("discussid", ""))) {
            if (!"".equals(String.valueOf(r.get("rootId")))) {
                continue;
            }
            List<Object> second = new ArrayList<Object>();
            for (Map<String, Object> s : store.findAll("courseDiscussReplies", "rootId", r.get("id"))) {
                Map<String, Object> user = store.find("users", "id", s.get("creatorUid"));
                second.add(Store.row("id", String.valueOf(s.get("id")), "content", s.get("content"),
                        "creater_name", user.get("realName"), "create_time", s.get("createtime"),
                        "role", teaches(store, user.get("id")) ? "1" : "0"));
            }
            Map<String, Object> user = store.find("users", "id", r.get("creatorUid"));
            data.add(Store.row("id", String.valueOf(r.get("id")), "content", r.get("content"),
                    "creatorname", user.get("realName"), "chaoxingid", String.valueOf(user.get("puid")),
                    "createtime", r.get("createtime"), "role", teaches(store, user.get("id")) ? 1 : 0,
                    "list_secondresults", Store.row("data", second)));
        }
        return Store.row("data", data);
    }

    /** POST discussId, rootid (a reply replied to, or empty), content, clazzId, moocId: a reply of the session's user. */
    static Object addReply(Request request, Store store) {
        String uid = sessionUid(request, store);
        Map<String, Object> d = store.find("courseDiscussions", "id", request.param("discussId", ""));
        if (uid == null || d == null || request.param("content", "").trim().isEmpty()) {
            return Store.row("status", false);
        }
        long now = System.currentTimeMillis();
        store.insert("courseDiscussReplies", Store.row("discussId", d.get("id"), "rootId", request.param("rootid", ""),
                "content", request.param("content", ""), "creatorUid", Integer.parseInt(uid), "createtime", now));
        d.put("lastreplytime", now);
        return Store.row("status", true);
    }

    /**
     * ?otherInfo=nodeId_K&playingTime&duration&jobid&clazzId&objectId&userid&enc: a user's progress
     * in a card's video, kept in "videoProgress": {"isPassed": played to the end}.
     */
    static Object videoProgress(Request request, Store store) {
        int playing = request.intParam("playingTime", 0);
        int duration = request.intParam("duration", 0);
        store.insert("videoProgress", Store.row("userid", request.param("userid", ""),
                "knowledgeId", request.param("otherInfo", "").replace("nodeId_", ""),
                "objectId", request.param("objectId", ""), "jobid", request.param("jobid", ""),
                "clazzId", request.param("clazzId", ""), "playingTime", playing, "duration", duration));
        return Store.row("isPassed", duration > 0 && playing >= duration);
    }

    /**
     * ?courseid&classid&knowledgeid&jobid (a job card)&finished (1 or 0): the class's students who
     * have done the job ("cardJobsDone"), or those who have not: {"status":1,"data":[{uid,name,time}],"total"}.
     */
    static Object jobStudents(Request request, Store store) {
        Map<String, Object> course = store.find("courses", "clazzId", request.param("classid", ""));
        List<Object> data = new ArrayList<Object>();
        if (course == null || !String.valueOf(course.get("id")).equals(request.param("courseid", ""))) {
            return Store.row("status", 0, "data", data);
        }
        boolean finished = "1".equals(request.param("finished", ""));
        for (String uid : ids(course.get("students"))) {
            Map<String, Object> done = null;
            for (Map<String, Object> d : store.findAll("cardJobsDone", "cardId", request.param("jobid", ""))) {
                if (uid.equals(String.valueOf(d.get("uid")))) {
                    done = d;
                }
            }
            if ((done != null) == finished) {
                Map<String, Object> user = store.find("users", "id", uid);
                data.add(Store.row("uid", uid, "name", user.get("realName"), "time",
                        done == null ? "" : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(
                                ((Number) done.get("time")).longValue()))));
            }
        }
        return Store.row("status", 1, "data", data, "total", data.size());
    }

    /**
     * POST data={"data":[{fid,uid,classId,courseId}]}: each member's flower scores in his class, one
     * for each kind (1 sign-in, 2 activities, 3 homework, 4 tasks; "flowerScores", from 0 until a
     * teacher adds to them): {"result":1,"data":{uid:[{id,type,score,addScore,uid,classId}]}}.
     */
    @SuppressWarnings("unchecked")
    static Object flowerScores(Request request, Store store) {
        Map<String, Object> data = Store.row();
        Map<String, Object> param = new com.google.gson.Gson().fromJson(request.param("data", "{}"), Map.class);
        Object members = param == null ? null : param.get("data");
        if (members instanceof List) {
            for (Object m : (List<Object>) members) {
                Map<String, Object> member = (Map<String, Object>) m;
                String uid = String.valueOf(member.get("uid"));
                String classId = String.valueOf(member.get("classId"));
                List<Object> items = new ArrayList<Object>();
                for (int type = 1; type <= 4; type++) {
                    items.add(flowerScore(store, uid, classId, type));
                }
                data.put(uid, items);
            }
        }
        return Store.row("result", 1, "data", data);
    }

    private static Map<String, Object> flowerScore(Store store, String uid, String classId, int type) {
        for (Map<String, Object> row : store.findAll("flowerScores", "uid", uid)) {
            if (classId.equals(row.get("classId")) && String.valueOf(type).equals(String.valueOf(row.get("type")))) {
                return row;
            }
        }
        return store.insert("flowerScores", Store.row("uid", uid, "classId", classId, "type", type, "score", 0, "addScore", 0));
    }

    /** POST id, naddScore, type, uid, classId: a teacher adds to a member's score: {"result":1}. */
    static Object addFlowerScore(Request request, Store store) {
        Map<String, Object> row = store.find("flowerScores", "id", request.param("id", ""));
        int points = request.intParam("naddScore", 0);
        if (row == null || points < 0) {
            return Store.row("result", 0, "msg", "加分失败");
        }
        row.put("score", ((Number) row.get("score")).intValue() + points);
        row.put("addScore", ((Number) row.get("addScore")).intValue() + points);
        return Store.row("result", 1, "msg", "");
    }

    /** ?courseid&classid: the page of the class's teacher and students, for one signed in at the course site. */
    static Object classmatesPage(Request request, Store store) {
        Map<String, Object> course = classOf(request, store);
        if (course == null) {
            return page("<p>请先登录</p>");
        }
        StringBuilder items = new StringBuilder("<li>" + html(store.find("users", "id", course.get("teacherUid")).get("realName"))
                + " (教师)</li>");
        for (String uid : ids(course.get("students"))) {
            items.append("<li>").append(html(store.find("users", "id", uid).get("realName"))).append("</li>");
        }
        return page("<h2>" + html(course.get("clazzName")) + "</h2><ul>" + items + "</ul>");
    }

    /** ?courseid&classid: the page of the course's materials, the cards of its chapters. */
    static Object datumPage(Request request, Store store) {
        Map<String, Object> course = classOf(request, store);
        if (course == null) {
            return page("<p>请先登录</p>");
        }
        StringBuilder items = new StringBuilder();
        for (Map<String, Object> k : store.findAll("courseKnowledge", "courseId", course.get("id"))) {
            for (Map<String, Object> card : store.findAll("courseCards", "knowledgeId", k.get("id"))) {
                items.append("<li>").append(html(k.get("label") + " " + card.get("title"))).append("</li>");
            }
        }
        return page("<h2>资料</h2><ul>" + items + "</ul>");
    }

    /** ?courseid&classid: the page of the course's information: its teacher, class and chapters. */
    static Object infoPage(Request request, Store store) {
        Map<String, Object> course = classOf(request, store);
        if (course == null) {
            return page("<p>请先登录</p>");
        }
        StringBuilder chapters = new StringBuilder();
        for (Map<String, Object> k : store.findAll("courseKnowledge", "courseId", course.get("id"))) {
            chapters.append("<li>").append(html(k.get("label") + " " + k.get("name"))).append("</li>");
        }
        return page("<h2>" + html(course.get("name")) + "</h2><p>教师: "
                + html(store.find("users", "id", course.get("teacherUid")).get("realName")) + "</p><p>班级: "
                + html(course.get("clazzName")) + ", " + ids(course.get("students")).size() + "人</p><ul>" + chapters + "</ul>");
    }

    /** The course of the courseid and classid asked, for one signed in at the course site; else null. */
    private static Map<String, Object> classOf(Request request, Store store) {
        Map<String, Object> course = store.find("courses", "clazzId", request.param("classid", "-"));
        return sessionUid(request, store) == null || course == null
                || !String.valueOf(course.get("id")).equals(request.param("courseid", "")) ? null : course;
    }

    private static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private static String html(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static List<Map<String, Object>> all(Store store, String table) {
        return store.findAll(table, null, null);
    }

    private static List<String> ids(Object value) {
        List<String> ids = new ArrayList<String>();
        if (value instanceof List) {
            for (Object id : (List<?>) value) {
                ids.add(String.valueOf(id));
            }
        }
        return ids;
    }
}
