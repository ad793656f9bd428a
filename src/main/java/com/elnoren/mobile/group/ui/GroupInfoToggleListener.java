/*
 * Toggles the group profile's qrCodeLayout and codeLayout together. If either is showing, both
 * hide and the header's end icon becomes the right arrow; otherwise both show and the end icon
 * becomes the down arrow.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;

class GroupInfoToggleListener implements View.OnClickListener {
    final GroupProfileView owner;
    GroupInfoToggleListener(GroupProfileView view) {
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        // Testing either section means a mixed state, with one shown and one hidden, resolves to
        // hiding both.
        if (owner.qrCodeLayout.getVisibility() == View.VISIBLE || owner.codeLayout.getVisibility() == View.VISIBLE) {
            owner.qrCodeLayout.setVisibility(View.GONE);
            owner.codeLayout.setVisibility(View.GONE);
            owner.qrSlideText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_qrcode,
                    0, R.drawable.ic_group_info_right_arrow, 0);
        } else {
            owner.qrCodeLayout.setVisibility(View.VISIBLE);
            owner.codeLayout.setVisibility(View.VISIBLE);
            owner.qrSlideText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_group_qrcode, 0,
                    R.drawable.ic_more_down, 0);
        }
    }
}
