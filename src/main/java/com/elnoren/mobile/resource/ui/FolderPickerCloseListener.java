/*
 * When the folder picker closes, this calls reloadFolders, which starts a fresh shelf load task.
 */
package com.elnoren.mobile.resource.ui;

class FolderPickerCloseListener implements FolderMoveDialog.ActionCallback {
    final ResourceSearchFragment2 fragment;

    FolderPickerCloseListener(ResourceSearchFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.reloadFolders();
    }
}
