/*
 * OK handler of the wallet confirmation dialog opened by submitPay; starts the wallet payment with
 * code 3, which skips the WeChat check.
 */
package com.elnoren.mobile.pay.ui;

import android.content.DialogInterface;

class WalletConfirmListener implements DialogInterface.OnClickListener {
    final PayFragment fragment;

    WalletConfirmListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.startPay(3);
    }
}
