/*
 * Menu item handler that passes the tapped position to the activity's selection logic and then
 * closes the menu, in that order.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.chat.widget.ChatMenu;

class SelectItemListener implements ChatMenu.OnItemClickListener {

      final ContactSelectActivity owner;
      SelectItemListener(ContactSelectActivity contactselectactivity) {
        owner = contactselectactivity;
      }

      @Override
      public void onItemClick(int position) {
          owner.onItemSelected(position);
          owner.showMenu(false);
      }
  }
