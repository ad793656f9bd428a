/*
 * Tab container whose child, created in initFragment, is a MineFragment that getMineFragment
 * exposes. It implements the tab listener so that reselecting the tab refreshes that child. It
 * also refreshes the child when going back leaves one back-stack entry.
 */
package com.elnoren.mobile.resource;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.ContainerFragment;
import com.fanzhou.widget.FragmentTabHost;

public class MineTabFragment extends ContainerFragment implements FragmentTabHost.TabListener {

    private MineFragment mineFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initFragment() {
        mineFragment = MineFragment.newInstance();
        addChildFragment(mineFragment, false);
    }

    public MineFragment getMineFragment() {
        return mineFragment;
    }

    @Override
    public void onTabReselected() {
        // The child is looked up by its class name as tag and refreshed only if it is a
        // BaseFragment; a missing fragment is skipped.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(MineFragment.class.getName());
        if (fragment != null && fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).refresh();
        }
    }

    @Override
    public void onTabUnselected() {

    }

    @Override
    public void goBack() {
        super.goBack();
        // The count is read after super.goBack has run, so a count of 1 means the stack is down to
        // one entry, and MineFragment is refreshed then.
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(MineFragment.class.getName());
            if (fragment != null && fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).refresh();
            }
        }
    }
}
