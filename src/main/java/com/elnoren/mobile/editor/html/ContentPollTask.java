/*
 * Timer task that asks the fragment to show the soft keyboard for its title field when the timer
 * fires.
 */
package com.elnoren.mobile.editor.html;

import java.util.TimerTask;

class ContentPollTask extends TimerTask {
    final HtmlEditorFragment fragment;

    ContentPollTask(HtmlEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showSoftInput(fragment.titleEdit);
    }
}
