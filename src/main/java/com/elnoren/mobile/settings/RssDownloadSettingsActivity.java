/*
 * Hosts RssDownloadSettingsFragment in the container below a title bar whose left button closes
 * the screen. applyCollection passes a check change to that fragment, which saves it.
 */
package com.elnoren.mobile.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.rss.RssCollectionsInfo;

/**
 * The offline download settings in a screen of their own: the sites list of
 * RssDownloadSettingsFragment under a title bar.
 */
public class RssDownloadSettingsActivity extends BaseActivity {

    /**
     * Set in onCreate, so applyCollection must not be called before onCreate has run.
     */
    private RssDownloadSettingsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_download_settings);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.rss_download_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fragment = new RssDownloadSettingsFragment();
        // A plain commit, so this must run before the activity's state is saved, which holds
        // inside onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    void applyCollection(RssCollectionsInfo collection, boolean isChecked) {
        fragment.applyCollection(collection, isChecked);
    }
}
