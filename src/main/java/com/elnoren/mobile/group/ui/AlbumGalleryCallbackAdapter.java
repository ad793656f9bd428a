/*
 * Bridges photo-preview actions to the gallery: close and save both finish the owning gallery
 * activity through finishWithResult, reached via the pager adapter's activity field.
 */
package com.elnoren.mobile.group.ui;

class AlbumGalleryCallbackAdapter implements PhotoPreviewFragment.OnPhotoActionListener {


    final AlbumGalleryActivity.ImagePagerAdapter galleryListener;

    AlbumGalleryCallbackAdapter(AlbumGalleryActivity.ImagePagerAdapter adapter) {
        galleryListener = adapter;
    }

    @Override
    public void onClose() {
        galleryListener.activity.finishWithResult();
    }

    @Override
    public void onSave() {
        galleryListener.activity.finishWithResult();
    }
}
