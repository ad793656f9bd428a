/*
 * Relays a click on any view to onActionN of the panel's listener. That listener is read at click
 * time.
 */
package com.elnoren.mobile.forward;

import android.view.View;

class ForwardActionNClickListener implements View.OnClickListener {
    final ForwardOptionPanel host;

    ForwardActionNClickListener(ForwardOptionPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.listener.onActionN();
    }
}
