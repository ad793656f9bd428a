/*
 * On confirmation, converts the group to a Resource and deletes its local record. The record is
 * keyed by the current user's id and unit id plus the resource key and cataid. A successful delete
 * refreshes the adapter and stamps both the last update and last delete times.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.util.RssPrefs;

class UnsubscribeGroupListener implements DialogInterface.OnClickListener {

    final GroupListFragment2 fragment;
    final Group group;

    UnsubscribeGroupListener(GroupListFragment2 fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int idx) {
        // One Resource serves both as the delete key and as the object passed to the cloud
        // service.
        Resource resource = ResourceUtils.fromGroup(group);
        boolean ret = ResourceDao.getInstance(fragment.activity)
                .deleteByKey(fragment.getCurrentUser().getId(), fragment.getCurrentUser().getUnitId(), resource.getKey(), resource.getCataid());
        if (ret) {
            fragment.groupAdapter.notifyDataSetChanged();
            RssPrefs.setLastUpdateTime(fragment.activity, System.currentTimeMillis());
            RssPrefs.setLastDeleteTime(fragment.activity, System.currentTimeMillis());
        }
        // The cloud service is told of the removal whether or not the local delete succeeded.
        if (fragment.cloudService != null) {
            fragment.cloudService.onResourceRemoved(resource);
        }
    }
}
