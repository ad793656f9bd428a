/*
 * Shows attachment tools in a ViewPager, eight per page, with a circle indicator. In
 * onActivityCreated the names from the list_tools argument become icon items in buildTools, then
 * buildPages splits them into GridViews. Each grid has a ToolItemClickListener that reports the
 * tapped tool's title resource to listener, read at tap time, so setListener may come before or
 * after the pages exist.
 */
package com.elnoren.mobile.editor.html;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ToolGridFragment extends BaseFragment2 {

    /**
     * Built once in buildPages; ToolPagerAdapter serves these same view instances rather than
     * inflating new ones.
     */
    private List<View>                  pages;
    ChatInputListener2 listener;

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private List<AttachItem> tools;
    private List<String>                toolNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fra_operation, null);
        viewPager = (ViewPager) ViewUtils.findView(root, R.id.viewPager);
        pageIndicator = (CirclePageIndicator) ViewUtils.findView(root, R.id.vIndicator);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments must be set before this runs, as OperationBottomFragment does.
        toolNames = getArguments().getStringArrayList("list_tools");
        tools = buildTools();
        buildPages();
    }

    public void setListener(ChatInputListener2 listener) {
        this.listener = listener;
    }

    /**
     * An empty name list gives five default tools. Otherwise each name is matched in list order;
     * names matching nothing are skipped and repeats add repeated items. The note tool appears
     * only when named, never among the defaults.
     */
    public List<AttachItem> buildTools() {
        List<AttachItem> result = new ArrayList<AttachItem>();
        if (toolNames != null && toolNames.size() == 0) {
            result.add(new AttachItem(R.string.attach_yun_pan, R.drawable.item_att_file));
            result.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
            result.add(new AttachItem(R.string.attach_test, R.drawable.item_cy_tools));
            result.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
            result.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
        } else {
            for (int i = 0; i < toolNames.size(); i++) {
                // Names are compared with the localized resource strings, so they must be in the
                // current resource language.
                if (toolNames.get(i).equals(getResources().getString(R.string.attach_test))) {
                    result.add(new AttachItem(R.string.attach_test, R.drawable.item_cy_tools));
                } else if (toolNames.get(i).equals(getResources().getString(R.string.attach_yun_pan))) {
                    result.add(new AttachItem(R.string.attach_yun_pan, R.drawable.item_att_file));
                } else if (toolNames.get(i).equals(getResources().getString(R.string.attach_my))) {
                    result.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
                } else if (toolNames.get(i).equals(getResources().getString(R.string.attach_note))) {
                    result.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
                } else if (toolNames.get(i).equals(getResources().getString(R.string.attach_picture))) {
                    result.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
                } else if (toolNames.get(i).equals(getResources().getString(R.string.attach_take_pic))) {
                    result.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
                }
            }
        }
        Log.e("TTA", "***********reslist:************" + result.size());
        return result;
    }

    /**
     * Page count is the ceiling of size / 8: 8 tools give 7 / 8 + 1 = 1 page, 9 give 2, 17 give 3.
     * With 0 tools Java's truncating division gives −1 / 8 + 1 = 1, so one empty page is built.
     */
    private void buildPages() {
        pages = new ArrayList<View>();
        int i = 0;
        int pageCount = 0;
        pageCount = (tools.size() - 1) / 8 + 1;
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (; i < pageCount; i++) {
            View coverView = inflater.inflate(R.layout.fra_operation_sub, null);
            GridView gridView = (GridView) ViewUtils.findView(coverView, R.id.gv_operation);
            // Each grid gets the slice from i*8 up to min(size, (i+1)*8); with 10 tools the second
            // page holds indexes 8 and 9.
            OperationItemAdapter operationItemAdapter = new OperationItemAdapter(getActivity(), 1, tools.subList(i * 8, Math.min(tools.size(), (i + 1) * 8)));
            gridView.setAdapter(operationItemAdapter);
            // Each page has its own adapter, so positions in the listener are relative to that
            // page's slice.
            gridView.setOnItemClickListener(new ToolItemClickListener(this, operationItemAdapter));
            pages.add(coverView);
        }

        ToolPagerAdapter pagerAdapter = new ToolPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
        // INVISIBLE hides the indicator yet keeps its space in the layout.
        if (pageCount == 1) {
            pageIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing while pageIndicator is null, that is before onCreateView has run.
     */
    public void setPage(int page) {
        if (pageIndicator != null) {
            pageIndicator.setCurrentItem(page);
        }
    }

    /**
     * Adapter over the prebuilt pages list: views are added to and removed from the container
     * rather than recreated.
     */
    class ToolPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = pages.get(position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the page view itself as the key
            // object.
            return view == object;
        }
    }

}
