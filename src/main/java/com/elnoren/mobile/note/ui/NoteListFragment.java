/*
 * Shows one level of a note tree, which is the root list, the inside of a notebook, or search
 * results, and in choice mode lets the user pick notes and notebooks that go back to the calling
 * activity. loadNotes runs LoadNotesTask on a shared executor, and the results land in listItems,
 * the same list the adapter draws. Inside a notebook, loadSharedNotes fetches server data through
 * a loader, and onSharedNotesLoaded turns the local notes into NoteInfo items carrying praise and
 * read counts. At the root, the newest server item fills the friend bar instead. onAttach must run
 * before onCreateView because it reads the arguments and creates the data helpers, and the
 * EventBus registration from onResume to onPause lets sync and change events trigger reloads.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseTask;
import com.elnoren.mobile.group.ui.LoadMoreFooter;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.FolderItem;
import com.elnoren.mobile.note.NoteBookManager;
import com.elnoren.mobile.note.NoteBookSelectListener;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NotePraiseCache;
import com.elnoren.mobile.note.NoteSorter;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.ShareNoteLoader;
import com.elnoren.mobile.note.bean.TShareNoteDataList;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.event.NoteBookContext;
import com.elnoren.mobile.note.event.NotePlaceholder;
import com.elnoren.mobile.note.event.NoteSyncItem;
import com.elnoren.mobile.note.service.NoteSearcher;
import com.elnoren.mobile.note.widget.NotePopupMenu;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.resourcelog.ResourceLogManager;
import com.elnoren.mobile.search.base.BaseSearchActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.PauseOnScrollListener;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeBackLayout;
import com.fanzhou.widget.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives row actions from NoteListAdapter through NoteActionListener, swipe-back from
 * SwipeBackLayout, and notebook picks through NoteBookSelectListener; each of these lands in the
 * methods below.
 */
