/*
 * Item-click handler that passes the tapped reminder to RemindDetailActivity as a Serializable
 * extra.
 */
package com.elnoren.reminder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped reminder opens its detail screen, which reads it from the extra "remind".
 */
class RemindBoxOpenDetailListener implements AdapterView.OnItemClickListener {

    final RemindBoxActivity activity;

    RemindBoxOpenDetailListener(RemindBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the reminders list are ignored, so get is never called with them and
        // cannot throw.
        if (position < 0 || position >= activity.reminders.size()) {
            return;
        }
        Intent intent = new Intent(activity, RemindDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("remind", activity.reminders.get(position));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
