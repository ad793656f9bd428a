/*
 * Subscribes a stored resource into the chosen folder. It sets the catalog id, then inserts the
 * resource through ResourceDao unless a matching record exists. A successful insert shows a toast
 * if attached, stamps the last update time and refreshes the adapter. The cloud service, when
 * present, is notified in every case.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;
import com.elnoren.mobile.rss.util.RssPrefs;
import com.fanzhou.util.ToastUtils;

class SubscribeFolderSelectListener implements FolderMoveDialog.FolderSelectedListener {

    final GroupListFragment2 fragment;
    final Resource resource;

    SubscribeFolderSelectListener(GroupListFragment2 fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long catalogId, Resource resource) {
        this.resource.setCfid(catalogId);
        // Existence is keyed on owner, unit id, key and cataid. The cfid just set is not among
        // them, so the same resource under another cfid still counts as existing.
        if (!ResourceDao.getInstance(fragment.activity).existsResource(this.resource.getOwner(), this.resource.getUnitId(), this.resource.getKey(), this.resource.getCataid())) {
            if (ResourceDao.getInstance(fragment.activity).insertResource(this.resource)) {
                if (fragment.isAdded()) {
                    ToastUtils.showToast(fragment.activity, R.string.add_subscription_success);
                }
                RssPrefs.setLastUpdateTime(fragment.activity, System.currentTimeMillis());

                fragment.groupAdapter.notifyDataSetChanged();
            }
        }
        // Runs even when the resource already existed or the insert failed.
        if (fragment.cloudService != null) {
            fragment.cloudService.onResourceAdded(this.resource);
        }
    }
}
