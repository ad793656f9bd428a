/*
 * Keeps the detail screen's subscribe button in line with the resource's described status, as
 * reported by ResourceManager.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.graphics.Color;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceManager;

class DescribeStateListener implements ResourceManager.StatusChangeListener {
    final CloudFileDetailActivity activity;

    DescribeStateListener(CloudFileDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Only the flag is read; the resource id and mcode are not. A described resource gets grey
     * text and no click handler. Otherwise the button turns blue and the activity handles its
     * clicks again.
     */
    public void onStatusChanged(String resourceId, String mcode, boolean isDescribed) {
        if (isDescribed) {
            activity.subscribeButton.setText(activity.getString(R.string.cloud_described));
            activity.subscribeButton.setTextColor(Color.parseColor("#aaaaaa"));
            activity.subscribeButton.setOnClickListener(null);
        } else {
            activity.subscribeButton.setText(activity.getString(R.string.cloud_describe));
            activity.subscribeButton.setTextColor(Color.parseColor("#0099ff"));
            activity.subscribeButton.setOnClickListener(activity);
        }
    }
}
