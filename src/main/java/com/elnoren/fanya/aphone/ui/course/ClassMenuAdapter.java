/*
 * Lists classes by name for a menu. The class whose id equals the static
 * TeacherCourseFragment.selectedClassId gets the selection colors, and every other class gets the
 * plain ones.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.model.Clazz;

import java.util.ArrayList;

public class ClassMenuAdapter extends BaseAdapter {

    private Context context;

    /**
     * Must be non-null: every lookup below uses it without a check.
     */
    private ArrayList<Clazz> clazzes;

    public ClassMenuAdapter(Context context, ArrayList<Clazz> clazzes) {

        this.context = context;
        this.clazzes = clazzes;
    }

    @Override
    public int getCount() {
        return this.clazzes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getClazz(position);
    }

    public Clazz getClazz(int position) {

        return this.clazzes.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Parses the class id string as a decimal long; a null or non-numeric id throws
        // NumberFormatException.
        return Long.valueOf(this.clazzes.get(position).id);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {

            view = LayoutInflater.from(context).inflate(R.layout.item_class_menu, null);
        }

        TextView tvMenuItem = (TextView) view.findViewById(R.id.tv_menu_item);
        tvMenuItem.setText(this.clazzes.get(position).name);
        // Both colors are set on every bind so a recycled view never keeps an earlier row's
        // highlight. A null class id throws here.
        if (this.clazzes.get(position).id.equals(TeacherCourseFragment.selectedClassId)) {

            tvMenuItem.setBackgroundColor(context.getResources().getColor(R.color.bg_select));
            tvMenuItem.setTextColor(context.getResources().getColor(R.color.bg_select_tv));
        } else {

            tvMenuItem.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvMenuItem.setTextColor(context.getResources().getColor(R.color.bg_tv));
        }

        return view;
    }
}
