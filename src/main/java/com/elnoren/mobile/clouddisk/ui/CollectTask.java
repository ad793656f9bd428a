/*
 * Background task that, once done, uploads the given resource into the folder with the given id
 * through ResourceManager. CollectResultCallback then updates the detail activity with the result.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.Context;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceManager;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ImageDisplayUtil;

class CollectTask extends BaseAsyncTask {
    final CloudFileDetailActivity activity;

    final Context context;
    final Resource resource;
    final Long folderId;

    CollectTask(CloudFileDetailActivity activity, Context context, Resource resource, Long folderId) {
        this.activity = activity;
        this.context = context;
        this.resource = resource;
        this.folderId = folderId;
    }

    @Override
    public void onPostExecute(Object result) {
        // The upload starts only if the activity is still alive when the task ends, so a screen
        // closed in the meantime triggers no upload.
        if (!ImageDisplayUtil.isActivityFinished(activity)) {
            ResourceManager.getInstance().uploadResource(context, resource, folderId, new CollectResultCallback(this), "收藏成功", "收藏失败");
        }

    }

}
