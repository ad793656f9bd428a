/*
 * Shows the user's contact groups in a swipeable pull-to-refresh list; its arguments set how taps
 * and the right button behave. With neither choiceMode nor isAddMember, rows open member lists,
 * swipe actions edit or delete, and the right button opens a menu. In choiceMode, tapping rows
 * toggles check boxes and the right button returns the picked groups. onActivityCreated reads the
 * arguments, wires the views and the adapter, and then starts a network load whose callback fills
 * personGroups; onResume also refills that list from ContactManager's stored groups. A RESULT_OK
 * from a child screen finishes the host activity and passes the result up.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.widget.PersonGroupItemView;
import com.elnoren.mobile.contacts.widget.PopupMenu;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.fanzhou.widget.SwipeMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PersonGroupListFragment extends BaseFragment implements View.OnClickListener, PersonGroupAdapter.PersonGroupActionListener {

    /**
     * Request codes for child screens; onActivityResult tells their results apart by these values.
     */
    public final static int REQUEST_SEARCH = 1, REQUEST_SELECT = 2,
            REQUEST_ADD = 3,
            REQUEST_GROUP_ACTION = 5, REQUEST_MEMBER_ACTION = 6;

    public final static int REQUEST_EXTRA = 11;

    public static int requestFlags = 2046;

    private View rootView;

    protected SwipeListView listView;

    /**
     * Created in onActivityCreated and wrapped by the adapter. GroupLoadCallback and onResume both
     * clear and refill it, so it is the single source of rows.
     */
    List<PersonGroup> personGroups;

    /**
     * Set in onAttach; package-private so the callbacks can show toasts against it and finish it.
     */
    Activity activity;

    PersonGroupAdapter adapter;
    protected View searchHeader;

    /**
     * Comes from KEY_MODE and defaults to 0. onGroupItemClick compares it with the CommonConstants
     * modes to decide how group details are started.
     */
    protected int mode;
    private ContactManager groupManager;
    protected Button rightButton;
    private Button footerButton;
    AttachmentSendDialog progressDialog;
    protected TextView titleView;
    private Button leftButton;
    private ContactsDepartmentInfo departmentInfo;
    /**
     * Comes from the showSearchHeader argument. Even when true, the header is added only while
     * groups are present.
     */
    boolean showSearchHeader = false;

    private List<ContactsDepartmentInfo> departments;
    private ImageView loadImage;
    protected ViewGroup noDataLayout;
    protected TextView noDataText;
    private boolean initialized = false;
    private int pageSize;
    private int pageNumber;
    private int currentPage = 1;
    private CheckBox selectAllBox;
    View loadingView;
    TextView loadingText;
    private String keyword;
    private boolean loading = false;
    private boolean hasMore = false;
    private List<FriendFlowerData> flowerList = new ArrayList<FriendFlowerData>();

    protected int scrollPosition = 0;
    private View arrowView;
    private Handler handler = new Handler();
    /**
     * Comes from the selectedItems argument and is handed back in add-member mode; this fragment
     * never adds to it.
     */
    private ArrayList<PersonGroup> selectedItems =  new ArrayList<PersonGroup>();
    /**
     * Groups checked in choiceMode. The adapter reads this same list to set its check boxes, so
     * both see every change.
     */
    private ArrayList<PersonGroup> selectPersonGroups =  new ArrayList<PersonGroup>();

    private View topView;
    /**
     * Keeps the search header from being added twice across repeated onResume calls.
     */
    private boolean searchHeaderAdded = false;


    private static Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Set only from the arguments. With both false, the right button opens the menu and a long
     * press opens batch edit.
     */
    boolean choiceMode, isAddMember = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The search header is inflated anew with each view, so the added flag is reset to match
        // the fresh list.
        searchHeader = inflater.inflate(R.layout.search_bar_normal, null);
        searchHeaderAdded = false;
        rootView = inflater.inflate(R.layout.fragment_person_group, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must be read before bindEvents and updateConfirmButton, which branch on
        // choiceMode and isAddMember.
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("kw");
            showSearchHeader = args.getBoolean("showSearchHeader", false);
            mode = args.getInt(CommonConstants.KEY_MODE, 0);
            choiceMode = args.getBoolean("choiceModel", false);
            // When arguments are present these replace the initial empty lists. A missing
            // selectPersonGroups falls back to an empty list, but selectedItems may become null
            // and the result intents do not guard against that.
            selectPersonGroups = args.getParcelableArrayList("selectPersonGroups");
            if (selectPersonGroups == null) {
                selectPersonGroups = new ArrayList<PersonGroup>();
            }
            selectedItems = args.getParcelableArrayList("selectedItems");
            isAddMember = args.getBoolean("isAddMember", false);
        }
        // Swipe mode is set only when choiceMode and isAddMember are not both true.
        if (!choiceMode || !isAddMember) {
            listView.setSwipeMode(SwipeMode.ENABLED);
        }
        initRefresh();
        bindEvents();
        updateConfirmButton();
        listView.initSwipe();
        groupManager = new ContactManager(activity);
        // personGroups and the adapter are created after bindEvents, so no callback may touch them
        // before this point. loadGroups comes last because its callback writes to both.
        personGroups = new ArrayList<PersonGroup>();
        adapter = new PersonGroupAdapter(personGroups, activity);
        adapter.setGroupActionListener(this);
        adapter.setCheckable(choiceMode);
        adapter.setSelectedGroups(selectPersonGroups);
        listView.setAdapter(adapter);
        loadGroups();
    }

    /**
     * Without a network it stops the refresh spinner and shows a toast; otherwise ContactManager
     * loads the groups and GroupLoadCallback applies them. Called at start and on pull-to-refresh.
     */
    final void loadGroups() {
        if (!HttpRequestUtils.isNetworkAvailable(this.getActivity())){
            listView.onRefreshComplete();
            ToastUtils.showToast(activity, "亲，请检查你的网络连接…");
        } else {
            groupManager.loadGroups(new GroupLoadCallback(this));
        }
    }

    protected void initRefresh() {
        listView.prepareRefresh();
        // Pull-to-refresh is wired only when no keyword argument was given.
        if (TextUtils.isEmpty(keyword)) {
            listView.setOnRefreshListener(new GroupRefreshListener(this));
        }
    }

    /**
     * Does nothing until both the list view and the adapter exist.
     */
    public void notifyDataChanged() {
        if (listView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void bindEvents() {
        titleView.setText(activity.getString(R.string.pcenter_message_SendWeChat_Persongroup));
        leftButton.setVisibility(View.VISIBLE);
        // Outside choiceMode the right button shows a menu icon; in choiceMode updateConfirmButton
        // sets its text instead.
        if (!choiceMode) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
        }
        if (isAddMember) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // These listeners hold this fragment and call back into its package-private methods.
        listView.setOnItemClickListener(new GroupItemClickListener(this));
        listView.setOnItemLongClickListener(new GroupItemLongClickListener(this));
    }

    void onGroupItemClick(PersonGroup group, PersonGroupItemView itemView) {
        // In choiceMode without add-member, a tap only toggles the check box and the selection
        // list. Removal goes by id, so a separate object with the same id is removed too; for
        // example, unchecking id 5 drops the first entry whose id is 5. The confirm button is then
        // refreshed.
        if (choiceMode && !isAddMember) {
            if (itemView.checkBox.isChecked()) {
                itemView.checkBox.setChecked(false);
                for (int i = 0; i < selectPersonGroups.size(); i++) {
                    PersonGroup temp = selectPersonGroups.get(i);
                    if (group.getId() == temp.getId()) {
                        selectPersonGroups.remove(i);
                        break;
                    }
                }
            } else {
                itemView.checkBox.setChecked(true);
                selectPersonGroups.add(group);
            }
            updateConfirmButton();
            return;
        }

        // Group details open with the fragment's own arguments plus the group. Modes that expect a
        // result, and picking members to add, use startFragmentForResult so onActivityResult can
        // pass the result up.
        if (group != null) {
            // When arguments exist, that same bundle is changed in place, so personGroup and
            // isShowAll stay in it; onClick removes personGroup before opening search.
            Bundle args = getArguments();
            if(args == null) {
                args = new Bundle();
            }
            args.putParcelable("personGroup", group);
            args.putBoolean("isShowAll", false);
            Intent intent = new Intent(activity, ContactPersonListFragment.class);
            intent.putExtras(args);
            // The mode is checked before isAddMember, so in the group-action modes a tap is
            // handled as a group action even when adding members.
            if (mode == CommonConstants.MODE_ADD_TO_GROUP || mode == CommonConstants.MODE_GROUP_MEMBER_MANAGE) {
                startFragmentForResult(intent, REQUEST_GROUP_ACTION);
            } else if (isAddMember || mode == CommonConstants.MODE_SELECT_PERSON || mode == CommonConstants.MODE_SELECT_CONTACT || mode == CommonConstants.MODE_SHARE) {
                startFragmentForResult(intent, REQUEST_MEMBER_ACTION);
            } else {
                startFragment(intent);
            }
        }
    }

    /**
     * Opens GroupSortFragment with an empty bundle; reached by a long press and by the menu.
     */
    final void openBatchEdit() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(activity, GroupSortFragment.class);
        intent.putExtras(bundle);
        startFragment(intent);
    }

    /**
     * On every resume the list is rebuilt from ContactManager's stored groups, so edits made in
     * other screens show up when returning here.
     */
    @Override
    public void onResume() {
        super.onResume();
        personGroups.clear();
        personGroups.addAll(ContactManager.getGroups());
        adapter.notifyDataSetChanged();
        // An empty list shows the tip and drops the search header. A non-empty list hides the tip
        // and adds the header at most once.
        if (personGroups.isEmpty()) {
            setEmptyTipVisible(true);
            if (showSearchHeader) {
                listView.removeHeaderView(searchHeader);
                searchHeaderAdded = false;
            }
        } else {
            setEmptyTipVisible(false);
            if (showSearchHeader) {
                addSearchHeader();
            }
        }
    }

    private void addSearchHeader() {
        if (!showSearchHeader) {
            return;
        }
        if (searchHeaderAdded) {
            return;
        }
        // Besides the flag, it compares the first header-count children with the header itself;
        // for example, with one header only child 0 is compared.
        int count = listView.getHeaderViewsCount();
        for (int i = 0; i < count; i++) {
            View v = listView.getChildAt(i);
            if (searchHeader.equals(v)) {
                return;
            }
        }
        listView.addHeaderView(searchHeader);
        searchHeaderAdded = true;
        // Clicks on the header reach onClick, which opens the search screen.
        searchHeader.setOnClickListener(this);
    }

    private void setSelectAll(boolean isAllSel) {
        if (isAllSel) {
            selectAllBox.setChecked(true);
            selectAllBox.setText("全选");
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText("取消全选");
        }
    }

    /**
     * Must run before anything reads the view fields. The loading view and the reload image start
     * hidden.
     */
    private void bindViews(View rootView) {
        noDataLayout = (ViewGroup) findView(rootView, R.id.vg_no_list_tip);
        arrowView = findView(rootView, R.id.view_arrow);
        noDataText = (TextView) findView(rootView, R.id.tv_no_data_tip);
        selectAllBox = (CheckBox) findView(rootView, R.id.btnAllSel);
        listView = (SwipeListView) findView(rootView, R.id.listView);
        loadingView = findView(rootView, io.vov.vitamio.R.id.pbWait);
        loadingText = (TextView) findView(rootView, io.vov.vitamio.R.id.tvLoading);
        loadImage = (ImageView) findView(rootView, R.id.ivLoad);
        loadImage.setOnClickListener(this);
        loadingView.setVisibility(View.GONE);
        loadImage.setVisibility(View.GONE);
        leftButton = (Button) findView(rootView, com.fanzhou.core.R.id.btnLeft);
        rightButton = (Button) findView(rootView, com.fanzhou.core.R.id.btnRight);
        titleView = (TextView) findView(rootView, io.vov.vitamio.R.id.tvTitle);
        topView = findView(rootView, io.vov.vitamio.R.id.top);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The left button goes back. The right button confirms in choiceMode or add-member mode
        // and otherwise opens the menu.
        if (v.getId() == com.fanzhou.core.R.id.btnLeft) {
            activity.onBackPressed();
        } else if (v.getId() == com.fanzhou.core.R.id.btnRight) {
            if (choiceMode || isAddMember) {
                confirmSelection();
            } else {
                showMoreMenu(v);
            }
        } else if (v.getId() != R.id.ivLoad && v == searchHeader) {
            Intent intent = new Intent(activity, SearchPersonGroupMemberActivity.class);
            Bundle args = getArguments();
            if(args == null) {
                args = new Bundle();
            }
            // personGroup is removed from the argument bundle and isShowAll is set to true before
            // the search screen opens.
            if (args.containsKey("personGroup")) {
                args.remove("personGroup");
            }
            args.putBoolean("isShowAll", true);
            if (isAddMember) {
                args.putParcelableArrayList("selectedItems", selectedItems);
                intent.putExtras(args);
                // Started from the host activity, so the result goes to the activity's
                // onActivityResult. This fragment sees REQUEST_SEARCH only if the activity passes
                // it on.
                getActivity().startActivityForResult(intent, REQUEST_SEARCH);
            } else {
                intent.putExtras(args);
                getActivity().startActivityForResult(intent, REQUEST_SEARCH);
            }
        }
    }

    private void confirmSelection() {
        // Add-member mode is checked first, so when both flags are set selectedItems is returned,
        // not the checked groups.
        if (isAddMember) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectedItems", selectedItems);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (choiceMode) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("selectPersonGroups", selectPersonGroups);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    protected void setEmptyTipVisible(boolean visible) {
        noDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled request finishes the host activity on RESULT_OK, so a choice made further
        // down the flow closes this screen too. Group actions send an empty intent; member and
        // search results pass their data on and need it to be non-null.
        if (requestCode == REQUEST_GROUP_ACTION) {
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
            }
        } else if (requestCode == REQUEST_MEMBER_ACTION) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == REQUEST_SEARCH){
            if (resultCode == Activity.RESULT_OK && data != null) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showMoreMenu(View v) {
        showPopupWindow(v);
    }

    private void showPopupWindow(View v){
        // The item listener gets the window so it can dismiss it before acting, and the window is
        // registered with PopupManager after it is shown.
        PopupMenu popupMenu = new PopupMenu();
        PopupWindow popupWindow = popupMenu.createPopup(activity);
        popupMenu.setPopupMenuItemListener(new GroupMenuItemListener(this, popupWindow));
        popupWindow.showAsDropDown(v);
        PopupManager.getInstance().register(popupWindow);
    }

    final void createGroup() {
        Intent intent = new Intent(activity, ModifyPersonGroupActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDelete(PersonGroup group) {
        // Any swiped-open row is closed first. The group id is passed as a string and the member
        // list as null, and RemoveGroupCallback receives the outcome for this group.
        listView.closeOpenedItems();
        groupManager.confirmDeleteGroups(group.getId() + "", (List) null, new RemoveGroupCallback(this, group));
    }

    @Override
    public void onModify(PersonGroup group) {
        // Opens ModifyPersonGroupActivity with the group after closing the open row; onResume
        // shows the changes on return.
        listView.closeOpenedItems();
        Intent intent = new Intent(activity, ModifyPersonGroupActivity.class);
        intent.putExtra("personGroup", group);
        startActivity(intent);
    }

    /**
     * In choiceMode the button stays clickable even with zero selected, so an empty selection can
     * still be confirmed. In add-member mode zero selected disables it and turns it gray. In browse
     * mode it is left as the menu button.
     */
    private void updateConfirmButton() {
        // Example: three checked groups in choiceMode give the label with (3), and zero groups
        // give the bare label.
        if (selectPersonGroups != null && (choiceMode || isAddMember)) {
            int memberCount = selectPersonGroups.size();
            if (choiceMode) {
                String text = "确定(" + memberCount + ")";
                if (memberCount == 0) {
                    text = "确定";
                }
                rightButton.setText(text);
                rightButton.setClickable(true);
                rightButton.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_blue));
            } else {
                if (memberCount == 0) {
                    rightButton.setText("确定");
                    rightButton.setClickable(false);
                    rightButton.setTextColor(getResources().getColor(com.fanzhou.core.R.color.normal_gray));
                } else {
                    String text = "确定(" + memberCount + ")";
                    rightButton.setText(text);
                    rightButton.setClickable(true);
                    rightButton.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_blue));
                }
            }
        }
    }
}
