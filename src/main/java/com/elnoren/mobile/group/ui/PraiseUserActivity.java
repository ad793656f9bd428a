/*
 * Shows the users who praised a topic, page by page, with their flowers and friend actions.
 * loadPage derives the next page number from how many users are already loaded and starts a
 * PraiseUserLoadTask. The task fetches and parses the JSON off the main thread. showResult then
 * appends the page, asks FlowerManager for the new users' flowers, and decides whether paging, the
 * empty view or the reload view should show. praiseUserList and flowers are created in initViews
 * and shared with the adapter, so they are mutated in place.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.common.task.BaseAsyncTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.PauseOnScrollListener;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullToRefreshAndLoadListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PraiseUserActivity extends BaseGroupActivity {

	private static final int REQUEST_CODE_VALIDATE = 0xff17;
	/**
	 * Serves both as the requested page size and as the divisor loadPage uses to turn the loaded
	 * count into a page number.
	 */
	private static final int PAGE_SIZE = 40;
	private Button leftButton;
	private TextView titleView;
	private Button rightButton;
	private PullToRefreshAndLoadListView listView;
	private View loadingView;
	private TextView emptyView;
	private int topicId, praiseCount;
	private ArrayList<PraiseUser> praiseUserList;
	PraiseUserAdapter adapter;
	private PraiseUserLoadTask loadTask;
	private ContactManager contactManager;
	private FlowerManager flowerManager;
	private LoaderManager loaderManager;
	/**
	 * Total reported by the server; showResult stops paging once the loaded list reaches it.
	 */
	private int allCount;
	private int pageCount = 1;
	private Context context;
	/**
	 * Sent unchanged in each page request; nothing in this class assigns another value.
	 */
	private int filter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_user);
		loaderManager = getSupportLoaderManager();
		context = this;
		Intent intent = getIntent();
		// Both extras fall back to -1 when absent; praiseCount only feeds the title text.
		topicId = intent.getIntExtra("topicId", -1);
		praiseCount = intent.getIntExtra("praiseCount", -1);
		initViews();
		loadPage();
	}

	private void initViews() {
		contactManager = new ContactManager(this);
		flowerManager = FlowerManager.getInstance();
		leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
		leftButton.setOnClickListener(new PraiseUserBackClickListener(this));
		titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
		titleView.setText(praiseCount + "人觉得这个话题很赞");
		rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
		listView = (PullToRefreshAndLoadListView) findViewById(R.id.lvPraiseUser);
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader2.getInstance(), false, true));
		loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		reloadView = findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
		emptyView = (TextView) findViewById(R.id.tvNoData);
		listView.setLoadNextPageListener(new PraiseUserLoadMoreListener(this));
		
		praiseUserList = new ArrayList<PraiseUser>();
		flowers = new ArrayList<UserFlower>();
		// The adapter keeps these same list instances, which is why later pages are appended to
		// them rather than replacing them.
		adapter = new PraiseUserAdapter(context, praiseUserList, flowers, contactManager);
		adapter.setListener(new PraiseUserAdapterListener(this));
		listView.setAdapter(adapter);
		reloadView.setOnClickListener(new PraiseUserReloadClickListener(this));
	}
	
	final void loadPage() {
		// Rounds the loaded count up to whole pages and asks for the next one: 0 users gives page
		// 1, 40 gives 79/40+1 = 2, and 41 gives 80/40+1 = 3.
		int pageIndex = (praiseUserList.size() + PAGE_SIZE - 1) / PAGE_SIZE + 1;
		// The full-screen loading view is shown only for the first page; later pages rely on the
		// list's own load-more state.
		if (pageIndex == 1) {
			loadingView.setVisibility(View.VISIBLE);
		}
		String url = UrlBuilder.getPraisesUrl(topicId, pageIndex, PAGE_SIZE, filter);
		loadTask = new PraiseUserLoadTask();
		loadTask.execute(new String[]{url});
	}
	
	private class PraiseUserLoadTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return parseResponse((String[])params);
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			showResult((TDataList<PraiseUser>)result);
		}

		protected TDataList<PraiseUser> parseResponse(String... params) {
			TDataList<PraiseUser> dataList = null;
			try {
				// Runs on the background thread; an empty body becomes a result of 0 with a
				// failure message rather than null.
				String json = HttpRequestUtils.getResponse(params[0]);
				dataList = new TDataList<PraiseUser>();
				if (StringUtils.isEmpty(json)) {
					dataList.setResult(0);
					dataList.setErrorMsg("数据加载失败了");
				} else {
					JSONObject jsonObject = new JSONObject(json);
					int result = jsonObject.optInt("result");
					dataList.setResult(result);
					if (result == 1) {
						TList<PraiseUser> data = new TList<PraiseUser>();
						List<PraiseUser> list = new ArrayList<PraiseUser>();
						JSONObject d = jsonObject.optJSONObject("data");
						// A result of 1 without a "data" object or a "list" array throws, and the
						// catch below turns that into a null result.
						data.setAllCount(d.optInt("allCount"));
						data.setPageCount(d.optInt("pageCount"));
						JSONArray a = d.getJSONArray("list");
						for (int i = 0; i < a.length(); i++) {
							PraiseUser praiseUser = new PraiseUser();
							JSONObject jo = a.getJSONObject(i);
							praiseUser.setUid(jo.optInt("createrUserId"));
							praiseUser.setUname(jo.optString("createUserName"));
							praiseUser.setUphoto(jo.optString("uphoto"));
							praiseUser.setInsertTime(jo.optLong("insertTime"));
							praiseUser.setSchoolName(jo.optString("schoolName"));
							list.add(praiseUser);
						}
						data.setList(list);
						dataList.setData(data);
					} else {
						dataList.setErrorMsg(jsonObject.optString("errorMsg"));
					}
				}
			} catch (Exception e) {
				// Any network or parsing failure yields null, which showResult treats as a load
				// failure.
				LogUtils.error(e.toString(), e);
				dataList = null;
			}
			return dataList;
		}

		@Override
		protected boolean canExecute() {
			// Allows a run only when the activity is not finishing, this task is not already
			// running and a network is available. Without a network it reports a failure at once
			// through showResult(null).
			if (PraiseUserActivity.this.isFinishing()) {
				LogUtils.debug("isFinishing()");
			} else if (isRunning()) {
				LogUtils.debug("isRunning");
			} else if (!NetworkUtils.isNetworkAvailable(context)) {
				LogUtils.debug("无网络");
				showResult(null);
			} else {
				return true;
			}
			return false;
		}

		protected void showResult(TDataList<PraiseUser> dataList) {
			// A null result shows a toast, ends the load, and shows the reload view when nothing
			// is loaded yet.
			loadTask = null;
			// Runs for every outcome, so neither the loading view nor the list's load state stays
			// active after a load.
			loadingView.setVisibility(View.GONE);
			listView.onLoadFinished();
			if (dataList == null) {
				ToastUtils.showText(context, "数据加载失败了");
				if (praiseUserList.isEmpty()) {
					reloadView.setVisibility(View.VISIBLE);
				}
			} else {
				if (dataList.getResult() == 1) {
					praiseUserList.addAll(dataList.getData().getList());
					adapter.notifyDataSetChanged();
					// Only the users of this page are sent, so flowers are requested page by page
					// rather than for the whole list.
					sendFlowers(dataList.getData().getList());
					allCount = dataList.getData().getAllCount();
					pageCount = dataList.getData().getPageCount();
					if (praiseUserList.isEmpty()) {
						listView.setLoadNextPageEnabled(false);
						listView.setHasMoreData(false);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						// Example: with allCount 85, two pages give 80 users and paging stays on;
						// the third page brings the count to 85 and paging is switched off.
						if (praiseUserList.size() >= allCount) {
							listView.setLoadNextPageEnabled(false);
							listView.setHasMoreData(false);
						} else {
							listView.setHasMoreData(true);
						}
					}
				} else {
					// A server error with nothing loaded shows the reload view. With rows already
					// shown, it keeps them and only toasts the server message, or a generic one
					// when that message is empty.
					if (praiseUserList == null || praiseUserList.isEmpty()) {
						reloadView.setVisibility(View.VISIBLE);
					} else {
						if (!StringUtils.isEmpty(dataList.getErrorMsg())) {
							ToastUtils.showText(context, dataList.getErrorMsg());
						} else {
							ToastUtils.showText(context, "获取信息失败");
						}
					} 
				}
			}
		}
	}
	
	View reloadView;

	List<UserFlower> flowers;
	private void sendFlowers(List<PraiseUser> users) {
		// Flowers are requested only for a logged-in user, whose id is passed along with the
		// joined user ids.
		UserInfo userInfo = LoginManager.getInstance(this).getUserInfo();
		if (userInfo != null) {
			String uids = joinUserIds(users);
			flowerManager.loadUserFlowers(this, loaderManager, userInfo.getId(), uids, "",
									new PraiseFlowerCallback(this));
		}
	}

	private String joinUserIds(List<PraiseUser> users) {
		// Joins uids with commas and no trailing separator: uids 5, 9 and 12 give "5,9,12", and an
		// empty list gives an empty string.
		int size = users.size();
		String uids = "";
		for (int i = 0; i < size; i ++) {
			if (i == size - 1) {
				uids += users.get(i).getUid();
			} else {
				uids += users.get(i).getUid() + ",";
			}
		}
		return uids;
	}
	
	/**
	 * Opens friend validation for the given uid. isFriend travels as "removeFriend", and an OK
	 * result refreshes the list through onActivityResult.
	 */
	final void openValidateFriend(String uid, boolean isFriend) {
		Intent intent = new Intent(this, ValidateFriendActivity.class);
		intent.putExtra("friendid", uid);
		intent.putExtra("removeFriend", isFriend);
		startActivityForResult(intent, REQUEST_CODE_VALIDATE);
	}
	
	protected void openUserInfo(int userId) {
		Intent intent = new Intent(context, LoginInfoActivity.class);
		// LoginInfoActivity receives the id as a string extra.
		intent.putExtra("uid", "" + userId);
		context.startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VALIDATE && resultCode == RESULT_OK) {
			adapter.notifyDataSetChanged();
		}
	}
	
	public int currentState = 0;
}
