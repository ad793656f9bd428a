/*
 * Hosts a single fragment whose class name arrives in the launching intent, inside a frame created
 * in code with the id R.id.fl_main_fragment. The fragment is created once and found again by tag
 * after recreation. Activity results and back presses are offered to it before the activity's own
 * handling.
 */
package com.elnoren.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Shows the Fragment named by the "fragment" extra, giving it the intent's extras as arguments.
 * Results that come back to this activity are passed on to that fragment.
 */
public class FragmentContainerActivity extends BaseActivity2 {
    public static final String EXTRA_FRAGMENT = "fragment";
    private static final String TAG_CONTENT = "container_content";

    /**
     * The fragment on screen; it is null only when onCreate returned early for lack of a class
     * name.
     */
    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        // After recreation the fragment manager has already restored the fragment under this tag,
        // so looking it up first prevents adding a second copy.
        fragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (fragment == null) {
            String className = getIntent().getStringExtra(EXTRA_FRAGMENT);
            // Without a class name there is nothing to show, so the activity closes itself.
            if (className == null) {
                finish();
                return;
            }
            // All intent extras, including the "fragment" name itself, become the fragment's
            // arguments.
            fragment = Fragment.instantiate(this, className, getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main_fragment, fragment, TAG_CONTENT).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of startActivityForResult on this activity carry no fragment index; the shown
        // fragment gets them.
        if ((requestCode & 0xffff0000) == 0 && fragment != null && fragment.isAdded()) {
            // Requests that the fragment started itself have a nonzero upper half and already
            // reach it through super. The isAdded check keeps a result from reaching a fragment
            // that has been removed.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The shown fragment gets the back press first; what it leaves goes the usual way. */
    @Override
    public void onBackPressed() {
        // BaseFragment is asked first, then BaseFragment2; the first that returns true consumes
        // the press, and otherwise the superclass handles it.
        if (fragment instanceof BaseFragment && fragment.isAdded() && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        if (fragment instanceof BaseFragment2 && fragment.isAdded() && ((BaseFragment2) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
