/*
 * Red round badge text view that attaches itself to the top right of a target view. It starts
 * hidden, so the caller must make it visible. Its setText override sizes it as a dot or a count
 * circle, and setTargetView moves it onto a target, wrapping the target in a frame when needed.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A red badge shown on the top right corner of another view (its target), for example the count
 * of unread groups on a folder's icon; with an empty text it is a small dot.
 */
public class GroupFolderMenu extends TextView {

    public GroupFolderMenu(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFE53935);
        setBackgroundDrawable(background);
        // Starts gone; setting text does not change visibility.
        setVisibility(GONE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Empty or null text gives an 8 dp dot, any other text a 16 dp circle. At density 3.0
        // these are 24 px and 48 px minimums. Longer text can still make it wider.
        int size = (int) (getResources().getDisplayMetrics().density * (text == null || text.length() == 0 ? 8 : 16));
        setMinWidth(size);
        setMinHeight(size);
    }

    /**
     * Puts the badge over the target: into the target's own frame when it has one, else the target
     * is wrapped in a new frame in its place.
     */
    public void setTargetView(View target) {
        // Detaching first allows the same badge to be moved to a new target without an error about
        // already having a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target only detaches the badge.
        if (target == null) {
            return;
        }
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        // The first match wins: the target itself as a frame, else its parent frame, else any
        // other parent, which gets a wrapping frame. A target with no parent gets nothing.
        if (target instanceof FrameLayout) {
            ((FrameLayout) target).addView(this, badgeParams);
        } else if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this, badgeParams);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // The wrapper takes the target's index and layout params, so the parent lays out the
            // frame exactly where the target was.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            // Only the width and height of the old params carry over to the target inside the
            // frame. Margins and weights stay on the wrapper.
            frame.addView(target, new FrameLayout.LayoutParams(targetParams.width, targetParams.height));
            frame.addView(this, badgeParams);
            parent.addView(frame, index, targetParams);
        }
    }
}
