/*
 * List adapter that renders each contact as a FriendItemView row and decides, row by row, which
 * controls appear. A row is in selection mode, is the current uid's own row, is a friend row or is
 * a stranger row. The friend and stranger rows wire their buttons to small listener classes that
 * forward the person to the adapter's listener. The fields context, personManager, selectable and
 * currentUid, and the selection check, are inherited.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class FriendListAdapter2 extends FriendListAdapter3 {

    public FriendListAdapter2(Context context, List<ContactPersonInfo> persons) {
        super(context, persons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row keeps the state of its previous person, which is why each branch below
        // sets the visibilities again.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_myfriends_item, null);
        } else {
            view = convertView;
        }
        FriendItemView contactItemView = (FriendItemView) view;
        ContactPersonInfo person = getPerson(position);
        // Any relationship value other than 0 counts as a friend.
        boolean isFriend = personManager.getRelationship(person.getUid()) != 0;
        contactItemView.bind(person, isFriend);
        if (selectable) {
            contactItemView.checkBox.setVisibility(View.VISIBLE);
            contactItemView.attentionView.setVisibility(View.GONE);
            contactItemView.checkBox.setChecked(isPersonSelected(person));
        } else {
            contactItemView.checkBox.setVisibility(View.GONE);
            // The row whose uid equals currentUid shows neither the friend button nor the delete
            // button.
            if (currentUid.equals(person.getUid())) {
                contactItemView.attentionView.setVisibility(View.GONE);
                contactItemView.setShowDelButton(false);
            } else if (isFriend) {
                contactItemView.attentionView.setVisibility(View.GONE);
                contactItemView.attentionView.setOnClickListener(new FriendAddClickListener(this, person));
                contactItemView.deleteView.setOnClickListener(new FriendItemClickListener(this, person));
                contactItemView.moveView.setOnClickListener(new FriendDeleteClickListener(this, person));
                contactItemView.setShowDelButton(true);
            } else {
                contactItemView.attentionView.setVisibility(View.VISIBLE);
                contactItemView.attentionView.setText("+好友");
                contactItemView.attentionView.setOnClickListener(new FriendAddButtonListener(this, person));
                contactItemView.setShowDelButton(false);
            }
        }
        return view;
    }

    /**
     * Extended listener; the add and delete click handlers call it only when the adapter's
     * listener implements this type.
     */
    public interface FriendActionListener extends FriendListAdapter3.FriendActionListener {

        void onDeleteClicked(ContactPersonInfo person);

        void onAddClicked(ContactPersonInfo person, boolean add);
    }
}