public class NoteListFragment extends BaseFragment implements
		View.OnClickListener, SwipeBackLayout.OnSwipeBackListener, NoteBookSelectListener,
		NoteListAdapter.NoteActionListener {

	/**
	 * Static, so every instance of this fragment shares it, and at most two load tasks run at once
	 * across all open lists.
	 */
	private static Executor backgroundExecutor = Executors.newFixedThreadPool(2);

	private static final int REQUEST_UNUSED_FLAG = 65281;
	/**
	 * Also used as the loader id; ShareNoteLoaderCallbacks compares against the same value written
	 * out as 65282.
	 */
	public static final int REQUEST_LOAD_SHARED_NOTES = 65282;
	private static final int DEFAULT_COLUMNS = 5;
	/**
	 * Has the same value as the literal 65283 used in onNoteBookSelected and onActivityResult, so
	 * those paths and this constant refer to one request.
	 */
	private static final int REQUEST_OPEN_NOTEBOOK = 65283;
	public static final int REQUEST_CREATE_NOTEBOOK = 65284;
	public static final int REQUEST_EDIT_NOTEBOOK = 65285;
	/**
	 * Sent through the hosting activity's startActivityForResult; when it returns with RESULT_OK,
	 * onActivityResult closes the swiped row.
	 */
	private static final int REQUEST_MOVE_FOLDER = 662;

	private LoaderManager loaderManager;
	private View titleBarView;
	private Button leftButton;
	NoteListTitleBar titleBar;
	private TextView titleText;
	private Button rightButton;
	private Button rightSecondButton;
	View loadingView;
	LoadMoreFooter footerView;
	private View noListTipView;
	private View noDataArrowView;

	NoteDao noteDataManager;
	NoteBookDao noteBookDataManager;
	private NoteSyncManager noteSyncHelper;
	private NoteSearcher noteQueryHelper;
	private NoteSorter noteOperationHelper;
	private Handler handler = new RefreshHandler(this);
	private TextView noDataTipText;
	private SearchBar searchBar;
	private TextView friendNameText;
	private TextView friendMessageText;
	private TextView friendTimeText;
	boolean choiceMode;
	private int sourceType;
	Bundle arguments;
	/**
	 * Null for the root list and for searches; onAttach and onResume replace it with the stored
	 * copy, so edits made on other screens show up.
	 */
	NoteBook currentNoteBook;
	/**
	 * A non-empty value puts the screen in search mode; initViews then drops currentNoteBook and
	 * hides the title bar.
	 */
	String keyword;
	Activity activity;
	/**
	 * Holds NoteBook and Note parcelables mixed together, and is the very list handed to the
	 * adapter, so each change to it needs notifyDataSetChanged.
	 */
	ArrayList<Parcelable> listItems;
	private ArrayList<Note> cachedNotes = new ArrayList();
	private ArrayList<Note> pendingNotes = new ArrayList();
	/**
	 * Holds local notes waiting to be merged with server data in onSharedNotesLoaded; its size
	 * also enlarges the page that loadSharedNotes requests.
	 */
	List<Note> loadedNotes;
	/**
	 * When the arguments carry no selection, onAttach stores this list in them, so the field and
	 * the arguments hold one list.
	 */
	ArrayList<Note> selectedNotes = new ArrayList();
	ArrayList<NoteBook> selectedNoteBooks = new ArrayList();
	NoteListAdapter adapter;
	SwipeListView listView;
	/**
	 * One third of the screen width after 36 dp of margins. For example, a screen 1080 px wide at
	 * 3x density gives 108 px of margin and (1080 - 108) / 3 = 324 px.
	 */
	private int itemWidth;
	/**
	 * While this is true, loadNotes starts no new task.
	 */
	boolean loading = false;
	/**
	 * Stays -1 unless the arguments set it. A value above 0 gives the root its shared title, and 1
	 * selects the folder-only create menu.
	 */
	int openedState = -1;
	private View searchBarView;
	private View friendBarItemView;
	private View friendBar;

	public static NoteListFragment newInstance(Bundle args) {
		NoteListFragment fragment = new NoteListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Does nothing when the id is empty or when no stored notebook has that local id.
	 */
	public static void openNoteBookById(Activity activity, String notebook) {
		if (!TextUtils.isEmpty(notebook)) {
			NoteBook noteGroup = NoteBookDao.getInstance(activity)
					.findByLocalId(notebook);
			if (noteGroup != null) {
				openNoteBook(activity, noteGroup);
			}
		}
	}

	/**
	 * In a BaseActivity2 the fragment opens in place. Otherwise the intent is retargeted at
	 * FragmentContainerActivity, and the fragment's class name travels in the "fragment" extra for
	 * the container to instantiate.
	 */
	public static void openNoteBook(Activity activity, NoteBook noteGroup) {
		Intent nextFragment = new Intent(activity, NoteListFragment.class);
		nextFragment.putExtra("noteBook", noteGroup);
		if ((activity instanceof BaseActivity2)) {
			((BaseActivity2) activity).startFragment(nextFragment);
		} else {
			ComponentName component = nextFragment.getComponent();
			// The intent was built from a class, so the component is set here; the check only
			// guards the retargeting below.
			if (component == null) {
				throw new IllegalArgumentException(
						"intent must has a ComponentName with class is instance of Fragment");
			}
			nextFragment.setClassName(component.getPackageName(),
					FragmentContainerActivity.class.getName());
			nextFragment.putExtra("fragment", component.getClassName());
			activity.startActivity(nextFragment);
		}
	}

	/**
	 * Requires non-null arguments, because every lookup below reads them without a null check;
	 * newInstance or intent extras supply them.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		this.loaderManager = getLoaderManager();
		this.noteDataManager = NoteDao.getInstance(this.activity);
		this.noteBookDataManager = NoteBookDao.getInstance(this.activity);
		this.noteQueryHelper = new NoteSearcher(activity);
		this.noteOperationHelper = new NoteSorter(this.activity);

		this.arguments = getArguments();
		this.currentNoteBook = ((NoteBook) this.arguments
				.getParcelable("noteBook"));
		this.openedState = this.arguments.getInt("openedState", -1);
		this.keyword = this.arguments.getString("kw");
		this.sourceType = this.arguments.getInt(CommonConstants.KEY_SOURCE_TYPE);
		this.choiceMode = this.arguments.getBoolean("choiceModel", false);

		ArrayList selectedNotes = this.arguments
				.getParcelableArrayList("listSelectedNote");
		ArrayList selectedNoteBooks = this.arguments
				.getParcelableArrayList("listSelectedNoteBook");

		if (selectedNotes != null)
			this.selectedNotes = selectedNotes;
		else {
			this.arguments.putParcelableArrayList("listSelectedNote",
					this.selectedNotes);
		}
		if (selectedNoteBooks != null)
			this.selectedNoteBooks = selectedNoteBooks;
		else {
			this.arguments.putParcelableArrayList("listSelectedNoteBook",
					this.selectedNoteBooks);
		}
		this.itemWidth = ((DensityUtils.getScreenWidth(activity) - DensityUtils
				.dp2px(activity, 36.0f)) / 3);

		// The stored notebook replaces the passed one unless its edit status is 2. The arguments
		// are updated as well, so a recreated fragment starts from the same notebook.
		if (this.currentNoteBook != null) {
			NoteBook note = this.noteBookDataManager
					.findByLocalId(this.currentNoteBook.getCid());
			if ((note != null) && (note.getEditStatus() != 2)) {
				this.currentNoteBook = note;
				this.arguments.putParcelable("noteBook", this.currentNoteBook);
			}
			// Resource logging runs only for real browsing, not while choosing items.
			if (!this.choiceMode)
				ResourceLogManager.getInstance().uploadNoteBook(this.activity,
						this.currentNoteBook);
		}
		this.noteSyncHelper = NoteSyncManager.getInstance(getActivity());
		// Only the plain root list asks for a sync on attach; notebook and search screens rely on
		// data already synced.
		if ((this.currentNoteBook == null) && (this.keyword == null))
			this.noteSyncHelper.requestSync();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a container nothing is inflated and null is returned, so none of the view fields
		// get set.
		View view = null;
		if (container != null) {
			view = inflater.inflate(
					R.layout.fragment_notebook_result_list, container, false);
			// Both header layouts are inflated without a parent because the list later attaches
			// them as header views.
			this.searchBarView = inflater.inflate(R.layout.search_bar_normal,
					null);
			this.friendBarItemView = inflater.inflate(
					R.layout.friend_notebook_item_bar, null);
			this.searchBar = ((SearchBar) this.searchBarView
					.findViewById(R.id.searchBar));
			initFriendBarViews();

			friendBar.setOnClickListener(this);
			initViews(view);
			refreshTitleBar();
			// onResume calls loadNotes again; the loading flag is what keeps overlapping tasks
			// from being started.
			loadNotes();
		}
		return view;
	}
	

	/**
	 * Needs friendBarItemView to be inflated first; onCreateView does that just before calling
	 * here.
	 */
	public void initFriendBarViews() {
		this.friendBar = this.friendBarItemView
				.findViewById(R.id.v_friend_bar);
		this.friendNameText = ((TextView) this.friendBarItemView
				.findViewById(com.elnoren.fanya.aphone.R.id.tvName));
		this.friendMessageText = ((TextView) this.friendBarItemView
				.findViewById(io.vov.vitamio.R.id.tvMessage));
		this.friendTimeText = ((TextView) this.friendBarItemView
				.findViewById(R.id.tvTime));
		this.friendNameText.setText("好友笔记");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering also delivers any sticky NotePlaceholder at once, which triggers another
		// loadNotes.
		EventBus.getDefault().register(this);
		if (this.currentNoteBook != null) {
			// Unlike onAttach, this refresh takes the stored copy whatever its edit status is.
			NoteBook note = this.noteBookDataManager
					.findByLocalId(this.currentNoteBook.getCid());
			if (note != null) {
				this.currentNoteBook = note;
			}
		}
		loadNotes();
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);

		super.onPause();
	}

	/**
	 * The keyword check must come first, because every branch below reads currentNoteBook.
	 * setupButtons must come after titleBar is assigned, because it reads titleBar.filterGroup.
	 */
	private void initViews(View view) {
		if (!TextUtils.isEmpty(this.keyword)) {
			this.currentNoteBook = null;
		}
		this.searchBar.setOnClickListener(new SearchClickListener2(this));
		this.titleBarView = view.findViewById(com.fanzhou.core.R.id.viewTitleBar);
		if(TextUtils.isEmpty(this.keyword)){
			this.titleBarView.setVisibility(View.VISIBLE);
		}else{
			this.titleBarView.setVisibility(View.GONE);
		}
		this.loadingView = view.findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
		this.noListTipView = view
				.findViewById(R.id.vg_no_list_tip);
		this.noDataArrowView = view.findViewById(R.id.tv_no_data_arrow);

		this.leftButton = ((Button) view.findViewById(com.fanzhou.core.R.id.btnLeft));
		this.leftButton.setOnClickListener(this);
		this.rightButton = ((Button) view.findViewById(com.fanzhou.core.R.id.btnRight2));
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setCompoundDrawablesWithIntrinsicBounds(
				com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
		this.titleBar = ((NoteListTitleBar) this.titleBarView);
		this.titleText = ((TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle));
		
		setupButtons(view);
		// This branch is reached only without a keyword, so setupButtons has taken its notebook
		// branch and rightSecondButton is already assigned.
		if (this.currentNoteBook != null) {
			this.rightButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_new_topic, 0, 0, 0);
			this.titleText.setText(this.currentNoteBook.getName());
			if (!this.choiceMode) {
				this.rightSecondButton
						.setCompoundDrawablesWithIntrinsicBounds(
								com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
				this.rightSecondButton.setVisibility(View.VISIBLE);
				this.rightSecondButton.setOnClickListener(this);
			} else {
				// In choice mode the right button shows only the selection count, so its icon is
				// cleared.
				this.rightButton.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, 0, 0);
			}
			if (this.currentNoteBook.getOpenedState() == 2) {
			}
		} else {
			// At the root the title depends only on openedState: any positive value picks the
			// shared title.
			this.titleText
					.setText(this.openedState > 0 ? "共享给好友" : "笔记本");
		}
		this.listView = ((SwipeListView) view.findViewById(R.id.lvTopic));
		// Swiping is turned on only outside choice mode, but setupSwipe runs in both cases.
		if (!this.choiceMode) {
			this.listView.setSwipeMode(SwipeListView.SWIPE_MODE_ENABLED);
		}
		this.listView.setupSwipe();

		bindListeners();

		// The footer and header are added before setAdapter, which older ListView versions
		// require.
		this.footerView = new LoadMoreFooter(this.activity);
		this.listView.addFooterView(this.footerView);
		this.footerView
				.setTopicListFooterListener(new EmptyGroupSelectListener(this));
		// In search mode no search bar header is added; both other branches add the same header.
		if (TextUtils.isEmpty(this.keyword)) {
			if (this.currentNoteBook != null) {
				this.listView.addHeaderView(this.searchBarView);
			} else
				this.listView.addHeaderView(this.searchBarView);
		}
		// Fresh lists are made for each view creation, and the adapter keeps references to them,
		// so later loads must change these lists in place.
		this.listItems = new ArrayList<Parcelable>();
		this.loadedNotes = new ArrayList<Note>();
		this.adapter = new NoteListAdapter(this.activity);
		this.adapter.setListener(this);
		this.adapter.setItems(this.listItems);
		this.adapter.setCurrentBook(this.currentNoteBook);
		this.adapter.setChoiceMode(this.choiceMode);
		this.adapter.setCheckedNotes(this.selectedNotes);
		this.adapter.setCheckedBooks(this.selectedNoteBooks);
		this.adapter.setFilterType(this.sourceType);
		this.listView.setAdapter(this.adapter);
		this.noDataTipText = ((TextView) view
				.findViewById(R.id.tvNoDataTip));

		// This checks for null, not emptiness, so an empty keyword still picks the search tip and
		// turns on summaries.
		if (this.keyword != null) {
			this.adapter.setShowSummary(true);
			this.noDataTipText.setText(getString(R.string.note_nosearchresult));
		} else if (this.currentNoteBook != null) {
			this.noDataTipText.setText(getString(R.string.note_nonoteandwrite));
		} else {
			this.noDataTipText.setText("没有笔记文件夹,\u65B0建一个吧");
		}
		this.listView.setOpenLongClickMod(true);
		// In choice mode the count shows on the right button as soon as the screen opens.
		if (this.choiceMode)
			updateSelectionCount();
	}
	

	/**
	 * Decides which button opens what. A search uses the right button of the hosting
	 * BaseSearchActivity. The root list gets the menu. A notebook gets the add action, and choice
	 * mode gets the reload and confirm action.
	 */
	private void setupButtons(View view) {
		if (!TextUtils.isEmpty(this.keyword)) {
			if ((this.activity instanceof BaseSearchActivity)) {
				this.rightButton = ((BaseSearchActivity) this.activity)
						.getRightButton();
				this.rightButton
						.setOnClickListener(new RefreshClickListener(this));
			}
		} else {
			this.titleBar.filterGroup.setVisibility(View.GONE);
			this.titleText.setVisibility(View.VISIBLE);
			if ((this.currentNoteBook == null) && (!this.choiceMode)) {
				this.leftButton.setVisibility(View.VISIBLE);
				this.rightButton
						.setOnClickListener(new MenuClickListener(this));
			} else {
				this.rightSecondButton = ((Button) view
						.findViewById(com.fanzhou.core.R.id.btnRight));
				if (!this.choiceMode) {
					this.rightButton
							.setOnClickListener(new AddClickListener(this));
				} else {
					this.rightButton.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, 0, 0);
					this.rightButton.setOnClickListener(new ReloadClickListener2(this));
				}
				this.leftButton.setVisibility(View.VISIBLE);
			}
			// The root list shown as the "My" tab of the notes screen keeps the tabs of its title
			// bar, the way back to the other tabs.
			if ((this.currentNoteBook == null) && (!this.choiceMode)
					&& (getParentFragment() instanceof NoteTabFragment)) {
				this.titleBar.filterGroup.setVisibility(View.VISIBLE);
				this.titleText.setVisibility(View.GONE);
				this.leftButton.setVisibility(View.GONE);
				this.titleBar.selectMyTab();
			}
		}
	}

	/**
	 * Reuses the activity's own launching intent as the result data, adding both selection lists
	 * to it before finishing.
	 */
	final void finishWithResult() {
		Intent data = this.activity.getIntent();
		data.putParcelableArrayListExtra("listSelectedNote",
				this.selectedNotes);
		data.putParcelableArrayListExtra("listSelectedNoteBook",
				this.selectedNoteBooks);
		this.activity.setResult(Activity.RESULT_OK, data);
		this.activity.finish();
	}

	private void bindListeners() {
		this.listView
				.setOnItemLongClickListener(new NoteListItemLongClickListener(
						this));

		this.listView
				.setOnScrollListener(new PauseOnScrollListener(ImageLoader2.getInstance(),
						false, true));

		this.listView
				.setOnRefreshListener(new NoteListRefreshListener(this));

		this.listView.setOnScrollListener(new LoadMoreScrollListener(this));

		this.listView.setOnItemClickListener(new NoteListItemClickListener(this));

		// The select-all control in the title bar routes back to setAllSelected through
		// CheckModeChangeListener.
		this.titleBar.setOnSelectAllListener(new CheckModeChangeListener(this));
	}

	/**
	 * Clears both selections, then, when selecting, adds every NoteBook and Note found in
	 * listItems. For example, two notebooks and three notes give a count of 5.
	 */
	void setAllSelected(boolean selected) {
		this.selectedNotes.clear();
		this.selectedNoteBooks.clear();
		if (selected) {
			for (Object object : listItems) {
				if ((object instanceof NoteBook)) {
					NoteBook book = (NoteBook) object;
					this.selectedNoteBooks.add(book);
				} else if ((object instanceof Note)) {
					Note note = (Note) object;
					this.selectedNotes.add(note);
				}
			}
		}
		updateSelectionCount();
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Matches by cid rather than by identity, so a different object for the same note still
	 * toggles it off. Only the first match is removed.
	 */
	void toggleNoteSelection(Note note) {
		boolean selected = false;
		for (int i = 0; i < this.selectedNotes.size(); i++) {
			if (this.selectedNotes.get(i).getCid().equals(
					note.getCid())) {
				this.selectedNotes.remove(i);
				selected = true;
				break;
			}
		}
		if (!selected) {
			this.selectedNotes.add(note);
		}
		this.adapter.notifyDataSetChanged();
		updateSelectionCount();
	}

	/**
	 * Works the same way as toggleNoteSelection, using notebook cids.
	 */
	void toggleNoteBookSelection(NoteBook book) {
		boolean selected = false;
		for (int i = 0; i < this.selectedNoteBooks.size(); i++) {
			if (this.selectedNoteBooks.get(i).getCid().equals(book.getCid())) {
				this.selectedNoteBooks.remove(i);
				selected = true;
				break;
			}
		}
		if (!selected) {
			this.selectedNoteBooks.add(book);
		}
		this.adapter.notifyDataSetChanged();
		updateSelectionCount();
	}

	/**
	 * The second flag is true for levels 0 to 4, so a level-4 notebook still offers a subfolder
	 * and a level-5 one does not; this matches the limit in createNoteBook. The third flag is
	 * openedState == 2.
	 */
	public void showCreateMenu(View anchor) {
		PopupWindow menu;
		NotePopupMenu popupMenu = new NotePopupMenu();
		popupMenu.setListener(new NoteBottomMenuListener(this));
		if (this.currentNoteBook == null) {
			if (this.openedState == 1)
				menu = popupMenu.createFolderMenu(this.activity);
			else {
				menu = popupMenu.createMenu(this.activity);
			}
		} else {
			if (this.currentNoteBook.getOpenedState() == 2) {
				menu = popupMenu.createMenuWithOptions(this.activity, this.currentNoteBook
						.getLevel() < 5, true);
			} else {
				menu = popupMenu.createMenuWithOptions(this.activity, this.currentNoteBook
						.getLevel() < 5, false);
			}
		}
		// The offsets of 8 dp and 64 dp are measured from the top-right corner.
		menu.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, DensityUtils.dp2px(
				getActivity(), 8.0f), DensityUtils.dp2px(
				getActivity(), 64.0f));
		// Registered with PopupManager.
		PopupManager.getInstance().add(menu);
	}

	final void launchEditNoteBook() {
		Intent intent = new Intent(this.activity, NoteBookEditActivity.class);
		intent.putExtra("pNoteBook", this.currentNoteBook);
		startForResult(intent, REQUEST_EDIT_NOTEBOOK);
	}

	final void launchEditNoteBookAgain() {
		launchEditNoteBook();
	}

	@Override
	public void onShow() {
		super.onShow();
		refreshTitleBar();
	}

	/**
	 * titleBar is null until onCreateView has run, and onShow can arrive earlier, which is why the
	 * null check is here.
	 */
	private void refreshTitleBar() {
		if (this.titleBar != null) {
			this.titleBar.reset();
			this.titleBar.setType(0);
			if (getArguments() != null) {
				NoteGroup selectedGroup = (NoteGroup) getArguments()
						.getParcelable("selNoteGroup");
				this.titleBar.setSelFriendGroup(selectedGroup);
			}
		}
	}

	@Subscribe
	public void onSyncFinish(NoteSyncItem item) {
		// Ends the pull-to-refresh spinner first, then reloads from local data so the synced
		// changes appear.
		if (this.listView.isRefreshing())
			this.listView.onRefreshComplete();
		loadNotes();
	}

	/**
	 * Sticky, so a placeholder posted while this fragment was paused still causes a reload on the
	 * next register.
	 */
	@Subscribe(sticky = true )
	public void onNotifyDataSetChanged(NotePlaceholder placeholder) {
		loadNotes();
	}

	/**
	 * Builds a new task on each call but runs it only when no load is marked as in progress.
	 */
	private void loadNotes() {
		AsyncTask<Void, Void, List<Parcelable>> task = new LoadNotesTask(this);
		if (!this.loading)
			task.executeOnExecutor(backgroundExecutor,new Void[0]);
	}

	/**
	 * Removes every NoteBook from listItems and keeps the notes, then appends the new notebooks
	 * after them. For example, [B1, N1, B2] with groups [B3] becomes [N1, B3]. Null groups leave
	 * the list untouched.
	 */
	void updateNoteBookList(List<Parcelable> groups) {
		int i;
		if (groups != null) {
			for (i = 0; i < listItems.size(); i++) {
				Parcelable parcelable = this.listItems.get(i);
				if (!(parcelable instanceof NoteBook))
					continue;
				this.listItems.remove(i);
				// Stepping the index back after a removal keeps the element that shifted into this
				// slot from being skipped.
				i--;
			}

			for (i = 0; i < groups.size(); i++) {
				Parcelable parcelable = groups.get(i);
				if ((parcelable instanceof NoteBook)) {
					this.listItems.add(parcelable);
				}
			}
		}
	}

	/**
	 * The pointer arrow next to the empty tip appears only outside search, where a create button
	 * exists.
	 */
	final void updateEmptyView() {
		if (listItems.size() > 0) {
			noListTipView.setVisibility(View.GONE);
		} else {
			if (TextUtils.isEmpty(this.keyword)) {
				this.noDataArrowView.setVisibility(View.VISIBLE);
			} else {
				this.noDataArrowView.setVisibility(View.GONE);
			}
			noListTipView.setVisibility(View.VISIBLE);
		}
	}

	List<NoteBook> queryNoteBooks(String keyword) {
		return this.noteQueryHelper.searchNoteBooks(keyword);
	}

	List<Note> queryNotes(String keyword) {
		return this.noteQueryHelper.searchNotes(keyword);
	}

	/**
	 * Refuses to create anything below a level-5 notebook. Otherwise the editor receives
	 * openedState and, when one is open, the parent notebook.
	 */
	public void createNoteBook() {

		if ((this.currentNoteBook != null)
				&& (this.currentNoteBook.getLevel() >= 5)) {
			ToastUtils.show(activity, "最多只能创建5级文件夹哦");
		} else {
			Intent intent = new Intent(getActivity(),
					NoteBookEditActivity.class);
			intent.putExtra("openedState", this.openedState);
			if (this.currentNoteBook != null) {
				intent.putExtra("pNoteBook", this.currentNoteBook);
			}
			startActivityForResult(intent, REQUEST_CREATE_NOTEBOOK);
		}
	}

	//检查用户名后创建
	public void createNote() {
		UserInfo user = LoginManager.getInstance(activity).getCurrentUser();
		
		// A logged-in user (state 1) without a real name is sent to complete the name instead of
		// opening the editor.
		if (user.getLoginState() == 1 && StringUtils.isBlank(user.getRealName())) {
			Intent intent = new Intent(activity,CompleteUserNameActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),CreateNoteActivity.class);
			intent.removeExtra("animType");
			intent.putExtra("noteBook", this.currentNoteBook);
			// The result goes to the activity, not to this fragment, under request code 62226.
			getActivity().startActivityForResult(intent, 62226);
		}
	}

	/**
	 * Copies the current arguments so choice mode, the selections and the source type carry into
	 * the child list. Dropping kw makes the child a notebook list, not a search.
	 */
	@Override
	public void onNoteBookSelected(NoteBook noteGroup) {
		Bundle arguments = getArguments();
		Bundle news;
		if (arguments == null) {
			news = new Bundle();
		} else {
			news = new Bundle(arguments);
		}
		news.putParcelable("noteBook", noteGroup);
		news.remove("kw");
		NoteListFragment nextFragment = newInstance(news);
		if (fragmentHost != null) {
			fragmentHost.showFragment(nextFragment);
		} else {
			Intent intent = new Intent(getActivity(), NoteListFragment.class);
			intent.putExtras(news);
			startFragmentForResult(intent, 65283);
		}
	}

	@Override
	public boolean onBackPressed() {
		// In choice mode the arguments, which hold the current selections, go back with result 12
		// on every back press.
		if (choiceMode) {
			Intent intent = new Intent();
			intent.putExtras(getArguments());
			activity.setResult(12, intent);
		}

		// Returns true only while fragments remain on the back stack.
		return getFragmentManager().getBackStackEntryCount() > 0;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onSwipeBack() {
		// Pops to an earlier fragment if there is one; otherwise the screen closes.
		if (!popFragment()) {
			finish();
		}
	}

	/**
	 * Under 65283, RESULT_OK passes a confirmed selection up and finishes. Result 3 finishes and
	 * passes up only from a search or a notebook screen, so the root list stays open. Any other
	 * result with data copies the returned selections into this screen's lists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A completed move only collapses the swiped row; the moved item disappears on a later
		// reload.
		if ((requestCode == REQUEST_MOVE_FOLDER) && (resultCode == Activity.RESULT_OK)) {
			this.listView.closeOpenedItem();
		} else if (requestCode == 65283) {
			if (resultCode == Activity.RESULT_OK) {
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
			} else if (resultCode == 3) {
				if ((!TextUtils.isEmpty(keyword))
						|| (this.currentNoteBook != null)) {
					activity.setResult(resultCode);
					activity.finish();
				}
			} else if (data != null) {
				// Clearing and refilling, rather than reassigning, keeps the lists the adapter and
				// the arguments already hold.
				ArrayList notes = data.getParcelableArrayListExtra("listSelectedNote");
				ArrayList noteBooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
				if (notes != null) {
					this.selectedNotes.clear();
					this.selectedNotes.addAll(notes);
				}
				if (noteBooks != null) {
					this.selectedNoteBooks.clear();
					this.selectedNoteBooks.addAll(noteBooks);
				}
				this.adapter.notifyDataSetChanged();
				updateSelectionCount();
			}
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<Note> getCachedNotes() {
		return this.cachedNotes;
	}

	public ArrayList<Note> getPendingNotes() {
		return this.pendingNotes;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * 1 - top flips 0 to 1 and 1 to 0. If persistListItems had to fix the order, it has already
	 * saved every item, so the single upsert and queued commit are skipped.
	 */
	@Override
	public void onBookEdit(NoteBook book) {
		this.listView.closeOpenedItem();
		book.setTop(1 - book.getTop());
		if (!persistListItems()) {
			this.noteBookDataManager.upsertNoteBook(book);
			NoteSyncManager.getInstance(
					getActivity()).queueSync("type_commit_notebook",
					book.getCid());
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void onNoteOpen(Note note) {
		this.listView.closeOpenedItem();
		// Any value other than 1 becomes 1, and 1 becomes 0.
		int top = note.getTop() == 1 ? 0 : 1;
		note.setTop(top);
		if (!persistListItems()) {
			noteDataManager.updateNote(note, false);
			NoteSyncManager.getInstance(
					getActivity()).queueSync("type_commit_note", note.getCid());
		}
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Opens the notebook editor with the book and its parent. It is not started for a result, so
	 * the list updates on the next onResume.
	 */
	@Override
	public void onBookDelete(NoteBook book) {
		Intent intent = new Intent(getActivity(), NoteBookEditActivity.class);
		intent.putExtra("noteBook", book);
		if (this.currentNoteBook != null) {
			intent.putExtra("pNoteBook", this.currentNoteBook);
		}
		startActivity(intent);
		this.listView.closeOpenedItem();
	}

	/**
	 * Needs at least one adapter item, since it reads position 0.
	 */
	private double getFirstItemValue() {
		Parcelable parcelable = (Parcelable) this.adapter.getItem(0);
		return NoteSorter.getSort2(parcelable);
	}

	/**
	 * Asks before deleting. The message includes the item count when the notebook is not empty,
	 * and confirming runs DeleteNoteBookClickListener for the book.
	 */
	@Override
	public void onBookMove(NoteBook book) {
		String template = getString(R.string.note_notedeleteinfo);
		String message = book.getNumCount() == 0 ? "真的要删除笔记文件夹吗？" : String
				.format(template, new Object[] { Integer.valueOf(book
						.getNumCount()) });
		new ConfirmDialog(getActivity()).setMessage(message).setNegativeButton(
				getString(R.string.something_xuexitong_cancle), null).setPositiveButton(
				getString(R.string.something_xuexitong_delete),
				new DeleteNoteBookClickListener(this, book)).show();
	}

	private FolderItem toFolderItem(NoteBook book) {
		FolderItem item = new FolderItem();
		item.setCid(book.getCid());
		item.setFolderName(book.getName());
		item.setOpenedState(book.getOpenedState());
		return item;
	}

	/**
	 * Opens MoveFolderActivity for the notebook through the hosting activity under
	 * REQUEST_MOVE_FOLDER.
	 */
	@Override
	public void onBookShare(NoteBook book) {
		Intent intent = new Intent(this.activity, MoveFolderActivity.class);
		intent.putExtra("selNoteBook", book);
		getActivity().startActivityForResult(intent, REQUEST_MOVE_FOLDER);
	}

	/**
	 * Works the same way as onBookShare, but passes a note under "selNote".
	 */
	@Override
	public void onNoteEdit(Note note) {
		Intent intent = new Intent(this.activity, MoveFolderActivity.class);
		intent.putExtra("selNote", note);
		getActivity().startActivityForResult(intent, REQUEST_MOVE_FOLDER);
	}

	/**
	 * Marks the notebook deleted locally and reloads so it vanishes at once, then schedules a sync
	 * to push the deletion.
	 */
	void deleteNoteBook(NoteBook noteGroup) {
		this.noteBookDataManager.markNoteBookDeleted(noteGroup);
		this.listView.closeOpenedItem();
		loadNotes();
		NoteSyncManager.getInstance(getActivity()).scheduleSync(true);
	}

	/**
	 * Shows a confirmation whose positive button deletes the note through DeleteNoteClickListener.
	 */
	@Override
	public void onNoteShare(Note note) {
		new ConfirmDialog(getActivity())
				.setMessage("删除笔记后将无法恢复！\n确认删除？")
				.setNegativeButton("取消", null)
				.setPositiveButton("删除",
						new DeleteNoteClickListener(this, note)).show();
	}

	/**
	 * Shows a confirmation whose positive button runs NoteMoveClickListener for the note.
	 */
	@Override
	public void onNoteDelete(Note note) {
		new ConfirmDialog(getActivity())
				.setMessage("共享后该笔记将移动到“共享”文件夹下，确定此操作？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",
						new NoteMoveClickListener(this, note)).show();
	}

	/**
	 * Shows a confirmation whose positive button runs NoteCopyClickListener for the note.
	 */
	@Override
	public void onNoteMove(Note note) {
		new ConfirmDialog(getActivity())
				.setMessage("取消共享后，该笔记将移动到根目录下，确定此操作？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定",
						new NoteCopyClickListener(this, note)).show();
	}

	@Override
	public void onNoteInfoOpen(NoteInfo note) {
		toggleNotePraise(note);
	}

	@Override
	public void onRefresh() {
		this.listView.hideOpenedItem();
	}

	@Override
	public void onBookOpen(NoteBook book) {
		toggleNoteBookSelection(book);
	}

	/**
	 * Puts the note into the notebook returned by getOrCreateSharedBook, creating that notebook
	 * when needed, then reloads the list.
	 */
	void moveNoteToGroup(Note note) {
		NoteBookManager manager = new NoteBookManager(this.activity);
		NoteBook targetBook = manager.getOrCreateSharedBook();
		updateNoteNotebookCid(note, targetBook.getCid());

		this.listView.closeOpenedItem();
		loadNotes();
	}

	/**
	 * An empty notebook cid places the note at the root.
	 */
	void moveNoteToRoot(Note note) {
		updateNoteNotebookCid(note, "");
		this.listView.closeOpenedItem();
		loadNotes();
	}

	/**
	 * Changes the note in place, saves it, and schedules a full sync rather than queueing one
	 * commit.
	 */
	private void updateNoteNotebookCid(Note note, String cid) {
		note.setNotebookCid(cid);
		this.noteDataManager.updateNote(note, false);
		NoteSyncManager.getInstance(this.activity).scheduleSync(true);
	}

	/**
	 * Unlike the moves, this queues a commit for just this note's cid.
	 */
	void deleteNote(Note note) {
		this.noteDataManager.markAsDeleted(note);
		this.listView.closeOpenedItem();
		loadNotes();
		NoteSyncManager.getInstance(getActivity()).queueSync("type_commit_note",
				note.getCid());
	}

	/**
	 * Ignores taps while a request for this item is in flight. An item not yet praised (0) gets
	 * the add URL; any other value gets the cancel URL.
	 */
	private void toggleNotePraise(NoteInfo item) {
		if (!item.isPraiseing()) {
			String url = item.getIsPraise() == 0 ? UrlBuilder
					.addCommonPraiseUrl(getActivity(), item.getCid())
					: UrlBuilder.cancelCommonPraiseUrl(getActivity(),
							item.getCid());
			PraiseTask task = new PraiseTask(getActivity());
			task.setCallback(new PraiseCallback(item));
			task.execute(new String[] { url });
		}
	}

	@Override
	public void onClick(View v) {
		// The left button, the friend bar and the title bar's friend button all close this screen.
		if (v == this.leftButton)
			finish();
		else if ((v == this.friendBar)
				|| ((this.titleBar != null) && (v == this.titleBar.friendButton)))
			finish();
		else if ((v == this.rightSecondButton) && (this.currentNoteBook != null)) {
			showCreateMenu(this.rightSecondButton);
		}
	}

	/**
	 * Collects every NoteBook in listItems in list order, whatever is selected.
	 */
	private ArrayList<NoteBook> getSelectedNoteBookList() {
		ArrayList books = new ArrayList();
		for (Object object : listItems) {
			if (!(object instanceof NoteBook))
				continue;
			books.add((NoteBook) object);
		}
		return books;
	}

	/**
	 * Collects every Note in listItems in list order, whatever is selected.
	 */
	private ArrayList<Note> getSelectedNoteList() {
		ArrayList notes = new ArrayList();
		for (Object object : listItems) {
			if (!(object instanceof Note))
				continue;
			notes.add((Note) object);
		}
		return notes;
	}

	/**
	 * Walks backwards so each removal shifts only indices already visited.
	 */
	private void removeNoteItems() {
		for (int i = this.listItems.size() - 1; i >= 0; i--)
			if ((this.listItems.get(i) instanceof Note))
				this.listItems.remove(i);
	}

	final void loadSharedNotes() {
		// The spinner shows only for a notebook that has nothing to display yet, so a refresh does
		// not blank a filled list.
		if ((this.currentNoteBook != null) && (this.listItems.isEmpty())) {
			this.loadingView.setVisibility(View.VISIBLE);
		}

		String userId = UrlBuilder.getUserId(getActivity());
		// initLoader reuses an existing loader with the same id and ignores the new arguments, so
		// the old one is destroyed first to force a request with the new URL.
		this.loaderManager.destroyLoader(REQUEST_LOAD_SHARED_NOTES);

		if (this.currentNoteBook != null) {
			// The page size grows with the local notes. For example, 7 loaded notes ask for 10 + 7
			// = 17 items, enough to match each of them.
			String url = UrlBuilder.noteActivityUrl(getActivity(), userId,
					this.currentNoteBook.getCid(), "", null, 1, this.itemWidth,
					1, 10 + this.loadedNotes.size());
			Bundle args = new Bundle();
			args.putString("url", url);
			this.loaderManager.initLoader(REQUEST_LOAD_SHARED_NOTES, args,
					new ShareNoteLoaderCallbacks());
		}
	}

	/**
	 * Fills the creator fields from the current user; the server values replace them when a match
	 * is found during the merge.
	 */
	private NoteInfo toNoteInfo(Note note) {
		UserInfo user = LoginManager.getInstance(this.activity).getCurrentUser();
		NoteInfo noteInfo = NoteInfo.convertFromNote(note);
		noteInfo.setCreaterId(user.getId());
		noteInfo.setCreaterName(user.getRealName());
		noteInfo.setCreaterPic(user.getAvatarUrl());
		return noteInfo;
	}

	/**
	 * Returns null for null input; otherwise returns one NoteInfo per note, in order.
	 */
	private List<NoteInfo> toNoteInfoList(List<Note> notes) {
		List noteInfoList;
		if (notes == null) {
			noteInfoList = null;
		} else {
			noteInfoList = new ArrayList();
			for (int i = 0; i < notes.size(); i++) {
				Note note = notes.get(i);
				NoteInfo noteInfo = toNoteInfo(note);
				noteInfoList.add(noteInfo);
			}
		}

		return noteInfoList;
	}

	// Returns true when the sort order had to be fixed and the list was saved.
	final boolean persistListItems() {
		boolean result;
		if (this.noteOperationHelper.fixSortOrder(this.listItems)) {
			this.noteOperationHelper.saveBooks(this.listItems);
			this.noteSyncHelper.scheduleSync(true);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Returns an empty string for zero or negative times. Otherwise uses "MM-dd HH:mm" when the
	 * time falls in the current year and "yyyy-MM-dd HH:mm" when it does not, in the device's
	 * default time zone.
	 */
	public String formatTime(long ts) {
		String date;
		if (ts <= 0L) {
			date = "";
		} else {
			String yearStr = new SimpleDateFormat("yyyy").format(new Date())
					.toString();
			String requestyearStr = new SimpleDateFormat("yyyy").format(
					new Date(ts)).toString();
			if (yearStr.equals(requestyearStr))
				date = new SimpleDateFormat("MM-dd HH:mm").format(new Date(ts))
						.toString();
			else
				date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
						new Date(ts)).toString();
		}
		return date;
	}

	/**
	 * Shows notes plus notebooks on the right button; for example, two notes and one notebook show
	 * 3.
	 */
	public void updateSelectionCount() {
		if (this.choiceMode) {
			int selectionCount = this.selectedNotes.size()
					+ this.selectedNoteBooks.size();
			this.rightButton.setText("确定（" + selectionCount + "）");
		}
	}

	/**
	 * Handles only events from this fragment's activity that carry no notebook. Result 3 tells the
	 * caller's onActivityResult to keep closing search and notebook screens.
	 */
	@Subscribe
	public void toNoteBook(NoteBookContext nbc) {
		if ((this.activity != nbc.getContext()) || (nbc.getNoteBook() != null))
			return;
		if (this.sourceType == CommonConstants.SOURCE_TYPE_NOTEBOOK) {
			startFragment(new Intent(this.activity, NoteListFragment.class));

			this.activity.setResult(3);
			this.activity.finish();

			// Cancelling stops other subscribers from handling the same event after this one has
			// already acted on it.
			EventBus.getDefault().cancelEventDelivery(nbc);
		} else {
			this.activity.setResult(3);
			this.activity.finish();
		}
	}

	/**
	 * Builds the shared-note loader and merges what it returns into the list.
	 */
	private final class ShareNoteLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onSharedNotesLoaded(loader, (TShareNoteDataList) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}

		@Override
		public Loader<TShareNoteDataList> onCreateLoader(int id, Bundle args) {
			ShareNoteLoader loader = null;
			// Returns no loader for any other id.
			if (id == 65282)
				loader = new ShareNoteLoader(NoteListFragment.this.activity, args);
			return loader;
		}

		/**
		 * Destroys the loader after use so the next loadSharedNotes always builds a fresh one.
		 */
		public void onSharedNotesLoaded(Loader<TShareNoteDataList> loader, TShareNoteDataList result) {
			NoteListFragment.this.loaderManager.destroyLoader(65282);
			NoteListFragment.this.loadingView.setVisibility(View.GONE);
			if (result.getResult() == 1) {
				List infoList = result.getData().getList();
				if (NoteListFragment.this.currentNoteBook != null) {
					// Each local note becomes a NoteInfo that takes its counters, creator and
					// share URL from the server entry with the same cid. Notes with no match keep
					// the values from toNoteInfo.
					if (!NoteListFragment.this.loadedNotes.isEmpty()) {
						List items = new ArrayList();
						for (Note note : NoteListFragment.this.loadedNotes) {
							NoteInfo item = NoteListFragment.this.toNoteInfo(note);
							if (infoList != null) {
								for (int i = 0; i < infoList.size(); i++) {
									NoteInfo noteInfo = (NoteInfo) infoList.get(i);
									if (!item.getCid().equals(noteInfo.getCid()))
										continue;
									item.setIsPraise(noteInfo.getIsPraise());
									item.setPraise_count(noteInfo
											.getPraise_count());
									item.setReply_count(noteInfo
											.getReply_count());
									item.setReadCount(noteInfo.getReadCount());
									item.setReadPersonCount(noteInfo
											.getReadPersonCount());
									item.setCreaterId(noteInfo.getCreaterId());
									item.setCreaterName(noteInfo
											.getCreaterName());
									item.setShareUrl(noteInfo.getShareUrl());
									// Removing the matched entry shortens the scans for later
									// notes; the break follows at once, so the loop index is not
									// used again.
									infoList.remove(i);
									break;
								}
							}
							items.add(item);
						}
						NoteListFragment.this.removeNoteItems();
						NoteListFragment.this.listItems.addAll(items);
						NoteListFragment.this.persistListItems();
						// Clearing this stops a later load from merging the same notes twice.
						NoteListFragment.this.loadedNotes.clear();
						NoteListFragment.this.adapter.notifyDataSetChanged();
					}
				} else if ((infoList != null) && (infoList.size() != 0)) {
					// At the root, only the first server item is used, to fill the friend bar
					// preview.
					NoteInfo latestItem = (NoteInfo) infoList.get(0);
					String sent = latestItem.getTitle();
					if (TextUtils.isEmpty(sent)) {
						ContentItems ci = new ContentItems(NoteListFragment.this.getActivity());
						ci.setContentText(latestItem.getContent());
						sent = ci.getTxtContentText();
					}
					// Falls back from the title to the plain text of the content, and then to an
					// image placeholder when the text is blank and the note has images.
					if (TextUtils.isEmpty(sent.trim())) {
						List<NoteImage> imgs = latestItem.getImgs();
						if ((imgs != null) && (!imgs.isEmpty())) {
							sent = "[图片]";
						}
					}
					NoteListFragment.this.friendMessageText.setText(latestItem
							.getCreaterName()
							+ ":" + sent);
					// Uses the formatted timestamp when it is positive; otherwise shows the time
					// string the server sent.
					if (latestItem.getUpdateTime() > 0L)
						NoteListFragment.this.friendTimeText.setText(NoteListFragment.this
								.formatTime(latestItem.getUpdateTime()));
					else
						NoteListFragment.this.friendTimeText.setText(latestItem
								.getUpdateTimeStr());
				}
			} else {
				// On a failed request the local notes are shown without server counters.
				// loadedNotes is not cleared on this path.
				NoteListFragment.this.removeNoteItems();
				NoteListFragment.this.listItems.addAll(NoteListFragment.this.toNoteInfoList(NoteListFragment.this.loadedNotes));
				NoteListFragment.this.persistListItems();
				NoteListFragment.this.adapter.notifyDataSetChanged();
			}
			// The select-all button appears only in choice mode once there is something to select.
			if ((NoteListFragment.this.choiceMode)
					&& (!NoteListFragment.this.listItems.isEmpty())) {
				NoteListFragment.this.titleBar.selectAllButton
						.setVisibility(View.VISIBLE);
			}
			NoteListFragment.this.updateEmptyView();
		}
	}

	/**
	 * Sets the item's praising flag around one praise request so the list and NotePraiseCache
	 * listeners can show its progress.
	 */
	private class PraiseCallback implements TaskCallback {
		private NoteInfo item;

		public PraiseCallback(NoteInfo item) {
			this.item = item;
		}

		@Override
		public void onPreExecute() {
			this.item.setPraiseing(true);
			NotePraiseCache.getInstance().notifyPraising(
					this.item.isPraiseing(),
					NotifyFrom.TOPICBODY, this.item);
		}

		@Override
		public void onUpdateProgress(Object args) {
		}

		@Override
		public void onPostExecute(Object result) {
			TData data = (TData) result;
			// On success the flag flips and the count moves by one; for example, an item not yet
			// praised with a count of 4 becomes praised with 5. GroupCache is cleared before
			// listeners are notified.
			if (data.getResult() == 1) {
				GroupCache.getInstance().clear();
				if (this.item.getIsPraise() == 0) {
					this.item.setIsPraise(1);
					this.item.setPraise_count(this.item.getPraise_count() + 1);
				} else {
					this.item.setIsPraise(0);
					this.item.setPraise_count(this.item.getPraise_count() - 1);
				}
				NotePraiseCache.getInstance().notifyNoteChanged(this.item,
						NotifyFrom.TOPICBODY);
				NoteListFragment.this.adapter.notifyDataSetChanged();
			} else {
				String errorMsg = data.getErrorMsg();
				// When the server sends no message, the error text depends on which direction was
				// attempted, judged by the praise value that has not changed.
				if (StringUtils.isEmpty(errorMsg)) {
					errorMsg = this.item.getIsPraise() == 0 ? "点赞失败了"
							: "取消点赞失败了";
				}
				ToastUtils.show(NoteListFragment.this.getActivity(), errorMsg);
			}
			// Cleared on both paths so that a later tap can send a new request.
			this.item.setPraiseing(false);
			NotePraiseCache.getInstance().notifyPraising(
					this.item.isPraiseing(),
					NotifyFrom.TOPICBODY, this.item);
		}
	}
}
