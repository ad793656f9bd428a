package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

/**
 * The repliers' flowers came in: the reply rows are drawn again.
 */
class FlowerLoadListener implements FlowerManager2.FlowerUpdateListener {
    final NoteBodyFragment owner;

    FlowerLoadListener(NoteBodyFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowerUpdated() {
        if (owner.replyAdapterWrapper != null) {
            owner.replyAdapterWrapper.notifyDataSetChanged();
        }
    }
}
