// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common;

import android.support.v4.app.FragmentActivity;

/** The base of the library's screens: a FragmentActivity. */
public class BaseActivity extends FragmentActivity {
}
