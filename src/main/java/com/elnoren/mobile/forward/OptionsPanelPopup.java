/*
 * Bottom popup that lays out labelled options as pages of icon grids. show copies the options and
 * splits the labels into pages of eight, four per row. Each page becomes a GridView backed by a
 * ResourceOptionAdapter, and the pages go into a ViewPager with a circle indicator. An item click
 * goes through OptionItemClickListener to the selection listener. Tapping the panel background or
 * the dismiss button closes the window, which fires the dismiss listener. show has to run first,
 * because popupWindow is only created there.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选项操作面板
 */
public class OptionsPanelPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Package-visible so OptionItemClickListener can reach it; when it is null, item clicks are
     * ignored.
     */
    OnOptionSelectedListener optionSelectedListener;
    /**
     * Replaced on every show call and shared with PanelClickListener; null until the first show.
     */
    PopupWindow popupWindow;
    private boolean showToolBar = true;//支持单屏时不显示标题栏
    private boolean fullScreen = false;//支持全屏显示

    public interface OnOptionSelectedListener {
        void onOptionSelected(String label);
    }
    public interface DismissListener{
        void onDismissed();
    }
    private DismissListener dismissListener;
    public OptionsPanelPopup() {
        this.showToolBar = true;
        this.fullScreen = false;
    }
    public OptionsPanelPopup(boolean showToolBar,boolean fullScreen) {
        this.showToolBar = showToolBar;
        this.fullScreen = fullScreen;
    }
    public void show(Context context, View anchorView, LinkedHashMap<String, Integer> options) {
        // Null or empty options show nothing and leave any earlier popupWindow in place.
        if (options == null || options.isEmpty()) return;
        Map<String, Integer> optionMap = new LinkedHashMap<>();
        List<String> optionList = new ArrayList<>();
        optionMap.putAll(options);
        // Labels keep the map's insertion order, which sets their order across the pages.
        Collections.addAll(optionList, optionMap.keySet().toArray(new String[optionMap.keySet().size()]));
        int optionsPerPage = 8;
        View popupView = LayoutInflater.from(context).inflate(R.layout.pw_options_panel, null);
        // Tapping anywhere on the panel background closes the popup through PanelClickListener.
        popupView.setOnClickListener(new PanelClickListener(this));
        View toolBarView = popupView.findViewById(R.id.toolBar);
        if(showToolBar){
            ((ImageButton) popupView.findViewById(R.id.btn_dismiss)).setOnClickListener(this);
            toolBarView.setVisibility(View.VISIBLE);
        }else{
            toolBarView.setVisibility(View.GONE);
        }
        ((ImageButton) popupView.findViewById(R.id.btn_dismiss)).setOnClickListener(this);
        ViewPager viewPager = (ViewPager) popupView.findViewById(R.id.vp_operation);
        CirclePageIndicator pageIndicator = (CirclePageIndicator) popupView.findViewById(R.id.indicator);
        List<GridView> gridViews = new ArrayList<>();
        int pageIndex = 1;
        // With 10 labels, page 1 takes sublist 0 to 8 because 10 >= 8, and page 2 takes 8 to 10.
        // pageIndex is then 3, and 10 > 16 is false, so the loop stops with two grids. As a
        // do-while, it always builds at least one page.
        do {
            List<String> subOptions;
            if (optionList.size() >= pageIndex * optionsPerPage) {
                // subList returns views backed by optionList, not copies, so optionList must stay
                // unchanged while the grids use them.
                subOptions = optionList.subList((pageIndex - 1) * optionsPerPage, pageIndex * optionsPerPage);
            } else {
                subOptions = optionList.subList((pageIndex - 1) * optionsPerPage, optionList.size());
            }
            GridView gridView = new GridView(context);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            gridView.setNumColumns(4);
            ResourceOptionAdapter optionAdapter = new ResourceOptionAdapter(context, subOptions, optionMap);
            gridView.setAdapter(optionAdapter);
            gridView.setOnItemClickListener(new OptionItemClickListener(this));
            gridViews.add(gridView);
            pageIndex++;
        } while (optionList.size() > (pageIndex - 1) * optionsPerPage);
        GridViewPagerAdapter myPagerAdapter = new GridViewPagerAdapter(gridViews);
        viewPager.setAdapter(myPagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // With a single page, the indicator is hidden but keeps its space (INVISIBLE rather than
        // GONE).
        if (gridViews.size() == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
        // Full screen covers the window with a translucent background. Otherwise the panel wraps
        // its content on a transparent background. Both windows take focus.
        if(fullScreen){
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));
            popupWindow.setAnimationStyle(com.fanzhou.core.R.style.popup_window);
        }else{
            popupWindow = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.
                    getResources().getColor(android.R.color.transparent)));
            popupWindow.setAnimationStyle(com.fanzhou.core.R.style.popupwindow_bottom_anmation);
        }
        // Touches outside close the window, and this dismissal reaches onDismiss like any other.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(this);
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        PopupManager.getInstance().addPopupWindow(popupWindow);
    }

    public void dismiss() {
        // Does nothing before show or when the window is already closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // There is no null check here, because this button only exists inside a window that show
        // has created.
        if (view.getId() == R.id.btn_dismiss) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if(dismissListener != null){
            dismissListener.onDismissed();
        }
    }

    public void setOptionSelectedListener(OnOptionSelectedListener optionSelectedListener) {
        this.optionSelectedListener = optionSelectedListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
