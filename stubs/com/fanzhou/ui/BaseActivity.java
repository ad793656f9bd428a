// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.ui;

import android.support.v4.app.FragmentActivity;

/** The base of the library's screens. */
public class BaseActivity extends FragmentActivity {
}
