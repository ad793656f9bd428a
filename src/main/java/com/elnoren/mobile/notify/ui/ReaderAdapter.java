/*
 * Adds a read time to each notice reader row. The parent adapter builds the row; the time
 * formatted by TimeUtils is then shown, or the time view is hidden when the time is 0.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.FriendListAdapter3;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.util.TimeUtils;

import java.util.List;

public class ReaderAdapter extends FriendListAdapter3 {

    public ReaderAdapter(Context context, List<ContactPersonInfo> persons) {
        super(context, persons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on the parent's getView returning a FriendItemView, since the result is cast to
        // that type.
        FriendItemView view = (FriendItemView) super
                .getView(position, convertView, parent);
        ContactPersonInfo person = this.getPerson(position);

        // Visibility is set in both branches because rows are recycled; otherwise a reused row
        // would keep the previous reader's time.
        if (person.getReaderTime() == 0){
            view.timeView.setVisibility(View.GONE);
        } else {
            view.timeView.setVisibility(View.VISIBLE);
            view.timeView.setText(TimeUtils.formatTime(person.getReaderTime()));
        }

        return view;
    }


}
