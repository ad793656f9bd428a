/*
 * Marks the text item changed on rich-text content updates; the item's next click then only clears
 * that flag.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.util.RichTextUtil;

class ContentChangeListener extends RichTextUtil.Callback {
    final NoteTextItemView owner;

    ContentChangeListener(NoteTextItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onContentChanged(String text) {
        owner.contentChanged = true;
    }
}
