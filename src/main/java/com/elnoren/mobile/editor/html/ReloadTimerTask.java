/*
 * Timer callback that asks the owning fragment to show the soft keyboard for its title field.
 */
package com.elnoren.mobile.editor.html;

import java.util.TimerTask;

class ReloadTimerTask extends TimerTask {

    final HtmlEditorFragment.EditorLoaderCallback refresher;

    ReloadTimerTask(HtmlEditorFragment.EditorLoaderCallback refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        refresher.owner.showSoftInput(refresher.owner.titleEdit);
    }
}
