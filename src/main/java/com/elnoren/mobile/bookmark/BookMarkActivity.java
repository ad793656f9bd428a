/*
 * Puts the bookmark list fragment into the download center layout.
 */
package com.elnoren.mobile.bookmark;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The bookmarks screen: hosts the bookmark list.
 */
public class BookMarkActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadcenter);
        // On recreation the fragment manager restores the fragment already shown, so it is added
        // only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(com.elnoren.reader.R.id.rlContainer, BookmarkActivity.newInstance()).commit();
        }
    }
}
