/*
 * Removes an object from the add-friend screen's selection when the selected-person adapter
 * reports a removal. It hides the selected strip once nothing remains, then refreshes both the
 * adapter and the contacts list.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class AddFriendRemoveListener implements SelPersonAdapter.OnItemRemoveListener {

      final AddFriendActivity activity;
      AddFriendRemoveListener(AddFriendActivity activity) {
        this.activity = activity;
      }

      @Override
      public void onItemRemoved(Object object) {
          activity.selectedItems.removeItem(object);
          if (activity.selectedItems.getSize() == 0) {
              activity.selectedLayout.setVisibility(View.GONE);
          }
          activity.adapter.notifyDataSetChanged();
          activity.contactsList.refresh();
      }
  }
