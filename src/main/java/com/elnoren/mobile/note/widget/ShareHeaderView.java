/*
 * Header view that exposes its count text through a public field. Both constructors run init, so
 * it works from code or XML, but the count starts hidden and callers must make it visible after
 * setting a number.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;

public class ShareHeaderView extends LinearLayout {
    public TextView countView;

    public ShareHeaderView(Context context) {
        super(context);
        init();
    }

    public ShareHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_note_share_header, this);
        countView = (TextView) findViewById(R.id.tv_num_count);

        countView.setVisibility(View.GONE);
    }
}
