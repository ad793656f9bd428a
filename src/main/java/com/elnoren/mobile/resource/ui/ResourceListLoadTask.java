/*
 * Completion listener for the folder load. It filters the loaded rows by cataid and by pinned flag
 * according to editMode, then puts the result into the fragment's list, showing the wait view
 * while the load runs.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class ResourceListLoadTask extends BaseAsyncTask {

	final ResourceEditFragment fragment;
	
	ResourceListLoadTask(ResourceEditFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onPreExecute() {
		fragment.waitView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object result) {
		fragment.waitView.setVisibility(View.GONE);
		// A null result leaves the current list as it is.
		if (result == null) return;
		
		List<Resource> folders = (List<Resource>) result;
		List<Resource> list = new ArrayList<Resource>();
		for (Resource f : folders) {
			if (StringUtils.isEqual(f.getCataid(), "0")) {
				continue;
			}
			// These cataid values are always left out of the edit list.
			if (StringUtils.isEqual(f.getCataid(), "100000004")) {
				continue;
			} else if (StringUtils.isEqual(f.getCataid(), "100000013")) {
				continue;
			} else {
				// 置顶栏目只在 editMode 为 1 时加入，其余栏目只在 editMode 不为 1 时加入
				if (f.getTopsign() == 1) {
					if (fragment.editMode == 1) {
						list.add(f);
					}
					continue;
				}
				if (fragment.editMode != 1) {
					list.add(f);
				}
			}
		}
		// Clears and refills the shared list in place rather than assigning a new one.
		fragment.resources.clear();
		fragment.resources.addAll(list);
		fragment.adapter.notifyDataSetChanged();
	}
}
