/*
 * Extends the friend list adapter so each row also shows a formatted insert time, reusing the base
 * row and only adjusting its time label.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.FriendListAdapter3;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.util.TimeUtils;

import java.util.List;

public class FriendWithTimeAdapter extends FriendListAdapter3 {

    public FriendWithTimeAdapter(Context mContext, List persons) {
        super(mContext, persons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // The cast relies on the base adapter building each row as a FriendItemView.
        FriendItemView itemView = (FriendItemView) view;
        ContactPersonInfo person = getPerson(position);
        // An insert time of 0 hides the label with GONE; because rows can be recycled, the other
        // branch must set VISIBLE again as well as the text.
        if (person.getInsertTime() == 0) {
            itemView.timeView.setVisibility(View.GONE);
        } else {
            itemView.timeView.setVisibility(View.VISIBLE);
            itemView.timeView.setText(TimeUtils.formatTime(person.getInsertTime()));
        }
        return view;
    }
}
