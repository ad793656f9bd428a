/*
 * An AlertDialog whose view is a single-line EditText. The two button setters wrap setButton, and
 * getText reads the field's current content.
 */
package com.elnoren.mobile.contacts.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * A dialog that asks for one line of text, such as a group's name.
 */
public class InputDialog extends AlertDialog {

    private final EditText inputEdit;

    public InputDialog(Context context) {
        super(context);
        inputEdit = new EditText(context);
        inputEdit.setSingleLine(true);
        setView(inputEdit);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }

    public String getText() {
        // Trimmed, so input of only spaces comes back empty and callers can test for an empty name
        // directly.
        return inputEdit.getText().toString().trim();
    }
}
