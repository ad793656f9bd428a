/*
 * Builds what the app needs from cloud-disk files: an icon resource for a row, a YunPan file-info
 * object, and ForwardCloudFile entries parsed from JSON. parseCloudFiles reads each item into a
 * CloudDiskFile, fills in a missing id and author, then stores toFileInfo's Gson JSON as the
 * forward's content. All members are static and keep no state.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Context;

import com.elnoren.mobile.forward.ForwardCloudFile;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads cloud-disk files chosen on the cloud-disk web pages, picks the icon of a file and turns a
 * file into the file-info content that a cloud-disk resource carries.
 */
public final class CloudDiskParser {

    private CloudDiskParser() {
    }

    private static int iconFor(boolean isFile) {
        return isFile ? R.drawable.cloud_file_defualt_pic : R.drawable.ic_folder_private;
    }

    /**
     * A null file, a file flagged isfile, or an entry with a non-empty suffix all get the file
     * icon, so an entry flagged as a folder but carrying a suffix still shows as a file.
     */
    public static int getIconResource(Context context, CloudDiskFile file) {
        return iconFor(file == null || file.isfile() || !StringUtils.isEmpty(file.getSuffix()));
    }

    public static int getIconResource(Context context, YunPan file) {
        return iconFor(file == null || file.isfile() || !StringUtils.isEmpty(file.getSuffix()));
    }

    /**
     * Another name for getIconResource on a YunPan, with the same result.
     */
    public static int getFileIconResId(Context context, YunPan file) {
        return getIconResource(context, file);
    }

    /** The content of a cloud-disk resource (cataid 100000019) for a file. */
    public static YunPan toFileInfo(CloudDiskFile file) {
        // The file must not be null, because its getters are called directly.
        YunPan info = new YunPan();
        // An empty id falls back to fileId, so content built from an entry that came only with a
        // fileId still carries an id.
        info.setId(StringUtils.isEmpty(file.getId()) ? file.getFileId() : file.getId());
        info.setName(file.getName());
        info.setIsfile(file.isfile());
        info.setDownPath(file.getDownPath());
        info.setFileNum(file.getFileNum());
        info.setIcon(file.getIcon());
        info.setModtime(file.getModtime());
        info.setSuffix(file.getSuffix());
        info.setSize(file.getSize());
        info.setAuthor(file.getAuthor());
        info.setAuthorUID(file.getAuthorUID());
        info.setPuid(file.getPuid());
        info.setParentPath(file.getParentPath());
        return info;
    }

    /**
     * The files chosen on the cloud-disk page: a JSON array of files (or {"list":[...]}), each
     * forwarded with its file info as content; a file without an author becomes the user's own.
     * Null when the text holds no files.
     */
    public static ArrayList<ForwardCloudFile> parseCloudFiles(String json, UserInfo user) {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array;
            // Whitespace is trimmed first, so "  [{...}]" is still read as an array.
            String trimmed = json.trim();
            if (trimmed.startsWith("[")) {
                array = new JSONArray(trimmed);
            } else {
                // Any other text must be a JSON object; if it has no "list" array, the result is
                // null.
                array = new JSONObject(trimmed).optJSONArray("list");
            }
            if (array == null || array.length() == 0) {
                return null;
            }
            ArrayList<ForwardCloudFile> files = new ArrayList<ForwardCloudFile>();
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are skipped, so an array made only of them gives
                // an empty list, not null.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                CloudDiskFile file = JsonHelper.getGson().fromJson(item.toString(), CloudDiskFile.class);
                // The id falls back to fileId and then to objectId; for example, {"objectId":"x"}
                // ends up with id "x".
                if (StringUtils.isEmpty(file.getId())) {
                    file.setId(StringUtils.isEmpty(file.getFileId()) ? file.getObjectId() : file.getFileId());
                }
                // A file with no author uid is claimed by the given user, who supplies the uid,
                // real name and puid. Without a user, these fields stay blank.
                if (user != null && StringUtils.isEmpty(file.getAuthorUID())) {
                    file.setAuthorUID(user.getId());
                    file.setAuthor(user.getRealName());
                    file.setPuid(user.getPuid());
                }
                ForwardCloudFile forward = new ForwardCloudFile();
                forward.setId(file.getId());
                forward.setCloudFile(file);
                // This runs after the id and author are filled, so the content carries them too.
                forward.setContent(JsonHelper.getGson().toJson(toFileInfo(file)));
                files.add(forward);
            }
            return files;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<ForwardCloudFile> parseForwardFiles(String json, UserInfo user) {
        return parseCloudFiles(json, user);
    }
}
