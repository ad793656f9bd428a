/*
 * Meant for a worker thread. run reads the local row, posts uid, key and cataid to the move-order
 * URL, and only on result 1 gives the row the table's top order value. It then posts onMoved to
 * ResourceManager's handler.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves a resource to the top of the user's order on the server and locally; the listener hears
 * the move on the main thread when the server accepts it.
 */
class ResourceOrderTask implements Runnable {
    final ResourceManager manager;
    final Context context;
    final UserInfo user;
    final String resourceKey;
    final String cataid;
    final ResourceManager.ResourceMoveListener listener;

    ResourceOrderTask(ResourceManager manager, Context context, UserInfo user, String resourceKey, String cataid,
                      ResourceManager.ResourceMoveListener listener) {
        this.manager = manager;
        this.context = context;
        this.user = user;
        this.resourceKey = resourceKey;
        this.cataid = cataid;
        this.listener = listener;
    }

    @Override
    public void run() {
        ResourceDao dao = ResourceDao.getInstance(context);
        // With no local row for this user, key and category, nothing is sent and the listener
        // never hears.
        final Resource from = dao.findResourceByKey(user.getId(), user.getUnitId(), resourceKey, cataid);
        if (from == null) {
            return;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", user.getId()));
        params.add(new BasicNameValuePair("resourceKey", resourceKey));
        params.add(new BasicNameValuePair("cataid", cataid));
        String body = HttpRequestUtils.post(UrlBuilder.moveSubscribeOrderUrl(), params);
        boolean ok = false;
        try {
            // A null body, JSON that does not parse, or any result other than 1 counts as failure
            // and ends the task silently, leaving the local order unchanged.
            ok = body != null && new JSONObject(body).optInt("result") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!ok) {
            return;
        }
        // The row is read a second time; this fresh copy is what updateOrder moves and what
        // onMoved gets as to, while from keeps the first read.
        final Resource to = dao.findResourceByKey(user.getId(), user.getUnitId(), resourceKey, cataid);
        dao.updateOrder(to, dao.getTopResOrder());
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onMoved(cataid, resourceKey, from, to);
                }
            }
        });
    }
}
