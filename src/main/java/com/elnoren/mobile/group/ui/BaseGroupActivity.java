/*
 * Wraps every content view in a SwipeBackLayout and wires the optional btnLeft button; all three
 * setContentView forms end in the View overload. Both back routes finally reach onBackPressed.
 * Subclasses can override onBackNavigation to change the swipe, or onBackClick and
 * onBackButtonClick to change the button.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.view.ViewGroup;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.widget.SwipeBackLayout;

/**
 * Base of the group screens: a swipe to the right from the left edge goes back
 * ({@link #onBackNavigation}), and a title back button ("btnLeft") in the content calls
 * {@link #onBackClick}.
 */
public class BaseGroupActivity extends BaseActivity2 {

    protected int listType;

    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the layout params of the layout's root are not applied.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        SwipeBackLayout swipeBack = new SwipeBackLayout(this);
        swipeBack.init();
        swipeBack.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                onBackNavigation();
            }
        });
        super.setContentView(swipeBack.attach(view));
        // Looked up in the unwrapped view, so the button must be inside the given layout. A layout
        // without btnLeft simply gets no click handler.
        View back = view.findViewById(R.id.btnLeft);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // The params are set on the view itself before wrapping, because the View overload takes
        // none.
        view.setLayoutParams(params);
        setContentView(view);
    }

    /** The swipe back from the left edge. */
    public void onBackNavigation() {
        onBackPressed();
    }

    /** The title's back button. */
    protected void onBackClick() {
        onBackButtonClick();
    }

    protected void onBackButtonClick() {
        onBackPressed();
    }
}
