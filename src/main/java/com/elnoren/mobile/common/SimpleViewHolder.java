/*
 * Wraps a given row view with no binding of its own.
 */
package com.elnoren.mobile.common;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A list row holder that only holds its view (headers and footers).
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
