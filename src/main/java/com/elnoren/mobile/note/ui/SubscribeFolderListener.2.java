package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;
import com.elnoren.mobile.rss.storage.RssPrefs;
import com.fanzhou.util.ToastUtils;

/**
 * Saves the group's subscription under the folder the user picks and sends it to the cloud
 * service.
 */
class SubscribeFolderListener implements FolderMoveDialog.FolderSelectedListener {
    final GroupFolderFragment fragment;
    final Resource resource;

    SubscribeFolderListener(GroupFolderFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long id, Resource res) {
        resource.setCfid(id);

        // A resource that already exists is not inserted twice, but it is still sent to the cloud
        // service below.
        if (!ResourceDao.getInstance(fragment.activity).existsResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
            boolean inserted = ResourceDao.getInstance(fragment.activity).insertResource(resource);
            if (inserted) {
                // The toast needs the fragment still attached; the preference update and refresh
                // run either way.
                if (fragment.isAdded()) {
                    ToastUtils.showToast(fragment.activity, R.string.add_subscription_success);
                }
                RssPrefs.setLastChangeTime(fragment.activity, System.currentTimeMillis());
                fragment.adapter.notifyDataSetChanged();
            }
        }

        if (fragment.cloudService != null) {
            fragment.cloudService.addResource(resource);
        }

    }
}
