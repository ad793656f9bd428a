/*
 * Handles the response to one page request from the subscription folder fragment. A failed result
 * shows the server message and stops further loading. A successful one records paging state,
 * stamps each resource with the current user, starts its flower fetch, appends it to the shared
 * list and decides whether more pages remain.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.core.R;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.ResDataList;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ResourceListTask extends BaseAsyncTask {
	
	final SubscriptionFolderFragment fragment;
	
	ResourceListTask(SubscriptionFolderFragment fragment) {
		this.fragment = fragment;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		if(result!=null){
			ResDataList dataList = (ResDataList) result;
			int rs = dataList.getResult();
			// Result 0 is the failure case. Results other than 0 and 1 change nothing and only end
			// the loading state below.
			if (rs == 0) {
				if (fragment.isAdded()) {
					ToastUtils.showText(fragment.activity, dataList.getErrorMsg());
				}
				fragment.setListState(false);
			} else if (rs == 1) {
				fragment.pageCount = dataList.getData().getPageCount();
				// lastRequestTime is sent back in the next page URL built by loadNextPage.
				fragment.lastRequestTime = dataList.getData().getLastRequestTime();
				List<Resource> list = (List<Resource>) dataList.getData().getList();

				// Owner and unit id are set because later store lookups, such as the delete in
				// ResourceOperationListener, key on them.
				for(Resource r : list){
					r.setOwner(fragment.getUserInfo().getId());
					r.setUnitId(fragment.getUserInfo().getUnitId());
				}
				fragment.loadFlowers(dataList.getData().getList());
				fragment.resources.addAll(dataList.getData().getList());
				fragment.adapter.notifyDataSetChanged();

				// 已加载到最后一页
				if (fragment.currentPage == fragment.pageCount && !fragment.isFinishing()) {
					fragment.listView.showFooter(true, fragment.getString(R.string.load_complete_subject));
					fragment.listView.setHasMoreData(false);
					return;
				}

				// Example: pageCount 3 after loading page 2 gives setListState(true). The final
				// page returns early above and skips listView.onLoadFinished().
				fragment.setListState(fragment.pageCount > fragment.currentPage);
			}
		}
		fragment.listView.onLoadFinished();
	}	

}
