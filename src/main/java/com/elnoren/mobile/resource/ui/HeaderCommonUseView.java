/*
 * Custom RelativeLayout that inflates the header_common_use layout into itself at construction and
 * lets callers show or hide that header. The one- and two-argument constructors chain to the
 * three-argument one, so every path runs initView.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.jiaxingshilib.R;

public class HeaderCommonUseView extends RelativeLayout {

    private Context context;

    private View headerView;

    public HeaderCommonUseView(Context context) {
        this(context, null);
    }

    public HeaderCommonUseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderCommonUseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null root drops the layout's own root params, so full width and content
        // height are set explicitly when it is added.
        headerView = inflater.inflate(R.layout.header_common_use, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerView, params);

    }

    public void showHeader() {
        headerView.setVisibility(View.VISIBLE);
    }

    public void hideHeader() {
        headerView.setVisibility(View.GONE);
    }
}
