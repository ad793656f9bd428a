/*
 * Serves a list of GridViews to a ViewPager, one per page. instantiateItem adds the page's grid to
 * the container and returns the grid itself as the page key, which is why isViewFromObject
 * compares by identity.
 */
package com.elnoren.mobile.forward;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of option grids, one grid a page.
 */
class GridViewPagerAdapter extends PagerAdapter {
    /**
     * Held as given, not copied, so getCount follows the caller's list.
     */
    private final List<GridView> gridViews;

    GridViewPagerAdapter(List<GridView> gridViews) {
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = gridViews.get(position);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The grid is only detached; it stays in the list for the next instantiateItem.
        container.removeView((View) object);
    }
}
