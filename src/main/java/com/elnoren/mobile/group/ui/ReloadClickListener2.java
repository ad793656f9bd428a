/*
 * Click handler that reloads the topic body, reaching the fragment through the TopicBodyCallback's
 * outer reference.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {

    final TopicBodyFragment.TopicBodyCallback outer;

    ReloadClickListener2(TopicBodyFragment.TopicBodyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.outer.loadTopicBody();
    }
}
