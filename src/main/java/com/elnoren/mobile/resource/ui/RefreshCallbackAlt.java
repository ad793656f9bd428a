/*
 * After the folder dialog's action, asks the owning fragment to run its RSS update check.
 */
package com.elnoren.mobile.resource.ui;

/**
 * 移动文件夹之后的回调。
 */
class RefreshCallbackAlt implements FolderMoveDialog.ActionCallback {

    final ResourceHomeFragment owner;

    RefreshCallbackAlt(ResourceHomeFragment fragment) {
        this.owner = fragment;
    }

    /**
     * 检查更新。
     */
    @Override
    public void onAction() {
        owner.checkRssUpdate();
    }
}
