/*
 * Retry handler: tapping the reload view calls loadGroups again on the fragment behind the given
 * load listener.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final SelectorLoadListener listener;

    ReloadClickListener(SelectorLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.fragment.loadGroups();
    }
}
