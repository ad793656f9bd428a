/*
 * Pages the two lists in a ViewPager and gives the tab RadioGroup's changes to
 * TeachLessonTabListener, which receives this activity. The left title button finishes the screen.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * A course's lesson plans and teaching classes, one tab each; the course comes in the "args"
 * bundle as "course".
 */
public class TeachLessonListActivity extends BaseActivity2 {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_lesson_list);
        Bundle args = getIntent().getBundleExtra("args");
        // A copy, so the putInt below does not change the intent's bundle.
        final Bundle pageArgs = args == null ? new Bundle() : new Bundle(args);
        // The pages sit under this screen's title bar, so they hide their own.
        pageArgs.putInt("toolBar", TeachLessonListFragment.MODE_EDIT);
        viewPager = (ViewPager) findViewById(R.id.vp_lesson);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page gets its own copy of pageArgs: page 0 is the lesson plans, and the
                // other page is the lesson list.
                return position == 0 ? TeachLessonListFragment.newInstance(new Bundle(pageArgs))
                        : LessonListFragment.newInstance(new Bundle(pageArgs));
            }

            @Override
            public int getCount() {
                // Fixed at two pages, matching the two tabs.
                return 2;
            }
        });
        RadioGroup tabs = (RadioGroup) findViewById(R.id.rg_lesson_tabs);
        tabs.setOnCheckedChangeListener(new TeachLessonTabListener(this));
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
