package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.Topic;

/**
 * Opens the tapped topic, ignoring taps on the list's header views.
 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {

    final GroupTopicListFragment fragment;

    TopicItemClickListener(GroupTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View v, int position, long id) {
        int offset = position - fragment.topicListView.getHeaderViewsCount();
        // Positions count the headers first: with 2 headers, position 1 gives offset -1 and is
        // ignored.
        if (offset < 0) {
            return;
        }

        // The raw position is used here, since the parent AdapterView resolves it against its own
        // adapter.
        Topic topic = (Topic) view.getItemAtPosition(position);
        fragment.openTopic(topic);
    }
}
