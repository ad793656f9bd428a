/*
 * Wraps a SwipeListView together with loading, empty-data and reload views, all inflated from one
 * layout during construction. Callers drive what shows. showLoading and showLoadingText reveal the
 * loading view with a custom or default text, and hideLoading removes it. showNoData sets the
 * empty tip's arrow and text, and updateEmptyState shows or hides that tip from the adapter's
 * count. The search bar is inflated up front but only enters the list when addSearchBar is called.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.SwipeListView;

public class LoadListView extends LinearLayout {
	private SwipeListView listView;
	public View searchBarView;// 搜索框
	private View loadingView; // 加载数据的view
	private View reloadView; // 重新加载时的view
	private TextView loadingText; // 加载数据文本
	private String loadingDefaultText;

	private RelativeLayout noListTip;
	private TextView noDataArrow;
	private TextView noDataTip;

	private void initViews() {
		listView = (SwipeListView) findViewById(R.id.listView);
		noListTip = (RelativeLayout) findViewById(R.id.vg_no_list_tip);
		noDataArrow = (TextView) findViewById(R.id.v_no_data_arrow);
		noDataTip = (TextView) findViewById(R.id.tv_no_data_tip);
		loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		reloadView = findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
		loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
		// Keeps the layout's own loading text so that showLoadingText can restore it after a
		// custom tip.
		loadingDefaultText= loadingText.getText().toString();
		// Inflated without a parent so that addSearchBar can later add it as a list header.
		searchBarView = LayoutInflater.from(getContext()).inflate(
				R.layout.search_bar_normal, null);
	}

	public LoadListView(Context context) {
		super(context);
		initLayout();
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_load_list, this);
		initViews();
	}

	public SwipeListView getListView() {
		return listView;
	}

	public void addSearchBar() {
		listView.addHeaderView(searchBarView);
	}

	public void showLoading() {
		showLoadingText(null);
	}

	/**
	 * A null or empty tip falls back to the default text saved in initViews.
	 */
	public void showLoadingText(String loadingTip) {
		loadingView.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(loadingTip)){
			loadingText.setText(loadingTip);
		}else{
			loadingText.setText(loadingDefaultText);
		}
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Only sets the arrow and the text; whether the tip itself is visible is decided by
	 * updateEmptyState.
	 */
	public void showNoData(boolean showTip,String content) {
		if (showTip) {
			noDataArrow.setVisibility(View.VISIBLE);
		} else {
			noDataArrow.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(content)) {
			noDataTip.setText("没有数据");
		} else {
			noDataTip.setText(content);
		}
	}

	/**
	 * Notifies the adapter before reading its count. A null adapter counts as empty and shows the
	 * tip.
	 */
	public void updateEmptyState(BaseAdapter adapter) {
		int count;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			count = adapter.getCount();
		} else {
			count = 0;
		}
		if (count == 0) {
			noListTip.setVisibility(View.VISIBLE);
		} else {
			noListTip.setVisibility(View.GONE);
		}
	}
}
