/*
 * Click handler that calls loadGroupInfo on the fragment, reaching it through the
 * GroupInfoCallback's outer reference.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class UpdateClickListener implements View.OnClickListener {

    final TopicBodyFragment.GroupInfoCallback outer;

    UpdateClickListener(TopicBodyFragment.GroupInfoCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(View v) {
        outer.outer.loadGroupInfo();
    }
}
