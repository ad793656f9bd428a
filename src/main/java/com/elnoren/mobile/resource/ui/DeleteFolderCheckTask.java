/*
 * Handles the result of a folder-content load started by checkFolderEmpty and decides whether
 * folder deletion goes ahead. The wait view is shown while the load runs. Afterwards, a non-empty
 * list blocks deletion with an info dialog, while an empty list or a null result goes on to the
 * fragment's delete confirmation.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.BaseAsyncTask;

import java.util.List;

class DeleteFolderCheckTask extends BaseAsyncTask {
    final ResourceSearchFragment2 fragment;
    final int position;
    final Resource resource;

    DeleteFolderCheckTask(ResourceSearchFragment2 fragment, int position, Resource resource) {
        this.fragment = fragment;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onPreExecute() {
        fragment.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.waitView.setVisibility(View.GONE);
        // A null result is handled like an empty folder, so a load that returns nothing still
        // reaches the confirmation dialog.
        if (result != null) {
            if (!((List) result).isEmpty()) {
                ConfirmDialog dialog = new ConfirmDialog(fragment.activity);
                dialog.setMessage("文件夹内容不为空，不能删除");
                DismissDialogListener2 listener = new DismissDialogListener2(this, dialog);
                dialog.setPositiveButton("确定",
                        listener);
                dialog.show();
            } else {
                fragment.showDeleteConfirm(position, resource);
            }
        } else {
            fragment.showDeleteConfirm(position, resource);
        }
    }
}
