package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The header of the personal page; shows the user's flower count, or nothing when there is none.
 */
public class NewUserInfoHeaderView extends FrameLayout {
    private final TextView flowerView;

    public NewUserInfoHeaderView(Context context) {
        this(context, null);
    }

    public NewUserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flowerView = new TextView(context);
        flowerView.setVisibility(View.GONE);
        addView(flowerView);
    }

    /** Shows the flower data's text; null hides it. */
    public void setFlowerData(Object flowerData) {
        if (flowerData == null) {
            flowerView.setVisibility(View.GONE);
        } else {
            flowerView.setText(String.valueOf(flowerData));
            flowerView.setVisibility(View.VISIBLE);
        }
    }
}
