/*
 * Row click handler that toggles the row's group checkbox, so a tap anywhere on the row acts like
 * a tap on the box and fires its checked-change listener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class ItemToggleClickListener implements View.OnClickListener {

    final ValidateFriendActivity.GroupAdapter owner;
    final ValidateFriendActivity.GroupAdapter.GroupItemHolder holder;

    ItemToggleClickListener(ValidateFriendActivity.GroupAdapter owner, ValidateFriendActivity.GroupAdapter.GroupItemHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.selectBox.toggle();
    }
}
