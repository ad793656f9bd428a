/*
 * RelativeLayout that inflates header_my_download into itself on construction. Each constructor
 * chains down to the three-argument one that calls initView. Unlike the common-use header, it has
 * no show or hide methods.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.jiaxingshilib.R;

public class HeaderMyDownloadView extends RelativeLayout {

    private Context context;

    private View headerView;

    public HeaderMyDownloadView(Context context) {
        this(context, null);
    }

    public HeaderMyDownloadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderMyDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so its size comes from the params built below:
        // full width and content height.
        headerView = inflater.inflate(R.layout.header_my_download, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerView, params);
    }
}
