/*
 * Connects the admin list adapter to GroupAdminFragment. Adding an admin opens the member picker
 * for a result, passing it the group. Selecting an admin revokes that admin's role through the
 * fragment's setAdmin.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

class AdminMemberListener implements GroupAdminAdapter.AdminActionListener {

    private final GroupAdminFragment fragment;

    AdminMemberListener(GroupAdminFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAddAdmin() {
        Intent intent = new Intent(fragment.activity, GroupMemberActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", fragment.group);
        intent.putExtra("args", args);
        fragment.activity.startActivityForResult(intent, GroupAdminFragment.REQUEST_ADD_MEMBER);
    }

    @Override
    public void onAdminSelected(int position) {
        // selectedMember must be set before setAdmin runs, because the set-admin result handler
        // removes that exact member from admins on success.
        fragment.selectedMember = fragment.admins.get(position);
        // 0: 取消管理员
        fragment.setAdmin(fragment.selectedMember.getUid(), 0);
    }
}
