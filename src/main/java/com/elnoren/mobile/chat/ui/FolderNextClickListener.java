/*
 * Forwards a folder row's next-button click to the adapter's folderClickListener. The listener is
 * read at click time, so one set after binding still receives it; with none set, the click does
 * nothing.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.bean.ConversationFolder;

class FolderNextClickListener implements View.OnClickListener {
    final ConversationFolderAdapter adapter;
    final ConversationFolder folder;
    FolderNextClickListener(ConversationFolderAdapter adapter, ConversationFolder folder) {
        this.adapter = adapter;
        this.folder = folder;
    }

    @Override
    public void onClick(View view) {
        if (adapter.folderClickListener != null) {
            adapter.folderClickListener.onFolderClick(folder);
        }
    }
}
