/*
 * Mirrors praise changes made in the topic body into the fragment's two topic lists, and tracks
 * topics in pendingPraiseList. onTopicChanged updates the matching entry's praise flag and count
 * in topTopicList and topicList, and only a change in topicList refreshes the adapter.
 * onTopicStateChanged adds a topic to the pending list when sync is true and removes it when
 * false, keeping at most one entry per id. Notices from any source other than TOPICBODY are
 * ignored.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.GroupDataObserver;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;

class TopicPraiseSyncListener extends GroupDataObserver {
    final GroupTopicListFragment owner;

    TopicPraiseSyncListener(GroupTopicListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTopicChanged(Topic topic, NotifyFrom notifyFrom) {
        if (notifyFrom == NotifyFrom.TOPICBODY) {
            // Set only by changes found in topicList; a change found only in topTopicList does not
            // refresh the adapter.
            boolean synced = false;
            for (Topic t : owner.topTopicList) {
                if (t.getId() != topic.getId()) {
                    continue;
                }
                // The count moves only when the flag flips: 0 to 1 adds one, and 1 to 0 subtracts
                // one. Example: count 5 with flag 0 and incoming flag 1 becomes count 6 with flag
                // 1.
                if (t.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                    t.setPraise_count(t.getPraise_count() + 1);
                } else if (t.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                    int count = t.getPraise_count() - 1;
                    // Clamped at zero, so a count of 0 stays 0 when praise is removed.
                    t.setPraise_count(count < 0 ? 0 : count);
                }
                // The flag is copied even when no flip occurred, so any other value is overwritten
                // as well.
                t.setIsPraise(topic.getIsPraise());
                // Only the first entry with the same id is updated.
                break;
            }

            for (Topic t : owner.topicList) {
                if (t.getId() != topic.getId()) {
                    continue;
                }
                if (t.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                    t.setPraise_count(t.getPraise_count() + 1);
                    synced = true;
                } else if (t.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                    // Same clamp as above: a count of 0 stays 0 instead of going to -1.
                    int count = t.getPraise_count() - 1;
                    t.setPraise_count(count < 0 ? 0 : count);
                    synced = true;
                }
                // As in the top list, the flag is copied whether or not the count changed, but
                // synced stays false if there was no flip.
                t.setIsPraise(topic.getIsPraise());
                break;
            }

            if (synced) {
                owner.topicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTopicStateChanged(boolean sync, NotifyFrom notifyFrom, Topic topic) {
        boolean existed;
        if (notifyFrom == NotifyFrom.TOPICBODY) {
            if (sync) {
                existed = false;
                // A linear scan by id keeps the pending list free of duplicates for the same
                // topic.
                for (int i = 0; i < owner.pendingPraiseList.size(); i++) {
                    Topic t = owner.pendingPraiseList.get(i);
                    if (topic.getId() == t.getId()) {
                        existed = true;
                        break;
                    }
                }
                if (!existed) {
                    // Stores the incoming topic object itself, not the entry from either topic
                    // list.
                    owner.pendingPraiseList.add(topic);
                }
            } else {
                for (int i = 0; i < owner.pendingPraiseList.size(); i++) {
                    Topic t = owner.pendingPraiseList.get(i);
                    if (topic.getId() == t.getId()) {
                        // Removing then breaking right away means the shifted indexes are never
                        // walked; only the first match is removed.
                        owner.pendingPraiseList.remove(i);
                        break;
                    }
                }
            }
        }
    }
}
