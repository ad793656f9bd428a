package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's members, as members of the course's class: their petals are loaded.
 */
class MoocMemberListCallback {
    final CourseGroupDetailFragment fragment;

    MoocMemberListCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    /** The chat's members are known: each is a member of the course's class whose flower loads. */
    void onPersonsLoaded(List<ContactPersonInfo> persons) {
        List<MoocMemberItem> members = new ArrayList<MoocMemberItem>();
        for (ContactPersonInfo person : persons) {
            if (person != null && fragment.courseInfo != null) {
                members.add(new MoocMemberItem(person.getFid(), person.getPuid(),
                        fragment.courseInfo.getClassid(), fragment.courseInfo.getCourseid()));
            }
        }
        onMembersLoaded(members);
    }

    void onMembersLoaded(List<MoocMemberItem> members) {
        if (fragment.isAdded() && members != null && !members.isEmpty()) {
            CourseGroupDetailFragment.bindMoocMembersOf(fragment, members);
        }
    }
}
