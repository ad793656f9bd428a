/*
 * Stores a Weibo OAuth token in one preferences file: saveSession writes uid, token and expiry,
 * loadSession builds a token from them, and clearSession removes every key in the file. With a
 * null context each method does nothing, and loadSession returns null.
 */
package com.elnoren.mobile.login.weibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboSessionStore {

    /**
     * Used by all three methods; clearSession wipes this whole file, so any other key stored in it
     * is erased as well.
     */
    private static final String PREFS_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * Holds the value from getExpiresTime, which loadSession passes back to setExpiresTime
     * unchanged.
     */
    private static final String KEY_EXPIRES_IN = "expires_in";

    /**
     * 保存 Oauth2.0 授权信息
     *
     * @param context 应用程序上下文环境
     * @param token   Oauth2AccessToken 对象
     */
    public static void saveSession(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }

        // commit writes synchronously, so the token is on disk before the caller continues.
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
        editor.commit();
    }

    /**
     * 获取 Oauth2.0 授权信息
     *
     * @param context 应用程序上下文环境
     * @return 返回 Oauth2AccessToken 对象
     */
    public static Oauth2AccessToken loadSession(Context context) {

        if (context == null) {
            return null;
        }

        // Returns a token even when nothing was saved, filled from the getString and getLong
        // defaults, so callers check its validity, not null.
        Oauth2AccessToken token = new Oauth2AccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_APPEND);
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
        return token;
    }

    /**
     * 清除 Oauth2.0 授权信息
     *
     * @param context 应用程序上下文环境
     */
    public static void clearSession(Context context) {
        if (context != null) {
            SharedPreferences pref = context.getSharedPreferences(PREFS_NAME,
                    Context.MODE_APPEND);
            SharedPreferences.Editor editor = pref.edit();
            editor.clear();
            editor.commit();
        }
    }
}
