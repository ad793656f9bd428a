/*
 * Stores the permissions reported by the topic list and re-evaluates whether the new-topic button
 * should show.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.UserAuth;

class UserAuthListener implements TopicListFragment.OnUserAuthListener {
    final GroupDetailFragment owner;

    UserAuthListener(GroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onUserAuth(UserAuth userAuth) {
        owner.userAuth = userAuth;
        owner.updateJoinButton();
    }
}
