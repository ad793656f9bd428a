/*
 * Asks, in a confirm dialog built from the row's context, whether to go on over a mobile data
 * connection. Confirm runs ResumeDownloadListener and cancel runs ClearAllListener; both get this
 * runnable so they can reach the holder.
 */
package com.elnoren.fanya.aphone.ui.course;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;

class NetworkWarnRunnable implements Runnable {
    final CourseDownloadAdapter.AttachmentViewHolder holder;

    NetworkWarnRunnable(CourseDownloadAdapter.AttachmentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ConfirmDialog d = new ConfirmDialog(holder.context);
        d.setMessage("当前为3G/4G网络，要继续吗？")
                .setPositiveButton(R.string.dialog_confirm_button, new ResumeDownloadListener(this))
                .setNegativeButton(R.string.dialog_cancel_button, new ClearAllListener(this));
        d.show();

    }


}
