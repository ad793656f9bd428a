/*
 * Change listener that reacts only to removals. It clears the fragment's list view, drops the
 * first entry matching the removed resource by cataid and key from searchResults and then from
 * resources, and refreshes the adapter. The other four callbacks are empty.
 */
package com.elnoren.mobile.resource;

import com.fanzhou.util.StringUtils;

import java.util.Iterator;
import java.util.List;

class ResourceRemovalListener implements ResourceManager2.ResourceChangeListener {
	final SubscriptionDataSearchFragment fragment;

	ResourceRemovalListener(SubscriptionDataSearchFragment subscriptiondatasearchfragment)
	{
		fragment = subscriptiondatasearchfragment;
	}

	@Override
	public void onResourceRemoved(Resource resource)
	{
		fragment.listView.clear();
		Iterator iterator = fragment.searchResults.iterator();
		Resource item;
		// Only the first match in each list is removed, so a duplicate with the same cataid and
		// key stays. Removing through the iterator avoids ConcurrentModificationException.
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			item = (Resource)iterator.next();
			if (StringUtils.isEqual(resource.getCataid(), item.getCataid()) && StringUtils.isEqual(resource.getKey(), item.getKey()))
			{
				iterator.remove();
				break;
			}
		} while (true);
		iterator = fragment.resources.iterator();
		do
		{
			if (!iterator.hasNext())
			{
				break;
			}
			item = (Resource)iterator.next();
			if (StringUtils.isEqual(resource.getCataid(), item.getCataid()) && StringUtils.isEqual(resource.getKey(), item.getKey()))
			{
				iterator.remove();
				break;
			}
		} while (true);
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onResourceReplaced(Resource resource, Resource resource1)
	{
	}

	@Override
	public void onResourcesAdded(Resource resource, List<Resource> list)
	{
	}

	@Override
	public void onResourcesChanged(List<Resource> list)
	{
	}

	@Override
	public void onChanged()
	{
	}
}
