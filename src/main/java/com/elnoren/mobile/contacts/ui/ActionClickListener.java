/*
 * Click handler that, on any tab except index 0, passes the clicked view to the host fragment as a
 * choice event and then refreshes the title for the tab.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ContactsListFragment host;

    ActionClickListener(ContactsListFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.tabIndex != 0) {
            host.processChoiceEvent(v);
            host.updateTitleForTab(true);
        }
    }
}
