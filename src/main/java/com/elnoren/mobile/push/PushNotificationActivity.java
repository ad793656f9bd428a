/*
 * Builds its layout in code: a vertical column with 16dp padding that holds the title, at text
 * size 20 sp, above the message body. Both texts come from the launching intent.
 */
package com.elnoren.mobile.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a pushed notification: its "title" and "message" extras.
 */
public class PushNotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(20);
        // A missing extra gives null, which the TextView shows as empty text.
        title.setText(getIntent().getStringExtra("title"));
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("message"));
        root.addView(title);
        root.addView(message);
        setContentView(root);
    }
}
