/*
 * Sends a tap on the homework's add menu to the matching CreateHomeWorkActivity method, chosen by
 * comparing the tapped row's text with fixed labels, and then asks the activity to hide the menu.
 * The time of the last accepted tap is stored on the activity in lastSelectTime, not in this
 * listener.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * The homework's add menu: each label of OperationAdapter opens its picker, then the menu closes.
 */
class AddAttachmentItemClickListener implements AdapterView.OnItemClickListener {

    final CreateHomeWorkActivity activity;
    final CreateHomeWorkActivity.OperationAdapter adapter;

    AddAttachmentItemClickListener(CreateHomeWorkActivity activity, CreateHomeWorkActivity.OperationAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps closer than half a second apart are ignored, so one tap opens one picker.
        long now = System.currentTimeMillis();
        // For example, with the last accepted tap at 10,000 ms, a tap at 10,300 ms is dropped and
        // one at 10,600 ms is accepted. A dropped tap neither updates the time nor hides the menu.
        if (now - activity.lastSelectTime < 500) {
            return;
        }
        activity.lastSelectTime = now;
        // The labels below must match the adapter's strings exactly. An unmatched label opens
        // nothing but still hides the menu.
        String name = (String) adapter.getItem(position);
        if ("照片".equals(name)) {
            // The first label does not open a picker directly; it shows the camera/album choice
            // menu instead.
            activity.toggleChoosePopup(true);
        } else if ("书房".equals(name)) {
            activity.openResourceSelector();
        } else if ("笔记".equals(name)) {
            activity.openNoteSelector();
        } else if ("投票/问卷".equals(name)) {
            activity.openHomeworkWeb();
        } else if ("测验".equals(name)) {
            activity.openFanYaCourse();
        }
        // Runs for every accepted tap, whether or not a label matched.
        activity.scheduleHideMenu();
    }
}
