/*
 * Adapter callback that keeps ResourceSelectorFragment's selection list, counters and buttons in
 * step with item checks. A selection is identified by its resource key. When folderCanSelectCount
 * is positive, a separate counter tracks selected "100000017" resources. Every change refreshes
 * the list and updates the buttons.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.StringUtils;

import java.util.Iterator;

class ResourceSelectionCallback implements ResourceSelectorAdapter.SelectionCallback {
    final ResourceSelectorFragment fragment;

    ResourceSelectionCallback(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getMaxCount() {
        return fragment.maxCount;
    }

    @Override
    public int getFolderCanSelectCount() {
        return fragment.folderCanSelectCount;
    }

    @Override
    public boolean isSelected(Resource r) {
        // Linear scan comparing keys, so its cost grows with the number of selected resources.
        boolean found = false;
        Iterator<Resource> it = fragment.selectedResources.iterator();
        while (it.hasNext()) {
            Resource sel = it.next();
            if (StringUtils.isEqual(sel.getKey(), r.getKey())) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void onSelectionChanged(boolean sel, Resource r) {
        // Deselecting removes only the first entry with the same key, then stops.
        if (!sel) {
            Iterator<Resource> it = fragment.selectedResources.iterator();
            while (it.hasNext()) {
                Resource sr = it.next();
                if (StringUtils.isEqual(sr.getKey(), r.getKey())) {
                    it.remove();
                    // Mirrors the increment in the select branch so that adds and removes balance
                    // the folder counter.
                    if (fragment.folderCanSelectCount > 0
                            && StringUtils.isEqual(r.getCataid(), "100000017")) {
                        fragment.folderCurrentFolderCount--;
                    }
                    break;
                }
            }
        } else {
            fragment.selectedResources.add(r);
            if (fragment.folderCanSelectCount > 0
                    && StringUtils.isEqual(r.getCataid(), "100000017")) {
                fragment.folderCurrentFolderCount++;
            }
            // With maxCount 1, the first selection ends the screen: from 1 finishes the activity
            // with RESULT_OK, and any other from calls confirmSelection. The refresh below still
            // runs afterwards.
            if (fragment.maxCount == 1) {
                if (fragment.from == 1) {
                    fragment.finishWithResult(Activity.RESULT_OK);
                } else {
                    fragment.confirmSelection();
                }
            }
        }
        fragment.refreshList();
        fragment.updateButtons();
    }

    @Override
    public int getCheckState(int type) {
        // Type 1 maps to getSelectStatus, type 2 to getSelectState, and any other type gives -1.
        if (type == 1) {
            return fragment.getSelectStatus();
        } else if (type == 2) {
            return fragment.getSelectState();
        } else {
            return -1;
        }
    }
}
