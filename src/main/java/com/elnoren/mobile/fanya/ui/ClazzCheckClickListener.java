/*
 * Forwards a tap on a class row's left area to the adapter's listener with the Clazz bound when
 * the row was drawn, and does nothing while no listener is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;

class ClazzCheckClickListener implements View.OnClickListener {
    final ClazzAdapter adapter;
    final Clazz clazz;

    ClazzCheckClickListener(ClazzAdapter adapter, Clazz clazz) {
        this.adapter = adapter;
        this.clazz = clazz;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onSelect(clazz);
        }
    }
}
