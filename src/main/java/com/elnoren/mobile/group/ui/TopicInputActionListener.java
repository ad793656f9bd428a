/*
 * Handles the image picker popup for a topic. Taking a photo or choosing from the album starts
 * that action and then schedules the activity's delayed action; cancel does nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.widget.ImagePickerPopup;

class TopicInputActionListener implements ImagePickerPopup.ActionListener {

    final CreateTopicActivity activity;

    TopicInputActionListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePhoto() {
        activity.captureImage();
        activity.scheduleDelayedAction();
    }

    @Override
    public void onChooseFromAlbum() {
        activity.openAlbum();
        activity.scheduleDelayedAction();
    }

    @Override
    public void onCancel() {

    }
}
