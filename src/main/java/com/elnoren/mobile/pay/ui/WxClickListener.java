/*
 * Click handler for the WeChat row: clears all payment checkboxes, ticks the WeChat one and saves
 * 1 as the remembered pay type.
 */
package com.elnoren.mobile.pay.ui;

import android.view.View;

class WxClickListener implements View.OnClickListener {
    final PayFragment fragment;

    WxClickListener(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.uncheckAll();
        fragment.wxCheck.setChecked(true);
        fragment.savePayType(1);
    }
}
