/*
 * Builds one settings row in code. An outer vertical layout holds a horizontal row and a 1 px
 * divider under it. In the row, the title's weight of 1 fills the free width and pushes the
 * right-hand text, flower icon, switch and arrow to the right edge. All optional parts start
 * hidden except the arrow. Callers show or hide each part through the setters, and flips of the
 * switch reach the listener set with setSwitchCheckChangedListener.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * One row of a settings list: icon, title, a right-hand text or flower icon, an optional switch,
 * a right arrow, and a dividing line below.
 */
public class SettingsItemView extends LinearLayout {

    /** Told when the user flips the row's switch. */
    public interface SwitchCheckChangedListener {
        void onChanged(boolean isChecked);
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView rightTitleView;
    private final ImageView flowerView;
    private final Switch switchView;
    private final TextView arrowView;
    private final View divideLine;
    /**
     * Null until set. The switch's own change listener checks it on every flip, so setting or
     * clearing it later takes effect at once.
     */
    private SwitchCheckChangedListener switchListener;

    public SettingsItemView(Context context) {
        this(context, null);
    }

    public SettingsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 12 dp in pixels, used for the row padding and the gaps before the title and the arrow.
        int pad = dp(12);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        row.addView(iconView, new LayoutParams(dp(24), dp(24)));
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setPadding(pad, 0, 0, 0);
        // A width of 0 with weight 1 lets the title take whatever width the other parts leave.
        row.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightTitleView = new TextView(context);
        rightTitleView.setTextColor(Color.GRAY);
        rightTitleView.setVisibility(GONE);
        row.addView(rightTitleView);
        flowerView = new ImageView(context);
        flowerView.setVisibility(GONE);
        row.addView(flowerView, new LayoutParams(dp(24), dp(24)));
        switchView = new Switch(context);
        switchView.setVisibility(GONE);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (switchListener != null) {
                    switchListener.onChanged(isChecked);
                }
            }
        });
        row.addView(switchView);
        arrowView = new TextView(context);
        arrowView.setText(">");
        arrowView.setTextColor(Color.GRAY);
        arrowView.setPadding(pad, 0, 0, 0);
        row.addView(arrowView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        divideLine = new View(context);
        divideLine.setBackgroundColor(Color.LTGRAY);
        divideLine.setVisibility(GONE);
        // Exactly 1 pixel high, not 1 dp, so the line stays a hairline on every screen density.
        addView(divideLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    private int dp(float dp) {
        // Converts dp to pixels using the screen density and truncates the result. For example,
        // dp(12) gives 24 px at density 2.0 and 18 px at 1.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        // A null icon hides the view, so the title moves to the start of the row.
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setRightTitle(String text) {
        // Does not change visibility; the caller must also call setRightTitleVisibility(VISIBLE)
        // for the text to appear.
        rightTitleView.setText(text);
    }

    public void setRightTitleVisibility(int visibility) {
        rightTitleView.setVisibility(visibility);
    }

    public void setRightTitlePadding(int left, int top, int right, int bottom) {
        rightTitleView.setPadding(left, top, right, bottom);
    }

    public void setRightArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }

    public void setDivideLineVisibility(int visibility) {
        divideLine.setVisibility(visibility);
    }

    /** Shows the flower icon turned by the given degrees. */
    public void setFlowerIcon(int iconId, float rotation) {
        flowerView.setImageResource(iconId);
        flowerView.setRotation(rotation);
        // Always makes the icon visible; no setter shown here hides it again.
        flowerView.setVisibility(VISIBLE);
    }

    public void setSwitchVisibility(int visibility) {
        switchView.setVisibility(visibility);
    }

    /** Sets the switch without telling the listener when there is none set. */
    public void setSwitchChecked(boolean checked) {
        // A change made here also reaches the listener if one is set, because setChecked fires the
        // switch's change listener whenever the state actually changes.
        switchView.setChecked(checked);
    }

    public void setSwitchCheckChangedListener(SwitchCheckChangedListener listener) {
        this.switchListener = listener;
    }
}
