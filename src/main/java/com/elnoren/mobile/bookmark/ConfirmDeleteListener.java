/*
 * Dialog button handler bound to one bookmark. Any press of a button it is attached to deletes
 * that bookmark through the activity; the which argument is ignored.
 */
package com.elnoren.mobile.bookmark;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final Bookmark bookmark;
    final BookmarkActivity activity;

    ConfirmDeleteListener(BookmarkActivity activity, Bookmark bookmark) {
        this.activity = activity;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.deleteBookmark(bookmark);
    }
}
