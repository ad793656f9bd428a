package com.elnoren.mobile.clouddisk.ui;

import android.content.Context;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

/**
 * After the background step, uploads the resource to the folder, but only while the activity is
 * still alive.
 */
class CollectTask extends BaseAsyncTask {
    final CloudFileDetailActivity activity;

    final Context context;
    final Resource resource;
    final Long folderId;

    CollectTask(CloudFileDetailActivity activity1, Context context1, Resource resource1, Long folderId1) {
        activity = activity1;
        context = context1;
        resource = resource1;
        folderId = folderId1;
    }

    @Override
    public void onPostExecute(Object result) {
        // Skipping a finished activity avoids showing toasts on a dead screen.
        if (!ImageDisplayUtil.isActivityFinished(activity)) {
            ResourceManager.getInstance().uploadResource(context, resource, folderId, new CollectResultCallback(this), "收藏成功", "收藏失败");
        }

    }

}
