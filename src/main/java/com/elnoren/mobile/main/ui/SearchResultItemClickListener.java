/*
 * Opens whichever search result row was tapped. It checks the type of the item at that position
 * and calls the matching open method on the fragment, for a resource, group, notebook, note or
 * contact. An item of any other type leaves the tap with no effect.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;

class SearchResultItemClickListener implements AdapterView.OnItemClickListener {
    final MineSearchFragment fragment;

    SearchResultItemClickListener(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through the parent rather than an adapter field means that, for a
        // ListView with header views, the position already accounts for the headers.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Resource) {
            fragment.openResource((Resource) item);
        } else if (item instanceof Group) {
            fragment.openGroup((Group) item);
        } else if (item instanceof NoteBook) {
            fragment.openNoteBook((NoteBook) item);
        } else if (item instanceof Note) {
            fragment.openNote((Note) item);
        } else if (item instanceof ContactPersonInfo) {
            fragment.openContact((ContactPersonInfo) item);
        }
    }
}
