// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.util;

import android.content.Context;

import com.easemob.chat.EMChat;

import java.io.File;

/** Where chat files are kept: the app's files folder, or the temporary folder before the SDK is set up. */
public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    private File dir(String name) {
        Context context = EMChat.getInstance().getAppContext();
        File root = context != null ? new File(context.getFilesDir(), "easemob")
                : new File(System.getProperty("java.io.tmpdir"), "easemob");
        File dir = new File(root, name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }
}
