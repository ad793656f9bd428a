/*
 * Handles keypad grid taps for VerifyPwdPopupWindow by editing its input view and firing its
 * completion listener.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;
import android.widget.AdapterView;

class KeyboardClickListener implements AdapterView.OnItemClickListener {
    final VerifyPwdPopupWindow owner;

    KeyboardClickListener(VerifyPwdPopupWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String key = parent.getItemAtPosition(position).toString();
        if ("".equals(key)) {
            return;
        }
        if ("del".equals(key)) {
            owner.inputView.deleteLast();
        } else {
            int count = owner.inputView.getInputText().length();
            // Digits are accepted only while fewer than six characters are entered. The tap that
            // brings the length to six calls onComplete once, and later taps are ignored until
            // input is removed. Each accepted tap also clears any shown message.
            if (count < 6) {
                owner.inputView.append(key);
                owner.messageView.setText("");
                String input = owner.inputView.getInputText();
                if (owner.listener != null && input.length() == 6) {
                    owner.listener.onComplete(input);
                }
            }
        }
    }
}
