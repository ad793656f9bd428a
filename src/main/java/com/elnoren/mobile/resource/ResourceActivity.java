/*
 * Hosts MyAndFriendsSubDataFragment in rlContainer, passing it the launching intent's "args"
 * bundle. Results of screens started by this activity are forwarded to that fragment.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;

/**
 * My resources: the user's shelf on a screen of its own; the "args" extra (isShowBackBtn) goes
 * to the shelf, and so do the results of the screens it starts through this activity.
 */
public class ResourceActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloadcenter);
        // Only on a fresh start: after recreation the fragment manager restores the shelf itself,
        // and replacing it here would discard that restored state.
        if (savedInstanceState == null) {
            Fragment shelf = MyAndFriendsSubDataFragment.newInstance();
            Bundle args = getIntent().getBundleExtra("args");
            // An empty Bundle instead of null, so the fragment always receives arguments.
            shelf.setArguments(args == null ? new Bundle() : args);
            getSupportFragmentManager().beginTransaction().replace(com.elnoren.reader.R.id.rlContainer, shelf).commit();
        }
    }

    /** The shelf starts its screens through this activity: their results go to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shelf = getSupportFragmentManager().findFragmentById(com.elnoren.reader.R.id.rlContainer);
        // With the support FragmentActivity, requests started by a fragment carry an index in the
        // upper 16 bits, and super already delivers those. Only codes with those bits zero,
        // started by the activity itself, are forwarded, so no result reaches the shelf twice.
        if (shelf != null && (requestCode & 0xffff0000) == 0) {
            shelf.onActivityResult(requestCode, resultCode, data);
        }
    }
}
