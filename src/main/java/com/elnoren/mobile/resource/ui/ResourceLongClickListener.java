/*
 * Long-press handler that opens the fragment's editor for a resource row, passing 1 when the
 * item's topsign is 1 and 0 otherwise.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.resource.Resource;

class ResourceLongClickListener implements AdapterView.OnItemLongClickListener {
    final FolderShelfFragment fragment;

    ResourceLongClickListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int itemPosition, long id) {
        // Nothing opens in history-subscribe mode or when the folder cfid is -65281.
        if (!this.fragment.isHistorySubscribe && this.fragment.folder.getCfid() != -65281) {
            // With two header views, list position 2 maps to resource index 0, and rows past the
            // resources are ignored.
            int position = itemPosition - this.fragment.listView.getHeaderViewsCount();
            if (position < this.fragment.resources.size()) {
                Object obj = parent.getItemAtPosition(itemPosition);
                if (obj instanceof Resource) {
                    Resource resource = (Resource) obj;
                    this.fragment.openEditor(resource.getTopsign() == 1 ? 1 : 0);
                }
            }
        }
        // The long press is consumed even when nothing opened.
        return true;
    }
}
