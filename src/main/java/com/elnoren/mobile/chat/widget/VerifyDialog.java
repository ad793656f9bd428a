/*
 * Builds a ConfirmDialog whose body is a custom layout with a message, a tip, an action link and a
 * digit password box. Callers switch between message and password with setInputVisible and read
 * the typed digits from getInputEditText.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.widget.VerifyPwdInputView;

/**
 * The questions of making a group chat: a message with a link to another way, or a password typed
 * into a box of digits (the typing goes to a hidden input).
 */
public class VerifyDialog extends ConfirmDialog {
    private final TextView messageText;
    private final TextView tipText;
    private final TextView actionText;
    private final VerifyPwdInputView pwdInputView;
    private final EditText inputEditText;

    public VerifyDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chat_verify, null);
        messageText = (TextView) view.findViewById(R.id.tv_verify_message);
        tipText = (TextView) view.findViewById(R.id.tv_verify_tip);
        actionText = (TextView) view.findViewById(R.id.tv_verify_action);
        pwdInputView = (VerifyPwdInputView) view.findViewById(R.id.v_verify_pwd);
        inputEditText = (EditText) view.findViewById(R.id.et_verify_input);
        // The keyboard offers digits only.
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwdInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box moves focus to the edit text, which is what receives the
                // keystrokes.
                inputEditText.requestFocus();
            }
        });
        setCustomView(view);
    }

    /**
     * Setting the text also makes the message visible, even if setInputVisible(true) hid it
     * earlier; returns this for chaining.
     */
    public VerifyDialog setDialogMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        return this;
    }

    public VerifyDialog setDialogTip(String tip) {
        tipText.setText(tip);
        tipText.setVisibility(View.VISIBLE);
        return this;
    }

    /** Shows the password box (true) or the message (false). */
    public void setInputVisible(boolean visible) {
        // The tip is left untouched, so it stays as setDialogTip left it in both modes.
        pwdInputView.setVisibility(visible ? View.VISIBLE : View.GONE);
        inputEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
        messageText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /** The link under the message. */
    public void setActionListener(View.OnClickListener listener) {
        // A null listener hides the link and clears its click handler; any other listener shows
        // it.
        actionText.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        actionText.setOnClickListener(listener);
    }

    public VerifyPwdInputView getPwdInputView() {
        return pwdInputView;
    }

    /**
     * Callers read the typed digits from here.
     */
    public EditText getInputEditText() {
        return inputEditText;
    }
}
