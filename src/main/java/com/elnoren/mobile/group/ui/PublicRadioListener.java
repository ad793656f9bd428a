/*
 * Maps the access radio group to the folder's accessType: 1 when the public button is checked, 2
 * for any other choice.
 */
package com.elnoren.mobile.group.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.jiaxingshilib.R;

class PublicRadioListener implements RadioGroup.OnCheckedChangeListener {

    final TopicCreateFolderActivity outer;

    PublicRadioListener(TopicCreateFolderActivity outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbPublic) {
            outer.accessType = 1;
        } else {
            outer.accessType = 2;
        }
    }
}
