/*
 * Removes the group's subscription when the dialog is confirmed. It turns the group into a
 * resource and deletes the local row keyed by the login user's id and unit plus the resource's key
 * and cataid. It then tells the cloud service.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;

class UnsubscribeClickListener implements DialogInterface.OnClickListener {
    final GroupListInNoteFragment fragment;
    final Group group;

    UnsubscribeClickListener(GroupListInNoteFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Resource resource = ResourceUtils.fromGroup(group);
        boolean state = ResourceDao.getInstance(fragment.activity).deleteByKey(
                fragment.getLoginUser().getId(),
                fragment.getLoginUser().getUnitId(),
                resource.getKey(),
                resource.getCataid()
        );
        // Only a successful delete refreshes the list and records both the change time and the
        // removal time.
        if (state) {
            fragment.adapter.getItems();
            fragment.adapter.notifyDataSetChanged();
            RssPrefs.saveChangeTime(
                    fragment.activity,
                    System.currentTimeMillis()
            );
            RssPrefs.saveRemoveTime(
                    fragment.activity,
                    System.currentTimeMillis()
            );
        }
        // The cloud removal runs even when no local row was deleted, as long as a service is
        // bound.
        if (fragment.cloudService != null) {
            fragment.cloudService.removeResource(resource);
        }
    }
}
