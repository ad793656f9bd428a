package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.common.CommonConstants;

/**
 * 确认按钮点击监听器
 */
class ConfirmClickListener implements View.OnClickListener {

    final ContactsListFragment fragment;

    ConfirmClickListener(ContactsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Confirm and chat pages hand off to the fragment; other pages return the selection to the
        // caller.
        if (fragment.pageType == CommonConstants.PAGE_TYPE_CONFIRM) {
            fragment.confirmSelection();
        } else if (fragment.pageType == CommonConstants.PAGE_ADD_CHAT_MEMBER
                || fragment.pageType == CommonConstants.PAGE_CREATE_CHAT) {
            // Chat pages create the chat (or add the members) with the selection themselves.
            fragment.startChatWithSelection();
        } else {
            // An empty selection does nothing, and the activity stays open.
            if (!fragment.selectedDepts.isEmpty() || !fragment.selectedPersons.isEmpty()) {
                Intent data = new Intent();
                data.putParcelableArrayListExtra("selectedItems", fragment.selectedPersons);
                data.putParcelableArrayListExtra("selectedDeptItems", fragment.selectedDepts);
                // Both lists are returned, even when one of them is empty.
                fragment.activity.setResult(Activity.RESULT_OK, data);
                fragment.activity.finish();
            }
        }
    }
}
