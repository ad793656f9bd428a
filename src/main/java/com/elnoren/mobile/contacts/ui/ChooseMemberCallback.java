package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.contacts.ChooseMember;

/**
 * Listener that drops a chosen member from the fragment's selection when notified.
 */
class ChooseMemberCallback implements ChooseMemberListener {
    final AddMemberFragment outer;

    ChooseMemberCallback(AddMemberFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onMemberChosen(ChooseMember member) {
        outer.removeMember(member);
    }
}
