/*
 * Supplies the rows of a two-item popup menu from a fixed label array. It inflates item_popup_menu
 * once per row view and reuses recycled views through a cached holder.
 */
package com.elnoren.reminder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.reminder.R;

public class PopupMenuAdapter extends BaseAdapter {
    /**
     * A row's position is both its index into these labels and its id, and getItem returns the
     * label at that index.
     */
    private String[] labels = {"新增提醒", "批量编辑"};
    private Context context;

    public PopupMenuAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopupViewHolder popupViewHolder = null;
        // Only a new view is inflated. A recycled view brings its holder through the tag, so only
        // the label text is rebound.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_popup_menu, null);
            popupViewHolder = new PopupViewHolder();
            popupViewHolder.folderName = (TextView) convertView.findViewById(R.id.folder_name);
            convertView.setTag(popupViewHolder);
        } else {
            popupViewHolder = (PopupViewHolder) convertView.getTag();
        }
        popupViewHolder.folderName.setText(labels[position]);

        return convertView;
    }

    private class PopupViewHolder {
        public TextView folderName;

    }
}
