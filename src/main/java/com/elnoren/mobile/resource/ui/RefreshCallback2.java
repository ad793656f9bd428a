/*
 * Passes FolderMoveDialog's action callback on to ResourceEditFragment.refreshIfRssChanged, so the
 * fragment decides whether to refresh.
 */
package com.elnoren.mobile.resource.ui;

class RefreshCallback2 implements FolderMoveDialog.ActionCallback
{

    final ResourceEditFragment fragment;

    @Override
    public void onAction()
    {
        fragment.refreshIfRssChanged();
    }

    RefreshCallback2(ResourceEditFragment fragment)
    {
        this.fragment = fragment;
    }
}
