/*
 * A click calls toggleReplyOrder on the fragment, which switches the order the replies are listed
 * in.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class TopicRefreshClickListener implements View.OnClickListener {

    final TopicBodyFragment outer;

    TopicRefreshClickListener(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.toggleReplyOrder();
    }
}
