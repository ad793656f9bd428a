/*
 * Opens the login info screen for a clicked class member, identified by the member's puid taken
 * from the adapter item.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.login.ui.LoginInfoActivity;

class ClazzMemberItemClickListener implements AdapterView.OnItemClickListener {
    final ClazzMemberFragment fragment;

    ClazzMemberItemClickListener(ClazzMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ContactPersonInfo info = (ContactPersonInfo) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(fragment.getActivity(), LoginInfoActivity.class);
        // Only the puid is passed, so the target screen looks the person up by that id.
        intent.putExtra("puid", info.getPuid());
        fragment.startActivity(intent);
    }
}
