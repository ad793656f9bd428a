/*
 * Builds the notice editor's tool grid as pages of a ViewPager. onCreateView makes the fixed tool
 * list. buildPages splits it into slices of eight, gives each slice a GridView with an
 * OperationItemAdapter and an OperationItemClickListener, and connects the pages and the dot
 * indicator to the pager. The current listener is passed into each click listener as the pages are
 * built, so setListener must be called before the view is created; a later call does not reach
 * pages that already exist. setPage moves the pager only once it has its adapter.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.ui.OperationItemAdapter;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.AppConfig;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice editor's attachment panel: the tools that CreateNoticeActivity.onPageSelected opens,
 * eight to a page with page dots. A tapped tool reaches the listener as its title's string id.
 */
public class FooterPanelFragment extends BaseFragment2 {

    private ChatInputListener2 listener;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private final List<View> pages = new ArrayList<View>();

    public void setListener(ChatInputListener2 listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_operation, container, false);
        viewPager = (ViewPager) ViewUtils.findView(root, R.id.viewPager);
        pageIndicator = (CirclePageIndicator) ViewUtils.findView(root, R.id.vIndicator);
        buildPages(inflater, buildItems());
        return root;
    }

    /**
     * List order is screen order. The red packet tool is optional, so with it there are 14 tools
     * and the first page ends at it; without it there are 13 tools and the live tool moves up into
     * the eighth slot.
     */
    List<AttachItem> buildItems() {
        List<AttachItem> items = new ArrayList<AttachItem>();
        items.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
        items.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
        items.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
        items.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
        items.add(new AttachItem(R.string.attach_yun_pan, R.drawable.item_att_file));
        items.add(new AttachItem(R.string.attach_vote, R.drawable.homework_vote));
        items.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
        if (AppConfig.showRedPacket) {
            items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
        }
        items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
        items.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
        items.add(new AttachItem(R.string.attach_preemptive_answer, R.drawable.item_chat_preemptive_answer));
        items.add(new AttachItem(R.string.attach_sel_person, R.drawable.item_chat_sel_person));
        items.add(new AttachItem(R.string.attach_remind, R.drawable.item_chat_remind));
        items.add(new AttachItem(R.string.attach_voice, R.drawable.item_voice));
        return items;
    }

    private void buildPages(LayoutInflater inflater, List<AttachItem> items) {
        pages.clear();
        // Rounds up to whole pages: 14 tools give 13 / 8 + 1 = 2 pages, 8 tools give 7 / 8 + 1 = 1
        // page. An empty list would still give one empty page.
        int pageCount = (items.size() - 1) / 8 + 1;
        for (int i = 0; i < pageCount; i++) {
            // Inflated with no parent, because the pager attaches the page later in
            // instantiateItem.
            View page = inflater.inflate(R.layout.fra_operation_sub, null);
            GridView gridView = (GridView) ViewUtils.findView(page, R.id.gv_operation);
            // Each page's adapter gets a subList view of its slice; for example, page 1 of 14
            // tools gets indices 8 to 14, which is six tools.
            OperationItemAdapter adapter = new OperationItemAdapter(getActivity(), CreateNoticeActivity.MODE_COURSE,
                    items.subList(i * 8, Math.min(items.size(), (i + 1) * 8)));
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new OperationItemClickListener(listener, adapter));
            pages.add(page);
        }
        viewPager.setAdapter(new PagesAdapter());
        pageIndicator.setViewPager(viewPager);
        // With a single page the dots are made INVISIBLE, so they keep their space in the layout.
        if (pageCount == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /** Shows the given page of tools; before the view exists there is nothing to move. */
    public void setPage(int page) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Serves the prebuilt views in pages. instantiateItem returns the same view it adds, so
     * isViewFromObject can compare by identity. destroyItem only detaches the view, and the same
     * view is added again when the page comes back.
     */
    private class PagesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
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
}
