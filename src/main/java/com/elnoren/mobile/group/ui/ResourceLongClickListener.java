/*
 * A long press on any row opens the SCloud picker for the current group; the row's position is not
 * used.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ResourceLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupResourceActivity activity;

    ResourceLongClickListener(GroupResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener is set on the SCloud singleton before the intent is built, so results go to
        // this activity. Returning true consumes the long press.
        SCloud.getInstance().setListener(activity.folderPickerListener);
        Intent intent = SCloud.getInstance().createIntent(activity, activity.group);
        activity.startActivityForResult(intent, 65317);
        return true;
    }
}
