/*
 * Shows the signed-in user's group join requests and lets each one be accepted or rejected. On
 * creation a loader requests the first page of messages. The loaded messages are appended to a
 * list shared with the adapter, the unread count is reset to zero, and the flowers of the people
 * named in the messages are fetched and merged in through FlowerCallback. Accept and reject run a
 * second loader whose result marks the message in place. The loading, checking and reload views
 * show which request is running, and the reload view starts the list load again after a failure.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.GroupMessage;
import com.elnoren.mobile.group.MessageCountManager;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小组申请消息页面
 * 
 */
public class GroupMessageFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	public static final int ACTION_ACCEPT = 1;

	private static final int PAGE_SIZE = 20;

	Activity activity;
	private UserInfo userInfo;
	private FlowerManager flowerManager;
	private LoaderManager loaderManager;

	private Button backButton;
	private TextView titleView;
	private ListView messageList;
	/**
	 * Shared by reference with the adapter and with FlowerCallback, which appends to it and then
	 * calls notifyDataSetChanged.
	 */
	List<UserFlower> userFlowers;
	GroupMessageAdapter adapter;

	private List<GroupMessage> messages;

	private View loadingView;
	private View checkingView;
	private View reloadView;

	private LoadMoreFooter footerView;

	private static final int LOADER_ID_LIST = 2;
	private static final int LOADER_ID_CHECK = 2;
	private static final int ACTION_AGREE_CHECK = 1;
	private int from;

	public static GroupMessageFragment newInstance(Bundle args) {
		GroupMessageFragment fragment = new GroupMessageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		loaderManager = getLoaderManager();
		userInfo = LoginManager.getInstance(this.activity).getCurrentUser();
		flowerManager = FlowerManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a signed-in user, userInfo.getId() in loadMessages would throw, so the page
		// shows a toast, goes back and creates no view.
		if (userInfo == null) {
			ToastUtils.showToast(activity, "您还没有登陆");
			activity.onBackPressed();
			return null;
		}
		View rootView = inflater.inflate(R.layout.fragment_group_message,
				null);
		Bundle args = getArguments();
		if (null != args) {
			from = args.getInt("from");
		}
		initViews(rootView);
		loadMessages();
		return rootView;
	}

	private void initViews(View rootView) {
		backButton = (Button) rootView.findViewById(com.fanzhou.core.R.id.btnLeft);
		backButton.setOnClickListener(new BackClickListener(this));

		titleView = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
		titleView.setText(getResources().getString(
				R.string.admin_group_requests));
		titleView.setVisibility(View.VISIBLE);

		messageList = (ListView) rootView.findViewById(R.id.lvMessage);
		messages = new ArrayList<GroupMessage>();

		footerView = new LoadMoreFooter(activity);
		footerView.setHintText("没有更多内容了");
		footerView.setState(false, true);
		messageList.addFooterView(footerView);
		userFlowers = new ArrayList<UserFlower>();
		adapter = new GroupMessageAdapter(activity, messages, userFlowers);
		adapter.setOnActionListener(new MessageActionListener());
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(this);
		loadingView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		checkingView = rootView.findViewById(R.id.viewLoading2);
		reloadView = rootView.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
		reloadView.setOnClickListener(new ReloadClickListener(this));
	}

	final void loadMessages() {
		// initLoader would reuse an existing loader with this id and deliver its old result again,
		// so the loader is destroyed first to force a new request.
		loaderManager.destroyLoader(LOADER_ID_LIST);
		reloadView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		// loadMessages always asks for page 1, holding up to PAGE_SIZE items.
		String url = UrlBuilder.getGroupMessagesUrl(userInfo.getId(), 1,
				PAGE_SIZE);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager
				.initLoader(LOADER_ID_LIST, bundle, new MessageListCallback());
	}

	/**
	 * Accept and reject share one path: the adapter supplies the action code, and onCheckResult
	 * compares it with 1 for accept and -1 for reject.
	 */
	private final class MessageActionListener implements GroupMessageAdapter.OnActionListener {
		@Override
		public void onAccept(GroupMessage message, int action) {
			updateCheckState(message, action);
		}

		@Override
		public void onReject(GroupMessage message, int action) {
			updateCheckState(message, action);
		}
	}

	private void updateCheckState(final GroupMessage message, int action) {
		// The same reset as in loadMessages, so each accept or reject starts a fresh request.
		loaderManager.destroyLoader(LOADER_ID_CHECK);
		checkingView.setVisibility(View.VISIBLE);
		String url = UrlBuilder.getCheckMessageUrl(userInfo.getId(),
				message.getId(), action);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(LOADER_ID_CHECK, bundle,
				new CheckResultCallback(message, action));
	}

	private class CheckResultCallback implements
			LoaderManager.LoaderCallbacks<TData<ResponseResult>> {
		/**
		 * Kept so the result can be applied to this exact message once the request finishes.
		 */
		GroupMessage message;
		int action;

		CheckResultCallback(GroupMessage message, int action) {
			this.message = message;
			this.action = action;
		}

		@Override
		public Loader<TData<ResponseResult>> onCreateLoader(int id,
				Bundle args) {
			if (id == LOADER_ID_CHECK) {
				return new DepDataLoader<ResponseResult>(activity, args,
						ResponseResult.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TData<ResponseResult>> loader,
				TData<ResponseResult> data) {
			onCheckResult(loader, data);
		}

		public void onCheckResult(Loader<TData<ResponseResult>> loader,
				TData<ResponseResult> data) {
			checkingView.setVisibility(View.GONE);
			loaderManager.destroyLoader(LOADER_ID_CHECK);
			int result = data.getResult();
			// A result of 1 means success: the message's check state is set to the action, 1 or
			// -1. Any other action value leaves the state unchanged, but the list is still
			// redrawn.
			if (result == 1) {
				if (action == 1/* 同意 */) {
					message.setIsCheck(1);
				} else if (action == -1/* 拒绝 */) {
					message.setIsCheck(-1);
				}
				adapter.notifyDataSetChanged();
			} else {
				String msg = data.getErrorMsg();
				if (StringUtils.isEmpty(msg)) {
					msg = "加载失败";
				}
				ToastUtils.showToast(activity, msg);
			}
		}

		@Override
		public void onLoaderReset(Loader<TData<ResponseResult>> loader) {
		}

	}

	private class MessageListCallback implements
			LoaderManager.LoaderCallbacks<TDataList<GroupMessage>> {

		@Override
		public Loader<TDataList<GroupMessage>> onCreateLoader(int id,
				Bundle args) {
			if (id == LOADER_ID_LIST) {
				return new DataListLoader<GroupMessage>(activity, args,
						GroupMessage.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TDataList<GroupMessage>> loader,
				TDataList<GroupMessage> data) {
			onListLoaded(loader, data);
		}

		public void onListLoaded(Loader<TDataList<GroupMessage>> loader,
				TDataList<GroupMessage> data) {
			loadingView.setVisibility(View.GONE);
			loaderManager.destroyLoader(LOADER_ID_LIST);
			int result = data.getResult();
			if (result == 1) {
				// The messages are appended to what the list already holds. The flowers for this
				// page are then requested, and the unread message count is reset to zero.
				messages.addAll(data.getData().getList());
				adapter.notifyDataSetChanged();
				loadFlowers(data.getData().getList());
				MessageCountManager.getInstance().setCount(0);
			} else {
				// After a failure the reload view lets the user start loadMessages again.
				reloadView.setVisibility(View.VISIBLE);
				String msg = data.getErrorMsg();
				if (StringUtils.isEmpty(msg)) {
					msg = "数据加载失败";
				}
				ToastUtils.showToast(activity, msg);
			}
		}

		@Override
		public void onLoaderReset(Loader<TDataList<GroupMessage>> loader) {
		}

	}

	private void loadFlowers(List<GroupMessage> data) {
		// The current user is read again here instead of using userInfo. With no user, or with no
		// person ids, no flower request is made.
		UserInfo u = LoginManager.getInstance(activity).getCurrentUser();
		if (u != null) {
			String personIds = collectPersonIds(data);
			if (!StringUtils.isEmpty(personIds)) {
				flowerManager.loadFlowers(activity, loaderManager,
						u.getId(), personIds, "",
						new FlowerCallback(this));
			}
		}
	}

	/**
	 * Builds a comma-separated list of distinct person ids in order of first appearance. Types 0
	 * and 2 give the person id and type 3 gives the check person id; other types and null ids are
	 * skipped. For example, messages of type 0 with "7", type 3 with check id "9", type 2 with "7"
	 * and type 1 give "7,9". A null or empty list gives "".
	 */
	private String collectPersonIds(List<GroupMessage> messages) {
		String result = "";
		if (null != messages && !messages.isEmpty()) {
			int i = 0;
			int count = messages.size();
			List<String> collectedIds = new ArrayList<String>();
			for (i = 0; i < count; i++) {
				String currentPersonId = null;
				int type = messages.get(i).getType();
				if (type == 0 || type == 2 || type == 3) {
					if(type == 0 || type == 2){
						currentPersonId = messages.get(i).getPersonId();
					}else if (type == 3) {
						currentPersonId = messages.get(i).getCheckPersonId();
					}
					
					boolean exists = false;
					// A linear scan over the ids collected so far, which keeps first-seen order.
					for (int j = 0; j < collectedIds.size(); j++) {
						if (collectedIds.get(j).equals(currentPersonId)) {
							exists = true;
							break;
						}
					}
					if (!exists && currentPersonId != null) {
						collectedIds.add(currentPersonId);
					}
				}
			}
			for (i = 0; i < collectedIds.size(); i++) {
				result += collectedIds.get(i) + ",";
			}
			// Drops the trailing comma added after the last id.
			if (!StringUtils.isEmpty(result)) {
				result = result.substring(0, result.length() - 1);
			}
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GroupMessage message = (GroupMessage) parent
				.getItemAtPosition(position);
		// getItemAtPosition gives null for the footer row, which was added without data, so taps
		// there are ignored.
		if (message == null) {
			return;
		}
		// Only type 1 messages whose check state is 1 or 2 open the group detail page, with the
		// circle id passed as a string.
		if (message.getType() == 1) {
			if (message.getIsCheck() == 1 || message.getIsCheck() == 2) {
				GroupDetailLauncher.launch(this.getActivity(),
						message.getCircleId() + "", null, null);
			}
		}
	}

}
