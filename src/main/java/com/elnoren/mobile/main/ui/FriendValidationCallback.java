/*
 * Handles a contact check-state change by opening ValidateFriendActivity for that person's uid. A
 * false newChecked becomes removeFriend=true, so unchecking asks to remove the friend and checking
 * asks to add them. The result comes back to the hosting activity's onActivityResult under request
 * code 32912.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;

class FriendValidationCallback implements MineSearchAdapter.ContactSelectListener {
    final MineSearchFragment fragment;

    FriendValidationCallback(MineSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactChecked(ContactPersonInfo person, boolean newChecked) {
        Intent intent = new Intent(fragment.context, ValidateFriendActivity.class);
        intent.putExtra("friendid", person.getUid());
        intent.putExtra("removeFriend", !newChecked);
        fragment.getActivity().startActivityForResult(intent, 32912);
    }
}
