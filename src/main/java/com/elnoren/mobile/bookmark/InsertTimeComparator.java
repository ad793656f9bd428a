/*
 * Orders bookmarks by descending insert time. The compare never returns 0: it gives -1 only when
 * the first time is greater and 1 otherwise.
 */
package com.elnoren.mobile.bookmark;

import java.util.Comparator;

class InsertTimeComparator implements Comparator {
    final BookmarkActivity activity;

    InsertTimeComparator(BookmarkActivity activity) {
        this.activity = activity;
    }

    public int compare(Object first, Object second) {
        return this.compareByInsertTime((Bookmark)first, (Bookmark)second);
    }

    public int compareByInsertTime(Bookmark first, Bookmark second) {
        return first.getInsertTime() > second.getInsertTime()?-1:1;
    }
}
