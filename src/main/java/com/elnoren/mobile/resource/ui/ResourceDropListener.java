/*
 * Handles a row drop in the list: it moves the row in fragment.resources, widens the range of
 * touched indices and shows the OK button.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceSyncManager;
import com.mobeta.android.dslv.DragSortListView;

class ResourceDropListener implements DragSortListView.DropListener {

	final ResourceEditFragment fragment;
	
	ResourceDropListener(ResourceEditFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void drop(int from, int to) {
		if (from != to) {
			Resource fromResource = fragment.adapter.getResource(from);
			Resource toResource = fragment.adapter.getResource(to);
			boolean fromTop = fromResource.getTopsign() == 1;
			boolean toTop = toResource.getTopsign() == 1;
			// Together with the next check this passes only when both rows are pinned (topsign 1)
			// or neither is; e.g. dropping an unpinned row onto a pinned one does nothing.
			if (!fromTop || toTop) {
				if (!toTop || fromTop) {// 含有置顶栏目的只能在置顶栏目之间排序
					fragment.okButton.setVisibility(View.VISIBLE);
					boolean isLoginSwitch = ResourceSyncManager.getInstance().isSyncDone(fragment.getActivity());
					if(isLoginSwitch){
						// The first drop seeds the range and the min/max steps then widen it:
						// drops 5→2 then 7→6 give [2,5], then [2,7].
						if (fragment.rangeStart == -1 || fragment.rangeEnd == -1) {
							fragment.rangeStart = from;
							fragment.rangeEnd = to;
						}
						fragment.rangeStart = Math.min(fragment.rangeStart, from);
						fragment.rangeStart = Math.min(fragment.rangeStart, to);
						fragment.rangeEnd = Math.max(fragment.rangeEnd, from);
						fragment.rangeEnd = Math.max(fragment.rangeEnd, to);
						fragment.changed = true;
						fragment.resources.add(to, fragment.resources.remove(from));
						fragment.adapter.notifyDataSetChanged();
					}else{
						// Without a finished sync no range is kept; deleteSelected then runs the
						// save task and closes the screen.
						fragment.changed = true;
						fragment.resources.add(to, fragment.resources.remove(from));
						fragment.deleteSelected();
						fragment.adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

}
