/*
 * Handles the folder chosen in FolderMoveDialog for the resources being moved. When the target
 * differs from the fragment's folder, it posts a JSON list of the resources' cataid and key to the
 * server through the fragment's UploadTask2, then updates each resource that is not already in the
 * target: it adjusts the fragment's selected range, drops it from the list, moves it in the
 * database and gives it a new order. Only when every resource was moved does it show a toast and
 * finish the activity with RESULT_OK. Any exception is printed, and changes made before it are
 * kept.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.fanzhou.util.ToastUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

class ResourceMoveListener2 implements FolderMoveDialog.FolderSelectedListener
{

    final ResourceEditFragment fragment;
    /**
     * The resources chosen for the move, given at construction; the server request and the local
     * updates both walk this list.
     */
    final ArrayList movedResources;

    @Override
    public void onSelectedFolderId(long targetFolderId, Resource resource)
    {
        // Choosing the folder the fragment already shows does nothing.
        if(targetFolderId != fragment.folderId)
        {
            try
            {
                // Each entry in the request body carries only the resource's cataid and key.
                JSONArray jsonarray = new JSONArray();
                Resource requestedResource;
                JSONObject jsonobject;
                for(Iterator iterator = movedResources.iterator(); iterator.hasNext(); jsonarray.put(jsonobject))
                {
                    requestedResource = (Resource)iterator.next();
                    jsonobject = new JSONObject();
                    jsonobject.put("cataid", requestedResource.getCataid());
                    jsonobject.put("key", requestedResource.getKey());
                }

                MultipartEntity multipartentity = new MultipartEntity();
                multipartentity.addPart("uid", new StringBody(LoginManager.getInstance(fragment.context).getCurrentUser().getId(), Charset.forName("UTF-8")));
                multipartentity.addPart("cfid", new StringBody((new StringBuilder()).append(targetFolderId).toString(), Charset.forName("UTF-8")));
                multipartentity.addPart("data", new StringBody(jsonarray.toString(), Charset.forName("UTF-8")));
                // The request is handed to UploadTask2 before any local change is made.
                fragment.new UploadTask2().execute(new MultipartEntity[] {
                    multipartentity
                });
                // Orders are assigned just below the first non-top order: with firstNonTopOrder 10
                // and 3 resources, the moved ones get 7, 8 and 9 in list order.
                int firstNonTopOrder = ResourceDao.getInstance(fragment.context).getFirstNonTopOrder();
                int order = firstNonTopOrder - movedResources.size();
                int movedCount = 0;
                Resource movedResource;
                for(Iterator iterator1 = movedResources.iterator(); iterator1.hasNext();)
                {
                    movedResource = (Resource)iterator1.next();
                    // A resource already in the target folder is skipped, so it keeps its order
                    // and is not counted in movedCount.
                    if(targetFolderId != movedResource.getCfid())
                    {
                        int index;
                        // The selected range is adjusted only when both ends are set (not
                        // negative), and the index is read before the resource is removed from the
                        // list.
                        if(fragment.rangeStart >= 0 && fragment.rangeEnd >= 0)
                        {
                            index = fragment.resources.indexOf(movedResource);
                            if(index != -1)
                            {
                                // Removing a row at or above rangeStart shifts both ends up by
                                // one, and removing a row inside the range shrinks only its end:
                                // with a range of 2..5, removing index 1 gives 1..4 and removing
                                // index 3 gives 2..4.
                                if(index <= fragment.rangeStart)
                                {
                                    fragment.rangeStart = -1 + fragment.rangeStart;
                                    fragment.rangeEnd = -1 + fragment.rangeEnd;
                                } else
                                if(index <= fragment.rangeEnd)
                                    fragment.rangeEnd = -1 + fragment.rangeEnd;
                                // Both ends are clamped at 0, so removing index 0 from a range of
                                // 0..0 leaves 0..0.
                                if(fragment.rangeStart < 0)
                                    fragment.rangeStart = 0;
                                if(fragment.rangeEnd < 0)
                                    fragment.rangeEnd = 0;
                            }
                        }
                        movedResource.setCfid(targetFolderId);
                        fragment.resources.remove(movedResource);
                        movedCount++;
                        fragment.adapter.notifyDataSetChanged();
                        // For target -1 the DAO move is skipped, but the new folder id and order
                        // are still written below.
                        if(targetFolderId != -1L)
                        {
                            fragment.resourceDao.moveResource(LoginManager.getInstance(fragment.context).getCurrentUser(), fragment.resourceManager, targetFolderId, movedResource);
                        }
                        movedResource.setOrder(order);
                        ResourceDao.getInstance(fragment.context).updateFolderAndOrder(movedResource);
                        order++;
                    }
                }

                // Any resource already in the target folder lowers movedCount below the list size,
                // so the activity stays open in that case.
                if(fragment.isAdded() && movedCount == movedResources.size())
                {
                    ToastUtils.show(fragment.context, "\u64CD\u4F5C\u6210\u529F");
                    fragment.getActivity().setResult(Activity.RESULT_OK);
                    fragment.getActivity().finish();
                }
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    ResourceMoveListener2(ResourceEditFragment fragment, ArrayList movedResources)
    {
        this.fragment = fragment;
        this.movedResources = movedResources;
    }
}
