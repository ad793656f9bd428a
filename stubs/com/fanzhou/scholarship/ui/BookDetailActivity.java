// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.scholarship.ui;

import android.app.Activity;
import android.os.Bundle;

import com.fanzhou.ui.PlainScreen;

/** A stand-in for the 图书详情 screen of the maker's other product: shows what it was opened with. */
public class BookDetailActivity extends Activity {

    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_DXID = "dxid";
    public static final String EXTRA_D = "d";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlainScreen.show(this, "图书详情");
    }
}
