package com.elnoren.core;

import android.support.v4.app.FragmentActivity;

/**
 * Base of activities that host support fragments in their own layout.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
