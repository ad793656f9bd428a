/*
 * Hosts the note tabs: a shared-dynamics tab, the user's note list and a groups tab, switched by
 * NoteTitleTabEvent posts received over EventBus while started. Each tab fragment is created on
 * first selection and added through addTab, which hides the tab shown until then; on later
 * selections the other two are hidden and the chosen one shown again. currentFragment tracks the
 * visible tab and decides where back handling goes, and a tab refresh refreshes every BaseFragment
 * child.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.TabHostFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.event.NoteTitleTabEvent;
import com.fanzhou.widget.FragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NoteTabFragment extends TabHostFragment implements FragmentTabHost.TabRefreshListener {
    protected ShareDynamicFragment friendFragment;
    protected NoteListFragment noteListFragment;
    protected Fragment tabFragment;
    /**
     * The tab on show; addTab and the event handler both update it, and canGoBack and goBack route
     * through it.
     */
    protected Fragment currentFragment;

    @Override
    protected void createDefaultTab() {
        friendFragment = new ShareDynamicFragment();
        friendFragment.setArguments(getArguments());
        addTab(friendFragment, false);
        currentFragment = friendFragment;
    }

    /**
     * The container id arrives as backStackIndex. Fragments are tagged, and stacked when addStack
     * is true, under their class name, so two instances of one class share a tag.
     */
    @Override
    protected void addTab(Fragment fragment, int backStackIndex, boolean addStack) {
        // The tab shown so far is hidden under the one added, as a tab switch hides it.
        Fragment shown = this.currentFragment;
        this.currentFragment = fragment;
        FragmentManager fm = getChildFragmentManager();
        if (fragment instanceof BaseFragment) {
            BaseFragment bf = (BaseFragment) fragment;
            // The cast requires this fragment to implement BaseFragment.Callback, or a
            // ClassCastException is thrown.
            bf.setCallback((BaseFragment.Callback) this);
        }
        FragmentTransaction transaction = fm.beginTransaction();
        // The previous tab is hidden only when it is a different fragment that is still attached,
        // so a first add hides nothing.
        if (shown != null && shown != fragment && shown.isAdded()) {
            transaction.hide(shown);
        }
        transaction.add(backStackIndex, fragment, fragment.getClass().getName());
        if (addStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // the change is then not kept in the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onTabRefresh() {
        // Every BaseFragment child is refreshed, hidden tabs included.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                ((BaseFragment) f).refresh();
            }

        }
    }

    @Override
    public void onTabLeave() {

    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onNoteTitleTabChanged(NoteTitleTabEvent event) {
        int type = event.getCheckedId();
        if (event.getType() == 0) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("selNoteGroup", event.getNoteGroup());
            // A new tab is added through addTab; an existing one is reshown by hiding the other
            // two, each in its own transaction, then showing it and calling refresh.
            if (type == R.id.rbtnFriend) {
                if (friendFragment == null) {
                    friendFragment = new ShareDynamicFragment();
                    friendFragment.setArguments(bundle);
                    addTab(friendFragment, false);
                } else {
                    if (noteListFragment != null && noteListFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(noteListFragment).commit();
                    }
                    if (tabFragment != null && tabFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(tabFragment).commit();
                    }
                    getChildFragmentManager().beginTransaction().show(friendFragment).commit();
                    friendFragment.refresh();
                }
                // Set on both paths, so back handling follows this tab.
                currentFragment = friendFragment;
            } else if (type == R.id.rbtnMy) {
                if (noteListFragment == null) {
                    noteListFragment = new NoteListFragment();
                    noteListFragment.setArguments(bundle);
                    addTab(noteListFragment, false);
                } else {
                    if (friendFragment != null && friendFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(friendFragment).commit();
                    }

                    if (tabFragment != null && tabFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(tabFragment).commit();
                    }
                    getChildFragmentManager().beginTransaction().show(noteListFragment).commit();
                    noteListFragment.refresh();
                }
                currentFragment = noteListFragment;
            } else if (type == R.id.rbtnGroups) {
                // The groups tab shows the user's groups and group folders.
                if (tabFragment == null) {
                    tabFragment = new GroupListInNoteFragment();
                    tabFragment.setArguments(bundle);
                    addTab(tabFragment, false);
                } else {
                    if (friendFragment != null && friendFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(friendFragment).commit();
                    }
                    if (noteListFragment != null && noteListFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(noteListFragment).commit();
                    }
                    // Unlike the other two tabs, the groups tab is shown again without a refresh
                    // call.
                    getChildFragmentManager().beginTransaction().show(tabFragment).commit();
                }
                currentFragment = tabFragment;
            }
        }
    }

    @Override
    public boolean canGoBack() {
        if (currentFragment != null && currentFragment.isAdded() && BaseFragment2.class.isInstance(currentFragment)) {
            return ((BaseFragment2) currentFragment).canGoBack();
        }
        return super.canGoBack();
    }

    @Override
    public void goBack() {
        if (currentFragment != null && currentFragment.isAdded() && BaseFragment2.class.isInstance(currentFragment)) {
            BaseFragment2 baseFragment2 = (BaseFragment2) currentFragment;
            // Falls back to the tab host's goBack when the visible tab has nothing left to go back
            // to.
            if (baseFragment2.canGoBack()) {
                baseFragment2.goBack();
            } else {
                super.goBack();
            }
        } else {
            super.goBack();
        }
    }

}
