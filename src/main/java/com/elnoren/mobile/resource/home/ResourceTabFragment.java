package com.elnoren.mobile.resource.home;

import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.ContainerFragment;
import com.fanzhou.widget.FragmentTabHost;

/**
 * Tab container holding one UnitHomeFragment and passing tab show/hide on to it.
 */
public class ResourceTabFragment extends ContainerFragment implements FragmentTabHost.TabListener {

    @Override
    protected void initContent() {
        setContent(UnitHomeFragment.newInstance(), false);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onTabSelected() {
        // The child is looked up by its class-name tag; if it is missing or not a BaseFragment,
        // nothing happens.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(UnitHomeFragment.class.getName());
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
