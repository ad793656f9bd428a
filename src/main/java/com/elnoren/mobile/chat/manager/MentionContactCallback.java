/*
 * Receives the outcome of one batched contact lookup started by AtMentionManager.flushPending and
 * updates the state of every uid in that batch.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.contacts.ContactLoadListener;
import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.Set;

class MentionContactCallback implements ContactLoadListener {

    final AtMentionManager manager;
    final Set uids;

    MentionContactCallback(AtMentionManager manager, Set uids) {
        this.manager = manager;
        this.uids = uids;
    }

    @Override
    public void onLoaded(ContactPersonInfo contact) {
        // activity is non-null here, because flushPending only starts a lookup when it is set.
        manager.activity.refreshMessages();
        for (String uid : (Set<String>) this.uids) {
            AtMentionManager.PendingMention request = manager.pending.get(uid);
            if (request != null) {
                request.setState(2);
            }
        }
    }

    @Override
    public void onFailed() {
        for (String uid : (Set<String>) this.uids) {
            AtMentionManager.PendingMention request = manager.pending.get(uid);
            if (request != null) {
                request.setState(3);
                // The raised count lets requestMention put the uid back in the queue until the
                // count reaches three.
                request.setRetryCount(request.getRetryCount() + 1);
            }
        }
    }

}
