/*
 * Click handler that switches to tab 1 through the callback; setTab does nothing if tab 1 is
 * already current.
 */
package com.elnoren.mobile.resource;

import android.view.View;

class ResourceTabOneClick implements View.OnClickListener {
    final MineAdapter adapter;

    ResourceTabOneClick(MineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.setTab(1);
    }
}
