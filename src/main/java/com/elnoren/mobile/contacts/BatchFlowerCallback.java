/*
 * Collects the result of one flower-loading batch into a BatchState shared by all batches of one
 * ContactFlowerLoader request. Once the number of responses reaches the number of requests issued,
 * it forwards one merged result to the caller's listener.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;

import java.util.List;

class BatchFlowerCallback extends BaseAsyncTask {
	final ContactFlowerLoader owner;
	final TaskCallback listener;
	final ContactFlowerLoader.BatchState state;

	BatchFlowerCallback(ContactFlowerLoader contactflowerloader, TaskCallback taskcallback, ContactFlowerLoader.BatchState batchstate) {
		owner = contactflowerloader;
		listener = taskcallback;
		state = batchstate;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onUpdateProgress(Object progress) {
	}

	// 所有批次都返回后，合并结果再回调
	@Override
	public void onPostExecute(Object result) {
		// Responses are counted only when a listener is set, so without one nothing is merged or
		// forwarded.
		if (listener != null) {
			state.responseCount++;
			TDataList tDataList = (TDataList)result;
			if (tDataList.getData() != null) {
				List<FriendFlowerData> flowers = tDataList.getData().getList();
				if (null != flowers) {
					state.flowers.addAll(flowers);
				}
				// With three batches, the first two responses only add their lists to
				// state.flowers. The third sees responseCount 3 >= requestCount 3, replaces its
				// own list with the merged one and forwards it.
				if (state.responseCount >= state.requestCount) {
					tDataList.getData().setList(state.flowers);
					listener.onPostExecute(result);
				}
			} else if (state.responseCount >= state.requestCount) {
				listener.onPostExecute(result);
			}
		}
	}
}
