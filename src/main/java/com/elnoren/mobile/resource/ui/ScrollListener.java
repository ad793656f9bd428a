/*
 * Tracks list scrolling for the fragment. When scrolling stops, a logged-in user may trigger
 * load-more, and the back-to-top button appears once the list is far enough down.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final MyAndFriendsSubDataFragment fragment;

    ScrollListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    };

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (com.elnoren.mobile.login.LoginManager
                    .getInstance(fragment.getActivity()).isLoggedIn()) {
                fragment.checkLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem == 0) {
            /*
             * 列表在顶部时记录一屏可见的条目数
             */
            fragment.pageSize = visibleItemCount;
        }
        // pageSize is captured at the top of the list. With 6 visible rows, the button shows from
        // first item 43 onward, past seven screens.
        if (firstVisibleItem > (fragment.pageSize * 7)) {
            fragment.toTopView.setVisibility(View.VISIBLE);
        } else {
            fragment.toTopView.setVisibility(View.GONE);
        }

    }

}
