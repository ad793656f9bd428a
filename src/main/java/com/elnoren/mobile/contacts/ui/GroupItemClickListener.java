/*
 * Routes list item clicks to PersonGroupListFragment.onGroupItemClick, passing the group stored on
 * the clicked row view. Rows that are not PersonGroupItemView, such as the search header, are
 * ignored, and position and id are not used.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.widget.PersonGroupItemView;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final PersonGroupListFragment fragment;

    GroupItemClickListener(PersonGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof PersonGroupItemView) {
            PersonGroupItemView itemView = (PersonGroupItemView) view;
            PersonGroup group = itemView.getPersonInfo();
            fragment.onGroupItemClick(group, itemView);
        }
    }
}
