/*
 * Configures CataResourceListActivity for a fixed catalogue id and titles the screen from the cata
 * extra when that extra is present.
 */
package com.elnoren.mobile.contentcenter.audio.ui;

import com.elnoren.mobile.resource.CataResourceListActivity;
import com.elnoren.mobile.rss.RssCataInfo;

/**
 * The audio books the user subscribed to (extra cata names the list).
 */
public class ContentCenterAudioActivity extends CataResourceListActivity {

    @Override
    protected String getCataId() {
        return "100000012";
    }

    @Override
    protected String getScreenTitle() {
        RssCataInfo cata = (RssCataInfo) getIntent().getSerializableExtra("cata");
        // Falls back to a fixed title when the extra is missing or carries no name.
        return cata == null || cata.getCataName() == null ? "有声读物" : cata.getCataName();
    }
}
