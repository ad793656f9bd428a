/*
 * Click handler that opens ContactManager's create-group dialog for the validate-friend activity,
 * wiring the outcome to a CreateGroupCallback that updates the activity's group list.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactManager;

class CreateGroupClickListener implements View.OnClickListener {

    final ValidateFriendActivity activity;

    CreateGroupClickListener(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new ContactManager(activity).showCreateGroupDialog(new CreateGroupCallback(this));
    }
}
