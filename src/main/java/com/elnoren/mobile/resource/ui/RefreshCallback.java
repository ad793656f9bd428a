/*
 * After the folder dialog's action, asks the host's owner fragment to reload its folders.
 */
package com.elnoren.mobile.resource.ui;

/**
 * 移动文件夹之后刷新列表的回调。
 */
class RefreshCallback implements FolderMoveDialog.ActionCallback {

    final ResourceActionCallback host;

    RefreshCallback(ResourceActionCallback host) {
        this.host = host;
    }

    /**
     * 刷新列表。
     */
    @Override
    public void onAction() {
        host.owner.reloadFolders();
    }
}
