/*
 * contentClass maps a category id to a content class, checking the app and RSS families before the
 * fixed ids. fromJson turns content text into that class with the shared Gson, giving null on
 * empty text, no class or a parse error. parseContent and its aliases return the Resource's own
 * getContents, while resolveContents, parseContentObject and the parseX helpers parse the text
 * afresh. The toResource and fromX builders go the other way, choosing category and key and
 * serialising the object as content. findResources and findListResources search the subResource
 * tree by category.
 */
package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Resource's content JSON as the object its category holds (the category id decides the
 * class: apps, courses or classes, RSS channels, groups, folders, web pages, videos, regions,
 * cloud files, topics, notes, notebooks) and builds resources from those objects.
 * The many names below are the names the callers use for the same few readings.
 */
public class ResourceUtils {

    /**
     * The folder category, which toResource(FolderInfo) stamps on every folder it builds.
     */
    public static final String CATA_FOLDER = "100000017";

    private ResourceUtils() {
    }

    /**
     * The class of a category's content; null for a category whose content is not read.
     */
    static Class<?> contentClass(Resource resource) {
        String cataid = resource.getCataid();
        // A resource without a category has no content class, so every reader built on this gives
        // null for it.
        if (cataid == null) {
            return null;
        }
        // The app and RSS families are tested before the switch, so an id in either family never
        // reaches the cases below.
        if (ResourceCategories.isAppCata(cataid)) {
            return AppInfo.class;
        }
        if (ResourceCategories.isRssCata(cataid)) {
            return RssChannelInfo.class;
        }
        // A switch on a String throws on null, which the check above rules out; the cases compare
        // with equals.
        switch (cataid) {
            case ResourceCategories.CATA_COURSE:
                // a teacher's course has "tea" in its key; a student's entry is a class
                return resource.getKey() != null && resource.getKey().contains("tea") ? Course.class : Clazz.class;
            // Groups and group folders share the Group class; fromGroup picks between the two ids
            // by isFolder.
            case ResourceCategories.CATA_GROUP:
            case ResourceCategories.CATA_24:
                return Group.class;
            case ResourceCategories.CATA_15:
                return ResWeb.class;
            case ResourceCategories.CATA_16:
                return ResVideo.class;
            case ResourceCategories.CATA_14:
            case ResourceCategories.CATA_17:
                return FolderInfo.class;
            case ResourceCategories.CATA_18:
                return Region.class;
            case ResourceCategories.CATA_CLOUD_DISK:
                return YunPan.class;
            case ResourceCategories.CATA_20:
                return ResTopic.class;
            case ResourceCategories.CATA_21:
                return ResNote.class;
            case ResourceCategories.CATA_23:
                return NoteBook.class;
            // An unlisted category gives null, which fromJson turns into a null result rather than
            // an error.
            default:
                return null;
        }
    }

