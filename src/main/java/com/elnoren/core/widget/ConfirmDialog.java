/*
 * Builds its whole layout in code: a vertical white column holding the title, the message, a frame
 * for a custom view, and a right-aligned row with the negative button before the positive one.
 * Every part starts hidden and becomes visible only when a setter gives it content.
 * DialogInterface listeners go through bind, which calls the listener and then dismisses;
 * View.OnClickListener variants are attached directly and leave closing to the caller. The alias
 * setters all forward to these two paths.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A prompt with a title, a message (or a custom view, or a text input) and up to two buttons.
 * A button calls its listener and then closes the dialog; a button without a listener just closes
 * it. The setters return the dialog, so calls can be chained.
 */
public class ConfirmDialog extends Dialog {

    /** Told when the positive button is pressed. */
    public interface OnDialogClick {
        void onOkClick(ConfirmDialog dialog);
    }

    /**
     * Hidden until setTitleText receives non-empty text.
     */
    private final TextView titleView;
    private final TextView messageView;
    /**
     * Holds the view from setCustomView or the EditText from setInputText, whichever was set last.
     */
    private final FrameLayout customContainer;
    private final Button negativeButton;
    private final Button positiveButton;
    /**
     * Created lazily by the first setInputText; while it is null, getInputText returns an empty
     * string.
     */
    private EditText inputView;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, as Android requires for window features; titleView
        // draws the title instead of the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Padding and the minimum width are scaled by density: at density 2.0, 16 dp is 32 px and
        // 280 dp is 560 px.
        int pad = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(context, 280));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);
        customContainer = new FrameLayout(context);
        root.addView(customContainer);
        LinearLayout buttons = new LinearLayout(context);
        // END gravity pushes both buttons to the trailing edge, with the negative one first.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons);
        // WRAP_CONTENT lets the dialog size itself to its content, with the 280 dp minimum width
        // as the lower bound.
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static int dp(Context context, float dp) {
        // The cast truncates the float result: 16 dp at density 1.5 gives 24 px, and 1 dp at 1.5
        // gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Both Dialog.setTitle overrides are redirected to the custom title view, since the
        // constructor removes the window title.
        setTitleText(title == null ? null : title.toString());
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(getContext().getString(titleId));
    }

    public ConfirmDialog setTitleText(String title) {
        titleView.setText(title);
        // Null or empty text hides the title, so setting "" removes a title shown earlier.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setDialogTitle(String title) {
        return setTitleText(title);
    }

    public ConfirmDialog setMessage(CharSequence message) {
        messageView.setText(message);
        // Follows the same visibility rule as the title.
        messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(int messageId) {
        return setMessage(getContext().getString(messageId));
    }

    public ConfirmDialog setMessageText(String message) {
        return setMessage(message);
    }

    /** Shows the view in place of the message. */
    public ConfirmDialog setCustomView(View view) {
        // Replaces whatever the container held; passing null just empties it.
        customContainer.removeAllViews();
        if (view != null) {
            customContainer.addView(view);
        }
        return this;
    }

    /** Shows a text input holding the text, and gives what the user typed by getInputText. */
    public ConfirmDialog setInputText(String text) {
        // The EditText is created once and placed in the custom container; later calls only change
        // its text.
        if (inputView == null) {
            inputView = new EditText(getContext());
            setCustomView(inputView);
        }
        inputView.setText(text);
        return this;
    }

    public String getInputText() {
        return inputView == null ? "" : inputView.getText().toString();
    }

    public ConfirmDialog setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
        // DialogInterface.BUTTON_POSITIVE is passed to the listener as which.
        bind(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public ConfirmDialog setPositiveButtonRes(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    public ConfirmDialog setPositiveButton(String text, final OnDialogClick listener) {
        // Wraps the OnDialogClick in a DialogInterface listener, so the button still closes the
        // dialog after onOkClick. The listener receives this dialog, for example to read
        // getInputText.
        return setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onOkClick(ConfirmDialog.this);
            }
        });
    }

    public ConfirmDialog setConfirmButton(String text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    public ConfirmDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        bind(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public ConfirmDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    public ConfirmDialog setNegativeButtonText(String text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    /** The listener decides itself whether the dialog closes. */
    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        // Replaces any listener that bind set earlier on this button, so the dialog no longer
        // closes by itself.
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(getContext().getString(textId), listener);
    }

    /** The listener decides itself whether the dialog closes. */
    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
        return this;
    }

    public ConfirmDialog setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(getContext().getString(textId), listener);
    }

    /**
     * A listener of both kinds: callers that pass null for a button (it only closes the dialog)
     * resolve to these overloads rather than to an ambiguous pair.
     */
    public interface ButtonListener extends DialogInterface.OnClickListener, View.OnClickListener {
    }

    public ConfirmDialog setNegativeButton(String text, ButtonListener listener) {
        // The cast sends the call down the bind path, so the dialog is dismissed after the
        // listener runs.
        return setNegativeButton(text, (DialogInterface.OnClickListener) listener);
    }

    public ConfirmDialog setNegativeButton(int textId, ButtonListener listener) {
        return setNegativeButton(textId, (DialogInterface.OnClickListener) listener);
    }

    /**
     * Each call replaces the button's click listener, so setting a button twice keeps only the
     * last listener.
     */
    private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it can still read the input or other dialog
                // state; a null listener just dismisses.
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, which);
                }
                dismiss();
            }
        });
    }
}
