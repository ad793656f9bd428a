/*
 * Tracks group members mentioned with @ whose contact details must be fetched, and resolves @names
 * in message text to contacts. requestMention records a uid and schedules a delayed message on
 * MentionHandler. After the delay, flushPending batches every waiting uid into one lookupContacts
 * call on the chatting activity, and MentionContactCallback then marks that batch loaded or
 * failed. The pending map is shared with that callback, and a failed uid can be requested again
 * until its retry count reaches MAX_RETRIES. setGroup must run before findContact or parseMentions
 * can match anyone, because matching is limited to the group's members.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.group.AtToInfo;
import com.easemob.chat.EMGroup;
import com.fanzhou.util.UriUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AtMentionManager extends ContextHolder {

    private static final int MAX_RETRIES = 3;
    private static final long DELAY_MS = 5000L;
    private static final int MSG_REFRESH = 1;

    ChattingActivity activity;

    private EMGroup group;
    private List<String> memberIds;

    /**
     * Keyed by uid, and entries leave only through clear, so a uid already loaded (state 2) is
     * ignored by later requests.
     */
    Map<String, PendingMention> pending = new HashMap<>();

    private Handler handler;
    private ContactManager contactManager;

    public AtMentionManager(Context context) {
        super(context);

        // Only a ChattingActivity context enables flushing; with any other context flushPending
        // does nothing.
        if (context instanceof ChattingActivity) {
            this.activity = (ChattingActivity) context;
        }

        contactManager = ContactManager.getInstance(context);

        handler = new MentionHandler(this);
    }

    public void setGroup(EMGroup g) {
        this.group = g;
        // Requires a non-null group; the members are copied into a new list that findContact
        // searches.
        this.memberIds = new ArrayList(group.getMembers());
    }

    public void requestMention(String uid) {
        PendingMention mention = pending.get(uid);
        if (mention == null) {
            mention = new PendingMention();
            mention.setUid(uid);
            mention.setState(0);
            pending.put(uid, mention);
        } else {
            // Only a failed lookup with retries left goes back to waiting; a uid that is waiting,
            // loading, loaded or out of retries schedules nothing.
            if (mention.getState() == 3
                    && mention.getRetryCount() < MAX_RETRIES) {
                mention.setState(0);
            } else {
                return;
            }
        }
        // Each call posts its own delayed message; a later flush that finds no state-0 entries
        // does nothing.
        handler.sendEmptyMessageDelayed(MSG_REFRESH, DELAY_MS);
    }


    public void flushPending() {
        if (activity != null) {
            Set<String> uids = new HashSet<String>();
            for (PendingMention request : pending.values()) {
                if (request.getState() == 0) {
                    if (request.getRetryCount() < MAX_RETRIES) {
                        uids.add(request.getUid());
                        // Marked loading so a second flush before the callback arrives cannot send
                        // the same uid again.
                        request.setState(1);
                    }
                }
            }
            if (!uids.isEmpty()) {
                activity.lookupContacts(uids, new MentionContactCallback(this, uids));
            }
        }
    }

    public ContactPersonInfo findContact(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        List<ContactPersonInfo> list = contactManager.findByName(content);
        if (list != null && !list.isEmpty()) {
            // Without a group nothing matches; otherwise the first member, in group order, whose
            // uid is among the name matches is returned.
            if (memberIds != null) {
                // 依据群成员匹配
                for (String id : memberIds) {
                    for (ContactPersonInfo contact : list) {
                        if (id.equals(contact.getUid())) {
                            return contact;
                        }
                    }
                }
            }
        }

        return null;
    }


    public List<AtToInfo> parseMentions(String content) {
        List<AtToInfo> result = null;

        SparseIntArray json = UriUtil.findAtRanges(content);
        if (json != null
                && json.size() != 0) {
            result = new ArrayList();
            for (int i = 0; i < json.size(); i++) {
                int start = json.keyAt(i);
                int end = json.get(start);
                // The character at start is skipped; e.g. for "@Ann, hi" with range 0 to 5,
                // substring gives "Ann," and the replace strips whitespace, '+', ',' and the
                // full-width comma, leaving "Ann".
                String name = content.substring(start + 1, end);
                name = name.replaceAll("[\\s+,，]", "");
                ContactPersonInfo contact = findContact(name);
                if (contact != null) {
                    AtToInfo at = new AtToInfo(contact.getUid(), contact.getName());
                    result.add(at);
                }
            }
        }

        // Null, not an empty list, when no ranges are found; names with no member match are left
        // out.
        return result;
    }

    public void clear() {
        pending.clear();
        // Also drops any queued flush so none runs after the state is gone.
        handler.removeMessages(MSG_REFRESH);
    }

    class PendingMention {

        private String uid;
        private int retryCount;
        /**
         * 0未加载、1加载中、2已加载、3加载失败
         */
        private int state;

        private PendingMention() {
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void setRetryCount(int retryCount) {
            this.retryCount = retryCount;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

    }

}
