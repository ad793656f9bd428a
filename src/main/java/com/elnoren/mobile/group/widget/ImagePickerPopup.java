/*
 * Shows a bottom sheet of three buttons for taking a photo, choosing from the album or cancelling.
 * The popup is built on the first show and reused after that. A button tap dismisses it, then
 * notifies the Listener by index and the ActionListener by name. Either listener, both or neither
 * may be set.
 */
package com.elnoren.mobile.group.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A menu at the bottom of the screen to add a picture: take a photo, choose one from the album,
 * or cancel. Its listeners hear the choice; the menu closes on any choice.
 */
public class ImagePickerPopup {

    /** Hears the choice as primary (take a photo), secondary (album) or cancel. */
    public interface Listener {
        void onPrimaryAction();

        void onSecondaryAction();

        void onCancelAction();
    }

    /** Hears the choice by name. */
    public interface ActionListener {
        void onTakePhoto();

        void onChooseFromAlbum();

        void onCancel();
    }

    /**
     * Protected so subclasses can use the activity.
     */
    protected final Activity activity;
    /**
     * Null until the first show, then kept and reused by every later show, refresh and dismiss.
     */
    private PopupWindow popupWindow;
    private Listener menuListener;
    private ActionListener actionListener;

    public ImagePickerPopup(Activity activity) {
        this.activity = activity;
    }

    public void setOnMenuClickListener(Listener listener) {
        menuListener = listener;
    }

    public void setListener(ActionListener listener) {
        actionListener = listener;
    }

    /** Shows the menu at the bottom of the parent's window. */
    public void show(View parent) {
        // Lazy creation means buttons are built once, and later shows reuse the same popup.
        if (popupWindow == null) {
            popupWindow = createPopup();
        }
        // Gravity.BOTTOM with no offset pins it to the bottom of the window that parent belongs
        // to; parent must be attached.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** Lays the shown menu out again, as after the keyboard closed. */
    public void refresh() {
        // Does nothing before the first show or while hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    private void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private PopupWindow createPopup() {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFF2F2F2);
        addButton(menu, "拍照", 0);
        addButton(menu, "从相册选择", 1);
        addButton(menu, "取消", 2);
        // Full width and focusable, and with the transparent background an outside tap or Back
        // closes it without reaching either listener.
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(true);
        return popup;
    }

    private void addButton(LinearLayout menu, String text, final int choice) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before notifying lets a listener start the camera or gallery with the
                // sheet already gone.
                dismiss();
                onChoice(choice);
            }
        });
        menu.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Choice 0 means take photo and 1 means album. Any other value, here only 2, counts as cancel.
     * The Listener hears first and the ActionListener second.
     */
    private void onChoice(int choice) {
        if (menuListener != null) {
            if (choice == 0) {
                menuListener.onPrimaryAction();
            } else if (choice == 1) {
                menuListener.onSecondaryAction();
            } else {
                menuListener.onCancelAction();
            }
        }
        if (actionListener != null) {
            if (choice == 0) {
                actionListener.onTakePhoto();
            } else if (choice == 1) {
                actionListener.onChooseFromAlbum();
            } else {
                actionListener.onCancel();
            }
        }
    }
}
