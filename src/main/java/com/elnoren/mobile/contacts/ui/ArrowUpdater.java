/*
 * Runnable that sets the owner fragment's title arrow: when expanded, the up icon is drawn at the
 * title's right end; otherwise every compound drawable is cleared.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.jiaxingshilib.R;

class ArrowUpdater implements Runnable {

    final ContactPersonListFragment owner;
    final boolean expanded;

    ArrowUpdater(ContactPersonListFragment owner, boolean expanded) {
        this.owner = owner;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        if (expanded) {
            owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
        } else {
            owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }
}
