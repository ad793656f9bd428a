/*
 * Background job that removes one resource from the user's list on the server and, on success,
 * from the local ResourceDao. It builds either a delete-resources URL or a cancel-subscription
 * URL, issues a GET and parses the status into the shared Result. It then posts runnables to
 * host.handler: ResourceDeleteSuccessTask only when the status is 1, and
 * ResourceDeleteCallbackTask every time.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;

class ResourceDeleteTask implements Runnable {

    final ResourceOperator host;
    final boolean deleteResourcesMode;
    final Resource resource;
    final UserInfo user;
    final Result result;
    final Context context;
    final Context callerContext;
    final ResourceOperator.OperationCallback callback;

    ResourceDeleteTask(ResourceOperator host, boolean deleteResourcesMode, Resource resource, UserInfo user, Result result, Context context, Context callerContext, ResourceOperator.OperationCallback callback) {
        this.host = host;
        this.deleteResourcesMode = deleteResourcesMode;
        this.resource = resource;
        this.user = user;
        this.result = result;
        this.context = context;
        this.callerContext = callerContext;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url;
        // deleteResourcesMode chooses the endpoint; only the cancel-subscription URL takes the
        // user id.
        if (deleteResourcesMode) {
            url = UrlBuilder.deleteResourcesUrl(resource.getKey(), resource.getCataid());
        } else {
            url = UrlBuilder.cancelSubscribeUrl(user.getId(), resource.getKey(), resource.getCataid());
        }
        try {
            String raw = HttpRequestUtils.get(url);
            result.setRawData(raw);
            DataParser.parseResultStatus(context, result);
            if (result.getStatus() == 1) {
                ResourceDao.getInstance(context).deleteByKey(user.getId(), user.getUnitId(), resource.getKey(), resource.getCataid());
                host.handler.post(new ResourceDeleteSuccessTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted after the try block, so the callback also fires on failure. After a network or
        // parse error, the Result keeps whatever status it held before.
        host.handler.post(new ResourceDeleteCallbackTask(this));
    }

}
