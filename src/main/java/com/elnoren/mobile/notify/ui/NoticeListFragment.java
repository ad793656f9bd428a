/*
 * Loads notices page by page through a DataListLoader and shows them in a ListView backed by the
 * notices list. onCreate reads the arguments and derives the tag, onActivityCreated loads page 1,
 * and onScroll asks for the next page once the last row is in view. Each result lands in
 * onNoticesLoaded, which replaces the list for page 1 and appends for later pages. The loading
 * flag, page and pageCount keep one request running at a time and stop paging at the last page.
 * Changes made elsewhere come back as activity results or NoticeEntry events and are applied to
 * rows matched by id.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.model.NoticeEntry;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.task.BaseAsyncTask;
import com.fanzhou.task.NetworkTask;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The notices of the signed-in user, a page at a time, newest first. Arguments: "kw" (search
 * results for that keyword), "tag" (only the notices of a group, "circleId..."), "courseId",
 * "courseName" and "clazzList" (the notices of a course, which new notices go to), "showRightBtn"
 * (offer "发通知"). A tapped notice opens in NoticeBodyActivity; its row's delete and recall
 * buttons and the detail screen report through NoticeEntry events (1 delete, 2 read count
 * changed, 3 recall).
 */
public class NoticeListFragment extends BaseFragment2 implements View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Sent in the URL as the number of notices per page.
     */
    static final int PAGE_SIZE = 20;
    /**
     * Request codes that onActivityResult tells apart.
     */
    static final int REQUEST_NOTICE_BODY = 0xf1;
    static final int REQUEST_CREATE_NOTICE = 0xf2;
    /**
     * One loader id is reused for every page, so each new load destroys the previous loader first.
     */
    private static final int LOADER_NOTICES = 1;

    /**
     * Never null after onCreate. It is also handed whole to the search screen.
     */
    private Bundle args;
    private String keyword;
    private String tag;
    private String courseId;
    private boolean showRightBtn;

    final List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
    NoticeAdapter adapter;
    private ListView listView;
    private View loadingView;
    private TextView emptyView;
    /**
     * The last page that loaded successfully. It stays 0 until the first success, which keeps
     * onScroll from paging.
     */
    int page;
    /**
     * The page total reported by the most recent successful answer.
     */
    int pageCount;
    /**
     * True from loadNotices until a result arrives. It blocks further page requests from onScroll.
     */
    boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments become an empty bundle, so the lookups below return null or their
        // defaults instead of failing.
        args = getArguments() != null ? getArguments() : new Bundle();
        keyword = args.getString("kw");
        tag = args.getString("tag");
        courseId = args.getString("courseId");
        if (TextUtils.isEmpty(tag) && !TextUtils.isEmpty(courseId)) {
            // A course notice is sent with the tag "courseId" plus the id (CreateNoticeActivity).
            tag = "courseId" + courseId;
        }
        // By default the right button shows only when this is not a search-result list. An
        // explicit argument overrides that default.
        showRightBtn = args.getBoolean("showRightBtn", keyword == null);
        // Registered in onCreate and unregistered in onDestroy, so events keep arriving while the
        // view is gone; onNoticeEntry therefore checks the adapter before using it.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_list, container, false);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(keyword != null ? "搜索结果" : "通知");
        view.findViewById(R.id.btnLeft).setOnClickListener(this);
        View rightButton = view.findViewById(R.id.btnRight);
        rightButton.setVisibility(showRightBtn ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(this);
        View searchView = view.findViewById(R.id.tvSearchNotice);
        // The search entry is hidden when this list already shows search results.
        searchView.setVisibility(keyword == null ? View.VISIBLE : View.GONE);
        searchView.setOnClickListener(this);
        loadingView = view.findViewById(R.id.viewLoading);
        emptyView = (TextView) view.findViewById(R.id.tvNoticeEmpty);
        listView = (ListView) view.findViewById(R.id.lvNotice);
        // The adapter shares the notices list object, so changes to the list need only
        // notifyDataSetChanged.
        adapter = new NoticeAdapter(getActivity(), notices);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads page 1 once the activity exists, since loadNotices uses the LoaderManager and the
        // loading view.
        loadNotices(1);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    final void loadNotices(int pageToLoad) {
        loading = true;
        // initLoader would reuse an existing loader with its old arguments. Destroying the loader
        // first makes initLoader create a fresh one with this page's URL.
        getLoaderManager().destroyLoader(LOADER_NOTICES);
        // The loading view shows only for page 1; later pages load without it.
        if (pageToLoad == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        Bundle loaderArgs = new Bundle();
        // A missing keyword or tag is sent as an empty string. The numeric arguments are passed as
        // they stand.
        loaderArgs.putString("url", UrlBuilder.getNoticeListUrl(getActivity(), keyword == null ? "" : keyword,
                PAGE_SIZE, "", tag == null ? "" : tag, 30, pageToLoad, 20));
        // The callback records which page it asked for, so the result can be placed correctly.
        getLoaderManager().initLoader(LOADER_NOTICES, loaderArgs, new NoticeListCallback(pageToLoad));
    }

    /**
     * On success, page 1 replaces the list and later pages are appended. On failure, the list and
     * page stay as they were and a toast shows the server's message or a fallback. For example,
     * page 2 of 3 is appended with page = 2, and the next scroll asks for page 3; once page equals
     * pageCount, onScroll stops.
     */
    final void onNoticesLoaded(int loadedPage, TDataList<NoticeInfo> result) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        // Only a result code of 1 with data counts as success here.
        if (result != null && result.getResult() == 1 && result.getData() != null) {
            if (loadedPage == 1) {
                // Replacing rather than appending means a reload after a new notice is sent does
                // not duplicate the rows.
                notices.clear();
            }
            // A successful answer with a null list still advances page and pageCount.
            if (result.getData().getList() != null) {
                notices.addAll(result.getData().getList());
            }
            page = loadedPage;
            pageCount = result.getData().getPageCount();
            adapter.notifyDataSetChanged();
        } else {
            String msg = result == null ? null : result.getErrorMsg();
            ToastUtils.showText(getActivity(), TextUtils.isEmpty(msg) ? "通知加载失败" : msg);
        }
        // Based on the whole list, so a failed later page leaves the rows already shown on screen.
        emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.btnRight) {
            openCreateNotice();
        } else if (v.getId() == R.id.tvSearchNotice) {
            Intent intent = new Intent(getActivity(), NoticeSearchActivity.class);
            // The search screen receives this fragment's own arguments.
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    /**
     * A course's list writes a course notice to its classes; a group's list writes to that group
     * (the "extraArgs" its opener left on the activity's intent); any other list opens a blank
     * notice.
     */
    private void openCreateNotice() {
        Intent intent = new Intent(getActivity(), CreateNoticeActivity.class);
        // The course branch needs both a courseId and a clazzList argument.
        if (!TextUtils.isEmpty(courseId) && args.getSerializable("clazzList") != null) {
            Bundle course = new Bundle();
            course.putInt("mFrom", 1);
            course.putSerializable("clazzList", args.getSerializable("clazzList"));
            course.putString("courseid", courseId);
            course.putString("courseName", args.getString("courseName"));
            intent.putExtra("args", course);
        }
        // The activity's "extraArgs", when present, are copied instead of the tag. The tag is sent
        // only when those extras are absent.
        Bundle extraArgs = getActivity().getIntent().getBundleExtra("extraArgs");
        if (extraArgs != null) {
            intent.putExtras(extraArgs);
        } else if (!TextUtils.isEmpty(tag)) {
            intent.putExtra("tag", tag);
        }
        // A RESULT_OK answer from this request reloads page 1.
        startActivityForResult(intent, REQUEST_CREATE_NOTICE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Anything at this position that is not a NoticeInfo is ignored.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof NoticeInfo)) {
            return;
        }
        NoticeInfo notice = (NoticeInfo) item;
        Intent intent = new Intent(getActivity(), NoticeBodyActivity.class);
        // Sends both the whole notice and its id.
        intent.putExtra("notice", notice);
        intent.putExtra("noticeId", notice.getId());
        // The notice's tag decides the type extra; any other tag sends none.
        if ("topicDiscuss".equals(notice.getTag())) {
            intent.putExtra(CommonConstants.KEY_TYPE, CommonConstants.TYPE_TOPIC);
        } else if ("homework".equals(notice.getTag())) {
            intent.putExtra(CommonConstants.KEY_TYPE, CommonConstants.TYPE_HOMEWORK);
        }
        startActivityForResult(intent, REQUEST_NOTICE_BODY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_NOTICE_BODY && data != null) {
            // The edited notice returned by the body screen replaces the row with the same id.
            NoticeInfo changed = data.getParcelableExtra("notice");
            if (changed != null) {
                replaceNotice(changed);
            }
        } else if (requestCode == REQUEST_CREATE_NOTICE) {
            loadNotices(1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Pages only when no request is running, at least one page has loaded, more pages remain,
        // the list is non-empty and the last row is visible. For example, with 20 rows, first
        // visible 12 and 8 visible, 12 + 8 >= 20, so page + 1 is requested.
        if (!loading && page > 0 && page < pageCount && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNotices(page + 1);
        }
    }

    /**
     * Matches by id, not by object equality, so a copy coming from another screen still finds its
     * row. Returns the first match, or -1 when absent.
     */
    private int indexOf(NoticeInfo notice) {
        for (int i = 0; i < notices.size(); i++) {
            if (notices.get(i).getId() == notice.getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A notice no longer in the list, for example after a reload, is ignored.
     */
    final void replaceNotice(NoticeInfo notice) {
        int index = indexOf(notice);
        if (index >= 0) {
            notices.set(index, notice);
            adapter.notifyDataSetChanged();
        }
    }

    /** Delete (1) and recall (3) from a row's buttons, and a read count (2) from the detail. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEntry(NoticeEntry entry) {
        final NoticeInfo notice = entry.getNotice();
        // The adapter is null until onCreateView has run, so events that arrive earlier are
        // dropped.
        if (notice == null || adapter == null) {
            return;
        }
        if (entry.getIndex() == NoticeEntry.TYPE_FIRST) {
            String url = UrlBuilder.deleteNoticeUrl(getActivity(), notice.getId());
            // The delete request's answer goes to NoticeActionCallback with delete set to true.
            new NetworkTask<NoticeInfo>(getActivity(), url, NoticeInfo.class, new NoticeActionCallback(notice, true))
                    .execute(new String[0]);
        } else if (entry.getIndex() == NoticeEntry.TYPE_SECOND) {
            // Updates the instance the list already holds, not the event's copy. It is marked read
            // and given the new read count.
            NoticeInfo shown = indexOf(notice) >= 0 ? notices.get(indexOf(notice)) : null;
            if (shown != null) {
                shown.setIsread(1);
                shown.setCount_read(notice.getCount_read());
                adapter.notifyDataSetChanged();
            }
        } else if (entry.getIndex() == NoticeEntry.TYPE_THIRD) {
            String url = UrlBuilder.recallNoticeUrl(getActivity(), notice.getId());
            // The recall request's answer goes to NoticeActionCallback with delete set to false.
            new NetworkTask<NoticeInfo>(getActivity(), url, NoticeInfo.class, new NoticeActionCallback(notice, false))
                    .execute(new String[0]);
        }
    }

    /** The answer to deleting (the row goes) or recalling (the notice is marked status 1). */
    private class NoticeActionCallback extends BaseAsyncTask {
        private final NoticeInfo notice;
        private final boolean delete;

        NoticeActionCallback(NoticeInfo notice, boolean delete) {
            this.notice = notice;
            this.delete = delete;
        }

        @Override
        public void onPostExecute(Object result) {
            // The answer may arrive after the fragment has left its activity; in that case nothing
            // is touched.
            if (!isAdded()) {
                return;
            }
            TData data = (TData) result;
            if (data != null && data.getResult() == 1) {
                // The row is looked up again by id when the answer arrives, because the list may
                // have been reloaded while the request ran.
                int index = indexOf(notice);
                if (index >= 0) {
                    if (delete) {
                        notices.remove(index);
                    } else {
                        // A recall keeps the row and only changes its status.
                        notices.get(index).setStatus(1);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Reflects the list after a delete, which may have removed the last row.
                emptyView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                String msg = data == null ? null : data.getErrorMsg();
                // Shows the server's message, or a fixed fallback chosen by whether this was a
                // delete or a recall.
                ToastUtils.showText(getActivity(), TextUtils.isEmpty(msg) ? (delete ? "删除失败" : "撤回失败") : msg);
            }
        }
    }

    private class NoticeListCallback implements LoaderManager.LoaderCallbacks<TDataList<NoticeInfo>> {
        private final int loaderPage;

        NoticeListCallback(int loaderPage) {
            this.loaderPage = loaderPage;
        }

        @Override
        public Loader<TDataList<NoticeInfo>> onCreateLoader(int id, Bundle args) {
            // Receives the bundle built in loadNotices, which carries this page's "url".
            return new DataListLoader<NoticeInfo>(getActivity(), args, NoticeInfo.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TDataList<NoticeInfo>> loader, TDataList<NoticeInfo> data) {
            // Destroying the loader once it delivers stops it from handing the same page to
            // onNoticesLoaded a second time, which would append the rows twice.
            getLoaderManager().destroyLoader(LOADER_NOTICES);
            onNoticesLoaded(loaderPage, data);
        }

        /**
         * Nothing to release: the rows live in the fragment's own notices list, not in the
         * loader's data.
         */
        @Override
        public void onLoaderReset(Loader<TDataList<NoticeInfo>> loader) {
        }
    }
}
