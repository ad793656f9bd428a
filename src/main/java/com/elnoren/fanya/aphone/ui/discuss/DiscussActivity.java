/*
 * Shows the discussion screen by inflating its layout; everything on it comes from the layout and
 * the base activity.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.os.Bundle;

import com.android.common.BaseActivity;
import com.elnoren.fanya.aphone.R;

public class DiscussActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_activity);
    }
}
