/*
 * Click handler for the whole footer that asks for the next page, but only while the footer is
 * idle.
 */
package com.elnoren.mobile.common;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final LoadMoreFooter footer;

    FooterClickListener(LoadMoreFooter footer) {
        this.footer = footer;
    }

    public void onClick(View v) {
        // While loading or at the end, a click does nothing.
        if (footer.status == LoadMoreFooter.STATE_IDLE) {
            footer.loadMore();
        }
    }
}
