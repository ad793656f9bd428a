package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.fanya.flower.FlowerPetalManager;

/**
 * The class members' petals (how they take part in the course) were loaded: the rows show them.
 */
class MoocMemberBindCallback implements FlowerPetalManager.MemberLoadListener {
    final CourseGroupDetailFragment fragment;

    MoocMemberBindCallback(CourseGroupDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        if (fragment.isAdded()) {
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String message) {
    }
}
