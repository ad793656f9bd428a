/*
 * Lets the menu key close the class popup while it is showing. The popup is made focusable in
 * showClazzMenu, so the list receives key events.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.KeyEvent;
import android.view.View;

class ClazzMenuKeyListener implements View.OnKeyListener{
            
        final ClazzSelectProtocol owner;
        
        ClazzMenuKeyListener(ClazzSelectProtocol owner) {
            this.owner = owner;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_MENU && owner.classMenuPopup.isShowing()) {
                owner.classMenuPopup.dismiss();
                // Returning true consumes the key. Other keys, or the menu key while the popup is
                // hidden, fall through to default handling.
                return true;
            }
            return false;
        }

    }
