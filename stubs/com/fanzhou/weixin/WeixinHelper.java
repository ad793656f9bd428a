// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.weixin;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for the Weixin share service: no Weixin client is on this machine, so a share is
 * never made and each share call answers false.
 */
public class WeixinHelper {

    private static WeixinHelper instance;

    public static synchronized WeixinHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeixinHelper();
        }
        return instance;
    }

    /** Shares a web page to a chat (or to the moments when toTimeline): not done here. */
    public boolean shareWebPage(String url, String title, Bitmap thumb, String description, boolean toTimeline) {
        return false;
    }
}
