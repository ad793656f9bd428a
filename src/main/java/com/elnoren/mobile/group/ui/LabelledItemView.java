/*
 * Wraps an already inflated row view and binds its icon, label, value text and modify link, with
 * setters so callers fill the row without looking up ids themselves. The ids come from three
 * different resource classes, so the row layout must define all of them; otherwise a lookup
 * returns null and the matching setter throws a NullPointerException.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanzhou.core.R;
import com.fanzhou.widget.CircleImageView;

public class LabelledItemView {

    private Context context;
    private View root;

    private TextView toView;
    private TextView labelView;
    private CircleImageView icon;
    private TextView modifyView;

    private RelativeLayout leftContainer;
    private RelativeLayout rightContainer;

    public LabelledItemView(Context context, View root) {
        this.context = context;
        this.root = root;

        leftContainer = (RelativeLayout) root.findViewById(R.id.rlLeft);
        rightContainer = (RelativeLayout) root.findViewById(R.id.rlRight);
        icon = (CircleImageView) root.findViewById(com.fanzhou.bookstore.R.id.ivIcon);
        labelView = (TextView) root.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvLabTo);
        toView = (TextView) root.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTo);
        modifyView = (TextView) root.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvModify);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public void setTo(String to) {
        toView.setText(to);
    }

    /**
     * One listener serves both the left container and the value text, so a tap on either area does
     * the same thing; the modify link gets its own listener through setModifyClickListener.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        leftContainer.setOnClickListener(clickListener);
        toView.setOnClickListener(clickListener);
    }

    public void setModifyClickListener(View.OnClickListener clickListener) {
        modifyView.setOnClickListener(clickListener);
    }

    /**
     * Hiding uses GONE, so the link gives up its space in the row.
     */
    public void setModifyVisible(boolean visible) {
        if (visible)
            modifyView.setVisibility(View.VISIBLE);
        else
            modifyView.setVisibility(View.GONE);
    }
}
