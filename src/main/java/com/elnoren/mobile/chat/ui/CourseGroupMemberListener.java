/*
 * Routes member-row actions from GroupMemberAdapter to the course group detail fragment through
 * its static bridge methods.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class CourseGroupMemberListener implements GroupMemberAdapter.MemberActionListener {
    final CourseGroupDetailFragment owner;

    CourseGroupMemberListener(CourseGroupDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRemoveMember(ContactPersonInfo item) {
        // Any open swipe rows close first, even when item is null and nothing else happens.
        owner.memberList.closeOpenedItems();
        if (item != null) {
            CourseGroupDetailFragment.confirmRemoveMemberOf(owner, item);
        }
    }

    @Override
    public void onAddFriend(ContactPersonInfo item) {
        // true means add; validateFriend sends the negation of this flag as removeFriend.
        CourseGroupDetailFragment.validateFriendOf(owner, item.getUid(), true);
    }

    @Override
    public void onRemoveFriend(ContactPersonInfo item) {
        CourseGroupDetailFragment.validateFriendOf(owner, item.getUid(), false);
    }
}
