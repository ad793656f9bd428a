/*
 * Second half of openPanel, run 50 ms after the keyboard is hidden; panelState is set last, so
 * onClick treats the panel as hidden until it is actually visible.
 */
package com.elnoren.mobile.editor.html;

import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;

class ShowPanelRunnable implements Runnable {
    final OperationBottomFragment fragment;

    ShowPanelRunnable(OperationBottomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.toolFragment.setPage(0);
        fragment.toggleButton.setImageResource(R.drawable.note_panel_close);
        fragment.footerPanel.setVisibility(View.VISIBLE);
        fragment.panelState = OperationBottomFragment.STATE_SHOWN;
    }
}
