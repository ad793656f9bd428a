package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity2;

/**
 * Lets the user pick groups from the group tree (GroupSelectorFragment, with the intent's extras
 * as its arguments); the choice goes to GroupSelector's listener.
 */
public class GroupSelectorActivity extends BaseActivity2 {

    private static final String STATE_CONTAINER_ID = "container_id";

    private GroupSelectorFragment fragment;
    private int containerId = View.NO_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        if (savedInstanceState != null) {
            containerId = savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID);
        }
        if (containerId == View.NO_ID) {
            containerId = View.generateViewId();
        }
        container.setId(containerId);
        setContentView(container);
        if (savedInstanceState != null) {
            fragment = (GroupSelectorFragment) getSupportFragmentManager().findFragmentById(containerId);
        }
        if (fragment == null) {
            fragment = GroupSelectorFragment.newInstance(getIntent().getExtras());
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
        fragment.onBackPressed();
    }
}
