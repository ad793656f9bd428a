/*
 * Turns a single path chosen in the bottom operation sheet into a one-item ImageItem list and
 * hands it to the owner's handleImages.
 */
package com.elnoren.mobile.editor.html;

import android.text.TextUtils;

import com.fanzhou.common.ImageItem;

import java.util.ArrayList;
import java.util.List;

class ImagePickHandler implements OperationBottomFragment.ResultListener {

    final HtmlEditorFragment owner;

    ImagePickHandler(HtmlEditorFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(String path) {
        // A null or empty path is ignored, so handleImages never receives an empty list from here.
        if (!TextUtils.isEmpty(path)) {
            List<ImageItem> imagePathList = new ArrayList<>();
            ImageItem item = new ImageItem();
            item.setImagePath(path);
            imagePathList.add(item);
            if (imagePathList != null && !imagePathList.isEmpty()) {
                owner.handleImages(imagePathList);
            }
        }
    }
}
