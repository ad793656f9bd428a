/*
 * A click handler that opens BookmarkActivity through the fragment's startFragment, using the
 * fragment's activity as the Intent's context. That activity is read when the click arrives, not
 * when the listener is built.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.bookmark.BookmarkActivity;

/**
 * The bookmark row of the recently viewed folder: opens the bookmarks.
 */
class BookmarkClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    BookmarkClickListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startFragment(new Intent(fragment.activity, BookmarkActivity.class));
    }
}
