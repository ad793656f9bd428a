/*
 * Resets the title's drop-down arrow when the activity's menu popup closes. Any selected menu
 * index other than 0 keeps a down arrow on the title's right side, while index 0 clears every
 * compound drawable.
 */
package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

class DropdownDismissListener implements PopupWindow.OnDismissListener {

      final ContactSelectActivity owner;
      DropdownDismissListener(ContactSelectActivity contactselectactivity) {
        owner = contactselectactivity;
      }

      @Override
      public void onDismiss() {
          if (owner.selectedMenuIndex != 0) {
              owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
          } else {
              owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
          }
      }
  }
