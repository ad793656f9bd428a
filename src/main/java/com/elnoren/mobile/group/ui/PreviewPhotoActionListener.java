/*
 * Bridges a PhotoPreviewFragment's actions to the activity that owns the pager adapter; only
 * onClose does anything.
 */
package com.elnoren.mobile.group.ui;

/** A tap on a previewed picture shows or hides the bars over it. */
class PreviewPhotoActionListener implements PhotoPreviewFragment.OnPhotoActionListener {
    final AlbumPreviewActivity.ImagePagerAdapter adapter;

    PreviewPhotoActionListener(AlbumPreviewActivity.ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClose() {
        // The close action arrives on a tap, and here it toggles the bars instead of leaving the
        // preview.
        adapter.activity.toggleBars();
    }

    @Override
    public void onSave() {
    }
}
