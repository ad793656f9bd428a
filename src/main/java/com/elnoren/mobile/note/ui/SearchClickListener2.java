/*
 * Opens the note search screen for a result, passing the fragment's arguments plus the combined
 * count of selected notes and notebooks.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.view.View;

class SearchClickListener2 implements android.view.View.OnClickListener {
    final NoteListFragment owner;

    SearchClickListener2(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), com.elnoren.mobile.note.ui.NoteSearchActivity.class);
        // Writes into the fragment's own arguments bundle, so selCount stays there afterwards. The
        // request starts from the activity, so its result comes back to the activity.
        owner.arguments.putInt("selCount", owner.selectedNotes.size() + owner.selectedNoteBooks.size());
        intent.putExtras(owner.arguments);
        owner.getActivity().startActivityForResult(intent, 65283);
    }
}
