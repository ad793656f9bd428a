/*
 * Builds a row entirely in code: a vertical LinearLayout holding a clickable horizontal itemLayout
 * with the label and arrow, then a divider under it. Callers attach click handling to itemLayout
 * rather than to the row, and set the text through setLabel. The public fields give them direct
 * access to each part.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;

/**
 * One row of the person picker's sources: a label and an arrow over a divider; itemLayout takes
 * the clicks.
 */
public class ContactRowView extends LinearLayout {

    public LinearLayout itemLayout;
    public TextView labelView;
    public ImageView arrowImage;
    public View divider;

    public ContactRowView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12 dp converted to pixels for the current density, used on all four sides of itemLayout.
        int padding = DensityUtils.dp2px(context, 12);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(HORIZONTAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setPadding(padding, padding, padding, padding);
        // Clickable, so the inner layout takes taps and the divider below stays outside the touch
        // area.
        itemLayout.setClickable(true);
        labelView = new TextView(context);
        labelView.setTextColor(Color.BLACK);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1, so the label takes all the space the arrow leaves and the arrow
        // sits at the right edge.
        itemLayout.addView(labelView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.ic_group_info_right_arrow);
        itemLayout.addView(arrowImage, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(itemLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        // A height of 1 is in pixels, not dp, so the divider is a single pixel thick on every
        // screen.
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }
}
