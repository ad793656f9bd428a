/*
 * Handles long presses on the note list: outside choice mode, a notebook row with no search
 * keyword reopens notebook editing, and any other data row slides open its row actions.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.note.NoteBook;

class NoteListItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final NoteListFragment fragment;

    NoteListItemLongClickListener(NoteListFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long presses in choice mode are consumed without action, since true is always returned.
        if (!fragment.choiceMode) {
            // Positions below the header count are header views, not data rows, so they are
            // ignored.
            if (position >= fragment.listView.getHeaderViewsCount()) {
                Object item = parent.getItemAtPosition(position);
                //长按笔记本直接进入编辑界面
                if (TextUtils.isEmpty(fragment.keyword) && item instanceof NoteBook) {
                    fragment.launchEditNoteBookAgain();
                } else {
                    // The slide position is set before openSlide so the pressed row is the one
                    // that opens; notebook rows also land here while a search keyword is present.
                    fragment.listView.setSlidePosition(position);
                    fragment.listView.openSlide();
                }
            }
        }
        return true;
    }
}
