/*
 * Copies a resource into a folder chosen in FolderMoveDialog. It writes the copy to the local
 * database by temporarily rewriting the shared Resource's folder, owner, unit and order, inserting
 * it, then restoring the original values, so the object shown in the list keeps its old identity.
 * It then stamps the modification and update times and asks the loading manager to refresh. If a
 * cloud binder is bound, it is sent a separately built Resource, and the fragment is refreshed
 * unless it is in history-subscribe mode.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.LoadingManager;

class CopyToFolderListener implements FolderMoveDialog.FolderSelectedListener {
    final FolderShelfFragment.ResourceItemListener itemListener;

    final Resource resource;

    final UserInfo user;

    CopyToFolderListener(FolderShelfFragment.ResourceItemListener itemListener, Resource resource, UserInfo user) {
        this.itemListener = itemListener;
        this.resource = resource;
        this.user = user;
    }

    @Override
    public void onSelectedFolderId(long folderId, com.elnoren.mobile.resource.Resource folderInfo) {
        // The originals are saved first because insertResource persists whatever the shared object
        // holds at call time; without the restore below, the displayed item would be left pointing
        // at the target folder and the current user.
        long cfId = this.resource.getCfid();
        String owner = this.resource.getOwner();
        String unitId = this.resource.getUnitId();
        int order = this.resource.getOrder();
        this.resource.setCfid(folderId);
        this.resource.setOwner(this.itemListener.fragment.getCurrentUser().getId());
        this.resource.setUnitId(this.itemListener.fragment.getCurrentUser().getUnitId());
        // The copy takes a fresh order value from the DAO rather than the source's order.
        this.resource.setOrder(ResourceDao.getInstance(this.itemListener.fragment.activity).getNewOrder());
        ResourceDao.getInstance(this.itemListener.fragment.activity).insertResource(this.resource);
        this.resource.setCfid(cfId);
        this.resource.setOwner(owner);
        this.resource.setUnitId(unitId);
        this.resource.setOrder(order);
        this.itemListener.fragment.adapter.notifyDataSetChanged();
        RssPrefs.saveLastModified(this.itemListener.fragment.activity, System.currentTimeMillis());
        RssPrefs.saveLastUpdate(this.itemListener.fragment.activity, System.currentTimeMillis());
        LoadingManager.getInstance().notifyRefresh(1);
        if (this.itemListener.fragment.cloudBinder != null) {
            // The cloud copy is a separate object, so the shared resource is not touched again.
            // Its owner and unit come from the user passed at construction, not from the
            // fragment's current user used for the local row.
            Resource copiedObject = new Resource();
            copiedObject.setCataid(this.resource.getCataid());
            copiedObject.setCataName(this.resource.getCataName());
            copiedObject.setKey(this.resource.getKey());
            copiedObject.setTopsign(this.resource.getTopsign());
            copiedObject.setContent(this.resource.getContent());
            copiedObject.setOwner(this.user.getId());
            copiedObject.setUnitId(this.user.getUnitId());
            copiedObject.setCfid(folderId);
            copiedObject.setSubscriberCnt(this.resource.getSubscriberCnt());
            copiedObject.setPraiseCnt(this.resource.getPraiseCnt());
            copiedObject.setId(this.resource.getId());
            this.resource.setOrder(this.resource.getOrder());
            this.itemListener.fragment.cloudBinder.onResourceAdded(copiedObject);
        }
        if (!this.itemListener.fragment.isHistorySubscribe) {
            this.itemListener.fragment.refreshIfChanged();
        }
    }
}
