/*
 * Empty-state view that inflates its own layout into itself at construction. It offers a
 * changeable tip text and an arrow that can be shown or hidden.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.jiaxingshilib.R;

public class NoDataTipView extends LinearLayout {

    private TextView arrowView;
    private TextView tipView;

    public NoDataTipView(Context context) {
        super(context);
        init();
    }

    public NoDataTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflation happens in init, so the arrow and tip views exist as soon as either
        // constructor returns.
        LayoutInflater.from(getContext()).inflate(R.layout.view_no_data_tip, this);
        arrowView = (TextView) ViewUtils.findView(this, R.id.view_arrow);
        tipView = (TextView) ViewUtils.findView(this, R.id.tv_no_data_tip);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    public void showArrow() {
        arrowView.setVisibility(VISIBLE);
    }

    public void hideArrow() {
        arrowView.setVisibility(GONE);
    }

    /**
     * Back to the plain tip, without the arrow.
     */
    public void resetTip() {
        // Only hides the arrow; the tip text stays as setTipText last set it.
        hideArrow();
    }

}
