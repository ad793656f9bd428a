/*
 * Turns the row actions of PraiseUserAdapter into calls on PraiseUserActivity, each keyed by the
 * user's numeric uid.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.PraiseUser;

/** A row of the praise list: add or remove the user as a friend, or open the user. */
class PraiseUserAdapterListener implements PraiseUserAdapter.PraiseUserListener {
    final PraiseUserActivity activity;

    PraiseUserAdapterListener(PraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAddFriend(PraiseUser user) {
        // The uid is passed as a string; false marks an add request.
        activity.openValidateFriend(String.valueOf(user.getUid()), false);
    }

    @Override
    public void onRemoveFriend(PraiseUser user) {
        // The same screen opens with true to mark a removal.
        activity.openValidateFriend(String.valueOf(user.getUid()), true);
    }

    @Override
    public void onItemClick(PraiseUser user) {
        activity.openUserInfo(user.getUid());
    }
}
