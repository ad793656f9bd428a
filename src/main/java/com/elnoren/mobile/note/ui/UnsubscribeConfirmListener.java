/*
 * Unsubscribes a group when the confirmation is accepted. The group is turned into a Resource, and
 * its row is deleted from the local resource store for the current user and unit. The cloud
 * service is told to remove it if bound.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;

class UnsubscribeConfirmListener implements DialogInterface.OnClickListener {
    final GroupFolderFragment fragment;
    final Group group;

    UnsubscribeConfirmListener(GroupFolderFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Resource resource = ResourceUtils.fromGroup(group);
        // The row is found by user id, unit id, the resource key and its cataid.
        boolean deleted = ResourceDao.getInstance(fragment.activity).deleteByKey(fragment.getUserInfo().getId(), fragment.getUserInfo().getUnitId(), resource.getKey(), resource.getCataid());

        // Only after a real local delete is the list refreshed and the change and remove times
        // stamped with the current time.
        if (deleted) {
            fragment.adapter.notifyDataSetChanged();
            RssPrefs.saveChangeTime(fragment.activity, System.currentTimeMillis());
            RssPrefs.saveRemoveTime(fragment.activity, System.currentTimeMillis());
        }

        // Cloud removal runs whether or not the local delete succeeded, and is skipped while the
        // service is not connected.
        if (fragment.cloudService != null) {
            fragment.cloudService.removeResource(resource);
        }
    }
}
