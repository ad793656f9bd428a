/*
 * Shows a paged list of shared notes and notebooks in one of four modes chosen from arguments: the
 * general friend list, one notebook (noteBookCid), one user's notes (fuid) or a search (keyword).
 * loadNotes works out the next page from how many notes are already held and runs a
 * ShareNoteLoader through the LoaderManager. NoteListLoaderCallbacks appends that page to noteList
 * and rebuilds displayList, which the adapter shows. The listener classes share noteList and
 * displayList and reset or extend them before calling loadNotes. EventBus events, praise requests
 * and flower lookups update NoteInfo objects in place and then refresh the adapter.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseTask;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteBookManager;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NotePraiseCache;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.ShareNoteLoader;
import com.elnoren.mobile.note.bean.TShareNoteDataList;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.elnoren.mobile.note.event.NoteInfoHolder;
import com.elnoren.mobile.note.event.NoteInfoWrapper;
import com.elnoren.mobile.note.event.NoteSyncItem;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：笔记-好友笔记列表fragment
 */
public class ShareNoteListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Used as the page size in the request URL and as the divisor when the next page number is
     * worked out.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * A single loader id serves every page; the loader is destroyed before and after each load so
     * the next one starts fresh.
     */
    private static final int LOADER_ID = 0x42;

    // region values
    private View titleBarView;
    private NoteListTitleBar titleBar;
    private SwipeListView listView;
    private Button leftButton;         // 返回按钮
    private Button rightButton;        //创建笔记
    private TextView titleView;        //标题
    private View loadingView;
    private View reloadView;
    private TextView emptyTipView;
    private View searchHeaderView;

    private Activity activity;
    private LoaderManager loaderManager;
    private Handler handler = new Handler();
    private String noteBookCid;
    private String noteBookName;
    private String keyword;
    private String fromFlowers;
    private String title;

    /**
     * Adapter items: the notebooks from the latest response followed by every loaded note. It is
     * package-visible so the refresh listener can replace it.
     */
    List<Parcelable> displayList;
    /**
     * Notes gathered across all loaded pages; its size sets the next page number, and every
     * NoteInfo in it is also in displayList.
     */
    List<NoteInfo> noteList;
    private ShareNoteListAdapter adapter;

    //个人笔记tip相关
    RelativeLayout personalNoteLayout;
    private TextView personalNoteView;
    /**
     * True only until the first showPersonalNoteTip call, so the private-note tip appears at most
     * once per view.
     */
    private boolean pendingPersonalTip;
    private int userSex;
    private UserInfo userInfo;
    private UserInfo currentUser;
    /**
     * Server-reported total of shared notes; it limits paging and is subtracted from noteAllCount
     * for the tip.
     */
    private int shareNoteCount;
    private int noteAllCount;

    private NoteDao noteOperator;
    /**
     * Package-visible so ShareNoteActionListener can save deleted images through it.
     */
    NoteImageDao noteManager;
    private NoteBookDao noteDataCache;
    /**
     * Flower data gathered from lookups, at most one entry per uid after mergeFlowers; bindFlowers
     * reads it to fill notes.
     */
    private List<FriendFlowerData> flowerList;
    private int itemWidth;
    private NoteSyncManager noteSettings;
    private String fuid;
    // endregion

    public static ShareNoteListFragment newInstance(String noteBookCid, String noteBookName, String keyword) {
        ShareNoteListFragment f = new ShareNoteListFragment();
        // Arguments are attached only when noteBookCid is non-empty; otherwise keyword and name
        // are not stored and every argument-driven field stays null.
        if (!StringUtils.isEmpty(noteBookCid)) {
            Bundle bundle = new Bundle();
            bundle.putString("noteBookCid", noteBookCid);
            bundle.putString("noteBookName", noteBookName);
            bundle.putString("kw", keyword);
            f.setArguments(bundle);
        }

        return f;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.activity = context;
        loaderManager = getLoaderManager();

        noteManager = NoteImageDao.getInstance(context);
        noteDataCache = NoteBookDao.getInstance(this.activity);
        noteOperator = NoteDao.getInstance(this.activity);
        // fuid, title, fromFlowers, both users and noteAllCount are read from keys newInstance
        // never sets; a missing noteAllCount reads as 0, and with no bundle at all every mode
        // field stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            noteBookCid = bundle.getString("noteBookCid");
            noteBookName = bundle.getString("noteBookName");
            fuid = bundle.getString("fuid");
            title = bundle.getString("title");
            keyword = bundle.getString("kw");
            fromFlowers = bundle.getString("fromFlowers");
            userInfo = (UserInfo) bundle.getSerializable("userInfo");
            currentUser = (UserInfo) bundle.getSerializable("curUser");
            noteAllCount = bundle.getInt("noteAllCount");
        }

        // The lists and adapter exist from attach time, before any view is built;
        // onActivityCreated replaces the lists with new ones.
        noteList = new ArrayList<NoteInfo>();
        displayList = new ArrayList<>();

        adapter = new ShareNoteListAdapter(activity);
        // Tells the adapter whether it is showing the contents of a single notebook.
        adapter.setFromNoteBook(!StringUtils.isEmpty(noteBookCid));

        int width = DensityUtils.getScreenWidth(context);
        int deleteSize = DensityUtils.dp2px(context, 36.0f);
        // A third of the screen width after a 36dp margin, sent in the page URL; for example, a
        // 1080px screen at density 3 gives (1080 - 108) / 3 = 324.
        itemWidth = (width - deleteSize) / 3;
        noteSettings = NoteSyncManager.getInstance(this.activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup inContainer, Bundle savedInstanceState) {
        super.onCreateView(inflater, inContainer, savedInstanceState);
        // The search header is inflated before initViews because initViews may add it to the list
        // and always gives it a click listener.
        searchHeaderView = inflater.inflate(R.layout.search_bar_normal, null);
        View view = inflater.inflate(R.layout.fragment_share_note_list, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In notebook mode the title shows the notebook name and the right button shares it. In
        // user mode (fuid) the title falls back to a default and the right button is hidden.
        // Either way the filter group is hidden and back is shown.
        if (!StringUtils.isEmpty(noteBookCid) || !TextUtils.isEmpty(fuid)) {
            titleBar.filterGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(noteBookCid)) {
                titleView.setText(noteBookName);
                rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_shared, 0, 0, 0);
                rightButton.setVisibility(View.VISIBLE);
            } else if (!StringUtils.isEmpty(fuid)) {
                if (!StringUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else {
                    titleView.setText("笔记");
                }
                //隐藏
                rightButton.setVisibility(View.GONE);
            }
        } else {
            // Search mode hides the whole title bar. The general list keeps the filter group,
            // hides the text title and uses the right button to create notes.
            if (!TextUtils.isEmpty(keyword)) {
                titleBarView.setVisibility(View.GONE);
            } else {
                //显示
                rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
                rightButton.setVisibility(View.VISIBLE);
                titleView.setText("好友笔记");
                titleView.setVisibility(View.GONE);
            }
        }
        // The item listener is set before the adapter is attached; the lists are then replaced and
        // the first page is requested.
        adapter.setContentItemListener(new ShareNoteActionListener(this));
        listView.setAdapter(adapter);
        noteList = new ArrayList<NoteInfo>();
        displayList = new ArrayList<Parcelable>();
        loadNotes();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means the @Subscribe methods only run while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the general friend list, with no notebook, user or keyword, reselects the friend
        // tab on each resume.
        if (StringUtils.isEmpty(noteBookCid) && StringUtils.isEmpty(fuid) && StringUtils.isEmpty(keyword)) {
            titleBar.selectFriendTab();
        }
    }

    @Subscribe
    public void onSyncFinish(NoteSyncItem sync) {
    }

    @Subscribe
    public void onNoteOpend(NoteInfoWrapper w) {
        // Copies read, praise and reply counters from the opened note onto the matching cid in
        // noteList; the adapter is refreshed only when a match was found.
        NoteInfo info = w.getInfo();
        boolean needFresh = false;
        for (NoteInfo note : noteList) {
            if (note.getCid().equals(info.getCid())) {
                note.setReadPersonCount(info.getReadPersonCount());
                note.setReadCount(info.getReadCount());
                note.setPraise_count(info.getPraise_count());
                note.setPraise_users(info.getPraise_users());
                note.setIsPraise(info.getIsPraise());
                note.setReply_count(info.getReply_count());
                needFresh = true;
                break;
            }
        }
        if (needFresh && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onNoteDel(NoteInfoHolder holder) {
        NoteInfo del = holder.getInfo();
        // The loop breaks right after remove because going on iterating a list that was just
        // changed would throw ConcurrentModificationException. displayList holds the same NoteInfo
        // instances, so the object is removed there too.
        for (NoteInfo info : noteList) {
            if (del.getCid().equals(info.getCid())) {
                noteList.remove(info);
                displayList.remove(info);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void removeNote(Note note) {
        // Marks the note deleted locally and queues a commit sync for its cid, then removes the
        // entry from both lists.
        noteOperator.markAsDeleted(note);
        NoteSyncManager.getInstance(getActivity()).queueSync("type_commit_note", note.getCid());
        for (NoteInfo info : noteList) {
            if (note.getCid().equals(info.getCid())) {
                noteList.remove(info);
                displayList.remove(info);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        // Set before any load, so the first onNotesLoaded may show the private-note tip.
        pendingPersonalTip = true;
        personalNoteLayout = (RelativeLayout) view.findViewById(R.id.rlPersonnalNote);
        personalNoteView = (TextView) view.findViewById(R.id.tvPersonnalNote);
        titleBarView = findView(view, com.fanzhou.core.R.id.viewTitleBar);
        titleBar = (NoteListTitleBar) titleBarView;
        listView = (SwipeListView) findView(view, R.id.listView);
        listView.setOnItemClickListener(this);
        loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        reloadView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        emptyTipView = (TextView) view.findViewById(R.id.tvNoDataTip);
        emptyTipView.setText("亲，小伙伴还没有共享笔记哦");

        // loadNotes clears this listener while a request runs, and a failed load sets a
        // ReloadClickListener4 in its place.
        reloadView.setOnClickListener(this);

        listView.initLoadMore();
        // Pull-to-refresh resets both lists so the next page computes to 1; load-more keeps them,
        // so the next page follows on.
        listView.setOnRefreshListener(new ShareNoteRefreshListener(this));
        listView.setLoadNextPageListener(new ShareNoteLoadMoreListener(this));

        // Only the general friend list gets the search header; in every mode the header still
        // receives this fragment's click listener.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(noteBookCid) && TextUtils.isEmpty(fuid)) {
            listView.addHeaderView(searchHeaderView);
        }
        searchHeaderView.setOnClickListener(this);

        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
    }

    final void loadNotes() {
        // initLoader returns an existing loader with the same id and ignores new args, so the old
        // loader is destroyed first to make the new URL take effect.
        loaderManager.destroyLoader(LOADER_ID);
        // The full-screen loading view appears only when nothing is shown yet; page loads keep the
        // current list visible.
        if (adapter.getCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        reloadView.setVisibility(View.GONE);
        // The reload listener is removed so taps during a request cannot start a second load.
        reloadView.setOnClickListener(null);

        /** 调接口 **/
        int pos = noteList.size();
        int size = PAGE_SIZE;
        // Pages are 1-based: 0 held notes gives page 1, 20 gives page 2, and 45 gives 45 / 20 + 1
        // = 3.
        int page = pos / size + 1;
        String url = UrlBuilder.noteActivityUrl(activity, fuid, noteBookCid, null, keyword, 128, itemWidth, page, size);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_ID, args, new NoteListLoaderCallbacks());
    }

    final class NoteListLoaderCallbacks implements LoaderManager.LoaderCallbacks<TShareNoteDataList> {
        /**
         * Exposes the outer fragment so ReloadClickListener4 can call loadNotes.
         */
        final ShareNoteListFragment fragment = ShareNoteListFragment.this;

        private NoteListLoaderCallbacks() {
        }

        @Override
        public void onLoadFinished(Loader<TShareNoteDataList> loader, TShareNoteDataList result) {
            onNotesLoaded(loader, result);
        }

        @Override
        public Loader<TShareNoteDataList> onCreateLoader(int id, Bundle args) {
            // Only LOADER_ID creates a loader; it receives the args bundle that carries the page
            // URL.
            switch (id) {
                case LOADER_ID:
                    return new ShareNoteLoader(activity, args);
            }

            return null;
        }

        @Override
        public void onLoaderReset(Loader<TShareNoteDataList> loader) {

        }

        public void onNotesLoaded(Loader<TShareNoteDataList> loader, TShareNoteDataList result) {
            // The finished loader is destroyed so the next initLoader builds a new one, and the
            // loading, refresh and load-more indicators are all cleared before the result is
            // handled.
            loaderManager.destroyLoader(LOADER_ID);
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            listView.onLoadComplete();
            emptyTipView.setVisibility(View.GONE);
            // A result code of 1 means success; any other code goes to the error branch.
            if (result.getResult() == 1) {
                shareNoteCount = result.getData().getAllCount();
                // displayList is rebuilt on every page: the adapter is pointed at it, then this
                // response's notebooks are added, then every accumulated note, so notebooks always
                // come first.
                displayList.clear();
                if (displayList.isEmpty()) {
                    adapter.setItems(displayList);
                    List<NoteBook> nlist = result.getData().getNblist();
                    if (nlist != null) {
                        displayList.addAll(nlist);
                    }
                }
                noteList.addAll(result.getData().getList());
                displayList.addAll(noteList);
                adapter.notifyDataSetChanged();

                // Paging continues while fewer notes are held than the server total; for example,
                // 20 held of 35 shows more, and 40 held of 35 does not.
                if (noteList.size() >= shareNoteCount) {
                    listView.setHasMoreData(false);
                } else {
                    listView.setHasMoreData(true);
                }

                // An empty list shows the server message, or a default tip when the message is
                // empty; otherwise flower data is fetched for the note creators.
                if (displayList.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(result.getMsg())) {
                        emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
                    } else {
                        emptyTipView.setText(result.getMsg());
                    }
                } else {
                    loadCreatorFlowers();
                }
            } else {
                // On failure the reload view appears only when nothing is shown; a toast always
                // shows the error message, or a default when it is blank.
                if (displayList.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new ReloadClickListener4(this));
                }
                String msg = result.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    msg = "加载失败";
                }
                ToastUtils.showText(activity, msg);
            }
            // Runs after every response, success or failure, but the pending flag lets it act only
            // once.
            showPersonalNoteTip();
        }

    }

    public void refreshList() {
        // Resets to the first row and to new lists. A logged-out user gets an empty adapter and no
        // request; otherwise page 1 is loaded.
        titleBar.selectFriendTab();
        listView.setSelection(0);
        noteList = new ArrayList<NoteInfo>();
        displayList = new ArrayList<Parcelable>();
        if (!LoginManager.getInstance(activity).isLogin()) {
            adapter.setItems(displayList);
            adapter.notifyDataSetChanged();
        } else {
            loadNotes();
        }
    }

    public void showPersonalNoteTip() {
        // The tip shows only when opened with fromFlowers, for another user's notes, when
        // noteAllCount is above the shared count. For example, 12 total and 9 shared reports 3
        // private notes, using one pronoun when sex is 1 and the other otherwise.
        if ("fromFlowers".equals(fromFlowers) && pendingPersonalTip && noteAllCount > 0 &&
                (noteAllCount - shareNoteCount) > 0 && !currentUser.getId().equals(userInfo.getId())) {
            personalNoteLayout.setVisibility(View.VISIBLE);
            userSex = userInfo.getSex();
            SpannableString span = new SpannableString("其中有" + (noteAllCount - shareNoteCount) + "条为" + (userSex == 1 ? "他" : "她") + "的私有笔记，您不能看到哦");
            // The red span begins right after the three-character prefix, at index 3.
            span.setSpan(new ForegroundColorSpan(Color.RED), 3, String.valueOf(noteAllCount).length() + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            personalNoteView.append(span);
            // HidePersonalNoteTipTask hides the tip 5000 ms later.
            handler.postDelayed(new HidePersonalNoteTipTask(this), 5000);
        }
        // Cleared whether or not the tip was shown, so later loads never show it.
        pendingPersonalTip = false;
    }

    void togglePraise(NoteInfo info) {
        // Nothing is sent while a praise request for this note is in progress. An isPraise of 0
        // sends a praise, and any other value sends a cancel.
        if (!info.isPraiseing()) {
            String url = info.getIsPraise() == 0 ? UrlBuilder.getPraiseNoteUrl(activity, info.getCid()) : UrlBuilder.getCancelPraiseNoteUrl(activity, info.getCid());
            PraiseTask task = new PraiseTask(activity);
            task.setTaskListener(new PraiseNoteTask(info));
            task.startTask(new String[]{url});
        }
    }

    void openNoteBook(String bookId, String bookName) {
        // Inside a fragment host the notebook opens as a new fragment in the same host; otherwise
        // a ShareNoteListActivity is started with the same two extras.
        if (fragmentHost != null) {
            ShareNoteListFragment f = newInstance(bookId, bookName, null);
            fragmentHost.showFragment(f);
        } else {
            Intent intent = new Intent(activity, ShareNoteListActivity.class);
            intent.putExtra("noteBookCid", bookId);
            intent.putExtra("noteBookName", bookName);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition takes header rows into account, so positions that hold neither a
        // NoteInfo nor a NoteBook, such as the search header, do nothing.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof NoteInfo) {
            NoteInfo info = (NoteInfo) item;
            Intent intent = new Intent(activity, ShowNoteActivity.class);
            intent.putExtra("noteId", info.getCid());
            startActivity(intent);
        } else if (item instanceof NoteBook) {
            NoteBook book = (NoteBook) item;
            Intent intent = new Intent(activity, ShareNoteListActivity.class);
            intent.putExtra("noteBookCid", book.getCid());
            intent.putExtra("noteBookName", book.getName());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // In notebook mode the right button forwards the notebook; in every other mode it creates
        // a note.
        if (v == leftButton) {
            goBack();
        } else if (v == searchHeaderView) {
            startActivity(new Intent(activity, ShareNoteSearchActivity.class));
        } else if (v == rightButton) {
            if (!StringUtils.isEmpty(noteBookCid)) {
                forwardNoteBook(noteBookCid, noteBookName);
            } else {
                createNote();
            }
        }
    }

    private void forwardNoteBook(String noteBookId, String noteBookName) {
        // Forwarding needs only the cid and name, which are wrapped in a new NoteBook with source
        // type 10.
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(10);
        NoteBook nb = new NoteBook();
        nb.setCid(noteBookId);
        nb.setName(noteBookName);
        sourceData.setNoteBook(nb);
        ForwardHelper.forward(activity, sourceData);
    }

    /**
     * Tracks one praise request and flips the note's praise state locally only after the server
     * confirms.
     */
    private class PraiseNoteTask implements TaskCallback {
        private NoteInfo note;

        public PraiseNoteTask(NoteInfo note) {
            this.note = note;
        }

        @Override
        public void onPreExecute() {
            // Marks the note as in progress before the request so togglePraise ignores repeat
            // taps, and tells NotePraiseCache.
            note.setPraiseing(true);
            NotePraiseCache.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }

        @Override
        public void onUpdateProgress(Object pro) {
        }

        @Override
        public void onPostExecute(Object result) {
            TData t = (TData) result;
            if (t.getResult() == 1) {
                GroupCache.getInstance().invalidate();
                // On success the state flips and the count moves by one; for example, isPraise 0
                // with 5 praises becomes 1 with 6.
                if (note.getIsPraise() == 0) {
                    note.setIsPraise(1);
                    note.setPraise_count(note.getPraise_count() + 1);
                } else {
                    note.setIsPraise(0);
                    note.setPraise_count(note.getPraise_count() - 1);
                }
                NotePraiseCache.getInstance().notifyNoteChanged(note, NotifyFrom.TOPICBODY);
                adapter.notifyDataSetChanged();
            } else {
                String msg = t.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    // The fallback message depends on the unchanged state, so it names the action
                    // that failed.
                    msg = note.getIsPraise() == 0 ? "点赞失败了" : "取消点赞失败了";
                }
                ToastUtils.showText(activity, msg);
            }
            // The in-progress flag is cleared after both success and failure, and listeners are
            // told.
            note.setPraiseing(false);
            NotePraiseCache.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }
    }

    public void createNote() {
        Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
        // The note is created in the shared notebook, which NoteBookManager returns or creates.
        intent.putExtra("noteBook", new NoteBookManager(activity).getOrCreateSharedBook());
        // The request goes through the activity, so request code 62226 is delivered to the
        // activity's onActivityResult.
        getActivity().startActivityForResult(intent, 62226);
    }

    public void loadCreatorFlowers() {
        // Cached flowers are bound first, and only creators still without flower data are looked
        // up; no request is made when every note already has data.
        if (noteList != null && !noteList.isEmpty()) {
            bindFlowers();
            List<String> list = new ArrayList<String>();
            for (NoteInfo info : noteList) {
                if (info.getFlowerData() == null) {
                    list.add(info.getCreaterId());
                }
            }
            if (!list.isEmpty()) {
                ContactFlowerLoader task = new ContactFlowerLoader(activity);
                task.setUids(list);
                task.loadFlowers(new FriendFlowerCallback(this));
            }
        }
    }

    void mergeFlowers(List<FriendFlowerData> list) {
        // Incoming entries replace older ones with the same uid. For example, [A, B] merged with
        // [B', C] gives [A, B', C].
        if (flowerList == null) {
            flowerList = new ArrayList<FriendFlowerData>();
        }
        // The loop runs backwards so that removing index i does not shift entries that are still
        // to be checked.
        for (int i = flowerList.size() - 1; i >= 0; i--) {
            FriendFlowerData old = flowerList.get(i);
            for (FriendFlowerData newer : list) {
                if (old.getUid().equals(newer.getUid())) {
                    flowerList.remove(i);
                    break;
                }
            }
        }

        flowerList.addAll(list);
        bindFlowers();
    }

    private void bindFlowers() {
        // Only notes with no flower data are filled, each from the first entry whose uid matches
        // its creator, and the adapter is then refreshed.
        if (noteList != null && flowerList != null) {
            for (NoteInfo info : noteList) {
                if (info.getFlowerData() == null) {
                    for (int i = 0; i < flowerList.size(); i++) {
                        FriendFlowerData flower = flowerList.get(i);
                        if (info.getCreaterId().equals(flower.getUid())) {
                            info.setFlowerData(flower);
                            break;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

}
