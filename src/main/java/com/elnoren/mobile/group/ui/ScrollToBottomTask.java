/*
 * Runnable that smooth-scrolls the editor's image list, targeting the position equal to the image
 * adapter's item count.
 */
package com.elnoren.mobile.group.ui;

import android.support.v7.widget.LinearLayoutManager;

class ScrollToBottomTask implements Runnable {
    final ReplyEditorFragment editor;

    ScrollToBottomTask(ReplyEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        ((LinearLayoutManager) this.editor.imageRecycler.getLayoutManager()).smoothScrollToPosition(this.editor.imageRecycler, null, this.editor.imageAdapter.getItemCount());
    }
}
