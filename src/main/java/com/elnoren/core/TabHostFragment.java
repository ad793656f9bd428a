/*
 * A container fragment whose view is a bare frame that subclasses fill through addTab, which adds
 * children to the child fragment manager and can record them on its back stack. As each child's
 * BaseFragment.Callback, it answers canGoBack and goBack by popping that back stack, and it
 * finishes the activity once the stack is empty.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * A tab that shows one of several child fragments in its frame; the subclass adds the first one
 * in {@link #createDefaultTab} and hands itself to its children as their {@link Callback}.
 */
public class TabHostFragment extends BaseFragment implements BaseFragment.Callback {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame reuses R.id.fl_main_fragment, the id that addTab targets by default.
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.fl_main_fragment);
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On restore the child fragment manager brings the children back itself, so the default
        // tab is added only on a fresh start.
        if (savedInstanceState == null) {
            createDefaultTab();
        }
    }

    protected void createDefaultTab() {
    }

    protected void addTab(Fragment fragment, boolean addToBackStack) {
        addTab(fragment, R.id.fl_main_fragment, addToBackStack);
    }

    /**
     * The class name serves as both the tag and the back stack name, so two children of one class
     * share a tag.
     */
    protected void addTab(Fragment fragment, int container, boolean addToBackStack) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setCallback(this);
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(container, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // Allowing state loss lets a tab be added after the host's state is saved without
        // throwing; such a change can be lost if the fragment is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean canGoBack() {
        // True only while attached and while at least one addTab call made with addToBackStack is
        // still on the stack.
        return isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            // Pops immediately, so the previous child is back on screen when goBack returns.
            getChildFragmentManager().popBackStackImmediate();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
