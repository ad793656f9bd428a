/*
 * Shows, page by page, the users who rewarded one item of content, and lets the user open each
 * one's profile. onCreate reads the item's category, id, reward count and creator id from the
 * intent and builds the views. It then calls loadUsers, which derives the next page number from
 * how many users are already held and runs a RewardUserLoadTask. The task parses the JSON reply in
 * the background, and showResult appends the page to userList, the same list the adapter shows.
 * showResult then updates the title, the footer and the end-of-list state. Each successful page
 * also starts loadFlowers, which fills flowerList, the second list shared with the adapter.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.common.BaseActivity;
import com.android.common.async.BaseAsyncTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.bean.RewardListUserBean;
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

public class RewardUserListActivity extends BaseActivity {

    /**
     * Request code used by openValidateFriend; onActivityResult only refreshes the adapter when a
     * result comes back with this code and RESULT_OK.
     */
    private static final int requestValidateFriend=0xff17;
    /**
     * Used both as the page size in the request URL and as the divisor when loadUsers works out
     * the next page number.
     */
    private static final int pageSize = 20;
    private int currentPage=0;
    private int pageCount=1;
    public int loadCount=0;
    private Context context;
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private PullToRefreshAndLoadListView userListView;
    private View loadingView;
    View reloadView;
    private TextView noDataView;
    private RewardUserLoadTask loadTask;
    /**
     * Holds every user loaded so far and is the same instance the adapter displays, so it is only
     * ever appended to and never reassigned; its size decides the next page requested.
     */
    private ArrayList<RewardListUserBean> userList;
    RewardUserAdapter adapter;
    private ContactManager contactsManager;
    /**
     * Shared with the adapter like userList; each flower callback replaces its contents instead of
     * the field.
     */
    List<UserFlower> flowerList;
    private FlowerManager flowerManager;
    private String contentId;
    private String category;
    private String createId;
    private LoaderManager loaderManager;
    /**
     * The server's allCount from the last successful page; showResult compares the held user count
     * with it to detect the end of the list.
     */
    private int totalCount;
    /**
     * Comes from the intent, -1 when absent, and is only shown in the title until the first page
     * replaces it with the server's allCount.
     */
    private int rewardCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarduserlist);
        // Passed to FlowerManager.loadUserFlowers for each page's flower request.
        loaderManager = getSupportLoaderManager();
        context = this;
        Intent intent=getIntent();
        category=intent.getStringExtra("category");
        contentId=intent.getStringExtra("id");
        rewardCount = intent.getIntExtra("rewardCount",-1);
        createId=intent.getStringExtra("createid");
        // initViews must run first because loadUsers reads userList and loadingView, which are
        // only created there.
        initViews();
        loadUsers();
    }

    private void initViews() {
        contactsManager = new ContactManager(this);
        flowerManager = FlowerManager.getInstance();
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        String plant = getString(R.string.user_reward);
        // Shows the intent's count before any data arrives; with no extra this reads as -1
        // followed by the label.
        titleView.setText(rewardCount+plant);
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        userListView = (PullToRefreshAndLoadListView) findViewById(R.id.lvPraiseUser);
        userListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader2.getInstance(), false, true));
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        reloadView = findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        noDataView = (TextView) findViewById(R.id.tvNoData);
        // Scrolling to the end calls loadUsers again, which requests the page after the users
        // already held.
        userListView.setLoadNextPageListener(new PullToRefreshAndLoadListView.LoadNextPageListener() {
            @Override
            public void loadNext() {
                loadUsers();
            }
        });
        userList = new ArrayList<>();
        flowerList =  new ArrayList<>();
        // The adapter gets the same userList and flowerList instances, so later addAll and clear
        // calls on them change what it shows once notifyDataSetChanged runs.
        adapter = new RewardUserAdapter(context, userList, flowerList, contactsManager, createId);
        adapter.setOnUserClickListener(new RewardUserAdapter.OnUserClickListener() {
            @Override
            public void onUserClick(RewardListUserBean result) {
                // A non-empty fid is parsed as an int and opened in place of uid; a non-numeric fid
                // throws NumberFormatException here.
                if(!StringUtils.isEmpty(result.getFid()))
                    openLoginInfo(Integer.parseInt(result.getFid()));
                else
                    openLoginInfo(result.getUid());
            }
        });
        userListView.setAdapter(adapter);
        // Retrying hides the reload view and calls loadUsers, which recomputes the page from
        // whatever is already held.
        reloadView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadView.setVisibility(View.GONE);
                loadUsers();
            }

        });
    }


    /**
     * Works out the next page as one more than the pages already held, rounding up: with 0 users
     * this is page 1, with 20 it is 2 and with 21 it is 3.
     */
    final void loadUsers() {
        int pageNum = 1 + (userList.size() + pageSize - 1) / pageSize;
        // Only the first page uses the full-screen loading view; later pages rely on the list
        // footer, which showResult resets through loadComplete.
        if (pageNum == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        UserInfo user = LoginManager.getInstance(this).getCurrentUser();
        final String url = UrlBuilder.specialRewardUserListUrl(user.getId(), category, contentId, pageNum, pageSize);
        loadTask = new RewardUserLoadTask();
        loadTask.execute(new String[]{url});
    }
	 /**
	  * Runs one page request: checkBeforeExecute can cancel it, doInBackground fetches and parses
	  * the page, and onPostExecute hands the outcome to showResult on the UI thread.
	  */
	 private class RewardUserLoadTask extends BaseAsyncTask {
        @Override
        protected boolean checkBeforeExecute() {
            if (isFinishing()) {
                LogUtils.debug("isFinishing()");
                return false;
            }

            if (isRunning()) {
                LogUtils.debug("isRunning");
                return false;
            }

            // Without a network the request is skipped, but showResult(null) still runs, so the
            // user gets the failure toast and, with an empty list, the reload view.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                LogUtils.debug("无网络");
                showResult(null);
                return false;
            }
            return true;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchUsers((String[]) params);
        }

        /**
         * Returns null when any exception occurs. An empty body gives result 0 with a fixed error
         * message, and otherwise the reply's result code is returned. Users are parsed only when
         * that code is 1; other codes carry the reply's errorMsg.
         */
        protected TDataList<RewardListUserBean> fetchUsers(String... params) {
            TDataList<RewardListUserBean> result = null;
            try {
                String resultString = HttpRequestUtils.get(params[0]);
                result = new TDataList<RewardListUserBean>();
                if (StringUtils.isEmpty(resultString)) {
                    result.setResult(0);
                    result.setErrorMsg("数据加载失败了");
                    return result;
                }
                JSONObject obj = new JSONObject(resultString);
                // optInt gives 0 when "result" is missing, so such a reply takes the failure
                // branch.
                int r = obj.optInt("result");
                result.setResult(r);
                if (r == 1) {
                    //成功
                    TList<RewardListUserBean> users = new TList<RewardListUserBean>();
                    List<RewardListUserBean> list = new ArrayList<RewardListUserBean>();
                    // optJSONObject gives null when "data" is missing, and getJSONArray throws
                    // when "list" is missing; either case ends in the catch block and a null
                    // result.
                    JSONObject dataObj = obj.optJSONObject("data");
                    users.setAllCount(dataObj.optInt("allCount"));
                    users.setPageCount(dataObj.optInt("pageCount"));
                    JSONArray array = dataObj.getJSONArray("list");
                    RewardListUserBean bean = null;
                    // Each array entry becomes one bean; the opt getters give 0 or an empty string
                    // for missing fields instead of failing.
                    for (int i = 0; i < array.length(); i++) {
                        bean = new RewardListUserBean();
                        JSONObject topicObj = array.getJSONObject(i);
                        bean.setUid(topicObj.optInt("uid"));
                        bean.setName(topicObj.optString("name"));
                        bean.setFid(topicObj.optString("fid"));
                        bean.setPhoto(topicObj.optString("photo"));
                        bean.setPuid(topicObj.optString("puid"));
                        bean.setSchoolName(topicObj.optString("schoolName"));
                        bean.setSex(topicObj.optInt("sex"));
                        bean.setFee(topicObj.optString("fee"));
                        bean.setDstime(topicObj.optString("dstime"));
                        list.add(bean);
                    }
                    users.setList(list);
                    result.setData(users);
                } else {
                    result.setErrorMsg(obj.optString("errorMsg"));
                }
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
                // A null result makes showResult show its generic failure toast.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((TDataList<RewardListUserBean>) result);
        }

        protected void showResult(TDataList<RewardListUserBean> result) {
            // On null a toast is shown and loadTask is not cleared; the loading view and list
            // footer are reset, and the reload view is offered when nothing is held.
            if (result == null) {
                ToastUtils.showText(context, "数据加载失败了");
                loadingView.setVisibility(View.GONE);
                userListView.loadComplete();
                if (userList.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                }
            } else {
                // Only a non-null result clears loadTask.
                loadTask = null;
                loadingView.setVisibility(View.GONE);
                userListView.loadComplete();
                if (result.getResult() == 1) {
                    String plant = getString(R.string.user_reward);
                    // The title switches from the intent's count to the server's total.
                    titleView.setText(result.getData().getAllCount()+plant);
                    userList.addAll(result.getData().getList());
                    adapter.notifyDataSetChanged();
                    // Only this page's users are sent for flowers, not the whole list.
                    loadFlowers(result.getData().getList());
                    totalCount = result.getData().getAllCount();
                    pageCount = result.getData().getPageCount();
                    if (userList.isEmpty()) {
                        userListView.setLoadMoreEnabled(false);
                        userListView.setHasMoreData(false);
                        noDataView.setVisibility(View.VISIBLE);
                    } else {
                        // Paging stops once the held count reaches the total: with allCount 45,
                        // after pages of 20 and 20 the list holds 40, so more data is expected;
                        // after the third page of 5 it holds 45 and loading more is turned off.
                        if (userList.size() >= totalCount) {
                            userListView.setLoadMoreEnabled(false);
                            userListView.setHasMoreData(false);
                        } else {
                            userListView.setHasMoreData(true);
                        }
                    }
                } else {
                    // A failed reply with nothing shown offers the reload view. Otherwise the list
                    // stays as it was and a toast shows the server's message or a fixed fallback.
                    if (userList == null || userList.isEmpty()) {
                        reloadView.setVisibility(View.VISIBLE);
                    } else {
                        if (!StringUtils.isEmpty(result.getErrorMsg())) {
                            ToastUtils.showText(context, result.getErrorMsg());
                        } else
                            ToastUtils.showText(context, "获取信息失败");
                    }
                }
            }
        }

    }

    /**
     * Skips the request when no user is logged in or the page was empty. Otherwise it sends the
     * page's uids as one comma-joined string, and the callback swaps the flowers into the shared
     * list.
     */
    private void loadFlowers(List<RewardListUserBean> users) {
        UserInfo user = LoginManager.getInstance(this).getCurrentUser();
        if(user==null||users.size()==0){
            return;
        }
        String uids = joinUids(users);
        flowerManager.loadUserFlowers(this, loaderManager, user.getId(), uids, "", new FlowerManager.OnFlowerLoadedListener() {

            @Override
            public void onFlowerLoaded(List<UserFlower> flowers) {
                // Each callback replaces the contents of flowerList with the latest page's flowers,
                // and the adapter, which holds the same list, is notified.
                if((flowers!=null)) {
                    flowerList.clear();
                    flowerList.addAll(flowers);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Joins the uids with commas and no trailing comma: uids 3, 7 and 9 give "3,7,9", and an empty
     * list gives "".
     */
    private String joinUids(List<RewardListUserBean> userList) {
        String ids = "";
        int count = userList.size();
        for (int i = 0; i < count; i++) {
            if (i == count - 1) {
                ids += userList.get(i).getUid();
            } else {
                ids += userList.get(i).getUid() + ",";
            }
        }
        return ids;
    }
    /**
     * Starts ValidateFriendActivity for a result under requestValidateFriend, passing the friend
     * id and the remove flag.
     */
    final void openValidateFriend(String uid, boolean isDeleteFriend) {
        Intent intent = new Intent(this, ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", isDeleteFriend);
        startActivityForResult(intent, requestValidateFriend);
    }
    /**
     * Whatever id is given is sent to LoginInfoActivity as a decimal string under the "uid" extra.
     */
    protected void openLoginInfo(int fid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", fid + "");
        context.startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed friend change may alter how rows are drawn, so the adapter is redrawn from
        // the lists it already holds.
        if (requestCode == requestValidateFriend && resultCode == Activity.RESULT_OK) {
            adapter.notifyDataSetChanged();
        }
    }
}
