/*
 * Row click handler that passes the bound praise user to the adapter's listener; the listener is
 * read at click time, so one set after binding still receives it.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.PraiseUser;

class ItemClickListener implements View.OnClickListener {
    final PraiseUserAdapter adapter;
    final PraiseUser user;

    ItemClickListener(PraiseUserAdapter praiseUserAdapter, PraiseUser user) {
        this.adapter = praiseUserAdapter;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, the click is dropped.
        if (adapter.listener != null) {
            adapter.listener.onItemClick(this.user);
        }
    }
}
