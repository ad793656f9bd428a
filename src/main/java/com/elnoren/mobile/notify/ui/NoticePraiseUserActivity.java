/*
 * Shows, page by page, the users who praised one notice, four to a row. onCreate reads the notice
 * id and praise count from the intent. loadPraiseUsers works out the next page from the number of
 * users already held and starts a LoadPraiseUsersTask. That task appends parsed users to the
 * shared users list and updates the page and total counts. It then rebuilds the row list the
 * adapter reads and decides whether the footer may load more. The footer listener and the reload
 * view both call back into loadPraiseUsers.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.task.BaseAsyncTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ui.BaseUserListActivity;
import com.elnoren.mobile.group.ui.GroupInfoFooter;
import com.elnoren.mobile.group.ui.PraiseUserRowAdapter;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageScrollListener;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知点赞的人列表
 *
 * */
public class NoticePraiseUserActivity extends BaseUserListActivity {
    /**
     * Users requested per page; also the divisor loadPraiseUsers uses to turn the number of users
     * already held into the next page number.
     */
    private static final int PAGE_SIZE = 40;

    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private ListView listView;
    private PraiseUserRowAdapter adapter;
    private GroupInfoFooter footerView;
    private View loadingView, loadingHint;
    View reloadView;

    private Context context;
    private int noticeId;
    private int praiseCount;
    private LoadPraiseUsersTask praiseTask;

    private String errorMsg;
    /**
     * Every user loaded so far across all pages, in arrival order; parseResponse appends to it and
     * handleResult regroups all of it into userRows.
     */
    private ArrayList<PraiseUser> users;
    /**
     * The same list instance the adapter was built with; handleResult clears and refills it in
     * place instead of replacing it, so the adapter keeps reading the current rows.
     */
    private List<PraiseUser[]> userRows;

