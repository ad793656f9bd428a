/*
 * Click handler for the Alipay row: clears every payment checkbox, ticks only the Alipay one and
 * saves 2 as the remembered pay type.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

class AliClickListener implements View.OnClickListener {
    final PayFragment fragment;

    AliClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.uncheckAll();
        fragment.aliCheck.setChecked(true);
        fragment.savePayType(2);
    }
}
