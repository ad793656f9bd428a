/*
 * Every public method leads to startUserProfile, which builds a single intent for
 * LoginInfoActivity. The aliases differ only in whether they pass uid, puid or both. The QR
 * methods trim the scanned text and pass it as the uid. Ids are checked only for emptiness, so the
 * screen can open with neither id.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a user's profile (LoginInfoActivity, which shows UserInfoFragment2) by uid, by puid, or
 * from a scanned "userInfoQR:" card, whose text after the prefix is the uid (PersonQRCodeFragment).
 */
public class LoginNavigator {

    /**
     * Private: the class is used only through its static methods.
     */
    private LoginNavigator() {
    }

    public static void startUserProfile(Context context, String uid, String puid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        // A null or empty id is left out of the intent rather than sent as an empty string.
        if (uid != null && uid.length() > 0) {
            intent.putExtra("uid", uid);
        }
        if (puid != null && puid.length() > 0) {
            intent.putExtra("puid", puid);
        }
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startUserPage(Context context, String uid, String puid) {
        startUserProfile(context, uid, puid);
    }

    public static void openUserPage(Context context, String uid, String puid) {
        startUserProfile(context, uid, puid);
    }

    public static void openUserProfile(Context context, String uid, String puid) {
        startUserProfile(context, uid, puid);
    }

    public static void openUserById(Context context, String uid, String puid) {
        startUserProfile(context, uid, puid);
    }

    public static void openUserByFuid(Context context, String uid) {
        startUserProfile(context, uid, null);
    }

    public static void startLogin(Context context, String uid) {
        startUserProfile(context, uid, null);
    }

    public static void openUserByPuid(Context context, String puid) {
        startUserProfile(context, null, puid);
    }

    public static void startPuidLogin(Context context, String puid) {
        startUserProfile(context, null, puid);
    }

    /** The text of a user's QR card after "userInfoQR:", which is the uid. */
    public static void openUserInfo(Context context, String qrInfo) {
        // Null stays null. Other text is only trimmed, not checked, so "  " becomes an empty uid,
        // which startUserProfile leaves out.
        startUserProfile(context, qrInfo == null ? null : qrInfo.trim(), null);
    }

    public static void openUserQrInfo(Context context, String qrInfo) {
        openUserInfo(context, qrInfo);
    }
}
