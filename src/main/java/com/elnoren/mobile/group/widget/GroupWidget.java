/*
 * Builds a two-item dropdown for the group lists and sends each tap to the callback. Both names of
 * the tapped item are called, in a fixed order. The popup is returned unshown, and any tap closes
 * it before the callback runs.
 */
package com.elnoren.mobile.group.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The menu of the group lists with two items: the groups the user follows (to join more) and the
 * user's topics. The caller shows the popup it makes.
 */
public class GroupWidget {

    /**
     * Hears the chosen item. The lists name the items differently, so both names of each item are
     * told; each does nothing unless overridden.
     */
    public interface GroupWidgetCallback {
        default void onShowAttention() {
        }

        default void onJoinGroup() {
        }

        default void onShowMyTopics() {
        }

        default void onMyTopics() {
        }
    }

    /**
     * setListener and setMenuListener both write this one field, so whichever is called last wins.
     */
    private GroupWidgetCallback callback;

    public void setListener(GroupWidgetCallback callback) {
        this.callback = callback;
    }

    public void setMenuListener(GroupWidgetCallback callback) {
        this.callback = callback;
    }

    /**
     * Same as createPopup; each call builds a new popup.
     */
    public PopupWindow createPopupWindow(Activity activity) {
        return createPopup(activity);
    }

    public PopupWindow createPopup(Activity activity) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFF333333);
        // Focusable, with the transparent background set below, so an outside touch or Back
        // dismisses it.
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        addItem(activity, menu, popup, "我的关注", true);
        addItem(activity, menu, popup, "我的话题", false);
        return popup;
    }

    private void addItem(Activity activity, LinearLayout menu, final PopupWindow popup, String label,
                         final boolean attention) {
        TextView text = new TextView(activity);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setTextColor(0xFFFFFFFF);
        text.setText(label);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                if (callback == null) {
                    return;
                }
                // The first item calls onShowAttention then onJoinGroup, and the second
                // onShowMyTopics then onMyTopics. A callback overriding both of a pair runs twice
                // per tap.
                if (attention) {
                    callback.onShowAttention();
                    callback.onJoinGroup();
                } else {
                    callback.onShowMyTopics();
                    callback.onMyTopics();
                }
            }
        });
        menu.addView(text);
    }
}
