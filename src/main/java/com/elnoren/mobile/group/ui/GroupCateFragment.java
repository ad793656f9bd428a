/*
 * Adds only a factory that sets the arguments; the screen, title and search all come from
 * GroupCategoryFragment.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

/** The groups of a category as the notes screens open it; see {@link GroupCategoryFragment}. */
public class GroupCateFragment extends GroupCategoryFragment {

    public static GroupCateFragment newInstance(Bundle args) {
        GroupCateFragment fragment = new GroupCateFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
