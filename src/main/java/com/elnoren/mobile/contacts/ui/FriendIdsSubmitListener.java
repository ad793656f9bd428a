/*
 * Submit handler that sets the activity's mode to 1, joins the selected group ids into one string,
 * and requests the friend add with it.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

class FriendIdsSubmitListener implements DialogInterface.OnClickListener {

    final ValidateFriendActivity activity;

    FriendIdsSubmitListener(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.mode = 1;
        String gids = "";
        if (activity.selectedGroups != null && !activity.selectedGroups.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            // Each id is followed by a comma, the last one too: ids 3 and 7 give "3,7,", and no
            // selected groups give an empty string.
            for (int i = 0; i < activity.selectedGroups.size(); i++) {
                sb.append(activity.selectedGroups.get(i)).append(",");
            }
            gids = sb.toString();
        }
        activity.requestAddFriend(gids);
    }
}
