/*
 * Builds the request URLs for department and contact operations by handing UrlBuilder the fixed
 * group "contacts", an action name, and then alternating key and value arguments. Every URL
 * carries a "uid" pair ahead of the action's own keys. The read URLs take a Context to look up the
 * current user's id. The four department-editing URLs pass null in place of a Context, and
 * inviteUrl takes its uid from the caller.
 */
package com.elnoren.mobile;

import android.content.Context;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

/**
 * URLs of the organisation (department) contacts APIs, on the same host and scheme as
 * {@link UrlBuilder}.
 */
public class WebApi {

    /**
     * Delegates to UrlBuilder so that callers of this class need not reach into UrlBuilder for the
     * current user's id.
     */
    public static String currentUserId(Context context) {
        return UrlBuilder.currentUserId(context);
    }

    /**
     * Pairs keys[i] with values[i] through UrlBuilder, for request bodies such as the "uids"
     * posted to the URL from removeDeptUsersUrl.
     */
    public static ArrayList<NameValuePair> buildParams(String[] keys, Object[] values) {
        return UrlBuilder.toNameValuePairs(keys, values);
    }

    /** The sub-departments of a department, at the given level. */
    public static String deptsUrl(Context context, String deptId, int level) {
        return UrlBuilder.url("contacts", "depts", "uid", UrlBuilder.currentUserId(context), "deptId", deptId, "level", level);
    }

    /** The people of a department, filtered by a keyword. */
    public static String deptUsersUrl(Context context, String deptId, String keyword) {
        return UrlBuilder.url("contacts", "deptUsers", "uid", UrlBuilder.currentUserId(context), "deptId", deptId, "keyword", keyword);
    }

    /** A search for people under a department. */
    public static String usersUrl(Context context, String pid, String keyword, String deptId) {
        return UrlBuilder.url("contacts", "users", "uid", UrlBuilder.currentUserId(context), "pid", pid, "keyword", keyword, "deptId", deptId);
    }

    public static String addDeptUrl(String parentId) {
        return UrlBuilder.url("contacts", "addDept", "uid", UrlBuilder.currentUserId(null), "parentId", parentId);
    }

    public static String updateDeptUrl(String deptId) {
        return UrlBuilder.url("contacts", "updateDept", "uid", UrlBuilder.currentUserId(null), "deptId", deptId);
    }

    public static String deleteDeptUrl(String deptId) {
        return UrlBuilder.url("contacts", "deleteDept", "uid", UrlBuilder.currentUserId(null), "deptId", deptId);
    }

    /** Removes people (posted as "uids") from a department. */
    public static String removeDeptUsersUrl(String deptId) {
        return UrlBuilder.url("contacts", "removeDeptUsers", "uid", UrlBuilder.currentUserId(null), "deptId", deptId);
    }

    /** Invites a person who has no account yet, by phone or e-mail. */
    public static String inviteUrl(String uid, String phone, String email) {
        // Unlike every other method here, the uid is the caller's own value rather than one looked
        // up through UrlBuilder.
        return UrlBuilder.url("contacts", "invite", "uid", uid, "phone", phone, "email", email);
    }
}
