/*
 * Click handler for a reminder's attachment card: it reads the reminder at the bound position from
 * the adapter's current list and passes that reminder's attachment JSON and the adapter's context
 * to CallbackManager.
 */
package com.elnoren.reminder.adapter;

import android.view.View;

import com.elnoren.reminder.c.CallbackManager;

class AttachmentClickListener implements View.OnClickListener {

    final RemindListAdapter adapter;
    final int position;

    AttachmentClickListener(RemindListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CallbackManager.getInstance().dispatch(adapter.context, adapter.reminders.get(position).getNoteJsonString());
    }
}
