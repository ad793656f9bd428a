/*
 * Grid adapter that shows each expression's image resource in a row_expression cell. getView
 * reuses the recycled cell when the grid passes one and inflates a new one otherwise. It then sets
 * the image from the item's resId.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.jiaxingshilib.R;

import java.util.List;

/**
 * Expression gridView Adapter
 */
public class ExpressionAdapter extends ArrayAdapter<SmileUtils.Expression> {

    public ExpressionAdapter(Context context, int textViewResourceId,
                             List<SmileUtils.Expression> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views skip inflation, and the image is set on every call so a reused cell shows
        // the current item.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.row_expression, null);
        }
        ((ImageView) convertView.findViewById(R.id.iv_expression)).setImageResource(getItem(position).resId);
        return convertView;
    }

}
