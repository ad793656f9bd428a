package com.elnoren.mobile.group.ui;

import android.content.Context;

import com.elnoren.mobile.note.ui.GroupInfoFooterView;

/** The footer of a list of people loaded a page at a time, under the names the notice screens use. */
public class GroupInfoFooter extends GroupInfoFooterView {

    public GroupInfoFooter(Context context) {
        super(context);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setHasMore(enabled);
    }

    public void showEmpty() {
        showEmptyTip();
    }
}
