/*
 * Shows and saves the subscription sort order. onCreate builds the screen and posts a
 * SettingsActivityRunnable to the main thread, so it runs after onCreate returns. refreshSettings
 * reads the saved index from RssPrefs into RssSortSettings.sortIndex, checks the matching radio
 * button, and only then attaches SettingsRadioListener.
 */
package com.elnoren.mobile.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.rss.storage.RssPrefs;

/**
 * The subscription settings: the order in which subscriptions are sorted, one radio button a
 * choice; the choice is saved as it is made (SettingsRadioListener).
 */
public class SettingsActivity extends BaseActivity {

    /**
     * Index i of this array is sort choice i: 0 is the by-time button, 1 the by-name button.
     */
    final int[] radioIds = { R.id.rbSortByTime, R.id.rbSortByName };
    Context context;
    boolean hasPendingUpdate;
    private RadioGroup sortGroup;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rss_settings);
        context = this;
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.rss_settings_title);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sortGroup = (RadioGroup) findViewById(R.id.rgSort);
        handler.post(new SettingsActivityRunnable(this));
    }

    /** Shows the saved choices, then listens for new ones. */
    void refreshSettings() {
        // The listener is detached while the saved choice is checked, so that programmatic check
        // is not taken as a new choice; it is attached again at the end.
        sortGroup.setOnCheckedChangeListener(null);
        RssSortSettings.sortIndex = RssPrefs.getSortIndex(context);
        // An index outside the array leaves no button checked.
        if (RssSortSettings.sortIndex >= 0 && RssSortSettings.sortIndex < radioIds.length) {
            sortGroup.check(radioIds[RssSortSettings.sortIndex]);
        }
        sortGroup.setOnCheckedChangeListener(new SettingsRadioListener(this));
    }
}
