/*
 * Reuses the group dynamics list for one user by copying that user's id into the argument the list
 * reads.
 */
package com.elnoren.mobile.attention.ui;

import android.app.Activity;
import android.os.Bundle;

import com.elnoren.mobile.group.module.GroupDynamicFragment;

/**
 * A user's actions (动态): the dynamics list of that user, titled. Its arguments name the user
 * "uid" (or "puid"); the list reads the uid as "fuid".
 */
public class ActionListFragment extends GroupDynamicFragment {

    @Override
    public void onAttach(Activity activity) {
        Bundle args = getArguments();
        // fuid is only filled when absent, so a caller's own fuid wins. The copy happens before
        // super.onAttach, so the value is in place before the parent class handles the attach.
        if (args != null && !args.containsKey("fuid")) {
            args.putString("fuid", args.getString("uid"));
        }
        super.onAttach(activity);
    }
}
