/*
 * Removes one image from the editor's image list and refreshes the grid, after closing the popup.
 * The index is fixed when the listener is created.
 */
package com.elnoren.mobile.forward;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
    final ForwardEditorActivity host;
    final PopupWindow popup;
    final int position;

    PopupDismissListener(ForwardEditorActivity host, PopupWindow popup, int position) {
        this.host = host;
        this.popup = popup;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        // Removes by the index captured at construction, so the image list must not have changed
        // since this listener was built.
        host.imageList.remove(position);
        host.refreshImageGrid();
    }
}
