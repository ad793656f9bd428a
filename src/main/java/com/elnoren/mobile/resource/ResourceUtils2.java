/*
 * Static helpers for Resource folders and suffix filters: reading FolderInfo from a resource,
 * building the root entry, and matching file suffixes against a list.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import java.util.List;

public class ResourceUtils2 {
    public static FolderInfo getFolderInfo(Resource resource) {
        Object contents = resource.getContents();
        return (FolderInfo) contents;
    }

    public static FolderInfo parseFolderInfo(Resource resource) {
        return getFolderInfo(resource);
    }

    public static Resource createRootResource() {
        Resource resource = new Resource();
        // The root entry uses cfid -1 both on the resource and in its FolderInfo, which is named
        // as the root directory and serialized into content.
        resource.setCfid(-1L);
        resource.setCataid("100000017");
        FolderInfo folder = new FolderInfo();
        folder.setFolderName("根目录");
        folder.setCfid(-1L);
        resource.setContent(JsonHelper.getInstance().toJson(folder));
        return resource;
    }

    public static boolean containsExact(String suffix, List<String> suffixes) {
        // A null list accepts every suffix, while an empty list accepts none because the loop
        // never runs.
        if (suffixes != null) {
            for (String sfx : suffixes) {
                if (StringUtils.isEqual(suffix, sfx))
                    return true;
            }
            return false;
        }
        return true;
    }

    public static boolean matchesSuffix(Resource resource, List<String> suffixes) {
        // Only resources with this cataid are checked for a suffix; every other resource fails the
        // match.
        if (StringUtils.isEqual(resource.getCataid(), "100000019")) {
            return containsSuffix(((YunPan) ResourceUtils.toYunPan(resource)).getSuffix(), suffixes);
        }
        return false;
    }

    private static boolean containsSuffix(String actualSuffix, List<String> suffixes) {
        // Here, unlike containsExact, an empty list accepts everything, matching uses
        // StringUtils.endsWith rather than equality, and the list must not be null.
        if (!suffixes.isEmpty()) {
            for (String sfx : suffixes) {
                if (StringUtils.endsWith(actualSuffix, sfx))
                    return true;
            }
            return false;
        }
        return true;
    }
}
