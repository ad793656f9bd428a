package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity2;

/**
 * The user's group tree on a screen of its own (GroupListFragment), at the top level or in the
 * folder given as the "folder" extra.
 */
public class GroupListActivity extends BaseActivity2 {

    private static final String STATE_CONTAINER_ID = "containerId";

    private GroupListFragment fragment;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState != null && savedInstanceState.containsKey(STATE_CONTAINER_ID)
                ? savedInstanceState.getInt(STATE_CONTAINER_ID) : View.generateViewId();
        container.setId(containerId);
        setContentView(container);
        if (savedInstanceState != null) {
            fragment = (GroupListFragment) getSupportFragmentManager().findFragmentById(containerId);
        }
        if (fragment == null) {
            Bundle args = new Bundle();
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment = GroupListFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, containerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (fragment.interceptBackPressed()) {
            fragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
