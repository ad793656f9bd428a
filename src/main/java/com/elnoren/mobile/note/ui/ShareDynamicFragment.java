/*
 * Shows a paged feed of shared notes and group topics for the logged-in user, as a home feed, a
 * feed scoped to one notebook or user, or a keyword search, chosen from the fragment arguments
 * read in onAttach and onActivityCreated. Pages are fetched by loadList through the support
 * LoaderManager, and DynamicListLoaderCallback merges each page into dynamicList, which the
 * adapter renders, before loadFlowers attaches flower data per creator. Item actions such as
 * praise, delete, hide, follow and open each start their own loader or task. On success they
 * either patch dynamicList in place and redraw, or reset pageNo and reload from page one. EventBus
 * subscriptions, live only between onStart and onStop, feed note changes, deletions and sync
 * results back into the same list.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.model.ContactChangedEvent;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupDataManager;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseTask;
import com.elnoren.mobile.group.ReplyLoader;
import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.group.TTopicDataList;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.branch.GroupListActivity;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.dao.GroupDao2;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.GroupTopicListFragment;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.main.Model.BackTopEvent;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.DynamicNoteLoader;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NotePraiseCache;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.NoteSyncTask;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.elnoren.mobile.note.event.EmptyNoteHolder;
import com.elnoren.mobile.note.event.NoteInfoHolder;
import com.elnoren.mobile.note.event.NoteInfoWrapper;
import com.elnoren.mobile.note.event.NoteSyncItem;
import com.elnoren.mobile.note.widget.DynamicListTitleBar;
import com.elnoren.mobile.note.widget.FlowerHeaderView;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.note.widget.NoteTypePopup;
import com.elnoren.mobile.util.PrefUtil;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.search.widget.SearchBar;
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
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareDynamicFragment extends BaseFragment implements View.OnClickListener, SkinManager.SkinChangeListener, NoteListTitleBar.NoteGroupListener {
    private static final int RECORD_PAGE = 3;
    /**
     * Each loader-backed request has its own id, so the list load, reply count, note detail and
     * the item actions can run side by side without one initLoader call reusing another request's
     * loader.
     */
    private static final int LOADER_REPLY_COUNT = 1;
    private static final int LOADER_DYNAMIC_LIST = 66;
    /**
     * Passed with startActivityForResult when opening CreateTopicActivity; the result is delivered
     * to the host activity.
     */
    protected static final int REQUEST_CREATE_TOPIC = 62227;
    private static final int REQUEST_VALIDATE_FRIEND = 65059;
    private static final int LOADER_DELETE_TOPIC = 5;
    private static final int LOADER_NOTE_DETAIL = 18;
    private static final int LOADER_CLOSE_TOPIC = 6;
    private static final int LOADER_HIDE_CREATOR = 2;
    private static final int LOADER_SPARE = 68;
    /**
     * Page size sent with every list request and with the reply-count request.
     */
    protected static final int PAGE_SIZE = 20;
    protected static final int LOADER_CONTACT_TOP = 33;
    protected static final int LOADER_CIRCLE_ATTENTION = 34;
    /**
     * Preference keys shared with startCreate and createNote: the first holds the local id of the
     * notebook preselected for a new note, the second picks between creating a note and creating a
     * topic.
     */
    public static final String SP_NEW_DYNAMIC_NOTE_BOOK = "sp_new_dynamic_note_book";
    public static final String SP_NEW_DYNAMIC_TYPE = "sp_new_dynamic_type";
    /**
     * Preference keys that persist the selected feed filter (group position, friend group id and
     * name); loadShareType writes them, and refreshTitleBar and the search button read them back.
     */
    public static String SP_CHECK_POS_KEY = "dynamic_note_check_pos";
    public static String SP_FRIEND_GROUP_KEY = "sp_dynamic_check_friend_group";
    public static String SP_FRIEND_GROUP_NAME_KEY = "sp_dynamic_check_friend_group_name";
    protected GroupManager.LoadListener groupListener;
    /**
     * Backing list of the feed; reload paths replace it with a new ArrayList, and
     * onDynamicListLoaded hands the new instance to the adapter when it is still empty.
     */
    List<DynamicDataInfo> dynamicList;
    SwipeListView listView;
    private View reloadView;
    private Button leftButton, rightButton, rightButton2;
    private TextView titleView;
    ImageView backTopView;
    private LoaderManager loaderManager;
    private String noteBookCid, noteBookName;
    private String titleText;
    private DynamicAdapter adapter;
    private int totalPages;
    private TextView emptyView;
    NoteImageDao noteDao;
    private NoteBookDao noteBookDao;
    private int itemWidth;
    private NoteSyncManager noteRecorder;
    private SearchBar searchBar;
    private DynamicListTitleBar titleBar;
    private List<FriendFlowerData> flowerList;
    private NoteDao noteStore;
    private FlowerHeaderView headerView;
    private View myNoteHeader;
    ContactManager contactManager;
    private View contentContainer;
    /**
     * Guards syncAndCreate so a second tap does not start another background thread while one is
     * already marked as running.
     */
    boolean isSyncing;
    Group selectedGroup;
    protected View loadingView;
    protected NoteListTitleBar noteListTitleBar;
    protected String friendUid;
    protected String puid;
    protected String keyword;
    protected int order;
    protected LiveStatusManager chatManager;
    protected String groupId;
    protected GroupManager groupManager;
    /**
     * One flag for every topic: while any topic praise request is in flight, toggleTopicPraise
     * ignores further taps on any topic; note praise uses a per-note flag instead.
     */
    private Boolean isPraising = false;
    /**
     * Page number of the next request; it starts at 1, is reset to 1 on every reload, and after
     * each successful load is set to the server's page plus one.
     */
    protected int pageNo = 1;
    /**
     * Records the list size once page 3 has been merged; each reload path resets it to 0.
     */
    int loadedCount = 0;
    /**
     * Created with the looper of the thread that constructs the fragment and used to post
     * ScrollStateRunnable after each page finishes loading.
     */
    Handler handler = new Handler();
    /**
     * Set only in the default home feed branch of onActivityCreated; refreshTitleBar then restores
     * the persisted group selection.
     */
    protected boolean isMyNoteGroup = false;
    /**
     * Mode tag from the arguments ("note", "topic" or "note_topic"); when set it overrides the
     * request type in buildListUrl and enables openItem. An empty tag keeps the normal feed
     * behaviour.
     */
    private String tag = "";

    /**
     * Arguments are only attached when a notebook cid is given, so with an empty cid the returned
     * fragment has no arguments at all and the name and keyword are dropped too.
     */
    public static ShareDynamicFragment newInstance(String noteBookCid, String noteBookName, String keyword) {
        ShareDynamicFragment fragment = new ShareDynamicFragment();
        if (StringUtils.isEmpty(noteBookCid)) {
            return fragment;
        }
        Bundle bundle = new Bundle();
        bundle.putString("noteBookCid", noteBookCid);
        bundle.putString("noteBookName", noteBookName);
        bundle.putString("kw", keyword);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        loaderManager = getLoaderManager();
        chatManager = LiveStatusManager.getInstance(activity);
        // Polling is stopped and its entries cleared on attach; onResume starts it again and
        // onPause stops it, so polling only runs while the fragment is resumed.
        chatManager.stopPolling();
        chatManager.clearEntries();
        noteDao = NoteImageDao.getInstance(activity);
        noteBookDao = NoteBookDao.getInstance(hostActivity);
        noteStore = NoteDao.getInstance(hostActivity);
        contactManager = new ContactManager(hostActivity);
        groupManager = GroupManager.getInstance(activity);

        Bundle arg = getArguments();
        if (arg != null) {
            noteBookCid = arg.getString("noteBookCid");
            noteBookName = arg.getString("noteBookName");
            friendUid = arg.getString("fuid");
            titleText = arg.getString("title");
            keyword = arg.getString("kw");
            // A missing "order" key yields 0; the value 1 selects the hot-list layout in
            // onActivityCreated and suppresses the search header in initViews.
            order = arg.getInt("order");
            puid = arg.getString("puid");
        }
        dynamicList = new ArrayList<DynamicDataInfo>();
        adapter = new DynamicAdapter(hostActivity);
        // The adapter is told whether this list belongs to a single notebook, decided only by
        // whether a notebook cid arrived in the arguments.
        adapter.setFromNoteBook(!StringUtils.isEmpty(noteBookCid));
        // Width of one of three columns after 36dp of margins. For a 1080px-wide screen at density
        // 3, 36dp is 108px, giving (1080 - 108) / 3 = 324px.
        itemWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 36.0F)) / 3;
        noteRecorder = NoteSyncManager.getInstance(hostActivity);
        groupListener = new GroupLoadListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LayoutInflater inflator = inflater;
        searchBar = (SearchBar) inflator.inflate(R.layout.search_bar_normal, null);
        searchBar.setMode(SkinManager.getMode());
        headerView = new FlowerHeaderView(hostActivity);
        View v = inflater.inflate(getLayoutId(), null);
        initViews(v);
        return v;
    }

    protected int getLayoutId() {
        return R.layout.fragment_share_group_list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(keyword)) {
            titleBar.setVisibility(View.GONE);
            if (getArguments() != null) {
                tag = getArguments().getString("tag", "");
            }
        } else if (!StringUtils.isEmpty(noteBookCid) || !StringUtils.isEmpty(friendUid) || !StringUtils.isEmpty(puid)) {
            adapter.setFromHomeDynamic(false);
            noteListTitleBar.filterGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            String fromusername = "";
            if (getArguments() != null) {
                fromusername = getArguments().getString("aboutUserName", "");
                tag = getArguments().getString("tag", "");
            }
            // A notebook title wins over a user title; for a user scope an explicit "title"
            // argument wins over the generated "name + suffix" title.
            if (!StringUtils.isEmpty(noteBookCid)) {
                titleView.setText(noteBookName);
            } else if (!StringUtils.isEmpty(friendUid) || !StringUtils.isEmpty(puid)) {
                if (!StringUtils.isEmpty(titleText)) {
                    titleView.setText(titleText);
                } else if (!StringUtils.isEmpty(fromusername)) {
                    if (tag.equals("topic")) {
                        // The span colours only the user's name. For a name of length 3 the span
                        // covers characters 0 to 3, leaving the suffix in the normal title colour.
                        String title = fromusername + "的" + "话题";

                        SpannableString msp = new SpannableString(title);
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, fromusername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置局部颜色
                        titleView.setText(msp);
                    } else {
                        String title = fromusername + "的" + "共享笔记";

                        SpannableString msp = new SpannableString(title);
                        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, fromusername.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置局部颜色
                        titleView.setText(msp);

                    }
                    // Only the generated user-name titles get this click listener; the notebook
                    // title and the fixed fallback title have none.
                    titleView.setOnClickListener(new LoginClickListener(this));
                } else {
                    titleView.setText("笔记");
                }
            }
            rightButton.setVisibility(View.GONE);
        } else {
            // order 1 shows a titled hot list with only a back button; any other order gets the
            // create and menu buttons, the group filter listener and the "my notes" header view.
            if (order == 1) {
                leftButton.setVisibility(View.VISIBLE);
                noteListTitleBar.showTitle("笔记圈热文");
            } else {
                rightButton2.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getSkinResourceId(
                        hostActivity, R.drawable.ic_new_topic), 0, 0, 0);
                rightButton2.setVisibility(View.VISIBLE);
                rightButton.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getSkinResourceId(
                        hostActivity, com.elnoren.fanya.aphone.R.drawable.home_menu_left), 0, 0, 0);
                rightButton.setVisibility(View.VISIBLE);
                titleView.setText("好友");
                titleView.setVisibility(View.GONE);
                noteListTitleBar.setNoteGroupListener(this);
                myNoteHeader = LayoutInflater.from(hostActivity).inflate(R.layout.header_common_use2, null);
                TextView textView1 = (TextView) myNoteHeader.findViewById(R.id.tv_content);
                textView1.setText("我的笔记");
                myNoteHeader.setOnClickListener(new ReloadClickListener3(this));
                titleView.setOnClickListener(new RefreshClickListener2(this));
                isMyNoteGroup = true;
            }
        }

        // The item listener, the tag and the click listener are set before setAdapter so the first
        // rows rendered already use them, then the title bar is restored and page one is requested
        // with reload false.
        adapter.setContentItemListener(noteSelectListener);

        adapter.setTag(tag);

        listView.setAdapter(adapter);
        setItemClickListener();
        refreshTitleBar();
        loadList(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        chatManager.stopPolling();
    }

    private NoteEventListener noteSelectListener = new NoteActionCallback(this);

    /**
     * Acts only in one of the three tag modes. A note item opens a new container activity hosting
     * this same fragment class, scoped to the note's notebook. A topic item opens its group, if
     * the group id is a positive integer.
     */
    public void openItem(DynamicDataInfo dynamicData) {
        if (tag.equals("note_topic") || tag.equals("note")
                || tag.equals("topic")) {
            if (dynamicData.getType() == 2) {
                Intent intent = new Intent(hostActivity, ContainerFragmentActivity.class);
                intent.putExtra("class", ShareDynamicFragment.class.getName());

                // The fragment's own arguments Bundle is reused and given the notebook cid and
                // name, so the new page keeps the current tag and keyword but is scoped to that
                // notebook.
                Bundle bundle = getArguments();
                NoteInfo info = dynamicData.getNote();
                if (info != null) {
                    bundle.putString("noteBookCid", info.getNotebookCid());
                    bundle.putString("noteBookName", info.getNotebookName());
                }

                intent.putExtra("data", bundle);
                hostActivity.startActivity(intent);
            } else if (dynamicData.getType() == 1) {
                Topic4Newest topic = dynamicData.getTopic();

                Group4Newest groupNew = dynamicData.getCircle();
                if (groupNew != null) {
                    Group group = groupNew.getParent();
                    if (group != null) {
                        // The group id must parse to a positive int: "12" passes, "0" returns, and
                        // a blank or non-numeric id like "abc" returns, the last through the
                        // caught parse exception.
                        try {
                            if (StringUtils.isBlank(group.getId()))
                                return;
                            if (Integer.parseInt(group.getId()) <= 0)
                                return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Inside a fragment host the group's topic list is pushed as a fragment;
                        // without one the group detail screen is launched instead.
                        if (fragmentHost != null) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("groupInfo", group);
                            GroupTopicListFragment fragment = GroupTopicListFragment.newInstance(bundle);
                            fragmentHost.pushFragment(fragment);
                        } else {
                            GroupDetailLauncher.openGroupDetail(getActivity(), group);
                        }
                        // The unread record is built from the group's bbs id, name and last update
                        // time and removed only when the group reports unread messages.
                        if (group.getGroupUnReadMsgCount() > 0) {
                            getUnreadDao().removeUnread(buildUnreadMessage(group));
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the fields the unread store needs to identify a group's unread entry; the id used is
     * the bbs id, not the group id checked in openItem.
     */
    GroupUnreadMessage buildUnreadMessage(Group group) {
        GroupUnreadMessage unreadMessage = new GroupUnreadMessage();
        unreadMessage.setGroupId(group.getBbsid());
        unreadMessage.setGroupName(group.getName());
        unreadMessage.setLastUpdateTime(group.getLastUpdateTime());
        return unreadMessage;
    }

    private GroupDao2 getUnreadDao() {
        return GroupDao2.getInstance(getActivity(), UrlBuilder.currentUid(getActivity()));
    }

    /**
     * Topics (type 1) change attention on their group, notes (type 2) make the creator a top
     * contact; this method passes focus as true in both cases.
     */
    public void toggleFocus(DynamicDataInfo item) {
        int type = item.getType();
        boolean focus = true;
        if (type == 1) {
            setCircleAttention(item, focus);
        } else if (type == 2) {
            setContactTop(item.getCreateId(), focus);
        }
    }

    /**
     * Builds a full-screen bottom popup for one item, with the shield action, a cancel button and
     * a tap on the background that closes it. Type 1 items get group wording, the others contact
     * wording based on whether the creator is a top contact.
     */
    void showItemPopup(DynamicDataInfo dynamicInfo, View view) {
        View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.dynamic_popwindow_view, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView addAttentionView = (TextView)contentView.findViewById(R.id.tvAddAttention);
        TextView shieldView = (TextView)contentView.findViewById(R.id.tvShield);
        TextView reportView = (TextView)contentView.findViewById(R.id.tvReport);
        TextView cancelView = (TextView)contentView.findViewById(R.id.tvCancel);
        View reportLayout = contentView.findViewById(R.id.llReport);//举报区域
        View rlpop = contentView.findViewById(com.elnoren.fanya.aphone.R.id.rlpop);
        View shieldLayout = contentView.findViewById(R.id.llShield);
        addAttentionView.setVisibility(View.GONE);
        if (dynamicInfo.getType() == 1) {
            shieldView.setText("不显示该小组动态");
            Topic4Newest topic = dynamicInfo.getTopic();
            Group4Newest groupNew = dynamicInfo.getCircle();
            if (groupNew != null) {
                // Attention 0 and 1 pick different labels and listeners; any other value hides the
                // attention view.
                if (groupNew.getAttention() == 0) {
                    addAttentionView.setText(getString(R.string.Timeline_group_Focus));
                    addAttentionView.setOnClickListener(null);
                    addAttentionView.setOnClickListener(new PopupShareClickListener(this, dynamicInfo, popupWindow));
                } else if (groupNew.getAttention() == 1) {
                    addAttentionView.setText(getString(R.string.Timeline_group_notFocus));
                    addAttentionView.setOnClickListener(null);
                    addAttentionView.setOnClickListener(new PopupDeleteClickListener(this, dynamicInfo, popupWindow));
                } else {
                    addAttentionView.setVisibility(View.GONE);
                }
            }
            addAttentionView.setVisibility(View.GONE);
        } else {
            shieldView.setText(R.string.Timeline_notFocus);
            boolean isSpecialFocus = contactManager.isTopContact(dynamicInfo.getCreateId());
            if (isSpecialFocus) {
                addAttentionView.setText(getString(R.string.Timeline_not_special_Focus));
                addAttentionView.setOnClickListener(null);
                addAttentionView.setOnClickListener(new PopupRemoveClickListener(this, dynamicInfo, popupWindow));
            } else {
                addAttentionView.setText(getString(R.string.Timeline_special_Focus));
                addAttentionView.setOnClickListener(null);
                addAttentionView.setOnClickListener(new PopupOptionClickListener(this, dynamicInfo, popupWindow));
            }
        }
        shieldLayout.setOnClickListener(new PopupItemClickListener(this, dynamicInfo, popupWindow));
        cancelView.setOnClickListener(new PopupCancelListener(this, popupWindow));
        rlpop.setOnClickListener(new PopupCloseListener(this, popupWindow));
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside-touchable and focusable,
        // touches outside and the back key can dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        // Registered with PopupManager so the popup can be tracked alongside other open popups.
        PopupManager.getInstance().addPopup(popupWindow);
    }

    /**
     * getCircle() must be non-null here, since its id goes into the URL. The old loader is
     * destroyed first so initLoader builds a new one with these args instead of returning the
     * previous result.
     */
    void setCircleAttention(DynamicDataInfo dynamicInfo, boolean focus) {
        loaderManager.destroyLoader(LOADER_CIRCLE_ATTENTION);
        UserInfo userInfo = LoginManager.getInstance(hostActivity).getUserInfo();
        String url = UrlBuilder.circleAttentionUrl(dynamicInfo.getCircle().getId(), userInfo.getId(), (focus ? 1 : 0));
        Bundle args = new Bundle();
        args.putString("url", url);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_CIRCLE_ATTENTION, args, new CircleAttentionCallback(dynamicInfo, focus));
    }

    /**
     * Carries the item and requested state into the result handler, because the loader result
     * itself only reports success or failure.
     */
    private class CircleAttentionCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        DynamicDataInfo info;
        Boolean attention;

        public CircleAttentionCallback(DynamicDataInfo info, Boolean attention) {
            this.info = info;
            this.attention = attention;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            Loader<TMsg<String>> loader = null;
            if (id == LOADER_CIRCLE_ATTENTION) {
                loader = new MsgLoader<String>(hostActivity, args, String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> msg) {
            onCircleAttentionLoaded(loader, msg);
        }

        /**
         * On success every loaded topic from the same circle gets the new attention value, not
         * only the tapped one. For shareType 6 or 7 the feed is reloaded from page 1 instead of
         * redrawn.
         */
        public void onCircleAttentionLoaded(Loader<TMsg<String>> loader, TMsg<String> msg) {
            loaderManager.destroyLoader(LOADER_CIRCLE_ATTENTION);
            loadingView.setVisibility(View.GONE);
            if (msg.getResult() == 1) {
                int attentionSign = attention ? 1 : 0;
                // Matching is by circle id, so several items from circle "5" are all updated by
                // one successful request.
                for (DynamicDataInfo dynamic : dynamicList) {
                    if (dynamic.getType() == 1 && dynamic.getCircle() != null) {
                        if (dynamic.getCircle().getId().equals(info.getCircle().getId())) {
                            dynamic.getCircle().setAttention(attentionSign);
                        }
                    }
                }
                if (shareType == 6 || shareType == 7) {
                    dynamicList = new ArrayList<DynamicDataInfo>();
                    pageNo = 1;
                    loadedCount = 0;
                    loadList(true);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                String msgError = msg.getErrorMsg();
                if (StringUtils.isBlank(msgError)) {
                    // Falls back to a fixed message when the server error text is blank, so a
                    // toast is always shown.
                    msgError = "加载失败了，稍候再试吧";
                }
                ToastUtils.show(hostActivity, msgError);
            }

        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }
    }

    /**
     * The click listener lives in its own class that calls back into this fragment.
     */
    private void setItemClickListener() {
        listView.setOnItemClickListener(new NoteItemClickListener(this));
    }

    /**
     * Topics open TopicBodyActivity in reply mode with the topic, its id, group id and group name;
     * notes open ShowNoteActivity with edit enabled. Recommended items (isRecom 1) are tagged
     * FROM_RECOMMEND, the rest FROM_DYNAMIC, in both cases.
     */
    void openDetail(DynamicDataInfo item) {
        if (item != null) {
            int type = item.getType();
            if (type == 1) {// 话题
                Bundle arg = new Bundle();
                arg.putParcelable("topic", item.getTopic());
                arg.putInt("topicId", item.getTopic().getId());
                // The circle id is turned into a String by concatenation because the receiver
                // reads groupId as a string.
                arg.putString("groupId", "" + item.getTopic().getCircleId());
                arg.putString("groupName", item.getTopic().getCircleName());
                arg.putInt("from", 2);
                arg.putBoolean("replyMode", true);

                if (item.getIsRecom() == 1) {
                    arg.putInt(CommonConstants.KEY_FROM, CommonConstants.FROM_RECOMMEND);
                } else {
                    arg.putInt(CommonConstants.KEY_FROM, CommonConstants.FROM_DYNAMIC);
                }

                Intent intent = new Intent(hostActivity, TopicBodyActivity.class);
                intent.putExtra("args", arg);
                hostActivity.startActivity(intent);
            } else if (type == 2) {
                NoteInfo info = item.getNote();
                Intent intent = new Intent(hostActivity, ShowNoteActivity.class);
                intent.putExtra("noteId", info.getCid());


                if (item.getIsRecom() == 1) {
                    intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_RECOMMEND);
                } else {
                    intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_DYNAMIC);
                }

                intent.putExtra("notebookCid", info.getNotebookCid());
                intent.putExtra("notebookName", info.getNotebookName());
                intent.putExtra("edit", true);
                hostActivity.startActivity(intent);
            }
        }
    }

    /**
     * Topics and notes get different confirmation texts and different positive listeners; an item
     * of any other type shows no dialog.
     */
    void confirmDelete(DynamicDataInfo item) {
        int type = item.getType();
        if (type == 1) {
            new ConfirmDialog(hostActivity)
                    .setMessage("话题删除后将无法恢复！\n确认删除？")
                    .setNegativeButton(getString(R.string.Timeline_code_Cancel), null)
                    .setPositiveButton(getString(R.string.gTimeline_Delete),
                            new DeleteConfirmListener3(this, item)).show();
        } else if (type == 2) {
            new ConfirmDialog(hostActivity)
                    .setMessage(getString(R.string.note_deletenoteinfo))
                    .setNegativeButton(getString(R.string.Timeline_code_Cancel), null)
                    .setPositiveButton(getString(R.string.gTimeline_Delete),
                            new RemoveConfirmListener(this, item)).show();
        }

    }

    /**
     * Same "do not show" confirmation for every type; the listener gets the type and item to
     * decide what to hide.
     */
    void confirmHide(DynamicDataInfo item) {
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        int type = item.getType();
        dialog.setMessage(getString(R.string.Timeline_Donotshow));
        dialog.setNegativeButton(
                getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(
                getString(R.string.Timeline_code_Sure),
                new ItemActionDialogListener(this, type, item));
        dialog.show();
    }

    /**
     * Topics get the group wording and other types a contact wording; the listener receives the
     * type so it can act on the right target.
     */
    void confirmUnfollow(DynamicDataInfo item) {
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        int type = item.getType();
        if (type == 1) {
            dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
        } else {
            dialog.setMessage("确定取消特别关注？");
        }
        dialog.setNegativeButton(
                getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(
                getString(R.string.Timeline_code_Sure),
                new ItemShareDialogListener(this, type, item));
        dialog.show();
    }

    /**
     * The message depends on whether the user already follows the target: attention 1 on the group
     * for topics, top-contact status of the creator for notes.
     */
    void confirmShield(DynamicDataInfo item) {
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        int type = item.getType();

        if (type == 1) {
            Group4Newest group = item.getCircle();

            boolean isAttention = false;
            if (group != null && group.getAttention() == 1) {
                isAttention = true;
            }

            if (isAttention) {
                dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
            } else {
                dialog.setMessage(getString(R.string.Timeline_Donotshow));
            }
        } else {
            boolean isSpecialFocus = contactManager.isTopContact(item.getCreateId());
            if (isSpecialFocus) {
                dialog.setMessage(getString(R.string.Timeline_Donotshowatta));
            } else {
                dialog.setMessage(getString(R.string.Timeline_Donotshow));
            }
        }

        dialog.setNegativeButton(
                getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(
                getString(R.string.Timeline_code_Sure), new ItemOptionDialogListener(this, type, item));
        dialog.show();
    }

    /**
     * Sends shield sign 1 for the item's creator.
     */
    private void hideByCreator(DynamicDataInfo item) {
        setCreatorState(item, item.getCreateId(), 1);
    }

    /**
     * Reuses the loading overlay with a "setting" text. The previous loader with this id is
     * destroyed so the new args take effect.
     */
    private void setCreatorState(DynamicDataInfo item, String createrId, int shieldSign) {
        loaderManager.destroyLoader(LOADER_HIDE_CREATOR);
        loadingView.setVisibility(View.VISIBLE);
        ((TextView) loadingView.findViewById(io.vov.vitamio.R.id.tvLoading)).setText("正在设置，请稍候");
        String url = UrlBuilder.shieldCreatorUrl(LoginManager.getInstance(hostActivity).getUserInfo().getId(), createrId, "", shieldSign);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_HIDE_CREATOR, args, new HideCreatorCallback(item));
    }

    private class HideCreatorCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        private DynamicDataInfo info;

        public HideCreatorCallback(DynamicDataInfo info) {
            this.info = info;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            Loader<TMsg<String>> loader = null;
            if (id == LOADER_HIDE_CREATOR) {
                loader = new MsgLoader<String>(hostActivity, args, String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> msg) {
            onCreatorHidden(loader, msg);
        }

        /**
         * Success reloads the feed from page 1, because items from the shielded creator may be
         * spread across pages already loaded.
         */
        public void onCreatorHidden(Loader<TMsg<String>> loader, TMsg<String> msg) {
            loaderManager.destroyLoader(LOADER_HIDE_CREATOR);
            loadingView.setVisibility(View.GONE);
            if (msg.getResult() == 1) {
                ToastUtils.show(hostActivity, msg.getMsg());
                dynamicList = new ArrayList<DynamicDataInfo>();
                pageNo = 1;
                loadedCount = 0;
                loadList(true);
            } else {
                String msgError = msg.getErrorMsg();
                if (StringUtils.isBlank(msgError))
                    msgError = "关闭失败了,请重试";
                ToastUtils.show(hostActivity, msgError);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }
    }



    /**
     * Any exception while building the request, for example a null topic, is caught and logged,
     * and no loader is started.
     */
    final void hideTopicDynamic(DynamicDataInfo item) {
        try {
            loaderManager.destroyLoader(LOADER_CLOSE_TOPIC);
            loadingView.setVisibility(View.VISIBLE);
            String uid = LoginManager.getInstance(hostActivity).getUid();
            String url = UrlBuilder.closeCircleDynamicUrl(item.getTopic().getCircleId(), uid, 0);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_CLOSE_TOPIC, args, new CloseTopicCallback(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CloseTopicCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        DynamicDataInfo info;

        CloseTopicCallback(DynamicDataInfo info) {
            this.info = info;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            Loader<TData<String>> loader = null;
            if (id == LOADER_CLOSE_TOPIC) {
                loader = new DepDataLoader<String>(hostActivity, args, String.class, false);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> tData) {
            onTopicClosed(loader, tData);
        }

        /**
         * Like the creator shield result, success reloads the whole feed from page 1 rather than
         * removing the one item.
         */
        public void onTopicClosed(Loader<TData<String>> loader, TData<String> tData) {
            loaderManager.destroyLoader(LOADER_CLOSE_TOPIC);
            loadingView.setVisibility(View.GONE);
            if (tData.getResult() == 1) {
                ToastUtils.show(hostActivity, tData.getMsg());
                dynamicList = new ArrayList<DynamicDataInfo>();
                pageNo = 1;
                loadedCount = 0;
                loadList(true);
            } else {
                String msgError = tData.getErrorMsg();
                if (StringUtils.isBlank(msgError))
                    msgError = "抱歉，关闭动态中该内容失败~~(>_<)~~，请稍后再试";
                ToastUtils.show(hostActivity, msgError);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }
    }

    /**
     * The note is marked deleted in the local store first; if that fails nothing else happens.
     * Otherwise a commit sync is queued for its cid and the item leaves the list at once.
     */
    final void deleteNote(DynamicDataInfo item) {
        boolean result = noteStore.markAsDeleted(item.getNote());
        if (!result) {
            ToastUtils.show(hostActivity, "删除失败！");
            return;
        }

        // Recording the time makes refreshNoteList skip EmptyNoteHolder events for the next 7
        // seconds, so the local removal is not undone by an immediate reload.
        lastRefreshTime = System.currentTimeMillis();
        NoteSyncManager.getInstance(hostActivity).queueSync("type_commit_note",
                item.getNote().getCid());
        dynamicList.remove(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the last reply of the item and does nothing when there is none. Topics pass from 3 and
     * the reply id; notes pass FROM_DYNAMIC_REPLY and the reply id, each also tagged as
     * recommended or dynamic.
     */
    public void openReply(DynamicDataInfo item) {
        if (item != null) {
            int type = item.getType();
            if (type == 1) {// 话题
                Topic4Newest topic = item.getTopic();
                LastReply reply = topic.getLastReply();
                if (reply != null) {
                    Bundle arg = new Bundle();
                    arg.putParcelable("topic", topic);
                    arg.putInt("topicId", topic.getId());
                    arg.putString("groupId", "" + topic.getCircleId());
                    arg.putString("groupName", topic.getCircleName());
                    arg.putInt("from", 3);
                    arg.putInt("replyId", reply.getReplyId());

                    if (item.getIsRecom() == 1) {
                        arg.putInt(CommonConstants.KEY_FROM, CommonConstants.FROM_RECOMMEND);
                    } else {
                        arg.putInt(CommonConstants.KEY_FROM, CommonConstants.FROM_DYNAMIC);
                    }

                    Intent intent = new Intent(hostActivity, TopicBodyActivity.class);
                    intent.putExtra("args", arg);
                    hostActivity.startActivity(intent);
                }
            } else if (type == 2) {// 笔记
                NoteInfo info = item.getNote();

                LastReply reply = info.getLastReply();
                if (reply != null) {
                    Intent intent = new Intent(hostActivity, ShowNoteActivity.class);
                    intent.putExtra("noteId", info.getCid());
                    intent.putExtra("from", CommonConstants.FROM_DYNAMIC_REPLY);
                    intent.putExtra("replyId", reply.getReplyId());
                    if (item.getIsRecom() == 1) {
                        intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_RECOMMEND);
                    } else {
                        intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_DYNAMIC);
                    }
                    intent.putExtra("notebookCid", info.getNotebookCid());
                    intent.putExtra("notebookName", info.getNotebookName());
                    hostActivity.startActivity(intent);
                }
            }
        }

    }

    /**
     * The delete URL needs the user id, the topic's circle id and topic id; errors while building
     * it are caught and logged and no request is made.
     */
    final void deleteTopic(DynamicDataInfo item) {
        try {
            loaderManager.destroyLoader(LOADER_DELETE_TOPIC);
            loadingView.setVisibility(View.VISIBLE);
            String uid = LoginManager.getInstance(hostActivity).getUid();
            String url = UrlBuilder.deleteTopicUrl(uid, item.getTopic().getCircleId(),
                    item.getTopic().getId());
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_DELETE_TOPIC, args, new DeleteTopicCallback(item));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private class DeleteTopicCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        DynamicDataInfo info;

        DeleteTopicCallback(DynamicDataInfo info) {
            this.info = info;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            Loader<TData<String>> loader = null;
            if (id == LOADER_DELETE_TOPIC) {
                loader = new DepDataLoader<String>(hostActivity, args, String.class, false);
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> tData) {
            onTopicDeleted(loader, tData);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        /**
         * On success the group cache is invalidated and only this item is removed locally, without
         * reloading.
         */
        public void onTopicDeleted(Loader<TData<String>> loader, TData<String> tData) {
            loaderManager.destroyLoader(LOADER_DELETE_TOPIC);
            loadingView.setVisibility(View.GONE);
            if (tData.getResult() == 1) {
// 删除Cache
                GroupCache.getInstance().invalidate();

                ToastUtils.show(hostActivity, tData.getMsg());
                dynamicList.remove(info);
                adapter.notifyDataSetChanged();
            } else {
                String msgError = tData.getErrorMsg();
                if (StringUtils.isBlank(msgError))
                    msgError = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                ToastUtils.show(hostActivity, msgError);
            }
        }
    }

    @Override
    public void onGroupSelected(NoteGroup group) {
        if (group.getId() == 21) {
            LoginManager loginDao = LoginManager.getInstance(hostActivity);
            friendUid = loginDao.getUid();
            puid = loginDao.getPuid();
        } else {
            puid = null;
            friendUid = null;
        }
        reload();
    }

    private long lastRefreshTime = 0L;
//刷新界面
    @Subscribe
    public void refreshNoteList(EmptyNoteHolder holder) {
        // Reloads only when more than 7 000 ms have passed since lastRefreshTime. A note deleted
        // at time t suppresses an event at t+3s, but one at t+8s reloads.
        if (System.currentTimeMillis() - lastRefreshTime > 7 * 1000) {
            reload();
        }
    }

    @Subscribe
    public void onBackTop(BackTopEvent event) {
        if (event.getType() == 1) {
            listView.setSelection(0);
        }
    }
//重新加载界面
    public void reload() {
        dynamicList = new ArrayList<DynamicDataInfo>();
        if (listView != null) {
            listView.setSelection(0);
            loadingView.setVisibility(View.VISIBLE);
            pageNo = 1;
            loadedCount = 0;
            loadList(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscriptions are live only between onStart and onStop, so events sent while the
        // fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * validate false is sent as removeFriend true. The friend id comes from the topic or note
     * creator, and an empty id or missing topic or note starts nothing.
     */
    public void openValidateFriend(DynamicDataInfo item, boolean validate) {
        if (item != null) {
            Intent intent = new Intent(hostActivity, ValidateFriendActivity.class);
            String friendId = "";
            int type = item.getType();
            if (type == 1) {
                Topic4Newest topic = item.getTopic();
                if (topic == null)
                    return;
                friendId = topic.getCreaterId() + "";
            } else if (type == 2) {
                NoteInfo info = item.getNote();
                if (info == null)
                    return;
                friendId = info.getCreaterId();
            }
            if (!StringUtils.isEmpty(friendId)) {
                intent.putExtra("friendid", friendId);
                intent.putExtra("removeFriend", !validate);
                hostActivity.startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful friend validation goes through refresh, which reloads only when the list is
        // at the top; the code 62226 is the one createNote uses and always reloads on success.
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        } else if (requestCode == 62226) {
            if (resultCode == Activity.RESULT_OK) {
                reload();

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        chatManager.startPollingNow();
    }

    @Subscribe
    public void onSyncFinish(NoteSyncItem item) {
        // Only sync results that carry a path trigger a refresh.
        if (!TextUtils.isEmpty(item.getPath())) {
            refresh();
        }
    }

    @Subscribe
    public void onNoteOpend(NoteInfoWrapper wrapper) {
        loadNoteDetail(wrapper.getInfo());
    }

    /**
     * Fetches one note's latest data; the old loader is destroyed so a second opened note replaces
     * any pending request.
     */
    void loadNoteDetail(NoteInfo info) {
        if (info != null) {
            loaderManager.destroyLoader(LOADER_NOTE_DETAIL);

            String url = UrlBuilder.noteDetailUrl(hostActivity, info.getCid(), 1, 200);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);

            loaderManager.initLoader(LOADER_NOTE_DETAIL, bundle, new NoteDetailCallback());
        }
    }

    private final class NoteDetailCallback implements
            LoaderManager.LoaderCallbacks<TMsg<DynamicDataInfo>> {
        @Override
        public void onLoadFinished(Loader<TMsg<DynamicDataInfo>> loader,
                                   TMsg<DynamicDataInfo> msg) {
            onNoteDetailLoaded(loader, msg);
        }

        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            Loader<TMsg<DynamicDataInfo>> loader = null;
            if (id == LOADER_NOTE_DETAIL) {
                loader = new MsgLoader<DynamicDataInfo>(hostActivity, args,
                        DynamicDataInfo.class, false);
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<TMsg<DynamicDataInfo>> loader) {

        }

        /**
         * Only note results (type 2) are merged: the first loaded note with the same cid takes the
         * new NoteInfo, keeping the old flower data and opened state, which the server response
         * does not carry.
         */
        public void onNoteDetailLoaded(
                Loader<TMsg<DynamicDataInfo>> loader,
                TMsg<DynamicDataInfo> msg) {
            loaderManager.destroyLoader(LOADER_NOTE_DETAIL);
            if (msg.getResult() == 1) {
                DynamicDataInfo dataInfo = msg.getMsg();
                if (dataInfo != null) {
                    int type = dataInfo.getType();

                    for (DynamicDataInfo old : dynamicList) {
                        if (type == 2) {
                            if (old.getType() == 2
                                    && old.getNote().getCid()
                                    .equals(dataInfo.getNote().getCid())) {
                                dataInfo.getNote().setFlowerData(old.getNote().getFlowerData());
                                dataInfo.getNote().setOpenedState(old.getNote().getOpenedState());
                                old.setNote(dataInfo.getNote());
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Subscribe
    public void onNoteDel(NoteInfoHolder holder) {
        NoteInfo info = holder.getInfo();
        Iterator<DynamicDataInfo> iterator = dynamicList.iterator();
        while (iterator.hasNext()) {
            NoteInfo note = iterator.next().getNote();
            if (note != null && info.getCid().equals(note.getCid())) {
                iterator.remove();
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same local removal as deleteNote, but the result of markAsDeleted is not checked and
     * lastRefreshTime is left unchanged.
     */
    private void removeNote(Note info) {
        noteStore.markAsDeleted(info);
        NoteSyncManager.getInstance(hostActivity).queueSync("type_commit_note",
                info.getCid());

        Iterator<DynamicDataInfo> iterator = dynamicList.iterator();
        while (iterator.hasNext()) {
            NoteInfo note = iterator.next().getNote();
            if (note != null && info.getCid().equals(note.getCid())) {
                iterator.remove();
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Wires views and list listeners. Headers are added here, before onActivityCreated sets the
     * adapter, and the theme is applied last, once every themed view has been found.
     */
    private void initViews(View v) {
        titleBar = (DynamicListTitleBar) findView(v, com.fanzhou.core.R.id.viewTitleBar);
        noteListTitleBar = titleBar;
        listView = (SwipeListView) findView(v, R.id.listView);
        loadingView = v.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        reloadView = v.findViewById(com.elnoren.fanya.aphone.R.id.viewReload);
        emptyView = (TextView) v.findViewById(R.id.tvNoDataTip);
        emptyView.setText("亲，小伙伴还没有共享笔记哦");

        reloadView.setOnClickListener(this);
        listView.initLoadMore();
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setLoadNextPageListener(new LoadMoreListener2(this));
        listView.setOnScrollListener(new ScrollListener(this));
        // The search bar header appears only in the plain home feed: no keyword, no notebook and
        // order other than 1.
        if (TextUtils.isEmpty(keyword) && TextUtils.isEmpty(noteBookCid) && order != 1) {
            listView.addHeaderView(searchBar);
        }

        // The flower header with the reply count appears only when the scoped user is the
        // logged-in user and no keyword search is active.
        if (!TextUtils.isEmpty(friendUid) || !TextUtils.isEmpty(puid)) {
            if (TextUtils.isEmpty(keyword)) {
                String loginUid = LoginManager.getInstance(hostActivity).getUid();
                if (loginUid.equals(friendUid) || loginUid.equals(puid)) {
                    listView.addHeaderView(headerView);
                    loadReplyCount();
                }
            }

        }

        headerView.setOnClickListener(this);
        searchBar.setOnClickListener(this);

        leftButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setOnClickListener(this);
        rightButton2 = (Button) v.findViewById(com.fanzhou.core.R.id.btnRight2);
        rightButton2.setOnClickListener(this);
        titleView = (TextView) v.findViewById(io.vov.vitamio.R.id.tvTitle);

        backTopView = (ImageView) v.findViewById(R.id.ivBackTop);
        contentContainer = v.findViewById(com.fanzhou.bookstore.R.id.container);

        backTopView.setOnClickListener(new ScrollTopClickListener(this));

        SkinManager.addListener(this);
        applyTheme();
    }

    /**
     * Asks for page 1 of replies to the current user, only to read the total count shown in the
     * header.
     */
    final void loadReplyCount() {
        loaderManager.destroyLoader(LOADER_REPLY_COUNT);
        Bundle args = new Bundle();
        String url = UrlBuilder.replyMeUrl(LoginManager.getInstance(hostActivity).getUid(), "", 1, PAGE_SIZE);
        args.putString("url", url);
        loaderManager.initLoader(LOADER_REPLY_COUNT, args, new ReplyCountCallback());
    }

    private class ReplyCountCallback implements LoaderManager.LoaderCallbacks<TTopicDataList<ReplyMe>> {

        @Override
        public Loader<TTopicDataList<ReplyMe>> onCreateLoader(int id, Bundle args) {
            Loader<TTopicDataList<ReplyMe>> loader = null;
            if (id == LOADER_REPLY_COUNT) {
                loader = new ReplyLoader<ReplyMe>(getActivity(), args,
                        ReplyMe.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TTopicDataList<ReplyMe>> loader,
                                   TTopicDataList<ReplyMe> tDataList) {
            onReplyCountLoaded(loader, tDataList);
        }

        @Override
        public void onLoaderReset(Loader<TTopicDataList<ReplyMe>> loader) {

        }

        /**
         * The header count is the server total clamped at 0, so -1 shows 0; a failed request also
         * shows 0.
         */
        public void onReplyCountLoaded(
                Loader<TTopicDataList<ReplyMe>> loader,
                TTopicDataList<ReplyMe> data) {
            loaderManager.destroyLoader(LOADER_REPLY_COUNT);
            if (data.getResult() == 1) {
                int count = data.getData().getAllCount();
                count = count >= 0 ? count : 0;
                headerView.setCount(count);
            } else {
                headerView.setCount(0);
            }
        }
    }

    /**
     * With no user filter, an empty message shows the default "no shared notes" text and a
     * non-empty one shows the server message; with a user filter the fixed "no updates" text is
     * always shown.
     */
    private void setEmptyText(String msg) {
        if (StringUtils.isEmpty(friendUid) && StringUtils.isEmpty(puid)) {
            if (StringUtils.isEmpty(msg)) {
                emptyView.setText("亲，小伙伴还没有共享笔记哦");
            } else {
                noteListTitleBar.getSelNoteGroup();
                emptyView.setText(msg);
            }
        } else {
            msg = "暂无动态";
            emptyView.setText(msg);
        }
    }

    /**
     * Feed type sent to the list URL, updated by loadShareType before every request;
     * defaultShareType is the fallback when nothing has been stored.
     */
    protected int shareType = 1;
    protected int defaultShareType = 1;

    /**
     * Without a keyword the type comes from the title bar's selected group and is persisted. With
     * a keyword it comes from the arguments, falling back to the persisted values when
     * "shareDynamicType" is missing or -1.
     */
    protected void loadShareType() {
        int checkPos;
        if (StringUtils.isEmpty(keyword)) {
            NoteGroup group = noteListTitleBar.getSelNoteGroup();
            checkPos = group.getId();
            groupId = group.getGroupId();

            PrefUtil.putValue(hostActivity, SP_CHECK_POS_KEY, checkPos);
            PrefUtil.putValue(hostActivity, SP_FRIEND_GROUP_KEY, groupId);
            PrefUtil.putValue(hostActivity, SP_FRIEND_GROUP_NAME_KEY, group.getName());
        } else {
            String friendGroupKey = ShareDynamicFragment.this.friendGroupArgKey;
            Bundle argument = getArguments();
            if (argument != null) {
                checkPos = argument.getInt("shareDynamicType", -1);
                groupId = argument.getString(friendGroupKey, null);
            } else {
                checkPos = -1;
            }
            if (checkPos == -1) {
                checkPos = (Integer) PrefUtil.getValue(hostActivity, SP_CHECK_POS_KEY, defaultShareType);
                groupId = (String) PrefUtil.getValue(hostActivity, SP_FRIEND_GROUP_KEY, "");
            }
        }
        shareType = checkPos;
    }

    /**
     * Does nothing when logged out. The full-screen loading view is shown only while the adapter
     * is empty, so loading a further page keeps the current rows visible.
     */
    void loadList(boolean reload) {
        loadShareType();
        if (LoginManager.getInstance(hostActivity).isLoggedIn()) {
            loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);

            if (adapter.getCount() == 0) {
                loadingView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            reloadView.setVisibility(View.GONE);
            reloadView.setOnClickListener(null);

            String url = buildListUrl(reload);
            Bundle args = new Bundle();
            args.putString("url", url);

            loaderManager.initLoader(LOADER_DYNAMIC_LIST, args, new DynamicListLoaderCallback());
        }
    }

    /**
     * A tag fixes the request type (note 5, topic 4, note_topic 1) and sends an empty friend uid.
     * Without a tag, shareType 21 is sent as type 1 but keeps the friend uid. The last argument is
     * 0 for reloads and 1 otherwise.
     */
    protected String buildListUrl(boolean reload) {
        if (tag.equals("note")) {
            return UrlBuilder.dynamicListUrl(hostActivity, 5, "", puid, order, pageNo, PAGE_SIZE, keyword, groupId, null, reload ? 0 : 1);
        }

        if (tag.equals("topic")) {
            return UrlBuilder.dynamicListUrl(hostActivity, 4, "", puid, order, pageNo, PAGE_SIZE, keyword, groupId, null, reload ? 0 : 1);
        }

        if (tag.equals("note_topic")) {
            return UrlBuilder.dynamicListUrl(hostActivity, 1, "", puid, order, pageNo, PAGE_SIZE, keyword, groupId, null, reload ? 0 : 1);
        }

        if (shareType == 21) {
            return UrlBuilder.dynamicListUrl(hostActivity, 1, friendUid, puid, order, pageNo, PAGE_SIZE, keyword, groupId, null, reload ? 0 : 1);
        } else {
            return UrlBuilder.dynamicListUrl(hostActivity, shareType, friendUid, puid, order, pageNo, PAGE_SIZE, keyword, groupId, null, reload ? 0 : 1);
        }
    }

    final class DynamicListLoaderCallback implements
            LoaderManager.LoaderCallbacks<TDataList<DynamicDataInfo>> {
        final ShareDynamicFragment owner = ShareDynamicFragment.this;

        private DynamicListLoaderCallback() {
        }

        @Override
        public void onLoadFinished(Loader<TDataList<DynamicDataInfo>> loader,
                                   TDataList<DynamicDataInfo> tDataList) {
            onDynamicListLoaded(loader, tDataList);
        }

        @Override
        public Loader<TDataList<DynamicDataInfo>> onCreateLoader(int id,
                                                                 Bundle args) {
            Loader<TDataList<DynamicDataInfo>> loader = null;
            if (id == LOADER_DYNAMIC_LIST) {
                loader = new DynamicNoteLoader(hostActivity, args);
            }
            return loader;
        }

        @Override
        public void onLoaderReset(Loader<TDataList<DynamicDataInfo>> loader) {

        }

        /**
         * Clears every loading indicator first, so success and failure both end in a consistent
         * state, then merges the page, updates paging and shows either the empty text or flower
         * data.
         */
        public void onDynamicListLoaded(
                Loader<TDataList<DynamicDataInfo>> loader,
                final TDataList<DynamicDataInfo> tDataList) {
            loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);
            loadingView.setVisibility(View.GONE);
            listView.stopRefresh();
            emptyView.setVisibility(View.GONE);
            if (tDataList.getResult() == 1) {
                totalPages = tDataList.getData().getPageCount();

                // After a reload dynamicList is a new empty list, so the adapter is pointed at it
                // here; later pages are merged into the same instance and need no new setItems.
                if (dynamicList.isEmpty()) {
                    adapter.setItems(dynamicList);
                }

                List<DynamicDataInfo> infoList = tDataList.getData().getList();
                mergeItems(infoList);

                if (pageNo == 3) {
                    loadedCount = dynamicList.size();
                }

                adapter.notifyDataSetChanged();
                // The comparison uses the page just requested, before pageNo moves on. Requesting
                // page 2 of 2 marks no more data, and so does any empty page.
                if (pageNo >= totalPages || infoList.isEmpty()) {
                    listView.setHasMoreData(false);
                } else {
                    listView.setHasMoreData(true);
                }
                if (dynamicList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(tDataList.getMsg())) {
                        emptyView.setText("没有数据");
                    } else {
                        setEmptyText(tDataList.getMsg());
                    }
                } else {
                    loadFlowers();
                }
                // The next page comes from the server's reported page, not from incrementing the
                // local counter.
                pageNo = tDataList.getData().getPage() + 1;
            } else {
                // On failure the reload view appears only when nothing is shown; with rows already
                // on screen only the toast reports the error.
                if (dynamicList.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new HeaderRefreshClickListener(this));
                }
                String msgError = tDataList.getErrorMsg();
                if (StringUtils.isBlank(msgError)) {
                    msgError = "加载失败";
                }
                ToastUtils.show(hostActivity, msgError);
            }
            listView.finishLoad(true, null);
            handler.post(new ScrollStateRunnable(this));
        }
    }

    /**
     * Skipped when the group filter is hidden. Otherwise it selects the friend tab and, in the
     * home feed, restores the stored group, treating a stored position of 0 as the default type.
     */
    protected void refreshTitleBar() {
        if (noteListTitleBar.filterGroup.getVisibility() == View.GONE) {
            return;
        }
        noteListTitleBar.setType(0);
        noteListTitleBar.selectFriendTab();
        if (isMyNoteGroup) {
            int checkPos = (Integer) PrefUtil.getValue(hostActivity, SP_CHECK_POS_KEY, 0);
            String checkGroupId = (String) PrefUtil.getValue(hostActivity, SP_FRIEND_GROUP_KEY, "");
            if (checkPos == 0)
                checkPos = defaultShareType;
            String checkGroupName = (String) PrefUtil.getValue(hostActivity, SP_FRIEND_GROUP_NAME_KEY, "");
            noteListTitleBar.selectGroup(checkPos, checkGroupId, checkGroupName);
        }
    }

    @Override
    public void refresh() {
        if (noteListTitleBar.filterGroup.getVisibility() != View.GONE) {
            noteListTitleBar.selectFriendTab();
            return;
        }
        if (listView.getFirstItemIndex() == 0) {
            dynamicList = new ArrayList<DynamicDataInfo>();
            pageNo = 1;
            loadedCount = 0;
            // Logged out, the adapter is just given the new empty list; logged in, page 1 is
            // reloaded and, for the user's own list, the reply count too.
            if (!LoginManager.getInstance(hostActivity).isLoggedIn()) {
                adapter.setItems(dynamicList);
                adapter.notifyDataSetChanged();
            } else {
                loadList(true);

                if (!TextUtils.isEmpty(friendUid) || !TextUtils.isEmpty(puid)) {
                    if (TextUtils.isEmpty(keyword)) {
                        String loginUid = LoginManager.getInstance(hostActivity).getUid();
                        if (loginUid.equals(friendUid) || loginUid.equals(puid)) {
                            loadReplyCount();
                        }
                    }

                }
            }
        }
    }

    /**
     * For each incoming item, at most one existing item of the same type and id (topic id or note
     * cid) is removed, then the whole page is appended. Existing [T1, N5, T2] plus incoming [N5,
     * T3] gives [T1, T2, N5, T3].
     */
    void mergeItems(List<DynamicDataInfo> infoList) {

        for (int i = 0, count = infoList.size(); i < count; i++) {
            DynamicDataInfo info = infoList.get(i);
            for (int j = 0, size = dynamicList.size(); j < size; j++) {
                DynamicDataInfo old = dynamicList.get(j);
                int type = old.getType();
                if (info.getType() == type) {
                    if (type == 1) {
                        if (info.getTopic().getId() == old.getTopic().getId()) {
                            dynamicList.remove(old);
                            break;
                        }
                    } else if (type == 2) {
                        if (info.getNote().getCid()
                                .equals(old.getNote().getCid())) {
                            dynamicList.remove(old);
                            break;
                        }
                    }
                }
            }
        }
        dynamicList.addAll(infoList);
    }

    /**
     * The note's own praising flag blocks repeat taps on that note; isPraise 0 sends a praise
     * request and any other value an unpraise request.
     */
    private void toggleNotePraise(NoteInfo info) {
        if (!info.isPraiseing()) {
            String url = info.getIsPraise() == 0 ? UrlBuilder.notePraiseUrl(hostActivity, info.getCid())
                    : UrlBuilder.noteUnpraiseUrl(hostActivity, info.getCid());
            PraiseTask task = new PraiseTask(hostActivity);
            task.setCallback(new NotePraiseCallback(info));
            task.startTask(new String[]{url});
        }
    }

    final void togglePraise(DynamicDataInfo item) {
        int type = item.getType();
        if (type == 1) {
            toggleTopicPraise(item.getTopic());
        } else if (type == 2) {
            toggleNotePraise(item.getNote());
        }
    }

    /**
     * Unlike notes, topics share the fragment-wide isPraising flag, so one pending topic request
     * blocks praise on every topic.
     */
    private void toggleTopicPraise(Topic4Newest topic) {
        if (!isPraising) {
            String url = topic.getIsPraise() == 0
                    ? UrlBuilder.topicPraiseUrl(topic.getId(), UrlBuilder.currentUid(hostActivity))
                    : UrlBuilder.topicUnpraiseUrl(topic.getId(), UrlBuilder.currentUid(hostActivity));
            PraiseTask task = new PraiseTask(hostActivity);
            task.setCallback(new TopicPraiseCallback(topic));
            task.startTask(new String[]{url});
        }
    }

    void openShareNoteList(String cid, String name) {
        Intent intent = new Intent(hostActivity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", cid);
        intent.putExtra("noteBookName", name);
        startActivity(intent);
    }

    /**
     * Topics open their group only for a circle id above 0; notes open the list of their notebook.
     */
    final void openOrigin(DynamicDataInfo item) {
        int type = item.getType();
        if (type == 1) {
            int circleId = item.getTopic().getCircleId();
            if (circleId > 0) {
                GroupDetailLauncher.openGroupById(getActivity(), "" + circleId, null,
                        item.getTopic().getCircleName());
            }
        } else if (type == 2) {
            NoteInfo note = item.getNote();
            openShareNoteList(note.getNotebookCid(), note.getNotebookName());
        }
    }

    /**
     * Cached flowers are applied first, then each creator whose item still lacks flower data is
     * requested once. Items by creators A, B and A give the uid list [A, B].
     */
    public void loadFlowers() {
        if (dynamicList == null || dynamicList.isEmpty()) {
            return;
        }
        applyFlowers();
        List<String> noteIds = new ArrayList<String>();
        String creatorId;
        for (DynamicDataInfo dynamic : dynamicList) {
            creatorId = null;
            int type = dynamic.getType();
            if (type == 1) {
                Topic4Newest topic = dynamic.getTopic();
                if (topic != null) {
                    if (topic.getFlowerData() == null)
                        creatorId = topic.getCreaterId() + "";
                }
            } else if (type == 2) {
                NoteInfo note = dynamic.getNote();
                if (note != null) {
                    if (note.getFlowerData() == null)
                        creatorId = note.getCreaterId();
                }
            }
            if (!StringUtils.isEmpty(creatorId)) {
                if (!noteIds.contains(creatorId)) {
                    noteIds.add(creatorId);
                }
            }
        }
        if (!noteIds.isEmpty()) {
            ContactFlowerLoader loader = new ContactFlowerLoader(hostActivity);
            loader.setUids(noteIds);
            loader.loadFlowers(new ListLoadTask(this));
        }
    }

    /**
     * Existing entries with a uid present in the new data are removed before appending, so each
     * uid keeps only its latest data. The loop runs backwards so removing index i does not shift
     * entries not yet visited.
     */
    private void mergeFlowers(List<FriendFlowerData> data) {
        if (flowerList == null) {
            flowerList = new ArrayList<FriendFlowerData>();
        }
        for (int i = flowerList.size() - 1; i >= 0; i--) {
            FriendFlowerData entry = flowerList.get(i);
            for (FriendFlowerData d : data) {
                if (entry.getUid().equals(d.getUid())) {
                    flowerList.remove(i);
                    break;
                }
            }
        }

        flowerList.addAll(data);
        applyFlowers();
    }

    /**
     * Each item takes the first flower entry whose uid equals its creator id; topic creator ids
     * are numeric and compared as strings, e.g. 42 becomes "42".
     */
    private void applyFlowers() {
        if (dynamicList != null && flowerList != null) {
            for (DynamicDataInfo dynamic : dynamicList) {
                FriendFlowerData flower;
                for (int i = 0; i < flowerList.size(); i++) {
                    flower = flowerList.get(i);
                    int type = dynamic.getType();
                    if (type == 1) {
                        Topic4Newest topic = dynamic.getTopic();
                        if (topic != null) {
                            if (("" + topic.getCreaterId()).equals(flower.getUid())) {
                                topic.setFlowerData(flower);
                                break;
                            }
                        }
                    } else if (type == 2) {
                        NoteInfo note = dynamic.getNote();
                        if (note != null) {
                            if (note.getCreaterId().equals(flower.getUid())) {
                                note.setFlowerData(flower);
                                break;
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            goBack();
        } else if (view == noteListTitleBar.myButton) {
            Bundle bundle = new Bundle();
            NoteGroup group = noteListTitleBar.getSelNoteGroup();
            bundle.putParcelable("selFriendGroup", group);
            NoteListFragment fragment = NoteListFragment.newInstance(bundle);
            if (fragmentHost != null) {
                fragmentHost.addFragment(fragment, true);
            }
        } else if (view == noteListTitleBar.friendButton) {
        } else if (view == searchBar) {
            Intent intent = new Intent(hostActivity, ShareDynamicSearchActivity.class);
            // The search screen gets this fragment's arguments, or, when there are none, the
            // stored type and friend group under the same keys loadShareType reads in its keyword
            // branch.
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
                bundle.putInt("shareDynamicType", (Integer) PrefUtil.getValue(hostActivity,
                        SP_CHECK_POS_KEY, defaultShareType));
                String checkKey = ShareDynamicFragment.this.friendGroupArgKey;
                bundle.putString(checkKey, (String) PrefUtil.getValue(hostActivity,
                        SP_FRIEND_GROUP_KEY, ""));
            }
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (view == rightButton) {
            showMorePopup(view);
        } else if (view == rightButton2) {
            startCreate();
        } else if (view == headerView) {
            startActivity(new Intent(hostActivity, MyReplyListActivity.class));
        }

    }

    /**
     * The popup's action callback receives the window so it can dismiss it after a choice.
     */
    private void showMorePopup(View view) {
        NoteTypePopup notePopup = new NoteTypePopup();
        PopupWindow popWindow = notePopup.createPopupWindow(hostActivity);
        notePopup.setCallback(new PopupMenuActionListener(this, popWindow));
        popWindow.showAsDropDown(view);
    }

    public void openGroupList() {
        Intent intent = new Intent(getActivity(), GroupListActivity.class);
        startActivity(intent);
    }

    /**
     * A user with login state 1 and no real name is first sent to complete the name. Otherwise the
     * stored create type picks a note (1, also the default) or the topic path.
     */
    public void startCreate() {
        UserInfo userInfo = LoginManager.getInstance(hostActivity).getUserInfo();
        if (userInfo.getLoginState() == 1
                && StringUtils.isEmpty(userInfo.getRealName())) {
            Intent completeUser = new Intent(hostActivity, CompleteUserNameActivity.class);
            hostActivity.startActivity(completeUser);
        } else {
            int createType = (Integer) PrefUtil.getValue(hostActivity, "sp_new_dynamic_type",
                    1);
            if (createType == 1) {
                createNote();
            } else {
                syncAndCreate();
            }
        }

    }

    /**
     * Creating a note waits until notebooks have synced. A stored notebook "-1" becomes a bare
     * NoteBook with cid "-1", any other id is looked up locally, and an empty preference sends
     * null.
     */
    public void createNote() {
        if (!NoteSyncTask.booksSynced) {
            ToastUtils.show(hostActivity, "正在同步笔记，请稍等...");
        } else {
            Intent intent = new Intent(hostActivity, CreateNoteActivity.class);
            String selDefaultNote = (String) PrefUtil.getValue(hostActivity,
                    SP_NEW_DYNAMIC_NOTE_BOOK, "");
            NoteBook noteBook = null;
            if (!TextUtils.isEmpty(selDefaultNote)) {
                if ("-1".equals(selDefaultNote)) {
                    noteBook = new NoteBook();
                    noteBook.setCid("-1");
                } else {
                    noteBook = NoteBookDao.getInstance(hostActivity).findByLocalId(
                            selDefaultNote);
                }
            }
            intent.putExtra("noteBook", noteBook);

            intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_DYNAMIC);
            // Started with code 62226, which onActivityResult answers with a full reload on
            // RESULT_OK.
            hostActivity.startActivityForResult(intent, 62226);
        }
    }


    /**
     * Group loading runs on a new thread; isSyncing stays set until something clears it, and until
     * then further calls are ignored.
     */
    private void syncAndCreate() {
        if (!isSyncing) {
            isSyncing = true;
            (new Thread(new GroupLoadRunnable(this))).start();
        }
    }

    void openCreateTopic(Group group) {
        Bundle arg = new Bundle();
        arg.putParcelable("groupInfo", group);
        arg.putInt("from", CommonConstants.FROM_DYNAMIC);
        Intent intent = new Intent(hostActivity, CreateTopicActivity.class);
        intent.putExtra("args", arg);
        hostActivity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
    }

    /**
     * Argument key under which the friend group id is passed to the search screen and read back in
     * loadShareType.
     */
    public String friendGroupArgKey = "shareDynamicFriendGroup";

    final void openFriendGroups() {
        Intent intent = new Intent(hostActivity, NoteListFragment.class);
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        startFragment(intent);
    }

    /**
     * The requested uid and top sign travel in a ContactPersonInfo to the callback, which needs
     * them to update the local top-contact set.
     */
    protected void setContactTop(String uid, boolean isTop) {
        loaderManager.destroyLoader(LOADER_CONTACT_TOP);
        LoginManager loginDao = LoginManager.getInstance(hostActivity);
        UserInfo userInfo = loginDao.getUserInfo();
        String url = UrlBuilder.contactTopUrl(loginDao.getPuid(), loginDao.getUid(), "", uid, (isTop ? 1 : 0));
        Bundle args = new Bundle();
        args.putString("url", url);
        loadingView.setVisibility(View.VISIBLE);
        ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
        contactPersonInfo.setUid(uid);
        contactPersonInfo.setTopsign(isTop ? 1 : 0);
        loaderManager.initLoader(LOADER_CONTACT_TOP, args, new ContactTopCallback(contactPersonInfo));
    }

    private class ContactTopCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {
        private ContactPersonInfo contactInfo;

        public ContactTopCallback(ContactPersonInfo contactInfo) {
            this.contactInfo = contactInfo;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            Loader<TMsg<String>> loader = null;
            if (id == LOADER_CONTACT_TOP) {
                loader = new MsgLoader<String>(hostActivity, args, String.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> msg) {
            onContactTopLoaded(loader, msg);
        }

        /**
         * On success the local top-contact set follows the requested sign; like circle attention,
         * shareType 6 or 7 reloads from page 1 while other types just redraw.
         */
        public void onContactTopLoaded(Loader<TMsg<String>> loader,
                                       TMsg<String> msg) {
            loaderManager.destroyLoader(LOADER_CONTACT_TOP);
            loadingView.setVisibility(View.GONE);
            if (msg.getResult() == 1) {
                if (contactInfo.getTopsign() == 1) {
                    contactManager.addTopContact(contactInfo.getUid());
                } else {
                    contactManager.removeTopContact(contactInfo.getUid());
                }
                if (shareType == 6 || shareType == 7) {
                    dynamicList = new ArrayList<DynamicDataInfo>();
                    pageNo = 1;
                    loadedCount = 0;
                    loadList(true);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                String msgError = msg.getErrorMsg();
                if (StringUtils.isBlank(msgError)) {
                    msgError = "加载失败了，稍候再试吧";
                }
                ToastUtils.show(hostActivity, msgError);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {
        }

    }

    /**
     * Drives a note praise request: the note is marked as praising before the request and unmarked
     * after, with NotePraiseCache told both times so other views stay in step.
     */
    private class NotePraiseCallback implements TaskCallback {
        private NoteInfo info;

        public NotePraiseCallback(NoteInfo info) {
            this.info = info;
        }

        @Override
        public void onPreExecute() {
            info.setPraiseing(true);
            NotePraiseCache.getInstance().notifyPraising(info.isPraiseing(), NotifyFrom.TOPICBODY, info);
        }

        @Override
        public void onUpdateProgress(Object progress) {
        }

        @Override
        public void onPostExecute(Object result) {
            // On success the state flips and the count moves by one: isPraise 0 with 4 praises
            // becomes 1 with 5; isPraise 1 with 5 becomes 0 with 4.
            TData data = (TData) result;
            if (data.getResult() == 1) {
                GroupCache.getInstance().invalidate();
                if (info.getIsPraise() == 0) {
                    info.setIsPraise(1);
                    info.setPraise_count(info.getPraise_count() + 1);
                } else {
                    info.setIsPraise(0);
                    info.setPraise_count(info.getPraise_count() - 1);
                }
                NotePraiseCache.getInstance().notifyNoteChanged(info, NotifyFrom.TOPICBODY);
                adapter.notifyDataSetChanged();
            } else {
                String msgError = data.getErrorMsg();
                if (StringUtils.isBlank(msgError)) {
                    if (info.getIsPraise() == 0) {
                        msgError = "点赞失败了";
                    } else {
                        msgError = "取消点赞失败了";
                    }
                }
                ToastUtils.show(hostActivity, msgError);
            }
            // The praising flag is cleared on success and failure alike, so a failed request does
            // not block later taps.
            info.setPraiseing(false);
            NotePraiseCache.getInstance().notifyPraising(info.isPraiseing(), NotifyFrom.TOPICBODY, info);
        }
    }

    /**
     * Same flow as NotePraiseCallback, but it sets the fragment-wide isPraising flag and reports
     * through GroupDataManager.
     */
    private class TopicPraiseCallback implements TaskCallback {
        private Topic4Newest topic;

        public TopicPraiseCallback(Topic4Newest topic) {
            this.topic = topic;
        }

        @Override
        public void onPreExecute() {
            isPraising = true;
            GroupDataManager.getInstance().notifyPraising(isPraising, NotifyFrom.TOPICBODY, topic);
        }

        @Override
        public void onUpdateProgress(Object progress) {
        }

        @Override
        public void onPostExecute(Object result) {
            TData data = (TData) result;
            if (data.getResult() == 1) {
                GroupCache.getInstance().invalidate();
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                }
                GroupDataManager.getInstance().notifyPraised(topic, NotifyFrom.TOPICBODY);
                adapter.notifyDataSetChanged();
            } else {
                String msgError = data.getErrorMsg();
                if (StringUtils.isBlank(msgError)) {
                    if (topic.getIsPraise() == 0) {
                        msgError = "点赞失败了";
                    } else {
                        msgError = "取消点赞失败了";
                    }
                }
                ToastUtils.show(hostActivity, msgError);
            }
            isPraising = false;
            GroupDataManager.getInstance().notifyPraising(isPraising, NotifyFrom.TOPICBODY, topic);
        }
    }

    @Subscribe
    public void onFriendGroupRefresh(ContactChangedEvent event) {
        if (noteListTitleBar != null) {
            noteListTitleBar.refreshFriendGroups();
        }

    }

    @Override
    public void onDestroy() {
        // The listeners are removed before the fragment goes, so GroupManager and the static
        // SkinManager do not call back into a destroyed fragment or keep it.
        GroupManager.getInstance(getActivity()).removeLoadListener(groupListener);
        groupListener = null;
        SkinManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSkinChanged() {
        applyTheme();
        adapter.notifyDataSetChanged();
    }

    /**
     * Reapplies skin resources to every themed view; called once from initViews and again from
     * onSkinChanged, so all these views must already be found.
     */
    private void applyTheme() {
        rightButton2.setCompoundDrawablesWithIntrinsicBounds(
                SkinManager.getSkinResourceId(hostActivity, R.drawable.ic_new_topic),
                0, 0, 0);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(
                SkinManager.getSkinResourceId(hostActivity, com.elnoren.fanya.aphone.R.drawable.home_menu_left),
                0, 0, 0);
        contentContainer.setBackgroundResource(SkinManager
                .getSkinResourceId(hostActivity, com.elnoren.share.R.color.background));
        listView.setBackgroundResource(SkinManager.getSkinResourceId(hostActivity,
                com.elnoren.share.R.color.background));
        loadingView.setBackgroundResource(SkinManager.getSkinResourceId(hostActivity,
                com.elnoren.share.R.color.background));
        titleView.setTextColor(SkinManager.getSkinColor(hostActivity,
                com.elnoren.share.R.color.CommentTextColor));
        noteListTitleBar.friendButton.setTextColor(SkinManager.getSkinColor(hostActivity,
                com.elnoren.share.R.color.CommentTextColor));
        searchBar.refreshMode(SkinManager.getMode());
        titleBar.setTitleBackgroundColor(SkinManager.getSkinResourceId(hostActivity,
                com.fanzhou.core.R.drawable.top_toolbar_bg));

        // The divider is rebuilt from the skin colour each time, with its height set to 1 pixel
        // after the new drawable is set.
        listView.setDivider(new ColorDrawable(SkinManager.getSkinColor(hostActivity,
                R.color.DividerColor)));
        listView.setDividerHeight(1);
        listView.setThemeMode(SkinManager.getMode());
    }

}
