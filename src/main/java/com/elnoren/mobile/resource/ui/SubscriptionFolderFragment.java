/*
 * Shows a paged list of resources for one parent id, with a title and a back button. loadNextPage
 * requests each page, and ResourceListTask handles the response by appending to the list shared
 * with the adapter and starting the flower fetch; LoadNextPageListener asks for further pages. The
 * fragment binds to ResourceCloudService without creating it, and the binder lets
 * ResourceOperationListener and FolderSelectedListener2 pass collects and deletes on to that
 * service. onAttach must run before the view is built, because the adapter takes the flower loader
 * created there.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceDataTask;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.flower.SubFlowerPetalManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFolderFragment extends BaseFragment
									implements ServiceConnection,
											   View.OnClickListener,
											   AdapterView.OnItemClickListener {

	Activity activity;
	SwipeListView listView;
	ResourceListAdapter adapter;
	/**
	 * The same list object the adapter displays; ResourceListTask appends to it and then notifies
	 * the adapter.
	 */
	List<Resource> resources;
	private TextView titleView;
	private Button backButton;
	private View waitView;
	private ResourceOpener resourceOperator;

	/**
	 * Null until the service connection is made, and callers check for null before using it.
	 */
	ResourceCloudService.CloudServiceBinder cloudServiceBinder;
	/**
	 * Taken from the last successful response and sent back with the next page request.
	 */
	long lastRequestTime;
	private long pid;
	/**
	 * Number of the last page requested. loadNextPage increments it before building the URL, so
	 * from 0 the first request is page 1.
	 */
	int currentPage;
	private int loadCount;
	/**
	 * Total pages reported by the last successful response, compared with currentPage to decide
	 * whether more remain.
	 */
	int pageCount;

	private List<SubFlowerData> subFlowers;
	private SubFlowerPetalManager flowerLoader;
	ResourceListAdapter.ItemActionListener operationListener = new ResourceOperationListener(this);
	

	/**
	 * Stores the title and parent id in the arguments, where initViews and onCreateView read them.
	 */
	public static SubscriptionFolderFragment newInstance(String title, long pid) {
		SubscriptionFolderFragment instance = new SubscriptionFolderFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putLong("pid",pid);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		flowerLoader = new SubFlowerPetalManager(activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The root view is reused if one already exists, so views are built and the first page is
		// requested only when no view exists yet.
		View rootView = getView();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.subscription_for_zhuanti_folder, container, false);
			initViews(rootView);
			// pid must be read before loadNextPage, which puts it in the request URL.
			pid = getArguments().getLong("pid");
			currentPage = 0;
			loadNextPage();
		}
		// A reused view may still sit in an earlier container, and a view can have only one
		// parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	
	private void initViews(View rootView) {
		titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
		titleView.setText(getArguments().getString("title"));
		
		rootView.findViewById(com.fanzhou.core.R.id.btnDone).setVisibility(View.GONE);
		backButton = (Button)rootView.findViewById(com.fanzhou.core.R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		listView = (SwipeListView) rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setLoadNextPageListener(new LoadNextPageListener(this));

		waitView = rootView.findViewById(io.vov.vitamio.R.id.pbWait);
		waitView.setVisibility(View.GONE);
		
		resources = new ArrayList<Resource>();
		adapter = new ResourceListAdapter(activity, resources);
		adapter.setAllowEdit(true);
		adapter.setItemActionListener(operationListener);
		adapter.setPetalManager(flowerLoader);

		listView.setAdapter(adapter);
		
		resourceOperator = new ResourceOpener(activity);
		resourceOperator.setFragmentSwitcher(fragmentHost);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			goBack();
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		cloudServiceBinder = (ResourceCloudService.CloudServiceBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = new Intent(activity, ResourceCloudService.class);
		// Flag 0 does not create the service, so the binder arrives only once ResourceCloudService
		// is running and otherwise stays null.
		activity.bindService(intent, this, 0);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the bind in onActivityCreated, so the connection is released when the
		// fragment is destroyed.
		activity.unbindService(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		// Taps before the list has loaded, or on positions past its end, are ignored rather than
		// indexed.
		if (resources.isEmpty() || resourceOperator == null || position >= resources.size()) {
			return;
		}
		Resource resource = resources.get(position);
		resourceOperator.openResourceDefault(resource);
	}
	
	final UserInfo getUserInfo() {
		return LoginManager.getInstance(activity).getUserInfo();
	}

	final void loadNextPage() {
		ResourceDataTask task = new ResourceDataTask();
		task.setTaskListener(new ResourceListTask(this));
		// Each call asks for 20 items; with pages 1 and 2 loaded, the next call requests page 3.
		task.executeTask(new String[] {
				UrlBuilder.recommendResByPidUrl(pid, lastRequestTime, ++currentPage, 20)
		});
	}

	private String getInviteCode() {
		String invitecode = LoginManager.getInstance(activity).getUserInfo().getInvitecode();
		// A missing invite code becomes an empty string.
		return invitecode == null ? "" : invitecode;
	}

	/**
	 * One flag drives both whether the list asks for more and whether the load-more footer shows.
	 */
	void setListState(boolean hasMore) {
		listView.setHasMoreData(hasMore);
		listView.showLoadMoreFooter(hasMore);
	}

	void loadFlowers(List<Resource> resources) {
		// Null or empty pages skip the fetch. Otherwise FlowerDataListener redraws the adapter
		// when the flowers arrive.
		if (resources == null || resources.isEmpty()) {
			return;
		}
		if (subFlowers == null) {
			subFlowers = new ArrayList<SubFlowerData>();
		}
		flowerLoader.fetchFlowers(resources, new FlowerDataListener(this));
	}
}
