/*
 * Chat input listener that reacts to smiley selection by inserting the chosen expression into the
 * reply editor; other callbacks keep EmptyChatInputListener's behaviour.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.module.EmptyChatInputListener;

class SmileSelectListener extends EmptyChatInputListener {
    final ReplyEditorFragment editor;

    SmileSelectListener(ReplyEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public void onSmileSelected(SmileUtils.Expression item) {
        editor.insertSmiley(item);
    }
}
