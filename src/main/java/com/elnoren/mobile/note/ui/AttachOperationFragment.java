/*
 * Builds the chat attachment panel: a fixed list of attachment items is split into grids of eight,
 * one grid per ViewPager page, with a circle indicator under the pager. onCreateView binds the
 * pager and indicator, and onActivityCreated then builds the item list and the pages, so
 * setupPages depends on both having run. Taps on any grid go through AttachItemClickListener,
 * which reads the package-private listener field and reports the tapped item's name.
 */
package com.elnoren.mobile.note.ui;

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

public class AttachOperationFragment extends BaseFragment2 {

	private ViewPager viewPager;
	private CirclePageIndicator indicator;
	/**
	 * Prebuilt page views indexed by page number; the pager adapter hands out these same views
	 * rather than inflating new ones.
	 */
	private List<View> pageViews;

	private List<AttachItem> attachItems;
	/**
	 * Package-private so AttachItemClickListener can read it; it stays null until setListener is
	 * called.
	 */
	ChatInputListener2 listener;

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fra_operation, null);

		viewPager = (ViewPager) ViewUtils.findView(v, R.id.viewPager);
		indicator = (CirclePageIndicator) ViewUtils.findView(v, R.id.vIndicator);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Items must exist before setupPages, which sizes and fills the pages from them.
		attachItems = createAttachItems();

		setupPages();
	}

	public void setListener(ChatInputListener2 listener) {
		this.listener = listener;
	}

	/**
	 * List order is display order: positions 0 to 7 fill the first page and the rest go on later
	 * pages. The red packet entry is added only when AppConfig.redPacketEnabled is set, which
	 * shifts the voice entry one place.
	 */
	public List<AttachItem> createAttachItems() {
		List<AttachItem> list = new ArrayList<>();
		list.add(new AttachItem(R.string.attach_picture, R.drawable.image_icon));
		list.add(new AttachItem(R.string.attach_take_pic, R.drawable.photograph_icon));
		list.add(new AttachItem(R.string.attach_note, R.drawable.item_chat_note));
		list.add(new AttachItem(R.string.attach_my, R.drawable.item_chat_my));
		list.add(new AttachItem(R.string.attach_yun_pan, R.drawable.item_att_file));
		list.add(new AttachItem(R.string.attach_qa, R.drawable.item_chat_qa));
        list.add(new AttachItem(R.string.attach_remind, R.drawable.item_chat_remind));
		list.add(new AttachItem(R.string.attach_live, R.drawable.item_chat_live));
		list.add(new AttachItem(R.string.attach_sign_in, R.drawable.item_chat_sign_in));
		list.add(new AttachItem(R.string.attach_chat_group, R.drawable.item_chat_chat_group));
		list.add(new AttachItem(R.string.attach_group, R.drawable.item_chat_group));
		if (AppConfig.redPacketEnabled) {
			list.add(new AttachItem(R.string.attach_red_packet, R.drawable.item_chat_red_packet));
		}

		list.add(new AttachItem(R.string.attach_voice, R.drawable.item_voice));
		return list;
	}

	/**
	 * Page count is (size - 1) / 8 + 1, rounding up: 13 items give 12 / 8 + 1 = 2 pages, holding
	 * items 0 to 7 and 8 to 12, while 8 items give 7 / 8 + 1 = 1 page. An empty list still yields
	 * one empty page, because Java's -1 / 8 truncates to 0.
	 */
	private void setupPages() {
		pageViews = new ArrayList<>();
		//页数
		int pageCount = (attachItems.size() - 1) / 8 + 1;
		LayoutInflater inflater = LayoutInflater.from(context);

		for (int i = 0; i < pageCount; i++) {
			View page = inflater.inflate(R.layout.fra_operation_sub, null);
			GridView gridView = (GridView) ViewUtils.findView(page, R.id.gv_operation);
			// Each adapter gets a subList view of its own slice, so grid positions count from zero
			// on every page; Math.min keeps the last slice inside the list.
			OperationItemAdapter adapter = new OperationItemAdapter(getActivity(), 1,
					attachItems.subList(i * 8,
							Math.min(attachItems.size(), (i + 1) * 8)));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AttachItemClickListener(this, adapter));

			pageViews.add(page);
		}

		OperationPagerAdapter pagerAdapter = new OperationPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		// A single page needs no indicator; INVISIBLE keeps its space in the layout, unlike GONE.
		if (pageCount == 1) {
			indicator.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Does nothing until onCreateView has bound the indicator; after that the page index is
	 * forwarded to it.
	 */
	public void setCurrentPage(int currentPage) {
		if (indicator != null) {
			indicator.setCurrentItem(currentPage);
		}
	}

	/**
	 * Serves the prebuilt pageViews; instantiateItem returns the view itself as the page key,
	 * which is why isViewFromObject compares by identity.
	 */
	class OperationPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = pageViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added, so it can be added again
			// when that page comes back.
			container.removeView(pageViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
