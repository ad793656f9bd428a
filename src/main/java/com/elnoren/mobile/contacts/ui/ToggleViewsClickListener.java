package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * Click handler for the reload view: brings back the loading indicator and starts a fresh member
 * load through the holder's owner.
 */
class ToggleViewsClickListener implements View.OnClickListener {
    final SearchResultFragment.ClazzListHolder holder;

    ToggleViewsClickListener(SearchResultFragment.ClazzListHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.owner.loadingView.setVisibility(View.VISIBLE);
        holder.owner.reloadView.setVisibility(View.GONE);

        holder.owner.loadMembers();
    }
}
