/*
 * Background job that adds a batch of resources to the user's subscriptions on the server and
 * mirrors them in the local ResourceDao. It filters out items that need no upload and posts the
 * rest as JSON to the batch-add endpoint. On status 1 it stores them locally with consecutive
 * orders, either under a new folder returned by the server (type 1) or under folderId. The outcome
 * reaches the UI through host.handler: ResourceUploadSuccessTask on success, then
 * ResourceUploadCallbackTask every time, even when nothing was sent.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

class ResourceUploadTask2 implements Runnable {

    final ResourceOperator host;
    final List resources;
    final Context context;
    final UserInfo user;
    final int type;
    final long folderId;
    final Result result;
    final Context callerContext;
    final ResourceOperator.OperationCallback callback;
    final String successMessage;
    final String failureMessage;

    ResourceUploadTask2(ResourceOperator host, List resources, Context context, UserInfo user, int type, long folderId, Result result, Context callerContext, ResourceOperator.OperationCallback callback, String successMessage, String failureMessage) {
        this.host = host;
        this.resources = resources;
        this.context = context;
        this.user = user;
        this.type = type;
        this.folderId = folderId;
        this.result = result;
        this.callerContext = callerContext;
        this.callback = callback;
        this.successMessage = successMessage;
        this.failureMessage = failureMessage;
    }

    @Override
    public void run() {
        List targets = new ArrayList();
        int k;
        for (k = 0; k < resources.size(); k++) {
            Resource source = (Resource) resources.get(k);
            // Skips resources carrying the cataid that createRootResource gives the root entry,
            // and any the user already has stored. A batch made only of such items sends no
            // request.
            if (!StringUtils.isEqual(source.getCataid(), "100000017") && !ResourceDao.getInstance(context).existsResource(user.getId(), user.getUnitId(), source.getKey(), source.getCataid())) {
                targets.add(source);
            }
        }
        // When nothing is left to send, the Result is never filled in and the callback gets its
        // earlier status.
        if (!targets.isEmpty()) {
            JSONArray channelList = new JSONArray();
            for (k = 0; k < targets.size(); k++) {
                Resource source = (Resource) targets.get(k);
                try {
                    JSONObject object = new JSONObject();
                    object.put("key", source.getKey());
                    object.put("cataid", source.getCataid());
                    object.put("content", source.getContent());
                    // source is the content's _source_ integer. It stays 0 when the content is not
                    // a JSON object or lacks that field.
                    int ty = 0;
                    try {
                        JSONObject contents = new JSONObject(source.getContent());
                        ty = contents.optInt("_source_");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    object.put("source", ty);
                    channelList.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String url;
            try {
                url = UrlBuilder.addSubscribeBatchUrl();
                MultipartEntity me = new MultipartEntity();
                me.addPart("puid", new StringBody(user.getPuid(), Charset.forName("UTF-8")));
                // Only the first target's cfid is sent as srcFolderId.
                if (type == 1) {
                    me.addPart("srcFolderId", new StringBody("" + ((Resource) targets.get(0)).getCfid(), Charset.forName("UTF-8")));
                }
                me.addPart("cfid", new StringBody("" + folderId, Charset.forName("UTF-8")));
                me.addPart("data", new StringBody(channelList.toString(), Charset.forName("UTF-8")));
                try {
                    String raw = HttpRequestUtils.post(url, me);
                    result.setRawData(raw);
                    // Folder mode expects a Resource describing the created folder in the
                    // response; other modes expect only a status.
                    if (type == 1) {
                        DataParser.parseObject(context, result, Resource.class);
                    } else {
                        DataParser.parseResultStatus(context, result);
                    }
                } catch (Exception e) {
                    // processError records network and parse failures on the Result instead of
                    // letting them escape, so the status check below still runs.
                    DataParser.processError(context, result, e, null);
                }
                if (result.getStatus() == 1) {
                    if (type == 1) {
                        // The returned folder is assigned to the current user and placed at the
                        // first non-top order before it is inserted.
                        Resource folder = (Resource) result.getData();
                        folder.setOwner(user.getId());
                        folder.setUnitId(user.getUnitId());
                        int order = ResourceDao.getInstance(context).getFirstNonTopOrder();
                        folder.setOrder(order);
                        ResourceDao.getInstance(context).insertResource(folder);
                        FolderInfo info = ResourceUtils.toFolderInfo(folder);
                        // Targets are numbered just below the folder. With order 10 and three
                        // targets, targetOrder starts at 6 and the loop assigns 7, 8 and 9,
                        // leaving 10 to the folder.
                        int targetOrder = order - (targets.size() + 1);
                        for (int i = 0; i < targets.size(); i++) {
                            // Each target is filed under the new folder's cfid, read back through
                            // FolderInfo.
                            insertInFolder((Resource) targets.get(i), info.getCfid(), ++targetOrder);
                        }
                    } else {
                        int order = ResourceDao.getInstance(context).getFirstNonTopOrder();
                        // The non-folder branch stores every entry of targets, with orders counting
                        // up so that the last one gets order.
                        int targetOrder = order - targets.size();
                        for (int i = 0; i < targets.size(); i++) {
                            insertInFolder((Resource) targets.get(i), folderId, ++targetOrder);
                        }
                    }
                    host.handler.post(new ResourceUploadSuccessTask(this));
                }
            } catch (Exception e) {
                // An error while building the request ends the attempt here, but the callback
                // below is still posted.
                e.printStackTrace();
            }
        }
        host.handler.post(new ResourceUploadCallbackTask(this));
    }

    /**
     * Stores source in folder cfid at order, for the user, unless it is stored there already. The
     * shared Resource object is changed only long enough to insert it, then its old fields are put
     * back, so the caller's list keeps its original values.
     */
    private void insertInFolder(Resource source, long cfid, int order) {
        long oldCfid = source.getCfid();
        String oldOwner = source.getOwner();
        String oldUnitId = source.getUnitId();
        int oldOrder = source.getOrder();
        source.setCfid(cfid);
        source.setOwner(user.getId());
        source.setUnitId(user.getUnitId());
        source.setOrder(order);
        // The check uses the user ids set just above, so a resource this user already has under
        // that key and cataid is not inserted a second time, whatever folder it is in.
        if (!ResourceDao.getInstance(context).existsResource(source.getOwner(), source.getUnitId(), source.getKey(), source.getCataid()))
            ResourceDao.getInstance(context).insertResource(source);
        source.setCfid(oldCfid);
        source.setOwner(oldOwner);
        source.setUnitId(oldUnitId);
        source.setOrder(oldOrder);
    }

}
