// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.widget;

import com.android.common.BaseActivity;

/**
 * A screen of swiping pages: its layout holds a FragmentPagerHost with the id android.R.id.tabhost,
 * which getHost sets up with this activity's fragment manager.
 */
public class FragmentPagerActivity extends BaseActivity {
    private FragmentPagerHost host;

    public FragmentPagerHost getHost() {
        if (host == null) {
            host = (FragmentPagerHost) findViewById(android.R.id.tabhost);
            if (host == null) {
                throw new RuntimeException(
                        "Your content must have a FragmentPagerHost whose id attribute is 'android.R.id.tabhost'");
            }
            host.setup(getSupportFragmentManager());
        }
        return host;
    }
}
