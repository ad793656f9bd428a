/*
 * Long-press handler for the resource list. Header rows are ignored, folder rows open the folder
 * sort screen, and other rows open their swipe options.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ResourceHomeFragment fragment;

    ItemLongClickListener(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Returning false for headers leaves the press unhandled.
        if (position < fragment.listView.getHeaderViewsCount()) {
            return false;
        }

        // Positions are offset by the header count. With 1 header and 3 folders, positions 1 to 3
        // are folders and position 4 is the first resource row.
        if (position - fragment.listView.getHeaderViewsCount() < fragment.folders
                .size()) {
            Intent folderIntent = new Intent(fragment.activity, FolderSortFragment.class);
            fragment.startFragmentForResult(folderIntent, 2);
        } else {
            fragment.listView.setSlidePosition(position);
            fragment.listView.openSlide();
        }

        // Returning true marks the long press as handled.
        return true;
    }
}
