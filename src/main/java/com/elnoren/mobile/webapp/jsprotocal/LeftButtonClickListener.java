/*
 * Click listener that asks the owning LeftButtonProtocol's web client to execute the option string
 * captured when the custom left icon was set.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    final LeftButtonProtocol owner;
    final String option;

    LeftButtonClickListener(LeftButtonProtocol owner, String option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        owner.webClient.executeOption(option);
    }
}
