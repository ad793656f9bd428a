/*
 * Builds the whole screen in code: a vertical column with a title bar on top and, below it, a
 * frame that stacks the swipe list, a centered progress spinner and two hidden full-size text
 * views. Several public fields are aliases for one view (titleBar and titleBarView, reloadView and
 * refreshView, emptyView with noDataTip and noListTipView), so a subclass may use any of the
 * names. onCreateView must have run before onDataRefreshed or initSearchView, because both read
 * views it creates.
 */
package com.elnoren.mobile.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.fanzhou.widget.SwipeListView;

/**
 * A screen that is a title bar over a list: the subclass fills the list and shows the loading,
 * reload, empty and no-data views as it loads. {@link #initSearchView} adds a search entry above
 * the list.
 */
public class BaseListFragment extends BaseFragment2 {

    public TitleBarView titleBar;
    public TitleBarView titleBarView;
    public SwipeListView listView;
    public View searchView;
    public View loadingView;
    public View reloadView;
    public View refreshView;
    public View emptyView;
    public View noDataTip;
    public View noListTipView;
    private LinearLayout root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.content.Context c = inflater.getContext();
        root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = titleBarView = new TitleBarView(c);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(c);
        listView = new SwipeListView(c);
        // Added first, so the list is drawn beneath the spinner and the tip views that follow it
        // in the frame.
        frame.addView(listView);
        ProgressBar progress = new ProgressBar(c);
        loadingView = progress;
        // The spinner is visible from the start and stays until onDataRefreshed hides it.
        frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reloadView = refreshView = centeredText(frame, "加载失败，点击重试");
        emptyView = centeredText(frame, "暂无内容");
        noDataTip = noListTipView = emptyView;
        // Height 0 with weight 1 gives the frame all the height left under the title bar, and
        // under the search entry once it is added.
        root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView centeredText(FrameLayout frame, String text) {
        TextView view = new TextView(frame.getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** The data is in: the waiting sign goes, and an empty list shows the empty view. */
    public void onDataRefreshed() {
        loadingView.setVisibility(View.GONE);
        // getCount includes header and footer rows, so the list is empty while it holds nothing
        // else; e.g. one header, no footer and a count of 1 gives empty.
        boolean empty = listView.getAdapter() == null || listView.getAdapter().getCount()
                <= listView.getHeaderViewsCount() + listView.getFooterViewsCount();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /** Shows a search entry between the title bar and the list. */
    protected void initSearchView() {
        if (searchView != null) {
            return;
        }
        TextView search = new TextView(root.getContext());
        search.setText("搜索");
        search.setGravity(Gravity.CENTER);
        // 10 dp in pixels: at density 2.0 this gives 20.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        search.setPadding(pad, pad, pad, pad);
        searchView = search;
        // Index 1 is just after the title bar and before the frame.
        root.addView(searchView, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
