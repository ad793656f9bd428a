/*
 * Relays a click on any view to onActionL of the panel's listener. That listener is read at click
 * time.
 */
package com.elnoren.mobile.forward;

import android.view.View;

class ForwardActionLClickListener implements View.OnClickListener {
    final ForwardOptionPanel host;

    ForwardActionLClickListener(ForwardOptionPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.listener.onActionL();
    }
}
