/*
 * Runs on the handler's thread. It replaces the fragment's resources with the matches, refreshes
 * the adapter, and shows the tip view only when the list ends up empty.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import java.util.List;

class SearchResultUpdater implements Runnable {
	final ResourceSearchTask task;
	final List results;

	SearchResultUpdater(ResourceSearchTask resourcesearchtask, List list) {
		task = resourcesearchtask;
		results = list;
	}

	@Override
	public void run() {
		task.fragment.resources.clear();
		task.fragment.resources.addAll(results);
		task.fragment.adapter.notifyDataSetChanged();
		if (task.fragment.resources.isEmpty())
			task.fragment.tipView.setVisibility(View.VISIBLE);
		else
			task.fragment.tipView.setVisibility(View.GONE);
	}
}
