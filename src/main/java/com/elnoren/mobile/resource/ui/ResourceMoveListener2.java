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

/**
 * Handles the folder picked for a batch move: sends the move request, then updates the local list,
 * range marks and stored folder and order for each moved resource.
 */
class ResourceMoveListener2 implements FolderMoveDialog.FolderSelectedListener
{

    final ResourceEditFragment fragment;
    final ArrayList movedResources;

    @Override
    public void onSelectedFolderId(long l, Resource resource)
    {
        // Picking the folder the fragment already shows does nothing at all, not even a request.
        if(l != fragment.folderId)
        {
            try
            {
                JSONArray jsonarray = new JSONArray();
                Resource resource1;
                JSONObject jsonobject;
                // Each moved resource becomes one {cataid, key} object; the array goes out as the
                // "data" part.
                for(Iterator iterator = movedResources.iterator(); iterator.hasNext(); jsonarray.put(jsonobject))
                {
                    resource1 = (Resource)iterator.next();
                    jsonobject = new JSONObject();
                    jsonobject.put("cataid", resource1.getCataid());
                    jsonobject.put("key", resource1.getKey());
                }

                MultipartEntity multipartentity = new MultipartEntity();
                multipartentity.addPart("uid", new StringBody(LoginManager.getInstance(fragment.context).getCurrentUser().getId(), Charset.forName("UTF-8")));
                multipartentity.addPart("cfid", new StringBody((new StringBuilder()).append(l).toString(), Charset.forName("UTF-8")));
                multipartentity.addPart("data", new StringBody(jsonarray.toString(), Charset.forName("UTF-8")));
                // The request runs in the background, while the local changes below go ahead at
                // once without waiting for its reply.
                fragment.new UploadTask2().execute(new MultipartEntity[] {
                    multipartentity
                });
                int i = ResourceDao.getInstance(fragment.context).getFirstNonTopOrder();
                // Moved items get orders just below the first non-top order, in list order; e.g.
                // first non-top order 10 and 3 items gives 7, 8, 9.
                int j = i - movedResources.size();
                int i1 = 0;
                Resource resource2;
                for(Iterator iterator1 = movedResources.iterator(); iterator1.hasNext();)
                {
                    resource2 = (Resource)iterator1.next();
                    // A resource already in the target folder is skipped, so it keeps its order
                    // and is not counted in i1.
                    if(l != resource2.getCfid())
                    {
                        int k1;
                        if(fragment.rangeStart >= 0 && fragment.rangeEnd >= 0)
                        {
                            k1 = fragment.resources.indexOf(resource2);
                            if(k1 != -1)
                            {
                                // Removing an item at or before rangeStart shifts the whole range
                                // back by one; removing one inside the range only shrinks its end.
                                if(k1 <= fragment.rangeStart)
                                {
                                    fragment.rangeStart = -1 + fragment.rangeStart;
                                    fragment.rangeEnd = -1 + fragment.rangeEnd;
                                } else
                                if(k1 <= fragment.rangeEnd)
                                    fragment.rangeEnd = -1 + fragment.rangeEnd;
                                // Both bounds are clamped at zero so a range starting at index 0
                                // does not go negative.
                                if(fragment.rangeStart < 0)
                                    fragment.rangeStart = 0;
                                if(fragment.rangeEnd < 0)
                                    fragment.rangeEnd = 0;
                            }
                        }
                        resource2.setCfid(l);
                        fragment.resources.remove(resource2);
                        i1++;
                        fragment.adapter.notifyDataSetChanged();
                        // A target of -1 skips the folder manager call; only the local cfid and
                        // order are written.
                        if(l != -1L)
                        {
                            fragment.resourceDao.moveResource(LoginManager.getInstance(fragment.context).getCurrentUser(), fragment.resourceManager, l, resource2);
                        }
                        int l1 = j + 1;
                        resource2.setOrder(j);
                        ResourceDao.getInstance(fragment.context).updateFolderAndOrder(resource2);
                        j = l1;
                    }
                }

                // The screen closes with a success result only when every resource was moved, so a
                // batch with any resource already in the target stays open.
                if(fragment.isAdded() && i1 == movedResources.size())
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
