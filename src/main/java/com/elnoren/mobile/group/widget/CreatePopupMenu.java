/*
 * Builds a dropdown of five fixed actions for the group list and maps each tapped row to one
 * callback method. createPopup returns a new popup each time without showing it. A tap closes the
 * popup first and then calls the listener set through setMenuListener, which may be null.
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
 * The "more" menu of the group list: create a group, browse the group categories, the groups the
 * user follows, create a folder, the user's topics. The caller shows the popup it makes.
 */
public class CreatePopupMenu {

    public interface CreatePopupMenuCallback {
        void onCreateGroup();

        void onOpenCategory();

        void onShowAttention();

        void onCreateFolder();

        void onShowMyTopics();
    }

    /**
     * Read when an item is tapped, not when the popup is built, so it can be set or changed after
     * createPopup.
     */
    private CreatePopupMenuCallback callback;

    public void setMenuListener(CreatePopupMenuCallback callback) {
        this.callback = callback;
    }

    public PopupWindow createPopup(Activity activity) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFF333333);
        // Focusable, so a tap outside or Back closes the popup.
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, here transparent, is what lets an outside touch dismiss the popup
        // on older Android versions.
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        String[] items = {"创建小组", "小组分类", "我的关注", "新建文件夹", "我的话题"};
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each row's listener keeps its own index rather than the
            // changing loop counter.
            final int item = i;
            TextView text = new TextView(activity);
            int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
            text.setPadding(padding, padding, padding, padding);
            text.setTextColor(0xFFFFFFFF);
            text.setText(items[i]);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing before the callback leaves the screen clear if the callback opens
                    // another window or activity.
                    popup.dismiss();
                    onItem(item);
                }
            });
            menu.addView(text);
        }
        return popup;
    }

    private void onItem(int item) {
        if (callback == null) {
            return;
        }
        // Indexes follow the order of items: 0 create group, 1 categories, 2 followed groups, 3
        // new folder. Any other index, here only 4, goes to my topics.
        switch (item) {
            case 0:
                callback.onCreateGroup();
                break;
            case 1:
                callback.onOpenCategory();
                break;
            case 2:
                callback.onShowAttention();
                break;
            case 3:
                callback.onCreateFolder();
                break;
            default:
                callback.onShowMyTopics();
                break;
        }
    }
}
