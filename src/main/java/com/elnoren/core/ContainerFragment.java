/*
 * Acts as the FragmentHost for one tab. Its view is a single FrameLayout, and every fragment it
 * adds goes into that frame through the child fragment manager. BaseFragment children are told to
 * push their own fragments back into this container. A back stack listener notices pops, goBack
 * pops a child or closes the screen, and refresh passes on to visible children. Subclasses supply
 * the root fragment by overriding initRootFragment or any hook earlier in the chain.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * A tab's container: shows its root fragment and the fragments opened from it in its own frame,
 * each pushed one on the child back stack; back pops them.
 */
public class ContainerFragment extends BaseFragment implements BaseFragment.FragmentHost {

    /**
     * The child back stack size at the last change. A smaller new count means a pop: going from 2
     * to 1 calls onFragmentPopped, while going from 1 to 2 does not.
     */
    private int backStackCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // This id is the container every add uses and the one checked for an existing root.
        frame.setId(R.id.fl_main_fragment);
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentManager fm = getChildFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = fm.getBackStackEntryCount();
                if (count < backStackCount) {
                    onFragmentPopped();
                }
                backStackCount = count;
            }
        });
        // Once: a tab's container gets its view again each time its tab is shown again.
        if (savedInstanceState == null && fm.findFragmentById(R.id.fl_main_fragment) == null) {
            // A restored state brings its children back by itself, and an existing child means the
            // root is already in. Both cases skip the load, so the root is not added twice.
            loadDefaultFragment();
        }
    }

    /** Puts the root fragment in; the hook is known under several names, each leading on. */
    protected void loadDefaultFragment() {
        initContent();
    }

    protected void initContent() {
        initFragment();
    }

    protected void initFragment() {
        initRootFragment();
    }

    /**
     * Empty in the base. A subclass adds its root here, for example with setContent(root, false),
     * so that back never pops it.
     */
    protected void initRootFragment() {
    }

    /** Called after a fragment was popped off the child back stack. */
    public void onFragmentPopped() {
    }

    /** Adds the fragment to this container's frame, under its class name as the tag. */
    protected void addFragment(Fragment fragment, int container, boolean addToBackStack) {
        // Setting the host makes the child's startFragment(Fragment) push into this container
        // instead of opening a new screen.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentHost(this);
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss does not throw after the state is saved, but such a transaction
        // may be lost if the screen is recreated.
        ft.commitAllowingStateLoss();
    }

    public void setContent(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, R.id.fl_main_fragment, addToBackStack);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, R.id.fl_main_fragment, addToBackStack);
    }

    public void addChildFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, R.id.fl_main_fragment, addToBackStack);
    }

    @Override
    public void addFragment(Fragment fragment) {
        addFragment(fragment, R.id.fl_main_fragment, true);
    }

    @Override
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, R.id.fl_main_fragment, addToBackStack);
    }

    @Override
    public void pushFragment(Fragment fragment) {
        addFragment(fragment, R.id.fl_main_fragment, true);
    }

    @Override
    public void showFragment(Fragment fragment) {
        addFragment(fragment, R.id.fl_main_fragment, true);
    }

    @Override
    public boolean canGoBack() {
        // isAdded is checked first, before the child manager is touched.
        return isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    /** Pops the top child; with none left the screen closes. */
    @Override
    public void goBack() {
        if (canGoBack()) {
            // This pops at once, unlike popBackStack, so the child is gone by the time goBack
            // returns.
            getChildFragmentManager().popBackStackImmediate();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void refresh() {
        // Only BaseFragment children that are visible refresh; hidden ones keep what they show.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && f.isVisible()) {
                ((BaseFragment) f).refresh();
            }
        }
    }
}
