/*
 * Adds the resource to the chosen folder. It stores the folder id on the resource, then inserts it
 * into the local database only when no row with the same owner, unit, key and cataid exists.
 * Finally it asks the cloud service, if one is bound, to add the resource. The host, activity and
 * adapter come from whichever of the two hosts was given.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.util.ToastUtils;

/**
 * Subscribes a resource into the folder the user picked, for the group list of the notes screen
 * or for a group folder (GroupFolderFragment), and sends it to the cloud service.
 */
class SubscribeFolderListener implements FolderMoveDialog.FolderSelectedListener {
    /** The host: one of these two is set. */
    final GroupListInNoteFragment fragment;
    final GroupFolderFragment folderFragment;
    final Resource resource;

    SubscribeFolderListener(GroupListInNoteFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.folderFragment = null;
        this.resource = resource;
    }

    SubscribeFolderListener(GroupFolderFragment folderFragment, Resource resource) {
        this.fragment = null;
        this.folderFragment = folderFragment;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long folderId, Resource folder) {
        // Each lookup tests fragment first, so a listener built for GroupFolderFragment reads
        // every value from folderFragment.
        Fragment host = fragment != null ? fragment : folderFragment;
        Activity activity = fragment != null ? fragment.activity : folderFragment.activity;
        GroupListAdapter adapter = fragment != null ? fragment.adapter : folderFragment.adapter;
        resource.setCfid(folderId);
        if (!ResourceDao.getInstance(activity).existsResource(
                resource.getOwner(),
                resource.getUnitId(),
                resource.getKey(),
                resource.getCataid()
        )) {
            boolean state = ResourceDao.getInstance(activity).insertResource(
                    resource
            );
            // Only a fresh, successful insert shows the toast, records the change time and redraws
            // the list. An existing row or a failed insert changes nothing locally.
            if (state) {
                if (host.isAdded()) {
                    ToastUtils.showToast(
                            activity,
                            R.string.add_subscription_success
                    );
                }
                RssPrefs.saveChangeTime(
                        activity,
                        System.currentTimeMillis()
                );
                // Only the notes fragment's adapter rebuilds its items before the redraw. The
                // folder fragment's adapter is just redrawn.
                if (fragment != null) {
                    adapter.getItems();
                }
                adapter.notifyDataSetChanged();
            }
        }
        // The cloud add runs whether or not a local row was inserted, as long as the host has a
        // bound service.
        ResourceCloudService.CloudServiceBinder cloudService =
                fragment != null ? fragment.cloudService : folderFragment.cloudService;
        if (cloudService != null) {
            cloudService.addResource(resource);
        }
    }
}
