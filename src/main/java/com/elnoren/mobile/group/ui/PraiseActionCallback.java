/*
 * Keeps the open topic's praise state in step when a praise change is reported from the topic
 * list. It flips the praise flag on the topic body, shifts the count by one and adds or removes
 * the current user in the praise-user list. It then copies the flag and count to the topic and
 * refreshes the header. setTopicListFlag copies the in-progress flag of topic-list notifications
 * into the fragment's praising field.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.GroupDataObserver;

import java.util.ArrayList;
import java.util.List;

class PraiseActionCallback extends GroupDataObserver {

    final TopicBodyFragment outer;

    PraiseActionCallback(TopicBodyFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onPraiseChanged(Topic topic, NotifyFrom from) {
        // Changes from other sources are ignored, and nothing happens before the topic body is
        // loaded.
        if (outer.topicBody != null && from == NotifyFrom.TOPICLIST) {
            List<PraiseUser> users;
            if (outer.topicBody.getIsPraise() == 0) {
                outer.topicBody.setIsPraise(1);
                // The topic takes its value from the body after each change, so both objects agree
                // on flag and count.
                outer.topic.setIsPraise(outer.topicBody.getIsPraise());
                outer.topicBody.setPraise_count(outer.topicBody.getPraise_count() + 1);
                outer.topic.setPraise_count(outer.topicBody.getPraise_count());
                PraiseUser temp = new PraiseUser();
                // The user id is held as a string on currentUser but stored as an int here; an id
                // that is not a number throws NumberFormatException.
                temp.setUid(Integer.parseInt(outer.currentUser.getId()));
                temp.setUname(outer.currentUser.getRealName());
                users = outer.topicBody.getPraise_users();
                if (users == null) {
                    users = new ArrayList<PraiseUser>();
                    outer.topicBody.setPraise_users(users);
                }
                // Inserted at index 0 so the current user is listed first, e.g. [A, B] becomes
                // [me, A, B].
                users.add(0, temp);
            } else {
                outer.topicBody.setIsPraise(0);
                outer.topic.setIsPraise(outer.topicBody.getIsPraise());
                outer.topicBody.setPraise_count(outer.topicBody.getPraise_count() - 1);
                outer.topic.setPraise_count(outer.topicBody.getPraise_count());
                users = outer.topicBody.getPraise_users();
                if (users != null) {
                    for (int p = 0; p < users.size(); p++) {
                        // The int uid is turned into a string to compare with the string user id;
                        // the loop stops after the first match.
                        if (("" + users.get(p).getUid()).equals(outer.currentUser.getId())) {
                            users.remove(p);
                            break;
                        }
                    }
                }
            }
            // Without a header only the model is changed; the on-screen praise state and counts
            // wait for a later refresh.
            if (outer.topicBodyHeader != null) {
                outer.topicBodyHeader.setPraiseState(outer.topicBody.getIsPraise());
                outer.topicBodyHeader.setPraiseUsers(outer.topic);
                outer.updateReplyCounts();
            }
        }
    }

    @Override
    public void setTopicListFlag(boolean bFlag, NotifyFrom from) {
        if (from == NotifyFrom.TOPICLIST) {
            outer.praising = bFlag;
        }
    }
}
