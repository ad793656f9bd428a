/*
 * Saves the current order of the fragment's resources: each resource's database order is set to
 * its position in fragment.resources, and the RSS last-update time is stamped whenever the DAO
 * reports an update.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.database.ResourceDao;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.fanzhou.task.TaskRunner;

import java.util.Iterator;

class ResourceSaveTask
    implements TaskRunner.TaskCallback
{

    final ResourceEditFragment fragment;
    final Context context;

    @Override
    public void saveResources()
    {
        Resource resource;
        for(Iterator iterator = fragment.resources.iterator(); iterator.hasNext();)
        {
            resource = (Resource)iterator.next();
            // indexOf returns the first equal entry, so a resource's order is its first position
            // in the list; the update time is rewritten for each resource the DAO reports as
            // updated.
            if(ResourceDao.getInstance(context).updateOrder(resource, fragment.resources.indexOf(resource)))
                RssPrefs.saveLastUpdateTime(context, System.currentTimeMillis());
        }
    }

    ResourceSaveTask(ResourceEditFragment fragment, Context context)
    {
        this.fragment = fragment;
        this.context = context;
    }
}
