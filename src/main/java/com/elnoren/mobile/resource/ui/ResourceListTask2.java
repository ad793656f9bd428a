/*
 * Handles one page of the friend-resource list. On a failing result it shows the error and turns
 * paging off. Otherwise it records the page, page count and pid, passes the page to the flower
 * loader, stamps each resource with the login user and account, appends the page to the friend
 * list and refreshes. The list's loading state is completed in every case.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.ResDataList;
import com.fanzhou.to.ResList;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ResourceListTask2 extends BaseAsyncTask {
    final ResourceHomeFragment fragment;

    ResourceListTask2(ResourceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            ResDataList resDataList = (ResDataList) result;
            // A result code of 0 is treated as failure, and paging is switched off so no further
            // page is requested.
            if (resDataList.getResult() == 0) {
                String errorMsg = resDataList.getErrorMsg();
                ToastUtils.showToast(fragment.activity, errorMsg);
                fragment.listView.setHasMoreData(false);
                fragment.listView.setLoadEnabled(false);
            } else {
                ResList resList = resDataList.getData();
                fragment.pageIndex = resList.getPage();
                fragment.defaultPage = resList.getPageCount();
                fragment.pid = resList.getPid();
                // syncTime is static and is set only from page 1, so later pages leave it
                // unchanged.
                if (fragment.pageIndex == 1) {
                    ResourceHomeFragment.syncTime = resList.getLastRequestTime();
                }

                List<Resource> resources = resList.getList();
                //noinspection unchecked
                fragment.loadFlowers(resources, false);

                for (Resource resource : resources) {
                    resource.setOwner(fragment.getLoginUserId());
                    resource.setUnitId(fragment.getAccountId());
                }
                // The header resource is created once, with a fixed cataid and name, and reused
                // for later pages.
                if (fragment.headerResource == null) {
                    fragment.headerResource = new Resource();
                    fragment.headerResource.setCataid("CATA_TAG");
                    fragment.headerResource.setCataName("推荐");
                }
                // Pages are appended, so the list grows with each load.
                fragment.friendResources.addAll(resources);

                // Example: page 3 of 3 turns further loading off, while page 2 of 3 keeps it on.
                if (fragment.pageIndex >= fragment.defaultPage) {
                    fragment.listView.setHasMoreData(false);
                    fragment.listView.setLoadEnabled(false);
                } else {
                    fragment.listView.setHasMoreData(true);
                    fragment.listView.setLoadEnabled(true);
                }

                fragment.refreshList();
            }
        }

        // Runs even for a null result, so the list always leaves its loading state.
        fragment.listView.onLoadComplete();
    }
}
