/*
 * Hosts a FriendListFragment in the shared single-container layout, handing the activity's extras
 * on unchanged as its arguments.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

/** Who has read a topic: the "topicId" and "readCount" extras, shown by {@link FriendListFragment}. */
public class ReadListActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        // Only on a fresh start: after a restore the fragment manager brings the fragment back
        // itself, and replacing again would discard that state.
        if (savedInstanceState == null) {
            FriendListFragment fragment = new FriendListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commit();
        }
    }
}
