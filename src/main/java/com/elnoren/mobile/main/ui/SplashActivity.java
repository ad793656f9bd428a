/*
 * onCreate takes the first ad and decodes its first image from the cache path, going straight to
 * openMain when any part is missing. Otherwise it shows the image and posts tick on handler once a
 * second. tick, the skip button and a tap on the ad all end in openMain, where the left flag lets
 * only the first caller start activities. onDestroy removes any pending tick.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.Model.SplashAdvertisement;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.file.FileNameUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

/**
 * The start-screen advertisement the launcher shows before the main screen (args "ad": the
 * cached ads; the first is shown from the image cache). It counts down its seconds (3 when the ad
 * gives none) and then opens the main screen; "skip" opens it at once, and a tap on the ad opens
 * the main screen with the ad's page on top.
 */
public class SplashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used when the ad's duration is 0 or negative.
     */
    static final int DEFAULT_SECONDS = 3;

    private final Handler handler = new Handler();
    private ImageView adView;
    private Button skipButton;
    private SplashAdvertisement ad;
    private int secondsLeft;
    /**
     * Set by the first openMain, so later ticks or taps never start the main screen a second time.
     */
    private boolean left;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example, a duration of 3 shows 3 at first, 2 after one second and 1 after two.
            // The third tick reaches 0 and opens the main screen, so the ad stays about three
            // seconds.
            secondsLeft--;
            if (secondsLeft <= 0) {
                openMain(null);
            } else {
                showSeconds();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adView = (ImageView) findViewById(R.id.iv_splash_ad);
        skipButton = (Button) findViewById(R.id.btn_splash_skip);
        adView.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        Bundle args = getIntent().getBundleExtra("args");
        ArrayList<SplashAdvertisement> ads = args == null ? null
                : args.<SplashAdvertisement>getParcelableArrayList("ad");
        Bitmap image = null;
        // ad is set only when it has at least one image, so ad is non-null whenever an image was
        // decoded.
        if (ads != null && !ads.isEmpty() && !ads.get(0).getImgs().isEmpty()) {
            ad = ads.get(0);
            image = BitmapFactory.decodeFile(FileNameUtils.getCachePath(ad.getImgs().get(0)));
        }
        // A missing or unreadable cache file decodes to null, which skips the ad entirely.
        if (image == null) {
            openMain(null);
            return;
        }
        adView.setImageBitmap(image);
        secondsLeft = ad.getDuration() > 0 ? ad.getDuration() : DEFAULT_SECONDS;
        showSeconds();
        handler.postDelayed(tick, 1000);
    }

    private void showSeconds() {
        // The string resource takes the remaining seconds as its format argument.
        skipButton.setText(getString(R.string.splash_skip, secondsLeft));
    }

    @Override
    public void onClick(View v) {
        if (v == skipButton) {
            openMain(null);
        } else if (v == adView && ad != null && !StringUtils.isEmpty(ad.getUrl())) {
            WebViewerParams params = new WebViewerParams();
            params.setUrl(ad.getUrl());
            params.setTitle(ad.getTitle());
            params.setUseClientTool(1);
            Intent web = new Intent(this, WebAppViewerActivity.class);
            web.putExtra("webViewerParams", params);
            // The main screen is started before the page, so the page sits on top and back returns
            // to the main screen.
            openMain(web);
        }
    }

    /** Opens the main screen (and the page over it, when given) once, and closes the ad. */
    final void openMain(Intent page) {
        if (left) {
            return;
        }
        left = true;
        // Removes the pending tick so it cannot fire after the screen has left.
        handler.removeCallbacks(tick);
        startActivity(new Intent(this, MainTabActivity.class));
        if (page != null) {
            startActivity(page);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
