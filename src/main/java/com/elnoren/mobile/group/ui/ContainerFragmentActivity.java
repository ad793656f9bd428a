/*
 * Builds a bare FrameLayout container in code, so it needs no layout of its own. After recreation
 * it finds its fragment again by tag.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Shows the fragment whose class name is the "class" extra, with the "data" extra (a Bundle) as
 * its arguments. Results that come back to this screen are handed to that fragment, and it gets
 * the back press first.
 */
public class ContainerFragmentActivity extends BaseGroupActivity {
    private static final String TAG_CONTENT = "container_content";

    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The transaction targets this id, so it must be set before the fragment is added.
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (fragment == null) {
            String className = getIntent().getStringExtra("class");
            if (className == null) {
                // Without a class name there is nothing to show, so the screen closes at once.
                // finish does not stop onCreate, hence the return.
                finish();
                return;
            }
            // Fragment.instantiate needs a public class with a public no-argument constructor. A
            // missing data extra gives the fragment no arguments.
            fragment = Fragment.instantiate(this, className, getIntent().getBundleExtra("data"));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_fragment, fragment, TAG_CONTENT).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests started by the activity itself carry no fragment index.
        if ((requestCode & 0xffff0000) == 0 && fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Tries both base fragment types in turn. A fragment whose onBackPressed returns true
        // consumes the press; otherwise the activity goes back as usual.
        if (fragment instanceof BaseFragment && fragment.isAdded() && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        if (fragment instanceof BaseFragment2 && fragment.isAdded() && ((BaseFragment2) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
