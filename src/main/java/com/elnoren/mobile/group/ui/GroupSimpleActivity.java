package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;

/** A group a topic came from (the "group" extra): its topics, as its page shows them. */
public class GroupSimpleActivity extends BaseGroupActivity {

    private GroupTopicListFragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_fragment);
        topicFragment = (GroupTopicListFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        if (topicFragment == null) {
            topicFragment = GroupTopicListFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, topicFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (topicFragment != null && topicFragment.isAdded() && (requestCode & 0xffff0000) == 0) {
            topicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (topicFragment == null || !topicFragment.isAdded() || !topicFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
