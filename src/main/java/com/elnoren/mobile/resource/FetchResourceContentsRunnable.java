/*
 * Loads the children of one resource. run fetches the URL and lets DataParser set the status; on
 * success it parses channelList into resources and sets resource as each one's parent. The
 * callback then receives the resource it was created with, together with the Result, posted
 * through the manager's handler. With a null callback the fetch has no visible effect.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches what a course, class or folder holds ({"result":1,"channelList":[resources]}) and
 * hands the callback the result with the resources as its data, on the main thread.
 */
class FetchResourceContentsRunnable implements Runnable {
    final ResourceManager2 manager;
    final Context context;
    final String url;
    final ResourceManager2.ResourceOperationCallback callback;
    final Resource resource;

    FetchResourceContentsRunnable(ResourceManager2 manager, Context context, String url,
                                  ResourceManager2.ResourceOperationCallback callback, Resource resource) {
        this.manager = manager;
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.resource = resource;
    }

    @Override
    public void run() {
        // A new Result on every run, so two runs never share one answer.
        final Result result = new Result();
        result.setRawData(HttpRequestUtils.get(url));
        DataParser.parseResultStatus(context, result);
        if (result.getStatus() == 1) {
            List<Resource> contents = new ArrayList<Resource>();
            try {
                ResourceParser.addResourcesFromArray(contents, new JSONObject(result.getRawData()).optJSONArray("channelList"));
            } catch (Exception e) {
                DataParser.processError(context, result, e, null);
            }
            // Linking each child to its parent lets callers walk up from a child; data is set only
            // when the status was 1 and is left unset otherwise.
            for (Resource child : contents) {
                child.setParent(resource);
            }
            result.setData(contents);
        }
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish(resource, result);
                }
            }
        });
    }
}
