/*
 * Forwards a tap on the header's praise button to the detail activity, which closes the reply box
 * and starts the praise request.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.view.View;

class PraiseClickListener implements View.OnClickListener {
    final DiscussDetailActivity activity;

    PraiseClickListener(DiscussDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.praiseDiscuss();
    }
}
