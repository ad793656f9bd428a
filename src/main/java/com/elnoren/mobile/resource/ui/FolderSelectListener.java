/*
 * Finishes adding a subject to the user's collection once a folder is picked. The captured
 * resource gets the folder id, the current user, the unit and the first non-top order. It is
 * inserted locally unless an equal record already exists, and is then sent to the cloud service if
 * that service is bound.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.webapp.ui.LoadingManager;

class FolderSelectListener implements FolderMoveDialog.FolderSelectedListener {

    final SubjectListFragment host;
    final Resource resource;

    FolderSelectListener(SubjectListFragment fragment, Resource res) {
        host = fragment;
        resource = res;
    }

    @Override
    public void onSelectedFolderId(long cfid, Resource resource1) {
        resource.setCfid(cfid);
        resource.setOwner(host.currentUser().getId());
        resource.setUnitId(host.currentUser().getUnitId());
        resource.setOrder(ResourceDao.getInstance(host.hostActivity).getFirstNonTopOrder());
        LoadingManager.getInstance().setState(1);
        // Duplicates are matched on owner, unit, key and cataid; the cloud save below still runs
        // when the record already exists locally.
        if (!ResourceDao.getInstance(host.context).existsResource(
                resource.getOwner(), resource.getUnitId(),
                resource.getKey(), resource.getCataid())) {
            if (ResourceDao.getInstance(host.context).insertResource(resource)) {
                RssPrefs.setRssTime(host.context, System.currentTimeMillis());
                host.subjectAdapter.notifyDataSetChanged();
            }
        }
        if (null != host.cloudService) {
            host.cloudService.saveResource(resource);
        }
    }
}
