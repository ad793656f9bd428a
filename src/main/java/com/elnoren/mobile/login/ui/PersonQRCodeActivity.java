/*
 * Shows PersonQRCodeFragment in the window's content area without a layout of its own, adding it
 * only on a fresh start because a restored state brings the fragment back.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;

import com.elnoren.mobile.group.ui.BaseGroupActivity;

public class PersonQRCodeActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PersonQRCodeFragment qrCodeFragment = new PersonQRCodeFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, qrCodeFragment).commitAllowingStateLoss();
        }
    }
    
}
