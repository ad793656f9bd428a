/*
 * Handles taps in the recent-target list, reading the item through the ListView so a header tap
 * yields null and is ignored.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.group.ForwardHistory;

class RecentItemClickListener implements AdapterView.OnItemClickListener {

    final GroupSelectPopup owner;

    final ListView listView;


    RecentItemClickListener(GroupSelectPopup groupselectpopup, ListView listview) {
        super();
        owner = groupselectpopup;
        listView = listview;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ForwardHistory history = (ForwardHistory) listView.getItemAtPosition(position);
        // The listener is told only when the tapped row is not the current target: a different
        // type, or the same type with a different id. Tapping the greyed current row does nothing.
        if (owner.listener != null && history != null
                && (owner.targetType != history.getTargetType() || !history.getId().equals(owner.selectedId))) {
            owner.listener.onHistoryClicked(history);
        }
    }
}
