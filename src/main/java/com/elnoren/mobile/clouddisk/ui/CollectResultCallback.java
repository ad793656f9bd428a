/*
 * Reports the end of a collect upload back to the detail screen, switching its subscribe button to
 * the collected state or showing the failure info.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.Context;
import android.graphics.Color;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceManager;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.ToastUtils;

class CollectResultCallback implements ResourceManager.RefreshCallback {
    final CollectTask task;

    CollectResultCallback(CollectTask task) {
        this.task = task;
    }

    public void onStart() {

    }

    /**
     * The success toast and button change appear only when the upload succeeds; a failure shows
     * the info instead.
     */
    public void onFinish(Context context, boolean result, String info) {
        // The resource list is refreshed on every finish, before the check on whether the activity
        // is still alive.
        MyAndFriendsSubDataFragment.refreshResources(context);
        // Each branch touches the screen only while the activity is not finishing. The success
        // branch greys the button and drops its click listener, the same state
        // DescribeStateListener sets for a described file.
        if (result && !ImageDisplayUtil.isActivityFinished(task.activity)) {
            ToastUtils.showShort(task.activity, "收藏成功");
            task.activity.subscribeButton.setText(task.activity.getString(R.string.cloud_described));
            task.activity.subscribeButton.setTextColor(Color.parseColor("#aaaaaa"));
            task.activity.subscribeButton.setOnClickListener(null);
        } else if (!result && !ImageDisplayUtil.isActivityFinished(task.activity)) {
            ToastUtils.showShort(task.activity, info);
        }
    }
}
