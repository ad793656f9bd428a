/*
 * Reads and writes the saved sign-in in a private preferences file, looked up by name on each
 * call, so the static methods share no state beyond the file. saveLogin writes the whole sign-in
 * at once, clearLogin drops everything but the account name and the version code, and getUnit
 * rebuilds a UnitInfo only while a positive fid is stored. Writes use commit, so they are on disk
 * when the call returns.
 */
package com.elnoren.mobile.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;

/**
 * The saved login (preferences file "login"): the account's uid, name and password, its unit
 * (fid, name, dxfid), and the app's version code at the last sign-in, which start-up compares to
 * tell a new install (0) from a run after a sign-in.
 */
public class LoginPreferences {

    private static final String PREFS_NAME = "login";
    private static final String KEY_UID = "uid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_FID = "fid";
    private static final String KEY_UNIT_NAME = "unitName";
    private static final String KEY_DXFID = "dxfid";
    private static final String KEY_LAST_VERSION_CODE = "lastVersionCode";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getUid(Context context) {
        return prefs(context).getInt(KEY_UID, 0);
    }

    public static String getUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, "");
    }

    public static String getPassword(Context context) {
        return prefs(context).getString(KEY_PASSWORD, "");
    }

    public static int getFid(Context context) {
        return prefs(context).getInt(KEY_FID, 0);
    }

    public static int getLastVersionCode(Context context) {
        return prefs(context).getInt(KEY_LAST_VERSION_CODE, 0);
    }

    public static void saveLastVersionCode(Context context, int versionCode) {
        prefs(context).edit().putInt(KEY_LAST_VERSION_CODE, versionCode).commit();
    }

    /** The unit saved with the login, or null when none is saved. */
    public static UnitInfo getUnit(Context context) {
        int fid = getFid(context);
        // A cleared login, or a unit id that did not parse as a number, leaves fid 0, so no unit
        // is returned.
        if (fid <= 0) {
            return null;
        }
        UnitInfo unit = new UnitInfo();
        unit.setId(String.valueOf(fid));
        unit.setName(prefs(context).getString(KEY_UNIT_NAME, ""));
        unit.setDxfid(prefs(context).getString(KEY_DXFID, ""));
        return unit;
    }

    public static void saveLogin(Context context, UserInfo user, UnitInfo unit) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Ids are held as strings but stored as ints; one that is not a number is stored as 0,
        // which getUid and getUnit read as none.
        editor.putInt(KEY_UID, toInt(user.getId()));
        editor.putString(KEY_USERNAME, user.getName() == null ? "" : user.getName());
        editor.putString(KEY_PASSWORD, user.getPassword() == null ? "" : user.getPassword());
        editor.putInt(KEY_FID, unit == null ? 0 : toInt(unit.getId()));
        editor.putString(KEY_UNIT_NAME, unit == null ? "" : unit.getName());
        editor.putString(KEY_DXFID, unit == null ? "" : unit.getDxfid());
        editor.commit();
    }

    /** Forgets the password, keeping the account name to fill in next time. */
    public static void clearLogin(Context context) {
        // The account name and lastVersionCode are left, so the next sign-in form can show the
        // name and the version comparison at start-up is unaffected.
        prefs(context).edit().remove(KEY_UID).remove(KEY_PASSWORD).remove(KEY_FID)
                .remove(KEY_UNIT_NAME).remove(KEY_DXFID).commit();
    }

    /**
     * Trims before parsing, so " 42 " gives 42, while null and "4a" give 0.
     */
    static int toInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
