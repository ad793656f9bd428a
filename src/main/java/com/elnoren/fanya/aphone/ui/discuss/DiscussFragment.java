/*
 * Shows a class's discussion list and reloads it from the server whenever the fragment resumes or
 * the elite-only checkbox is toggled. Views are bound in onCreateView, then onActivityCreated
 * reads the current class from AppConfig and attaches a DiscussListAdapter, so clazz and the
 * adapter exist before onResume starts the first load. The load calls fetchDiscuss, and its result
 * is pushed into the adapter in onLoadFinished. A button opens DiscussNewActivity, and scrolling
 * hides or shows the bottom bar.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.LoadingFragment;
import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Discuss;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DiscussFragment extends LoadingFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, CompoundButton.OnCheckedChangeListener {
	private ListView listView;
	private CheckBox eliteCheckBox;
	private Clazz clazz;
	private DiscussListAdapter adapter;
	private String selectedId; // 选中知识点
	private android.widget.RelativeLayout bottomLayout;
	/**
	 * First visible row index from the previous onScroll call, used to tell the scroll direction.
	 */
	private int firstVisibleItem = 0;
	
	public DiscussFragment() {
	}
	
	/**
	 * The selected id filters the fetched list and, when non-empty, is passed on to the
	 * new-discussion screen.
	 */
	public DiscussFragment(String selectedId) {
		this.selectedId = selectedId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_myclass_discuss, null);
		bottomLayout  = (RelativeLayout) view.findViewById(R.id.rl_bottom);
		listView = (ListView) view.findViewById(R.id.lv_discuss);
		loadingView = (LoadingView) view.findViewById(R.id.loading_view);
		eliteCheckBox = (CheckBox) view.findViewById(R.id.cb_show_elite);
		eliteCheckBox.setOnCheckedChangeListener(this);
		view.findViewById(R.id.btn_new_discuss).setOnClickListener(this);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		clazz = AppConfig.currentClazz;
		adapter = new DiscussListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		startLoad();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_new_discuss) {
			Intent intent = new Intent(getActivity(), DiscussNewActivity.class);
			// Only a non-empty selected id is sent, wrapped as a one-element list under the extra
			// key selectedIds.
			if (!TextUtils.isEmpty(selectedId)) {
				ArrayList<String> selectedIds = new ArrayList<String>();
				selectedIds.add(selectedId);
				intent.putExtra("selectedIds", selectedIds);
			}
			startActivity(intent);
		}
	}
	
	/**
	 * Inflates a tab indicator showing the given title; a drawableId of 0 keeps the layout's own
	 * background.
	 */
	public static View createTabView(Context context, String title, int drawableId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View tabIndicator = inflater.inflate(R.layout.course_center_tab, null);
		if (drawableId != 0)
			tabIndicator.setBackgroundResource(drawableId);
		TextView titleView = (TextView) tabIndicator.findViewById(R.id.title);
		titleView.setText(title);
		return tabIndicator;
	}
	
	/**
	 * Replaces the adapter's list reference and redraws it; a null list shows zero rows.
	 */
	protected void showDiscuss(ArrayList<Discuss> data) {
		adapter.setDiscusses(data);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected Object loadInBackground() {
		return fetchDiscuss();
	}

	@Override
	protected void onLoadFinished(Object data) {
		showDiscuss((ArrayList<Discuss>) data);
	}

	/**
	 * Queries discussions for the current class, course and selected id, limited to elite posts
	 * when the checkbox is checked; it relies on clazz being set in onActivityCreated.
	 */
	protected ArrayList<Discuss> fetchDiscuss() {
		ArrayList<Discuss> data = FanyaApi.getDiscussList(getActivity(), clazz.id, selectedId,
				clazz.course, eliteCheckBox.isChecked());
		return data;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any toggle, on or off, starts a fresh load with the new filter.
		startLoad();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		Log.d("tag", "firstVisibleItem=" + firstVisibleItem);
		
		// hide the bottom bar while scrolling down, show it again when scrolling up
		if (firstVisibleItem > this.firstVisibleItem) {
			this.bottomLayout.setVisibility(View.GONE);
		} else if (firstVisibleItem < this.firstVisibleItem) {
			this.bottomLayout.setVisibility(View.VISIBLE);
		}
		
		// Stored after the comparison so the next call compares against this index; for example, a
		// previous index of 3 and a new index of 5 hides the bar, a new index of 2 shows it, and
		// an equal index leaves it unchanged.
		this.firstVisibleItem = firstVisibleItem;
	}
	
}
