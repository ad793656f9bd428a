/*
 * A static screen: onCreate sets the layout, the title and the address passed in the intent extra.
 * A click on the left title button finishes the activity.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * How to install the app on another phone: the steps, and the download address
 * ("appDownloadUrl") that the app's QR code holds.
 */
public class VersionScanInstructionsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_scan_instructions);
        ((TextView) findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.scan_instructions_title);
        String url = getIntent().getStringExtra("appDownloadUrl");
        ((TextView) findViewById(R.id.tv_scan_url)).setText(url == null ? "" : url);
        // Only this button gets the listener, so onClick needs no id check.
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
