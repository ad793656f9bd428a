/*
 * Relays a click on any view to onActionB of the panel's listener. That listener is read at click
 * time.
 */
package com.elnoren.mobile.forward;

import android.view.View;

class ForwardActionBClickListener implements View.OnClickListener {
    final ForwardOptionPanel host;

    ForwardActionBClickListener(ForwardOptionPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.listener.onActionB();
    }
}
