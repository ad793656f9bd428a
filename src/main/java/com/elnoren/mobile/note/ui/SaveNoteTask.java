/*
 * Saves a note on a background thread, then on the main thread announces the save and, if the
 * fragment is exiting, either queues a commit sync or closes the screen. Both steps skip the note
 * work when the edit status is 2, though the sticky NotePlaceholder event is posted in every case.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.event.NotePlaceholder;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

class SaveNoteTask extends AsyncTask<Void, Void, Void> {

    SaveNoteTask(NoteEditFragment owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (note.getEditStatus() != 2) {
            owner.noteManager.saveNote(note);
            // Only notes the fragment did not open as existing are recorded in forward history;
            // with no notebook a root notebook with cid "-1" named 根目录 (root directory) is
            // recorded instead.
            if (!owner.isExistingNote) {
                NoteBook nb = owner.noteBook;
                if (nb == null) {
                    nb = new NoteBook();
                    nb.setCid("-1");
                    nb.setName("根目录");
                    nb.setOpenedState(0);
                }
                new ForwardHistoryManager().add(owner.activity, nb);
                // The cid saved for the note screen mirrors the notebook check above, "-1" meaning
                // root.
                if (owner.fromType == CommonConstants.FROM_NOTE) {
                    if (owner.noteBook != null) {
                        NoteBookPrefs.saveNoteBookCid((Context) owner.activity, owner.noteBook.getCid());
                    } else {
                        NoteBookPrefs.saveNoteBookCid((Context) owner.activity, "-1");
                    }

                }

            }
        }
        return null;
    }

    protected void afterSave(Void result) {
        EventBus.getDefault().postSticky(new NotePlaceholder());
        if (note.getEditStatus() != 2) {
            // The cid is set first and cleared again below when the screen is exiting.
            NoteEditFragment.currentNoteCid = note.getCid();
            owner.syncReminders();
            owner.sendRedPacketAttachments();
            if (owner.isExiting) {
                NoteEditFragment.currentNoteCid = null;
                // A status other than 0 queues a "type_commit_note" sync under a new random id
                // kept in pendingCommitId and shows the sending text; status 0 returns RESULT_OK
                // and finishes at once.
                if (note.getEditStatus() != 0) {
                    owner.pendingCommitId = UUID.randomUUID().toString();
                    NoteSyncManager.getInstance(owner.activity).queueSync(owner.pendingCommitId,
                            "type_commit_note", note.getCid());
                    owner.loadingText.setText(owner.getString(R.string.note_isending));
                } else {
                    owner.activity.setResult(Activity.RESULT_OK);
                    owner.finishActivity();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        afterSave(result);
    }

    final NoteEditFragment owner;
    final Note note;
}
