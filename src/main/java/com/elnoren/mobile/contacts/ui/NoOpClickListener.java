/*
 * Click listener that does nothing; the adapter puts it on each row's delete view.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final FriendListAdapter3 outer;

    NoOpClickListener(FriendListAdapter3 outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {/*ignore*/}
}
