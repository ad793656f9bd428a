/*
 * Positive-button handler for the payment failure dialog; its onClick is empty, so the click adds
 * no action of its own.
 */
package com.elnoren.mobile.pay.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PayFragment fragment;

    DismissClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
