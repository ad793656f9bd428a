/*
 * Copies what the contact cache knows onto class members on a worker thread, then posts the
 * refresh to the fragment's handler so that views change only on the main thread.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the class members that showed only a uid with what the contacts now hold, off the main
 * thread, then shows them again.
 */
class MemberSyncThread extends Thread {
    final CourseGroupDetailFragment fragment;
    final List<ContactPersonInfo> members;

    MemberSyncThread(CourseGroupDetailFragment fragment, List<ContactPersonInfo> members) {
        this.fragment = fragment;
        // The list is copied, not its members: the fields set below land on the same objects the
        // fragment shows.
        this.members = new ArrayList<ContactPersonInfo>(members);
    }

    @Override
    public void run() {
        for (ContactPersonInfo member : members) {
            ContactPersonInfo known = fragment.contactCache.getContactPersonInfo(member.getUid());
            // Uids missing from the cache leave the member as it was.
            if (known != null) {
                member.setName(known.getName());
                member.setNick(known.getNick());
                member.setPic(known.getPic());
                member.setPuid(known.getPuid());
                member.setSchoolname(known.getSchoolname());
            }
        }
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped when the fragment was detached meanwhile.
                if (fragment.isAdded()) {
                    CourseGroupDetailFragment.refreshMembersOf(fragment, false);
                }
            }
        });
    }
}
