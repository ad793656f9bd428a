// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

/**
 * A tab host whose tabs are fragments; it tells the fragment of each tab when its tab is
 * selected, reselected or left, through whichever of the listener types below it implements.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    /** A page of the main tab screen that sets up its tab. */
    public interface TabPage {
        void setupTab();
    }

    public interface TabListener {
        default void onTabSelected() {
        }

        default void onTabReselected() {
        }

        default void onTabUnselected() {
        }
    }

    public interface OnTabListener extends TabListener {
    }

    public interface OnTabActionListener extends TabListener {
    }

    public interface TabRefreshListener {
        default void onTabRefresh() {
        }

        default void onTabLeave() {
        }
    }

    public interface TabLifecycleListener {
        default void onTabShown() {
        }

        default void onTabHidden() {
        }
    }

    private String currentTag;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Fragment fragmentOf(String tag) {
        if (tag == null || !(getContext() instanceof FragmentActivity)) {
            return null;
        }
        return ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public void setCurrentTab(int index) {
        if (index == getCurrentTab() && currentTag != null) {
            Fragment f = fragmentOf(currentTag);
            if (f instanceof TabListener) {
                ((TabListener) f).onTabReselected();
            }
            if (f instanceof TabRefreshListener) {
                ((TabRefreshListener) f).onTabRefresh();
            }
        }
        super.setCurrentTab(index);
    }

    @Override
    public void onTabChanged(String tabId) {
        Fragment old = fragmentOf(currentTag);
        super.onTabChanged(tabId);
        if (old != null && !tabId.equals(currentTag)) {
            if (old instanceof TabListener) {
                ((TabListener) old).onTabUnselected();
            }
            if (old instanceof TabRefreshListener) {
                ((TabRefreshListener) old).onTabLeave();
            }
            if (old instanceof TabLifecycleListener) {
                ((TabLifecycleListener) old).onTabHidden();
            }
        }
        currentTag = tabId;
        Fragment now = fragmentOf(tabId);
        if (now instanceof TabListener) {
            ((TabListener) now).onTabSelected();
        }
        if (now instanceof TabLifecycleListener) {
            ((TabLifecycleListener) now).onTabShown();
        }
    }
}
