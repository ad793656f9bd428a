package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * Click handler for the reload view: brings back the loading indicator and starts a fresh member
 * load of the class members.
 */
class ToggleViewsClickListener implements View.OnClickListener {
    final ClazzMemberFragment owner;

    ToggleViewsClickListener(ClazzMemberFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.reloadView.setVisibility(View.GONE);

        owner.loadMembers();
    }
}
