/*
 * Launches the bookmark screen when the list header is tapped, using the fragment's activity field
 * as the intent's context.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.bookmark.BookMarkActivity;

/**
 * Opens the bookmarks from the header of the download list.
 */
class BookmarkHeaderClickListener implements View.OnClickListener {
    final DownloadCenterFragment fragment;

    BookmarkHeaderClickListener(DownloadCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startActivity(new Intent(fragment.activity, BookMarkActivity.class));
    }
}
