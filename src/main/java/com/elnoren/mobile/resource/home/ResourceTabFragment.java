/*
 * Container tab that holds UnitHomeFragment as its content and passes tab selection and activity
 * results on to its child fragments. Tab selection calls onShow or onHide on the home fragment
 * found under its class-name tag, so the home learns when its tab becomes visible or hidden.
 */
package com.elnoren.mobile.resource.home;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.ContainerFragment;
import com.fanzhou.widget.FragmentTabHost;

import java.util.List;

public class ResourceTabFragment extends ContainerFragment implements FragmentTabHost.TabListener {

    @Override
    protected void initContent() {
        setContent(UnitHomeFragment.newInstance(), false);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    /** Results of screens started on the activity go to the fragment shown on top (the home or one opened from it). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<Fragment> shown = getChildFragmentManager().getFragments();
        // The child list is walked from the end, skipping null entries and fragments that are not
        // added, and only the first match receives the result.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) != null && shown.get(i).isAdded()) {
                shown.get(i).onActivityResult(requestCode, resultCode, data);
                return;
            }
        }
    }

    @Override
    public void onTabSelected() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(UnitHomeFragment.class.getName());
        // When no fragment carries that tag, nothing is called.
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onShow();
        }
    }

    @Override
    public void onTabUnselected() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(UnitHomeFragment.class.getName());
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onHide();
        }
    }
}
