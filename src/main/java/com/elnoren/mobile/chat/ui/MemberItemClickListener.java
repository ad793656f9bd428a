/*
 * Opens the user profile when a member of a CourseGroupDetailFragment list is tapped.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final CourseGroupDetailFragment activity;

    MemberItemClickListener(CourseGroupDetailFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactPersonInfo p = (ContactPersonInfo) parent.getItemAtPosition(position);
        if (p == null)
            return;
        // Only entries with member type 0 open the profile; null items and other types do nothing.
        if (p.getMemberType() == 0) {
            activity.showUserInfo(p.getUid());
        }
    }
}
