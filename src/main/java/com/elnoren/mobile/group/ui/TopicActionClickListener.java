/*
 * Click handler that calls loadUserAuth on the fragment, reaching it through the
 * UserAuthCallback's outer reference.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class TopicActionClickListener implements View.OnClickListener {

    final TopicBodyFragment.UserAuthCallback outer;

    TopicActionClickListener(TopicBodyFragment.UserAuthCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.outer.loadUserAuth();
    }
}
