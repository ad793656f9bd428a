/*
 * Handles long presses on list rows. Header rows are left unhandled. Group rows open their slide
 * menu, and folder rows launch FolderSelectActivity with the folder list for a result. Rows after
 * the headers count folders first, then groups.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class GroupItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final GroupListFragment2 fragment;

    GroupItemLongClickListener(GroupListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean handled = false;
        // Returning false for header rows lets the list treat the press as not consumed.
        if (position < fragment.listView.getHeaderViewsCount()) {
            handled = false;
        } else {
            // Example: with 2 headers and 3 folders, position 4 is row index 2, a folder. Position
            // 5 is index 3, a group. With no folders, every non-header row is a group.
            if (fragment.folders.isEmpty() || position - fragment.listView.getHeaderViewsCount() >= fragment.folders.size()) {
                fragment.listView.setSlidePosition(position);
                fragment.listView.openSlide();
            } else {
                Intent intent = new Intent(fragment.activity, FolderSelectActivity.class);
                intent.putParcelableArrayListExtra("folders", fragment.folders);
                fragment.launchForResult(intent, 65284);
            }
            handled = true;
        }
        return handled;
    }
}
