/*
 * Footer listener whose click does nothing, giving the note list fragment a footer callback with
 * no effect.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.ui.LoadMoreFooter;

class EmptyGroupSelectListener implements LoadMoreFooter.FooterListener {
    final NoteListFragment owner;

    EmptyGroupSelectListener(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    public void onFooterClick() {
    }
}
