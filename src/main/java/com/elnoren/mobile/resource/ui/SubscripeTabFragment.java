/*
 * Tab container whose root child is a HisSubscripeFragment that receives this container's own
 * arguments. When the tab is reselected, or when a pop leaves one back-stack entry, it refreshes a
 * child tagged with ResourceHomeFragment's class name, if one exists.
 */
package com.elnoren.mobile.resource.ui;

import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.ContainerFragment;
import com.fanzhou.widget.FragmentTabHost;

public class SubscripeTabFragment extends ContainerFragment implements FragmentTabHost.OnTabListener {
    private HisSubscripeFragment subscripeFragment;

    public HisSubscripeFragment getSubscripeFragment() {
        return subscripeFragment;
    }

    @Override
    protected void initRootFragment() {
        subscripeFragment = new HisSubscripeFragment();
        // The same Bundle is handed on, so the child reads uid, puid, name and talentData from it
        // in onCreateView.
        subscripeFragment.setArguments(getArguments());
        showFragment(subscripeFragment, false);
    }

    @Override
    public void onTabSelected() {
    }

    @Override
    public void onFragmentPopped() {
        super.onFragmentPopped();
        // The refresh runs only when the pop brings the child stack back to a single entry.
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(ResourceHomeFragment.class.getName());
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).refresh();
            }
        }
    }

    @Override
    public void onTabReselected() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(ResourceHomeFragment.class.getName());
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refresh();
        }
    }
}
