/*
 * Runs on the fragment's handler after decoding: it closes the recognition progress dialog, then
 * shows a tip alert when nothing was decoded or passes the decoded text to handleScanResult.
 */
package com.elnoren.mobile.group.ui;

import android.app.AlertDialog;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.google.zxing.Result;

class QrResultRunnable implements Runnable {
    final QrDecodeRunnable decodeTask;
    final Result result;

    QrResultRunnable(QrDecodeRunnable task, Result result) {
        decodeTask = task;
        this.result = result;
    }

    @Override
    public void run() {
        // The checks skip dismissal when the dialog was never created or is already closed.
        if (decodeTask.fragment.progressDialog != null && decodeTask.fragment.progressDialog.isShowing()) {
            decodeTask.fragment.progressDialog.dismiss();
        }
        if (null == result) {
            AlertDialog dialog = new AlertDialog.Builder(decodeTask.fragment.hostActivity)
                    .setTitle(com.elnoren.mobile.jiaxingshilib.R.string.tip)
                    .setMessage(R.string.scan_empty)
                    .setPositiveButton(com.elnoren.mobile.jiaxingshilib.R.string.ok, new DismissClickListener(this))
                    .create();
            dialog.show();
            // The alert is registered with PopupManager like the fragment's other dialogs and
            // popups.
            PopupManager.getInstance().register(dialog);
        } else {
            decodeTask.fragment.handleScanResult(result.getText());
        }
    }
}
