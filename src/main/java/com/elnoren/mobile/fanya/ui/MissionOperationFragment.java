/*
 * Panel of operation shortcuts shown as paged grids of up to eight items, with a dot indicator.
 * onCreateView builds the pager and wires both the background and the close label to dismiss
 * through OperationListener. onActivityCreated then builds the fixed item list and splits it into
 * pages, each a GridView whose taps report the item's title string resource id as the action. The
 * listener must be set with setListener; until then, dismiss and selection taps are ignored.
 */
package com.elnoren.mobile.fanya.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;
import com.elnoren.mobile.jiaxingshilib.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MissionOperationFragment extends BaseFragment2 {
    /**
     * Package-private so the click listener classes can call it; it stays null until setListener
     * is called.
     */
    OperationListener listener;

    private CirclePageIndicator indicator;
    /**
     * Pre-built page views; the pager adapter adds and removes these same objects rather than
     * creating new ones.
     */
    private List<View> pages;
    private ViewPager viewPager;
    private List<AttachItem> items;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mission_operation, null);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.vIndicator);
        RelativeLayout content = (RelativeLayout) view.findViewById(R.id.fragment_content);
        content.setOnClickListener(new ContentClickListener(this));

        TextView close = (TextView) view.findViewById(R.id.tvCloseOpera);
        close.setOnClickListener(new CloseClickListener(this));
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs here, after the view exists, because setupPages needs the viewPager and indicator
        // found in onCreateView.
        items = createOperations();
        setupPages();
    }

    private void setupPages() {
        // each page of the pager shows up to eight operations in a grid
        int eachPageSize = 8;
        pages = new ArrayList<>();
        // Ceiling division: 10 items give (10-1)/8+1 = 2 pages and exactly 8 give 1; an empty list
        // still gives 1 page, filled by subList(0, 0).
        int pageCount = (items.size() - 1) / eachPageSize + 1;
        LayoutInflater inflater = LayoutInflater.from(context);
        OperationPagerAdapter pagerAdapter;
        for (int i = 0; i < pageCount; i++) {
            View pageView = inflater.inflate(R.layout.fra_operation_sub, null);
            GridView gridView = (GridView) ViewUtils.findView(pageView, R.id.gv_operation);
            // Page i covers items from i*8 up to, but not including, min(size, (i+1)*8): with 10
            // items, page 1 holds items 8 and 9.
            OperationItemAdapter adapter = new OperationItemAdapter(getActivity(), 1, items.subList(i * eachPageSize, Math.min(items.size(), (i + 1) * eachPageSize)));
            gridView.setAdapter(adapter);

            // Set on the pager on every pass, so each new OperationDragListener replaces the one
            // before.
            viewPager.setOnDragListener(new OperationDragListener(this));
            gridView.setOnItemClickListener(new OperationItemClickListener(this, adapter));
            pages.add(pageView);
        }

        pagerAdapter = new OperationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        indicator.setViewPager(viewPager);
        // A single page needs no dots; INVISIBLE keeps the indicator's space in the layout.
        if (pageCount == 1) {
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentPage(int position) {
        // The indicator is null before onCreateView, and then the request is dropped.
        if (indicator != null) {
            indicator.setCurrentItem(position);
        }
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    class OperationPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the page view itself as the key, which isViewFromObject matches by identity.
            final View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }



    /**
     * The order here fixes grid positions: the first eight items fill page one and the last two go
     * to page two.
     */
    private List<AttachItem> createOperations() {
        List<AttachItem> items = new ArrayList<>();
        items.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
        items.add(new AttachItem(R.string.attach_vote_question, R.drawable.item_chat_qa));
        items.add(new AttachItem(R.string.attach_test_mission, R.drawable.item_chat_test_mission));
        items.add(new AttachItem(R.string.attach_grade, R.drawable.item_chat_grade));
        items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
        items.add(new AttachItem(R.string.attach_discuss_mission, R.drawable.item_chat_topic));
        items.add(new AttachItem(R.string.attach_preemptive_answer, R.drawable.item_chat_preemptive_answer));
        items.add(new AttachItem(R.string.attach_sel_person, R.drawable.item_chat_sel_person));
        items.add(new AttachItem(R.string.attach_group_mission, R.drawable.item_mission_group));
        items.add(new AttachItem(R.string.attach_thesis, R.drawable.item_chat_thesis));
        return items;
    }

    public interface OperationListener {
        void onDismiss();

        /**
         * Receives the tapped item's title string resource id, such as R.string.attach_sign_in, as
         * the action.
         */
        void onItemSelected(int action);
    }
}
