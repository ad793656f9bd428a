/*
 * List adapter that shows each Clazz as a row with a checkbox, its name and its studentcount,
 * reusing row views through a ClazzViewHolder kept in the view's tag. The checked state is not
 * stored in the rows: each getView recomputes it by matching ids against the list given to
 * setSelected. A caller that changes that list must therefore call notifyDataSetChanged. Taps on a
 * row's left area reach the listener set with setListener through ClazzCheckClickListener.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;
import java.util.List;

public class ClazzAdapter extends BaseAdapter {
    /**
     * Held by reference as given to setSelected, so later changes the caller makes to that list
     * show on the next redraw; while null, no row is checked.
     */
    private ArrayList<Clazz> selectedClazzes;
    /**
     * Package-private so ClazzCheckClickListener can read it; while null, left-area taps do
     * nothing.
     */
    ClazzSelectListener listener;
    private List<Clazz> clazzes;
    private Context context;

    public ClazzAdapter(List<Clazz> clazzes, Context context) {
        this.clazzes = clazzes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return clazzes.size();
    }

    @Override
    public Object getItem(int position) {
        return clazzes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a slot in the list, not a particular class.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClazzViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sel_clazz_item, null);
            holder = new ClazzViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ClazzViewHolder) convertView.getTag();
        }

        Clazz clazz = clazzes.get(position);
        holder.checkBox.setVisibility(View.VISIBLE);
        if (clazz != null) {
            holder.checkBox.setChecked(isSelected(clazz));
            holder.nameView.setText(clazz.name);
            holder.countView.setText("" +clazz.studentcount);
            // A fresh listener on each bind captures the Clazz now shown, so a recycled row
            // reports its current item rather than the one it showed before.
            holder.leftArea.setOnClickListener(new ClazzCheckClickListener(this, clazz));
        }

        return convertView;
    }

    /**
     * Compares by id with equals, so a different Clazz object with the same id counts as selected;
     * a null list means nothing is selected.
     */
    private boolean isSelected(Clazz clazz) {
        if (selectedClazzes != null) {
            for (Clazz c : selectedClazzes) {
                if (c.id.equals(clazz.id)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setSelected(ArrayList<Clazz> selected) {
        this.selectedClazzes = selected;
    }

    public void setListener(ClazzSelectListener listener) {
        this.listener = listener;
    }

    public interface ClazzSelectListener {
        void onSelect(Clazz clazz);
    }

    public static class ClazzViewHolder {
        public CheckBox checkBox;
        public TextView nameView;
        public View leftArea;
        public TextView countView;

        public ClazzViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.cb_selected);
            nameView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
            leftArea = convertView.findViewById(R.id.v_left_area);
            countView = (TextView) convertView.findViewById(R.id.tv_num_count);
        }
    }
}
