/*
 * Relays a click on any view to onActionG of the panel's listener. That listener is read at click
 * time.
 */
package com.elnoren.mobile.forward;

import android.view.View;

class ForwardActionGClickListener implements View.OnClickListener {
    final ForwardOptionPanel host;

    ForwardActionGClickListener(ForwardOptionPanel host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.listener.onActionG();
    }
}
