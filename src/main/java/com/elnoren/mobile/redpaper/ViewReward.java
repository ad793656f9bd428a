/*
 * Draws one centered button and passes each press to whichever of its two listener kinds are set,
 * the click listener first. setRewardInfo, along with init and the four-argument overload that
 * call it, stores the reward's details and shows the view. The button is enabled only when a user
 * id is known, and hideContent and showContent switch the view's visibility.
 */
package com.elnoren.mobile.redpaper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The reward ("打赏") button of a person, a subscription or a live: pressing it tells the listener,
 * which opens the payment page with the red paper parameters.
 */
public class ViewReward extends FrameLayout {

    /** Told when the reward button is pressed. */
    public interface OnRewardClickListener {
        void onRewardClick();
    }

    /** Told when the reward button is pressed. */
    public interface OnRewardListener {
        void onReward();
    }

    private final TextView button;
    private OnRewardClickListener clickListener;
    private OnRewardListener rewardListener;
    private int type;
    private String uid;
    private String puid;
    private int category;
    private RedPaperParam redPaperParam;

    public ViewReward(Context context) {
        this(context, null);
    }

    public ViewReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        button = new TextView(context);
        button.setText("打赏");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0xffe64340);
        button.setGravity(Gravity.CENTER);
        // 8dp in pixels. The button gets twice that on the left and right and once at the top and
        // bottom, for example 32 and 16 pixels at density 2.0.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad * 2, pad, pad * 2, pad);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners may be set at once, and then both are called; either one may be
                // null.
                if (clickListener != null) {
                    clickListener.onRewardClick();
                }
                if (rewardListener != null) {
                    rewardListener.onReward();
                }
            }
        });
    }

    /** Who is rewarded: type, the rewarded user's uid and puid, the reward category. */
    public void setRewardInfo(int type, String uid, String puid, int category, RedPaperParam param) {
        this.type = type;
        this.uid = uid;
        this.puid = puid;
        this.category = category;
        this.redPaperParam = param;
        // Every call ends in showContent, so setting the info also makes the view visible again
        // after hideContent.
        showContent();
    }

    public void setRewardInfo(String uid, String puid, int category, RedPaperParam param) {
        // Type 0 is used when no type is given.
        setRewardInfo(0, uid, puid, category, param);
    }

    public void init(int type, String uid, String puid, int category, RedPaperParam param) {
        setRewardInfo(type, uid, puid, category, param);
    }

    /**
     * The two setOnRewardListener overloads differ only in the listener type, so a bare null
     * argument needs a cast to pick one. Each overload replaces only its own listener.
     */
    public void setOnRewardListener(OnRewardClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnRewardListener(OnRewardListener listener) {
        this.rewardListener = listener;
    }

    /** Shows the button again after a reward, for the same person. */
    public void refreshRewardInfo() {
        button.setEnabled(puid != null || uid != null);
    }

    public void showContent() {
        setVisibility(VISIBLE);
        refreshRewardInfo();
    }

    public void hideContent() {
        // GONE rather than INVISIBLE, so the view also gives up its space in the layout.
        setVisibility(GONE);
    }

    /**
     * Closes what a press opened. A press here opens the reward page at once, so the button stays
     * with its listeners (the player's controls call this each time they show or hide).
     */
    public void dismiss() {
    }
}
