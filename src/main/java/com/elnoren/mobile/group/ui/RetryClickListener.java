/*
 * Click handler that calls loadReplyPosition on the fragment, reaching it through the
 * ReplyPositionCallback's outer reference.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final TopicBodyFragment.ReplyPositionCallback outer;

    RetryClickListener(TopicBodyFragment.ReplyPositionCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.outer.loadReplyPosition();
    }
}
