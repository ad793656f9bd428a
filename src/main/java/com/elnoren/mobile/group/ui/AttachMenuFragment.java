/*
 * Shows the chat attachment options as swipeable grid pages of up to eight entries each, and
 * reports a tapped entry to the registered listener by its name resource. onCreateView finds the
 * pager and indicator. Then onActivityCreated builds the item list, and populatePages slices it
 * into one GridView per page, all inflated up front and handed to the pager adapter. The item
 * click handler reads the listener set through setOperationListener at tap time, so it may be set
 * after the pages exist.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class AttachMenuFragment extends BaseFragment2 {

    /**
     * Package-visible so OperationItemClickListener can read it. It stays null until
     * setOperationListener is called, and taps are ignored while it is null.
     */
    ChatInputListener2 listener;

    private ViewPager viewPager;
    private List<AttachItem> items;
    private List<AttachItem> unusedItems;
    private CirclePageIndicator pageIndicator;
    /**
     * populatePages builds every page view once, and the pager adapter reuses them instead of
     * inflating one per position.
     */
    private List<View> pageViews;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fra_operation, null);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
        pageIndicator = (CirclePageIndicator) contentView.findViewById(R.id.vIndicator);

        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so viewPager and pageIndicator are already found when the pages
        // are populated.
        items = buildOperationItems();
        populatePages();
    }

    /**
     * Returns a fresh list in display order. The red packet entry appears only when
     * AppConfig.showRedPacket is set, giving 13 entries with it and 12 without.
     */
    public List<AttachItem> buildOperationItems() {
        List<AttachItem> items = new ArrayList<>();
        // 选择图片
        items.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
        // 拍照
        items.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
        // 笔记
        items.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
        items.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
        // 云盘
        items.add(new AttachItem(R.string.attach_yun_pan, R.drawable.item_att_file));
        // 问答
        items.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
        // 发红包
        if (AppConfig.showRedPacket) {
            items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
        }
        // 直播
        items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
        // 签到
        items.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
        // 提醒
        items.add(new AttachItem(R.string.attach_remind, R.drawable.item_chat_remind));
        items.add(new AttachItem(R.string.attach_wechat, R.drawable.item_groulist));
        items.add(new AttachItem(R.string.attach_grouplist, R.drawable.item_wechat));
        // 语音
        items.add(new AttachItem(R.string.attach_voice, R.drawable.item_voice));

        return items;
    }

    public void setOperationListener(ChatInputListener2 listener) {
        this.listener = listener;
    }

    private void populatePages() {
        pageViews = new ArrayList<>();
        // Integer ceiling of size / 8: 13 items give 12 / 8 + 1 = 2 pages, and 8 items give 7 / 8
        // + 1 = 1 page.
        int pageCount = (items.size() - 1) / 8 + 1;

        final LayoutInflater inflater = LayoutInflater.from(context);
        for (int page = 0; page < pageCount; ++page) {
            View pageView = inflater.inflate(R.layout.fra_operation_sub, null);
            GridView gridView = (GridView) ViewUtils.findView(pageView, R.id.gv_operation);
            // Each page gets its own slice. With 13 items, page 0 covers indexes 0 to 7 and page 1
            // covers 8 to 12, and the min keeps the last slice in range.
            final OperationItemAdapter adapter = new OperationItemAdapter(getActivity(), 1, items.subList(page * 8, Math.min(items.size(), (page + 1) * 8)));
            gridView.setAdapter(adapter);
            viewPager.setOnDragListener(new OperationDragListener(this));

            gridView.setOnItemClickListener(new OperationItemClickListener(this, adapter));

            pageViews.add(pageView);
        }
        OperationPagerAdapter pagerAdapter = new OperationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // A single page needs no dots; INVISIBLE hides them but keeps their space in the layout.
        if (pageCount == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    public void setCurrentPage(int pageIndex) {
        // Before onCreateView has run the indicator is null, so the call is skipped.
        if (pageIndicator != null) {
            pageIndicator.setCurrentItem(pageIndex);
        }
    }

    class OperationPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The cached view is attached and returned as the page key, which isViewFromObject
            // compares by identity.
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
