/*
 * Hosts the group list tab. It first shows a GroupListFragment with the normal toolbar style and
 * keeps the latest fragment it shows or adds in currentFragment. That fragment gets the first
 * chance at back presses and activity results, and the container handles them only afterwards.
 * canGoBack and goBack run the same checks in the same order, so the fragment that claims a back
 * press is also the one that then handles it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.ContainerFragment;
import com.elnoren.mobile.group.branch.GroupListFragment;
import com.fanzhou.widget.FragmentTabHost;

import java.util.List;

public class GroupListContainerFragment extends ContainerFragment
        implements FragmentTabHost.OnTabActionListener {
    /**
     * Set by loadDefaultFragment and by each addFragment call; the back and result handlers below
     * forward to it.
     */
    private Fragment currentFragment;

    @Override
    protected void loadDefaultFragment() {
        Bundle arguments = new Bundle();
        // The style is passed as its ordinal int under "toolbarStyle", so GroupListFragment has to
        // map the int back to the enum by the same order.
        arguments.putInt("toolbarStyle", GroupListFragment.ToolbarStyle.NORMAL.ordinal());
        currentFragment = GroupListFragment.newInstance(arguments);
        showFragment(currentFragment, false);
    }

    @Override
    protected void addFragment(Fragment fragment, int container,
                     boolean addToBackStack) {
        currentFragment = fragment;
        FragmentManager fm = getChildFragmentManager();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentHost((BaseFragment.FragmentHost) GroupListContainerFragment.this);
        }
        FragmentTransaction ft = fm.beginTransaction();
        // Tagged with the class name, and the same name labels the back stack entry when one is
        // added.
        ft.add(container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // A normal commit throws once the state has been saved; this one goes through, but the
        // transaction can be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * 这里处理Fragment 返回事件
     **/
    @Override
    public boolean canGoBack() {
        if (currentFragment != null) {
            // A BaseFragment2 that can still go back takes the press first.
            if (currentFragment.isAdded() && BaseFragment2.class.isInstance(currentFragment)) {
                BaseFragment2 baseFragment = (BaseFragment2) currentFragment;
                if (baseFragment.canGoBack()) {
                    return true;
                }
            }
            // The group list goes up to the folder above before the tab is left.
            if (currentFragment.isAdded() && currentFragment instanceof BaseFragment
                    && ((BaseFragment) currentFragment).interceptBackPressed()) {
                return true;
            }
        }
        // The container's own back stack decides only when neither check claims the press.
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        if (currentFragment != null) {
            if (currentFragment.isAdded() && BaseFragment2.class.isInstance(currentFragment)) {
                BaseFragment2 baseFragment = (BaseFragment2) currentFragment;
                if (baseFragment.canGoBack()) {
                    baseFragment.goBack();
                    return;
                }
            }
            if (currentFragment.isAdded() && currentFragment instanceof BaseFragment
                    && ((BaseFragment) currentFragment).interceptBackPressed()) {
                ((BaseFragment) currentFragment).goBack();
                return;
            }
        }
        // Mirrors canGoBack: the handler that claimed the press there is called here, and only
        // otherwise does the container go back itself.
        super.goBack();
    }

    /** The group list starts its screens through the activity: their results go on to it. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null && currentFragment.isAdded()) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTabReselected() {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> list = fm.getFragments();
        // Reselecting the tab notifies every BaseFragment child, not only currentFragment.
        for (Fragment f : list) {
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).onReselect();
            }
        }
    }

    @Override
    public void onTabUnselected() {
    }
}
