/*
 * Confirm-button handler that removes a resource from the logged-in user's local resource table
 * and redraws the selector list. It then stamps the RSS update and refresh times and notifies
 * LoadingManager so other screens reload. Last, it mirrors the removal to the cloud service when
 * that service's binder is available. deleteMode only chooses which success toast text is shown.
 */
package com.elnoren.mobile.resource.ui;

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

class FavoriteConfirmListener implements DialogInterface.OnClickListener {
    final ResourceSelectorFragment fragment;
    final Resource resource;
    final boolean deleteMode;

    FavoriteConfirmListener(ResourceSelectorFragment fragment, Resource resource, boolean del) {
        this.fragment = fragment;
        this.resource = resource;
        this.deleteMode = del;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // The row is identified by the user id and unit id together with the resource key and
        // cataid, so only this user's copy is deleted.
        UserInfo user = LoginManager.getInstance(fragment.activity).getLoginUser();
        ResourceDao.getInstance(fragment.activity).deleteByKey(
                user.getId(), user.getUnitId(), resource.getKey(), resource.getCataid());
        fragment.adapter.notifyDataSetChanged();
        if (deleteMode) {
            ToastUtils.showText(fragment.activity, "删除成功");
        } else {
            ToastUtils.showText(fragment.activity, "取消收藏成功");
        }
        // Both timestamps get the current time after the local delete has run.
        RssPrefs.saveUpdateTime(fragment.activity, System.currentTimeMillis());
        RssPrefs.setRefreshTime(fragment.activity, System.currentTimeMillis());
        LoadingManager.getInstance().notifyDataChanged(1);
        // While the service is not bound, the removal stays local only.
        if (fragment.cloudServiceBinder != null) {
            // isSelf is true only when the creator id parsed from the content is non-null and
            // equals the current user id.
            boolean isSelf = ResourceUtils.getCreatorId(resource.getContent()) != null
                    && ResourceUtils.getCreatorId(resource.getContent()).equals(
                    AvatarUrlBuilder.getUserId(fragment.activity));
            fragment.cloudServiceBinder.removeResource(resource, isSelf);
        }
    }
}
