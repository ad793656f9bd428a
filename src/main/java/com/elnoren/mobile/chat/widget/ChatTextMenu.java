/*
 * Shows a list dialog with three actions and forwards the tapped one to a MenuCallback.
 */
package com.elnoren.mobile.chat.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The menu of a phone number tapped in a message: call it, copy it, or add it to the contacts.
 */
public class ChatTextMenu {

    public interface MenuCallback {
        void onCall();

        void onCopy();

        void onAddContact();
    }

    /**
     * Order matters: onClick maps index 0 to onCall, 1 to onCopy and any other index to
     * onAddContact.
     */
    private static final String[] ITEMS = {"呼叫", "复制", "添加到手机通讯录"};

    private final Context context;
    private final MenuCallback callback;

    public ChatTextMenu(Context context, MenuCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Builds and shows the dialog in one step and returns it, so the caller can dismiss it.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(context)
                .setItems(ITEMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null callback, every item only closes the dialog.
                        if (callback == null) {
                            return;
                        }
                        if (which == 0) {
                            callback.onCall();
                        } else if (which == 1) {
                            callback.onCopy();
                        } else {
                            callback.onAddContact();
                        }
                    }
                }).show();
    }
}
