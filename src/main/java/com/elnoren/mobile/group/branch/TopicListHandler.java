/*
 * Keeps the fragment's two topic lists, topics and folderTopics, in step with topic events from
 * TopicManager: praise changes, removal, pinning, unpinning and choice changes. Each handler first
 * returns if the fragment is inactive. It then matches entries by id, edits both lists and asks
 * the adapter to redraw. Pinning and unpinning add to or remove from topics, but on folderTopics
 * they only set the top flag of the matching entry.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Topic;

import java.util.Iterator;
import java.util.List;

class TopicListHandler implements TopicManager.TopicEventListener {
    final TopicListFragment fragment;

    TopicListHandler(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicEventListener
    public void onPraiseChanged(int topicID, int isPraise) {
        if (this.fragment.isInactive()) {
            return;
        }
        // When topics changed, folderTopics is still updated but its result is ignored; otherwise
        // folderTopics decides. So the adapter refreshes if either list changed, and is left alone
        // if both already held isPraise.
        boolean changed = updatePraise(this.fragment.topics, topicID, isPraise);
        if (changed) {
            updatePraise(this.fragment.folderTopics, topicID, isPraise);
        } else {
            changed = updatePraise(this.fragment.folderTopics, topicID, isPraise);
        }
        if (changed) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }

    // Updates praise state and count of the first matching topic whose state differs; returns whether one changed.
    private boolean updatePraise(List<Topic> topics, int topicID, int isPraise) {
        for (Topic topic : topics) {
            if (topic.getId() == topicID) {
                // Skipping entries already in the requested state also covers one Topic object
                // held in both lists: the second call sees the state already set and leaves the
                // count alone.
                if (topic.getIsPraise() != isPraise) {
                    // The count moves by one from the old state. With a count of 5, going from 0
                    // to 1 gives 6, while leaving any non-zero state gives 4.
                    if (topic.getIsPraise() == 0) {
                        topic.setPraise_count(topic.getPraise_count() + 1);
                    } else {
                        topic.setPraise_count(topic.getPraise_count() - 1);
                    }
                    topic.setIsPraise(isPraise);
                    return true;
                }
            }
        }
        return false;
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicEventListener
    public void onTopicRemoved(Topic topic) {
        if (this.fragment.isInactive()) {
            return;
        }
        // Only the first entry with a matching id is removed from each list; the adapter is
        // refreshed even when neither list held the topic.
        Iterator<Topic> it = this.fragment.topics.iterator();
        while (true) {
            if (it.hasNext()) {
                Topic item = it.next();
                if (item.getId() != topic.getId()) {
                    continue;
                } else {
                    it.remove();
                    break;
                }
            } else {
                break;
            }
        }
        Iterator<Topic> it2 = this.fragment.folderTopics.iterator();
        while (true) {
            if (it2.hasNext()) {
                Topic item2 = it2.next();
                if (item2.getId() != topic.getId()) {
                    continue;
                } else {
                    it2.remove();
                    break;
                }
            } else {
                break;
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicEventListener
    public void onTopicPinned(Topic topic) {
        if (this.fragment.isInactive()) {
            return;
        }
        // The given object is put at the head of topics whether or not an entry with that id is
        // already there, while in folderTopics only the first match gets top set to 1.
        this.fragment.topics.add(0, topic);
        Iterator<Topic> it = this.fragment.folderTopics.iterator();
        while (true) {
            if (it.hasNext()) {
                Topic item = it.next();
                if (item.getId() != topic.getId()) {
                    continue;
                } else {
                    item.setTop(1);
                    break;
                }
            } else {
                break;
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicEventListener
    public void onTopicUnpinned(Topic topic) {
        if (this.fragment.isInactive()) {
            return;
        }
        // The first matching entry is removed from topics, but the folderTopics entry is kept,
        // with only its top flag cleared to 0.
        Iterator<Topic> it = this.fragment.topics.iterator();
        while (true) {
            if (it.hasNext()) {
                Topic item = it.next();
                if (item.getId() != topic.getId()) {
                    continue;
                } else {
                    it.remove();
                    break;
                }
            } else {
                break;
            }
        }
        Iterator<Topic> it2 = this.fragment.folderTopics.iterator();
        while (true) {
            if (it2.hasNext()) {
                Topic item2 = it2.next();
                if (item2.getId() != topic.getId()) {
                    continue;
                } else {
                    item2.setTop(0);
                    break;
                }
            } else {
                break;
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override // com.elnoren.mobile.group.branch.TopicManager.TopicEventListener
    public void onTopicChoiceChanged(Topic topic) {
        if (this.fragment.isInactive()) {
            return;
        }
        Iterator<Topic> it = this.fragment.topics.iterator();
        while (true) {
            if (it.hasNext()) {
                Topic item = it.next();
                if (item.getId() != topic.getId()) {
                    continue;
                } else {
                    // The choice value is copied from the event topic onto the first id match in
                    // each list, so list entries that are separate objects for the same topic also
                    // pick it up.
                    item.setChoice(topic.getChoice());
                    break;
                }
            } else {
                break;
            }
        }
        Iterator<Topic> it2 = this.fragment.folderTopics.iterator();
        while (true) {
            if (it2.hasNext()) {
                Topic item2 = it2.next();
                if (item2.getId() != topic.getId()) {
                    continue;
                } else {
                    item2.setChoice(topic.getChoice());
                    break;
                }
            } else {
                break;
            }
        }
        this.fragment.adapter.notifyDataSetChanged();
    }
}
