/*
 * Holds the server's list of system message kinds and a count of unread reminders read from the
 * local reminder store. The list is one static list shared by every instance and guarded by
 * locking on the list itself. Loads and counts run as background tasks and post
 * ConversationsChangedEvent when they change something, so screens redraw. The unread changes made
 * by clearUnread, decrementUnread and updateCounts alter the shared kind objects in place and post
 * nothing.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.event.ConversationsChangedEvent;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.reminder.d.RemindDao;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TParser;
import com.fanzhou.util.HttpRequestUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of system messages that the conversation list shows as merged rows (notices, @me,
 * replies, validations, reminders...), as the server lists them, with their unread counts. The
 * list is shared by the screens; the count of unread reminders is read from this device.
 */
public class MessageSpeciesManager extends ContextHolder {
    /**
     * Replaced as a whole by loadSpecies; readers get copies through getSpecies.
     */
    private static final List<MessageSpecies> species = new ArrayList<MessageSpecies>();
    /**
     * Written only by clearCache and on the main thread by the reminder task, without a lock.
     */
    private static int reminderUnreadCount;

    public MessageSpeciesManager(Context context) {
        super(context);
    }

    /** Forgets the kinds and counts of the user signed out (they load again for the next). */
    public static void clearCache() {
        synchronized (species) {
            species.clear();
        }
        reminderUnreadCount = 0;
    }

    public List<MessageSpecies> getSpecies() {
        synchronized (species) {
            // Returns a copy of the list, so callers can iterate without the lock. The kind
            // objects themselves are shared, so changing one changes the cached one.
            return new ArrayList<MessageSpecies>(species);
        }
    }

    /** The kind with that unique id (or plain id), or null. */
    public MessageSpecies findByUniqueId(String id) {
        synchronized (species) {
            for (MessageSpecies s : species) {
                // Either id form matches, and the first kind that matches wins.
                if (TextUtils.equals(id, s.getUniqueId()) || TextUtils.equals(id, String.valueOf(s.getId()))) {
                    return s;
                }
            }
        }
        return null;
    }

    /** Fetches the kinds and their counts; the lists redraw when they arrive. */
    public void loadSpecies() {
        final String url = UrlBuilder.messageSpeciesUrl(context);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                TDataList<MessageSpecies> result = TParser.dataList(context, HttpRequestUtils.get(url), MessageSpecies.class);
                // A failed or empty reply keeps the old list and posts nothing.
                if (result.getResult() != 1 || result.getData() == null) {
                    return false;
                }
                // The list is replaced under the lock, so readers never see it half filled.
                synchronized (species) {
                    species.clear();
                    species.addAll(result.getData().getList());
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean changed) {
                if (changed) {
                    EventBus.getDefault().post(new ConversationsChangedEvent());
                }
            }
        }.execute();
    }

    /** Counts the unread reminders again, off the main thread. */
    public void refreshUnreadCountAsync() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                return new RemindDao(context).findUnreadList().size();
            }

            @Override
            protected void onPostExecute(Integer count) {
                // The redraw is posted only on a change. If the stored count is 3 and the store
                // again has 3 unread, nothing is posted.
                if (count != reminderUnreadCount) {
                    reminderUnreadCount = count;
                    EventBus.getDefault().post(new ConversationsChangedEvent());
                }
            }
        }.execute();
    }

    /** The unread reminders. */
    public int getUnreadCount() {
        return reminderUnreadCount;
    }

    /** A kind was opened: its messages count as read. */
    public void clearUnread(String id) {
        MessageSpecies s = findByUniqueId(id);
        if (s != null) {
            s.setNoRead(0);
        }
    }

    public void clearAllUnread() {
        synchronized (species) {
            for (MessageSpecies s : species) {
                s.setNoRead(0);
            }
        }
    }

    /** An unread message of the kind was opened: one fewer unread. */
    public void decrementUnread(String id) {
        MessageSpecies s = findByUniqueId(id);
        if (s != null) {
            // Floored at 0, so a kind already at 0 unread stays at 0.
            s.setNoRead(Math.max(0, s.getNoRead() - 1));
        }
    }

    /** A message of the kind was deleted: one fewer, and one fewer unread when it was unread. */
    public void updateCounts(String id, boolean wasRead) {
        MessageSpecies s = findByUniqueId(id);
        if (s != null) {
            // Both counts are floored at 0. A read message leaves the unread count as it was.
            s.setAllCount(Math.max(0, s.getAllCount() - 1));
            if (!wasRead) {
                s.setNoRead(Math.max(0, s.getNoRead() - 1));
            }
        }
    }
}
