/*
 * Backs a flat list of departments, showing each department's name in a row inflated from
 * contact_dept_list_item. Rows are recycled through a ViewHolder stored as the view's tag. Because
 * of this, the name TextView is looked up only when a new row is inflated.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;

public class DeptListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ContactsDepartmentInfo> departments;

    public DeptListAdapter(Context context, ArrayList<ContactsDepartmentInfo> departments) {
        this.context = context;
        this.departments = departments;
    }

    @Override
    public int getCount() {
        return departments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getDept(position);
    }

    public ContactsDepartmentInfo getDept(int position) {
        return departments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the department when
        // the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A null convertView means no row is available to recycle, so a row is inflated and its
        // holder is attached as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_dept_list_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactsDepartmentInfo dept = departments.get(position);
        // A null entry leaves the recycled row showing whatever name it last held.
        if (dept != null) {
            viewHolder.nameView.setText(dept.getName());
        }

        return convertView;
    }

    class ViewHolder {
        public TextView nameView;
    }
}
