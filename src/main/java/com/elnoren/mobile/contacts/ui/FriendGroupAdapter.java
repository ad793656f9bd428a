/*
 * List adapter over FriendGroup rows, each showing a name and a count with edit and delete
 * actions. Rows reuse their views through FriendGroupViewHolder. Each bind attaches new
 * FriendGroupEditListener and FriendGroupDeleteListener objects, which read the listener field
 * only when clicked, so setListener works before or after rows are shown.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

public class FriendGroupAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; a null list shows zero rows.
     */
    private List<FriendGroup> groups;

    /**
     * Package-private so the edit and delete listeners can reach it. It may stay null, in which
     * case taps do nothing.
     */
    OnFriendGroupActionListener listener;

    public FriendGroupAdapter(List<FriendGroup> groups) {
        this.groups = groups;
    }

    public void setListener(OnFriendGroupActionListener listener) {
        this.listener = listener;
    }


    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids shift when the list changes.
        return position;
    }

    /**
     * Reuses convertView and its tagged holder when one is given; otherwise it inflates and tags a
     * new row. Listeners are replaced on every bind, so a reused row acts on its current group.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendGroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_group, null);
            holder = new FriendGroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FriendGroupViewHolder) convertView.getTag();
        }
        FriendGroup friendGroup = groups.get(position);
        // The label is the name plus the count, so a group named Work with count 4 shows Work(4).
        holder.nameView.setText(friendGroup.getName() + "(" + friendGroup.getCnt() + ")");
        holder.deleteView.setOnClickListener(new FriendGroupDeleteListener(this, friendGroup));
        holder.editView.setOnClickListener(new FriendGroupEditListener(this, friendGroup));
        return convertView;
    }


    /**
     * Looks up the row's child views once, so rebinding avoids repeated findViewById calls.
     * getView sets only nameView, editView and deleteView.
     */
    public class FriendGroupViewHolder {
        public final LinearLayout itemContainer;
        public final RelativeLayout frontView;
        public final LinearLayout nameContainer;
        public final TextView nameView;
        public final TextView tagView;
        public final TextView stickView;
        public final TextView editView;
        public final TextView deleteView;
        public final View rootView;

        public FriendGroupViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tvName);
            tagView = (TextView) convertView.findViewById(R.id.tvTag);
            nameContainer = (LinearLayout) convertView.findViewById(R.id.v_name);
            frontView = (RelativeLayout) convertView.findViewById(R.id.viewFront);
            stickView = (TextView) convertView.findViewById(R.id.tvStick);
            editView = (TextView) convertView.findViewById(R.id.tvEdit);
            deleteView = (TextView) convertView.findViewById(R.id.tvDelete);
            itemContainer = (LinearLayout) convertView.findViewById(R.id.itemContainer);
            rootView = convertView;
        }
    }


    /**
     * Receives the taps forwarded by FriendGroupEditListener and FriendGroupDeleteListener.
     */
    public interface OnFriendGroupActionListener {
        void onEdit(FriendGroup group);

        void onDelete(FriendGroup group);
    }


}
