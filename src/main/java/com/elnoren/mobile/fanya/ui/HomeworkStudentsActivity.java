/*
 * Shows a two-page swipe screen of students for one homework job, with a pair of radio tabs above
 * the pager. The pager listener and the tab click listeners each drive the other, so the checked
 * tab and the visible page stay matched whichever one the user moves. Both pages are the same
 * fragment class, built from this activity's intent extras and differing only in a finished flag.
 * The public count setters let other code rewrite the tab labels once totals are known.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.jiaxingshilib.R;

public class HomeworkStudentsActivity extends BaseActivity2 {

    RadioGroup tabGroup;
    RadioButton doneTab, undoneTab;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_students);
        initViews();
    }

    private void initViews() {
        tabGroup = (RadioGroup) findViewById(com.elnoren.fanya.aphone.R.id.rg_head);
        doneTab = (RadioButton) findViewById(R.id.rb_notice_tab_left);
        undoneTab = (RadioButton) findViewById(R.id.rb_notice_tab_right);
        viewPager = (ViewPager) findViewById(com.elnoren.share.R.id.viewpager);
        viewPager.setAdapter(new StudentsPagerAdapter(getSupportFragmentManager()));
        // Page 0 maps to the done tab and page 1 to the undone tab; these indices must match the
        // adapter's page order.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    doneTab.setChecked(true);
                } else if (position == 1) {
                    undoneTab.setChecked(true);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Setting the current item also fires onPageSelected, which re-checks this same tab, so
        // the two listeners stay consistent without looping.
        doneTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });

        undoneTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // The shared title bar's left button just closes the screen.
        findViewById(com.fanzhou.core.R.id.btnLeft).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Rebuilds the whole label each time, so a total of 12 yields the done label followed by
     * "（12）"; the undone setter works the same way.
     */
    public void setDoneCount(int total) {
        doneTab.setText("已做（" + total + "）");
    }

    public void setUndoneCount(int total) {
        undoneTab.setText("未做（" + total + "）");
    }

    /**
     * FragmentStatePagerAdapter calls getItem only when a page needs a new fragment, so arguments
     * are read from the intent at that moment.
     */
    private class StudentsPagerAdapter extends FragmentStatePagerAdapter {

        public StudentsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle;
            // Both branches copy the same five intent extras; only the finished flag differs, true
            // for page 0 and false for page 1. A missing students extra becomes 0 and missing
            // string extras become null.
            if (position == 0) {
                fragment = new HomeworkStudentsFragment();
                bundle = new Bundle();
                bundle.putInt("students", getIntent().getIntExtra("students", 0));
                bundle.putString("courseid", getIntent().getStringExtra("courseid"));
                bundle.putString("clazzid", getIntent().getStringExtra("clazzid"));
                bundle.putString("knowledgeid", getIntent().getStringExtra("knowledgeid"));
                bundle.putString("jobid", getIntent().getStringExtra("jobid"));
                bundle.putBoolean("finished", true);
                fragment.setArguments(bundle);
            } else {
                fragment = new HomeworkStudentsFragment();
                bundle = new Bundle();
                bundle.putInt("students", getIntent().getIntExtra("students", 0));
                bundle.putString("courseid", getIntent().getStringExtra("courseid"));
                bundle.putString("clazzid", getIntent().getStringExtra("clazzid"));
                bundle.putString("knowledgeid", getIntent().getStringExtra("knowledgeid"));
                bundle.putString("jobid", getIntent().getStringExtra("jobid"));
                bundle.putBoolean("finished", false);
                fragment.setArguments(bundle);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two pages to match the two tabs handled by the page listener.
            return 2;
        }

    }
}
