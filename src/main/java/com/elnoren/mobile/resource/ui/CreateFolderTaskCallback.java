/*
 * Wraps the folder creation task for its screen: the save button is disabled and progress shown
 * before the task, both restored after, and the result decides between saving and closing or
 * showing a toast.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.util.ToastUtils;

class CreateFolderTaskCallback extends BaseAsyncTask {
    final CreateFolderActivity activity;
    final String folderName;

    CreateFolderTaskCallback(CreateFolderActivity activity, String folderName) {
        this.activity = activity;
        this.folderName = folderName;
    }

    @Override
    public void onPreExecute() {
        activity.saveButton.setEnabled(false);
        activity.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object obj) {
        activity.saveButton.setEnabled(true);
        activity.progressView.setVisibility(View.GONE);
        if (obj != null) {
            SparseArray result = ((SparseArray) obj);
            // The result is a SparseArray whose first key is the status and whose value is the
            // message; status 1 saves the message with the folder name, any other key toasts the
            // message, and a null result does nothing more.
            int status = result.keyAt(0);
            String message = (String) result.get(status);
            if (status == 1) {
                activity.saveFolder(message, folderName);
                activity.hideKeyboard();
                activity.finish();
            } else {
                ToastUtils.showToast(activity, message);
            }
        }
    }
}
