/*
 * Builds a chat's attachment menu: a list of attachment entries chosen from the host activity's
 * type and mode, split into pages of eight and shown in a ViewPager with a circle indicator.
 * onCreateView finds the pager and indicator. onActivityCreated then builds the item list, takes
 * the activity as ChatInputListener2 when it implements it, and builds the pages, so the views
 * must exist before the list is paged. Each page is a GridView whose clicks go to
 * ConversationItemClickListener2 with this fragment and that page's adapter.
 */
package com.elnoren.mobile.chat.ui;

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
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.AppConfig;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AttachMenuFragment extends BaseFragment2 {
    private ViewPager viewPager;
    /**
     * Page views built once in initPages, one per group of eight items, and handed out again by
     * OperationPagerAdapter rather than inflated on demand.
     */
    private List<View> pageViews;
    private CirclePageIndicator pageIndicator;
    private List<AttachItem> items;
    /**
     * Set only when the host activity implements ChatInputListener2; otherwise it stays null.
     */
    ChatInputListener2 listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_operation, null);
        viewPager = (ViewPager) ViewUtils.findView(view, R.id.viewPager);
        pageIndicator = (CirclePageIndicator) ViewUtils.findView(view, R.id.vIndicator);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The item list must be ready before initPages, which slices it into pages.
        items = buildOperationItems();
        if (getActivity() instanceof ChatInputListener2) {
            listener = (ChatInputListener2) getActivity();
        }
        initPages();
    }

    /**
     * Five base entries come first for every host, and their order in the list is their order on
     * screen. A CourseChatActivity adds red packet (only with AppConfig.showRedPacket), live, chat
     * group and group. A ChattingActivity adds topic, then a mode-dependent set. Any other host
     * gets only the five base entries.
     */
    public List<AttachItem> buildOperationItems() {
        List<AttachItem> items = new ArrayList<>();
        items.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
        items.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
        items.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
        items.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
        items.add(new AttachItem(R.string.attach_yun_pan, R.drawable.item_att_file));

        // Course chats get the same entries whichever branch isTeacher selects: red packet when
        // enabled, then live, and after the branch, chat group and group.
        if (attachedActivity instanceof CourseChatActivity) {
            if (((CourseChatActivity) attachedActivity).isTeacher()) {
                if (AppConfig.showRedPacket) {
                    items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
                }
                items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
            } else {
                if (AppConfig.showRedPacket) {
                    items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
                }
                items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
            }

            items.add(new AttachItem(R.string.attach_chat_group, R.drawable.item_chat_chat_group));
            items.add(new AttachItem(R.string.attach_group, R.drawable.item_chat_group));
        } else if (attachedActivity instanceof ChattingActivity) {
            items.add(new AttachItem(R.string.attach_topic, R.drawable.item_chat_topic));
            // Group mode adds up to ten entries after topic, with red packet again gated on
            // AppConfig.showRedPacket. Without group mode, voice call comes last.
            if (((ChattingActivity) attachedActivity).isGroupChatMode()) {
                items.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
                if (AppConfig.showRedPacket) {
                    items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
                }
                items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
                items.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
                items.add(new AttachItem(R.string.attach_preemptive_answer, R.drawable.item_chat_preemptive_answer));
                items.add(new AttachItem(R.string.attach_sel_person, R.drawable.item_chat_sel_person));
                items.add(new AttachItem(R.string.attach_thesis, R.drawable.item_chat_thesis));
                items.add(new AttachItem(R.string.attach_grade, R.drawable.item_chat_grade));
                items.add(new AttachItem(R.string.attach_chat_group, R.drawable.item_chat_chat_group));
                items.add(new AttachItem(R.string.attach_group, R.drawable.item_chat_group));
            } else {
                if (AppConfig.showRedPacket) {
                    items.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
                }
                items.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
                items.add(new AttachItem(R.string.attach_chat_group, R.drawable.item_chat_chat_group));
                items.add(new AttachItem(R.string.attach_group, R.drawable.item_chat_group));
                items.add(new AttachItem(R.string.attach_voice_call, R.drawable.item_chat_voice));
            }
        }
        return items;
    }

    private void initPages() {
        pageViews = new ArrayList<>();
        int pageIndex;
        // This is ceiling division by eight: 13 items give 12 / 8 + 1 = 2 pages, 8 give 1 and 9
        // give 2. An empty list gives -1 / 8 = 0 in Java, so there is still one page.
        int pageCount = (items.size() - 1) / 8 + 1;
        View pageView;
        GridView gridView;
        OperationItemAdapter adapter;

        LayoutInflater inflater = LayoutInflater.from(attachedActivity);
        for (pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pageView = inflater.inflate(R.layout.fra_operation_sub, null);
            gridView = (GridView) ViewUtils.findView(pageView, R.id.gv_operation);
            // Each adapter gets a subList view of items. Page 1 of 13 items covers indices 8 to
            // 12, and Math.min keeps the last page from running past the end.
            adapter = new OperationItemAdapter(getActivity(), 1, items.subList(pageIndex * 8, Math.min(items.size(),
                    (pageIndex + 1) * 8)));
            gridView.setAdapter(adapter);
            // Each page has its own adapter and positions restart at zero on every page, so the
            // click listener is given that page's adapter.
            gridView.setOnItemClickListener(new ConversationItemClickListener2(this, adapter));
            pageViews.add(pageView);
        }

        OperationPagerAdapter pagerAdapter = new OperationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // setViewPager needs the pager to already have its adapter, so this follows setAdapter.
        pageIndicator.setViewPager(viewPager);
        if (pageCount == 1) {
            // INVISIBLE rather than GONE keeps the indicator's space in the layout.
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until onCreateView has set the indicator; otherwise the change goes through the
     * indicator, which drives its bound pager.
     */
    public void setCurrentPage(int page){
        if (pageIndicator != null){
            pageIndicator.setCurrentItem(page);
        }
    }

    /**
     * Serves the prebuilt pageViews: instantiateItem attaches the stored view and returns it as
     * the page key, and destroyItem detaches it again. isViewFromObject compares by identity
     * because the key is the view itself.
     */
    class OperationPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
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
