/*
 * Puts one profile fragment into the container and, after recreation, reuses the one the fragment
 * manager restored. Results for request codes with clear upper 16 bits also go to the fragment,
 * e.g. 3 but not 0x10003. Back always finishes with RESULT_OK and no data.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnoren.mobile.group.ui.BaseGroupActivity;
import com.fanzhou.bookstore.R;

/**
 * Hosts UserInfoFragment2 with the intent extras as its arguments.
 */
public class PersonProfileActivity extends BaseGroupActivity {

    private UserInfoFragment2 profileFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        Bundle bundle = getIntent().getExtras();
        profileFragment = (UserInfoFragment2) fm.findFragmentById(R.id.container);
        if (profileFragment == null) {
            profileFragment = new UserInfoFragment2();
            profileFragment.setArguments(bundle);
            // The arguments are set before the transaction, while the fragment is not yet added.
            fm.beginTransaction().add(R.id.container, profileFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The profile starts its screens on this activity: their results are the fragment's.
        if ((requestCode & 0xffff0000) == 0) {
            profileFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }
}
