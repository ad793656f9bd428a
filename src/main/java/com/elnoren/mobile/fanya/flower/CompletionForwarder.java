/*
 * When the flower dialog is dismissed, calls the completion listener of the FlowerPetalManager
 * that owns the petal click listener, and does nothing if none is set.
 */
package com.elnoren.mobile.fanya.flower;

/**
 * 将 FlowerDialog 的回调转发给 FlowerPetalManager.completionListener.onCompletion()
 */
class CompletionForwarder implements FlowerDialog.FlowerDialogListener {
    PetalClickListener petalClick;

    CompletionForwarder(PetalClickListener clickListener) {
        this.petalClick = clickListener;
    }

    @Override
    public void onDismiss() {
        if (petalClick.owner.completionListener != null) {
            petalClick.owner.completionListener.onCompletion();
        }
    }
}
