/*
 * Reacts to a resource operation. onStart disables the right button and shows the loading view,
 * and onFinish treats status 1 as success.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.elnoren.mobile.resource.database.CourseResourceDao;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;

class ResourceRequestCallback implements ResourceManager2.ResourceOperationCallback {

    final CourseResourceFragment fragment;

    ResourceRequestCallback(CourseResourceFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onStart(Resource resource) {
        fragment.rightButton.setEnabled(false);
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinish(Resource resource, Result result) {
        if (fragment.isFinishing()) {return;}
        if (result.getStatus() == 1) {
            // On success the row is removed from the local store for the current user and the
            // manager is notified; the button and the loading view stay as onStart left them.
            CourseResourceDao.getInstance(fragment.getActivity()).deleteResource(fragment.userInfo.getId(), resource.getCataid(), resource.getKey());
            ResourceManager2.getInstance().notifyResourceRemoved(resource);
        } else {
            // On failure the controls are restored and the result message is shown.
            fragment.rightButton.setEnabled(true);
            fragment.loadingView.setVisibility(View.GONE);
            ToastUtils.showText(fragment.getActivity(), result.getMessage());
        }
    }
}
