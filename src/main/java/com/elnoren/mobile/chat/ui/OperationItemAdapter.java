/*
 * Renders each AttachItem as an OperationItemView built in code, binding the item at the given
 * position.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.widget.OperationItemView;

import java.util.List;

public class OperationItemAdapter extends
    ArrayAdapter<AttachItem> {
    public OperationItemAdapter(Context context, int resource, List<AttachItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OperationItemView itemView;
        // Because views are created directly, the layout resource given to the constructor is not
        // inflated here. Any recycled convertView is cast to OperationItemView.
        if (convertView == null) {
            itemView = new OperationItemView(parent.getContext());
        } else {
            itemView = (OperationItemView) convertView;
        }
        itemView.setOperationItem(getItem(position));
        return itemView;
    }
}
