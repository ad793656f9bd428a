/*
 * Hosts GroupQrCodeFragment in the activity's content view, passing it the "args" bundle, or the
 * intent's extras, or an empty bundle as its arguments.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;

/**
 * Shows the QR code of a group chat: {@link GroupQrCodeFragment} with the "args" bundle
 * ("imGroupName": the group id).
 */
public class ImGroupQRCodeActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on the first creation; after recreation the fragment manager
        // restores it, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getBundleExtra("args");
            if (args == null) {
                // Without an "args" bundle, the intent's extras are used as the arguments, and an
                // empty bundle when there are none.
                args = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
            }
            GroupQrCodeFragment fragment = new GroupQrCodeFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                    .commitAllowingStateLoss();
        }
    }
}
