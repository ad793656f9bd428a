/*
 * Click handler that switches to tab 0 through the callback; setTab does nothing if tab 0 is
 * already current.
 */
package com.elnoren.mobile.resource;

import android.view.View;

class ResourceTabZeroClick implements View.OnClickListener {
    final MineAdapter adapter;

    ResourceTabZeroClick(MineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.setTab(0);
    }
}
