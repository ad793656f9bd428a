/*
 * Refresh callback for adding a resource to a chosen folder. onStart stamps the folder's cfid onto
 * the resource and hands it to the activity's cloud binder. onFinish updates the loading state,
 * refreshes the resource list and saves the target to forward history on a new thread. If the
 * activity is still open, it also shows the message, moves the collection option to the front and
 * closes with RESULT_OK.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Context;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.webapp.ui.LoadingManager;
import com.fanzhou.util.ToastUtils;

class ForwardFolderCallback implements ResourceManager.RefreshCallback {
    final ForwardActivity activity;
    final FolderInfo folderInfo;
    final Resource resource;
    final Resource targetResource;

    ForwardFolderCallback(ForwardActivity forwardactivity, Resource resource, FolderInfo folderinfo, Resource targetResource) {
        activity = forwardactivity;
        this.resource = resource;
        folderInfo = folderinfo;
        this.targetResource = targetResource;
    }

    public void onStart() {
        resource.setCfid(folderInfo.getCfid());
        activity.cloudBinder.addResource(resource);
    }

    public void onFinish(Context context, boolean isSuccess, String msg) {
        LoadingManager.getInstance().update(1);
        MyAndFriendsSubDataFragment.refreshResources(context);
        (new Thread(new ForwardSendRunnable(this))).start();
        // The history thread above starts whatever isSuccess is and even when the activity is
        // already finishing; only the UI steps are guarded.
        if (!activity.isFinishing()) {
            ToastUtils.showMessage(activity, msg);
            activity.moveOptionToFront(ForwardActivity.collectionLabel);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
