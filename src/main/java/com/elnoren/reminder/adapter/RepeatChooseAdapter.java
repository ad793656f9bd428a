/*
 * Lists six fixed repeat choices, one row per label, with the first row marked by its check icon
 * as the default choice.
 */
package com.elnoren.reminder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reminder.R;

public class RepeatChooseAdapter extends BaseAdapter{
    private Context context;
    /**
     * A row's position is both its index into these labels and its id. getItem returns null, so
     * callers must map the position to a choice themselves.
     */
    private String[] labels = {"永不","每天","一周","两周","30天","一年"};

    public RepeatChooseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row views are inflated once and reused through the holder kept in the tag.
        RepeatViewHolder repeatViewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_repeat_choose, null);
            repeatViewHolder = new RepeatViewHolder();
            repeatViewHolder.repeatText = (TextView) convertView.findViewById(R.id.tv_repeat);
            repeatViewHolder.checkedIcon = (ImageView) convertView.findViewById(R.id.iv_repeat_choosed);
            convertView.setTag(repeatViewHolder);
        } else {
            repeatViewHolder = (RepeatViewHolder) convertView.getTag();
        }
        //默认选择的不重复
        if(position == 0) {
            // The icon is only ever made visible here. Each row's starting visibility comes from
            // item_repeat_choose.
            repeatViewHolder.checkedIcon.setVisibility(View.VISIBLE);
        }
        repeatViewHolder.repeatText.setText(labels[position]);

        return convertView;
    }

    private class RepeatViewHolder {
        public TextView repeatText;
        public ImageView checkedIcon;
    }
}
