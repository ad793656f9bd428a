/*
 * Forwards a click on a separator's "more" control to the adapter's item click listener, together
 * with that separator. With MoreSectionClickCallback as the listener, the separator's code decides
 * which search screen opens.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;

import com.elnoren.mobile.common.CodeNamePair;

class SeparatorMoreClickListener implements View.OnClickListener {
    final MineSearchAdapter adapter;
    final CodeNamePair separator;

    SeparatorMoreClickListener(MineSearchAdapter adapter, CodeNamePair separator) {
        this.adapter = adapter;
        this.separator = separator;
    }

    @Override
    public void onClick(View v) {
        adapter.itemClickListener.onSeparatorClick(separator);
    }
}
