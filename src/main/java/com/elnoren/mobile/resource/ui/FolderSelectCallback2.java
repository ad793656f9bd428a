/*
 * Handles the folder picked in FolderMoveDialog. It saves a copy of the resource into the current
 * user's local store under that folder, then sends a separate cloud copy to the cloud service.
 * Nothing happens unless the cloud binder is connected. The local save briefly rewrites the shared
 * Resource object's folder, owner, unit and order, then restores them so the displayed item keeps
 * its own values.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

class FolderSelectCallback2 implements FolderMoveDialog.FolderSelectedListener {
    final ResourceSelectorFragment fragment;
    final Resource resource;

    FolderSelectCallback2(ResourceSelectorFragment fragment, Resource resource) {
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long fid, Resource sel) {
        // The whole save, including the local insert, is skipped while the binder is null.
        if (fragment.cloudServiceBinder != null) {
            UserInfo user = LoginManager.getInstance(fragment.activity).getLoginUser();
            // The original values are kept so they can be restored after the insert, because the
            // adapter still shows this same object.
            long oldFolderId = resource.getCfid();
            String origOwner = resource.getOwner();
            String origUnit = resource.getUnitId();
            int origOrder = resource.getOrder();
            resource.setCfid(fid);
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());
            // The new local row takes the order returned by getFirstNonTopOrder.
            int nextOrder = ResourceDao.getInstance(fragment.activity).getFirstNonTopOrder();
            resource.setOrder(nextOrder);
            // The existence check runs with the rewritten owner and unit, so it looks for this
            // user's copy. An existing row is left untouched and no duplicate is inserted.
            boolean exists = ResourceDao.getInstance(fragment.activity).existsResource(
                    resource.getOwner(), resource.getUnitId()
                    , resource.getKey(), resource.getCataid());
            if (!exists) {
                ResourceDao.getInstance(fragment.activity).insertResource(resource);
            }
            // Restores the four fields before the list is redrawn.
            resource.setCfid(oldFolderId);
            resource.setOwner(origOwner);
            resource.setUnitId(origUnit);
            resource.setOrder(origOrder);
            fragment.adapter.notifyDataSetChanged();
            MyAndFriendsSubDataFragment.refreshResources(fragment.activity);
            LoadingManager.getInstance().notifyDataChanged(1);
            // The success toast and the refreshes happen whether or not a row was actually
            // inserted.
            ToastUtils.showText(fragment.activity, "收藏成功");

            // The cloud copy is a fresh Resource carrying the new folder id and the current user
            // as owner, so the displayed object is not altered.
            Resource cloudResource = new Resource();
            cloudResource.setCataid(resource.getCataid());
            cloudResource.setCataName(resource.getCataName());
            cloudResource.setKey(resource.getKey());
            cloudResource.setTopsign(resource.getTopsign());
            cloudResource.setContent(resource.getContent());
            cloudResource.setOwner(user.getId());
            cloudResource.setUnitId(user.getUnitId());
            cloudResource.setCfid(fid);
            cloudResource.setSubscriberCnt(resource.getSubscriberCnt());
            cloudResource.setPraiseCnt(resource.getPraiseCnt());
            cloudResource.setId(resource.getId());
            resource.setOrder(resource.getOrder());
            fragment.cloudServiceBinder.addResource(cloudResource);
        }
    }
}
