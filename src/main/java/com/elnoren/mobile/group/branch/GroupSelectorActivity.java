package com.elnoren.mobile.group.branch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Lets the user pick groups from the group tree (GroupSelectorFragment, with the intent's extras
 * as its arguments); the choice goes to GroupSelector's listener.
 */
public class GroupSelectorActivity extends BaseActivity2 {

    private GroupSelectorFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.group_branch_container);
        setContentView(container);
        fragment = (GroupSelectorFragment) getSupportFragmentManager().findFragmentById(container.getId());
        if (fragment == null) {
            fragment = GroupSelectorFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        }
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
