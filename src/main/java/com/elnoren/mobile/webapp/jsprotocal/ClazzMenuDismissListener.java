/*
 * Restores the class label colour and the downward arrow that showClazzMenu changed, on every
 * dismissal of the class popup, whether by item click, menu key or outside touch.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.widget.PopupWindow;

import com.elnoren.mobile.jiaxingshilib.R;

class ClazzMenuDismissListener implements PopupWindow.OnDismissListener{
            
        final ClazzSelectProtocol owner;
        
        ClazzMenuDismissListener(ClazzSelectProtocol owner) {
            this.owner=owner;
        }

        @Override
        public void onDismiss() {
            owner.classText.setTextColor(owner.activity.getResources().getColor(R.color.bg_tv));
            owner.selectIcon.setImageResource(R.drawable.select_down);
        }

    }
