/*
 * Click handler for the wallet row: clears all payment checkboxes, ticks the wallet one and saves
 * 3 as the remembered pay type.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

class WalletClickListener implements View.OnClickListener {
    final PayFragment fragment;

    WalletClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.uncheckAll();
        fragment.walletCheck.setChecked(true);
        fragment.savePayType(3);
    }
}
