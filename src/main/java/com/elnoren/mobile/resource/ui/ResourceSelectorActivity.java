/*
 * Builds its layout in code as one FrameLayout carrying the fl_main_fragment id, adds the picker
 * fragment there once, and routes activity results and back presses to that fragment.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * The resource picker's screen: shows {@link ResourceSelectorFragment} with the "args" extra of
 * the intent that {@link ResourceSelectorFragment#createIntent} and its siblings build. Back goes
 * up one folder before it closes the screen.
 */
public class ResourceSelectorActivity extends BaseActivity {
    private static final String TAG_SELECTOR = "resourceSelector";

    private ResourceSelectorFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        // After recreation the fragment is found under TAG_SELECTOR and reused rather than added
        // again.
        fragment = (ResourceSelectorFragment) getSupportFragmentManager().findFragmentByTag(TAG_SELECTOR);
        if (fragment == null) {
            // Missing "args" become an empty Bundle, so the fragment always receives arguments.
            Bundle args = getIntent().getBundleExtra("args");
            fragment = ResourceSelectorFragment.newInstance(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_fragment, fragment, TAG_SELECTOR).commit();
        }
    }

    /** The picker starts some screens from this activity; their results are the fragment's. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started by a support fragment arrive with a fragment index in the upper 16 bits
        // and are already delivered by super; only plain codes are forwarded. Example: 0x00000005
        // passes, while 0x00010005 does not.
        if ((requestCode & 0xffff0000) == 0 && fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While the fragment is attached, back is left wholly to goBack; the default behaviour
        // runs only without it.
        if (fragment != null && fragment.isAdded()) {
            fragment.goBack(Activity.RESULT_CANCELED);
        } else {
            super.onBackPressed();
        }
    }
}
