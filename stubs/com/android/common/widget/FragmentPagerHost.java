// Replaces com.android.common, a library of base screens, tasks and utilities that no registry serves.
package com.android.common.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments with a row of indicators, like a TabHost whose pages swipe. It uses the
 * FragmentPagerWidget and ViewPager it holds, and makes them when the layout has none. Call setup
 * with the fragment manager, then add pages made with newPagerSpec.
 */
public class FragmentPagerHost extends LinearLayout {

    /** One page: its tag, its indicator and its fragment. */
    public class PagerSpec {
        private final String tag;
        private View indicator;
        private Fragment content;

        PagerSpec(String tag) {
            this.tag = tag;
        }

        public PagerSpec setIndicator(View indicator) {
            this.indicator = indicator;
            return this;
        }

        public PagerSpec setContent(Fragment content) {
            this.content = content;
            return this;
        }

        public String getTag() {
            return tag;
        }
    }

    private final List<PagerSpec> specs = new ArrayList<PagerSpec>();
    private FragmentPagerWidget pagerWidget;
    private ViewPager viewPager;
    private PagesAdapter adapter;
    private ViewPager.OnPageChangeListener pagerChangedListener;
    private int currentPager = -1;

    public FragmentPagerHost(Context context) {
        this(context, null);
    }

    public FragmentPagerHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return specs.get(position).content;
        }

        @Override
        public int getCount() {
            return specs.size();
        }

        @Override
        public long getItemId(int position) {
            return System.identityHashCode(specs.get(position).content);
        }

        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < specs.size(); i++) {
                if (specs.get(i).content == object) {
                    return i;
                }
            }
            return PagerAdapter.POSITION_NONE;
        }
    }

    private static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void ensureViews() {
        if (pagerWidget == null) {
            pagerWidget = find(this, FragmentPagerWidget.class);
            if (pagerWidget == null) {
                pagerWidget = new FragmentPagerWidget(getContext());
                addView(pagerWidget, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        if (viewPager == null) {
            viewPager = find(this, ViewPager.class);
            if (viewPager == null) {
                viewPager = new ViewPager(getContext());
                addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            if (viewPager.getId() == NO_ID) {
                viewPager.setId(View.generateViewId());
            }
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                    if (pagerChangedListener != null) {
                        pagerChangedListener.onPageSelected(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float offset, int offsetPixels) {
                    if (pagerChangedListener != null) {
                        pagerChangedListener.onPageScrolled(position, offset, offsetPixels);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (pagerChangedListener != null) {
                        pagerChangedListener.onPageScrollStateChanged(state);
                    }
                }
            });
        }
    }

    public void setup(FragmentManager fragmentManager) {
        ensureViews();
        adapter = new PagesAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
    }

    public FragmentPagerWidget getPagerWidget() {
        ensureViews();
        return pagerWidget;
    }

    public ViewPager getViewPager() {
        ensureViews();
        return viewPager;
    }

    public PagerSpec newPagerSpec(String tag) {
        return new PagerSpec(tag);
    }

    public void addPager(PagerSpec spec) {
        addPager(spec, false);
    }

    /** Adds a page at the end; hideIndicator keeps its indicator out of the row. */
    public void addPager(PagerSpec spec, boolean hideIndicator) {
        ensureViews();
        if (adapter == null) {
            throw new IllegalStateException("call setup(FragmentManager) before addPager");
        }
        final int index = specs.size();
        specs.add(spec);
        if (spec.indicator != null) {
            if (hideIndicator) {
                spec.indicator.setVisibility(GONE);
            }
            spec.indicator.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentPager(index);
                }
            });
            pagerWidget.addView(spec.indicator);
        }
        adapter.notifyDataSetChanged();
    }

    /** Removes every page. */
    public void clearPagers() {
        specs.clear();
        if (pagerWidget != null) {
            pagerWidget.removeAllViews();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        currentPager = -1;
    }

    public int getPagerCount() {
        return specs.size();
    }

    /** The selected page, or -1 before one is chosen. */
    public int getCurrentPager() {
        return currentPager;
    }

    public String getCurrentPagerTag() {
        return currentPager >= 0 && currentPager < specs.size() ? specs.get(currentPager).tag : null;
    }

    public void setCurrentPager(int index) {
        if (index < 0 || index >= specs.size()) {
            return;
        }
        ensureViews();
        select(index);
        viewPager.setCurrentItem(index, false);
    }

    public void setCurrentPagerByTag(String tag) {
        for (int i = 0; i < specs.size(); i++) {
            if (specs.get(i).tag.equals(tag)) {
                setCurrentPager(i);
                return;
            }
        }
    }

    private void select(int index) {
        currentPager = index;
        for (int i = 0; i < specs.size(); i++) {
            View indicator = specs.get(i).indicator;
            if (indicator != null) {
                indicator.setSelected(i == index);
            }
        }
    }

    public void setOnPagerChangedListener(ViewPager.OnPageChangeListener listener) {
        this.pagerChangedListener = listener;
    }
}
