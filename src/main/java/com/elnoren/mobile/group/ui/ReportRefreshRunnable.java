/*
 * Refreshes the report screen's image picker when run, skipping the refresh if the picker has not
 * been created.
 */
package com.elnoren.mobile.group.ui;

class ReportRefreshRunnable implements Runnable {
    final GroupReportActivity activity;

    ReportRefreshRunnable(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.imagePicker != null)
            activity.imagePicker.refresh();
    }
}
