/*
 * Shows a bottom pop-up, built in code, that offers two sources of cloud-disk files plus a cancel
 * row. A tap is reported to the listener set through any of the three setter names. Each row first
 * dismisses the pop-up and then calls onCloudDiskClick or onForwardClick; cancel only dismisses.
 * The listener's default methods pass each name on to the next, so a caller overrides whichever
 * name it uses.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small menu at the bottom of the screen that asks where cloud-disk files come from: the cloud
 * disk itself or files chosen on the cloud-disk web page. The listener hears the choice; its two
 * answers go by several names, one pair per caller.
 */
public class CloudDiskPicker {
    private final Context context;
    private final View anchor;
    /**
     * May stay null; taps then only close the pop-up.
     */
    private CloudDiskListener listener;
    /**
     * Set by show and used by dismiss and by the row taps. It is null before the first show.
     */
    private PopupWindow window;

    public CloudDiskPicker(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void setListener(CloudDiskListener listener) {
        this.listener = listener;
    }

    public void setCallback(CloudDiskListener listener) {
        setListener(listener);
    }

    public void setOnPickListener(CloudDiskListener listener) {
        setListener(listener);
    }

    /**
     * Each call builds a new menu and window. Because the window is focusable and has a
     * background, a tap outside it or back can close it.
     */
    public void show() {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        menu.addView(option("云盘", density, true));
        menu.addView(option("从网页选择文件", density, false));
        menu.addView(option("取消", density, null));
        window = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * cloudDisk true means the cloud disk, false means the web page, and null means the cancel
     * row.
     */
    private TextView option(String text, float density, final Boolean cloudDisk) {
        TextView view = new TextView(context);
        // This is 14 dp in pixels; at density 2 it is 28 px on every side.
        int pad = (int) (14 * density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        // The cancel row is grey and the two choices are blue.
        view.setTextColor(cloudDisk == null ? Color.rgb(0x99, 0x99, 0x99) : Color.rgb(0x00, 0x99, 0xFF));
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up closes before the listener runs, whatever the listener does.
                dismiss();
                if (listener == null || cloudDisk == null) {
                    return;
                }
                if (cloudDisk) {
                    listener.onCloudDiskClick();
                } else {
                    listener.onForwardClick();
                }
            }
        });
        return view;
    }

    /**
     * Hears the choice: the cloud disk (onCloudDiskClick) or the web page (onForwardClick), each
     * also heard under the other names its callers give it.
     */
    public interface CloudDiskListener {
        /**
         * Each default calls the next: onCloudDiskClick, onOpenCloudDisk, onCloudPickStart,
         * onCloudFilesChosen, onStart. Overriding one name stops the chain there unless the
         * override calls on.
         */
        default void onCloudDiskClick() {
            onOpenCloudDisk();
        }

        default void onOpenCloudDisk() {
            onCloudPickStart();
        }

        default void onCloudPickStart() {
            onCloudFilesChosen();
        }

        default void onCloudFilesChosen() {
            onStart();
        }

        default void onStart() {
        }

        /**
         * The web-page chain runs onForwardClick, onOpenPcFile, onCloudPickEnd,
         * onCloudFilesCancelled and then onFinish. onFinish and onStart end their chains and do
         * nothing.
         */
        default void onForwardClick() {
            onOpenPcFile();
        }

        default void onOpenPcFile() {
            onCloudPickEnd();
        }

        default void onCloudPickEnd() {
            onCloudFilesCancelled();
        }

        default void onCloudFilesCancelled() {
            onFinish();
        }

        default void onFinish() {
        }
    }
}
