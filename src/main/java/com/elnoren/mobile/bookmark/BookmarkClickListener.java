/*
 * Click handler that takes the owning bookmark activity out of edit mode whenever the attached
 * view is clicked.
 */
package com.elnoren.mobile.bookmark;

import android.view.View;

class BookmarkClickListener implements View.OnClickListener {
    final BookmarkActivity activity;

    BookmarkClickListener(BookmarkActivity act) {
        this.activity = act;
    }

    public void onClick(View view) {
        this.activity.setEditMode(false);
    }
}
