// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.bookstore.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fanzhou.ui.PlainScreen;

/** A stand-in for the 书城 screen of the maker's other product: shows what it was opened with. */
public class BookStoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainScreen.show(this, "书城");
    }
}
