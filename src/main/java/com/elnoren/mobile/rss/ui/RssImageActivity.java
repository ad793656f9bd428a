/*
 * Builds its only view in code: a black full-screen ImageView that scales the image to fit without
 * cropping. ImageDisplayUtil loads the image from the "imgUrl" extra.
 */
package com.elnoren.mobile.rss.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fanzhou.util.ImageDisplayUtil;

/** Shows the image of the "imgUrl" extra over the whole screen; a tap closes it. */
public class RssImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(0xff000000);
        setContentView(image);
        // The extra is passed on unchecked, null included.
        ImageDisplayUtil.displayImage(this, image, getIntent().getStringExtra("imgUrl"), 0);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener sits on the image, which fills the whole screen, so a tap anywhere
                // closes it.
                finish();
            }
        });
    }
}
