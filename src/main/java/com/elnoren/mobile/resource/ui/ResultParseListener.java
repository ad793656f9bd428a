/*
 * Parses the server reply to a delete request made through the fragment's DeleteLoaderCallbacks
 * and fills the Result with its outcome. On success it also deletes every selected resource from
 * the local database by owner, unit id, key and cataid.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class ResultParseListener
    implements DataLoader.OnCompleteListener
{

    final ResourceEditFragment.DeleteLoaderCallbacks callbacks;

    @Override
    public void onCompleteInBackground(int id, Result result)
    {
        String rawData = result.getRawData();
        // An empty raw reply leaves the Result unchanged.
        if(!StringUtils.isEmpty(rawData))
            try
            {
                JSONObject jsonobject = new JSONObject(rawData);
                // Only a "result" field equal to 1 counts as success; a missing field reads as 0.
                if(jsonobject.optInt("result") == 1)
                {
                    result.setStatus(1);
                    result.setMessage(jsonobject.optString("msg"));
                    for(Iterator iterator = callbacks.fragment.selectedResources.iterator(); iterator.hasNext();)
                    {
                        Resource resource = (Resource)iterator.next();
                        ResourceDao.getInstance(callbacks.fragment.context).deleteByKey(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                    }

                } else
                {
                    // On failure only the message is set, from "errorMsg", and the status keeps
                    // its earlier value.
                    result.setMessage(jsonobject.optString("errorMsg"));
                }
            }
            catch(JSONException jsonexception)
            {
                // A malformed reply is printed and swallowed, and no local rows are deleted.
                jsonexception.printStackTrace();
            }
    }

    ResultParseListener(ResourceEditFragment.DeleteLoaderCallbacks callbacks)
    {
        this.callbacks = callbacks;
    }
}
