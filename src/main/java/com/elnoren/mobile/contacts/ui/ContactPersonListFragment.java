/*
 * Shows the people of one contact group, or every group member when isShowAll is set, and searches
 * them locally by keyword. Depending on the source type and add-member flag, taps open a profile,
 * notes, subscriptions or chat; mark people for adding or moving; or share attachments with them.
 * onAttach reads the arguments, onCreateView builds the views through initViews, and
 * onActivityCreated wires the adapter and calls loadPersons, which fills persons through
 * reloadPersons or searchPersons. The fragment and its adapter share one selectedPersons list, so
 * click handlers change that list and then refresh the buttons and the adapter.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.widget.ChatMenu;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactFlowerLoader;
import com.elnoren.mobile.contacts.ContactIconIds;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.contacts.widget.PopupMenu;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.search.base.BaseSearchActivity;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Besides view and child clicks, it implements the adapter's ContactActionListener, so row actions
 * (state change, info, add, check, department check) come back to methods on this fragment.
 */
public class ContactPersonListFragment extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, ContactsExpandableAdapter.ContactActionListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult handles only the validate,
     * create-chat, move and search-member codes, and any other result falls through to the default
     * branch.
     */
    public static final int REQUEST_ADD_FRIEND = 0xFE12;
    public static final int REQUEST_CREATE_CHAT = 5;
    public static final int REQUEST_BUILD_GROUP = 999;
    public static final int REQUEST_REFRESH = 1000;
    public static final int REQUEST_MOVE_PERSON = 1001;
    public static final int REQUEST_VALIDATE_RESULT = 1004;

    private static int REQUEST_LOGIN_INFO = 66;
    private static final int REQUEST_VALIDATE = 0xFE13;
    private static final int REQUEST_SEARCH_MEMBER = 0xFE15;

    public static int REQUEST_CODE_DEFAULT = 2046;

    /**
     * Set to true once the move screen returns RESULT_OK, just before the list is reloaded.
     */
    protected boolean personMoved = false;

    protected static final int MODE_SELECT = 3;
    protected TextView loadingText;
    protected ContactsPersonList personList;
    protected FriendListAdapter adapter;
    protected LoaderManager loaderManager;
    protected View loadingView;
    public Button leftButton, rightButton, rightButton2;
    protected String keyword;
    protected int sourceType;
    protected View searchBar;
    public CheckBox selectAllBox;
    /**
     * The people currently listed; reloadPersons and searchPersons clear it and refill it before
     * handing it to personList.
     */
    protected List<ContactPersonInfo> persons;
    protected boolean showAttention = false;
    /**
     * 0 is the default view, 1 groups people by letter, 2 ranks by use count and 3 by reading
     * time; values other than 0 also index ContactIconIds.COMPACT_ICON_IDS for the title.
     */
    protected int sortMode = 0;
    /**
     * Posts ArrowUpdater with a 50 ms delay from updateTitle.
     */
    private Handler handler = new Handler();
    protected NoDataTipView noDataTipView;
    public TextView titleView;

    private boolean showBottom = false;
    AttachmentSendDialog attachmentDialog;
    /**
     * Given to the adapter by reference in onActivityCreated, so changes made here appear in the
     * rows after notifyDataSetChanged; onAttach may swap in the list from the selectedItems
     * argument before that happens.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    PersonGroup personGroup;
    /**
     * Handed to the adapter as extra persons; select-all leaves out anyone whose uid appears here.
     */
    private ArrayList<ContactPersonInfo> existingPersons = new ArrayList<>();
    /**
     * Flower counts from the last load; attachFlowers matches them to people by uid.
     */
    List<FriendFlowerData> flowerDataList = new ArrayList<>();
    ContactManager personService;
    private List<ContactsDepartmentInfo> departments = new ArrayList<>();
    /**
     * Departments chosen in department-select mode; select-all replaces its contents with
     * departments.
     */
    private ArrayList<ContactsDepartmentInfo> selectedDepartments = new ArrayList<>();
    private boolean isAddMember = false;
    /**
     * True reads ContactManager.getGroupMembers(); false reads the members of personGroup by id,
     * so personGroup must then be set.
     */
    private boolean showAll = false;
    private boolean showSearchHeader = false;
    /**
     * Records that searchBar is already a list header, so ensureHeaderAdded does not add it twice;
     * it is cleared whenever the header is removed or the views are rebuilt.
     */
    private boolean searchHeaderAdded = false;
    private ImageLoader2 imageLoader;
    private View bottomBar;
    private TextView moveText;
    private TextView deleteText;
    private View dividerLine;
    private View titleBar;

    public ContactPersonListFragment() {
    }

    /**
     * Stores the keyword under "kw"; a non-empty keyword puts the fragment in local search mode,
     * with no pull-to-refresh and no title bar.
     */
    public static ContactPersonListFragment newInstance(String kw) {
        Bundle args = new Bundle();
        args.putString("kw", kw);
        ContactPersonListFragment fragment = new ContactPersonListFragment();
        fragment.setArguments(args);
        return fragment;

    }
    /**
     * Builds a fragment whose only argument is SOURCE_FOLLOW as the source type, with no keyword,
     * so it loads lists rather than searching.
     */
    public static ContactPersonListFragment newInstance(boolean isAddMember) {
        Bundle args = new Bundle();
        args.putInt(CommonConstants.SOURCE_TYPE, CommonConstants.SOURCE_FOLLOW);
        ContactPersonListFragment fragment = new ContactPersonListFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        // Runs before onCreateView, so every flag read here is set by the time initViews and
        // onActivityCreated use it.
        super.onAttach(activity);
        loaderManager = getLoaderManager();
        personService = new ContactManager(activity);
        imageLoader = ImageLoader2.getInstance();
        persons = new ArrayList<>();

        // With no arguments the defaults hold: showAll and isAddMember false, keyword null and
        // sourceType 0; Bundle.getInt also returns 0 when SOURCE_TYPE is missing.
        Bundle args = getArguments();
        if (args != null) {
            showBottom = args.getBoolean("isShowBottom", false);
            showAll = args.getBoolean("isShowAll", false);
            ArrayList<ContactPersonInfo> selectedItems = args.getParcelableArrayList("selectedItems");
            // The list is replaced only when the argument holds one, so selectedPersons is never
            // null after this.
            if (selectedItems != null) {
                selectedPersons = selectedItems;
            }

            keyword = args.getString("kw");
            sourceType = args.getInt(CommonConstants.SOURCE_TYPE);
            personGroup = args.getParcelable("personGroup");
            isAddMember = args.getBoolean("isAddMember", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent because it is attached later as a list header by
        // ensureHeaderAdded or addSelectedPersons.
        searchBar = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.search_bar_normal, null);
        View view = inflater.inflate(com.elnoren.mobile.jiaxingshilib.R.layout.activity_myfriends, null);
        initViews(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new FriendListAdapter(this.getActivity());
        adapter.setActionListener(this);
        adapter.setSelectable(isAddMember);
        adapter.setExtraPersons(existingPersons);
        adapter.setSelectedPersons(selectedPersons);
        adapter.setContactType(sourceType);
        adapter.setDeleteMode(false);
        // Search results are shown grouped.
        if (!TextUtils.isEmpty(keyword)) {
            adapter.setGroupMode(true);
        }
        adapter.setShowDeptGroup(true);
        // Department selection hides the person groups and gives the adapter the shared
        // selectedDepartments list to mark.
        if (sourceType == CommonConstants.SOURCE_DEPT_SELECT) {
            adapter.setShowPersonGroup(false);
            adapter.setSelectedDepartments(selectedDepartments);
        } else {
            adapter.setShowPersonGroup(true);
        }
        adapter.setShowAttention(showAttention);
        adapter.setShowDeptGroup(false);

        // Pull-to-refresh is enabled only for the normal list; search results come from local data
        // and cannot be refreshed.
        if (TextUtils.isEmpty(keyword)) {
            personList.setOnRefreshListener(new ReloadCallback(this));
            personList.enablePullRefresh();
            noDataTipView.setTipText("还没有添加过任何人哦，快去添加吧");

            // Pick-style screens replace the invitation to add people with a plain empty message
            // and hide the arrow.
            if (isAddMember || sourceType == CommonConstants.SOURCE_SHARE || sourceType == CommonConstants.SOURCE_DEPT_SELECT) {
                noDataTipView.setTipText("没有数据");
                noDataTipView.hideArrow();
            }
        } else {
            noDataTipView.setTipText("没有数据");
            noDataTipView.hideArrow();
            titleBar.setVisibility(View.GONE);
        }

        searchBar.setOnClickListener(this);
        // Outside add-member mode the right button shows a menu icon; onClick then opens the popup
        // menu for it.
        if (!isAddMember) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
            if (sourceType == CommonConstants.SOURCE_HIDE_SEARCH || sourceType == CommonConstants.SOURCE_SHARE) {
                rightButton.setVisibility(View.GONE);
            }
        }

        // The search header is offered only on the unfiltered list and never in department
        // selection.
        if (TextUtils.isEmpty(keyword) && sourceType != CommonConstants.SOURCE_DEPT_SELECT) {
            showSearchHeader = true;
        }


        // Add-member, follow, note and chat screens use pick mode; every other source uses the
        // normal mode.
        if (isAddMember || sourceType == CommonConstants.SOURCE_FOLLOW || sourceType == CommonConstants.SOURCE_NOTE || sourceType == CommonConstants.SOURCE_CHAT) {
            personList.setListMode(ListMode.PICK);
        } else {
            personList.setListMode(ListMode.NORMAL);
        }
        personList.setGroupByLetter(false);
        personList.setAdapter(adapter);
        personList.setOnChildClickListener(this);

        // Sets the confirm label before the first load, so it shows the count of any preselected
        // people.
        updateConfirmButton();
        loadPersons();
    }


    private void setupListeners() {

    }


    /**
     * Called from onCreateView, after onAttach has set isAddMember, showBottom, sourceType and
     * personGroup.
     */
    public void initViews(View v) {
        leftButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        selectAllBox = (CheckBox) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnAllSel);

        // When adding members inside a BaseSearchActivity, the host's right button becomes the
        // confirm button instead of the one in this layout.
        if (isAddMember && getActivity() instanceof BaseSearchActivity) {
            rightButton = ((BaseSearchActivity) getActivity()).getRightButton();
        } else {
            rightButton = (Button) v.findViewById(com.fanzhou.core.R.id.btnRight);
        }
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        rightButton2 = (Button) v.findViewById(com.fanzhou.core.R.id.btnRight2);
        rightButton2.setVisibility(View.GONE);
        rightButton2.setOnClickListener(this);

        titleView = (TextView) v.findViewById(io.vov.vitamio.R.id.tvTitle);

        personList = (ContactsPersonList) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lv_myfriends);
        // The list view is new, so any earlier header record no longer applies.
        searchHeaderAdded = false;
        LetterBar vg_letter_bar = (LetterBar) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.vg_letter_bar);
        personList.setLetterBar(vg_letter_bar);
        loadingView = v.findViewById(io.vov.vitamio.R.id.pbWait);
        noDataTipView = (NoDataTipView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.vg_no_list_tip);
        loadingText = (TextView) v.findViewById(io.vov.vitamio.R.id.tvLoading);

        if (personGroup != null) {
            titleView.setText(personGroup.getName());
        }

        loadingView.setVisibility(View.GONE);


        titleBar = v.findViewById(com.fanzhou.core.R.id.viewTitleBar);

        bottomBar = v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.llbottom);
        bottomBar.setVisibility(View.GONE);
        dividerLine = v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.viewline);
        moveText = (TextView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvMove);

        if (isAddMember) {
            moveText.setText("添加");
        }

        bottomBar.setOnClickListener(this);

        deleteText = (TextView) v.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvDel);
        // The move/delete bar shows only with isShowBottom and source type 0 (also the value when
        // the argument is missing), and it then takes the place of the right button.
        if (showBottom && sourceType == 0) {
            bottomBar.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        if (isAddMember) {
            rightButton2.setVisibility(View.GONE);
            rightButton2.setText("完成");
        }

        if (isAddMember) {
            rightButton.setVisibility(View.VISIBLE);

        }
        // A checked box means nothing is selected yet and the box offers select-all;
        // onSelectAllClicked reads the state after the click has toggled it.
        if (isAddMember) {
            selectAllBox.setVisibility(View.VISIBLE);
            selectAllBox.setOnClickListener(this);
            setSelectAllChecked(true);
        }

        // Title clicks go to SortClickListener, which is built with this fragment.
        titleView.setOnClickListener(new SortClickListener(this));
        // Starts the bar in the selected colors when preselected people came in through the
        // arguments.
        if (selectedPersons != null && selectedPersons.size() != 0) {
            updateBottomBar(true);
        } else {
            updateBottomBar(false);
        }

    }

    /**
     * Only recolors the bar: blue with white text when something is selected, gray with blue text
     * otherwise; visibility is not changed.
     */
    private void updateBottomBar(boolean hasSelect) {
        if (hasSelect) {
            bottomBar.setBackgroundColor(getResources().getColor(com.fanzhou.core.R.color.bg_blue));
            moveText.setTextColor(getResources().getColor(com.fanzhou.core.R.color.white));
            deleteText.setTextColor(getResources().getColor(com.fanzhou.core.R.color.white));
            dividerLine.setBackgroundColor(getResources().getColor(com.fanzhou.core.R.color.white));
        } else {
            bottomBar.setBackgroundColor(getResources().getColor(com.fanzhou.core.R.color.gray_style));
            moveText.setTextColor(getResources().getColor(com.fanzhou.core.R.color.bg_blue));
            deleteText.setTextColor(getResources().getColor(com.fanzhou.core.R.color.bg_blue));
            dividerLine.setBackgroundColor(getResources().getColor(com.fanzhou.core.R.color.user_line));

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setupAdapter() {
    }


    /**
     * Package-level entry that stores a new sort mode and re-sorts the current list.
     */
    void onSortModeSet(int mode) {
        setSortMode(mode);
    }

    /**
     * Only in add-member mode, and only people with type 0 are counted: with three selected people
     * of types 0, 0 and 1 the button reads "确定(2)" and is clickable, and with no type-0 person it
     * is gray and not clickable.
     */
    private void updateConfirmButton() {
        if (selectedPersons != null) {
            if (isAddMember) {
                int count = 0;

                for (ContactPersonInfo p : selectedPersons) {
                    if (p.getType() == 0) {
                        count++;
                    }
                }

                if (count == 0) {
                    rightButton.setText("确定");
                    rightButton.setClickable(false);
                    rightButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.normal_gray));
                } else {
                    String string = "确定(" + count + ")";
                    rightButton.setText(string);
                    rightButton.setClickable(true);
                    rightButton.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_blue));
                }

            }

        }
    }

    /**
     * 按关键字筛选联系人，添加成员时先去重
     */
    protected void searchPersons() {
        // Called only when keyword is non-empty, so matchesPerson never gets a null keyword from
        // here.
        persons.clear();
        List<ContactPersonInfo> members = null;
        if (showAll) {
            members = ContactManager.getGroupMembers();
            if (isAddMember) {
                // The de-duplicated copy is written back into the same list object that
                // getGroupMembers returned.
                List<ContactPersonInfo> removedDuplicate = removeDuplicatePersons(members);
                members.clear();
                members.addAll(removedDuplicate);
            }
        } else {
            // Requires personGroup; its id is turned into a string for the lookup.
            members = personService.getMembersByGroup("" + personGroup.getId());
        }

        for (ContactPersonInfo p : members) {
            if (matchesPerson(p, keyword)) {
                persons.add(p);
            }
        }

        // The list goes to personList before rebuildGroups so that the groups are built from the
        // filtered people.
        personList.setListPerson(persons);
        personList.rebuildGroups();
        if (persons.isEmpty()) {
            noDataTipView.setVisibility(View.VISIBLE);
        } else {
            noDataTipView.setVisibility(View.GONE);
        }

    }

    /**
     * Builds a copy, then for each person in the original list counts equal entries in the copy,
     * using ContactPersonInfo.equals; when the count reaches 2, remove(Object) drops the first
     * equal entry. For [A, B, A] the first A is removed and the result is [B, A], so the later
     * copy survives. An empty input returns a new empty list.
     */
    private List<ContactPersonInfo> removeDuplicatePersons(List<ContactPersonInfo> members) {

        List<ContactPersonInfo> removedDuplicateList = new ArrayList<ContactPersonInfo>();

        if (!members.isEmpty()) {
            removedDuplicateList.addAll(members);
            for (int i = 0; i < members.size(); i++) {
                ContactPersonInfo p1 = members.get(i);

                int count = 0;
                for (int j = 0; j < removedDuplicateList.size(); j++) {
                    ContactPersonInfo p2 = removedDuplicateList.get(j);
                    if (p1.equals(p2)) {
                        count++;
                    }

                    if (count == 2) {
                        removedDuplicateList.remove(p2);
                        count--;
                    }
                }
            }
        }
        return removedDuplicateList;
    }

    /**
     * A person matches when the keyword is found in the name, full pinyin, short pinyin, phone or
     * email.
     */
    protected boolean matchesPerson(ContactPersonInfo p, String keywords) {
        return containsText(p.getName(), keywords)
                || containsText(p.getFullpinyin(), keywords)
                || containsText(p.getSimplepinyin(), keywords)
                || containsText(p.getPhone(), keywords)
                || containsText(p.getEmail(), keywords);
    }

    /**
     * Spaces are stripped from the field but not from the keyword, and the match is
     * case-sensitive: "Li Ming" becomes "LiMing", so "LiM" matches and "Li M" does not. Null or
     * empty fields never match.
     */
    private boolean containsText(String text, String keywords) {
        return !TextUtils.isEmpty(text)
                && text.replaceAll(" ", "").contains(keywords);
    }

    /**
     * The pull-to-refresh path: when offline it only stops the refresh indicator and warns,
     * keeping the current list; when online it asks personService to load contacts with a
     * RefreshTask.
     */
    protected void loadPersonsOnRefresh() {
        // 当关键字不为空 操作本地数据
        if (!TextUtils.isEmpty(keyword)) {
            searchPersons();
        } else if (!HttpRequestUtils.isNetworkAvailable(getActivity())) {
            personList.onRefreshComplete();
            ToastUtils.showText(attachedActivity, "亲，请检查你的网络连接…");
        } else {
            RefreshTask task = new RefreshTask(this);
            personService.loadContacts(task);
        }
    }

    /**
     * The initial load path: unlike loadPersonsOnRefresh, it rebuilds the list from local data
     * even when offline.
     */
    protected void loadPersons() {
        // 当关键字不为空 操作本地数据
        if (!TextUtils.isEmpty(keyword)) {
            searchPersons();
        } else if (!HttpRequestUtils.isNetworkAvailable(getActivity())) {
            // Ends any refresh indicator before showing the warning.
            personList.onRefreshComplete();
            ToastUtils.showText(attachedActivity, "亲，请检查你的网络连接…");
            reloadPersons();
        } else {
            reloadPersons();
        }
    }

    /**
     * Passes the departments list to the adapter.
     */
    protected void applyDepartments() {
        adapter.setDepartments(departments);
    }

    /**
     * Rebuilds persons from local group data, sorts it by the current sort mode, starts flower
     * loading for anyone lacking it, then sets the empty tip, search header, select-all box and
     * title to match the result.
     */
    protected void reloadPersons() {
        persons.clear();
        if (showAll) {
            // Reload reads local group data and does not touch the network. The network check in
            // loadPersons only shows a notice before this method runs.
            persons.addAll(ContactManager.getGroupMembers());
        } else {
            persons.addAll(personService.getMembersByGroup("" + personGroup.getId()));
        }
        personList.setListPerson(persons);
        refreshPersonList();
        // loadExtraData is an empty protected hook here; only the follow and note sources call it.
        if (sourceType == CommonConstants.SOURCE_FOLLOW
                || sourceType == CommonConstants.SOURCE_NOTE) {
            loadExtraData();
        }
        loadFlowerData(persons);
        if (persons.isEmpty()) {
            noDataTipView.setVisibility(View.VISIBLE);
            // An empty list loses its search header and the flag is cleared, so ensureHeaderAdded
            // adds it again once people appear.
            if (showSearchHeader) {
                personList.removeHeaderView(searchBar);
                searchHeaderAdded = false;
            }
            if (isAddMember) {
                selectAllBox.setVisibility(View.GONE);
            }
        } else {
            noDataTipView.setVisibility(View.GONE);
            ensureHeaderAdded();
            if (isAddMember) {
                selectAllBox.setVisibility(View.VISIBLE);
            }
        }
        loadingView.setVisibility(View.GONE);
        // Passes false so the title arrow points down.
        updateTitle(false);
    }

    /**
     * Adds searchBar as a list header at most once, and only when showSearchHeader is true.
     */
    private void ensureHeaderAdded() {
        if (showSearchHeader) {
            // A flag records whether the header is already in the list, so scrolling does not
            // cause it to be added again. The visible children are also checked.
            if (searchHeaderAdded) {
                return;
            }
            // Compares the visible children at positions 0 up to the header count with searchBar.
            int count = personList.getHeaderViewsCount();
            for (int i = 0; i < count; i++) {
                View view = personList.getChildAt(i);
                if (searchBar.equals(view)) {
                    return;
                }
            }
            personList.addHeaderView(searchBar);
            searchHeaderAdded = true;
        }
    }

    /**
     * Works on a copy, so removing people who already have flower data leaves the caller's list as
     * it was; i-- revisits the index that the next person has moved into. For [a (has data), b, c
     * (has data)] only b is loaded.
     */
    protected void loadFlowerData(List<ContactPersonInfo> p) {
        List<ContactPersonInfo> tmp = new ArrayList<ContactPersonInfo>(p);
        for (int i = 0; i < tmp.size(); i++) {
            if (tmp.get(i).getUserFlowerData() != null) {
                tmp.remove(i);
                i--;
            }
        }
        // When everyone already has flower data no load starts, and flowerDataList keeps its old
        // contents.
        if (!tmp.isEmpty()) {
            flowerDataList.clear();
            ContactFlowerLoader loader = new ContactFlowerLoader(attachedActivity);
            loader.setUidsFromContacts(tmp);
            loader.loadFlowers(new LoadMembersTask(this));
        }
    }

    /**
     * Matches by uid; an empty uid is never selected.
     */
    private boolean isSelected(String uid) {
        if (!TextUtils.isEmpty(uid)) {
            for (ContactPersonInfo p : selectedPersons) {
                if (uid.equals(p.getUid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Snapshots persons so that later clears and refills do not change the list the task walks;
     * the person objects themselves are shared.
     */
    final void refreshFlowerDataAsync() {
        if (persons != null) {
            ArrayList<ContactPersonInfo> userinfoAllGroups = new ArrayList<>(persons);
            new LoadFlowerDataTask(this, userinfoAllGroups).execute();
        }
    }

    /**
     * Copies the first flower record with the same uid onto the person; with no match the person
     * keeps its current flower data. Each record's uid must be non-null.
     */
    void attachFlowers(ContactPersonInfo p) {
        List<FriendFlowerData> list = new ArrayList<FriendFlowerData>(flowerDataList);
        for (FriendFlowerData data : list) {
            if (data.getUid().equals(p.getUid())) {
                p.setUserFlowerData(data.getCount());
                return;
            }
        }
    }

    /**
     * Empty hook; reloadPersons calls it for the follow and note sources.
     */
    protected void loadExtraData() {

    }

    @Override
    public void onClick(View v) {
        if (v == searchBar) {//通讯录搜索
            Intent intent = new Intent(attachedActivity, SearchPersonGroupMemberActivity.class);
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            } else {
                args = new Bundle(args);
            }
            // Writes into a copy of the fragment's arguments, so isShowAll becomes false only for
            // the search screen.
            args.putBoolean("isShowAll", false);
            // In add-member mode the current selection goes along, so the search screen can show
            // it.
            if (isAddMember) {
                args.putParcelableArrayList("selectedItems", selectedPersons);
                intent.putExtras(args);
                // Started on the host activity, so the result goes to the activity's
                // onActivityResult; this fragment sees it only if the host passes it on.
                getActivity().startActivityForResult(intent, REQUEST_SEARCH_MEMBER);
            } else {
                intent.putExtras(args);
                getActivity().startActivityForResult(intent, REQUEST_SEARCH_MEMBER);
            }
        } else if (v == rightButton) {
            if (isAddMember) {
                onConfirmClicked();
            } else {
                // The popup offers two items, add member and ranks; MenuItemClickListener handles
                // the choice.
                showPopupMenu(this.rightButton,
                        new int[]{com.elnoren.mobile.jiaxingshilib.R.string.myfriend_addmember,
                                com.elnoren.mobile.jiaxingshilib.R.string.myfriend_ranks});
            }
        } else if (v == leftButton) {
            goBack();
        } else if (v == selectAllBox) {
            onSelectAllClicked();
        } else if (v == rightButton2) {
            goBack();
        } else if (v == bottomBar) {
            if (isAddMember) {
                if (personGroup != null) {
                }
            } else {
                // With nothing selected, the bar does nothing.
                if (selectedPersons != null && (selectedPersons.size()) != 0) {
                    // The move screen shows the first one's group and moves all the selected people.
                    Intent intent = new Intent(getActivity(), MovePersonToPersonGroupActivity.class);
                    intent.putExtra("ContactPersonInfo", selectedPersons.get(0));
                    intent.putParcelableArrayListExtra("selectedPersons", selectedPersons);
                    intent.putExtra("personGroup", this.personGroup);
                    getActivity().startActivityForResult(intent, REQUEST_MOVE_PERSON);
                }
            }

        }
    }

    private void onSelectAllClicked() {
        // The box has already toggled when this runs: if it is now unchecked, everything is
        // selected and the box is left unchecked to offer cancel-all; if it is now checked, the
        // selection is cleared.
        if (sourceType == CommonConstants.SOURCE_DEPT_SELECT) {
            if (!selectAllBox.isChecked()) {
                selectedDepartments.clear();
                selectedDepartments.addAll(departments);
                setSelectAllChecked(false);
            } else {
                selectedDepartments.clear();
                setSelectAllChecked(true);

            }
            updateDeptConfirmButton();
            adapter.notifyDataSetChanged();
        } else {
            if (!selectAllBox.isChecked()) {
                // Select-all first drops the whole selection, including any preselected people not
                // in persons.
                selectedPersons.clear();

                // Each listed person whose uid is not in existingPersons is selected: with persons
                // [a, b, c] and existing [b] the selection becomes [a, c]. Every uid must be
                // non-null.
                if (existingPersons != null) {
                    for (int i = 0; i < persons.size(); i++) {
                        boolean isExist = false;
                        ContactPersonInfo person = persons.get(i);

                        for (ContactPersonInfo existing : existingPersons) {
                            if (person.getUid().equals(existing.getUid())) {
                                isExist = true;
                                break;
                            }
                        }

                        if (!isExist) {
                            selectedPersons.add(person);
                        }
                    }
                } else {
                    selectedPersons.addAll(persons);
                }

                setSelectAllChecked(false);
                updateBottomBar(true);

            } else {
                selectedPersons.clear();
                updateBottomBar(false);
                setSelectAllChecked(true);
            }

            // The confirm count and the row checkboxes both read the same selectedPersons list, so
            // both are refreshed after it changes.
            updateConfirmButton();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens a drop-down under parent with the given string ids; the window is registered with
     * PopupManager.
     */
    private void showPopupMenu(View parent, int[] menuItems) {
        PopupMenu pm = new PopupMenu();
        pm.setMenuItems(menuItems);
        PopupWindow popup = pm.createPopupWindow(attachedActivity);
        pm.setOnMenuItemClickListener(new MenuItemClickListener(this, popup, parent));
        popup.showAsDropDown(parent);
        PopupManager.getInstance().addPopupWindow(popup);
    }

    /**
     * Opens the sort menu, preset to the current mode, 1 dp below parent. The title arrow turns up
     * while the menu is open; PopupDismissListener receives the dismiss.
     */
    void showSortMenu(View parent) {
        ChatMenu chatMenu = new ChatMenu(sortMode);
        chatMenu.setOnSortSelectedListener(new FilterChangeListener(this));
        PopupWindow popup = chatMenu.createPopupWindow(attachedActivity);
        popup.setOnDismissListener(new PopupDismissListener(this));
        popup.showAsDropDown(parent, 0, DensityUtils.dp2px(attachedActivity, 1.0f));
        updateTitle(true);
        PopupManager.getInstance().addPopupWindow(popup);
    }

    /**
     * Stores the mode before sorting, because sortPersons and setRankDesc read sortMode.
     */
    private void setSortMode(int mode) {
        sortMode = mode;
        refreshPersonList();
    }

    /**
     * Sorts whatever list personList currently holds; a null list is skipped.
     */
    final void refreshPersonList() {
        List<ContactPersonInfo> list = personList.getList_person();
        if (list != null) {
            sortPersons(list);
        }
    }

    public void updateTitle(boolean up) {
        // In the default mode the title is the group name plus the count: a group "Team" with 5
        // people shows "Team(5" + the people label + ")". An empty list shows the bare name, and
        // with no personGroup the text is left unchanged.
        if (sortMode == 0) {
            int count = persons.size();
            if (personGroup != null) {
                if (count <= 0) {
                    titleView.setText(personGroup.getName());
                } else {
                    titleView.setText(personGroup.getName() + "(" + count + attachedActivity.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_contents_people) + ")");
                }
            }

            // In the default mode the arrow is set by ArrowUpdater 50 ms later, not directly.
            handler.postDelayed(new ArrowUpdater(this, up), 50);
            titleView.setCompoundDrawablePadding(DensityUtils.dp2px(attachedActivity, 0.0f));
        } else {
            // The array entry is used as a string resource id; sortMode must be a valid index.
            titleView.setText(ContactIconIds.COMPACT_ICON_IDS[sortMode]);
            titleView.setCompoundDrawablePadding(DensityUtils.dp2px(attachedActivity, 2.0f));
            if (up) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.elnoren.mobile.jiaxingshilib.R.drawable.ic_up, 0);
            } else {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.elnoren.mobile.jiaxingshilib.R.drawable.ic_down, 0);
            }
        }
    }

    /**
     * Started on attachedActivity; onActivityResult has no case for this request code.
     */
    public void openAddFriend() {
        Intent intent = new Intent(getActivity(), AddFriendActivity.class);
        attachedActivity.startActivityForResult(intent, REQUEST_ADD_FRIEND);
    }

    /**
     * Opens ContactSelectActivity through startFragment with its title shown.
     */
    public void openAttentionList() {
        Intent intent = new Intent(getActivity(), ContactSelectActivity.class);
        intent.putExtra("isShowTitle", true);
        startFragment(intent);
    }

    /**
     * The create-chat source opens the chat builder, and the pick source does nothing. Otherwise a
     * non-empty selection is returned as trimmed copies with RESULT_OK and the activity closes; an
     * empty selection does nothing.
     */
    private void onConfirmClicked() {
        if (sourceType == CommonConstants.SOURCE_CREATE_CHAT) {
            openCreateChat();
            return;
        }

        if (sourceType == CommonConstants.SOURCE_PICK) {
            return;
        }

        if (!selectedPersons.isEmpty()) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectedItems", copyPersonsForResult());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    /**
     * Adds each person whose uid is not yet selected; a null list is ignored. Every uid must be
     * non-null.
     */
    public void addSelectedPersons(List<ContactPersonInfo> p) {
        if (p != null) {
            for (ContactPersonInfo p1 : p) {
                boolean isAllowedToAdd = true;

                for (ContactPersonInfo p2 : selectedPersons) {
                    if (p1.getUid().equals(p2.getUid())) {
                        isAllowedToAdd = false;
                        break;
                    }
                }

                if (isAllowedToAdd) {
                    selectedPersons.add(p1);
                }
            }
            personList.rebuildGroups();
            updateConfirmButton();

            // Department selection with no keyword gets the search header here, added directly to
            // the list.
            if (TextUtils.isEmpty(keyword) && sourceType == CommonConstants.SOURCE_DEPT_SELECT) {
                personList.addHeaderView(searchBar);
            }
        }
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    public void removeFriend(ContactPersonInfo p) {
        // Closes any open rows before leaving, then asks to remove the friend.
        personList.closeOpenedItems();
        startValidateFriend(p.getUid(), false);
    }

    /**
     * The removeFriend extra is the inverse of attention, so false here requests removal.
     */
    private void startValidateFriend(String uid, boolean attention) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", !attention);
        attachedActivity.startActivityForResult(intent, REQUEST_VALIDATE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Validate results reload only on RESULT_OK. A create-chat result closes this screen with
        // RESULT_OK whatever the result code, and a search result with data is passed on to the
        // caller and closes this screen.
        switch (requestCode) {
            case REQUEST_VALIDATE_RESULT:
            case REQUEST_VALIDATE:
                if (resultCode == Activity.RESULT_OK) {
                    reloadPersons();
                }
                break;
            case REQUEST_CREATE_CHAT:
                attachedActivity.setResult(Activity.RESULT_OK, new Intent());
                attachedActivity.finish();
                break;
            case REQUEST_MOVE_PERSON:
                if (resultCode == Activity.RESULT_OK) {
                    personMoved = true;
                    reloadPersons();
                }
                break;
            case REQUEST_SEARCH_MEMBER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    attachedActivity.setResult(Activity.RESULT_OK, data);
                    attachedActivity.finish();
                }
                break;
            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        Object child = personList.getExpandableListAdapter().getChild(groupPosition, childPosition);

        personList.closeOpenedItems();
        onPersonItemClick((ContactPersonInfo) child, (FriendItemView) view);

        // The bar color follows the selection after each tap.
        if (selectedPersons != null && selectedPersons.size() != 0) {
            updateBottomBar(true);
        } else {
            updateBottomBar(false);
        }

        return true;
    }

    /**
     * Toggles the row checkbox and the selection together; removal matches department ids, and
     * adding does not check for an existing entry.
     */
    private void onDeptItemClick(ContactsDepartmentInfo dept, DeptItemView view) {
        if (view.checkBox.isChecked()) {
            view.checkBox.setChecked(false);
            for (int i = 0; i < selectedDepartments.size(); i++) {
                ContactsDepartmentInfo d = selectedDepartments.get(i);
                if (dept.getId().equals(d.getId())) {
                    selectedDepartments.remove(i);
                    break;
                }
            }
        } else {
            view.checkBox.setChecked(true);
            selectedDepartments.add(dept);
        }
        updateDeptConfirmButton();
    }

    /**
     * Counts every selected department: two give "确定(2)" in blue and clickable, and none gives a
     * gray, unclickable "确定".
     */
    private void updateDeptConfirmButton() {
        int selCnt = selectedDepartments.size();
        String postFix = "";
        if (selCnt == 0) {
            rightButton.setText("确定");
            rightButton.setClickable(false);
            rightButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.normal_gray));
        } else {
            postFix = "(" + selCnt + ")";
            String string = "确定" + postFix;
            rightButton.setText(string);
            rightButton.setClickable(true);
            rightButton.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_blue));
        }
    }

    /**
     * In add-member mode a tap toggles the checkbox and the selection, removing the first equal
     * person or appending. Otherwise the source type decides where the tap leads.
     */
    private void onPersonItemClick(ContactPersonInfo p, FriendItemView view) {
        int rights = 0;
        if (isAddMember) {
            if (view.checkBox.isChecked()) {
                view.checkBox.setChecked(false);
                for (int i = 0; i < selectedPersons.size(); i++) {
                    if (p.equals(selectedPersons.get(i))) {
                        selectedPersons.remove(i);
                        break;
                    }
                }
            } else {
                view.checkBox.setChecked(true);
                selectedPersons.add(p);
            }
            updateConfirmButton();
        } else {
            if (sourceType == CommonConstants.SOURCE_FOLLOW) {
                if (!TextUtils.isEmpty(p.getRights())) {
                    // A non-numeric rights string makes parseInt throw NumberFormatException.
                    rights = Integer.parseInt(p.getRights());
                }
                // 权限位 8 表示订阅不公开
                if ((rights & 8) == 0) {
                    Intent intent = new Intent(getActivity(),
                            SubscripeTabFragment.class);
                    intent.putExtra("uid", p.getUid());
                    intent.putExtra("name", p.getName());
                    startFragment(intent);
                } else {
                    ToastUtils
                            .showText(getActivity(),
                                    "该好友订阅不公开哦，请查看其他好友的订阅吧");
                }
            } else if (sourceType == CommonConstants.SOURCE_NOTE) {
                Intent intent = new Intent(getActivity(),
                        ShareNoteListActivity.class);
                intent.putExtra("title", p.getShowName() + "的笔记");
                intent.putExtra("fuid", p.getUid());
                startActivity(intent);
            } else if (sourceType == CommonConstants.SOURCE_CHAT) {
                Intent intent = new Intent(getActivity(),
                        ChattingActivity.class);
                // Puts personInfo into the fragment's own arguments bundle, not a copy, then opens
                // the chat and closes this screen with RESULT_OK.
                Bundle args = getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putParcelable("personInfo", p);
                intent.putExtras(args);
                startActivity(intent);
                getActivity().setResult(Activity.RESULT_OK, new Intent());
                getActivity().finish();
            } else if (sourceType == CommonConstants.SOURCE_SHARE) {
                sharePerson(p);
            } else {
                openLoginInfo(p);
            }

        }
    }

    @Override
    public void onDeptItemClicked(DeptItemView deptItemView) {

    }

    /**
     * Checking a department opens the department builder for it.
     */
    @Override
    public void onDeptChecked(ContactsDepartmentInfo dept) {
        openBuildGroup(dept);
    }

    @Override
    public void onDeptEditClicked(ContactsDepartmentInfo deptInfo) {
    }

    @Override
    public void onDeptDeleteClicked(ContactsDepartmentInfo deptInfo) {
    }

    @Override
    public void onDeptRemoved(ContactsDepartmentInfo dept) {

    }

    /**
     * Started on attachedActivity with the department attached; onActivityResult has no case for
     * this request code.
     */
    private void openBuildGroup(ContactsDepartmentInfo dept) {
        personList.closeOpenedItems();
        Intent intent = new Intent(attachedActivity, BuildDeptActivity.class);
        intent.putExtra("dept", dept);
        attachedActivity.startActivityForResult(intent, REQUEST_BUILD_GROUP);
    }

    @Override
    public void onPersonStateChanged(ContactPersonInfo p, boolean attention) {
        startValidateFriendForPerson(p, attention);
    }

    /**
     * Opens the move screen for this one person and the current group.
     */
    @Override
    public void onPersonInfoClicked(ContactPersonInfo p) {
        personList.closeOpenedItems();
        Intent intent = new Intent(getActivity(), MovePersonToPersonGroupActivity.class);
        intent.putExtra("ContactPersonInfo", p);
        intent.putExtra("personGroup", this.personGroup);
        getActivity().startActivityForResult(intent, REQUEST_MOVE_PERSON);
    }

    @Override
    public void onPersonRemoved(ContactPersonInfo p) {

    }

    /**
     * Only the follow and note sources respond, by opening the person's login info.
     */
    @Override
    public void onPersonAddClicked(ContactPersonInfo person) {
        if (sourceType == CommonConstants.SOURCE_FOLLOW
                || sourceType == CommonConstants.SOURCE_NOTE) {
            openLoginInfo(person);
        }
    }

    /**
     * Started on the host activity; onActivityResult has no case for this request code.
     */
    private void openLoginInfo(ContactPersonInfo person) {
        Intent intent = new Intent(getActivity(), LoginInfoActivity.class);
        intent.putExtra("uid", person.getUid());
        getActivity().startActivityForResult(intent, REQUEST_LOGIN_INFO);
    }

    @Override
    public void onPersonChecked(ContactPersonInfo p, boolean checked) {
        List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
        list.add(p);
        addPersonsToGroup(list);

    }

    /**
     * Asks personService to confirm removing the given members from the current group, with
     * RemoveMemberCallback handling the outcome. personGroup must be set, and an empty list does
     * nothing.
     */
    private void addPersonsToGroup(List<ContactPersonInfo> list) {
        personList.closeOpenedItems();
        if (!list.isEmpty()) {
            RemoveMemberCallback cb = new RemoveMemberCallback(this);
            personService.confirmRemoveMembers("" + personGroup.getId(), list, cb);
        }

    }


    /**
     * Needs arguments; without them nothing happens. Exactly one attachment opens
     * AttachmentSendDialog with a preview of it, while none or several (for example 3) open a
     * plain ConfirmDialog naming the person.
     */
    private void sharePerson(ContactPersonInfo person) {
        Bundle args = getArguments();
        if (args != null) {
            List<Attachment> attachments = args.getParcelableArrayList("attachmentList");
            String personName = person.getName();
            if (attachments == null || attachments.isEmpty() || attachments.size() > 1) {
                ConfirmDialog dlg = new ConfirmDialog(attachedActivity);
                dlg.setMessage("确定转发给：\n\n" + personName);
                dlg.setNegativeButton("取消", new DismissDialogListener3(this, dlg));
                dlg.setPositiveButton("确定", new SelectPersonConfirmListener(this, dlg,
                        person));
                dlg.show();
            } else {
                attachmentDialog = new AttachmentSendDialog(attachedActivity);
                attachmentDialog.setTitleText("发送给 " + personName);
                attachmentDialog.setAttachment(attachments.get(0), false);
                attachmentDialog.setNegativeButton("取消", new DismissWindowListener(this));
                attachmentDialog.setPositiveButton("确定", new ConfirmPersonSelectionListener(this, person));
                attachmentDialog.show();
            }
        }
    }

    /**
     * Starts a chat with no title text and no images.
     */
    final void openCreateChat() {
        startCreateChat("", null);
    }

    /**
     * With no selection it only shows a toast. Otherwise it writes the selection into the
     * fragment's own arguments bundle, removing selectedItems and adding selPersonInfo, so these
     * changes stay in getArguments().
     */
    void startCreateChat(String title, List<ImageItem> images) {
        if (selectedPersons.isEmpty()) {
            ToastUtils.showText(this.getActivity(), "请选择联系人");
        } else {
            Intent intent = new Intent(attachedActivity, CreateChatOrAddMemberActivity.class);
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.remove("selectedItems");
            SelPersonInfo p = new SelPersonInfo();

            p.setStaticPersonData(selectedPersons);
            args.putParcelable("selPersonInfo", p);
            // Only sharing adds messages: a title "Hi" with one real image file and one missing
            // path gives a text body and one image body, and an empty list adds no key.
            if (sourceType == CommonConstants.SOURCE_SHARE) {
                ArrayList<ChatMessageBody> list = new ArrayList<>();

                if (!TextUtils.isEmpty(title)) {
                    list.add(buildTextMessage(title));
                }

                if (images != null && !images.isEmpty()) {
                    Iterator<ImageItem> imagesIterator = images.iterator();
                    while (imagesIterator.hasNext()) {
                        ImageItem item = imagesIterator.next();
                        ChatMessageBody body = buildImageMessage(item.getImagePath());
                        if (body != null) {
                            list.add(body);
                        }
                    }
                }

                if (!list.isEmpty()) {
                    args.putParcelableArrayList("chatMessageBodyList", list);
                }
            }
            intent.putExtras(args);
            // Started on the host activity; a REQUEST_CREATE_CHAT result reaching onActivityResult
            // closes this screen.
            this.getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
        }

    }

    /**
     * Wraps the text in a chat body of type TXT.
     */
    private ChatMessageBody buildTextMessage(String title) {
        ChatMessageBody body = new ChatMessageBody();
        body.setType(EMMessage.Type.TXT);
        TextMessageBody textBody = new TextMessageBody(title);
        body.setMessageBody(textBody);
        return body;
    }

    /**
     * Returns null when the path is empty or is not a regular file, so callers must skip null
     * bodies.
     */
    private ChatMessageBody buildImageMessage(String path) {
        ChatMessageBody body = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                body = new ChatMessageBody();
                body.setType(EMMessage.Type.IMAGE);
                ImageMessageBody imageBody = new ImageMessageBody(file);
                body.setMessageBody(imageBody);
            }
        }
        return body;
    }

    /**
     * Closes any open rows, then starts ValidateFriendActivity with removeFriend set to the
     * inverse of attention.
     */
    protected void startValidateFriendForPerson(ContactPersonInfo p,
                                                boolean attention) {
        personList.closeOpenedItems();
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", p.getUid());
        intent.putExtra("removeFriend", !attention);
        attachedActivity.startActivityForResult(intent, REQUEST_VALIDATE);
    }

    protected void refreshList(ContactPersonInfo p) {
        personList.rebuildGroups();
    }

    /**
     * True checks the box with the select-all label; false unchecks it with the cancel-all label.
     */
    private void setSelectAllChecked(boolean selAll) {
        if (selAll) {
            selectAllBox.setChecked(true);
            selectAllBox.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_SelectAll));
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.grouplist_CancelAll));
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Fresh objects carry only uid, puid, name and pic, so the result holds no other fields of the
     * selected people.
     */
    private ArrayList<ContactPersonInfo> copyPersonsForResult() {
        ArrayList<ContactPersonInfo> result = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo p : selectedPersons) {
            ContactPersonInfo np = new ContactPersonInfo();
            np.setUid(p.getUid());
            np.setPuid(p.getPuid());
            np.setName(p.getName());
            np.setPic(p.getPic());
            result.add(np);
        }
        return result;
    }

    protected void sortPersons(List<ContactPersonInfo> list) {
        // Mode 1 groups by letter without reordering and still numbers the people, though
        // setRankDesc clears the descriptions in that mode.
        if (sortMode == 1) {
            personList.setGroupByLetter(true);
            if (list != null) {
                assignRanks(list);
                personList.setListPerson(list);
            }

        } else {
            // For other modes an empty or null list is left as it is, and the letter-grouping
            // setting is not changed.
            if (list != null && !list.isEmpty()) {
                personList.setGroupByLetter(false);
                Comparator<ContactPersonInfo> comparator = null;
                comparator = new FlowerComparator2(this);
                // Asks java.util.Arrays for its legacy merge sort before Collections.sort uses
                // FlowerComparator2.
                System.setProperty("java.util.Arrays.useLegacyMergeSort",
                        "true");
                Collections.sort(list, comparator);
                assignRanks(list);
                personList.setListPerson(list);
            }
        }
    }

    /**
     * Ranks start at 1 in list order, so ranks follow the sort just made.
     */
    private void assignRanks(List<ContactPersonInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            ContactPersonInfo p = list.get(i);
            setRankDesc(i + 1, p);
        }
    }

    private void setRankDesc(int rank, ContactPersonInfo p) {
        // Modes 0 and 1 clear the description. In mode 2, rank 3 with a use count of 40 gives
        // "第3名，使用量：40"; mode 3 gives the formatted reading time; any higher mode gives only the
        // rank part.
        if (sortMode == 0 || sortMode == 1) {
            p.setShowDesc(null);
        } else {
            String desc = String.format("第%d名，", rank);
            UserFlowerData data = p.getUserFlowerData();
            if (sortMode == 2) {
                desc += "使用量：" + (data != null ? data.getPv() : 0);
            } else if (sortMode == 3) {
                desc += "阅读时长：" + (data == null ? 0 : formatDuration(data.getReadDuration()));
            }
            p.setShowDesc(desc);
        }
    }

    /**
     * Splits a minute count into hours and minutes: 125 gives "2小时5分钟", 120 gives "2小时" and 45
     * gives "45分钟"; 0 gives "0分钟".
     */
    private String formatDuration(int dura) {
        int hour = dura / 60;
        int minute = dura % 60;
        String text;
        if (hour > 0) {
            text = hour + "小时";
            if (minute > 0) {
                text += minute + "分钟";
            }
        } else {
            text = minute + "分钟";
        }
        return text;
    }

    /**
     * Loader callbacks for one person's request: only loader id 3 creates a MsgLoader, and any
     * other id gets null.
     */
    private class PersonLoaderCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        private ContactPersonInfo person;

        public PersonLoaderCallback(ContactPersonInfo person) {
            this.person = person;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle bundle) {
            Loader<TMsg<String>> loader = null;
            switch (id) {
                case 3:
                    loader = new MsgLoader<String>(attachedActivity, bundle, String.class, false);
                    break;
                default:
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> msg) {
            onLoadResult(loader, msg);
        }

        /**
         * Destroys loader 3 and hides the loading view; the message content is not read.
         */
        public void onLoadResult(Loader<TMsg<String>> loader, TMsg<String> msg) {
            loaderManager.destroyLoader(3);
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }
    }

}
