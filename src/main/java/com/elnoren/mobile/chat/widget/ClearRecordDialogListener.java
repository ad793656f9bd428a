/*
 * Button handler for the clear-record dialog: a click calls the header's clearRecord, which wipes
 * the conversation and shows a toast.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class ClearRecordDialogListener implements DialogInterface.OnClickListener {
    final CourseDetailHeaderView header;

    ClearRecordDialogListener(CourseDetailHeaderView header) {
        this.header = header;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        header.clearRecord();
    }
}
