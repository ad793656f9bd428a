/*
 * Finishes the resource load for ResourceEditFragment: a non-null result list replaces the
 * fragment's resources and the adapter is told to redraw, while a null result leaves the current
 * list on screen.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class ResourceLoadTask2 extends BaseAsyncTask
{

    final ResourceEditFragment fragment;

    @Override
    public void onPostExecute(Object result)
    {
        if(result != null)
        {
            fragment.resources.clear();
            fragment.resources.addAll((List)result);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    ResourceLoadTask2(ResourceEditFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
}