    private static <T> T fromJson(String content, Class<T> clazz) {
        // Guards both empty content and a category with no class.
        if (StringUtils.isEmpty(content) || clazz == null) {
            return null;
        }
        try {
            return JsonHelper.getGson().fromJson(content, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the content anew, without the resource's cached contents; null when the category
     * has no content class or the JSON does not parse.
     */
    public static Object resolveContents(Resource resource) {
        // A null resource gives null before any category check.
        if (resource == null) {
            return null;
        }
        return fromJson(resource.getContent(), contentClass(resource));
    }

    public static Object parseContent(Resource resource) {
        // Returns the Resource's own getContents as is; this and its seven aliases below all give
        // the same object.
        return resource == null ? null : resource.getContents();
    }

    public static Object getContent(Resource resource) {
        return parseContent(resource);
    }

    public static Object getContents(Resource resource) {
        return parseContent(resource);
    }

    public static Object getContentObject(Resource resource) {
        return parseContent(resource);
    }

    public static Object getResourceObject(Resource resource) {
        return parseContent(resource);
    }

    public static Object getResourceInfo(Resource resource) {
        return parseContent(resource);
    }

    public static Object toResourceObject(Resource resource) {
        return parseContent(resource);
    }

    public static Object getCourseOrClazz(Resource resource) {
        return parseContent(resource);
    }

    /**
     * As parseContent, except that the media categories (newspaper, web reading, video, audio)
     * are read as the RSS collection entries that the local collection table stores.
     */
    public static Object parseContentObject(Resource resource) {
        // The media check comes first, so a media category reads as RssCollectionsInfo whatever
        // contentClass would have chosen.
        if (resource != null && resource.getCataid() != null && ResourceCategories.isMediaCataId(resource.getCataid())) {
            return fromJson(resource.getContent(), RssCollectionsInfo.class);
        }
        return resolveContents(resource);
    }

    public static FolderInfo getFolderInfo(Resource resource) {
        if (resource == null) {
            return null;
        }
        // Cached contents are used when they are already a FolderInfo; otherwise the text is
        // parsed as FolderInfo whatever the category, so any JSON that fits gives an object.
        Object contents = resource.getContents();
        if (contents instanceof FolderInfo) {
            return (FolderInfo) contents;
        }
        return fromJson(resource.getContent(), FolderInfo.class);
    }

    public static FolderInfo toFolderInfo(Resource resource) {
        return getFolderInfo(resource);
    }

    public static FolderInfo getFolderShelfInfo(Resource resource) {
        return getFolderInfo(resource);
    }

    public static FolderInfo toFolder(Resource resource) {
        return getFolderInfo(resource);
    }

    public static AppInfo getAppInfo(Resource resource) {
        Object contents = parseContent(resource);
        // Same pattern for AppInfo: the cached contents if they are one, else the text parsed as
        // AppInfo regardless of category; a null resource hands null to fromJson and gets null.
        return contents instanceof AppInfo ? (AppInfo) contents : fromJson(resource == null ? null : resource.getContent(), AppInfo.class);
    }

    public static AppInfo toAppInfo(Resource resource) {
        return getAppInfo(resource);
    }

    public static Group getGroup(Resource resource) {
        Object contents = parseContent(resource);
        // As getAppInfo, for Group.
        return contents instanceof Group ? (Group) contents : fromJson(resource == null ? null : resource.getContent(), Group.class);
    }

    public static ResWeb parseWebContent(Resource resource) {
        // These parse helpers skip both the cached contents and the category check.
        return resource == null ? null : fromJson(resource.getContent(), ResWeb.class);
    }

    public static Course parseCourse(Resource resource) {
        return resource == null ? null : fromJson(resource.getContent(), Course.class);
    }

    public static Clazz parseClazz(Resource resource) {
        return resource == null ? null : fromJson(resource.getContent(), Clazz.class);
    }

    public static YunPan toYunPan(Resource resource) {
        return resource == null ? null : fromJson(resource.getContent(), YunPan.class);
    }

    /**
     * The id of the user who created the item, from its content JSON ("creatorId", else "uid");
     * null when the content has neither.
     */
    public static String getCreatorId(String content) {
        return readField(content, "creatorId", "uid");
    }

    public static String parseCreatorId(String content) {
        return getCreatorId(content);
    }

    /**
     * parseOwner and parseOwnerId read the creator from the content, not a Resource's owner field.
     */
    public static String parseOwner(String content) {
        return getCreatorId(content);
    }

    public static String parseOwnerId(String content) {
        return getCreatorId(content);
    }

    /**
     * The puid of the user who created the item, from its content JSON ("creatorPuid", else
     * "puid").
     */
    public static String getResourcePuid(String content) {
        // Example: {"creatorPuid":"p1","puid":"p2"} gives "p1".
        return readField(content, "creatorPuid", "puid");
    }

    private static String readField(String content, String name, String fallback) {
        if (StringUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(content);
            // With a null fallback, optString gives null for a missing key, so a missing value and
            // an empty one both fall through to the second name.
            String value = json.optString(name, null);
            if (StringUtils.isEmpty(value)) {
                value = json.optString(fallback, null);
            }
            // Example: {"creatorId":"","uid":"42"} gives "42"; {"uid":""} gives null.
            return StringUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A folder resource (cataid 100000017) whose key and content come from the folder; it sits in
     * the folder's parent.
     */
    public static Resource toResource(FolderInfo folder) {
        Resource resource = new Resource();
        resource.setCataid(CATA_FOLDER);
        resource.setCataName("文件夹");
        // The folder's own cfid becomes the key.
        resource.setKey(String.valueOf(folder.getCfid()));
        // A pid of 0 becomes -1, the shelf root; any other pid is kept, so pid 7 gives cfid 7.
        resource.setCfid(folder.getPid() == 0 ? -1L : folder.getPid());
        resource.setContent(JsonHelper.getGson().toJson(folder));
        return resource;
    }

    public static Resource fromFolderInfo(FolderInfo folder) {
        return toResource(folder);
    }

    /**
     * An app resource: its category is the app's own (the shelf's apps, "0", when it has none),
     * its key the app id.
     */
    public static Resource toResource(AppInfo app) {
        Resource resource = new Resource();
        // An app with no category of its own falls back to CATA_APP, and the name is then looked
        // up for whichever id was chosen.
        resource.setCataid(StringUtils.isEmpty(app.getCataId()) ? ResourceCategories.CATA_APP : app.getCataId());
        resource.setCataName(ResourceCategories.cataNames.get(resource.getCataid()));
        // aid wins when present; an app without one is keyed by its appId.
        resource.setKey(StringUtils.isEmpty(app.getAid()) ? app.getAppId() : app.getAid());
        resource.setContent(JsonHelper.getGson().toJson(app));
        return resource;
    }

    public static Resource fromAppInfo(AppInfo app) {
        return toResource(app);
    }

    /**
     * A group resource keyed by the group id: cataid 100000013 for a group, 100000024 for a group
     * folder. The group's parent and children stay out of the content.
     */
    public static Resource fromGroup(Group group) {
        Resource resource = new Resource();
        // isFolder 0 means a plain group; any other value gives the group-folder id.
        resource.setCataid(group.getIsFolder() == 0 ? ResourceCategories.CATA_GROUP : ResourceCategories.CATA_24);
        resource.setCataName("小组");
        resource.setKey(group.getId());
        // Parent and children are detached while serialising and put back afterwards, so the JSON
        // holds only this group and the caller's Group ends as it began.
        Group parent = group.getParent();
        List<Group> children = group.getList();
        group.setParent(null);
        group.setList(null);
        resource.setContent(JsonHelper.getGson().toJson(group));
        group.setParent(parent);
        group.setList(children);
        return resource;
    }

    /**
     * The direct children of a resource whose category is cataid.
     */
    public static ArrayList<Resource> findResources(Resource resource, String cataid) {
        ArrayList<Resource> list = new ArrayList<Resource>();
        // A null resource or one with no children gives an empty list, never null.
        if (resource != null && resource.getSubResource() != null) {
            for (Resource child : resource.getSubResource()) {
                // Only the first level is searched, so grandchildren are never returned here.
                if (StringUtils.isEqual(child.getCataid(), cataid)) {
                    list.add(child);
                }
            }
        }
        return list;
    }

    /**
     * All resources of category cataid in the tree below a resource, depth first.
     */
    public static ArrayList<Resource> findListResources(Resource resource, String cataid) {
        ArrayList<Resource> list = new ArrayList<Resource>();
        if (resource != null && resource.getSubResource() != null) {
            for (Resource child : resource.getSubResource()) {
                if (StringUtils.isEqual(child.getCataid(), cataid)) {
                    list.add(child);
                }
                // Each child is added before its descendants, giving pre-order: for A with
                // children B (with child C) and D, all of one category, the list is B, C, D;
                // children of other categories are still searched below.
                list.addAll(findListResources(child, cataid));
            }
        }
        return list;
    }
}
