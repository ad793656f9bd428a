/*
 * Shows the discussion list for the current course. The title is the course name followed by a
 * discussion suffix, and a DiscussFragment fills the content area.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;

public class MyClassDiscussActivity extends BaseActivity2 {

    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myclass_discuss);

        titleView = (TextView) findViewById(R.id.title);
        // Reads the shared current course directly, so that course must be set before this screen
        // opens.
        titleView.setText(AppConfig.currentCourse.name + "讨论");
        getSupportFragmentManager().beginTransaction().replace(R.id.discuss_content, new DiscussFragment()).commit();
    }
}
