/*
 * Click listener held by the list loader callback; a click calls the owning fragment's loadList
 * with true, while the load-more path passes false.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class HeaderRefreshClickListener implements View.OnClickListener {
    final ShareDynamicFragment.DynamicListLoaderCallback holder;

    HeaderRefreshClickListener(ShareDynamicFragment.DynamicListLoaderCallback holder) {
        this.holder = holder;
    }

    public void onClick(View v) {
        holder.owner.loadList(true);
    }
}
