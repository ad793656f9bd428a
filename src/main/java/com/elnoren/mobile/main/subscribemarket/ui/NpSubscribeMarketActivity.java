/*
 * Builds a FrameLayout with the id R.id.fl_main_fragment in code, then adds an AppMarketFragment
 * pointed at the market URL of the newspaper catalogue and titled with np_market_title.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceCategories;
import com.elnoren.mobile.resource.market.AppMarketFragment;

/**
 * The newspaper market: the newspapers one can subscribe to (the market of the newspaper
 * catalogue).
 */
public class NpSubscribeMarketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fl_main_fragment);
        setContentView(container);
        // Skipped on recreation, because the fragment manager restores the fragment it already
        // holds.
        if (savedInstanceState == null) {
            // Long.parseLong needs CATA_NEWSPAPER to be a decimal number string, otherwise it
            // throws NumberFormatException here.
            AppMarketFragment fragment = AppMarketFragment.newInstance(
                    UrlBuilder.getAppMarketUrl(this, Long.parseLong(ResourceCategories.CATA_NEWSPAPER)),
                    getString(R.string.np_market_title));
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main_fragment, fragment).commit();
        }
    }
}
