/*
 * List footer view that holds one inflated layout and hides or restores it by changing only that
 * child's height.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 自动触发加载的底部视图
 */
public class FooterLoadTrigger extends RelativeLayout {

    private Context context;
    private View footerView;

    public FooterLoadTrigger(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, so the layout's root size attributes are dropped; addView
        // below supplies full width and wrapped height instead.
        footerView = LayoutInflater.from(context).inflate(R.layout.footer_load_trigger, null);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Height 0 hides the content while the view stays in the hierarchy; showFooter restores
     * wrapped height. Both read the params that addView set in the constructor.
     */
    public void hideFooter() {
        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = 0;
        footerView.setLayoutParams(lp);
    }

    public void showFooter() {
        ViewGroup.LayoutParams lp = footerView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(lp);
    }


}
