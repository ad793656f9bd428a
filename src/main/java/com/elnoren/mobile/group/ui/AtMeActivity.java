/*
 * Hosts ReplyMeListFragment in the shared single-container layout and asks it, through the
 * isShowTopBar argument, to show its own top bar.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

/** The replies and mentions addressed to the user, with the list's title bar. */
public class AtMeActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Runs only on a first start. After recreation the fragment manager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("isShowTopBar", true);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flContainer, ReplyMeListFragment.newInstance(args)).commit();
        }
    }
}
