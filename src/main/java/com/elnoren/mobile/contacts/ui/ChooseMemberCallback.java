/*
 * Sends each member click from the choose-member adapter to the owning add-member fragment, which
 * removes that member.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ChooseMember;

class ChooseMemberCallback implements ChooseMemberAdapter.OnMemberClickListener {
    final AddMemberFragment outer;

    ChooseMemberCallback(AddMemberFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onMemberClick(ChooseMember member) {
        outer.removeMember(member);
    }
}
