/*
 * Connects the report screen's image grid to GroupReportActivity. A reload request opens the image
 * picker, a tab selection removes the image at that position, and page changes are ignored.
 */
package com.elnoren.mobile.group.ui;

class ReportCallback implements ImageGridAdapter.Callback {
    final GroupReportActivity activity;

    ReportCallback(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReloadRequested() {
        activity.showImagePicker();
    }

    @Override
    public void onPageChanged(int pageIndex) {
        // ignored
    }

    @Override
    public void onTabSelected(int position) {
        activity.removeImage(position);
    }
}
