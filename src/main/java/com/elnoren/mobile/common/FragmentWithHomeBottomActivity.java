/*
 * Activity that hosts a fragment whose class name comes from the intent's "fragment" extra, plus a
 * HomeBottomFragment in the bottom slot. Both fragments get the intent's extras as arguments. The
 * bottom slot is hidden once setup succeeds.
 */
package com.elnoren.mobile.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.ui.HomeBottomFragment;

public class FragmentWithHomeBottomActivity extends BaseActivity2 {

    protected boolean fragmentReady = false;

    private View bottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_with_home_bottom);
        bottomView = findViewById(R.id.fl_main_bottom);
        String fragmentClassName = getIntent().getStringExtra("fragment");
        try {
            HomeBottomFragment bottomFragment = new HomeBottomFragment();
            Bundle arguments = getIntent().getExtras();
            bottomFragment.setArguments(arguments);
            // Fragments are added only on first creation. After recreation the fragment manager
            // restores them, and adding again would stack duplicates.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_main_bottom, bottomFragment).commitAllowingStateLoss();
            }
        
            // A null or unknown name, or a class that is not a Fragment, throws here. The catch
            // then skips the hide below, so the bottom slot stays visible.
            Class fragmentClass = Class.forName(fragmentClassName);
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            fragment.setArguments(arguments);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fl_main_fragment, fragment).commitAllowingStateLoss();
            }
        
            bottomView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    
    }

    /**
     * Empty hook for subclasses.
     */
    public void onBottomHidden() {

    }

    public boolean isBottomVisible() {
        return bottomView.getVisibility() == View.VISIBLE;
    }

    public void hideBottom() {
        bottomView.setVisibility(View.GONE);
    }
}
