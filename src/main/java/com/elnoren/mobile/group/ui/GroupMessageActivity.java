/*
 * Hosts GroupMessageFragment in the common fragment layout, passing the intent's extras as its
 * arguments, and reuses a fragment the manager has restored.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

/** The messages about the user's groups (join requests to check, answers), as GroupMessageFragment shows them. */
public class GroupMessageActivity extends BaseGroupActivity {

    private GroupMessageFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        fragment = (GroupMessageFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (fragment == null) {
            fragment = GroupMessageFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library tags requests started from a fragment with an index in the upper 16
        // bits and routes their results itself. Only requests with those bits clear, which the
        // activity started, are forwarded by hand.
        if (fragment != null && fragment.isAdded() && (requestCode & 0xffff0000) == 0) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
