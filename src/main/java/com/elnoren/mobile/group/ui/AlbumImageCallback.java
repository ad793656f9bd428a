/*
 * Keeps the fragment's selectedImageItems and selectedCount in step on each toggle and refreshes
 * its done button. Both a new choice and the camera are refused with a toast once the chosen count
 * reaches maxImageCount.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.ToastUtils;

/** The album grid's taps: preview a picture, choose it (up to the limit) or take a photo. */
class AlbumImageCallback implements AlbumImageAdapter.Callback {
    final AlbumFragment fragment;

    AlbumImageCallback(AlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageClick(int position) {
        fragment.openPreview(position);
    }

    @Override
    public boolean onImageToggle(ImageItem item, boolean chosen) {
        int index = AlbumImageAdapter.indexOf(fragment.selectedImageItems, item);
        if (chosen) {
            // Example: with maxImageCount 9 and 9 pictures chosen, the user gets a toast and false
            // comes back, so the adapter keeps the empty mark.
            if (fragment.selectedImageItems.size() >= fragment.maxImageCount) {
                ToastUtils.showText(fragment.activity, String.format(
                        fragment.getString(R.string.choose_pic_max_count), fragment.maxImageCount));
                return false;
            }
            if (index < 0) {
                fragment.selectedImageItems.add(item);
            }
        } else if (index >= 0) {
            fragment.selectedImageItems.remove(index);
        }
        fragment.selectedCount = fragment.selectedImageItems.size();
        fragment.updateDoneButton();
        // Returns the requested state, which the adapter draws as the new mark.
        return chosen;
    }

    @Override
    public void onCameraClick() {
        if (fragment.selectedImageItems.size() >= fragment.maxImageCount) {
            ToastUtils.showText(fragment.activity, String.format(
                    fragment.getString(R.string.choose_pic_max_count), fragment.maxImageCount));
            return;
        }
        fragment.openCamera();
    }
}
