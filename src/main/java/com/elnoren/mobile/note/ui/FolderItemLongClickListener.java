/*
 * Routes a long press on the fragment's list by row kind. Header rows are not consumed, folder
 * rows open the folder picker with the current folders, and every other row opens its swipe menu.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.ui.FolderSelectActivity;

class FolderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupListInNoteFragment fragment;

    FolderItemLongClickListener(GroupListInNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
                                   long id) {
        if (position < fragment.listView.getHeaderViewsCount()) {
            return false;
        } else if (!fragment.folders.isEmpty()
                && position - fragment.listView.getHeaderViewsCount() < fragment.folders.size()) {
            Intent intent = new Intent(fragment.activity, FolderSelectActivity.class);
            intent.putParcelableArrayListExtra("folders", fragment.folders);
            fragment.startForResult(intent, 0xff04);
            return true;
        } else {
            fragment.listView.setSlidePosition(position);
            fragment.listView.openSlide();
            return true;
        }
    }
}
