/*
 * Drives an RssFavoriteActivity's favorites load by writing its fields. Before running it sets
 * isLoading, shows the loading helper and resets the item list. Each progress update appends
 * results, and on completion it may show the empty state before clearing isLoading.
 */
package com.elnoren.mobile.settings;

import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.rss.RssFavoriteResult;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtil;

import java.util.ArrayList;

class RssFavoriteTask extends BaseAsyncTask {
	
	final RssFavoriteActivity activity;
	
	RssFavoriteTask(RssFavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreExecute() {
		activity.isLoading = true;
		activity.loadingHelper.show();
		activity.items = new ArrayList<>();
	}

	@Override
	public void onPostExecute(Object result) {
		activity.onListLoaded();
		RssFavoriteResult favorite = (RssFavoriteResult) result;
		// Reduces to "no favorites shown and getCount() at most 0", so getTotal() never decides
		// it; e.g. an empty list with getCount() 0 shows the no-content view and toast.
		if ((activity.favorites.size() <= 0
				|| favorite.getTotal() <= activity.favoriteCount)
				&& activity.favorites.size() <= 0
				&& favorite.getCount() <= 0) {
			activity.findViewById(R.id.view_no_content).setVisibility(
					View.VISIBLE);
			ToastUtil.showToast(activity,
					com.fanzhou.core.R.string.message_no_favorite);
		}
		
		activity.progressView.setVisibility(View.GONE);
		activity.isLoading = false;
	}

	@Override
	public void onUpdateProgress(Object data) {
		activity.addResults(data);
		activity.progressView.setVisibility(View.GONE);
	}

}
