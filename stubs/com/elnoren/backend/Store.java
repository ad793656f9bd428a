package com.elnoren.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend: the local server's in-memory store. Tables of rows (a row is
 * a map of field to value), seeded at start with units, users, groups and courses; endpoints
 * read it and add what is posted. Ids are numbers, compared as text.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();
    private int nextId = 90001;

    public static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    public synchronized int newId() {
        return nextId++;
    }

    /** Adds a row; one without an "id" gets a new one. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) {
            row.put("id", newId());
        }
        rows(table).add(row);
        return row;
    }

    /** The first row whose field equals the value (as text), or null. */
    public synchronized Map<String, Object> find(String table, String field, Object value) {
        List<Map<String, Object>> found = findAll(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows whose field equals the value (as text), in insertion order; all rows for a null field. */
    public synchronized List<Map<String, Object>> findAll(String table, String field, Object value) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> row : rows(table)) {
            if (field == null || String.valueOf(row.get(field)).equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized boolean delete(String table, String field, Object value) {
        return rows(table).removeAll(findAll(table, field, value));
    }

    /** Opens a session for a signed-in user and gives its token (sent back as a cookie). */
    public synchronized String openSession(Object uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        insert("sessions", row("token", token, "uid", uid, "time", System.currentTimeMillis()));
        return token;
    }

    private List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<Map<String, Object>>();
            tables.put(table, rows);
        }
        return rows;
    }

    /** A store with the start data: two units, three users (README lists them), groups, courses. */
    public static Store seeded() {
        Store s = new Store();
        s.insert("units", row("id", 2001, "name", "Elnoren Demo School", "dxfid", "2001", "areaid", 1,
                "inviteCode", "DEMO2001"));
        s.insert("units", row("id", 2002, "name", "Riverside College", "dxfid", "2002", "areaid", 1,
                "inviteCode", "RIVER2002"));
        s.insert("users", user(10001, 50001, "student", "student123", "Li Ming", 2001, 1, "Class 1, Grade 7", 3));
        s.insert("users", user(10002, 50002, "teacher", "teacher123", "Wang Fang", 2001, 0, "Chinese Department", 1));
        s.insert("users", user(10003, 50003, "alice", "alice123", "Alice Chen", 2002, 0, "Library", 3));
        s.insert("groups", row("id", 3001, "name", "Reading Club", "creatorUid", 10002, "unitId", 2001,
                "intro", "Books we read this term", "members", new ArrayList<Object>(Arrays.asList(10001, 10002)),
                "time", System.currentTimeMillis()));
        s.insert("groups", row("id", 3002, "name", "Math Study", "creatorUid", 10001, "unitId", 2001,
                "intro", "Homework help", "members", new ArrayList<Object>(Arrays.asList(10001)),
                "time", System.currentTimeMillis()));
        s.insert("courses", row("id", 4001, "name", "Chinese Literature", "teacherUid", 10002, "unitId", 2001,
                "clazzId", 4101, "clazzName", "Class 1", "students", new ArrayList<Object>(Arrays.asList(10001))));
        s.insert("courses", row("id", 4002, "name", "Calculus", "teacherUid", 10002, "unitId", 2001,
                "clazzId", 4102, "clazzName", "Class 2", "students", new ArrayList<Object>(Arrays.asList(10001, 10003))));
        s.insert("apks", row("id", 1, "apkid", "com.elnoren.mobile.jiaxingshilib", "version", "7.0", "versionCode", 70,
                "des", "First release of the new main screen", "url", "http://app.portal.example/download/elnoren.apk"));
        s.insert("ads", row("id", 5001, "title", "Welcome to the new term", "imgs", Arrays.asList("http://mc.m.portal.example/ad/5001.png"),
                "url", "http://mc.m.portal.example/ad/5001.html", "start", System.currentTimeMillis(),
                "expire", System.currentTimeMillis() + 30L * 24 * 3600 * 1000, "duration", 3));
        ContactsEndpoints.seed(s);
        GroupEndpoints.seed(s);
        NoteEndpoints.seed(s);
        NotifyEndpoints.seed(s);
        ResourceEndpoints.seed(s);
        ChatEndpoints.seed(s);
        PayEndpoints.seed(s);
        LiveEndpoints.seed(s);
        CourseEndpoints.seed(s);
        MissionEndpoints.seed(s);
        return s;
    }

    private static Map<String, Object> user(int uid, int puid, String name, String password, String realName,
            int unitId, int sex, String department, int role) {
        return row("id", uid, "puid", puid, "name", name, "password", password, "realName", realName,
                "unitId", unitId, "sex", sex, "department", department, "role", role,
                "phone", "1380000000" + (uid % 10000), "email", name + "@school.example", "invitecode", "",
                "avatarUrl", "", "nickName", name);
    }
}
