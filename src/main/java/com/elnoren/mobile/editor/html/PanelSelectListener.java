/*
 * Forwards the path chosen in the recent-picture popup to the fragment's resultListener, read at
 * selection time; with none set the choice is dropped.
 */
package com.elnoren.mobile.editor.html;

import com.elnoren.mobile.chat.ui.RecentImagePopup;

class PanelSelectListener implements RecentImagePopup.ImageSelectListener {
    final OperationBottomFragment fragment;

    PanelSelectListener(OperationBottomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageSelected(String imgPath) {
        if (fragment.resultListener != null) {
            fragment.resultListener.onSelected(imgPath);
        }
    }
}
