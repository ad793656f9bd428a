/*
 * Runs topic searches inside one group or folder. onCreate keeps the launch bundle, and each
 * onSearch copies it, marks it as a search with the typed text, and swaps a fresh topic list
 * fragment into the search area. Activity results that the activity itself started are passed on
 * to the current list fragment.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.ui.SearchBaseActivity;

/**
 * Searches the topics of a group (or of one of its folders): the "args" bundle holds "groupInfo"
 * and "folder"; each search shows the group's topic list in search mode.
 */
public class TopicSearchActivity extends SearchBaseActivity {

    private Bundle args;
    private GroupTopicListFragment topicFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place if the base class reads it
        // while it is being created.
        searchType = 3;
        super.onCreate(savedInstanceState);
        args = getIntent().getBundleExtra("args");
        // A launch without the bundle still searches, with an empty bundle and so with no group or
        // folder keys.
        if (args == null) {
            args = new Bundle();
        }
    }

    @Override
    protected void onSearch(String text) {
        // Copying keeps args unchanged, so one search's mode and text never carry into the next
        // search's bundle.
        Bundle bundle = new Bundle(args);
        bundle.putInt("from", GroupTopicListFragment.MODE_SEARCH);
        bundle.putString("searchContent", text);
        topicFragment = GroupTopicListFragment.newInstance(bundle);
        // Each search pushes its own back stack entry, so Back returns to the previous results.
        // Allowing state loss keeps a search made after the state was saved from throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, topicFragment)
                .addToBackStack(getClass().getName()).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes with the upper 16 bits clear are forwarded. The support fragment manager tags
        // the codes of requests started by fragments in those bits and delivers them itself.
        if (topicFragment != null && topicFragment.isAdded() && (requestCode & 0xffff0000) == 0) {
            topicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
