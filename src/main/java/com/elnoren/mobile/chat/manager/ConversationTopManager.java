/*
 * Keeps the pin order of conversations per user in shared preferences and writes that order into
 * each conversation's top. The singleton loads the current user's keys on creation.
 * refreshTopStates maps each key's list index to a top, and pin, unpin and resetTops update the
 * list, save it and set the top of the conversations given.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations the user pinned, in the order they show at the top of the list; kept on this
 * device for each user. A pinned conversation's top is its place in that order.
 */
public class ConversationTopManager {
    /**
     * The name of the preferences file. Each user's pinned keys are stored in it under that user's
     * id.
     */
    private static final String PREFS = "conversation_tops";
    private static ConversationTopManager instance;

    private final Context context;
    /**
     * Holds pin keys in display order with no duplicates. A key's index is its top, so index 0
     * shows first.
     */
    private final List<String> tops = new ArrayList<String>();

    private ConversationTopManager(Context context) {
        this.context = context;
        // The current user's pins are loaded once here. After the user changes, loadTops must be
        // called again, or the old user's order stays in memory.
        loadTops();
    }

    public static synchronized ConversationTopManager getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, because the singleton lives as long as the process.
            instance = new ConversationTopManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Type and id together form the key, so two conversations of different types with the same id
     * are pinned separately.
     */
    private static String key(ConversationInfo info) {
        return info.getType() + ":" + info.getId();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the pinned conversations of the current user. */
    public synchronized void loadTops() {
        tops.clear();
        String saved = prefs().getString(UrlBuilder.currentUserId(context), "");
        // Keys are separated by newlines. With nothing stored, the split yields a single empty
        // entry, and the emptiness check skips it.
        for (String key : saved.split("\n")) {
            if (!TextUtils.isEmpty(key)) {
                tops.add(key);
            }
        }
    }

    private void save() {
        // apply writes in the background. The in-memory list is updated already, so readers in
        // this process see the change at once.
        prefs().edit().putString(UrlBuilder.currentUserId(context), TextUtils.join("\n", tops)).apply();
    }

    /** Sets each conversation's top from the pinned order; those that must stay or can't be pinned keep theirs. */
    public synchronized void refreshTopStates(List<ConversationInfo> conversations) {
        for (ConversationInfo info : conversations) {
            // Rows that always stay on top are skipped. Unpinnable rows marked as unpinnable also
            // keep their value; a pinnable type marked unpinnable is still assigned from the list.
            if (info.getTop() == ConversationInfo.TOP_ALWAYS
                    || (info.getTop() == ConversationInfo.TOP_CAN_NOT && !canPin(info))) {
                continue;
            }
            int index = tops.indexOf(key(info));
            // A key that is not in the list makes the row unpinned. For example, with keys [A, B],
            // B gets top 1.
            info.setTop(index >= 0 ? index : ConversationInfo.TOP_NOT);
        }
    }

    /** Chats, course chats and folders can be pinned; the other rows keep their place. */
    private static boolean canPin(ConversationInfo info) {
        int type = info.getType();
        return type == ConversationInfo.TYPE_CHAT_SINGLE || type == ConversationInfo.TYPE_CHAT_GOURP
                || type == ConversationInfo.TYPE_CHAT_COURSE || type == ConversationInfo.TYPE_CONVERSATION_FOLDER;
    }

    /** Pins the conversation first. */
    public synchronized void pinConversation(ConversationInfo info) {
        // Removing the key first keeps it from appearing twice. Only this conversation's top
        // changes: pinning B in [A, B] gives [B, A], yet A keeps its old top of 0 until
        // refreshTopStates runs.
        tops.remove(key(info));
        tops.add(0, key(info));
        save();
        info.setTop(0);
    }

    public synchronized void unpinConversation(ConversationInfo info) {
        tops.remove(key(info));
        save();
        info.setTop(ConversationInfo.TOP_NOT);
    }

    /** The pinned conversations in the order given. */
    public synchronized void resetTops(List<ConversationInfo> conversations) {
        tops.clear();
        for (ConversationInfo info : conversations) {
            // Only rows that currently have a non-negative top stay pinned. They are renumbered 0,
            // 1, 2 in list order, and all other keys are dropped.
            if (info.getTop() >= 0) {
                info.setTop(tops.size());
                tops.add(key(info));
            }
        }
        save();
    }
}
