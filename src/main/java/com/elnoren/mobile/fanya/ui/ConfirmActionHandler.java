/*
 * Holds one open question at a time: ask stores either the data or a listener and sets
 * confirmByListener to say which one applies, then shows a dialog whose confirm button wraps this
 * handler. The fields are read after the click, so a second ask before the first is confirmed
 * replaces it.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.content.Context;

import com.elnoren.core.widget.ConfirmDialog;

/**
 * An action that is asked for before it is done: {@link #ask} shows the question, and its
 * confirm button (a {@link DialogConfirmListener}) either calls the set confirm listener or hands
 * the data asked about to {@link #handleConfirm}.
 */
abstract class ConfirmActionHandler {

    /** Told when the question is confirmed, instead of {@link #handleConfirm}. */
    interface ConfirmListener {
        void onConfirm();
    }

    /** Whether a confirmation goes to confirmListener rather than to handleConfirm. */
    boolean confirmByListener;
    /**
     * Set only by the listener form of ask and never cleared, so it can still be non-null while
     * confirmByListener is false.
     */
    ConfirmListener confirmListener;
    /** The data the open question is about. */
    Object pendingData;

    /** Does the action on data once it is confirmed. */
    abstract void handleConfirm(Object data);

    /** Asks message about data; confirming does the action. */
    void ask(Context context, String message, Object data) {
        pendingData = data;
        // Must be reset here, or a listener left over from an earlier listener ask would be called
        // in place of handleConfirm.
        confirmByListener = false;
        show(context, message);
    }

    /** Asks message; confirming calls listener. */
    void ask(Context context, String message, ConfirmListener listener) {
        confirmListener = listener;
        // pendingData from an earlier data ask is left as it was; the flag alone decides which
        // target is used.
        confirmByListener = true;
        show(context, message);
    }

    /**
     * Cancel is given no listener, so nothing here runs on cancel and the stored data or listener
     * stays until the next ask overwrites it.
     */
    private void show(Context context, String message) {
        new ConfirmDialog(context).setMessage(message)
                .setPositiveButton(context.getString(com.fanzhou.core.R.string.dialog_confirm_button),
                        new DialogConfirmListener(this))
                .setNegativeButton(context.getString(com.fanzhou.core.R.string.dialog_cancel_button), (DialogInterface.OnClickListener) null)
                .show();
    }
}
