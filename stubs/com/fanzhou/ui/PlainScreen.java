// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The view of a screen of the maker's other products (bookstore, cloud disk, library catalogue,
 * social accounts), which are not part of this app: its title, what it was opened with, and a
 * button that closes it.
 */
public final class PlainScreen {

    private PlainScreen() {
    }

    public static void show(final Activity activity, String title) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(20);
        root.addView(titleView);

        StringBuilder sb = new StringBuilder();
        Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                sb.append(key).append(": ").append(extras.get(key)).append('\n');
            }
        }
        TextView infoView = new TextView(activity);
        infoView.setText(sb.length() == 0 ? "该功能在本应用中不可用" : "该功能在本应用中不可用\n" + sb);
        infoView.setPadding(0, pad, 0, pad);
        root.addView(infoView);

        Button back = new Button(activity);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        root.addView(back);
        activity.setContentView(root);
    }
}
