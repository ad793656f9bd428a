/*
 * Confirm button for removing a resource from the current user's collection. It deletes the local
 * database row, refreshes the list and shows a delete or remove message. It then stamps update
 * times, notifies LoadingManager and, when a cloud service exists, asks it to remove the resource
 * too.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

class ConfirmRemoveClickListener implements DialogInterface.OnClickListener {
    final ResourceMenuListener menuListener;
    final Resource resource;
    final boolean isDeleteAction;

    ConfirmRemoveClickListener(ResourceMenuListener menuListener, Resource resource, boolean isDeleteAction) {
        this.menuListener = menuListener;
        this.resource = resource;
        this.isDeleteAction = isDeleteAction;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        UserInfo info = LoginManager.getInstance(menuListener.activity).getUserInfo();

        // The row is keyed by the logged-in user's id and unit id plus the resource key and
        // cataid.
        ResourceDao.getInstance(menuListener.activity).deleteByKey(info.getId(), info.getUnitId(), resource.getKey(), resource.getCataid());
        menuListener.activity.adapter.notifyDataSetChanged();
        // The flag comes from onRemove: true when the resource is owned by the current user, which
        // changes the toast wording.
        if (isDeleteAction) {
            ToastUtils.showMessage(menuListener.activity, "删除成功");
        } else {
            ToastUtils.showMessage(menuListener.activity, "取消收藏成功");
        }

        // Both local and last update times are set to now, before LoadingManager.notifyUpdate(1)
        // is called.
        RssPrefs.setLocalUpdateTime(menuListener.activity, System.currentTimeMillis());
        RssPrefs.setLastUpdateTime(menuListener.activity, System.currentTimeMillis());
        LoadingManager.getInstance().notifyUpdate(1);
        if (menuListener.activity.cloudService != null) {
            String resourceObjectId = ResourceUtils.parseOwnerId(resource.getContent());
            // Cloud deletion is requested only when the owner id parsed from the content equals
            // the current uid; otherwise it is a plain removal.
            boolean isDeleteCloudAction = resourceObjectId != null && resourceObjectId.equals(AvatarUrlBuilder.getUid(menuListener.activity));
            menuListener.activity.cloudService.removeResource(resource, isDeleteCloudAction);
        }
    }
}
