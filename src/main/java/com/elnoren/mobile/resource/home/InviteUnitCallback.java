/*
 * Handles the invite unit popup for UnitHomeFragment. Choosing a unit puts its display name in the
 * title, sizes the title text by the name's length and refreshes the invite unit. Dismissing the
 * popup puts the down arrow back on the right side of the title.
 */
package com.elnoren.mobile.resource.home;

import android.view.View;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.InviteUnit;

class InviteUnitCallback implements InviteUnitPopup.UnitSelectListener {
    final UnitHomeFragment fragment;

    InviteUnitCallback(UnitHomeFragment unitHomeFragment) {
        this.fragment = unitHomeFragment;
    }

    @Override
    public void onUnitSelected(InviteUnit unit) {
        int length;
        // A null name counts as length 0 for sizing, and setText(null) then shows an empty title.
        if (unit.getDisplayname() != null) {
            length = unit.getDisplayname().length();
        } else {
            length = 0;
        }
        this.fragment.setTitleTextSize(length);
        this.fragment.titleText.setText(unit.getDisplayname());
        // The web container is shown again if it was hidden.
        if (this.fragment.webContainer.getVisibility() == View.GONE) {
            this.fragment.webContainer.setVisibility(View.VISIBLE);
        }
        this.fragment.refreshInviteUnit();
    }

    @Override
    public void onDismiss() {
        this.fragment.titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, this.fragment.getResources().getDrawable(R.drawable.white_ic_down), null);
    }
}
