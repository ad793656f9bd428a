/*
 * Supplies the shared plumbing of tab and part fragments: alias fields for the host activity,
 * lifecycle hooks for subclasses, back handling and fragment launching. When a ContainerFragment
 * adds this fragment, it sets itself as fragmentHost, so startFragment(Fragment) pushes into that
 * container. Without a host, the fragment's class and arguments become an intent that wrapFragment
 * sends to FragmentContainerActivity. onVisible joins the two ways a fragment appears: resumed
 * while shown, and unhidden.
 */
package com.elnoren.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * Base of the part fragments: keeps the attached activity, opens fragments (in the host that
 * hands itself in with {@link #setFragmentHost}, else in {@link FragmentContainerActivity}) and
 * gets told when its tab is shown, hidden, reselected or refreshed.
 */
public class BaseFragment extends Fragment {

    /** Added to a request code to mark a result that opens a folder. */
    public static final int RESULT_FOLDER = 0x1000;

    /** Handed to a child by a tab host that holds it. */
    public interface Callback {
    }

    /** A container that shows fragments inside itself. */
    public interface FragmentHost {
        /**
         * ContainerFragment implements these. There, every variant except addFragment(fragment,
         * false) goes on the child back stack.
         */
        void addFragment(Fragment fragment);

        void addFragment(Fragment fragment, boolean addToBackStack);

        void pushFragment(Fragment fragment);

        void showFragment(Fragment fragment);

        /** The other name of {@link #showFragment}. */
        default void openFragment(Fragment fragment) {
            // A default method, so a host needs only showFragment for both names to work.
            showFragment(fragment);
        }
    }

    /** Receives the fragments that a result opens. */
    public interface ResultCallback {
        int getRequestCode();

        void attachFragment(Fragment fragment);

        void attachFragmentWithFlag(Fragment fragment, boolean multiRefresh);

        void showFragment(Fragment fragment);

        void openFragment(Fragment fragment);
    }

    /**
     * activity, attachedActivity and context all hold the same activity, set in onAttach. They are
     * null before the first attach.
     */
    public Activity activity;
    public FragmentActivity hostActivity;
    protected Activity attachedActivity;
    public Activity context;
    protected Context attachedContext;
    public FragmentHost fragmentHost;
    protected Callback callback;
    protected ResultCallback resultCallback;
    protected int resultCode;
    protected boolean useDefaultToolbar;

    @Override
    public void onAttach(Activity a) {
        activity = attachedActivity = context = a;
        attachedContext = a;
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        hostActivity = (FragmentActivity) a;
        super.onAttach(a);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding calls only onHide. Showing calls onShow, then onVisible.
        if (hidden) {
            onHide();
        } else {
            onShow();
            onVisible();
        }
    }

    /** Reloads what the fragment shows, through {@link #onRefresh}. */
    public void refresh() {
        // ContainerFragment overrides refresh to pass it on to its visible children, while plain
        // fragments override onRefresh.
        onRefresh();
    }

    public void onRefresh() {
    }

    /** Called when the data the fragment shows has changed; nothing to do by default. */
    public void onDataChanged() {
    }

    /** Leaves the course the fragment shows: closes its screen by default. */
    public void exitCourse() {
        // With no activity (detached), nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** Loads what the fragment shows again from the start; the base has nothing to load. */
    public void reload() {
    }

    public void onShow() {
    }

    /** Called whenever the fragment comes into view: resumed while shown, or shown again. */
    public void onVisible() {
    }

    /** Called when the fragment is resumed while shown. */
    public void onFragmentResume() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while hidden gets neither hook now. It gets onShow and onVisible
        // later, from onHiddenChanged.
        if (!isHidden()) {
            onFragmentResume();
            onVisible();
        }
    }

    public void onHide() {
    }

    /** Called when the tab holding this fragment is selected again. */
    public void onReselect() {
    }

    public void setFragmentHost(FragmentHost host) {
        this.fragmentHost = host;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUseDefaultToolbar(boolean useDefaultToolbar) {
        this.useDefaultToolbar = useDefaultToolbar;
    }

    /** True while the fragment is not resumed or is hidden. */
    public boolean isInBackground() {
        // For example, a fragment that is resumed but hidden by a tab switch gives true.
        return !isResumed() || isHidden();
    }

    public boolean isFinishing() {
        Activity a = getActivity();
        // Having no activity counts as finishing, as does being removed or detached.
        return a == null || a.isFinishing() || isRemoving() || isDetached();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException where
        // the result is assigned.
        return (T) parent.findViewById(id);
    }

    /** True when the fragment has a level of its own to go back to (then back goes there). */
    public boolean interceptBackPressed() {
        // Subclasses may override either name. The base answer is false.
        return handlesBackPressed();
    }

    /** The other name of {@link #interceptBackPressed} that fragments override. */
    public boolean handlesBackPressed() {
        return false;
    }

    /**
     * Handles a back press: goes back inside the fragment when it asks to, else pops the back stack
     * holding it or closes the screen. Returns true when the press was used; false leaves it to
     * the host.
     */
    public boolean onBackPressed() {
        // By default both branches end in popOrFinish. They differ only when a subclass overrides
        // goBack.
        if (interceptBackPressed()) {
            goBack();
            return true;
        }
        // This returns false only when there is no back stack entry and no activity.
        return popOrFinish();
    }

    boolean popOrFinish() {
        // The back stack comes first, so a pushed fragment is popped before the screen itself
        // closes.
        if (popFragment()) {
            return true;
        } else if (getActivity() != null) {
            finish();
            return true;
        }
        return false;
    }

    /** Pops the back stack that holds this fragment; false when it is empty. */
    public boolean popFragment() {
        FragmentManager fm = getFragmentManager();
        // getFragmentManager is null while the fragment is unattached. popBackStack is
        // asynchronous, so the pop takes effect when the manager next runs its pending operations.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /** Closes the screen that shows this fragment. */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /** True when {@link #goBack} has a step to go back inside this fragment. */
    public boolean canGoBack() {
        // goBack does not consult this. ContainerFragment overrides both methods.
        return false;
    }

    /** Pops the back stack that holds this fragment, or closes the screen when it is empty. */
    public void goBack() {
        popOrFinish();
    }

    public void startFragment(Intent intent) {
        // wrapFragment redirects an intent naming a Fragment class to the container screen.
        // Fragment.startActivity needs the fragment to be attached.
        startActivity(BaseActivity.wrapFragment(getActivity(), intent));
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(BaseActivity.wrapFragment(getActivity(), intent), requestCode);
    }

    /** Shows the fragment in the host when there is one, else in a container screen. */
    public void startFragment(Fragment fragment) {
        // A ContainerFragment host keeps this same instance and pushes it on its child back stack.
        if (fragmentHost != null) {
            fragmentHost.pushFragment(fragment);
            return;
        }
        // Only the fragment's class and arguments go into the intent, so fields set directly on
        // this instance do not reach the screen that opens.
        Intent intent = new Intent(getActivity(), fragment.getClass());
        Bundle args = fragment.getArguments();
        if (args != null) {
            intent.putExtras(args);
        }
        startFragment(intent);
    }

    /** Starts an activity, or a fragment's container screen when the intent names a fragment. */
    public void launch(Intent intent) {
        // launch, launchActivity and openActivity are the same call under other names.
        startFragment(intent);
    }

    public void launchActivity(Intent intent) {
        startFragment(intent);
    }

    public void openActivity(Intent intent) {
        startFragment(intent);
    }

    public void launchForResult(Intent intent, int requestCode) {
        // launchForResult and startForResult both forward to startFragmentForResult with the
        // request code unchanged.
        startFragmentForResult(intent, requestCode);
    }

    public void startForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }
}
