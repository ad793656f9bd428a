/*
 * Receives the choices made in the note popup menu and turns each into an action on the note list
 * fragment. The actions are creating folders or notes, launching notebook editing, forwarding, and
 * opening the share range for the open notebook. Several entries read currentNoteBook, which may
 * be null.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;

import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.note.widget.NotePopupMenu;
import com.elnoren.mobile.resource.ui.FactorsWebOpener;
import com.fanzhou.util.ToastUtils;

class NoteBottomMenuListener implements NotePopupMenu.NoteMenuListener {
    final NoteListFragment owner;

    NoteBottomMenuListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onCreateFolder() {
        owner.createNoteBook();
    }

    public void onReorder() {
        owner.createNote();
    }

    public void onNoteAction() {
        owner.launchEditNoteBookAgain();
    }

    public void onTransfer() {
        // The SourceData carries only a type code and the notebook. ForwardHelper starts the
        // forward screen from the owner's activity.
        SourceData sourcedata = new SourceData();
        sourcedata.setSourceType(10);
        sourcedata.setNoteBook(owner.currentNoteBook);
        ForwardHelper.startForward(owner.activity, sourcedata);
    }

    public void onShareRange() {
        // When no notebook is open, this entry does nothing.
        if (owner.currentNoteBook != null) {
            int i = owner.noteBookDataManager.countNotesInNoteBook(owner.currentNoteBook.getCid());
            // The note count comes from the data manager rather than the loaded list. An empty
            // notebook gets a toast instead of the web view.
            if (i == 0) {
                ToastUtils.showToast(owner.activity, "该文件夹下没有笔记");
            } else {
                FactorsWebOpener.openFromNoteBook(owner.activity, owner.currentNoteBook);
            }
        }
    }

    public void onSortNote() {
        owner.launchEditNoteBook();
    }

    public void onCreateNote() {
        // This entry goes through ShareRangeFragment and passes the open notebook, possibly null,
        // as the noteBook extra.
        Intent intent = new Intent(owner.activity, com.elnoren.mobile.note.ui.ShareRangeFragment.class);
        intent.putExtra("noteBook", owner.currentNoteBook);
        owner.startFragment(intent);
    }
}
