/*
 * Click handler that dismisses the popup window it was built with; that window must be non-null,
 * as dismiss is called without a check.
 */
package com.elnoren.mobile.editor.html;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements View.OnClickListener {
    final HtmlEditorFragment fragment;
    final PopupWindow window;

    PopupDismissListener(HtmlEditorFragment fragment, PopupWindow window) {
        this.fragment = fragment;
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        window.dismiss();
    }
}
