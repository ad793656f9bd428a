/*
 * Click handler for the report type options. The first pick enables the right title button and
 * colours it blue, then every pick is passed to selectReportType.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Color;
import android.view.View;

class ReportEnableClickListener implements View.OnClickListener {
    final GroupReportActivity activity;

    ReportEnableClickListener(GroupReportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.btnRight.isEnabled()) {
            activity.btnRight.setEnabled(true);
            activity.btnRight.setTextColor(Color.parseColor("#0099ff"));
        }
        activity.selectReportType(view);
    }
}
