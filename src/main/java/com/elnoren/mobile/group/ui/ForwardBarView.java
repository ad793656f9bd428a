/*
 * A vertical LinearLayout that inflates item_forward_bar into itself and keeps references to its
 * icon button and label text, so a caller fills both with one call to setIconAndLabel. Both
 * constructors run the same setup, so the view works whether it is built in code or from XML.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

public class ForwardBarView extends LinearLayout {
    private Context context;
    private View contentView;

    private Button iconButton;
    private TextView labelView;

    public ForwardBarView(Context context) {
        super(context);
        initView(context);
    }

    public ForwardBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.item_forward_bar, null);
        this.addView(contentView);

        iconButton = (Button) contentView.findViewById(R.id.btnIcon);
        labelView = (TextView) contentView.findViewById(R.id.tvLabel);
    }

    /**
     * The icon is set as the button's background resource, not as its content, so it is stretched
     * to the button's size.
     */
    public void setIconAndLabel(int resId, String labStr) {
        iconButton.setBackgroundResource(resId);
        labelView.setText(labStr);
    }
}
