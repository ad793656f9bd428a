/*
 * Looks up the profile's uid among the local contacts. Only if it is found are name, picture,
 * department, phone and e-mail overwritten and that one contact saved. A profile of someone who is
 * not a contact changes nothing. The loader supplies only the context for ContactManager.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.group.UserProfile;

import java.util.Collections;

/**
 * Brings the local contact of the loaded profile (when the user is one) up to date with it: name,
 * picture, department, phone and e-mail. Runs off the main thread.
 */
class ProfileSaveRunnable implements Runnable {

    final UserInfoFragment2.ProfileLoader loader;
    final UserProfile profile;

    ProfileSaveRunnable(UserInfoFragment2.ProfileLoader loader, UserProfile profile) {
        this.loader = loader;
        this.profile = profile;
    }

    @Override
    public void run() {
        ContactManager store = ContactManager.getInstance(loader.getContext());
        // A null result means the user is not a stored contact, and nothing is written.
        ContactPersonInfo person = store.getContact(profile.getUid());
        if (person != null) {
            person.setName(profile.getName());
            person.setPic(profile.getPic());
            person.setDept(profile.getDept());
            person.setPhone(profile.getPhone());
            person.setEmail(profile.getEmail());
            // saveContacts takes a list, so the one contact is wrapped in an immutable
            // single-element list.
            store.saveContacts(Collections.singletonList(person));
        }
    }
}
