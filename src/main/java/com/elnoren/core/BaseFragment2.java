/*
 * Serves fragments that stand as whole screens inside FragmentContainerActivity. It keeps alias
 * fields for the host, reports whether the fragment may still touch its views or commit
 * transactions, and shows or hides the soft keyboard. Back always ends in goBack, which pops the
 * back stack or, when it is empty, lets the fragment set a result and closes the activity. Every
 * start and launch method passes its intent through BaseActivity.wrapFragment.
 */
package com.elnoren.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Base of the part fragments that are screens of their own: keeps the attached activity, opens
 * activities and fragments (a fragment in {@link FragmentContainerActivity}), handles the soft
 * keyboard and the back press.
 */
public class BaseFragment2 extends Fragment {

    /**
     * activity, attachedActivity and context all point at the same activity after onAttach.
     */
    public Activity activity;
    public FragmentActivity hostActivity;
    protected Activity attachedActivity;
    public Activity context;

    @Override
    public void onAttach(Activity a) {
        activity = attachedActivity = context = a;
        // The host must be a FragmentActivity, or this cast throws ClassCastException.
        hostActivity = (FragmentActivity) a;
        super.onAttach(a);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public View findView(int id) {
        // Null before onCreateView has returned a view, or after the view is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    /**
     * The same lookup, under the Activity method's name.
     */
    public View findViewById(int id) {
        return findView(id);
    }

    public boolean isActivityFinishing() {
        Activity a = getActivity();
        return a == null || a.isFinishing();
    }

    public boolean isFinishing() {
        // Adds removal and detachment to the activity check.
        return isActivityFinishing() || isRemoving() || isDetached();
    }

    /** True when the fragment can no longer change its views or commit transactions. */
    public boolean isStateInvalid() {
        // isStateSaved turns true after onSaveInstanceState, and a plain commit after that throws
        // IllegalStateException. Check this before such a commit.
        return isFinishing() || !isAdded() || isStateSaved();
    }

    /** True when the fragment handles every back press itself in {@link #onBackPressed}. */
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Handles a back press: pops the back stack holding the fragment or closes the screen. Returns
     * true when the press was used; false leaves it to the host.
     */
    public boolean onBackPressed() {
        // Always claims the press, so the host never handles back itself once it has asked this
        // fragment.
        goBack();
        return true;
    }

    /** Tells the fragment that its activity has handled a back press. */
    public void onActivityBackPressed() {
    }

    /** Whether going back may proceed from this fragment. */
    public boolean canGoBack() {
        return true;
    }

    /** Pops the back stack that holds this fragment, or closes the screen when it is empty. */
    public void goBack() {
        FragmentManager fm = getFragmentManager();
        // A fragment pushed on the back stack is popped first. Only when none is left does the
        // screen close.
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (getActivity() != null) {
            // setBackResult runs before finish because an activity's result is sent as it
            // finishes. A result set afterward is not delivered.
            if (hasBackResult()) {
                setBackResult();
            }
            getActivity().finish();
        }
    }

    /** True when leaving the screen by back still gives the caller a result, set by setBackResult. */
    public boolean hasBackResult() {
        return false;
    }

    public void setBackResult() {
    }

    public void hideSoftInput() {
        Activity a = getActivity();
        if (a == null) {
            return;
        }
        View focus = a.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the fragment's root view supplies the window token; all views
            // of the window share it.
            focus = getView();
        }
        // With no focus and no view, there is nothing to hide.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard without moving the focus; true when a keyboard was shown and is hidden. */
    public boolean dismissKeyboardOnly() {
        Activity a = getActivity();
        View focus = a == null ? null : a.getCurrentFocus();
        if (focus == null) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns the input manager's answer, which is false when no keyboard was shown for that
        // window.
        return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void showSoftInput(EditText editText) {
        // showSoftInput acts on a focused view, so focus is requested first. With SHOW_IMPLICIT,
        // the system may decline to show the keyboard.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void startFragment(Intent intent) {
        startActivity(BaseActivity.wrapFragment(getActivity(), intent));
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(BaseActivity.wrapFragment(getActivity(), intent), requestCode);
    }

    /** Opens the fragment the intent names in the container screen, for a result. */
    public void startContainerActivity(Intent intent, int requestCode) {
        // Forwards to startFragmentForResult. openFragment, openFragmentForResult and the launch
        // and start variants below are the same calls under other names.
        startFragmentForResult(intent, requestCode);
    }

    public void openFragment(Intent intent) {
        startFragment(intent);
    }

    public void openFragmentForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    public void launchActivity(Intent intent) {
        startFragment(intent);
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    public void launchForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    public void startForResult(Intent intent, int requestCode) {
        startFragmentForResult(intent, requestCode);
    }

    /** A touch on the fragment's screen; true when the fragment used it. */
    public boolean onTouch(View v, MotionEvent event) {
        // Base fragments never use the touch.
        return false;
    }

    /** The host's bottom bar may show again (the soft keyboard went away). */
    protected void showBottom() {
    }

    /** The host's bottom bar should make room (the soft keyboard came up). */
    protected void hideBottom() {
    }
}
