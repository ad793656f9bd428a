/*
 * Shows a paged list of validation messages and lets the user change a message's status, delete
 * one message, or clear them all. Each action has its own loader id: 0 lists, 1 changes status, 2
 * deletes and 3 clears. Each request puts a server URL under "url" in a Bundle for DepDataLoader,
 * and the matching callback updates the shared lists and redraws the adapter. The adapter is built
 * over the same messages, categories, flowers and attentions lists, so callbacks edit those
 * instances in place. The refresh, load-more and scroll listeners drive paging through page and
 * loadMessages, and each loaded page also starts background requests for sender flowers and follow
 * states.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.GroupEvent;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.bean.AttactionBase;
import com.elnoren.mobile.group.bean.AttactionItem;
import com.elnoren.mobile.group.bean.CateBean;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.group.bean.ValudateBean;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateFragment extends BaseFragment2 implements View.OnClickListener {
    /**
     * Request codes passed to the host activity's startActivityForResult and matched in
     * onActivityResult.
     */
    public static final int REQUEST_LOGIN_INFO = 0xff11;
    public static final int REQUEST_VALIDATE_FRIEND = 0xff12;
    public static final String FROM_VALUATE = "from_valuate";

    /**
     * Values compared with a message's getMsgtype and with the type passed to handleMessageAction.
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_FRIEND_REQUEST = 1;
    private static final int TYPE_GROUP_INVITE = 2;
    private static final int TYPE_REPLY = 3;
    private static final int TYPE_OTHER = 4;

    /**
     * Static, so every instance of this fragment queues its tasks on one background thread, one
     * after another.
     */
    private static Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Read directly by ScrollListener in the same package.
     */
    LoadMoreFooter footer;
    private LoaderManager loaderManager;
    Activity activity;
    ValidateAdapter adapter;
    /**
     * Shared by reference with the adapter built in setupViews.
     */
    ArrayList<UserFlower> flowers = new ArrayList<UserFlower>();

    private View backButton;
    private Button clearButton;
    private TextView titleView;
    private PullToRefreshListView listView;
    private View loadingView;
    /**
     * Shown while a status change, delete or clear-all request runs, and hidden by that request's
     * result handler.
     */
    View progressView;
    private View reloadView;
    private View emptyView;
    private View titleBar;
    private FlowerManager flowerManager;

    /**
     * Backing list of the adapter; loads, deletes and clear-all all edit this same instance so the
     * adapter sees the change.
     */
    private ArrayList<CommentValudateBean> messages = new ArrayList<CommentValudateBean>();
    private ArrayList<CateBean> categories = new ArrayList<CateBean>();
    /**
     * page is the page last requested or returned, and pageCount comes from the server. Both start
     * at 1, so load-more does nothing until a response reports more pages.
     */
    int page = 1, pageCount = 1;
    Handler handler = new Handler();
    /**
     * Follow-state items for message senders, appended by FetchAttentionTask and read by
     * findAttention.
     */
    private List<AttactionItem> attentions = new ArrayList<AttactionItem>();
    private UserInfo userInfo;


    public static ValidateFragment newInstance(Bundle args) {
        ValidateFragment fragment = new ValidateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Captures the activity, loader manager and user before onCreateView, because setupViews
     * starts the first load right away.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        userInfo = LoginManager.getInstance(this.activity).getUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params are taken from the container.
        View view = inflater.inflate(R.layout.fragment_commentvalidate, null);
        // The order matters: setupViews uses the views initViews finds, and bindListeners needs
        // the adapter that setupViews creates.
        this.initViews(view);
        this.setupViews();
        this.bindListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Balances the register call in setupViews, which runs on each onCreateView; EventBus
        // rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void initViews(View view) {
        titleBar = view.findViewById(com.fanzhou.core.R.id.titleBar);
        backButton = titleBar.findViewById(com.fanzhou.core.R.id.btnLeft);
        clearButton = (Button) titleBar.findViewById(com.fanzhou.core.R.id.btnRight);
        titleView = (TextView) titleBar.findViewById(io.vov.vitamio.R.id.tvTitle);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        progressView = view.findViewById(R.id.viewLoading2);
        reloadView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        footer = new LoadMoreFooter(this.getActivity());
        footer.setFooterState(true, false);
        emptyView = view.findViewById(com.fanzhou.bookstore.R.id.tvShowNoting);
    }

    private void setupViews() {
        titleView.setText(activity.getString(R.string.menu_book_room_validateinfo));
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setBackgroundColor(Color.TRANSPARENT);
        clearButton.setText(activity.getString(R.string.validate_cleanall));
        clearButton.setTextColor(Color.parseColor("#0099FF"));
        clearButton.setOnClickListener(this);
        flowerManager = FlowerManager.getInstance();
        // The adapter keeps these list instances, so they are only cleared and refilled, never
        // reassigned.
        adapter = new ValidateAdapter(messages, categories, flowers, getActivity(), attentions);
        listView.prepareRefresh();
        footer.setEndText(activity.getResources().getString(com.elnoren.share.R.string.list_end));
        // The footer goes in before setAdapter, since older ListView versions accept footers only
        // before an adapter is set.
        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        EventBus.getDefault().register(this);
        // Starts the first request; on a new fragment page is 1, so the full-screen loading view
        // shows.
        this.loadMessages();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        reloadView.setOnClickListener(this);
        // Each listener gets this fragment and calls back into its package-private members such as
        // page, footer and loadMessages.
        listView.setOnRefreshListener(new RefreshListener(this));
        footer.setTopicListFooterListener(new LoadMoreListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
        adapter.setCommentOpListener(new CommentOpListener(this));
        listView.setOnItemClickListener(new GroupItemClickListener(this));
    }

    /**
     * Opens the friend validation screen for the message's sender. Types 1 and 4 open it with
     * removeFriend false, types 2 and 3 with true, and any other type, including 0, opens nothing.
     */
    final void handleMessageAction(CommentValudateBean bean, int type) {
        if (LoginManager.getInstance(getActivity()).isLoggedIn()) {

        }
        switch (type) {
            case TYPE_FRIEND_REQUEST:
            case TYPE_OTHER:
                this.openFriendValidate("" + bean.getSender(), false);
                break;
            case TYPE_GROUP_INVITE:
            case TYPE_REPLY:
                this.openFriendValidate("" + bean.getSender(), true);
                break;
        }
    }

    /**
     * The sender id goes in as a string under "friendPid". The result comes back through the host
     * activity with REQUEST_VALIDATE_FRIEND.
     */
    private void openFriendValidate(String friendPid, boolean removeFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendPid", friendPid);
        intent.putExtra("removeFriend", removeFriend);
        this.getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    final void deleteMessage(CommentValudateBean bean) {
        // Destroying the loader first makes initLoader build a new loader with the new URL.
        // initLoader on a live id would reuse the old loader and deliver its previous result.
        loaderManager.destroyLoader(2);
        progressView.setVisibility(View.VISIBLE);
        String deleteUrl = UrlBuilder.delUserValidateMsgUrl(this.activity, "" + bean.getId());
        Bundle args = new Bundle();
        args.putString("url", deleteUrl);
        // The callback keeps the bean so that exact object is removed from messages on success.
        loaderManager.initLoader(2, args, new DeleteCallback(bean));
    }

    /**
     * Requests the current page, 20 items per page, on loader 0. Callers set page first:
     * RefreshListener sets 1, and LoadMoreListener adds one.
     */
    public void loadMessages() {
        loaderManager.destroyLoader(0);
        // Only a first-page load shows the full-screen loading view; later pages leave it hidden.
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
            attentions.clear();//每次刷新需要清除关注的人数
        }
        reloadView.setVisibility(View.GONE);
        String commentvalidateUrl = UrlBuilder.validateMsgsUrl(this.getActivity(), page, 20);
        Bundle bundle = new Bundle();
        bundle.putString("url", commentvalidateUrl);
        loaderManager.initLoader(0, bundle, new ListCallback());
    }

    final void changeStatus(final CommentValudateBean bean, int status) {
        // Same loader reset as in deleteMessage, here for id 1.
        loaderManager.destroyLoader(1);
        progressView.setVisibility(View.VISIBLE);
        String updateUrl = UrlBuilder.updateValidateMsgStatusUrl(this.getActivity(), "" + bean.getId(), "" + status);
        Bundle args = new Bundle();
        args.putString("url", updateUrl);
        // The bean and the requested status go with the callback, so the answer is applied to that
        // same object.
        loaderManager.initLoader(1, args, new ChangeStatusCallback(bean, status));
    }

    /**
     * Asks the flower manager about every sender in the whole loaded list, not just the newest
     * page. Nothing is sent when no user is logged in or no id was collected.
     */
    private void submitFlowers(List<CommentValudateBean> messages) {
        UserInfo userInfo = LoginManager.getInstance(activity).getUser();
        if (userInfo != null) {
            String senderIds = collectSenderIds(messages);
            if (!StringUtils.isEmpty(senderIds)) {
                flowerManager.loadUserFlowers(activity, loaderManager, userInfo.getId(), "", senderIds, new UserFlowerLoadCallback(this));
            }
        }
    }

    // Comma-separated, de-duplicated sender ids of the given messages.
    private String collectSenderIds(List<CommentValudateBean> messages) {
        String senderIds = "";
        if (messages != null && !messages.isEmpty()) {
            int size = messages.size();
            List<Integer> set = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                int type = messages.get(i).getMsgtype();
                // Starts from the real sender only for cataid 1 or 4, and from 0 otherwise.
                int sender = messages.get(i).getCataid() == 1 ? messages.get(i).getSender() : 0;
                if (messages.get(i).getCataid() == 4) {
                    sender = messages.get(i).getSender();
                }
                // Every message that passes this test ends up with its real sender: types 0 to 3
                // set it below, and cataid 1 or 4 set it above, so the 0 start value is never
                // added. For example, a type 4 message with cataid 2 is skipped.
                if (type == TYPE_ALL || type == TYPE_GROUP_INVITE || type == TYPE_REPLY ||
                        messages.get(i).getCataid() == 1 || messages.get(i).getCataid() == 4 || type == TYPE_FRIEND_REQUEST) {
                    if (type == TYPE_ALL || type == TYPE_GROUP_INVITE) {
                        sender = messages.get(i).getSender();
                    } else if (type == TYPE_REPLY || type == TYPE_FRIEND_REQUEST) {
                        sender = messages.get(i).getSender();
                    }

                    boolean isIncluded = false;
                    // A linear scan keeps the order in which ids are first seen. Comparing an int
                    // with an Integer unboxes it, so equal ids match.
                    for (int j = 0; j < set.size(); j++) {
                        if (sender == set.get(j)) {
                            isIncluded = true;
                            break;
                        }
                    }
                    if (!isIncluded) {
                        set.add(sender);
                    }
                }
            }
            // Example: senders 12, 5, 12 give [12, 5], then "12,5,", and the trailing comma is cut
            // to give "12,5".
            for (int i = 0; i < set.size(); i++) {
                senderIds += set.get(i) + ",";
            }
            if (!StringUtils.isEmpty(senderIds)) {
                senderIds = senderIds.substring(0, senderIds.length() - 1);
            }
        }
        return senderIds;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.fanzhou.core.R.id.btnLeft) {
            this.activity.finish();
        } else if (id == com.elnoren.fanya.aphone.R.id.viewReload) {
            // Reload uses the current page value, so after a failed load-more the same page is
            // requested again.
            this.loadMessages();
        } else if (id == com.fanzhou.core.R.id.btnRight) {
            ConfirmDialog dialog = new ConfirmDialog(this.activity);
            dialog.setMessage(activity.getString(R.string.validate_cleanall_content));
            // The cast on null picks the setNegativeButton overload that takes a
            // DialogInterface.OnClickListener.
            dialog.setPositiveButton(activity.getString(R.string.btn_ok), new ConfirmClickListener(this))
                    .setNegativeButton(activity.getString(R.string.btn_no), (DialogInterface.OnClickListener) null);
            dialog.show();
        }
    }

    /**
     * Asks the server to delete all validation messages on loader 3. The local list is emptied
     * only after the server confirms.
     */
    final void clearAllMessages() {
        // Same loader reset as in deleteMessage, here for id 3.
        loaderManager.destroyLoader(3);
        progressView.setVisibility(View.VISIBLE);
        String clearUrl = UrlBuilder.delUserValidateMsgOpUrl(this.activity);
        Bundle args = new Bundle();
        args.putString("url", clearUrl);
        loaderManager.initLoader(3, args, new ClearAllCallback());
    }

    /**
     * Sets the event's status on every loaded message with the event's id, not only the first one.
     * The adapter redraws even when no message matches.
     */
    @Subscribe
    public void onEventMainThread(GroupEvent event) {
        int id = event.getId();
        int status = event.getStatus();
        for (CommentValudateBean bean : messages) {
            if (bean.getId() == id) {
                bean.setStatus(status);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Callbacks for loader 0; onCreateLoader returns null for any other id.
     */
    private class ListCallback implements LoaderManager.LoaderCallbacks<TData<Object>> {

        @Override
        public Loader<TData<Object>> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 0: {
                    return new DepDataLoader<>(activity, args, Object.class, false);
                }
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<Object>> loader, TData<Object> data) {
            switch (loader.getId()) {
                case 0: {
                    handleListResult(loader, data);
                    break;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<Object>> loader) {

        }

        /**
         * On result 1, parses the response's "data" field into a ValudateBean and takes page and
         * pageCount from it. It then replaces the lists on page 1 or appends to them otherwise,
         * and starts the flower and follow-state requests.
         */
        public void handleListResult(Loader<TData<Object>> loader, TData<Object> data) {
            loadingView.setVisibility(View.GONE);
            reloadView.setVisibility(View.GONE);
            footer.clearLoading();
            if (data.getResult() == 1) {
                String json = data.getJson();
                JSONObject jo;
                try {
                    jo = new JSONObject(json);
                    // A missing "data" key throws JSONException, which skips the list and footer
                    // updates and goes to the catch.
                    String json1 = jo.getString("data");
                    ValudateBean valudate = JsonHelper.getInstance().fromJson(json1, ValudateBean.class);
                    if (valudate != null) {
                        // Because page is taken from the response, the next load-more asks for the
                        // page after the one the server returned.
                        page = valudate.getPage();
                        pageCount = valudate.getPageCount();
                        // On a first page the lists are replaced instead of appended to, so a
                        // refresh does not duplicate entries.
                        if (page == 1) {
                            messages.clear();
                            categories.clear();
                        }
                        messages.addAll(valudate.getList());
                        categories.addAll(valudate.getCataList());
                        // Flowers are requested for all loaded messages, but follow states only
                        // for this page, because attentions is cleared on page 1 and appended to
                        // on later pages.
                        submitFlowers(messages);
                        loadFollowStates(valudate.getList());

                        updateEmptyView();
                    }

                    // Footer choice: more pages gives (true, false); no messages gives (false,
                    // false); the last page gives (false, false) when isListFilled is true, and
                    // (false, true) otherwise. Example: page 2 of 3 gives (true, false).
                    if (pageCount > page) {
                        footer.setFooterState(true, false);
                    } else if (messages == null || messages.size() == 0) {
                        footer.setFooterState(false, false);
                    } else {
                        if (isListFilled()) {
                            footer.setFooterState(false, false);
                        } else {
                            footer.setFooterState(false, true);
                        }
                    }
                    // Stops the pull-to-refresh indicator once the response has been parsed.
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // A failed load shows the server's error and the reload view, and tapping it
                // requests the same page again.
                ToastUtils.show(activity, data.getErrorMsg());
                reloadView.setVisibility(View.VISIBLE);
            }
        }
    }


    private class DeleteCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {
        CommentValudateBean message;

        DeleteCallback(CommentValudateBean message) {
            this.message = message;
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 2:
                    return new DepDataLoader<>(activity, args, ResponseResult.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            switch (loader.getId()) {
                case 2:
                    handleDeleteResult(loader, data);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {

        }

        public void handleDeleteResult(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            progressView.setVisibility(View.GONE);
            // The loader is destroyed so the next delete starts with a new loader.
            loaderManager.destroyLoader(2);
            if (data.getResult() == 1) {
                messages.remove(message);
                updateEmptyView();
                ToastUtils.show(activity, data.getMsg());
                // With a row removed, the list may now end higher on screen, so the footer is set
                // to (false, false) when isListFilled is true.
                if (isListFilled()) {
                    footer.setFooterState(false, false);
                }
            } else {
                String errorMsg = data.getErrorMsg();
                // Falls back to a fixed delete-failure text when the server gives no error
                // message.
                ToastUtils.show(activity, StringUtils.isEmpty(errorMsg) ? "删除失败" : errorMsg);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class ChangeStatusCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {
        CommentValudateBean message;
        int status;

        ChangeStatusCallback(CommentValudateBean message, int status) {
            this.message = message;
            this.status = status;
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 1:
                    return new DepDataLoader<>(activity, args, ResponseResult.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            switch (loader.getId()) {
                case 1:
                    handleStatusResult(loader, data);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {

        }

        public void handleStatusResult(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            progressView.setVisibility(View.GONE);
            loaderManager.destroyLoader(1);
            int result = data.getResult();
            // Result 1 applies the requested status only when it is 1 or -1, and status 1 also
            // reloads the group list through GroupManager with LoadMode.SYNC. Result 3 sets status
            // 3 whatever status was requested. Any other result shows an error and leaves the
            // status alone.
            if (result == 1) {
                if (status == 1) {
                    message.setStatus(1);
                    GroupManager.getInstance(activity).loadGroupList(getActivity(), GroupManager.LoadMode.SYNC);
                } else if (status == -1) {
                    message.setStatus(-1);
                }
            } else if (result == 3) {
                message.setStatus(3);
            } else {
                String errorMsg = data.getErrorMsg();
                // Falls back to a fixed load-failure text when the server gives no error message.
                ToastUtils.show(activity, StringUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg);
            }
            adapter.notifyDataSetChanged();
        }
    }

    private class ClearAllCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(int id, Bundle args) {
            switch (id) {
                case 3:
                    return new DepDataLoader<>(activity, args, ResponseResult.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            switch (loader.getId()) {
                case 3:
                    handleClearResult(loader, data);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {

        }

        public void handleClearResult(Loader<TData<ResponseResult>> loader, TData<ResponseResult> data) {
            progressView.setVisibility(View.GONE);
            loaderManager.destroyLoader(3);
            if (data.getResult() == 1) {
                // Clears the list in place so the adapter's reference stays valid. The clear
                // button is disabled because nothing is left to clear.
                messages.clear();
                disableClearButton();
                ToastUtils.show(activity, data.getMsg());
                if (isListFilled()) {
                    footer.setFooterState(false, false);
                }
            } else {
                String errorMsg = data.getErrorMsg();
                // Falls back to a fixed clear-failure text when the server gives no error message.
                ToastUtils.show(activity, StringUtils.isEmpty(errorMsg) ? "清除失败" : errorMsg);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches follow states on a background thread. It starts from a failure result (result 0, a
     * network-error text and an empty list) and replaces it only when the response parses.
     */
    private class FetchAttentionTask extends AsyncTask<String, String, AttactionBase> {
        @Override
        protected AttactionBase doInBackground(String... params) {
            AttactionBase data = new AttactionBase();
            data.setResult(0);
            data.setErrorMsg("访问网络出错！！");
            List<AttactionItem> attactionItems = new ArrayList<>();
            data.setData(attactionItems);

            // Only a single URL argument is used; any other count returns the default failure.
            if (params.length == 1) {
                String url = params[0];
                if (url.isEmpty()) {
                    data.setErrorMsg("url为空");
                    return data;
                } else {
                    try {
                        String json = HttpRequestUtils.get(url);
                        if (StringUtils.isEmpty(json)) {
                            data.setErrorMsg("服务端返回结果为空!!");
                        } else {
                            AttactionBase parsed = JsonHelper.getInstance().fromJson(json, AttactionBase.class);
                            // A parsed response with a null or empty list gets an empty list, so
                            // onPostExecute can add it without a null check.
                            if (parsed != null) {
                                List<AttactionItem> list = parsed.getData();
                                if (list == null || list.isEmpty()) {
                                    parsed.setData(new ArrayList<AttactionItem>());
                                } else {
                                    // Each item's state is worked out from its two follow flags
                                    // before it reaches the UI thread.
                                    attactionItems = applyFollowStates(list);
                                    parsed.setData(attactionItems);
                                }
                                data = parsed;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPostExecute(AttactionBase result) {
            super.onPostExecute(result);
            // The result is dropped when isFinishing reports true.
            if (!isFinishing()) {
                if (result.getResult() == 1) {
                    List<AttactionItem> list = result.getData();
                    // Adds to the list rather than replacing it: attentions is emptied only when
                    // loadMessages starts page 1, so later pages add to earlier ones.
                    attentions.addAll(list);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(getActivity(), result.getErrorMsg());
                }
            }
        }
    }

    /**
     * True when ImageDisplayUtil's offset for the last message row, shifted by the header count,
     * is below the display height minus the title bar height. Example: 10 messages and 1 header
     * give position 10; with a 1920 display and a 144 title bar the limit is 1776, so an offset of
     * 1200 returns true.
     */
    public boolean isListFilled() {
        return ImageDisplayUtil.getListOffset(listView,
                messages.size() - 1 + listView.getHeaderViewsCount()) <
                ((WindowManager) getActivity().getSystemService(
                        Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() -
                        titleBar.getHeight();
    }


    /**
     * Starts a follow-state request only for cataid 5 senders of the given page, and nothing when
     * there are none.
     */
    private void loadFollowStates(List<CommentValudateBean> messages) {
        String ids = collectFollowerIds(messages);
        if (!StringUtils.isBlank(ids)) {
            String followStatesUrl = UrlBuilder.followStatesUrl(ids, userInfo.getId());
            new FetchAttentionTask().execute(followStatesUrl);
        }
    }

    private List applyFollowStates(List<AttactionItem> data) {
        if (data != null && !data.isEmpty()) {
            for (AttactionItem item : data) {
                updateFollowState(item);
            }
        }
        return data;
    }

    /**
     * Maps the two flags to a state: both give 3, only my follower gives 1, only followed by me
     * gives 2, and neither gives 4.
     */
    private void updateFollowState(AttactionItem item) {
        boolean myFollower = item.isMyFollower();
        boolean followedByMe = item.isFollowedByMe();
        if (myFollower && followedByMe) {
            item.setState(3);
        } else if (myFollower && !followedByMe) {
            item.setState(1);
        } else if (followedByMe && !myFollower) {
            item.setState(2);
        } else {
            item.setState(4);
        }
    }

    // Comma-separated, de-duplicated sender ids of messages with cataid 5.
    private String collectFollowerIds(List<CommentValudateBean> messages) {
        String ids = "";
        if (messages != null && !messages.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < messages.size(); i++) {
                CommentValudateBean b = messages.get(i);
                if (b.getCataid() == 5) {
                    int sender = b.getSender();
                    // contains boxes the int and compares with equals, so repeated ids are skipped
                    // and first-seen order is kept.
                    if (!list.contains(sender)) {
                        list.add(sender);
                    }
                }
            }
            // Joins the ids with no trailing comma: [8, 3, 9] gives "8,3,9" and [8] gives "8".
            if (list.size() > 1) {
                for (int i = 0; i < list.size() - 1; i++) {
                    builder.append(list.get(i) + ",");
                }
                builder.append(list.get(list.size() - 1));
            } else if (list.size() == 1) {
                builder.append(list.get(0));
            }
            ids = builder.toString();
        }
        return ids;
    }


    /**
     * An empty list also disables the clear button. A non-empty list only hides the empty view and
     * leaves the button as it was.
     */
    private void updateEmptyView() {
        if (messages.size() == 0) {
            disableClearButton();
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Greys the button and removes its listener, so later taps do nothing.
     */
    private void disableClearButton() {
        clearButton.setTextColor(activity.getResources().getColor(R.color.open_course_gray));
        clearButton.setOnClickListener(null);
    }

    private void loadAttentionDetail(String puid) {
        // Runs on the shared single-thread EXECUTOR, behind any task queued earlier by any
        // instance.
        new ImportGroupMessageTask(this, puid).executeOnExecutor(EXECUTOR);
    }

    private void loadUserStatus(String puid, String nickName) {
        // The progress view is shown before the task is queued on the shared EXECUTOR.
        progressView.setVisibility(View.VISIBLE);
        new SendWelcomeMessageTask(this, nickName, puid).executeOnExecutor(EXECUTOR);
    }

    /**
     * Opens the user info screen for the given id. The message goes under "validMsg" unless it is
     * null or of type TYPE_REPLY.
     */
    final void openLoginInfo(int id, CommentValudateBean bean) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("puid", "" + id);
        if (bean != null && bean.getMsgtype() != TYPE_REPLY) {
            intent.putExtra("validMsg", bean);
        }
        activity.startActivityForResult(intent, REQUEST_LOGIN_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the "args" bundle. A changed message matched by both id and cataid gets the new
        // status and returns at once, so the follow-state step runs only when isMsgChange is false
        // or no message matched.
        if (requestCode == REQUEST_LOGIN_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getBundleExtra("args");
                    if (bundle != null) {
                        CommentValudateBean msg = bundle.getParcelable("changeMsg");
                        boolean isMsgChange = bundle.getBoolean("isMsgChange", false);
                        boolean myAttent = bundle.getBoolean("isMyAttent", false);
                        if (msg != null) {
                            if (isMsgChange) {
                                for (CommentValudateBean bean : messages) {
                                    if (msg.getId() == bean.getId() &&
                                            msg.getCataid() == bean.getCataid()) {
                                        bean.setStatus(msg.getStatus());
                                        return;
                                    }
                                }
                            }
                            // Updates the sender's follow-state item from isMyAttent and works out
                            // its combined state again.
                            AttactionItem attactionItem = findAttention("" + msg.getSender());
                            if (attactionItem != null) {
                                attactionItem.setFollowedByMe(myAttent);
                                updateFollowState(attactionItem);
                            }
                            adapter.notifyDataSetChanged();

                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.refresh();
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Follow-state item of the given puid, or null.
    private AttactionItem findAttention(String puid) {
        for (AttactionItem item : attentions) {
            // Compares puid strings with equals. Senders are turned into strings with "" +, so ids
            // must match in decimal text form.
            if (item.getPuid().equals(puid)) {
                return item;
            }
        }
        return null;
    }
}
