/*
 * Hosts the download center screen: inflates activity_downloadcenter and places a new
 * DownloadCenterFragment into the rlContainer view, which that layout must contain.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.os.Bundle;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * 下载中心Activity
 */
public class DownloadCenterActivity extends BaseActivity2 {
    private DownloadCenterFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_downloadcenter);
        fragment = new DownloadCenterFragment();
        getSupportFragmentManager().beginTransaction().replace(com.elnoren.reader.R.id.rlContainer, fragment).commit();
    }
}
