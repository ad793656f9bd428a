/*
 * When a load ends, hands the result and Group.class to DataParser.parseObject along with the
 * stored ResourceCountLoading.
 */
package com.elnoren.mobile.group;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

/**
 * Parses the group (with its resource count) that ResourceCountLoading requested, on the loader's
 * background thread.
 */
class ResourceCountCompleteListener implements DataLoader.OnCompleteListener {
    final ResourceCountLoading activity;

    ResourceCountCompleteListener(ResourceCountLoading activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        // The id is ignored, so every load this listener serves is parsed as a Group.
        DataParser.parseObject(activity, result, Group.class);
    }
}
