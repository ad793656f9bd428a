/*
 * Turns a tap on a folder list row into the move activity's action, looking up the folder in the
 * activity's folder list by the tapped position.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.widget.GroupFolder;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final MoveGroupToFolderActivity activity;

    FolderItemClickListener(MoveGroupToFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 reads index 0, while position 3 reads index 2.
        if (position == 0) {
            activity.applyAction(activity.folderList.get(position));
        } else {
            // later rows sit one past their folder in the list
            activity.applyAction(activity.folderList.get(position - 1));
        }
    }
}
