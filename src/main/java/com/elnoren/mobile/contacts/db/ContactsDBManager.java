/*
 * Wraps EMGroupManager's blocking group calls and maps their outcome to an int code. Member
 * removal reads the group back from the server afterwards and saves it through ChatManager, so the
 * local copy matches. quitGroup turns into an exit when the user's own uid is among the members.
 * Dismissal deletes the group for everyone. Any EaseMobException is printed and turned into the
 * failure code.
 */
package com.elnoren.mobile.contacts.db;

import android.content.Context;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.login.LoginManager;

import java.util.List;

/**
 * Changes the membership of a chat group on the chat server and keeps the group stored on the
 * device in step. Each call blocks, so it runs on a background thread; it answers 1 when done.
 */
public class ContactsDBManager {

    private static ContactsDBManager instance;

    private final Context context;

    public static synchronized ContactsDBManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactsDBManager(context.getApplicationContext());
        }
        return instance;
    }

    private ContactsDBManager(Context context) {
        this.context = context;
    }

    /**
     * Removes the members from the group; 1 when done, -1 when the server refused.
     */
    public int deleteGroupMembers(String groupId, List<String> members) {
        try {
            for (String member : members) {
                // Each member is removed by a separate call. If one call fails, those before it
                // stay removed and the local group is not saved.
                EMGroupManager.getInstance().removeUserFromGroup(groupId, member);
            }
            // The group is read back from the server rather than edited locally, so the saved copy
            // holds the member list the server now has.
            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
            ChatManager.saveGroup(group);
            return 1;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Takes the members out of the group; for the user himself that is leaving it. 1 when done,
     * -1 when the server refused.
     */
    public int quitGroup(String groupId, List<String> members) {
        String self = LoginManager.getInstance(context).getUid();
        try {
            for (String member : members) {
                // When the user's own uid is in the list, only the exit call is made and the other
                // members are not touched. Otherwise the whole list goes to deleteGroupMembers.
                if (member != null && member.equals(self)) {
                    EMGroupManager.getInstance().exitFromGroup(groupId);
                    return 1;
                }
            }
            return deleteGroupMembers(groupId, members);
        } catch (EaseMobException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The owner ends the group for everyone; 1 when done, 0 when the server refused.
     */
    public int dismissGroup(String groupId) {
        try {
            EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
            return 1;
        } catch (EaseMobException e) {
            e.printStackTrace();
            // Failure gives 0 here, while the other two methods give -1.
            return 0;
        }
    }
}
