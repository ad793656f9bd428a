/*
 * Opens the owning FriendItemView's person page, using the uid of the row's person parsed as an
 * int.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

/**
 * A tap on a friend row's avatar opens that person's page.
 */
class AvatarClickListener implements View.OnClickListener {

    final FriendItemView owner;

    AvatarClickListener(FriendItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        try {
            // Values beyond int range, such as 3000000000, also fail to parse, and so does a null
            // uid; each of these makes the tap do nothing.
            owner.openUserInfo(Integer.parseInt(owner.personInfo.getUid()));
        } catch (NumberFormatException e) {
            // a person without a numeric uid has no page to open
        }
    }
}
