/*
 * Shows a paged feed of entries that are either group topics (type 1) or shared notes (type 2),
 * optionally narrowed to a notebook, a user (fuid or puid), a keyword or the hot list (order 1).
 * Pages are fetched through the fragment's LoaderManager under fixed ids; each callback destroys
 * its own loader when it finishes, so the next initLoader with that id starts a fresh request
 * instead of redelivering the old result. Successful pages are merged into dynamicList, the list
 * object the adapter draws, and pageIndex then moves to the next page. Praise, delete and close
 * actions report back through callbacks that edit entries in place and refresh the adapter.
 * EventBus events are received only between onStart and onStop.
 */
package com.elnoren.mobile.group.module;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupDataManager;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseTask;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.branch.GroupListFragment;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.note.DynamicNoteLoader;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBookManager;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NotePraiseCache;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.elnoren.mobile.note.event.NoteInfoHolder;
import com.elnoren.mobile.note.event.NoteInfoWrapper;
import com.elnoren.mobile.note.event.NoteSyncItem;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.mobile.note.ui.MyReplyListActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.note.widget.FlowerHeaderView;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GroupDynamicFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, NoteGroupPopup.OnGroupSelectListener {
    /**
     * Request code passed by openValidateFriend; onActivityResult reloads the feed only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 0xFE23;
    /**
     * Each loader id is distinct within this fragment's LoaderManager, so a delete, a close, a
     * note refresh and a page load can be pending at the same time without replacing one another.
     */
    private static final int LOADER_DELETE_TOPIC = 5;
    private static final int LOADER_CLOSE_GROUP = 6;
    private static final int LOADER_NOTE_DETAIL = 18;
    private static final int FROM_LAST_REPLY = 3;
    /**
     * Number of entries asked for per page in the feed URL built by loadDynamics.
     */
    private static final int PAGE_SIZE = 10;
    private static final int LOADER_DYNAMIC_LIST = 66;
    Activity activity;
    SwipeListView listView;
    /**
     * One-based number of the next page to request: handleDynamicList increments it after each
     * successful page, reset paths set it back to 1, and onResume steps it back by one.
     */
    int pageIndex = 1;
    List<DynamicDataInfo> dynamicList;
    /**
     * Set to the list size only in the response for page 3; the reload, close and group-select
     * paths put it back to 0.
     */
    int loadedCount = 0;
    private View loadingView;
    private View reloadView;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    ImageView backTopView;
    private LoaderManager loaderManager;
    /**
     * Page total from the last successful response; handleDynamicList compares it with pageIndex
     * to decide whether the list may ask for more.
     */
    private int pageCount;
    private NoteDao noteStore;
    private NoteSyncManager noteActionManager;
    /**
     * One flag shared by all topics, so only one topic praise runs at a time; notes use a per-note
     * flag instead.
     */
    private Boolean topicPraising = false;
    private int itemWidth;
    /*分组参数*/
    private String noteBookCid;
    private String noteBookName;
    String fuid;
    String puid;
    private String title;
    /*分享笔记列表参数*/
    private String keyword;
    private TextView emptyTipView;
    private FlowerHeaderView flowerHeaderView;
    private List<FriendFlowerData> flowerList;
    private View titleBar;
    private Handler handler = new Handler();
    private DynamicDataAdapter adapter;
    /**
     * Read from the arguments; 1 selects the hot-list title and back button and keeps the search
     * and group headers off the list.
     */
    private int order;
    NoteImageDao noteDataManager;
    private SearchBar searchBar;
    private NoteBookDao noteAlbumManager;

    /**
     * Arguments are attached only when a notebook cid is given; with no cid the fragment has no
     * arguments and every filter stays null, which gives the unfiltered feed. Only three keys are
     * set here, so onAttach reads null for fuid, puid and title and 0 for order.
     */
    public static GroupDynamicFragment newInstance(String cid, String noteBookName, String keyword) {
        GroupDynamicFragment fragment = new GroupDynamicFragment();
        if (!StringUtils.isEmpty(cid)) {
            Bundle args = new Bundle();
            args.putString("noteBookCid", cid);
            args.putString("noteBookName", noteBookName);
            args.putString("kw", keyword);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        noteDataManager = NoteImageDao.getInstance(activity);
        noteAlbumManager = NoteBookDao.getInstance(activity);
        noteStore = NoteDao.getInstance(activity);

        Bundle args = getArguments();
        if (args != null) {
            noteBookCid = args.getString("noteBookCid");
            noteBookName = args.getString("noteBookName");
            fuid = args.getString("fuid");
            title = args.getString("title");
            keyword = args.getString("kw");
            order = args.getInt("order");
            puid = args.getString("puid");
        }
        dynamicList = new ArrayList<DynamicDataInfo>();
        adapter = new DynamicDataAdapter(activity);
        // The adapter is put in notebook mode exactly when a notebook cid was passed in.
        adapter.setFromNoteBook(!StringUtils.isEmpty(noteBookCid));
        // Splits the screen width, less 36dp of margins, into three equal columns; for example a
        // 1080px screen at density 3 gives (1080 - 108) / 3 = 324px.
        itemWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 36.0F)) / 3;
        noteActionManager = NoteSyncManager.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        searchBar = (SearchBar) inflater.inflate(R.layout.search_bar_normal, null);
        flowerHeaderView = new FlowerHeaderView(activity);
        View view = inflater.inflate(R.layout.fragment_share_action_list, null);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Filtered mode (notebook, fuid or puid): the notebook name wins, then an explicit title
        // argument, then the user name with a suffix, then a plain default, and the right button
        // is hidden in every case.
        if (!StringUtils.isEmpty(noteBookCid) || !StringUtils.isEmpty(fuid) || !StringUtils.isEmpty(puid)) {
            titleView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            String name = "";
            if (getArguments() != null) {
                name = getArguments().getString("aboutUserName");
            }
            if (!StringUtils.isEmpty(noteBookCid)) {
                titleView.setText(noteBookName);
            } else if (StringUtils.isEmpty(fuid) && StringUtils.isEmpty(puid)) {

            } else {
                if (!StringUtils.isEmpty(title)) {
                    titleView.setText(title);
                } else if (!StringUtils.isEmpty(name)) {
                    String finalTitle = name + "的共享笔记";
                    SpannableString ss = new SpannableString(finalTitle);
                    // Colours only the first name.length() characters, which is the user name, and
                    // leaves the appended suffix in the default colour.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(ss);
                    titleView.setOnClickListener(new LinkClickListener(this));
                } else {
                    titleView.setText("笔记");
                }
            }
            rightButton.setVisibility(View.GONE);
        } else {
            // Unfiltered mode: a keyword hides the whole title bar, which suits a search-results
            // screen; otherwise order 1 shows the back button with the hot-list title.
            if (!TextUtils.isEmpty(keyword)) {
                titleBar.setVisibility(View.GONE);
            } else {
                if (order == 1) {
                    leftButton.setVisibility(View.VISIBLE);
                    titleView.setText("笔记圈热文");
                } else {
                    titleView.setText("动态");
                }
            }
        }
        // The adapter is attached only here, after initViews has added every header; ListView on
        // older platforms requires headers to be added before setAdapter.
        adapter.setItemListener(new DynamicItemCallback(this));
        listView.setAdapter(adapter);
        // This replaces the item click listener that initViews set to the fragment, so the
        // fragment's own onItemClick is not the one that handles taps.
        listView.setOnItemClickListener(new DynamicItemClickListener(this));
    }

    /**
     * Handles the server reply to the request that stops one group's topics from appearing in the
     * feed; on success the whole feed is fetched again from page 1.
     */
    class CloseGroupLoaderCallback implements LoaderManager.LoaderCallbacks {
        DynamicDataInfo dynamicInfo;

        CloseGroupLoaderCallback(DynamicDataInfo dynamicInfo) {
            super();
            this.dynamicInfo = dynamicInfo;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleCloseResult(loader, (TData<String>) result);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_CLOSE_GROUP) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            } else {
                return null;
            }
        }

        public void handleCloseResult(Loader<TData<String>> loader, TData<String> t) {
            // Destroying first clears the finished loader so a later close request under the same
            // id carries its own URL.
            loaderManager.destroyLoader(LOADER_CLOSE_GROUP);
            loadingView.setVisibility(View.GONE);
            if (t.getResult() == 1) {
                ToastUtils.show(activity, t.getMsg());
                // Swapping in a new empty list, rather than clearing the old one, lets
                // handleDynamicList see an empty list and bind the adapter to the new object.
                dynamicList = new ArrayList<DynamicDataInfo>();
                pageIndex = 1;
                loadedCount = 0;
                loadDynamics();
            } else {
                String errorMsg = t.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "抱歉，关闭动态中该小组内容失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.show(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /**
     * Only builds and shows the confirmation; the positive button gets a listener holding this
     * fragment and the chosen entry, and the negative button is given no listener.
     */
    void showDeleteDialog(final DynamicDataInfo dynamicInfo) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("亲，关闭后该小组新话题将不在动态中显示");
        confirmDialog.setNegativeButton("取消", null);
        confirmDialog.setPositiveButton("确定", new DeleteDynamicListener(this, dynamicInfo));
        confirmDialog.show();
    }

    /**
     * Destroys any earlier close loader first so this entry's URL is the one used; the URL is
     * built from the topic's circle id and the logged-in uid, and any exception is printed and
     * swallowed, so no toast appears.
     */
    void closeGroupDynamic(DynamicDataInfo dynamicInfo) {
        try {
            loaderManager.destroyLoader(LOADER_CLOSE_GROUP);
            loadingView.setVisibility(View.VISIBLE);
            String url = UrlBuilder.showCircleActivityByIdUrl(dynamicInfo.getTopic().getCircleId(), LoginManager.getInstance(getActivity()).getUid(), 0);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_CLOSE_GROUP, args, new CloseGroupLoaderCallback(dynamicInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 opens the topic screen with its extras packed into a nested Bundle under "args"; type
     * 2 opens the note screen with flat extras. Any other type does nothing, and isRecom equal to
     * 1 marks the source as a recommendation.
     */
    void openDynamicDetail(DynamicDataInfo dynamicInfo) {
        if (null == dynamicInfo) {
            return;
        }
        int dynamicType = dynamicInfo.getType();
        if (dynamicType == 1) {
            Bundle args = new Bundle();
            args.putParcelable("topic", dynamicInfo.getTopic());
            args.putInt("topicId", dynamicInfo.getTopic().getId());
            args.putString("groupId", String.valueOf(dynamicInfo.getTopic().getCircleId()));
            args.putString("groupName", dynamicInfo.getTopic().getCircleName());
            args.putInt("from", 2);
            args.putBoolean("replyMode", true);
            if (dynamicInfo.getIsRecom() == 1) {
                args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
            } else {
                args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_NORMAL);
            }
            Intent intent = new Intent(getActivity(), TopicBodyActivity.class);
            intent.putExtra("args", args);
            getActivity().startActivity(intent);
        } else if (dynamicType == 2) {
            NoteInfo noteInfo = dynamicInfo.getNote();
            Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
            intent.putExtra("noteId", noteInfo.getCid());
            if (dynamicInfo.getIsRecom() == 1) {
                intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
            } else {
                intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_NORMAL);
            }
            intent.putExtra("notebookCid", noteInfo.getNotebookCid());
            intent.putExtra("notebookName", noteInfo.getNotebookName());
            intent.putExtra("edit", true);
            getActivity().startActivity(intent);
        }
    }

    /**
     * Topics are removed from the list only after the server confirms (see
     * TopicDeleteLoaderCallback). Notes are marked deleted locally, queued for a commit sync and
     * dropped from the list at once.
     */
    void removeDynamic(DynamicDataInfo dynamicInfo) {
        int dynamicType = dynamicInfo.getType();
        if (dynamicType == 1) {
            deleteTopic(dynamicInfo);
        } else if (dynamicType == 2) {
            noteStore.markAsDeleted(dynamicInfo.getNote());
            NoteSyncManager.getInstance(getActivity()).queueSync("type_commit_note",
                    dynamicInfo.getNote().getCid());
            dynamicList.remove(dynamicInfo);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same targets as openDynamicDetail but aimed at the latest reply: it does nothing when the
     * entry has no last reply, and it passes the reply id so the detail screen can locate it.
     */
    public void openLastReply(DynamicDataInfo dynamicInfo) {
        if (null == dynamicInfo) {
            return;
        }
        int dynamicType = dynamicInfo.getType();
        if (dynamicType == 1) {
            Topic4Newest topicInfo = dynamicInfo.getTopic();
            LastReply lastReply = topicInfo.getLastReply();
            if (null != lastReply) {
                Bundle args = new Bundle();
                args.putParcelable("topic", topicInfo);
                args.putInt("topicId", topicInfo.getId());
                args.putString("groupId", String.valueOf(topicInfo.getCircleId()));
                args.putString("groupName", topicInfo.getCircleName());
                // The value 3 here, against 2 in openDynamicDetail, tells the topic screen that it
                // was opened for a reply.
                args.putInt("from", FROM_LAST_REPLY);
                args.putInt("replyId", lastReply.getReplyId());
                if (dynamicInfo.getIsRecom() == 1) {
                    args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
                } else {
                    args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_NORMAL);
                }
                Intent intent = new Intent(getActivity(), TopicBodyActivity.class);
                intent.putExtra("args", args);
                getActivity().startActivity(intent);
            }
        } else if (dynamicType == 2) {
            NoteInfo noteInfo = dynamicInfo.getNote();
            LastReply lastReply = noteInfo.getLastReply();
            if (null != lastReply) {
                Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
                intent.putExtra("noteId", noteInfo.getCid());
                intent.putExtra("from", CommonConstants.FROM_REPLY);
                if (dynamicInfo.getIsRecom() == 1) {
                    intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
                } else {
                    intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_NORMAL);
                }
                intent.putExtra("notebookCid", noteInfo.getNotebookCid());
                intent.putExtra("notebookName", noteInfo.getNotebookName());
                intent.putExtra("replyId", lastReply.getReplyId());
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * The delete URL is built from the uid, circle id and topic id; any earlier delete loader is
     * destroyed first, and exceptions are printed and swallowed.
     */
    private void deleteTopic(DynamicDataInfo dynamicInfo) {
        try {
            loaderManager.destroyLoader(LOADER_DELETE_TOPIC);
            loadingView.setVisibility(View.VISIBLE);
            String url = UrlBuilder.deleteTopicUrl(LoginManager.getInstance(getActivity()).getUid(),
                    dynamicInfo.getTopic().getCircleId(),
                    dynamicInfo.getTopic().getId());
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_DELETE_TOPIC, args, new TopicDeleteLoaderCallback(dynamicInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGroupSelected(NoteGroup group) {
        dynamicList = new ArrayList<DynamicDataInfo>();
        listView.setSelection(0);
        loadingView.setVisibility(View.VISIBLE);
        pageIndex = 1;
        loadedCount = 0;
        loadDynamics();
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

    /**
     * The friend id is the creator of the topic (an int turned into a string) or of the note; a
     * missing topic, note or id returns without starting anything. isBack is passed inverted as
     * removeFriend.
     */
    public void openValidateFriend(DynamicDataInfo dynamicInfo, boolean isBack) {
        if (null == dynamicInfo) {
            return;
        }
        Intent i = new Intent(getActivity(), ValidateFriendActivity.class);
        int dynamicType = dynamicInfo.getType();
        String userId = "";
        if (dynamicType == 1) {
            Topic4Newest topicInfo = dynamicInfo.getTopic();
            if (topicInfo == null)
                return;
            userId = topicInfo.getCreaterId() + "";
        } else if (dynamicType == 2) {
            NoteInfo note = dynamicInfo.getNote();
            if (note == null)
                return;
            userId = note.getCreaterId();
        }
        if (StringUtils.isEmpty(userId)) {
            return;
        }
        i.putExtra("friendid", userId);
        i.putExtra("removeFriend", !isBack);

        getActivity().startActivityForResult(i, REQUEST_VALIDATE_FRIEND);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
            reload();
        }
    }

    /**
     * Every resume requests the last loaded page again; mergeDynamics absorbs any items that
     * overlap.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetState();
        if (StringUtils.isEmpty(noteBookCid) && StringUtils.isEmpty(fuid) && StringUtils.isEmpty(keyword)) {

        }

        // After pages 1 and 2 load, pageIndex is 3; this steps it to 2, page 2 is fetched again,
        // and a successful reply brings it back to 3. With only page 1 loaded it goes from 2 to 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        loadDynamics();
    }

    @Subscribe
    public void onSyncFinish(NoteSyncItem event) {
    }

    @Subscribe
    public void onNoteOpend(NoteInfoWrapper event) {
        loadNoteDetail(event.getInfo());
    }

    /**
     * A null note is ignored; the earlier detail loader is destroyed so this note's URL is used.
     */
    void loadNoteDetail(NoteInfo noteInfo) {
        if (noteInfo == null) {
            return;
        }
        loaderManager.destroyLoader(LOADER_NOTE_DETAIL);
        String url = UrlBuilder.updateNoteUrl(activity, noteInfo.getCid(), 1, 200);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_NOTE_DETAIL, args, new NoteDetailLoaderCallback());
    }

    @Subscribe
    public void onNoteDel(NoteInfoHolder event) {
        NoteInfo noteInfo = event.getInfo();
        for (DynamicDataInfo dynamicInfo : dynamicList) {
            NoteInfo obj = dynamicInfo.getNote();
            if (obj == null) {
                continue;
            }
            if (noteInfo.getCid().equals(obj.getCid())) {
                dynamicList.remove(dynamicInfo);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Local delete of a note: mark it in the store, queue a commit sync, then drop the first
     * matching entry from the list.
     */
    private void removeNote(Note note) {
        noteStore.markAsDeleted(note);
        NoteSyncManager.getInstance(getActivity()).queueSync("type_commit_note", note.getCid());
        for (DynamicDataInfo dynamicInfo : dynamicList) {
            NoteInfo obj = dynamicInfo.getNote();
            if (obj == null) {
                continue;
            }
            if (note.getCid().equals(obj.getCid())) {
                dynamicList.remove(dynamicInfo);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Handles the refreshed data for one note and swaps it into the matching feed entry.
     */
    private final class NoteDetailLoaderCallback implements LoaderManager.LoaderCallbacks {

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleNoteDetail(loader, (TMsg<DynamicDataInfo>) result);
        }

        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_NOTE_DETAIL) {
                return new MsgLoader<DynamicDataInfo>(activity, args, DynamicDataInfo.class, false);
            } else {
                return null;
            }
        }

        public void handleNoteDetail(Loader<TMsg<DynamicDataInfo>> loader, TMsg<DynamicDataInfo> t) {
            // Only a type-2 reply is matched, and only against type-2 entries by cid; the first
            // match gets the new note object and the method returns. A failed result changes
            // nothing.
            loaderManager.destroyLoader(LOADER_NOTE_DETAIL);
            if (t.getResult() == 1) {
                DynamicDataInfo mtvd = t.getMsg();
                if (mtvd == null) {
                    return;
                }

                int dynamicType = mtvd.getType();
                for (DynamicDataInfo dynamicInfo : dynamicList) {
                    if (dynamicType == 2 && dynamicInfo.getType() == 2) {
                        NoteInfo topicInfo = dynamicInfo.getNote();
                        if (topicInfo.getCid().equals(
                                mtvd.getNote().getCid())) {
                            dynamicInfo.setNote(mtvd.getNote());
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                return;
                            } else {
                                return;
                            }
                        }
                    }
                }
            } else {

            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

    }

    private void initViews(View view) {
        // Binds views and adds the list headers; headers appear top-down in the order they are
        // added.
        titleBar = findView(view, com.fanzhou.core.R.id.titleBar);
        listView = (SwipeListView) findView(view, R.id.listView);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_common_use2, null);
        TextView headerName = (TextView) headerView.findViewById(R.id.tv_content);
        headerName.setText("我的小组");
        headerView.setOnClickListener(new RefreshClickListener(this));
        // This listener is replaced in onActivityCreated.
        listView.setOnItemClickListener(this);
        loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        reloadView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        emptyTipView = (TextView) view.findViewById(R.id.tvNoDataTip);
        emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
        reloadView.setOnClickListener(this);
        listView.enablePullRefresh();
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setLoadNextPageListener(new LoadMoreListener(this));
        listView.setOnScrollListener(new ListScrollListener(this));
        // The search bar and the group header are shown only in the plain feed, with no keyword,
        // notebook or user filter and not the hot list.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(noteBookCid) && TextUtils.isEmpty(fuid) && StringUtils.isEmpty(puid) && order != 1) {
            listView.addHeaderView(searchBar);
            listView.addHeaderView(headerView);
        }

        // The flower header is added only when the viewed user (fuid or puid) is the logged-in
        // user.
        if (!TextUtils.isEmpty(fuid) || !TextUtils.isEmpty(puid)) {
            String uid = LoginManager.getInstance(activity).getUid();
            if (uid.equals(fuid) || uid.equals(puid)) {
                listView.addHeaderView(flowerHeaderView);
            }
        }
        flowerHeaderView.setOnClickListener(this);
        searchBar.setOnClickListener(this);
        searchBar.setSearchText(getString(R.string.comment_serarch));

        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);

        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        backTopView = (ImageView) view.findViewById(R.id.ivBackTop);
        backTopView.setOnClickListener(new ScrollToTopClickListener(this));
    }

    /**
     * Passes this fragment's own arguments on, or an empty Bundle when there are none.
     */
    final void openGroupList() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        startFragment(GroupListFragment.newInstance(bundle));
    }

    /**
     * An empty tip falls back to the default no-dynamics text.
     */
    private void showEmptyTip(String tip) {
        if (StringUtils.isEmpty(tip)) {
            emptyTipView.setText("亲，小伙伴还没有动态哦");
        } else {
            emptyTipView.setText(tip);
        }
    }

    final void loadDynamics() {
        // Logged-out users get no request, and the loading and reload views are left as they are.
        if (LoginManager.getInstance(activity).isLoggedIn()) {
            loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);
            // The spinner covers only an empty list, so refreshes and next-page loads keep the
            // current entries visible.
            if (adapter.getCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The retry view is hidden and its listener cleared so it cannot fire a second request
            // while this one is pending.
            reloadView.setVisibility(View.GONE);
            reloadView.setOnClickListener(null);

            // Page number and size come from pageIndex and PAGE_SIZE, and the user, order and
            // keyword filters are passed as they stand.
            String url = UrlBuilder.newestNoteUrl(activity, 4, fuid, puid, order, pageIndex, PAGE_SIZE, keyword, null, null, 1);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_DYNAMIC_LIST, args, new DynamicListLoaderCallback());
        }
    }

    @Override
    public void reload() {
        resetState();
        dynamicList = new ArrayList<DynamicDataInfo>();
        pageIndex = 1;
        loadedCount = 0;
        if (!LoginManager.getInstance(activity).isLoggedIn()) {
            adapter.setData(dynamicList);
            adapter.notifyDataSetChanged();
        } else {
            loadDynamics();
        }
    }

    private void resetState() {
    }

    /**
     * Handles a feed page and decides the empty, retry and has-more states.
     */
    final class DynamicListLoaderCallback implements LoaderManager.LoaderCallbacks {
        final GroupDynamicFragment fragment = GroupDynamicFragment.this;

        private DynamicListLoaderCallback() {
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleDynamicList(loader, (TDataList<DynamicDataInfo>) result);
        }

        @Override
        public Loader<TDataList<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_DYNAMIC_LIST) {
                return new DynamicNoteLoader(activity, args);
            } else {
                return null;
            }
        }

        public void handleDynamicList(Loader<TDataList<DynamicDataInfo>> loader, TDataList<DynamicDataInfo> t) {
            // Destroys the finished loader so the next loadDynamics gets a new one with the new
            // page URL.
            loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);
            loadingView.setVisibility(View.GONE);
            listView.refreshComplete();
            emptyTipView.setVisibility(View.GONE);
            if (t.getResult() == 1) {
                pageCount = t.getData().getPageCount();
                // The adapter is bound to the list only when it is empty, which is right after a
                // reset created a new list object; later pages are merged into that same object,
                // so notifyDataSetChanged is enough.
                if (dynamicList.isEmpty()) {
                    adapter.setData(dynamicList);
                }
                List<DynamicDataInfo> topicList = t.getData().getList();
                // Merging removes duplicates within the page and moves any entries already shown
                // to the end, in the page's order.
                mergeDynamics(topicList);
                // Checked before pageIndex is incremented, so this records the list size when the
                // page-3 response arrives.
                if (pageIndex == 3) {
                    loadedCount = dynamicList.size();
                }
                adapter.notifyDataSetChanged();
                // Also checked before the increment: with pageIndex 2, pageCount 5 and a non-empty
                // page, more data is allowed and pageIndex becomes 3. An empty page stops paging
                // even if pageCount is larger.
                if ((pageIndex < pageCount) && (!topicList.isEmpty())) {
                    listView.setHasMoreData(true);
                } else {
                    listView.setHasMoreData(false);
                }

                // The empty tip uses the server message when one is given, otherwise the default
                // shared-notes text.
                if (dynamicList.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(t.getMsg())) {
                        emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
                    } else {
                        showEmptyTip(t.getMsg());
                    }
                }
                pageIndex++;
            } else {
                // On failure the retry view appears only when nothing is shown; with entries on
                // screen there is only a toast, and pageIndex stays put so the same page can be
                // asked for again.
                if (dynamicList.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new RetryClickListener(this));
                }
                String errorMsg = t.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "加载失败";
                }
                ToastUtils.show(activity, errorMsg);
            }
            // Ends the list's load-more state on both success and failure.
            listView.finishLoad(true, null);
            // Posted to the handler so it runs after this callback has returned and the list has
            // taken the new data.
            handler.post(new AutoLoadRunnable(this));
        }


        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Handles the server reply to a topic delete started by deleteTopic.
     */
    private class TopicDeleteLoaderCallback implements LoaderManager.LoaderCallbacks {
        DynamicDataInfo dynamicInfo;

        TopicDeleteLoaderCallback(DynamicDataInfo dynamicInfo) {
            super();
            this.dynamicInfo = dynamicInfo;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleDeleteResult(loader, (TData<String>) result);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_DELETE_TOPIC) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            } else {
                return null;
            }
        }

        public void handleDeleteResult(Loader<TData<String>> loader, TData<String> t) {
            loaderManager.destroyLoader(LOADER_DELETE_TOPIC);
            loadingView.setVisibility(View.GONE);
            // On success the group cache is invalidated and only this entry is removed; there is
            // no reload.
            if (t.getResult() == 1) {
                GroupCache.getInstance().invalidate();
                ToastUtils.show(activity, t.getMsg());
                dynamicList.remove(dynamicInfo);
                adapter.notifyDataSetChanged();
            } else {
                String errorMsg = t.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.show(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Deduplicates by type plus identity (topic id for type 1, note cid for type 2). For example,
     * dynamicList [T1, Na, T2] and page [T2, T3, T2] give kept [T2, T3], then [T1, Na] after
     * removal, then [T1, Na, T2, T3].
     */
    private void mergeDynamics(List<DynamicDataInfo> beMergedList) {
        // First pass: keep the first occurrence of each entry within the incoming page; entries of
        // different types never match.
        List<DynamicDataInfo> tempList = new ArrayList<DynamicDataInfo>();
        int bmLen = beMergedList.size();
        for (int i = 0; i < bmLen; ++i) {
            DynamicDataInfo dynamicInfo = beMergedList.get(i);
            int keptCount = tempList.size();
            boolean isNew = true;
            for (int j = 0; j < keptCount; ++j) {
                DynamicDataInfo tempDynamicInfo = tempList.get(j);
                int item = tempDynamicInfo.getType();
                if (dynamicInfo.getType() != item) {
                    continue;
                }
                if (item == 1) {
                    Topic4Newest topic1 = dynamicInfo.getTopic();
                    Topic4Newest topic2 = tempDynamicInfo.getTopic();
                    if (topic1.getId() == topic2.getId()) {
                        isNew = false;
                        break;
                    }
                } else if (item == 2) {
                    NoteInfo note1 = dynamicInfo.getNote();
                    NoteInfo note2 = tempDynamicInfo.getNote();
                    if (note1.getCid().equals(note2.getCid())) {
                        isNew = false;
                        break;
                    }
                }
            }
            if (isNew) {
                tempList.add(dynamicInfo);
            }
        }

        // Second pass: each kept entry removes at most one older entry with the same identity from
        // dynamicList.
        int tempListLen = tempList.size();
        for (int j = 0; j < tempListLen; j++) {
            DynamicDataInfo tempDynamicInfo = tempList.get(j);
            int dynamicLen = dynamicList.size();
            for (int k = 0; k < dynamicLen; k++) {
                DynamicDataInfo dynamicInfo = dynamicList.get(k);
                int item = dynamicInfo.getType();
                if (tempDynamicInfo.getType() != item) {
                    continue;
                }
                if (item == 1) {
                    Topic4Newest topic1 = tempDynamicInfo.getTopic();
                    Topic4Newest topic2 = dynamicInfo.getTopic();
                    if (topic1.getId() == topic2.getId()) {
                        // Breaking right after remove keeps the indexed loop from reading past the
                        // shortened list.
                        dynamicList.remove(dynamicInfo);
                        break;
                    }
                } else if (item == 2) {
                    NoteInfo note1 = tempDynamicInfo.getNote();
                    NoteInfo note2 = dynamicInfo.getNote();
                    if (note1.getCid().equals(note2.getCid())) {
                        dynamicList.remove(dynamicInfo);
                        break;
                    }
                }
            }
        }

        // Kept entries are appended at the end, so re-fetched entries leave their old position.
        dynamicList.addAll(tempList);
    }

    /**
     * The note's own praising flag blocks a second request for that note; whether it sends praise
     * or cancel follows the current isPraise value.
     */
    private void togglePraiseNote(NoteInfo noteInfo) {
        if (!noteInfo.isPraiseing()) {
            String url = noteInfo.getIsPraise() == 0 ? UrlBuilder.getPraiseNoteUrl(activity, noteInfo.getCid())
                    : UrlBuilder.getCancelPraiseNoteUrl(activity, noteInfo.getCid());
            PraiseTask task = new PraiseTask(activity);
            task.setCallback(new NotePraiseCallback(noteInfo));
            task.start(new String[]{url});
        }
    }

    /**
     * Tracks one praise request for a note, marking it busy while running and applying the result
     * to the same NoteInfo shown in the list.
     */
    private class NotePraiseCallback implements TaskCallback {

        private NoteInfo note;

        public NotePraiseCallback(NoteInfo note) {
            this.note = note;
        }

        @Override
        public void onPreExecute() {
            // Sets the flag before the request so togglePraiseNote rejects repeat taps, and tells
            // the cache listeners that the note is busy.
            note.setPraiseing(true);
            NotePraiseCache.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }

        @Override
        public void onUpdateProgress(Object result) {
        }

        /**
         * On success the state flips and the count moves by one, for example isPraise 0 with count
         * 4 becomes 1 with 5. The busy flag is cleared afterwards whatever the outcome.
         */
        @Override
        public void onPostExecute(Object result) {
            TData result1 = (TData) result;
            if (result1.getResult() == 1) {
                GroupCache.getInstance().invalidate();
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
                String errorMsg = result1.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    // The state is unchanged on failure, so isPraise 0 means the praise attempt
                    // failed.
                    errorMsg = note.getIsPraise() == 0 ? "点赞失败了" : "取消点赞失败了";
                }
                ToastUtils.show(activity, errorMsg);
            }

            note.setPraiseing(false);
            NotePraiseCache.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }
    }

    /**
     * Routes by entry type; other types are ignored.
     */
    void praiseDynamic(DynamicDataInfo dynamicInfo) {
        int dynamicType = dynamicInfo.getType();
        if (dynamicType == 1) {
            praiseTopic(dynamicInfo.getTopic());
        } else if (dynamicType == 2) {
            togglePraiseNote(dynamicInfo.getNote());
        }
    }

    /**
     * Returns while a topic praise is running; the flag is raised in onPreExecute and lowered in
     * onPostExecute.
     */
    private void praiseTopic(Topic4Newest topic) {
        if (topicPraising) {
            return;
        }
        boolean isHeart = (topic.getIsPraise() == 0);
        String url = isHeart ? UrlBuilder.getPraiseTopicUrl(topic.getId(), UrlBuilder.getUserId(getActivity()))
                : UrlBuilder.getCancelPraiseTopicUrl(topic.getId(), UrlBuilder.getUserId(getActivity()));

        PraiseTask task = new PraiseTask(getActivity());
        task.setCallback(new TopicPraiseCallback(topic));
        task.start(new String[]{url});
    }

    /**
     * Same flow as NotePraiseCallback, but uses the shared topicPraising flag and reports through
     * GroupDataManager.
     */
    private class TopicPraiseCallback implements TaskCallback {

        private Topic4Newest topic;

        public TopicPraiseCallback(Topic4Newest topic) {
            this.topic = topic;
        }

        @Override
        public void onPreExecute() {
            topicPraising = true;
            GroupDataManager.getInstance().notifyPraising(topicPraising.booleanValue(), NotifyFrom.TOPICBODY, topic);
        }

        @Override
        public void onUpdateProgress(Object result) {
        }

        /**
         * On success isPraise and praise_count flip together, for example 1 and 7 become 0 and 6;
         * the group cache is invalidated so cached topic data is refetched.
         */
        @Override
        public void onPostExecute(Object result) {
            TData result1 = (TData) result;
            if (result1.getResult() == 1) {
                GroupCache.getInstance().invalidate();
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                }
                GroupDataManager.getInstance().notifyTopicChanged(topic, NotifyFrom.TOPICBODY);
                adapter.notifyDataSetChanged();
            } else {
                String errorMsg = result1.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = topic.getIsPraise() == 0 ? "点赞失败了" : "取消点赞失败了";
                }
                ToastUtils.show(activity, errorMsg);
            }
            // Cleared on every outcome so later topic praises are not blocked.
            topicPraising = false;
            GroupDataManager.getInstance().notifyPraising(topicPraising.booleanValue(), NotifyFrom.TOPICBODY, topic);
        }
    }

    void openShareNoteList(String noteBookCid, String noteBookName) {
        Intent intent = new Intent(activity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", noteBookCid);
        intent.putExtra("noteBookName", noteBookName);
        startActivity(intent);
    }

    /**
     * Topics open their group only when the circle id is positive; notes open the shared list of
     * their notebook.
     */
    void openGroupOrNotebook(DynamicDataInfo dynamicInfo) {
        int dynamicType = dynamicInfo.getType();
        if (dynamicType == 1) {
            int groupId = dynamicInfo.getTopic().getCircleId();
            if (groupId > 0) {
                GroupDetailLauncher.start(getActivity(), String.valueOf(groupId), null, dynamicInfo.getTopic().getCircleName());
            }
        } else if (dynamicType == 2) {
            NoteInfo noteInfo = dynamicInfo.getNote();
            openShareNoteList(noteInfo.getNotebookCid(), noteInfo.getNotebookName());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            goBack();
        } else if (v == searchBar) {
            Intent intent = new Intent(activity, GroupShareDynamicSearchActivity.class);
            startActivity(intent);
        } else if (v == rightButton) {
        } else if (v == flowerHeaderView) {
            startActivity(new Intent(getActivity(), MyReplyListActivity.class));
        }
    }

    /**
     * A loginState of 1 with no real name sends the user to the name screen; otherwise a note is
     * created in the shared notebook, which NoteBookManager creates if needed.
     */
    public void createNote() {
        UserInfo userInfo = LoginManager.getInstance(activity).getUserInfo();
        if (userInfo.getLoginState() == 1 && StringUtils.isEmpty(userInfo.getRealName())) {
            // 写笔记时需要先完善信息
            Intent intent = new Intent(activity, CompleteUserNameActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
            // The activity, not the fragment, starts this request, so its result reaches the
            // activity's onActivityResult.
            intent.putExtra("noteBook", new NoteBookManager(activity).getOrCreateSharedBook());
            getActivity().startActivityForResult(intent, 62226);
        }
    }

    /**
     * Applies any flower data already held, then gathers each distinct creator id and asks the
     * loader for the missing ratings. Results go to a DynamicListTask built on this fragment. An
     * empty list does nothing.
     */
    public void fetchFlowerUsers() {
        if (null == dynamicList || dynamicList.isEmpty()) {
            return;
        }
        applyFlowerData();
        List<String> uids = new ArrayList<String>();
        for (DynamicDataInfo item : dynamicList) {
            int type = item.getType();
            String creatorId = null;
            if (type == 1) {
                Topic4Newest topic = item.getTopic();
                // Topic creators are always requested; note creators only when the note has no
                // flower data yet.
                creatorId = topic != null ? topic.getCreaterId() + "" : null;
            } else if (type == 2) {
                NoteInfo noteInfo = item.getNote();
                if (noteInfo != null && noteInfo.getFlowerData() == null) {
                    creatorId = noteInfo.getCreaterId();
                }
            }
            // The contains check keeps each uid once, so a user who wrote several entries is
            // requested once.
            if (!StringUtils.isEmpty(creatorId) && !uids.contains(creatorId)) {
                uids.add(creatorId);
            }
        }
        if (!uids.isEmpty()) {
            ContactFlowerLoader loader = new ContactFlowerLoader(activity);
            loader.setUids(uids);
            loader.loadFlowers(new DynamicListTask(this));
        }
    }

    /**
     * Merges new ratings by uid: for example old [u1, u2] with new [u2, u3] gives [u1, u2, u3],
     * where u2 now holds the new data.
     */
    void updateFlowerData(List<FriendFlowerData> newFlowerList) {
        if (null == flowerList) {
            flowerList = new ArrayList<>();
        }
        // Walking backwards lets remove(i) shift only entries already visited.
        for (int i = flowerList.size() - 1; i >= 0; i--) {
            FriendFlowerData flowerData = flowerList.get(i);
            for (FriendFlowerData tempData : newFlowerList) {
                if (flowerData.getUid().equals(tempData.getUid())) {
                    flowerList.remove(i);
                    break;
                }
            }
        }
        flowerList.addAll(newFlowerList);
        applyFlowerData();
    }

    /**
     * Gives each entry the first rating whose uid matches its creator; a topic's int creator id is
     * turned into a string before comparing.
     */
    private void applyFlowerData() {
        //拿到数据后，更新UI，对花朵评级进行填充查找，然后更新ui
        if (null != dynamicList && null != flowerList) {
            for (DynamicDataInfo item : dynamicList) {
                for (int i = 0; i < flowerList.size(); i++) {
                    FriendFlowerData flowerData = flowerList.get(i);
                    int type = item.getType();
                    if (type == 1) {
                        Topic4Newest topic = item.getTopic();
                        if (null != topic && (topic.getCreaterId() + "").equals(flowerData.getUid())) {
                            topic.setFlowerData(flowerData);
                            break;
                        }
                    } else if (type == 2) {
                        NoteInfo noteInfo = item.getNote();
                        if (null != noteInfo && noteInfo.getCreaterId().equals(flowerData.getUid())) {
                            noteInfo.setFlowerData(flowerData);
                            break;
                        }
                    }
                }
            }
            // The adapter is refreshed only when both the list and the ratings exist.
            adapter.notifyDataSetChanged();
        }
    }

}
