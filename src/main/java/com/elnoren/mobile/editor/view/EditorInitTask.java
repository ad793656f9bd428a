/*
 * Delayed callback that tells the owner view's bridge to restore the editor content.
 */
package com.elnoren.mobile.editor.view;

class EditorInitTask implements Runnable {

    final EditorWebView owner;

    EditorInitTask(EditorWebView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.bridge.restoreContent();
    }
}
