/*
 * Lists the users who praised a note, 40 per page. loadNextPage works out the next page number
 * from how many users are held. PraiseUserTask fetches that page and appends the parsed users to
 * praiseUsers. onRequestFinished then rebuilds the contacts list the adapter shows, sets the
 * footer state, and asks ContactFlowerLoader for flower counts of the contacts still lacking them.
 * While the activity is between onStart and onStop, EventBus contact updates redraw the list.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.task.BaseAsyncTask;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetUtils;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.model.ContactPersonStub;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ui.BaseUserListActivity;
import com.elnoren.mobile.note.ui.GroupInfoFooterView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageScrollListener;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotePraiseUserActivity extends BaseUserListActivity implements AdapterView.OnItemClickListener {
    private static final int PAGE_SIZE           = 40;
    private View loadingView,loadingIndicator;
    View reloadView;
    private Context context;
    private ListView listView;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private PraiseUserTask loadTask;
    private GroupInfoFooterView footerView;

    private String noteId;
    /**
     * totalCount and pageCount come from the server's allCount and pageCount. pageCount starts at
     * 1 so that the first page is requested. totalPages holds the next page number.
     */
    private int totalCount,praiseCount,pageCount = 1,totalPages;
    private ArrayList<PraiseUser> praiseUsers;
    private ArrayList<ContactPersonInfo> contacts;
    private String errorMessage;
    private ContactFlowerLoader contactHelper;
    FriendWithTimeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_user);
        context = this;
        contactHelper = new ContactFlowerLoader(this);
        Intent i = getIntent();
        noteId = i.getStringExtra("noteId");
        // Defaults to -1 when the extra is missing, and the title shows whatever value arrived.
        praiseCount = i.getIntExtra("praiseCount",-1);

        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(new BackButtonListener(this));
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText(praiseCount+"人觉得这个笔记很赞");
        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        listView = (ListView) findViewById(R.id.lvPraiseUser);
        listView.setOnScrollListener(new ImageScrollListener(ImageLoader2.getInstance(), false,true));
        listView.setOnItemClickListener(this);
        contacts = new ArrayList<ContactPersonInfo>();
        adapter = new FriendWithTimeAdapter(context, contacts);
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        loadingIndicator = findViewById(R.id.viewLoading1);
        reloadView = findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        // The footer is added before setAdapter because older ListView versions accept footers
        // only before an adapter is set.
        footerView = createFooterView();
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        reloadView.setOnClickListener(new PraiseHideClickListener(this));

        praiseUsers = new ArrayList<PraiseUser>();
        loadNextPage();
    }
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void updateFriendInfo(ContactPersonStub friend) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private GroupInfoFooterView createFooterView() {
        GroupInfoFooterView footerView = new GroupInfoFooterView(context);
        footerView.setGroupInfoFooterListener(new PraiseUserActivityListener(this));
        return footerView;
    }

    final void loadNextPage() {
        // 1-based number of the page to request next
        totalPages = (praiseUsers.size() + PAGE_SIZE - 1) / PAGE_SIZE + 1;
        // Only the first page shows the full loading view; later pages rely on the footer.
        if (totalPages == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        // If the next page is past the server's page count, nothing is requested. For example,
        // with pageCount 2 and 80 users held, 119/40+1 = 3 > 2, so the footer is set to no more.
        if (totalPages > pageCount) {
            footerView.setHasMore(false);
        } else {
            String url = UrlBuilder.commonPraisesUrl(""+noteId,totalPages, PAGE_SIZE);
            loadTask = new PraiseUserTask();
            loadTask.execute(url);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this,LoginInfoActivity.class);
        // A tap on the footer row yields a null item, which this check ignores.
        ContactPersonInfo friend = (ContactPersonInfo) parent.getItemAtPosition(position);
        if (friend == null) {
            return;
        }
        i.putExtra("uid", friend.getUid());
        startActivity(i);
    }

    private class PraiseUserTask extends BaseAsyncTask {
        /**
         * Runs on the background thread and appends to praiseUsers, totalCount and pageCount. It
         * returns "success", returns "error" with errorMessage set, or returns null when anything
         * throws. Users added before a mid-list exception stay in the list.
         */
        protected String requestPraiseUsers(String... params) {
            String result = null;
            try {
                String json = HttpRequestUtils.get(params[0]);
                JSONObject jsonObj = new JSONObject(json);
                if (jsonObj.optInt("result") == 1) {
                    JSONObject data = jsonObj.optJSONObject("data");
                    totalCount = data.optInt("allCount");            //点赞总人数
                    pageCount = data.optInt("pageCount");      //页数
                    JSONArray jsonArray = data.getJSONArray("list");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        PraiseUser praiseUser = new PraiseUser();
                        JSONObject userObj = jsonArray.getJSONObject(j);
                        praiseUser.setUid(userObj.optInt("createrUserId"));
                        praiseUser.setUname(userObj.optString("createUserName"));
                        praiseUser.setUphoto(userObj.optString("uphoto"));
                        praiseUser.setInsertTime(userObj.optLong("insertTime"));
                        praiseUsers.add(praiseUser);
                    }
                    result = "success";
                } else {
                    errorMessage = jsonObj.optString("errorMsg");
                    return "error";
                }
            } catch (Exception e) {
                LogUtils.e(e.toString(), e);
            }
            return result;
        }

        @Override
        protected Object doInBackground(Object... param) {
            return requestPraiseUsers((String[])param);
        }

        @Override
        protected boolean canExecute() {
            if (isFinishing()) {
                LogUtils.d("isFinishing()");
                return false;
            }
            if (isRunning()) {
                LogUtils.d("isRunning");
                return false;
            }
            if (!NetUtils.isNetworkAvailable(context)) {
                LogUtils.d("无网络");
                onRequestFinished(null);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Object res) {
            onRequestFinished((String) res);
        }

        /**
         * Clears loadTask and hides the loading view first. On success the footer shows an empty
         * tip for zero users and "no more" once the held count reaches totalCount; otherwise it
         * shows "more". For example, with totalCount 50, 40 users means more and 50 means no more.
         */
        protected void onRequestFinished(String result) {
            loadTask = null;
            loadingView.setVisibility(View.GONE);
            if ("success".equals(result)) {
                buildContacts();
                adapter.notifyDataSetChanged();
                syncContacts();
                if (praiseUsers.isEmpty()) {
                    footerView.setHasMore(false);
                    footerView.showEmptyTip();
                } else if (praiseUsers.size() >= totalCount) {
                    footerView.setHasMore(false);
                } else {
                    footerView.setHasMore(true);
                }
            } else if ("error".equals(result)) {
                ToastUtils.show(context, errorMessage);
            } else {
                ToastUtils.show(context, "获取信息失败");
            }
        }
    }

    /**
     * Rebuilds every contact from all praise users on each load. Clearing and refilling keeps the
     * same list object the adapter was given.
     */
    private void buildContacts() {
        ArrayList<ContactPersonInfo> temp = new ArrayList<ContactPersonInfo>();
        for (PraiseUser jo : praiseUsers) {
            ContactPersonInfo contact = ContactPersonInfo.fromPraiseUser(jo);
            temp.add(contact);
        }
        contacts.clear();
        contacts.addAll(temp);
    }

    /**
     * Only contacts without flower data are passed on, so contacts that already have it are not
     * requested again.
     */
    protected void syncContacts() {
        List<ContactPersonInfo> contactsWithoutFlowers = getContactsWithoutFlowers();
        contactHelper.setUidsFromContacts(contactsWithoutFlowers);
        contactHelper.loadFlowers(new PraiseUserLoadTask(this));
    }

    private List<ContactPersonInfo> getContactsWithoutFlowers() {
        List<ContactPersonInfo> contactsWithoutFlowers = new ArrayList<>();
        // Iterates over a snapshot, so changes to contacts during the loop do not disturb it.
        List<ContactPersonInfo> currentContacts = new ArrayList<>(contacts);
        for (ContactPersonInfo uhc : currentContacts) {
            if (uhc.getUserFlowerData() == null) {
                contactsWithoutFlowers.add(uhc);
            }
        }
        return contactsWithoutFlowers;
    }

    /**
     * For each flower result, the first contact with the same uid gets the count, and gets the
     * puid only if its own is empty. Results with no matching contact are dropped.
     */
    void applyFlowerData(List<FriendFlowerData> flowerData) {
        List<ContactPersonInfo> currentContacts = new ArrayList<>(contacts);
        for (FriendFlowerData ffd : flowerData) {
            for (ContactPersonInfo uhc : currentContacts) {
                if (uhc.getUid().equals(ffd.getUid())) {
                    if (StringUtils.isEmpty(uhc.getPuid())) {
                        uhc.setPuid(ffd.getPuid());
                    }
                    uhc.setUserFlowerData(ffd.getCount());
                    break;
                }
            }
        }
    }
}
