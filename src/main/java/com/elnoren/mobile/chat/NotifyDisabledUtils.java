/*
 * Stores the ids of users and of groups whose chat notifications are muted as two comma-joined
 * strings in preferences, through the getString and putString helpers inherited from
 * PreferenceStore. Setters join a list into one string and getters split it back, dropping empty
 * pieces.
 */
package com.elnoren.mobile.chat;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.common.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置聊天通知免打扰
 */
public class NotifyDisabledUtils extends PreferenceStore {
    public static List<String> getDisabledUsers(Context context) {
        String ids = getString(context, "UsersOfNotificationDisabled");
        return splitIds(ids);
    }

    public static List<String> getDisabledGroups(Context context) {
        String ids = getString(context, "GroupsOfNotificationDisabled");
        return splitIds(ids);
    }

    public static void setDisabledUsers(Context context, List<String> disabledUsers) {
        String ids = joinIds(disabledUsers);
        putString(context, "UsersOfNotificationDisabled", ids);
    }

    public static void setDisabledGroups(Context context, List<String> disabledGroups) {
        String ids = joinIds(disabledGroups);
        putString(context, "GroupsOfNotificationDisabled", ids);
    }

    /**
     * Example: [a, b] becomes a,b; null or empty gives an empty string. Ids must not contain
     * commas, or they split into several ids on read.
     */
    private static String joinIds(List<String> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(id).append(",");
        }
        return sb.deleteCharAt(sb.length() - 1).toString();
    }

    /**
     * An empty stored string splits to one empty piece, which the filter drops, giving an empty
     * list; a,,b yields [a, b], and duplicates are kept.
     */
    private static List<String> splitIds(String ids) {
        String[] strings = ids.split(",");
        List<String> list = new ArrayList<>();
        for (String id : strings) {
            if (!TextUtils.isEmpty(id)) {
                list.add(id);
            }
        }
        return list;
    }
}
