/*
 * Opens the class popup menu when the class bar of the owning ClazzSelectProtocol is tapped. It is
 * attached only after a class list with entries has been parsed.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.View;

class ClazzSelectClickListener implements View.OnClickListener {
        
        final ClazzSelectProtocol owner;
        
        ClazzSelectClickListener(ClazzSelectProtocol owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
              owner.showClazzMenu();
        }
    }
