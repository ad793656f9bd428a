/*
 * Click handler that asks the adapter's listener to remove the member it was built with.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class MemberDeleteClickListener implements View.OnClickListener {

    final GroupMemberAdapter adapter;
    final ContactPersonInfo info;

    MemberDeleteClickListener(GroupMemberAdapter adapter,ContactPersonInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so a click does nothing while none is set.
        if (adapter.listener != null) {
            adapter.listener.onRemoveMember(info);
        }
    }

}
