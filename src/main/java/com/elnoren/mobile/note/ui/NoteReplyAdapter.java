/*
 * Extends the shared topic reply adapter for note pages, so reply rows are drawn and handled as
 * group topic replies are. The note's user auth is turned into the operation auth the base adapter
 * uses to decide what the reader may do. Row actions arrive through the ReplyCallback given to
 * setActionListener. The adapter also holds a Listener and a waiting-for-login flag for its owner
 * to set and read.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;

import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.live.LiveStatusManager;

import java.util.List;

/**
 * The reply list of a note page: the topic reply rows, with what the reader may do taken from
 * the note's user auth.
 */
public class NoteReplyAdapter extends TopicReplyAdapter {

    public interface Listener {
        void onReplyClick(TopicReply reply);
    }

    private Listener listener;
    /** Set while the author's page, opened from a row, is shown. */
    private boolean waitingForLogin;

    /** group: the group the note is read in, none for a note of the notes screens. */
    public NoteReplyAdapter(Context context, List<TopicReply> replies, Group group, UserAuth userAuth,
                            ContactManager contactManager, LiveStatusManager liveStatusManager) {
        // A null user auth passes a null operation auth to the base adapter; the group argument is
        // not passed on.
        super(context, replies, userAuth == null ? null : userAuth.getOperationAuth(), contactManager, liveStatusManager);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /** The actions of a reply row (reply, praise, delete, images...). */
    public void setActionListener(TopicReplyAdapter.ReplyCallback callback) {
        // The callback goes straight to the base adapter, which calls it for every row action.
        setCallback(callback);
    }

    public void setWaitingForLogin(boolean waitingForLogin) {
        this.waitingForLogin = waitingForLogin;
    }

    public boolean isWaitingForLogin() {
        return waitingForLogin;
    }
}
