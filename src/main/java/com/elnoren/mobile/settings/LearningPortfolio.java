/*
 * Shows the learning portfolio in the web app viewer, with the viewer's header bar and done button
 * hidden once the base views are built.
 */
package com.elnoren.mobile.settings;

import android.view.View;
import android.widget.ImageView;

import com.elnoren.mobile.webapp.ui.WebAppWebViewer;
import com.fanzhou.core.R;

/**
 * 学习档案
 */
public class LearningPortfolio extends WebAppWebViewer {

    private ImageView doneButton;

    @Override
    protected void initViews() {
        super.initViews();
        headerView.setVisibility(View.GONE);
        // The done button is hidden but still finishes the activity if it is ever shown.
        doneButton = (ImageView) findViewById(R.id.btnDone);
        doneButton.setVisibility(View.GONE);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
