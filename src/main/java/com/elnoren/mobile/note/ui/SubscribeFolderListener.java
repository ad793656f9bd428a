package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.util.ToastUtils;

/**
 * Subscribes a resource into the folder the user picked.
 */
class SubscribeFolderListener implements FolderMoveDialog.FolderSelectedListener {
    final NoteListFragment fragment;
    final Resource resource;

    SubscribeFolderListener(NoteListFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        // The folder id is set before the insert so the stored record carries the chosen folder.
        resource.setCfid(folderId);
        // Existing resources with the same owner, unit, key and catalog id are not inserted again.
        if (!ResourceDao.getInstance(fragment.activity).existsResource(
                resource.getOwner(),
                resource.getUnitId(),
                resource.getKey(),
                resource.getCataid()
        )) {
            boolean state = ResourceDao.getInstance(fragment.activity).insertResource(
                    resource
            );
            if (state) {
                // The toast needs an attached fragment; the timestamp and list refresh run
                // regardless.
                if  (fragment.isAdded()){
                    ToastUtils.showToast(
                            fragment.activity,
                            R.string.add_subscription_success
                    );
                }
                RssPrefs.saveChangeTime(
                        fragment.activity,
                        System.currentTimeMillis()
                );
                fragment.adapter.getItems();
                fragment.adapter.notifyDataSetChanged();
            }
        }
        // The cloud add runs even when the resource already existed locally.
        if (fragment.cloudService != null) {
            fragment.cloudService.addResource(resource);
        }
    }
}
