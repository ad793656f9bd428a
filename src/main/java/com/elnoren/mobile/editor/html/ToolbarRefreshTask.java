/*
 * Runnable that closes the owner's tool panel; toolFragment must be non-null when it runs.
 */
package com.elnoren.mobile.editor.html;

class ToolbarRefreshTask implements Runnable {

    final HtmlEditorFragment owner;

    ToolbarRefreshTask(HtmlEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.toolFragment.closePanel();
    }
}
