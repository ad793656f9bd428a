/*
 * Runs the search of the given GroupSearchActivity when the view it is attached to is tapped.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final GroupSearchActivity activity;

    SearchClickListener(GroupSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.search();
    }
}
