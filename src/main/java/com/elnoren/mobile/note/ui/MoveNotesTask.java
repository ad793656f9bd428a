/*
 * Moves the activity's selected notes and notebooks into a target notebook off the main thread.
 * The loading view is shown first. The background pass sets each note's notebook cid and each
 * notebook's parent cid to the target's cid, saving each through the activity's DAOs. Afterwards
 * it schedules a sync and finishes the activity with RESULT_OK.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.fanzhou.util.StringUtils;

class MoveNotesTask extends AsyncTask<Void, Void, Void> {
    final MoveFolderActivity activity;
    final NoteBook notebook;

    MoveNotesTask(MoveFolderActivity activity, NoteBook notebook) {
        this.activity = activity;
        this.notebook = notebook;
    }

    @Override
    protected void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return moveNotesInBackground(params);
    }

    protected Void moveNotesInBackground(Void... params) {
        // A null or empty note selection skips straight to the notebooks.
        if (activity.selectedNotes != null && !activity.selectedNotes.isEmpty()) {
            for (int i = 0; i < activity.selectedNotes.size(); i++) {
                // The selected objects are changed in place before being saved.
                Note note = activity.selectedNotes.get(i);
                note.setNotebookCid(notebook.getCid());
                activity.noteDao.updateNote(note, false);
            }
        }

        if (activity.selectedNoteBooks != null) {
            for (int i = 0; i < activity.selectedNoteBooks.size(); i++) {
                NoteBook nb = activity.selectedNoteBooks.get(i);
                nb.setPcid(notebook.getCid());
                // With a blank target cid only the parent is changed; otherwise the moved notebook
                // takes the target's opened state and friend group ids.
                if (!StringUtils.isBlank(notebook.getCid())) {
                    nb.setOpenedState(notebook.getOpenedState());
                    nb.setFriendsGroupIds(notebook.getFriendsGroupIds());
                }
                activity.noteBookDao.updateNoteBook(nb);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onMovingFinished(result);
    }

    protected void onMovingFinished(Void result) {
        // The sync is scheduled only after every local update has run.
        NoteSyncManager.getInstance(activity).scheduleSync(true);
        // RESULT_OK tells the calling screen that the move happened.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
