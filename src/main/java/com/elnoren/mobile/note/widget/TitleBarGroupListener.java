/*
 * Listens to GroupManager load events for the title bar and reacts only to onLoadStarted, by
 * asking the title bar to refresh its groups; the other three events do nothing.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.group.branch.GroupManager;

class TitleBarGroupListener implements GroupManager.LoadListener {

    final NoteListTitleBar titleBar;


    TitleBarGroupListener(NoteListTitleBar notelisttitlebar) {
        super();
        titleBar = notelisttitlebar;
    }

    @Override
    public void onLoadFinished2(GroupManager.LoadMode loadmode) {
    }

    @Override
    public void onLoadStart(GroupManager.LoadMode loadmode) {
    }

    @Override
    public void onLoadStarted(GroupManager.LoadMode mode, String message) {
        titleBar.refreshGroups();
    }

    @Override
    public void onLoadFailed(GroupManager.LoadMode mode, String message) {
    }
}
