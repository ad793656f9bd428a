package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;

import java.util.List;

/**
 * The class's members as the course lists them came: their petals are loaded.
 */
class MoocMemberListCallback {
    final CourseGroupDetailFragment fragment;

    MoocMemberListCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    void onMembersLoaded(List<MoocMemberItem> members) {
        if (fragment.isAdded() && members != null && !members.isEmpty()) {
            CourseGroupDetailFragment.bindMoocMembersOf(fragment, members);
        }
    }
}
