/*
 * Handles the folder picked in FolderPickerDialog by collecting the resource into the current
 * user's folder. It stores a local copy, refreshes the lists and then sends a separate copy to the
 * cloud service. Nothing happens at all when the activity has no cloud service.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.resource.ui.FolderMoveDialog;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

class FolderSelectListener implements FolderMoveDialog.FolderSelectedListener {
    final ResourceMenuListener menuListener;
    final Resource resource;

    FolderSelectListener(ResourceMenuListener menuListener, Resource resource) {
        this.menuListener = menuListener;
        this.resource = resource;
    }

    @Override
    public void onSelectedFolderId(long parsedFolderId, Resource selectedResource) {
        if (menuListener.activity.cloudService != null) {
            UserInfo info = LoginManager.getInstance(menuListener.activity).getUserInfo();

            // The resource is rewritten temporarily with the target folder, the current user, the
            // user's unit and the first non-top order. insertResource therefore stores it under
            // those values. The originals are restored afterwards so the caller's object, still
            // shown in the group list, is unchanged.
            long originalCfid = resource.getCfid();
            String originalOwner = resource.getOwner();
            String originalUnitId = resource.getUnitId();
            int originalOrder = resource.getOrder();
            resource.setCfid(parsedFolderId);
            resource.setOwner(info.getId());
            resource.setUnitId(info.getUnitId());
            resource.setOrder(ResourceDao.getInstance(menuListener.activity).getFirstNonTopOrder());

            // A resource already present for this owner, unit, key and cataid is not inserted
            // again. The success toast and the cloud add below still run.
            if (!ResourceDao.getInstance(menuListener.activity).existsResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
                ResourceDao.getInstance(menuListener.activity).insertResource(resource);
            }
            resource.setCfid(originalCfid);
            resource.setOwner(originalOwner);
            resource.setUnitId(originalUnitId);
            resource.setOrder(originalOrder);

            menuListener.activity.adapter.notifyDataSetChanged();
            MyAndFriendsSubDataFragment.refreshResources(menuListener.activity);
            LoadingManager.getInstance().notifyUpdate(1);
            ToastUtils.showMessage(menuListener.activity, "收藏成功");

            // A fresh object is sent to the cloud, carrying the target folder and the current user
            // as owner. The order is not copied into it.
            Resource cloudResource = new Resource();
            cloudResource.setCataid(resource.getCataid());
            cloudResource.setCataName(resource.getCataName());
            cloudResource.setKey(resource.getKey());
            cloudResource.setTopsign(resource.getTopsign());
            cloudResource.setContent(resource.getContent());
            cloudResource.setOwner(info.getId());
            cloudResource.setUnitId(info.getUnitId());
            cloudResource.setCfid(parsedFolderId);
            cloudResource.setSubscriberCnt(resource.getSubscriberCnt());
            cloudResource.setPraiseCnt(resource.getPraiseCnt());
            cloudResource.setId(resource.getId());
            resource.setOrder(resource.getOrder());

            menuListener.activity.cloudService.addResource(cloudResource);
        }
    }
}
