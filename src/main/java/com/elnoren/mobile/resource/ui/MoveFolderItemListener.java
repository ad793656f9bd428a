/*
 * Marks the tapped folder row as selected in the activity's folder adapter and redraws the list so
 * the new selection shows; the row position is used as the index.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

class MoveFolderItemListener implements AdapterView.OnItemClickListener {
    final MoveResourceActivity activity;

    MoveFolderItemListener(MoveResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.folderAdapter.setSelectedIndex(position);
        activity.folderAdapter.notifyDataSetChanged();
    }
}
