/*
 * Each tap builds a new FlowerDialog on the petal manager's context, fills it with this member's
 * score items and shows it. The flag decides whether the dialog lets scores be added. A
 * CompletionForwarder made from this listener is attached as the dismiss listener.
 */
package com.elnoren.mobile.fanya.flower;

import android.view.View;

import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;

import java.util.List;

/** Shows a member's flower scores; a teacher (allowModifyScore) can add to them there. */
class PetalClickListener implements View.OnClickListener {
    final FlowerPetalManager owner;
    final List<MoocStaticDataItem> dataItems;
    final boolean allowModifyScore;

    PetalClickListener(FlowerPetalManager owner, List<MoocStaticDataItem> dataItems, boolean allowModifyScore) {
        this.owner = owner;
        this.dataItems = dataItems;
        this.allowModifyScore = allowModifyScore;
    }

    @Override
    public void onClick(View v) {
        FlowerDialog dialog = new FlowerDialog(owner.context);
        dialog.bindStaticData(dataItems, allowModifyScore);
        dialog.setDismissListener(new CompletionForwarder(this));
        dialog.show();
    }
}
