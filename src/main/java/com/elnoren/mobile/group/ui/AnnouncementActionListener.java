/*
 * Routes the group header's taps to the fragment. Resource, member and more-menu taps go straight
 * through, while announcement and notice taps first check the group's state.
 */
package com.elnoren.mobile.group.ui;

class AnnouncementActionListener implements GroupHeaderView.ActionListener {

    final GroupTopicListFragment fragment;

    AnnouncementActionListener(GroupTopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResourceClick() {
        fragment.openGroupResources();
    }

    @Override
    public void onMemberClick() {
        fragment.openGroupMembers();
    }

    @Override
    public void onAnnouncementClick() {
        // 需要取一遍最新的群公告
        if (fragment.group.getAnnouncement() == null) {
            fragment.loadAnnouncement();
        } else {
            fragment.openAnnouncement(fragment.group.getAnnouncement().getAnnouncementUrl());
        }
    }

    @Override
    public void onMoreClick() {
        fragment.showMoreMenu();
    }

    @Override
    public void onNoticeClick() {
        // Without auth data, the notice tap does nothing.
        if (fragment.group.getGroupAuth() == null) {
            return;
        }
        // Only a sendNotice value of 1 opens the notice composer; any other value shows the notice
        // list.
        if (fragment.group.getGroupAuth().getSendNotice() == 1) {
            fragment.createNotice(false);
        } else {
            fragment.openNoticeList(false);
        }
    }
}
