/*
 * Click handler bound to one shared item that opens its user's subscription tab through
 * openUserProfile on the adapter's callback.
 */
package com.elnoren.mobile.resource;

import android.view.View;

import com.elnoren.mobile.attention.model.SharedData;

class SharedDataClick implements View.OnClickListener {
    final MineAdapter adapter;
    final SharedData data;

    SharedDataClick(MineAdapter adapter, SharedData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.adapter.callback.openUserProfile(this.data);
    }
}
