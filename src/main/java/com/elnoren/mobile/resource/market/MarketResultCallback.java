/*
 * Connects MarketDataTask to AppMarketFragment. It shows the fragment's wait view before the
 * fetch. On a result it either replaces the fragment's resources and refreshes the adapter, or
 * shows a toast. It reads the owner's package-private fields directly.
 */
package com.elnoren.mobile.resource.market;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.to.TList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class MarketResultCallback extends BaseAsyncTask{
    
    final AppMarketFragment owner;

    MarketResultCallback(AppMarketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        owner.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        TData<TList<Resource>> tdata = (TData<TList<Resource>>) result;
        // Result 1 with no data shows a "no data yet" toast. A failure shows the task's error
        // message only when it is non-empty.
        if (tdata.getResult() == 1) {
            if(tdata.getData() != null){
                List<Resource> latestRss = tdata.getData().getList();
                // Clears and refills the same list the adapter holds, then notifies the adapter so
                // the ListView redraws.
                owner.resources.clear();
                owner.resources.addAll(latestRss);
                owner.adapter.notifyDataSetChanged();
            }else{
                ToastUtils.showText(owner.getActivity(), "目前还没有数据噢");
            }
        } else {
            String message = tdata.getErrorMsg();
            if (!StringUtils.isEmpty(message)) {
                ToastUtils.showText(owner.getActivity(), message);
            }
        }
        // The wait view is hidden in every branch.
        owner.waitView.setVisibility(View.GONE);
    }

}
