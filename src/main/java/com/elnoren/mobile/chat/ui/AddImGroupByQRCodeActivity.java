/*
 * Shows GroupQrJoinFragment over the whole content area, handing it the launching intent's
 * "imGroupId" extra as its only argument, null when the extra is absent.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;

/**
 * Joining a group chat whose QR code was scanned ("imGroupId"): {@link GroupQrJoinFragment}.
 */
public class AddImGroupByQRCodeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("imGroupId", getIntent().getStringExtra("imGroupId"));
            GroupQrJoinFragment fragment = new GroupQrJoinFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
