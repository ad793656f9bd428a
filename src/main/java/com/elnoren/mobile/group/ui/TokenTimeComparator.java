/*
 * Comparator that orders images by token time, newest first.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.common.ImageItem;

import java.util.Comparator;

class TokenTimeComparator implements Comparator<ImageItem> {
    final ReplyEditorFragment editor;

    TokenTimeComparator(ReplyEditorFragment editor) {
        this.editor = editor;
    }

    @Override
    public int compare(ImageItem o1, ImageItem o2) {
        return compareTokenTime(o1, o2);
    }

    /**
     * Returns -1 when o1 is newer, 1 when o2 is newer and 0 for equal times; for example, times
     * 200 and 100 give -1. Comparing instead of subtracting keeps long times from overflowing an
     * int.
     */
    public int compareTokenTime(ImageItem o1, ImageItem o2) {
        if (o2.getTokenTime() == o1.getTokenTime()) {
            return 0;
        }
        return o2.getTokenTime() > o1.getTokenTime() ? 1 : -1;
    }
}
