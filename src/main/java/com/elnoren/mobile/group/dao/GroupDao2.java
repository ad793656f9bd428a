package com.elnoren.mobile.group.dao;

import android.content.Context;

import com.elnoren.mobile.group.GroupUnreadMessage;

/**
 * The unread state of the groups of one user as the older group lists keep it, stored with the tip
 * states of GroupMessageTipDao: a group read up to its last update time has no unread activity.
 */
public class GroupDao2 {

    private static GroupDao2 instance;
    private final GroupMessageTipDao tipDao;
    private String uid;

    private GroupDao2(Context context) {
        tipDao = GroupMessageTipDao.getInstance(context);
    }

    public static synchronized GroupDao2 getInstance(Context context, String uid) {
        if (instance == null) {
            instance = new GroupDao2(context.getApplicationContext());
        }
        instance.uid = uid;
        return instance;
    }

    /** Records that the group was read up to its last update; true when it was stored. */
    public boolean markRead(GroupUnreadMessage message) {
        if (tipDao.updateTime(uid, message.getGroupId(), message.getLastUpdateTime()) > 0) {
            return true;
        }
        tipDao.insertTip(uid, message.getGroupId(), message.getLastUpdateTime());
        return true;
    }

    public boolean markAsRead(GroupUnreadMessage message) {
        return markRead(message);
    }

    public void removeUnread(GroupUnreadMessage message) {
        markRead(message);
    }

    /** Forgets the unread state of a group the user left. */
    public void deleteUnreadMessage(String groupId) {
        tipDao.deleteTip(uid, groupId);
    }

    public void deleteByBbsid(String groupId) {
        deleteUnreadMessage(groupId);
    }

    public void saveUnreadState(String groupId, long unreadCount) {
        updateUnreadCount(groupId, unreadCount);
    }

    /**
     * Records how far the user has read a group: with no unread activity left, up to now; with
     * some, the stored time stays.
     */
    public void updateUnreadCount(String groupId, long unreadCount) {
        if (unreadCount <= 0 && tipDao.updateTime(uid, groupId, System.currentTimeMillis()) == 0) {
            tipDao.insertTip(uid, groupId, System.currentTimeMillis());
        }
    }
}
