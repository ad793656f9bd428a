/*
 * Holds state shared between the selector screens and their callers. A single process-wide
 * instance keeps the selected groups and one callback, and static helpers launch
 * GroupSelectorActivity in multi or single mode with an optional title. A caller sets the callback
 * before launching. The fragment writes selections here to carry them across the search screen and
 * reads the callback when the user confirms.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组目录选择器
 */
public class GroupSelector {

    /**
     * Value written under the "selectMode" extra; the fragment compares it with its own
     * SELECT_MODE_SINGLE, so the two must stay equal.
     */
    public static final int MODE_SINGLE = 1;

    private List<Group> selectedGroups = new ArrayList<>();
    private SelectionCallback listener;

    /**
     * 小组目录选择回调
     */
    public interface SelectionCallback {
        void onGroupsSelected(List<Group> groups);
    }

    private static GroupSelector instance = new GroupSelector();

    private GroupSelector() {
    }

    public static synchronized GroupSelector getInstance() {
        if (instance == null) {
            synchronized (GroupSelector.class) {
                if (instance == null) {
                    instance = new GroupSelector();
                }
            }
        }
        return instance;
    }

    public static void startSelector(Context context) {
        startSelectorWithTitle(context, null);
    }

    /**
     * The multi-select launch passes no selectMode, so the fragment falls back to mode 0.
     */
    public static void startSelectorWithTitle(Context context, String title) {
        Intent intent = new Intent(context, GroupSelectorActivity.class);
        if (title != null) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    public static void startSingleSelector(Context context) {
        startSingleSelectorWithTitle(context, null);
    }

    public static void startSingleSelectorWithTitle(Context context, String title) {
        Intent intent = new Intent(context, GroupSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("selectMode", MODE_SINGLE);

        if (title != null) {
            bundle.putString("title", title);
        }

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Copies the elements into the held list, so later changes to the argument list do not reach
     * it; a null argument throws from addAll.
     */
    public void setSelectedGroups(List<Group> groups) {
        selectedGroups.clear();
        selectedGroups.addAll(groups);
    }

    /**
     * Returns the live list, not a copy, so clearSelectedGroups also empties what a caller already
     * holds.
     */
    public List<Group> getSelectedGroups() {
        return selectedGroups;
    }

    public void clearSelectedGroups() {
        selectedGroups.clear();
    }

    public SelectionCallback getListener() {
        return listener;
    }

    public void setListener(SelectionCallback listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    public void setCallback(SelectionCallback listener) {
        setListener(listener);
    }

    public void clearCallback() {
        clearListener();
    }

    public static void openMultiSelect(Context context) {
        startSelector(context);
    }

    public static void openSingleSelect(Context context, String title) {
        startSingleSelectorWithTitle(context, title);
    }
}
