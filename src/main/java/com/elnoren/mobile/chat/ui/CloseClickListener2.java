/*
 * Closes the red packet screen on click by finishing the activity that hosts the owning fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final RedPacketOpenFragment owner;

    CloseClickListener2(RedPacketOpenFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.hostActivity.finish();
    }
}
