/*
 * Click handler that reloads the topic body, reaching the fragment through the TopicAuthCallback's
 * outer reference.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final TopicBodyFragment.TopicAuthCallback outer;

    RefreshClickListener(TopicBodyFragment.TopicAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.outer.loadTopicBody();
    }
}
