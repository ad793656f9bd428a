/*
 * Names category ids, which are numeric strings, and sorts resources into categories. The
 * predicates compare a cataid with fixed sets of ids, and some also check the parsed resource
 * object through ResourceUtils or check the resource key. needsCourseAuth combines the course,
 * bookshelf, library-app, teacher and class checks into one rule. The static name table is shared
 * by all callers and stays empty until an instance is constructed.
 */
package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.app.AppInfo;
import com.fanzhou.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceCategories {

    public static final String CATA_APP = "0"; // 应用
    public static final String CATA_TOPIC = "100000001"; // 专题
    public static final String CATA_COURSE = "100000002"; // 课程
    public static final String CATA_LIBRARY = "100000003"; // 图书馆
    public static final String CATA_BOOKSHELF = "100000004"; // 书架
    public static final String CATA_NEWSPAPER = "100000005"; // 报纸
    public static final String CATA_JOURNAL = "100000006"; // 期刊
    public static final String CATA_OPEN_COURSE = "100000007"; // 公开课
    public static final String CATA_WEB_READING = "100000008"; // 网络阅读
    public static final String CATA_APP_ALT = "100000009"; // 应用
    public static final String CATA_VIDEO = "100000011"; // 视频
    public static final String CATA_AUDIOBOOK = "100000012"; // 有声读物
    public static final String CATA_GROUP = "100000013"; // 小组
    /**
     * These numbered ids have no entry in cataNames.
     */
    public static final String CATA_14 = "100000014";
    public static final String CATA_15 = "100000015";
    public static final String CATA_16 = "100000016";
    public static final String CATA_17 = "100000017";
    public static final String CATA_18 = "100000018";
    public static final String CATA_CLOUD_DISK = "100000019"; // 云盘
    public static final String CATA_20 = "100000020";
    public static final String CATA_21 = "100000021";
    public static final String CATA_22 = "100000022";
    public static final String CATA_23 = "100000023";
    public static final String CATA_24 = "100000024";

    public static final String CATALOG_TAG_KEY = "CATA_TAG";
    public static final String SHARED_DATA_TAG_KEY = "SHAREDDATA_TAG";

    /**
     * Lookups for an id without an entry, or made before any instance exists, return null.
     */
    public static Map<String, String> cataNames
            = new HashMap<String, String>();

    // The name table is filled each time an instance is created
    public ResourceCategories() {
        // Each constructor call puts the same fourteen entries again, so repeated construction
        // leaves the table unchanged; CATA_APP and CATA_APP_ALT share one name.
        ResourceCategories.cataNames.put(ResourceCategories.CATA_APP, "应用");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_TOPIC, "专题");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_COURSE, "课程");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_BOOKSHELF, "书架");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_NEWSPAPER,
                "报纸");
        ResourceCategories.cataNames
                .put(ResourceCategories.CATA_JOURNAL, "期刊");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_APP_ALT, "应用");
        ResourceCategories.cataNames
                .put(ResourceCategories.CATA_OPEN_COURSE, "公开课");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_WEB_READING,
                "网络阅读");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_VIDEO, "视频");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_GROUP, "小组");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_CLOUD_DISK,
                "云盘");
        ResourceCategories.cataNames.put(ResourceCategories.CATA_AUDIOBOOK,
                "有声读物");
        ResourceCategories.cataNames.put(CATA_LIBRARY, "图书馆");
    }

    /**
     * Calls equals on cataid, so a null id throws NullPointerException; isAppCata is the variant
     * that accepts null. Example: CATA_JOURNAL gives true and CATA_COURSE gives false.
     */
    public static boolean isNavigableCata(String cataid) {
        boolean result = false;
        if (cataid.equals(CATA_APP) || cataid.equals(CATA_TOPIC)
                || cataid.equals(CATA_JOURNAL) || cataid.equals(CATA_APP_ALT) || cataid.equals(CATA_LIBRARY)) {
            result = true;
        }
        return result;
    }

    /**
     * Categories whose content is an app (AppInfo): the same ids as isNavigableCata.
     */
    public static boolean isAppCata(String cataid) {
        // The null check runs first, so null yields false instead of the exception isNavigableCata
        // would throw.
        return cataid != null && isNavigableCata(cataid);
    }

    /**
     * Categories whose content is an RSS channel: the same ids as isMediaCataId.
     */
    public static boolean isRssCata(String cataid) {
        // Same null guard as isAppCata, here in front of isMediaCataId.
        return cataid != null && isMediaCataId(cataid);
    }

    /**
     * Same four ids as isMediaCataId, but read from the resource; a null resource or a null cataid
     * throws.
     */
    public static boolean isMediaResource(Resource resource) {
        boolean result = false;
        if (resource.getCataid().equals(CATA_NEWSPAPER)
                || resource.getCataid().equals(CATA_WEB_READING)
                || resource.getCataid().equals(CATA_VIDEO)
                || resource.getCataid().equals(CATA_AUDIOBOOK)) {
            result = true;
        }
        return result;
    }

    public static boolean isMediaCataId(String cataid) {
        boolean result = false;
        if (cataid.equals(CATA_NEWSPAPER) || cataid.equals(CATA_WEB_READING)
                || cataid.equals(CATA_VIDEO) || cataid.equals(CATA_AUDIOBOOK)) {
            result = true;
        }
        return result;
    }

    public static boolean needsCourseAuth(Resource resource) {
        // True for every category except course and bookshelf, unless the resource is the library
        // app; teacher and class course resources are also true. Example: a course resource whose
        // key contains "tea" gives true, a plain bookshelf resource gives false, and the library
        // app gives false.
        return (!StringUtils.isEqual(resource.getCataid(), CATA_COURSE)
                && !StringUtils.isEqual(resource.getCataid(), CATA_BOOKSHELF)
                && !isLibraryAppResource(resource)) || isTeacherResource(resource) || isClassCourseResource(resource);
    }

    public static boolean isTeacherResource(Resource resource) {
        boolean result = false;
        if (StringUtils.isEqual(resource.getCataid(), CATA_COURSE)) {
            String key = resource.getKey();
            // The match is on a substring anywhere in the key, so any key containing "tea"
            // qualifies; a null key throws.
            if (key.contains("tea")) {
                result = true;
            }
        }
        return result;
    }

    public static boolean isClassCourseResource(Resource resource) {
        boolean result = false;
        if (StringUtils.isEqual(resource.getCataid(), CATA_COURSE)) {
            // The course category alone is not enough; the resource must also parse to a Clazz
            // object.
            Object obj = ResourceUtils.getResourceObject(resource);
            if (obj instanceof Clazz) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Always equal to isLibraryAppResource.
     */
    public static boolean isLibraryResource(Resource resource) {
        boolean result = false;
        if (isLibraryAppResource(resource)) {
            result = true;
        }
        return result;

    }

    public static boolean isLibraryAppResource(Resource resource) {
        boolean result = false;
        // Only CATA_APP is checked, so an app filed under CATA_APP_ALT never counts as the library
        // app, even with appId "tushu".
        if (StringUtils.isEqual(resource.getCataid(), ResourceCategories.CATA_APP)) {
            Object obj = ResourceUtils.getResourceObject(resource);
            if (obj instanceof AppInfo && StringUtils.isEqual(((AppInfo) obj).getAppId(), "tushu")) {
                result = true;
            }
        }
        return result;
    }

}