    // 想要加载的页数
    private int pageCount;
    // 所有的用户个数
    private int allCount;
    // 总页数
    private int totalPages = 1;
    /**
     * Passed unchanged to the URL builder with each page request.
     */
    private int startPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_user);
        context = this;
        Intent intent = getIntent();
        noticeId = intent.getIntExtra("noticeId", -1);
        // Both extras fall back to -1; praiseCount goes straight into the title text, so a missing
        // extra shows as -1 there.
        praiseCount = intent.getIntExtra("praiseCount", -1);
        initWidgets();
    }

    private void initWidgets() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(praiseCount + "人觉得这个通知很赞");
        rightButton = (Button) findViewById(R.id.btnRight);
        listView = (ListView) findViewById(R.id.lvPraiseUser);
        listView.setOnScrollListener(
                  new ImageScrollListener(ImageLoader2.getInstance(), false, true));
        userRows = new ArrayList<PraiseUser[]>();
        adapter = new PraiseUserRowAdapter(context, userRows);

        loadingView = findViewById(R.id.viewLoading);
        loadingHint = findViewById(R.id.viewLoading1);
        reloadView = findViewById(R.id.viewReload);

        footerView = createFooter();

        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadView.setVisibility(View.GONE);
                loadPraiseUsers();
            }
        });
        users = new ArrayList<PraiseUser>();
        loadPraiseUsers();
    }

    private GroupInfoFooter createFooter() {
        GroupInfoFooter footerView = new GroupInfoFooter(context);
        footerView.setGroupInfoFooterListener(new PraiseFooterListener(this));
        return footerView;
    }

    /**
     * List不能显示所有的用户时,list会加载下一页用户
     */
    final void loadPraiseUsers() {
        // Next page number from the users already held, rounded up: 0 users gives 1 and 40 users
        // give 2. Because totalPages starts at 1, the first call always passes the check below.
        pageCount = (users.size() + PAGE_SIZE - 1) / PAGE_SIZE + 1;
        // Only the first page shows the full-screen loading view; later pages load without it.
        if (pageCount == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }

        //页数超过总页数，就显示完毕界面
        if (pageCount > totalPages) {
            footerView.setLoadMoreEnabled(false);
        } else {
            // 获取人赞的人列表
            String url = UrlBuilder.noticePraisesUrl(this,noticeId + "",
                    pageCount, PAGE_SIZE, startPage);

            // The field holds the running task until handleResult clears it.
            praiseTask = new LoadPraiseUsersTask();
            // The URL is passed as the first element of params, which parseResponse reads as
            // params[0].
            praiseTask.execute(new String[]{url});
        }
    }


    /**
     * Runs one page request: shouldExecute decides whether to start, doInBackground fetches and
     * parses, and onPostExecute passes the status string on to handleResult.
     */
    private class LoadPraiseUsersTask extends BaseAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return parseResponse((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((String) result);
        }

        @Override
        protected boolean shouldExecute() {
            // Returning false skips the request when the activity is closing or isRunning reports
            // true.
            if (isFinishing()) {
                LogUtils.debug("isFinishing()");
                return false;
            } else if (isRunning()) {
                LogUtils.debug("isRunning");
                return false;
            }

            // 没有网络
            if (!NetworkUtils.isNetworkAvailable(context)) {
                LogUtils.debug("无网络");
                handleResult(null);
                return false;
            }

            return true;
        }


        /**
         * Returns "success", "error" when the server result is not 1 (errorMsg is saved for the
         * toast), or null on any exception, such as a failed request or malformed JSON.
         * handleResult branches on these three values. Users appended before an exception stay in
         * the list.
         */
        protected String parseResponse(String... params) {
            String result = null;
            try {
                String json = HttpRequestUtils.getResponse(params[0]);
                JSONObject jsonData = new JSONObject(json);
                // A missing result field reads as 0 and so is handled as an error.
                if (jsonData.optInt("result") == 1) {
                    JSONObject data = jsonData.optJSONObject("data");

                    // allCount decides in handleResult whether more can be loaded, and totalPages
                    // caps the page number in loadPraiseUsers.
                    allCount = data.optInt("allCount");
                    totalPages = data.optInt("pageCount");
                    // getJSONArray throws when list is absent, and a missing data object fails on
                    // access; both end in the catch and yield null.
                    JSONArray praiseUsers = data.getJSONArray("list");
                    for (int i = 0; i < praiseUsers.length(); i++) {
                        PraiseUser user = new PraiseUser();
                        JSONObject obj = praiseUsers.getJSONObject(i);
                        // Missing user fields fall back to the optInt and optString defaults
                        // instead of failing the whole page.
                        user.setUid(obj.optInt("createrUserId"));
                        user.setUname(obj.optString("createUserName"));
                        user.setUphoto(obj.optString("uphoto"));
                        users.add(user);
                    }
                    result = "success";
                } else {
                    errorMsg = jsonData.optString("errorMsg");
                    result = "error";
                }
            } catch (Exception e) {
                LogUtils.error(e.toString(), e);
                result = null;
            }

            return result;
        }

        protected void handleResult(String result) {
            // Clearing the field first marks the request finished on every path, including the
            // no-network one.
            praiseTask = null;
            loadingView.setVisibility(View.GONE);
            if ("success".equals(result)) {
                ArrayList<PraiseUser[]> rows = new ArrayList<PraiseUser[]>();
                // Regroups the full users list on every load, four per row: 10 users give rows of
                // 4, 4 and 2, with the last row's two remaining slots left null.
                for (int j = 0; j < users.size(); j += 4) {
                    // 转成二维数组
                    PraiseUser[] thisRow = new PraiseUser[4];
                    int i = 0;
                    for (int k = j; k < j + 4 && k < users.size(); k++) {
                        thisRow[i] = users.get(k);
                        i++;
                    }
                    rows.add(thisRow);
                }
                // Refills the adapter's own list and then notifies it; clearing rows afterwards
                // does not affect userRows, since addAll already copied the references.
                userRows.clear();
                userRows.addAll(rows);
                adapter.notifyDataSetChanged();
                rows.clear();
                // No users shows the empty footer. Holding at least allCount users, for example 40
                // of 40, stops further loads. Otherwise loading more stays enabled.
                if (users.isEmpty()) {
                    footerView.setLoadMoreEnabled(false);
                    footerView.showEmpty();
                } else if (users.size() >= allCount) {
                    footerView.setLoadMoreEnabled(false);
                } else {
                    footerView.setLoadMoreEnabled(true);
                }
            } else if ("error".equals(result)) {
                // An error result adds no users, so the next loadPraiseUsers asks for the same
                // page again.
                ToastUtils.show(context, errorMsg);
            } else {
                ToastUtils.show(context, "获取信息失败");
            }
        }
    }

}
