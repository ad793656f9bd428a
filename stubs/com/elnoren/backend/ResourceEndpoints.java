package com.elnoren.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the resource shelf. A catalogue of resources ("resources": a
 * category id, a key and the category's content), each user's subscriptions to them
 * ("subscriptions": in a folder cfid, pinned or not, in an order) and shelf folders
 * ("resFolders"); the flower statistics counted from what the store holds, with their petal
 * standards ("flowerStandards"); friends' shared favourites and talents for the Mine tab.
 */
final class ResourceEndpoints {
    static final String FOLDER = "100000017";
    static final String SUBJECT = "100000001";
    private static final Gson GSON = new Gson();
    private static final int FLOWER_VERSION = 3;

    private ResourceEndpoints() {
    }

    static void register(BackendServer server) {
        server.route("/apis/flower/superFlowerConfigs.jspx", ResourceEndpoints::flowerConfigs);
        server.route("/apis/resource/flowerScoreStatus.jspx", ResourceEndpoints::flowerScoreStatus);
        server.route("/apis/flower/userFlowers.jspx", ResourceEndpoints::userFlowers);
        server.route("/apis/common/recDatasCnts.jspx", ResourceEndpoints::subscriptionFlowers);
        server.route("/apis/resource/userResources.jspx", ResourceEndpoints::userResources);
        server.route("/apis/resource/subscribeByUid.jspx", ResourceEndpoints::userShelf);
        server.route("/apis/resource/unsubscribe.jspx", ResourceEndpoints::unsubscribe);
        server.route("/apis/resource/addSubscribeBatch.jspx", ResourceEndpoints::subscribe);
        server.route("/apis/resource/cancelSubscribe.jspx", ResourceEndpoints::unsubscribe);
        server.route("/apis/resource/deleteResources.jspx", ResourceEndpoints::deleteResource);
        server.route("/apis/common/setTop.jspx", ResourceEndpoints::pin);
        server.route("/apis/common/cancelTop.jspx", ResourceEndpoints::pin);
        server.route("/apis/resource/syncSubscribeOrder.jspx", ResourceEndpoints::syncOrder);
        server.route("/apis/resource/moveSubscribeOrder.jspx", ResourceEndpoints::moveOrder);
        server.route("/apis/common/sharedData.jspx", ResourceEndpoints::sharedData);
        server.route("/apis/common/talentList.jspx", ResourceEndpoints::talents);
        server.route("/apis/common/hisSpecialList.jspx", ResourceEndpoints::subjects);
        server.route("/apis/common/hisSpecialListWithKw.jspx", ResourceEndpoints::subjects);
        server.route("/apis/resource/subscribeCount.jspx", ResourceEndpoints::subscribeCounts);
        server.route("/apis/praise/userPraiseCnt.jspx", ResourceEndpoints::shelfPraise);
        server.route("/apis/praise/addUserPraise.jspx", ResourceEndpoints::shelfPraise);
        server.route("/apis/praise/cancelUserPraise.jspx", ResourceEndpoints::shelfPraise);
        server.route("/apis/resource/deleteResource.jspx", ResourceEndpoints::deleteFolder);
        server.route("/apis/resource/createFolder.jspx", ResourceEndpoints::createFolder);
        server.route("/apis/resource/myCourseRss.jspx", ResourceEndpoints::myCourses);
        server.route("/apis/common/batchDelete.jspx", ResourceEndpoints::removeCourses);
        server.route("/apis/common/batchReOrder.jspx", ResourceEndpoints::moveCourses);
        server.route("/apis/resource/cancelSubscribeByUid.jspx", ResourceEndpoints::unsubscribeAll);
        server.route("/apis/resource/createSubFolder.jspx", ResourceEndpoints::createFolder);
        server.route("/apis/resource/editFolder.jspx", ResourceEndpoints::editFolder);
        server.route("/apis/resource/moveFolderUserSubs.jspx", ResourceEndpoints::moveToFolder);
        server.route("/apis/resource/resourceUpload.jspx", ResourceEndpoints::uploadResource);
        server.route("/apis/cloud/cloudFileList.jspx", ResourceEndpoints::cloudFiles);
        server.route("/apis/cloud/panUserValid.jspx", ResourceEndpoints::panToken);
        server.route("/apis/cloud/cloudStatus.jspx", ResourceEndpoints::cloudStatus);
        server.route("/apis/cloud/download.jspx", ResourceEndpoints::cloudDownload);
        server.route("/apis/cloud/cloudDelFile.jspx", ResourceEndpoints::cloudDelete);
        server.route("/apis/resource/recommendRes.jspx", ResourceEndpoints::recommended);
        server.route("/apis/resource/recommendResByPid.jspx", ResourceEndpoints::recommended);
        server.route("/apis/resource/moveFolderUserSubsVersion.jspx", ResourceEndpoints::moveAllToFolder);
        server.route("/apis/resource/appMarket.jspx", ResourceEndpoints::market);
        server.route("/apis/resource/recMarkets.jspx", ResourceEndpoints::market);
        server.route("/apis/resource/subscriptPackage.jspx", ResourceEndpoints::subjectPackage);
    }

    // ---- flowers ----

    /** ?versionOnly=1: {"result":1,"msg":{"version"}}; else also "flower": the user (1) and subscription (2) standards. */
    static Object flowerConfigs(Request request, Store store) {
        Map<String, Object> msg = Store.row("version", FLOWER_VERSION);
        if (request.intParam("versionOnly", 0) != 1) {
            List<Map<String, Object>> items = new ArrayList<Map<String, Object>>(store.findAll("flowerStandards", "flowerType", 1));
            items.addAll(store.findAll("flowerStandards", "flowerType", 2));
            msg.put("flower", items);
        }
        return Store.row("result", 1, "msg", msg);
    }

    /** The course flower's standards: ?versionOnly=1 {"flowerVersion":{"fversion"}}; else also "scoreStatus". */
    static Object flowerScoreStatus(Request request, Store store) {
        Map<String, Object> answer = Store.row("result", 1, "flowerVersion", Store.row("fversion", FLOWER_VERSION));
        if (request.intParam("versionOnly", 0) != 1) {
            answer.put("scoreStatus", store.findAll("flowerStandards", "flowerType", 3));
        }
        return answer;
    }

    /** ?uids= (or puids=), comma separated: {"result":1,"data":{"list":[{uid, puid, count:{...}}]}}. */
    static Object userFlowers(Request request, Store store) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        List<String> ids = split(request.param("uids", ""));
        for (String puid : split(request.param("puids", ""))) {
            Map<String, Object> user = store.find("users", "puid", puid);
            if (user != null) {
                ids.add(String.valueOf(user.get("id")));
            }
        }
        for (String id : ids) {
            Map<String, Object> user = store.find("users", "id", id);
            if (user != null) {
                list.add(Store.row("uid", id, "puid", String.valueOf(user.get("puid")), "count", flowerCounts(store, id)));
            }
        }
        return Store.row("result", 1, "data", Store.row("list", list));
    }

    /** What the store holds of a user: subscriptions, groups, notes and topics, follows, resource visits. */
    static Map<String, Object> flowerCounts(Store store, String uid) {
        int subs = 0;
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", uid)) {
            subs += FOLDER.equals(s.get("cataid")) ? 0 : 1;
        }
        int circles = 0;
        for (Map<String, Object> g : store.findAll("groups", null, null)) {
            circles += g.get("members") instanceof List && String.valueOf(g.get("members")).matches(".*\\b" + uid + "\\b.*") ? 1 : 0;
        }
        int notes = countBy(store, "notes", uid, "uid", "createrId");
        int topics = countBy(store, "topics", uid, "uid", "createrId");
        int follows = countBy(store, "follows", uid, "uid");
        int visits = 0;
        for (Map<String, Object> s : store.findAll("subscriptions", null, null)) {
            visits += uid.equals(ownerOf(store, s)) && !uid.equals(String.valueOf(s.get("uid"))) ? 1 : 0;
        }
        int specials = 0;
        int specialSubs = 0;
        for (Map<String, Object> r : store.findAll("resources", "ownerUid", uid)) {
            if (SUBJECT.equals(r.get("cataid"))) {
                specials++;
                specialSubs += subscribers(store, SUBJECT, r.get("key"));
            }
        }
        return Store.row("pv", visits, "note_topic_count", notes + topics, "noteCount", notes, "topicCount", topics,
                "folowCount", follows, "subCount", subs, "circleCount", circles, "readDuration", 0,
                "myStarCount", 0, "mySpecialCount", specials, "mySpecialsSubCount", specialSubs);
    }

    private static int countBy(Store store, String table, String uid, String... fields) {
        int n = 0;
        for (Map<String, Object> row : store.findAll(table, null, null)) {
            for (String f : fields) {
                if (uid.equals(String.valueOf(row.get(f)))) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    /**
     * The subscription petals of the resources on a shelf (?bookShelfId= the owner's uid):
     * {"result":1,"data":[{key, cataid, subCount, praiseCount, topicCount, readCount}]}.
     */
    static Object subscriptionFlowers(Request request, Store store) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", uid(request, store, "bookShelfId"))) {
            if (!FOLDER.equals(s.get("cataid"))) {
                data.add(Store.row("key", s.get("key"), "cataid", s.get("cataid"),
                        "subCount", subscribers(store, s.get("cataid"), s.get("key")), "praiseCount", 0, "topicCount", 0, "readCount", 0));
            }
        }
        return Store.row("result", 1, "data", data);
    }

    // ---- the shelf ----

    /**
     * The user's shelf: {result, mcode, channelList:[R], customFolderList:[folder R],
     * topsignChannelList, fixChannelList, cataChannelList:[ResControl]}; R = {cataid, cataName, key,
     * cfid, topsign, subscriberCnt, praiseCnt, id, content}. Folders come as resources of
     * category 100000017 in the channel list too. Pinned first, then by order.
     */
    static Object userResources(Request request, Store store) {
        String uid = uid(request, store, "uid");
        List<Map<String, Object>> channels = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> folders = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> pinned = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : shelf(store, uid)) {
            Map<String, Object> r = view(store, s);
            channels.add(r);
            if (FOLDER.equals(s.get("cataid"))) {
                folders.add(r);
            }
            if (num(s.get("topsign")) == 1) {
                pinned.add(r);
            }
        }
        return Store.row("result", 1, "mcode", Integer.toHexString(channels.toString().hashCode()), "channelList", channels,
                "customFolderList", folders, "topsignChannelList", pinned, "fixChannelList", new ArrayList<Object>(),
                "cataChannelList", store.findAll("resControls", null, null));
    }

    /** The app market (?uid=&cataid=, recMarkets ?uid=&p1=): the catalogue's apps and channels, {"totalPage":1,"channelList":[R]}. */
    static Object market(Request request, Store store) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("resources", null, null)) {
            Object content = r.get("content");
            if (content instanceof Map && (((Map<?, ?>) content).containsKey("appId") || ((Map<?, ?>) content).containsKey("uuid"))) {
                list.add(Store.row("id", String.valueOf(r.get("id")), "cataid", r.get("cataid"), "cataName", r.get("cataName"),
                        "key", r.get("key"), "cfid", -1, "topsign", 0, "subscriberCnt", subscribers(store, r.get("cataid"), r.get("key")),
                        "praiseCnt", 0, "content", content));
            }
        }
        return Store.row("result", 1, "totalPage", 1, "channelList", list);
    }

    /**
     * A subject's offline package, ?id= its key: a zip holding id/index.html, the subject's page
     * (its name and a link to its site); 404 for no such subject.
     */
    static Object subjectPackage(Request request, Store store) {
        String id = request.param("id", "");
        Map<String, Object> subject = catalogue(store, SUBJECT, id);
        if (subject == null || !(subject.get("content") instanceof Map)) {
            request.status(404);
            return new byte[0];
        }
        Map<?, ?> content = (Map<?, ?>) subject.get("content");
        String page = "<html><head><meta charset=\"utf-8\"><title>" + content.get("name") + "</title></head><body><h1>"
                + content.get("name") + "</h1><a href=\"" + content.get("url") + "\">" + content.get("url") + "</a></body></html>";
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(id + "/index.html"));
            zip.write(page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * Recommendations ("recommendations": {pid, cataid, key}, pid 0 the top level, else the pid of
     * a subscription folder, a catalogue resource of category 100000014 whose content names its
     * pid): recommendRes?pageIndex=&pageSize= the top level, recommendResByPid?pid=&currentPage=&p3=
     * (page size) those of one folder; {"result":1,"cpage","totalPage","cpid","lastRequestTime","channelList":[R]}.
     */
    static Object recommended(Request request, Store store) {
        boolean byPid = request.path.contains("ByPid");
        long pid = byPid ? num(request.param("pid", "0")) : 0;
        long page = Math.max(1, num(request.param(byPid ? "currentPage" : "pageIndex", "1")));
        long size = Math.max(1, num(request.param(byPid ? "p3" : "pageSize", "20")));
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> rec : store.findAll("recommendations", null, null)) {
            Map<String, Object> r = num(rec.get("pid")) == pid ? catalogue(store, rec.get("cataid"), rec.get("key")) : null;
            if (r != null) {
                all.add(Store.row("id", String.valueOf(r.get("id")), "cataid", r.get("cataid"), "cataName", r.get("cataName"),
                        "key", r.get("key"), "cfid", -1, "topsign", 0, "subscriberCnt", subscribers(store, r.get("cataid"), r.get("key")),
                        "praiseCnt", 0, "content", r.get("content")));
            }
        }
        int from = (int) Math.min(all.size(), (page - 1) * size);
        return Store.row("result", 1, "cpage", page, "totalPage", Math.max(1, (all.size() + size - 1) / size), "cpid", pid,
                "lastRequestTime", System.currentTimeMillis(), "channelList", all.subList(from, (int) Math.min(all.size(), from + size)));
    }

    /** A person's shelf, ?topSign=uid (or &sign=puid): {"result":1,"msg":[R]}. */
    static Object userShelf(Request request, Store store) {
        String uid = request.param("topSign", "");
        Map<String, Object> user = uid.isEmpty() ? store.find("users", "puid", request.param("sign", "")) : null;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : shelf(store, user == null ? uid : String.valueOf(user.get("id")))) {
            list.add(view(store, s));
        }
        return Store.row("result", 1, "msg", list);
    }

    /** A user's subscriptions, pinned first, then by order. */
    static List<Map<String, Object>> shelf(Store store, String uid) {
        List<Map<String, Object>> rows = store.findAll("subscriptions", "uid", uid);
        Collections.sort(rows, (a, b) -> num(a.get("topsign")) != num(b.get("topsign"))
                ? Long.compare(num(b.get("topsign")), num(a.get("topsign"))) : Long.compare(num(a.get("order")), num(b.get("order"))));
        return rows;
    }

    /** A subscription as the app reads a resource. */
    static Map<String, Object> view(Store store, Map<String, Object> s) {
        return Store.row("id", String.valueOf(s.get("id")), "cataid", s.get("cataid"), "cataName", s.get("cataName"),
                "key", s.get("key"), "cfid", s.get("cfid"), "topsign", s.get("topsign"),
                "subscriberCnt", subscribers(store, s.get("cataid"), s.get("key")), "praiseCnt", 0, "content", s.get("content"));
    }

    /** A resource whose content is JSON text, as the app's Gson readers of Resource take it. */
    static Map<String, Object> flat(Map<String, Object> r) {
        r.put("content", GSON.toJson(r.get("content")));
        return r;
    }

    static int subscribers(Store store, Object cataid, Object key) {
        int n = 0;
        for (Map<String, Object> s : store.findAll("subscriptions", "key", key)) {
            n += String.valueOf(cataid).equals(String.valueOf(s.get("cataid"))) ? 1 : 0;
        }
        return n;
    }

    /** Who made a subscribed resource: its content's creator or owner, or the catalogue's owner. */
    static String ownerOf(Store store, Map<String, Object> s) {
        Object content = s.get("content");
        if (content instanceof Map) {
            for (String f : new String[] {"creatorId", "createrId", "uid", "authorUID", "owner"}) {
                Object v = ((Map<?, ?>) content).get(f);
                if (v != null && !String.valueOf(v).isEmpty()) {
                    return String.valueOf(v);
                }
            }
        }
        Map<String, Object> item = catalogue(store, s.get("cataid"), s.get("key"));
        return item == null ? "" : String.valueOf(item.get("ownerUid"));
    }

    static Map<String, Object> catalogue(Store store, Object cataid, Object key) {
        for (Map<String, Object> r : store.findAll("resources", "key", key)) {
            if (String.valueOf(cataid).equals(String.valueOf(r.get("cataid")))) {
                return r;
            }
        }
        return null;
    }

    /**
     * Multipart: cfid (the folder, -1 the root), data: [{key, cataid, cataName, content (JSON
     * text), topsign}], srcFolderId (with it, the resources are collected into a new folder
     * named after that one, which the answer gives as a resource): {"result":1,"msg"}.
     */
    static Object subscribe(Request request, Store store) {
        String uid = uid(request, store, "uid");
        if (uid.isEmpty()) {
            return Store.row("result", 0, "errorMsg", "请先登录");
        }
        List<Map<String, Object>> items = GSON.fromJson(request.param("data", "[]"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        long cfid = request.intParam("cfid", -1);
        Map<String, Object> folder = null;
        String source = request.param("srcFolderId");
        if (source != null) {
            Map<String, Object> from = store.find("resFolders", "id", source);
            folder = addFolder(store, uid, from == null ? "收藏" : String.valueOf(from.get("folderName")), -1);
            cfid = num(folder.get("id"));
        } else if (cfid > 0 && !ownFolder(store, uid, cfid)) {
            return Store.row("result", 0, "errorMsg", "文件夹不存在");
        }
        for (Map<String, Object> item : items) {
            String key = String.valueOf(item.get("key"));
            String cataid = String.valueOf(item.get("cataid"));
            if (findSubscription(store, uid, cataid, key) != null) {
                continue;
            }
            Object content = item.get("content");
            if (content instanceof String) {
                content = GSON.fromJson((String) content, Map.class);
            }
            Map<String, Object> known = catalogue(store, cataid, key);
            if (content == null && known != null) {
                content = known.get("content");
            }
            Object name = item.get("cataName") != null ? item.get("cataName") : known == null ? "" : known.get("cataName");
            store.insert("subscriptions", Store.row("uid", uid, "cataid", cataid, "cataName", name, "key", key, "cfid", cfid,
                    "topsign", item.get("topsign") == null ? 0 : (int) num(item.get("topsign")), "order", nextOrder(store, uid),
                    "time", System.currentTimeMillis(), "content", content));
        }
        if (folder != null) {
            return Store.row("result", 1, "msg", "收藏成功",
                    "data", view(store, findSubscription(store, uid, FOLDER, String.valueOf(folder.get("id")))));
        }
        return Store.row("result", 1, "msg", "订阅成功");
    }

    /**
     * createFolder ?name=&shareType=&uid= (or createSubFolder ?cfid=parent&name=&uid=): the folder
     * made, given as a folder resource {"result":1,"data":R}; the app then puts it on the shelf.
     */
    static Object createFolder(Request request, Store store) {
        String uid = uid(request, store, "uid");
        String name = request.param("name", "").trim();
        if (uid.isEmpty() || name.isEmpty()) {
            return Store.row("result", 0, "errorMsg", name.isEmpty() ? "请输入文件夹名称" : "请先登录");
        }
        long pid = request.path.contains("Sub") ? num(request.param("cfid", "-1")) : -1;
        if (pid > 0 && !ownFolder(store, uid, pid)) {
            return Store.row("result", 0, "errorMsg", "文件夹不存在");
        }
        Map<String, Object> folder = store.insert("resFolders", Store.row("uid", uid, "folderName", name, "pid", pid,
                "shareType", pid > 0 ? store.find("resFolders", "id", pid).get("shareType") : (int) num(request.param("shareType", "0"))));
        return Store.row("result", 1, "data", folderResource(folder));
    }

    /** A folder row as the app reads a folder resource. */
    static Map<String, Object> folderResource(Map<String, Object> folder) {
        Map<String, Object> content = Store.row("cfid", folder.get("id"), "folderName", folder.get("folderName"),
                "pid", folder.get("pid"), "shareType", folder.get("shareType"), "subsCount", 0, "uid", folder.get("uid"));
        return Store.row("cataid", FOLDER, "cataName", "文件夹", "key", String.valueOf(folder.get("id")), "cfid", folder.get("pid"),
                "topsign", 0, "content", content);
    }

    /** ?cfid=&name=&shareType=&uid=: a folder of the user's renamed, its privacy set: {"result":1,"data":R}. */
    static Object editFolder(Request request, Store store) {
        String uid = uid(request, store, "uid");
        Map<String, Object> folder = store.find("resFolders", "id", request.param("cfid", ""));
        if (folder == null || !uid.equals(String.valueOf(folder.get("uid")))) {
            return Store.row("result", 0, "errorMsg", "文件夹不存在");
        }
        folder.put("folderName", request.param("name", String.valueOf(folder.get("folderName"))));
        folder.put("shareType", (int) num(request.param("shareType", String.valueOf(folder.get("shareType")))));
        Map<String, Object> s = findSubscription(store, uid, FOLDER, String.valueOf(folder.get("id")));
        if (s != null && s.get("content") instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> content = (Map<String, Object>) s.get("content");
            content.put("folderName", folder.get("folderName"));
            content.put("shareType", folder.get("shareType"));
        }
        return Store.row("result", 1, "data", folderResource(folder));
    }

    /** ?uid=&folderId=&selectedResourceKey=&cataid=: a subscription moved into a folder (-1 the root). */
    static Object moveToFolder(Request request, Store store) {
        String uid = uid(request, store, "uid");
        long cfid = num(request.param("folderId", "-1"));
        Map<String, Object> s = findSubscription(store, uid, request.param("cataid", ""), request.param("selectedResourceKey", ""));
        if (s == null || (cfid > 0 && !ownFolder(store, uid, cfid))) {
            return Store.row("result", 0, "errorMsg", s == null ? "没有订阅该资源" : "文件夹不存在");
        }
        s.put("cfid", cfid);
        return Store.row("result", 1, "msg", "移动成功");
    }

    /**
     * Multipart uid, cfid, data [{cataid, key}]: those subscriptions moved into the folder cfid
     * (-1 the root).
     */
    static Object moveAllToFolder(Request request, Store store) {
        String uid = uid(request, store, "uid");
        long cfid = num(request.param("cfid", "-1"));
        if (cfid > 0 && !ownFolder(store, uid, cfid)) {
            return Store.row("result", 0, "errorMsg", "文件夹不存在");
        }
        List<Map<String, Object>> items = GSON.fromJson(request.param("data", "[]"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> item : items) {
            Map<String, Object> s = findSubscription(store, uid, String.valueOf(item.get("cataid")), String.valueOf(item.get("key")));
            if (s != null) {
                s.put("cfid", cfid);
            }
        }
        return Store.row("result", 1, "msg", "移动成功");
    }

    /**
     * The block channelList placed right after upper, else right before lower ({cataid, key}
     * each), the shelf's orders numbered anew in that sequence.
     */
    static Object moveBetween(Request request, Store store, String uid, List<Map<String, Object>> items) {
        List<Map<String, Object>> block = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : items) {
            Map<String, Object> s = findSubscription(store, uid, String.valueOf(item.get("cataid")), String.valueOf(item.get("key")));
            if (s != null) {
                block.add(s);
            }
        }
        List<Map<String, Object>> rows = shelf(store, uid);
        rows.removeAll(block);
        Map<String, Object> upper = GSON.fromJson(request.param("upper", "{}"), new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, Object> lower = GSON.fromJson(request.param("lower", "{}"), new TypeToken<Map<String, Object>>() { }.getType());
        Map<String, Object> above = findSubscription(store, uid, String.valueOf(upper.get("cataid")), String.valueOf(upper.get("key")));
        Map<String, Object> below = findSubscription(store, uid, String.valueOf(lower.get("cataid")), String.valueOf(lower.get("key")));
        int at = above != null ? rows.indexOf(above) + 1 : below != null ? rows.indexOf(below) : 0;
        rows.addAll(at, block);
        int order = 1;
        for (Map<String, Object> s : rows) {
            s.put("order", order++);
        }
        return Store.row("result", 1, "msg", "排序成功");
    }

    /** A new shelf folder: its row and the folder resource on the owner's shelf. */
    static Map<String, Object> addFolder(Store store, String uid, String name, long pid) {
        Map<String, Object> folder = store.insert("resFolders", Store.row("uid", uid, "folderName", name, "pid", pid, "shareType", 0));
        Object id = folder.get("id");
        store.insert("subscriptions", Store.row("uid", uid, "cataid", FOLDER, "cataName", "文件夹", "key", String.valueOf(id),
                "cfid", pid, "topsign", 0, "order", nextOrder(store, uid), "time", System.currentTimeMillis(), "content", Store.row("cfid", id, "folderName", name,
                        "pid", pid, "shareType", 0, "subsCount", 0, "uid", uid)));
        return folder;
    }

    static boolean ownFolder(Store store, String uid, long cfid) {
        Map<String, Object> folder = store.find("resFolders", "id", cfid);
        return folder != null && uid.equals(String.valueOf(folder.get("uid")));
    }

    static Map<String, Object> findSubscription(Store store, String uid, String cataid, String key) {
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", uid)) {
            if (cataid.equals(String.valueOf(s.get("cataid"))) && key.equals(String.valueOf(s.get("key")))) {
                return s;
            }
        }
        return null;
    }

    static long nextOrder(Store store, String uid) {
        long max = 0;
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", uid)) {
            max = Math.max(max, num(s.get("order")));
        }
        return max + 1;
    }

    /**
     * cancelSubscribe ?userId=&resourceKey=&cataid= (or unsubscribe ?userId=&...): the
     * subscription dropped (a folder with what is in it).
     */
    static Object unsubscribe(Request request, Store store) {
        String uid = uid(request, store, "userId");
        Map<String, Object> s = findSubscription(store, uid, request.param("cataid", ""), request.param("resourceKey", ""));
        if (s == null) {
            return Store.row("result", 0, "errorMsg", "没有订阅该资源");
        }
        drop(store, s);
        return Store.row("result", 1, "msg", "取消订阅成功");
    }

    /** ?uid=, multipart data: [{cataid, key}]: those subscriptions dropped (folders with what they hold). */
    static Object unsubscribeAll(Request request, Store store) {
        String uid = uid(request, store, "uid");
        List<Map<String, Object>> items = GSON.fromJson(request.param("data", "[]"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        int dropped = 0;
        for (Map<String, Object> item : items) {
            Map<String, Object> s = findSubscription(store, uid, String.valueOf(item.get("cataid")), String.valueOf(item.get("key")));
            if (s != null) {
                drop(store, s);
                dropped++;
            }
        }
        return dropped == 0 ? Store.row("result", 0, "errorMsg", "没有订阅该资源") : Store.row("result", 1, "msg", "删除成功");
    }

    private static void drop(Store store, Map<String, Object> s) {
        store.delete("subscriptions", "id", s.get("id"));
        if (FOLDER.equals(s.get("cataid"))) {
            store.delete("resFolders", "id", s.get("key"));
            for (Map<String, Object> inside : store.findAll("subscriptions", "uid", s.get("uid"))) {
                if (String.valueOf(s.get("key")).equals(String.valueOf(inside.get("cfid")))) {
                    drop(store, inside);
                }
            }
        }
    }

    /**
     * ?resourceKey=&cataid=: the signed-in user's own resource deleted, from every shelf (only its
     * maker may); a folder of the user's is deleted with what is in it.
     */
    static Object deleteResource(Request request, Store store) {
        String uid = uid(request, store, null);
        String cataid = request.param("cataid", "");
        String key = request.param("resourceKey", "");
        Map<String, Object> mine = findSubscription(store, uid, cataid, key);
        if (mine == null) {
            return Store.row("result", 0, "errorMsg", "资源不存在");
        }
        if (!FOLDER.equals(cataid) && !uid.equals(ownerOf(store, mine))) {
            return Store.row("result", 0, "errorMsg", "只能删除自己的资源");
        }
        for (Map<String, Object> s : store.findAll("subscriptions", "key", key)) {
            if (cataid.equals(String.valueOf(s.get("cataid"))) && (!FOLDER.equals(cataid) || s == mine)) {
                drop(store, s);
            }
        }
        Map<String, Object> item = catalogue(store, cataid, key);
        if (item != null && !FOLDER.equals(cataid)) {
            store.delete("resources", "id", item.get("id"));
        }
        return Store.row("result", 1, "msg", "删除成功");
    }

    /**
     * A shelf folder of the user's deleted with what is in it: ?folderId=folder&uid=user, or
     * ?uid=folder&myUid=user.
     */
    static Object deleteFolder(Request request, Store store) {
        boolean byFolderId = request.param("folderId") != null;
        String uid = uid(request, store, byFolderId ? "uid" : "myUid");
        String cfid = request.param(byFolderId ? "folderId" : "uid", "");
        Map<String, Object> folder = findSubscription(store, uid, FOLDER, cfid);
        if (folder == null) {
            return Store.row("result", 0, "errorMsg", "文件夹不存在");
        }
        drop(store, folder);
        return Store.row("result", 1, "msg", "删除成功");
    }

    /** setTop/cancelTop ?userId=&resItemKey=&cataid=&cfid=: pins or unpins a subscription. */
    static Object pin(Request request, Store store) {
        Map<String, Object> s = findSubscription(store, uid(request, store, "userId"), request.param("cataid", ""),
                request.param("resItemKey", ""));
        if (s == null) {
            return Store.row("result", 0, "errorMsg", "没有订阅该资源");
        }
        s.put("topsign", request.path.contains("setTop") ? 1 : 0);
        return Store.row("result", 1, "msg", "设置成功");
    }

    /**
     * The shelf's order as the app has it (multipart channelList: [{cataid, key}] from the last to
     * the first): the orders follow that list.
     */
    static Object syncOrder(Request request, Store store) {
        String uid = uid(request, store, "uid");
        List<Map<String, Object>> list = GSON.fromJson(request.param("channelList", "[]"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        int order = list.size();
        for (Map<String, Object> item : list) {
            Map<String, Object> s = findSubscription(store, uid, String.valueOf(item.get("cataid")), String.valueOf(item.get("key")));
            if (s != null) {
                s.put("order", order);
            }
            order--;
        }
        return Store.row("result", 1, "msg", "同步成功");
    }

    /**
     * ?uid=&resourceKey=&cataid= moves one subscription to the top of the shelf; a channelList
     * [{cataid, key}] (first to last) gives the shelf's whole order.
     */
    static Object moveOrder(Request request, Store store) {
        String uid = uid(request, store, "uid");
        String list = request.param("channelList");
        if (list != null) {
            List<Map<String, Object>> items = GSON.fromJson(list, new TypeToken<List<Map<String, Object>>>() { }.getType());
            if (request.param("upper") != null || request.param("lower") != null) {
                return moveBetween(request, store, uid, items);
            }
            int order = 1;
            for (Map<String, Object> item : items) {
                Map<String, Object> s = findSubscription(store, uid, String.valueOf(item.get("cataid")), String.valueOf(item.get("key")));
                if (s != null) {
                    s.put("order", order++);
                }
            }
            return Store.row("result", 1, "msg", "排序成功");
        }
        Map<String, Object> s = findSubscription(store, uid, request.param("cataid", ""), request.param("resourceKey", ""));
        if (s == null) {
            return Store.row("result", 0, "errorMsg", "没有订阅该资源");
        }
        long min = 0;
        for (Map<String, Object> other : store.findAll("subscriptions", "uid", uid)) {
            min = Math.min(min, num(other.get("order")));
        }
        s.put("order", min - 1);
        return Store.row("result", 1, "msg", "排序成功");
    }

    // ---- my courses ----

    /**
     * The user's shelf folders and the courses the user learns (a class each, key stu_CLASS) and
     * teaches (key tea_COURSE), each in the folder it was moved to ("courseFolders"), but those
     * the user removed: {"result":1,"mcode","channelList":[R]}.
     */
    static Object myCourses(Request request, Store store) {
        String uid = uid(request, store, null);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : store.findAll("subscriptions", "uid", uid)) {
            if (FOLDER.equals(s.get("cataid"))) {
                list.add(view(store, s));
            }
        }
        for (Map<String, Object> c : store.findAll("courses", null, null)) {
            Map<String, Object> course = Store.row("id", String.valueOf(c.get("id")), "name", c.get("name"));
            boolean learns = String.valueOf(c.get("students")).matches(".*\\b" + uid + "\\b.*");
            String classId = learns ? String.valueOf(c.get("clazzId")) : "0";
            if (uid.isEmpty() || !(learns || uid.equals(String.valueOf(c.get("teacherUid"))))
                    || removedCourse(store, uid, String.valueOf(c.get("id")), classId)) {
                continue;
            }
            Object content = learns ? Store.row("id", classId, "name", c.get("clazzName"), "courseid", course.get("id"), "course", course)
                    : course;
            String key = learns ? "stu_" + classId : "tea_" + c.get("id");
            Map<String, Object> place = store.find("courseFolders", "key", uid + "/" + key);
            list.add(Store.row("cataid", "100000002", "cataName", "课程", "key", key,
                    "cfid", place == null ? -1 : place.get("cfid"), "topsign", 0, "content", content));
        }
        return Store.row("result", 1, "mcode", list.toString().hashCode(), "channelList", list);
    }

    static boolean removedCourse(Store store, String uid, String courseId, String classId) {
        for (Map<String, Object> r : store.findAll("removedCourses", "uid", uid)) {
            if (courseId.equals(r.get("courseId")) && classId.equals(r.get("classId"))) {
                return true;
            }
        }
        return false;
    }

    /** Multipart myCourseIds: [{type, courseId, classId}]: those courses off the user's list. */
    static Object removeCourses(Request request, Store store) {
        String uid = uid(request, store, null);
        List<Map<String, Object>> items = GSON.fromJson(request.param("myCourseIds", "[]"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> item : items) {
            store.insert("removedCourses", Store.row("uid", uid, "courseId", String.valueOf(num(item.get("courseId"))),
                    "classId", String.valueOf(num(item.get("classId")))));
        }
        return Store.row("result", 1, "msg", "删除成功");
    }

    /** Multipart catalogId (a shelf folder of the user, -1 the root), myCourseIds [{type, courseId, classId}]: those courses moved there. */
    static Object moveCourses(Request request, Store store) {
        String uid = uid(request, store, null);
        long cfid = num(request.param("catalogId", "-1"));
        if (cfid > 0 && !ownFolder(store, uid, cfid)) {
            return Store.row("result", 0, "errorMsg", "文件夹不存在");
        }
        List<Map<String, Object>> items = GSON.fromJson(request.param("myCourseIds", "[]"),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
        for (Map<String, Object> item : items) {
            String key = uid + "/" + (num(item.get("type")) == 1 ? "stu_" + num(item.get("classId")) : "tea_" + num(item.get("courseId")));
            store.delete("courseFolders", "key", key);
            store.insert("courseFolders", Store.row("key", key, "cfid", cfid));
        }
        return Store.row("result", 1, "msg", "移动成功");
    }

    // ---- the Mine tab ----

    /**
     * Favourites shared by the people the user follows (or, with no follows, by the user's unit):
     * their subscriptions, newest first, ?userId=&page=&PAGE_SIZE=:
     * {"result":1,"data":{"list":[{uid, uname, type, title, cover, insertTime, source, resource}],"pageCount","allCount"}}.
     */
    static Object sharedData(Request request, Store store) {
        String uid = uid(request, store, "userId");
        List<String> friends = new ArrayList<String>();
        for (Map<String, Object> f : store.findAll("follows", "uid", uid)) {
            friends.add(String.valueOf(f.get("fuid")));
        }
        Map<String, Object> me = store.find("users", "id", uid);
        if (friends.isEmpty() && me != null) {
            for (Map<String, Object> u : store.findAll("users", "unitId", me.get("unitId"))) {
                friends.add(String.valueOf(u.get("id")));
            }
        }
        friends.remove(uid);
        List<Map<String, Object>> shared = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> s : store.findAll("subscriptions", null, null)) {
            if (friends.contains(String.valueOf(s.get("uid"))) && !FOLDER.equals(s.get("cataid"))) {
                Map<String, Object> user = store.find("users", "id", s.get("uid"));
                Map<String, Object> r = flat(view(store, s));
                shared.add(0, Store.row("uid", String.valueOf(s.get("uid")), "uname", user.get("realName"),
                        "type", num(s.get("cataid")), "title", title(s), "cover", "", "actionStr", "订阅了",
                        "insertTime", num(s.get("time")), "source", 1, "resource", r));
            }
        }
        return page(request, shared);
    }

    /**
     * The other people of the store with subscriptions:
     * {"result":1,"data":{"list":[{tid, puid, name, pic, subCnt, praiseCnt}],...}}.
     */
    static Object talents(Request request, Store store) {
        List<Map<String, Object>> talents = new ArrayList<Map<String, Object>>();
        String me = uid(request, store, null);
        for (Map<String, Object> u : store.findAll("users", null, null)) {
            if (me.equals(String.valueOf(u.get("id")))) {
                continue;
            }
            int subs = (int) num(flowerCounts(store, String.valueOf(u.get("id"))).get("subCount"));
            if (subs > 0) {
                talents.add(Store.row("tid", String.valueOf(u.get("id")), "puid", String.valueOf(u.get("puid")),
                        "name", u.get("realName"), "pic", u.get("avatarUrl"), "subCnt", subs,
                        "praiseCnt", store.findAll("shelfPraises", "to", u.get("id")).size(),
                        "praised", store.find("shelfPraises", "key", me + "/" + u.get("id")) == null ? 0 : 1));
            }
        }
        return page(request, talents);
    }

    /**
     * A user's subjects (catalogue resources of category 100000001 he owns), named like the
     * keyword if one is given, ?hisUid=&searchKeyword=&page=&PAGE_SIZE=:
     * {"result":1,"data":{"list":[{name, cover, url, createtime, subCount, mooc_courseId, jsonInfo}],...}}.
     */
    static Object subjects(Request request, Store store) {
        String keyword = request.param("searchKeyword", "");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : store.findAll("resources", "ownerUid", request.param("hisUid", ""))) {
            String name = title(r);
            if (SUBJECT.equals(r.get("cataid")) && name.contains(keyword)) {
                Map<String, Object> content = (Map<String, Object>) r.get("content");
                list.add(Store.row("name", name, "cover", "", "url", content.get("url"), "createtime", num(r.get("time")),
                        "subCount", subscribers(store, SUBJECT, r.get("key")), "mooc_courseId", r.get("key"),
                        "jsonInfo", GSON.toJson(Store.row("cataid", SUBJECT, "cataName", r.get("cataName"), "key", r.get("key"),
                                "content", content))));
            }
        }
        return page(request, list);
    }

    /** ?puids=["puid",...]: {"result":1,"data":[{puid, cnt}]}, cnt = subscriptions to that person's resources. */
    static Object subscribeCounts(Request request, Store store) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (String puid : GSON.fromJson(request.param("puids", "[]"), String[].class)) {
            Map<String, Object> user = store.find("users", "puid", puid);
            int n = 0;
            if (user != null) {
                for (Map<String, Object> s : store.findAll("subscriptions", null, null)) {
                    n += String.valueOf(user.get("id")).equals(ownerOf(store, s)) ? 1 : 0;
                }
            }
            data.add(Store.row("puid", puid, "cnt", n));
        }
        return Store.row("result", 1, "data", data);
    }

    /**
     * Praise of a person's shelf (?puid= the person's puid with createType=2, or uid with createType=1): adds or
     * cancels the signed-in user's praise, and answers {"result":1,"msg":{"count","praised"}}.
     */
    static Object shelfPraise(Request request, Store store) {
        Map<String, Object> user = store.find("users", request.intParam("createType", 2) == 2 ? "puid" : "id", request.param("puid", ""));
        if (user == null) {
            return Store.row("result", 0, "errorMsg", "用户不存在");
        }
        String me = uid(request, store, null);
        String key = me + "/" + user.get("id");
        if (request.path.contains("add") && store.find("shelfPraises", "key", key) == null) {
            store.insert("shelfPraises", Store.row("key", key, "to", String.valueOf(user.get("id"))));
        } else if (request.path.contains("cancel")) {
            store.delete("shelfPraises", "key", key);
        }
        return Store.row("result", 1, "msg", Store.row("count", store.findAll("shelfPraises", "to", user.get("id")).size(),
                "praised", store.find("shelfPraises", "key", key) != null));
    }

    /** A resource posted as JSON in "resinfo" (?userId=): kept in the catalogue, made by that user. */
    static Object uploadResource(Request request, Store store) {
        Map<String, Object> r = GSON.fromJson(request.param("resinfo", "{}"), new TypeToken<Map<String, Object>>() { }.getType());
        Object content = r.get("content");
        if (content instanceof String) {
            content = GSON.fromJson((String) content, Map.class);
        }
        String key = String.valueOf(r.get("key"));
        if (catalogue(store, r.get("cataid"), key) == null) {
            store.insert("resources", Store.row("cataid", r.get("cataid"), "cataName", r.get("cataName"), "key", key,
                    "content", content, "ownerUid", uid(request, store, "userId")));
        }
        return Store.row("result", 1, "msg", "上传成功");
    }

    // ---- the cloud disk: cloudFiles rows {uid, path (the folder, "" the root), name, isfile, size, modtime, data} ----

    /** The user of a cloud token: a session's token, or a disk token given by panUserValid. */
    static String cloudUser(Store store, String token) {
        Map<String, Object> session = store.find("sessions", "token", token);
        if (session == null) {
            session = store.find("panTokens", "token", token);
        }
        return session == null ? "" : String.valueOf(session.get("uid"));
    }

    /** ?userToken=&path=: {"result":1,"data":{"list":[{name, isfile, size, modtime, suffix, fileNum}]}}. */
    static Object cloudFiles(Request request, Store store) {
        String uid = cloudUser(store, request.param("userToken", ""));
        if (uid.isEmpty()) {
            return Store.row("result", 0, "errorMsg", "请先登录");
        }
        String path = request.param("path", "");
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> f : store.findAll("cloudFiles", "uid", uid)) {
            if (path.equals(f.get("path"))) {
                String name = String.valueOf(f.get("name"));
                int inside = 0;
                for (Map<String, Object> g : store.findAll("cloudFiles", "path", path + "/" + name)) {
                    inside += uid.equals(g.get("uid")) ? 1 : 0;
                }
                list.add(Store.row("name", name, "isfile", f.get("isfile"), "size", f.get("size"), "modtime", f.get("modtime"),
                        "suffix", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "", "fileNum", inside));
            }
        }
        return Store.row("result", 1, "data", Store.row("list", list));
    }

    /** ?cloudFilePuid=: a disk token (plain text) for the owner of that puid. */
    static Object panToken(Request request, Store store) {
        Map<String, Object> user = store.find("users", "puid", request.param("cloudFilePuid", ""));
        if (user == null) {
            return "";
        }
        String token = "pan" + store.newId();
        store.insert("panTokens", Store.row("token", token, "uid", String.valueOf(user.get("id"))));
        return token;
    }

    /** The file at a full path ("/folder/name") of the token's user, or null. */
    static Map<String, Object> cloudFile(Store store, String token, String fullPath) {
        String uid = cloudUser(store, token);
        for (Map<String, Object> f : store.findAll("cloudFiles", "uid", uid)) {
            if (fullPath.equals(f.get("path") + "/" + f.get("name"))) {
                return f;
            }
        }
        return null;
    }

    /** A path as the app sends it: encoded once on top of the query's own encoding. */
    static String decodedPath(String value) {
        try {
            value = java.net.URLDecoder.decode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /** ?userToken2=&path=: {objectid, download} of the file at that path. */
    static Object cloudStatus(Request request, Store store) {
        Map<String, Object> f = cloudFile(store, request.param("userToken2", ""), decodedPath(request.param("path", "")));
        if (f == null) {
            return Store.row("result", 0, "errorMsg", "文件不存在");
        }
        return Store.row("objectid", "obj" + f.get("id"), "download",
                "http://pan.portal.example/apis/cloud/download.jspx?objectid=obj" + f.get("id"));
    }

    /** ?objectid=: the file's bytes. */
    static Object cloudDownload(Request request, Store store) {
        Map<String, Object> f = store.find("cloudFiles", "id", num(request.param("objectid", "").replace("obj", "")));
        if (f == null) {
            request.status(404);
            return new byte[0];
        }
        return String.valueOf(f.get("data")).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** ?userToken=&path=: the file deleted: {status, message}. */
    static Object cloudDelete(Request request, Store store) {
        Map<String, Object> f = cloudFile(store, request.param("userToken", ""), decodedPath(request.param("path", "")));
        if (f == null) {
            return Store.row("status", 0, "message", "文件不存在");
        }
        store.delete("cloudFiles", "id", f.get("id"));
        return Store.row("status", 1, "message", "删除成功");
    }

    // ---- helpers ----

    static Object page(Request request, List<Map<String, Object>> all) {
        int size = Math.max(1, request.intParam("PAGE_SIZE", request.intParam("pageSize", 20)));
        int page = Math.max(1, request.intParam("page", 1));
        int pageCount = Math.max(1, (all.size() + size - 1) / size);
        List<Map<String, Object>> list = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return Store.row("result", 1, "data", Store.row("list", new ArrayList<Map<String, Object>>(list), "page", page,
                "pageCount", pageCount, "allCount", all.size()));
    }

    static String title(Map<String, Object> s) {
        Object c = s.get("content");
        if (c instanceof Map) {
            for (String f : new String[] {"name", "channel", "resTitle", "title", "folderName"}) {
                if (((Map<?, ?>) c).get(f) != null) {
                    return String.valueOf(((Map<?, ?>) c).get(f));
                }
            }
        }
        return String.valueOf(s.get("key"));
    }

    /** The user a request is for: the named parameter, else the session's (cookie JSESSIONID or UID). */
    static String uid(Request request, Store store, String param) {
        String value = param == null ? null : request.param(param);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        Map<String, Object> session = store.find("sessions", "token", request.cookies.get("JSESSIONID"));
        if (session != null) {
            return String.valueOf(session.get("uid"));
        }
        String cookie = request.cookies.get("UID");
        return cookie == null ? "" : cookie;
    }

    static List<String> split(String text) {
        List<String> parts = new ArrayList<String>();
        for (String p : text.split(",")) {
            if (!p.trim().isEmpty()) {
                parts.add(p.trim());
            }
        }
        return parts;
    }

    static long num(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- seed ----

    /** Petal standards, category controls, a catalogue of resources and the users' shelves. */
    static void seed(Store s) {
        int[][] ranges = {{1, 9, 1, 30}, {10, 49, 2, 60}, {50, 100000, 3, 100}};
        for (int type = 1; type <= 3; type++) {
            for (int petal = 1; petal <= (type == 1 ? 5 : 4); petal++) {
                for (int[] r : ranges) {
                    s.insert("flowerStandards", Store.row("flowerType", type, "petals", petal, "stage", r[2],
                            "svalue", r[0], "evalue", r[1], "percentage", r[3]));
                }
            }
        }
        for (String cata : new String[] {"100000002", "100000005", "100000008", "100000011", "100000012", "100000013",
                "100000015", "100000019", "100000021"}) {
            s.insert("resControls", Store.row("cataid", cata, "cataName", "", "needLogin", 0, "loginId", 0, "available", 1,
                    "usable", "1"));
        }
        Map<String, Object> literature = s.find("courses", "id", 4001);
        Map<String, Object> club = s.find("groups", "id", 3001);
        Object[][] items = {
            {"100000008", "网络阅读", "rss-science", Store.row("uuid", "rss-science", "channel", "Science News", "cataId", "100000008", "resourceType", 1)},
            {"100000005", "报纸", "np-city", Store.row("uuid", "np-city", "channel", "City Daily", "cataId", "100000005", "resourceType", 2)},
            {"100000011", "视频", "video-ocean", Store.row("uuid", "video-ocean", "channel", "Ocean Life", "cataId", "100000011", "resourceType", 3)},
            {"100000012", "有声读物", "audio-poems", Store.row("uuid", "audio-poems", "channel", "Classic Poems", "cataId", "100000012", "resourceType", 4)},
            {"100000001", "专题", "app-guide", Store.row("aid", "app-guide", "appId", "app-guide", "cataId", "100000001",
                    "name", "Library Guide", "url", "http://mc.m.portal.example/apps/library-guide.html", "needLogin", 0, "available", 1)},
            {"100000015", "网页", "web-timetable", Store.row("resTitle", "School Timetable", "resUrl", "http://mc.m.portal.example/apps/timetable.html",
                    "toolbarType", 1, "resUid", "10002")},
            {"100000002", "课程", "stu_" + literature.get("clazzId"), Store.row("name", literature.get("clazzName"), "courseid",
                    String.valueOf(literature.get("id")), "course", Store.row("id", String.valueOf(literature.get("id")), "name", literature.get("name")))},
            {"100000013", "小组", String.valueOf(club.get("id")), Store.row("id", String.valueOf(club.get("id")), "bbsid", "bbs" + club.get("id"),
                    "name", club.get("name"), "isFolder", 0)},
        };
        for (Object[] item : items) {
            s.insert("resources", Store.row("cataid", item[0], "cataName", item[1], "key", item[2], "content", item[3], "ownerUid", "10002"));
        }
        // the student's shelf: the catalogue but the newspaper, with a folder holding the audio book
        Map<String, Object> folder = addFolder(s, "10001", "Reading", -1);
        for (Object[] item : items) {
            if (item == items[1]) {
                continue;
            }
            long cfid = "100000012".equals(item[0]) ? num(folder.get("id")) : -1;
            s.insert("subscriptions", Store.row("uid", "10001", "cataid", item[0], "cataName", item[1], "key", item[2], "cfid", cfid,
                    "topsign", 0, "order", nextOrder(s, "10001"), "time", System.currentTimeMillis() - 3600000L, "content", item[3]));
        }
        // the student's cloud disk: a file at the root and one in a folder
        s.insert("cloudFiles", Store.row("uid", "10001", "path", "", "name", "Documents", "isfile", false, "size", "0",
                "modtime", "2026-09-01 08:00", "data", ""));
        s.insert("cloudFiles", Store.row("uid", "10001", "path", "", "name", "syllabus.txt", "isfile", true, "size", "26",
                "modtime", "2026-09-02 09:30", "data", "Week 1: poems; week 2: tales"));
        s.insert("cloudFiles", Store.row("uid", "10001", "path", "/Documents", "name", "reading-list.txt", "isfile", true,
                "size", "20", "modtime", "2026-09-03 10:00", "data", "Classic Poems; Tales"));
        // the teacher's: the web page, the RSS channel and the newspaper
        for (Object[] item : Arrays.asList(items[5], items[0], items[1])) {
            s.insert("subscriptions", Store.row("uid", "10002", "cataid", item[0], "cataName", item[1], "key", item[2], "cfid", -1,
                    "topsign", 0, "order", nextOrder(s, "10002"), "time", System.currentTimeMillis() - 7200000L, "content", item[3]));
        }
    }
}
