/*
 * Dialog button handler that deletes the activity's current cloud file on the server. It joins the
 * parent path and file name, URL-encodes the result, builds a delete URL with the user token and
 * runs the activity's result loader with it.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;
import android.os.Bundle;

import com.elnoren.mobile.UrlBuilder;

import java.net.URLEncoder;

class ApiLoaderClickListener implements DialogInterface.OnClickListener {
    final CloudFileDetailActivity activity;

    ApiLoaderClickListener(CloudFileDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // A null parent path becomes "", so a file named a.pdf gives the path "/a.pdf".
            if (activity.parentPath == null) {
                activity.parentPath = "";
            }
            String path = activity.parentPath + "/" + activity.cloudFile.getName();
            path = URLEncoder.encode(path);
            String url = UrlBuilder.cloudDelFileUrl(activity.userToken, path);
            // initLoader reuses a live loader with the same id and ignores new arguments, so the
            // old loader is destroyed first for the new URL to take effect.
            activity.loaderManager.destroyLoader(65409);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", url);
            activity.loaderManager.initLoader(65409, bundle,
                    activity.new ResultLoaderCallbacks());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
