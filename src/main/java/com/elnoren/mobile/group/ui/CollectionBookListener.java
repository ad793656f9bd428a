/*
 * Closes the add-resource popup it belongs to, then starts the activity's resource selector. It
 * matches its two sibling listeners except for the step it starts.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** "Add resource" choice: a resource of one's own. */
class CollectionBookListener implements View.OnClickListener {
    final GroupResourceActivity activity;
    final PopupWindow popupWindow;

    CollectionBookListener(GroupResourceActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        activity.startResourceSelector();
    }
}
