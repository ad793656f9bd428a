/*
 * onCreate binds to ClearCacheService. Once connected, the activity registers itself as the
 * binder's callback and asks for the sizes, and onSizesReady hides the wait view and relabels the
 * boxes. A click with at least one box ticked sends a ClearCacheData with those choices to
 * startClear. onClearStart then shows the wait view again, and onClearFinish measures again so
 * fresh sizes follow. The binder is the shared state: it is null before connecting and after
 * disconnecting.
 */
package com.elnoren.mobile.main.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.SizeFormatter;
import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.settings.ClearCacheService;
import com.fanzhou.util.ToastUtils;

/**
 * Clears the app's caches the user ticks (images, voice messages, old chat sessions) through the
 * clear-cache service, showing the measured sizes and the clearing in progress.
 */
public class ClearCacheActivity extends BaseActivity implements ServiceConnection, View.OnClickListener,
        ClearCacheService.CacheCallback {
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the clear button does
     * nothing while it is null.
     */
    private ClearCacheService.CacheBinder binder;
    private CheckBox imageBox;
    private CheckBox voiceBox;
    private CheckBox sessionBox;
    private Button clearButton;
    private View waitView;
    private TextView waitText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_cache);
        ((TextView) findViewById(io.vov.vitamio.R.id.tvTitle)).setText(R.string.setting_cleanCache);
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(this);
        imageBox = (CheckBox) findViewById(R.id.cb_clear_image);
        voiceBox = (CheckBox) findViewById(R.id.cb_clear_voice);
        sessionBox = (CheckBox) findViewById(R.id.cb_clear_session);
        clearButton = (Button) findViewById(R.id.btn_clear_cache);
        waitView = findViewById(R.id.viewWait);
        waitText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
        clearButton.setOnClickListener(this);
        // BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until
        // onDestroy unbinds it.
        bindService(new Intent(this, ClearCacheService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (ClearCacheService.CacheBinder) service;
        binder.setCallback(this);
        // The wait view shows the measuring message until onSizesReady hides it.
        waitText.setText(R.string.clear_cache_measuring);
        waitView.setVisibility(View.VISIBLE);
        binder.startCalculation();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            if (binder == null) {
                return;
            }
            // With no box ticked, a toast asks for a choice and nothing is sent to the service.
            if (!imageBox.isChecked() && !voiceBox.isChecked() && !sessionBox.isChecked()) {
                ToastUtils.showText(this, getString(R.string.clear_cache_choose));
                return;
            }
            ClearCacheData data = new ClearCacheData();
            data.setClearImg(imageBox.isChecked());
            data.setClearVoice(voiceBox.isChecked());
            data.setClearOldSession(sessionBox.isChecked());
            binder.startClear(data);
        } else {
            finish();
        }
    }

    @Override
    public void onSizesReady(ClearCacheData data) {
        waitView.setVisibility(View.GONE);
        // A null result still hides the wait view but keeps the previous labels. The session box
        // is never relabelled, since no size is read for it here.
        if (data != null) {
            imageBox.setText(getString(R.string.clear_cache_image, SizeFormatter.format(data.getImageSize())));
            voiceBox.setText(getString(R.string.clear_cache_voice, SizeFormatter.format(data.getVoiceSize())));
        }
    }

    @Override
    public void onClearStart() {
        // Reuses the same wait view as measuring, now with the clearing text.
        waitText.setText(R.string.personcenter_clean);
        waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int percent) {
    }

    @Override
    public void onClearFinish() {
        ToastUtils.showText(this, getString(R.string.persioninfo_clearfinish));
        // Measuring again refreshes the labels, and onSizesReady then hides the wait view that
        // onClearStart left up.
        binder.startCalculation();
    }

    @Override
    public void onBusy() {
        // Only a toast is shown; the wait view is left as it is.
        ToastUtils.showText(this, getString(R.string.clear_cache_busy));
    }

    @Override
    protected void onDestroy() {
        if (binder != null) {
            // Leaves the binder with no reference to this activity as its callback before the
            // connection is released.
            binder.setCallback(null);
        }
        unbindService(this);
        super.onDestroy();
    }
}
