/*
 * Sorts the conversation list into three bands by each row's top value. Inside a band, rows are
 * ordered by pin position or by last message time.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.Comparator;

/**
 * Orders the conversation list: rows that always stay on top, then the pinned ones in their
 * order, then the rest, newest message first.
 */
class ConversationComparator implements Comparator<ConversationInfo> {
    final ConversationListManager owner;

    ConversationComparator(ConversationListManager owner) {
        this.owner = owner;
    }

    /**
     * Rank 0 is for rows that always stay on top. It is tested first, so those rows outrank
     * everything else whatever their top value is. Any other non-negative top is a pin position
     * (rank 1), and a negative top is rank 2.
     */
    private static int rank(ConversationInfo info) {
        if (info.getTop() == ConversationInfo.TOP_ALWAYS) {
            return 0;
        }
        return info.getTop() >= 0 ? 1 : 2;
    }

    @Override
    public int compare(ConversationInfo a, ConversationInfo b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return ra < rb ? -1 : 1;
        }
        // Pinned rows follow their position: tops 0 and 2 put the 0 first. Equal positions fall
        // through to message time.
        if (ra == 1 && a.getTop() != b.getTop()) {
            return a.getTop() < b.getTop() ? -1 : 1;
        }
        long ta = a.getLastMsgTime();
        long tb = b.getLastMsgTime();
        // Uses comparisons instead of subtracting, which avoids long overflow. Times 500 and 300
        // put the 500 row first, and equal times compare as 0.
        return ta == tb ? 0 : ta > tb ? -1 : 1;
    }
}
