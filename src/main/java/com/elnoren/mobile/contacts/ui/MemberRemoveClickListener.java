/*
 * Click handler for a chosen-member row's delete button. It forwards that row's member to the
 * adapter's member listener, which must already be set.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ChooseMember;

class MemberRemoveClickListener implements View.OnClickListener {

      final ChooseMemberAdapter adapter;
      final ChooseMember member;
      MemberRemoveClickListener(ChooseMemberAdapter adapter, ChooseMember chooseMember) {
        this.adapter = adapter;
        member = chooseMember;
      }

      @Override
      public void onClick(View view) {
          adapter.memberListener.onMemberClick(member);
      }
  }
