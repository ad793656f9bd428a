/*
 * Reads forward-history entries through ForwardHistoryManager and turns them into usable targets.
 * listRecentForwards fetches histories of types 1 and 2 and fills each entry's target object from
 * its stored JSON through resolveTarget. findForwardNoteBook scans type-2 histories in list order
 * and returns the first one that maps to a notebook.
 */
package com.elnoren.mobile.note.util;

import android.content.Context;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.common.JsonHelper;

import java.util.List;

public class ForwardNoteUtil {
    public static List<ForwardHistory> listRecentForwards(Context context) {
        // Types 1 and 2 are the ones resolveTarget parses as Group and NoteBook; a null result is
        // returned unchanged.
        List<ForwardHistory> histories = new ForwardHistoryManager().listHistories(context, new int[]{1, 2}, 20);
        if (histories != null) {
            for (ForwardHistory history : histories) {
                resolveTarget(history);
            }
        }
        return histories;
    }

    public static NoteBook findForwardNoteBook(Context context) {
        // Type 2 is the notebook type in resolveTarget.
        List<ForwardHistory> histories = new ForwardHistoryManager().listHistoriesOfType(context, 2, 0);
        NoteBookDao dao = NoteBookDao.getInstance(context);
        // With no histories the method returns null; the DAO fetched above goes unused in that
        // case.
        if (histories == null) return null;
        for (ForwardHistory history : histories) {
            // An id of "-1" yields a new NoteBook whose only set field is cid "-1". It is returned
            // without a DAO lookup and ends the scan even if later entries exist.
            if ("-1".equals(history.getId())) {
                NoteBook noteBook = new NoteBook();
                noteBook.setCid("-1");
                return noteBook;
            }
            // Otherwise the history id is treated as a local notebook id. Entries whose notebook
            // is no longer found are skipped, so the first surviving one wins.
            NoteBook noteBook = dao.findByLocalId(history.getId());
            if (noteBook != null) return noteBook;
        }
        return null;
    }

    // Restores the target object of a history entry from its stored JSON
    private static void resolveTarget(ForwardHistory f) {
        // Each branch parses only when the target is still null, so repeat calls do no extra
        // parsing; types outside 1 to 4 are left untouched.
        int type = f.getTargetType();
        if (type == 1) {
            if (f.getGroup() == null) f.setGroup(JsonHelper.getInstance().fromJson(f.getJson(), Group.class));
        } else if (type == 2) {
            if (f.getNoteBook() == null) f.setNoteBook(JsonHelper.getInstance().fromJson(f.getJson(), NoteBook.class));
        } else if (type == 3) {
            // Type 3 uses ConversationInfo's own string parser instead of JsonHelper.
            if (f.getConversationInfo() == null) f.setConversationInfo(ConversationInfo.fromJsonStr(f.getJson()));
        } else if (type == 4) {
            if (f.getFolder() == null) f.setFolder(JsonHelper.getInstance().fromJson(f.getJson(), Resource.class));
        }
    }
}
