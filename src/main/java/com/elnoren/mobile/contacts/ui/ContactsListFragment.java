/*
 * Shows a contacts list of departments and people, either for browsing and managing them or, in
 * choice mode, for picking people and departments. The picks are sent back to the calling activity
 * or handed on to chat creation. onViewCreated reads the arguments (page type, source type, choice
 * mode, preselected items) and finds the views, and onActivityCreated then builds the adapter,
 * wires the listeners, sets up the title bar and calls loadData, so that order is required.
 * loadData either loads root persons or goes through switchLoadMode, whose modes fetch from the
 * server through tasks or search the local database, and results come back through listener
 * objects that call back into this fragment, mostly ending in showPersons. selectedPersons and
 * selectedDepts are shared with the adapter, are changed by setChecked, setChildChecked and
 * onActivityResult, and updateSelectedCount mirrors their size on the confirm buttons.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.WebApi;
import com.elnoren.mobile.attention.AttentionHost;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactLoader;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.MessageTask;
import com.elnoren.mobile.contacts.database.ContactDatabase;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.ContactsPopup;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.DeptPopup;
import com.elnoren.mobile.contacts.widget.LetterBar;
import com.elnoren.mobile.contacts.widget.MyContactsPopup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.ImageItem;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListViewMode;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.NameValuePair;
import org.json.JSONArray;

public class ContactsListFragment extends BaseFragment implements View.OnClickListener, ContactsExpandableAdapter.ContactActionListener {

    /**
     * Result code set by confirmSelection and recognised in onActivityResult for request codes 1
     * and 2, where it means a picked selection came back and replaces the current one instead of
     * closing this activity.
     */
    public static final int RESULT_SELECTION_DONE = 11;
    /**
     * Request code whose OK result is passed on to attachDialog, the attachment dialog built in
     * forwardToPerson.
     */
    public static int REQUEST_ATTACHMENT = 2046;

    /**
     * Load modes stored in loadMode and dispatched by switchLoadMode; that method also accepts 4
     * for a local keyword search, which has no constant.
     */
    public static final int MODE_ROOT = 1;
    public static final int MODE_DEPT_MEMBERS = 2;
    public static final int MODE_SUB_DEPTS = 3;
    /**
     * Request code of the chat-creation activity started by startChatWithMessage; an OK result
     * finishes this activity, returning the current selection.
     */
    public static final int REQUEST_CREATE_CHAT = 5;

    /**
     * Search bar inflated in onCreateView; it is added to the list only when showSearchHeader is
     * set, and onClick recognises it by identity to open the search activity.
     */
    protected View headerView;
    protected ViewGroup noListTipView;

    protected ContactsPersonList personList;
    /**
     * One background thread shared by all instances, so FlowerFillTask runs started by
     * loadFlowerData queue behind each other instead of running in parallel.
     */
    private static Executor SINGLE_THREAD_EXECUTOR = Executors.newSingleThreadExecutor();

    protected ContactsExpandableAdapter adapter;
    /**
     * onViewCreated may replace these lists with the ones passed in the arguments, and the adapter
     * receives these same references in onActivityCreated; after that they are only changed in
     * place (add, remove, clear, addAll), which keeps the adapter's view of the selection current.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<>();
    ArrayList<ContactsDepartmentInfo> selectedDepts = new ArrayList<>();

    private View topBar;
    private Button leftButton;
    protected Button rightButton;
    /**
     * Confirm button: the activity's own button when it is a ButtonProvider, otherwise the same
     * object as rightButton; it is assigned only in choice mode and stays null otherwise.
     */
    private Button bottomButton;
    protected TextView titleView;
    protected TextView noDataTipView;
    CheckBox selectAllBox;
    View loadingView;
    TextView loadingText;
    /**
     * Department whose contents this page shows, from the "dept" argument; null means either the
     * root page or a keyword search with no department.
     */
    ContactsDepartmentInfo currentDept;
    ImageView reloadImage;
    protected ContactLoader dataLoader;
    /**
     * Read from the arguments in onActivityCreated; when set, loadDeptMembers also lists the child
     * departments from the local database.
     */
    boolean showDeptList = false;
    private boolean showSearchHeader = false;
    private boolean onlyChoicePerson = false;
    private com.elnoren.mobile.contacts.database.ContactManager personLoader;
    ContactDatabase deptManager;
    protected com.elnoren.mobile.contacts.database.ContactManager personManager;

    private String searchKeyword;
    /**
     * Taken from the "choiceModel" argument and forced on for several page types in onViewCreated;
     * it drives selectable adapter rows, the confirm buttons, the select-all box and the title.
     */
    boolean choiceMode;
    protected int pageType;
    int sourceType;
    private int currentUserId;
    boolean pendingRefresh = false;
    /**
     * Last mode passed to switchLoadMode; onResume and the reload image reuse it to reload the
     * same content.
     */
    int loadMode = MODE_ROOT;
    /**
     * True only when currentDept is a custom department (getCustom() == 1) created by
     * currentUserId; it adds the menu drawable to the right button while browsing.
     */
    boolean isCreator = false;
    private boolean fromAddChatSearch = false;

    /**
     * Set in loadData when the logged-in user's type is not 1.
     */
    private boolean isLimitedUser = false;

    /**
     * Kept in a field so onActivityResult can pass REQUEST_ATTACHMENT results to the dialog that
     * started that request.
     */
    com.elnoren.mobile.widget.AttachmentSendDialog attachDialog;

    /**
     * Flower data for listed friends; loadFlowersFor clears it before a new load and
     * attachFlowerData searches a snapshot of it by uid.
     */
    List<FriendFlowerData> friendFlowers = new ArrayList<>();

    /**
     * 0 shows persons grouped by letter; 1 to 5 sort them with FlowerComparator, choose which
     * figure setPersonDesc shows, and index ContactIconIds.ICON_IDS for the title text.
     */
    protected int tabIndex = 0;
    /**
     * Departments shown above the persons; loadDeptMembers may fill it, loadRootPersons clears it,
     * and showPersons and switchTab read it.
     */
    List<ContactsDepartmentInfo> depts;
    View arrowView;

    /**
     * Created with the fragment on the thread that constructs it, and used to post delayed title
     * work from updateTitleForTab.
     */
    private Handler mainHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The search header is inflated here and kept until setupTitleBar decides whether to add
        // it to the list.
        headerView = layoutInflater.inflate(R.layout.search_bar_normal, null);
        return layoutInflater.inflate(R.layout.fragment_person, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        personLoader = com.elnoren.mobile.contacts.database.ContactManager.getInstance(activity);
        dataLoader = new ContactLoader(activity);
        adapter = new ContactsExpandableAdapter(activity);
        // In choice mode confirmation goes through the activity's button when the activity
        // provides one, otherwise rightButton doubles as the confirm button; rightButton is made
        // visible in both cases.
        if (choiceMode) {
            if (activity instanceof com.elnoren.mobile.contacts.ButtonProvider) {
                bottomButton = ((com.elnoren.mobile.contacts.ButtonProvider) activity).getConfirmButton();
                bottomButton.setBackgroundColor(Color.TRANSPARENT);
                bottomButton.setVisibility(View.VISIBLE);
            } else {
                bottomButton = rightButton;
            }
            rightButton.setVisibility(View.VISIBLE);
        }
        // This runs after the choice-mode block, so it hides rightButton even when choice mode
        // showed it; setupTitleBar below may still make it visible again on department and root
        // pages.
        if (pageType == CommonConstants.PAGE_CREATE_CHAT || pageType == CommonConstants.PAGE_SELECT_GROUP
                || pageType == CommonConstants.PAGE_FORWARD) {
            // 这些页面不显示右侧按钮
            rightButton.setVisibility(View.GONE);
        }
        deptManager = ContactDatabase.getInstance(activity);
        personManager = com.elnoren.mobile.contacts.database.ContactManager.getInstance(activity);
        // The arguments are used without a null check here, so this fragment expects them; "dept"
        // and "kw" later decide between root, department and search loading in loadData.
        Bundle bundle = getArguments();
        currentDept = bundle.getParcelable("dept");
        searchKeyword = bundle.getString("kw");
        showDeptList = bundle.getBoolean("showDeptList", false);
        showSearchHeader = bundle.getBoolean("showSearchHeader", false);

        // The listeners need the views found in initViews, and the adapter is given the selection
        // lists before it is attached to the list in setupTitleBar's follow-up.
        initListeners();
        adapter.setSelectable(choiceMode);
        adapter.setSelectDisabled(onlyChoicePerson);
        adapter.setDisplayMode(pageType);
        adapter.setContactType(sourceType);
        adapter.setSelectedPersons(selectedPersons);
        adapter.setSelectedDepartments(selectedDepts);

        personList.setOnSelectedItemUpdateListener(new PersonListListener(ContactsListFragment.this));
        // The list uses normal mode only when browsing; forwarding uses choice list mode even when
        // choiceMode is false.
        personList.setListMode(!choiceMode && pageType != CommonConstants.PAGE_FORWARD ? ListViewMode.MODE_NORMAL : ListViewMode.MODE_CHOICE);

        initPersonList();
        // 联系人刷新点击事件
        personList.setOnRefreshListener(new InviteRetryListener(ContactsListFragment.this));
        personList.setOpenLongClickMod(true);

        // A non-numeric user id becomes -1, so isCreator then stays false unless a department's
        // creator id is also -1.
        try {
            currentUserId = Integer.parseInt(WebApi.currentUserId(activity));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            currentUserId = -1;
        }
        if (currentDept != null && currentDept.getCustom() == 1 && currentDept.getCreatorid() == currentUserId) {
            isCreator = true;
        } else {
            isCreator = false;
        }
        // setupTitleBar reads isCreator, so it must run after the check above.
        setupTitleBar();
        personList.setAdapter(adapter);
        adapter.setActionListener(this);

        // loadData starts the first load; showFlowerGuide only fetches global flower data when
        // none is stored yet.
        loadData();
        showFlowerGuide();

        // The confirm button found earlier now gets its click handler, which acts on the selection
        // lists shared with the adapter.
        if (choiceMode) {
            bottomButton.setBackgroundColor(Color.TRANSPARENT);
            bottomButton.setOnClickListener(new ConfirmClickListener(ContactsListFragment.this));
        }
       // The list is told there is no further page and that loading finished, so no load-more
       // state lingers; real data arrives later from the asynchronous loaders.
       personList.setHasMoreData(false);
        personList.onLoadComplete();
    }

    protected void initPersonList() {
        personList.initList();
    }

    /**
     * Does nothing before the list and adapter exist, so onResume and setChecked can call it at
     * any point in the lifecycle.
     */
    public void refreshList() {
        if (personList != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Three cases: a search keyword hides the whole top bar; a department page titles itself with
     * the department name and shows the select-all box in choice mode; the root page titles itself
     * by choice mode and source type.
     */
    protected void setupTitleBar() {
        Fragment parentFragment = getParentFragment();

        if (showSearchHeader) {
            personList.addHeaderView(headerView);
            headerView.setOnClickListener(this);
        }

        leftButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(searchKeyword)) {
            topBar.setVisibility(View.GONE);
        } else if (currentDept != null) {
            titleView.setText(currentDept.getName());
            rightButton.setVisibility(View.VISIBLE);
            // Only the creator of a custom department sees the menu drawable while browsing that
            // department.
            if (isCreator && !choiceMode) {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0);
            }
            if (choiceMode) {
                selectAllBox.setVisibility(View.VISIBLE);// 选择模式
                setSelectAllChecked(true);
            } else {
                // While browsing an organisation department the right button is hidden; it stays
                // visible only for personal contacts.
                if (sourceType != CommonConstants.SOURCE_MY_CONTACTS) {
                    rightButton.setVisibility(View.GONE);
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
                }
            }
        } else {
            // Inside an AttentionHost parent, rightButton is the parent's button (see initViews),
            // so it is not forced visible here.
            if (parentFragment == null
                    || !(parentFragment instanceof AttentionHost)) {
                rightButton.setVisibility(View.VISIBLE);
            }
            if (choiceMode) {
                titleView.setText(getString(R.string.pcenter_contents_selectcontants));
            } else {
                if (sourceType == CommonConstants.SOURCE_MY_CONTACTS) {
                    titleView.setText(activity.getString(R.string.pcenter_contents_MyContacts));
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
                } else {
                    titleView.setText(activity.getString(R.string.pcenter_message_SendWeChat_OrganizationContacts));
                    rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
                }
            }
        }

        // The left and right buttons both route to onClick, which tells them apart by view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Clears the previous flower data, then loads flowers for the uids of the given contacts;
     * results arrive through DataLoadTask.
     */
    void loadFlowersFor(List<ContactPersonInfo> list) {
        friendFlowers.clear();
        com.elnoren.mobile.contacts.ContactFlowerLoader contactFlowerLoader = new com.elnoren.mobile.contacts.ContactFlowerLoader(activity);
        contactFlowerLoader.setUidsFromContacts(list);
        contactFlowerLoader.loadFlowers(new DataLoadTask(ContactsListFragment.this));
    }

    /**
     * 取消 或 确认 选人
     */
    public void confirmSelection() {
        // The same keys "selectedItems" and "selectedDeptItems" are read back by onActivityResult
        // and onViewCreated, so a caller can hand these lists to another instance of this
        // fragment.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
        intent.putParcelableArrayListExtra("selectedDeptItems", selectedDepts);
        activity.setResult(RESULT_SELECTION_DONE, intent);
        activity.finish();
    }

    /**
     * Each listener object is given this fragment and calls back into it, for example the
     * select-all box and child clicks that change the selection.
     */
    private void initListeners() {
        personList.setOnChildClickListener(new ContactsChildClickListener(ContactsListFragment.this));

        selectAllBox.setOnClickListener(new SelectAllClickListener(ContactsListFragment.this));
        titleView.setOnClickListener(new ActionClickListener(this));
        personList.setOnItemLongClickListener(new PersonLongClickListener(ContactsListFragment.this));
    }

    /**
     * Does nothing without arguments; exactly one attachment shows an attachment preview dialog,
     * while zero or several show a plain confirmation with the person's name.
     */
    private void forwardToPerson(final ContactPersonInfo person) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            List<Attachment> attachmentList = bundle.getParcelableArrayList("attachmentList");
            String name = person.getName();
            if (attachmentList != null && !attachmentList.isEmpty() && attachmentList.size() <= 1) {
            	attachDialog = new com.elnoren.mobile.widget.AttachmentSendDialog(activity);
            	attachDialog.setTitleText("发送给 " + name);
            	attachDialog.setAttachment(attachmentList.get(0), false);
            	attachDialog.setNegativeButton("取消", new DismissDialogListener(ContactsListFragment.this));
            	attachDialog.setPositiveButton("确定", new ConfirmGroupListener(ContactsListFragment.this,person));
    			attachDialog.show();
            } else {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage("确定转发给：\n\n" + name);
                dialog.setNegativeButton("取消", new DismissClickListener(ContactsListFragment.this, dialog));
                dialog.setPositiveButton("确定", new ConfirmSelectListener(ContactsListFragment.this, dialog, person));
                dialog.show();
            }
        }
    }

    /**
     * Sets the checked state and the label of the select-all box together.
     */
    void setSelectAllChecked(boolean isAll) {
        if (isAll) {
            selectAllBox.setChecked(true);
            selectAllBox.setText("全选");
        } else {
            selectAllBox.setChecked(false);
            selectAllBox.setText("取消全选");
        }
    }

    /**
     * Checks the person, or unchecks him when he is checked already.
     */
    void setChecked(ContactPersonInfo person) {
        // Matches by uid, not by object, because selections restored from arguments or activity
        // results are parcelled copies; e.g. with [A, B] selected, tapping B leaves [A], then
        // tapping C gives [A, C].
        boolean removed = false;
        for (int i = 0; i < selectedPersons.size(); i++) {
            if (TextUtils.equals(selectedPersons.get(i).getUid(), person.getUid())) {
                selectedPersons.remove(i);
                removed = true;
                break;
            }
        }
        if (!removed) {
            selectedPersons.add(person);
        }
        updateSelectedCount();
        refreshList();
    }

    /**
     * 切换部门选中状态
     */
    void setChildChecked(DeptItemView item) {
        // The view's checked state is flipped first and selectedDepts follows it: a newly checked
        // department is put at the front, an unchecked one is removed by id; only the count is
        // updated, not the list.
        ContactsDepartmentInfo dept = item.getDepartmentInfo();
        item.setChecked(!item.isChecked());
        if (!item.isChecked()) {
            for (int i = 0; i < selectedDepts.size(); i++) {
                String id = selectedDepts.get(i).getId();
                if (dept.getId().equals(id)) {
                    selectedDepts.remove(i);
                    break;
                }
            }
        } else {
            selectedDepts.add(0, dept);
        }
        updateSelectedCount();
    }

    /**
     * The positive button's listener receives the person; cancelling just closes the dialog.
     */
    public void showInviteDialog(ContactPersonInfo person) {
        new ConfirmDialog(activity).setMessage(person.getShowName() + "还没有使用学海客户端\n快邀请你的小伙伴吧").setNegativeButton("取消", null).setPositiveButton("发送", new DeletePersonListener(ContactsListFragment.this, person)).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read here, before onActivityCreated, because the setup there depends on
        // choiceMode, pageType and sourceType.
        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt(CommonConstants.KEY_PAGE_TYPE);
            sourceType = arguments.getInt(CommonConstants.KEY_SOURCE_TYPE);

            fromAddChatSearch = arguments.getBoolean("fromAddChatPersonSearch");
            //选人界面 针对Fragment恢复删选中的人或部门
            ArrayList<ContactPersonInfo> selectedItems = arguments.getParcelableArrayList("selectedItems");
            ArrayList<ContactsDepartmentInfo> selectedDeptItems = arguments.getParcelableArrayList("selectedDeptItems");
            if (selectedItems != null) {
            	selectedPersons = selectedItems;
            }
            if (selectedDeptItems != null) {
            	selectedDepts = selectedDeptItems;
            }

            choiceMode = arguments.getBoolean("choiceModel");
            if ("addGroupMember".equals(arguments.getString("from")) || pageType == CommonConstants.PAGE_ADD_CHAT_MEMBER ||
                    pageType == CommonConstants.PAGE_SELECT_CONTACTS || pageType == CommonConstants.PAGE_SHARE) {
                // 这些页面进入多选模式
                choiceMode = true;
            }
            if (pageType == CommonConstants.PAGE_ADD_CHAT_MEMBER || pageType == CommonConstants.PAGE_CREATE_CHAT) {
                // 调用聊天登录接口
                ChatManager.getInstance(activity.getApplicationContext()).login2();
            }
            // Passed to the adapter as setSelectDisabled in onActivityCreated.
            onlyChoicePerson = arguments.getBoolean("onlyChoicePerson", false);  //是否只能选择人
        }

        initViews(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The selection may have changed while this fragment was paused, so the count is redrawn
        // on every resume.
        updateSelectedCount();

        // The flags are static and shared by all instances, so the first fragment resumed in root
        // or sub-department mode reloads and resets them; fragments in other modes leave them set.
        if ((BuildDeptActivity.needRefresh || BuildPersonActivity.personAdded) && (loadMode == MODE_ROOT || loadMode == MODE_SUB_DEPTS)) {
            pendingRefresh = false;
            switchLoadMode(loadMode);
            BuildDeptActivity.needRefresh = false;
            BuildPersonActivity.personAdded = false;
        }
        refreshList();
    }

    // 初始化控件
    private void initViews(View view) {
        noListTipView = findView(view, R.id.vg_no_list_tip);
        arrowView = findView(view, R.id.view_arrow);
        noDataTipView = findView(view, R.id.tv_no_data_tip);
        selectAllBox = findView(view, R.id.btnAllSel);
        personList = findView(view, R.id.listView);

        loadingView = findView(view, io.vov.vitamio.R.id.pbWait);
        loadingText = findView(view, io.vov.vitamio.R.id.tvLoading);
        reloadImage = findView(view, R.id.ivLoad);

        LetterBar vg_letter_bar = findView(view, R.id.vg_letter_bar);
        personList.setLetterBar(vg_letter_bar);

        reloadImage.setOnClickListener(this);
        loadingView.setVisibility(View.GONE);
        reloadImage.setVisibility(View.GONE);

        // rightButton first comes from this layout; inside an AttentionHost parent it is replaced
        // by the parent's button and this fragment's top bar is hidden, so later visibility and
        // listener calls act on the parent's button.
        leftButton = findView(view, com.fanzhou.core.R.id.btnLeft);
        rightButton = findView(view, com.fanzhou.core.R.id.btnRight);
        titleView = findView(view, io.vov.vitamio.R.id.tvTitle);
        topBar = findView(view, io.vov.vitamio.R.id.top);

        Fragment fragment = getParentFragment();
        if (fragment != null
                && (fragment instanceof AttentionHost)) {
            rightButton = ((AttentionHost) fragment).getRightButton();
            topBar.setVisibility(View.GONE);
        }

        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View sender) {
        if (sender.getId() == com.fanzhou.core.R.id.btnLeft) {
            activity.onBackPressed();
        } else if (sender.getId() == com.fanzhou.core.R.id.btnRight) {
            onRightButtonClick(sender);
        } else if (sender.getId() == R.id.ivLoad) {
            // The reload image retries whatever mode was loaded last.
            switchLoadMode(loadMode);
        } else if (sender == headerView) {
            Intent intent = new Intent(activity, ContactPersonSearchActivity.class);
            Bundle bundle = getArguments();
            if (choiceMode) {
                bundle.putParcelableArrayList("selectedItems", selectedPersons);
                bundle.putParcelableArrayList("selectedDeptItems", selectedDepts);
                bundle.putInt("selCount", selectedPersons.size() + selectedDepts.size());
                intent.putExtras(bundle);
                //需要传递已选人
                getActivity().startActivityForResult(intent, 1);
            } else {
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 1);
            }
        }
    }

    private void loadData() {
        // The root page loads persons directly and does not go through switchLoadMode, so loadMode
        // keeps its initial MODE_ROOT and a later reload calls loadDeptRoot.
        if (currentDept == null && TextUtils.isEmpty(searchKeyword)) {
            if (LoginManager.getInstance(activity).getLoginUser().getType() != 1) {
                isLimitedUser = true;
            }
            loadRootPersons();
        } else {
            chooseLoadMode();
        }
    }

    private void chooseLoadMode() {
        // A keyword without a department searches locally; a custom department loads its
        // sub-departments and users from the server; any other department loads its members, with
        // the keyword, if any, sent to the server.
        if (currentDept == null && !TextUtils.isEmpty(searchKeyword)) {
            switchLoadMode(4);
        } else if (currentDept.getCustom() == 1) {
            switchLoadMode(MODE_SUB_DEPTS);
        } else {
            switchLoadMode(MODE_DEPT_MEMBERS);
        }
    }

    /***
     *
     * @param mode MODE_SUB_DEPTS ,MODE_DEPT_MEMBERS ,MODE_ROOT, 4: 本地查询
     */
    protected void switchLoadMode(int mode) {
        // The mode is stored before dispatching so reloads repeat it; a value matching no branch
        // is stored but loads nothing.
        loadMode = mode;
        if (loadMode == MODE_ROOT) {
            loadDeptRoot();
        } else if (loadMode == MODE_DEPT_MEMBERS) {
            loadDeptMembers();
        } else if (loadMode == MODE_SUB_DEPTS) {
            loadSubDepts();
        } else if (loadMode == 4) {
            loadFriends();
        }
    }

    /**
     * 加载部门成员
     */
    private void loadDeptMembers() {
        // Child departments come from the local database, while members come from the server
        // through a task that is given the URL and the class name to parse each item into.
        if (showDeptList) {
            depts = deptManager.getChildDepts(currentDept.getId());
            adapter.setDepartments(depts);
        }

        com.elnoren.mobile.contacts.SingleListLoadTask<ContactPersonInfo> loader = new com.elnoren.mobile.contacts.SingleListLoadTask<>(activity);
        loader.setListener(new PersonLoadTask(ContactsListFragment.this));
        // With no department the id sent to the server is "".
        String pid = "";
        if (currentDept != null) {
            pid = currentDept.getId();
        }
        loader.execute((Object[]) new String[]{WebApi.usersUrl(activity, pid, encodeKeyword(searchKeyword), ""), ContactPersonInfo.class.getName()});
    }

    /**
     * 加载部门
     */
    private void loadSubDepts() {
        // One task fetches two URLs, each paired with the class to parse into: child departments
        // one level below currentDept, and the department's users.
        com.elnoren.mobile.contacts.MultiListLoadTask loader = new com.elnoren.mobile.contacts.MultiListLoadTask(activity);
        loader.setListener(new ContactsLoadTask(ContactsListFragment.this));
        loader.execute((Object[]) new String[]{
                WebApi.deptsUrl(activity, currentDept.getId(), currentDept.getLevel() + 1), ContactsDepartmentInfo.class.getName(),
                WebApi.deptUsersUrl(activity, currentDept.getId(), ""), ContactPersonInfo.class.getName()});
    }


    /***
     * 本地模糊查询，
     */
    private void loadFriends() {
        // Local search runs synchronously on the calling thread, so the loading indicator is
        // simply hidden.
        loadingView.setVisibility(View.GONE);
        if (fromAddChatSearch && !getArguments().getBoolean("alreadyLoadFriend", false)) {
            getArguments().putBoolean("alreadyLoadFriend", true);
        }
        // Department search gets true for organisation contacts and false for personal contacts.
        List<ContactsDepartmentInfo> list = deptManager.searchDepts(searchKeyword, sourceType != CommonConstants.SOURCE_MY_CONTACTS ? true : false);
        adapter.setDepartments(list);

        List<ContactPersonInfo> personList = personManager.searchPersons(searchKeyword);
        for (ContactPersonInfo person : personList) {
            // Only persons with cata 2 or 6 become deletable, which onPersonRemoved checks before
            // offering deletion.
            int cata = person.getCata();
            person.setCanDel(cata == 2 || cata == 6);
        }
        // Flower data is fetched only when this search came from adding chat members.
        if(fromAddChatSearch){
            loadFlowersFor(personList);
        }
        showPersons(personList);
       
        if(personList == null || personList.isEmpty()){
        	ToastUtils.showText(activity, "抱歉，没找到相应的结果");
        }
    }

    /**
     * 加载根部所有数据和部分
     */
    private void loadRootPersons() {
        // Clearing depts means showPersons shows no department group on the root page; true asks
        // the task to rebuild the list.
        depts = null;
        loadPersonsAsync(true);
    }

    /**
     * 加载顶层部门信息
     */
    final void loadDeptRoot() {
        // Results are delivered to ContactsPageLoadTask, which calls back into this fragment.
        ContactsPageLoadTask task = new ContactsPageLoadTask(ContactsListFragment.this);
        dataLoader.loadContacts(task);
    }


    protected void setNoListTipVisible(boolean focus) {
        noListTipView.setVisibility(focus ? View.VISIBLE : View.GONE);
    }

    /**
     * Casts each element without checking it; null in gives null out, an empty list gives a new
     * empty list.
     */
    private <T> List<T> copyList(List<Object> list) {
        List<T> copy = null;
        if (list != null) {
            copy = new ArrayList<>();
            for (Object item : list) {
                copy.add((T) item);
            }
        }
        return copy;
    }

    /**
     * Returns "" for null or empty input; for example "a b" becomes "a+b", since URLEncoder
     * encodes spaces as plus signs.
     */
    private String encodeKeyword(String keyword) {
        String encoded = "";
        if (!TextUtils.isEmpty(keyword)) {
            try {
                encoded = URLEncoder.encode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return encoded;
    }

    /**
     * Counts only persons of type 0 or 9, plus every selected department; e.g. persons of types 0,
     * 9 and 2 with one department give "确定(3)". The label is written only in choice mode.
     */
    final void updateSelectedCount() {
        if (selectedPersons != null) {
            int count = 0;
            for (ContactPersonInfo info : selectedPersons) {
                if (info.getType() == 0 || info.getType() == 9) {
                    count++;
                }
            }

            String text = "确定(" + (count + selectedDepts.size()) + ")";
            if (choiceMode) {
                rightButton.setText(text);
                if (bottomButton != null) {
                    bottomButton.setText(text);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 come from search: RESULT_SELECTION_DONE replaces the selection with the
        // returned lists, while RESULT_OK passes the result up and closes this activity.
        if (requestCode == 2 || requestCode == 1) {

            if (resultCode == RESULT_SELECTION_DONE && data != null) {
                ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<ContactsDepartmentInfo> deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (personList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(personList);
                    // The returned lists are emptied after their items were copied into the shared
                    // selection lists, which keep their own contents.
                    personList.clear();
                }
                if (deptList != null) {
                    selectedDepts.clear();
                    selectedDepts.addAll(deptList);
                    deptList.clear();
                }
                adapter.notifyDataSetChanged();
                updateSelectedCount();
            } else if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        } else if (requestCode == 3) {
            // Code 3 comes from ValidateFriendActivity started in onPersonChecked.
            if (resultCode == Activity.RESULT_OK) {
                // 验证好友完成
                personList.rebuildGroups();
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("selectedItems", selectedPersons);
                intent.putParcelableArrayListExtra("selectedDeptItems", selectedDepts);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }else if(requestCode == REQUEST_ATTACHMENT){
        	
        	// Only an OK result is passed on, and only when an attachment dialog was opened.
        	if(resultCode == Activity.RESULT_OK && attachDialog != null){
        		attachDialog.onActivityResult(requestCode,resultCode,data);
        	}
        }
    }

    @Override
    public void onDeptEditClicked(ContactsDepartmentInfo info) {
        Intent intent = new Intent(activity, BuildDeptActivity.class);
        intent.putExtra("dept", info);
        startActivity(intent);
        personList.dismissMenu();
    }

    @Override
    public void onDeptDeleteClicked(final ContactsDepartmentInfo info) {
        // A deletable department is deleted, otherwise the user can only quit it; both ask for
        // confirmation first.
        if (info.isCanDel()) {
            new ConfirmDialog(activity)
                    .setMessage("您确定要删除该部门？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DeptDeleteClickListener(ContactsListFragment.this, info))
                    .show();
        } else {
            new ConfirmDialog(activity)
             .setMessage("您确定要退出该部门？")
             .setNegativeButton("取消", null)
             .setPositiveButton("确定", new DeptQuitClickListener(ContactsListFragment.this, info))
             .show();
        }
    }

    @Override
    public void onPersonRemoved(final ContactPersonInfo person) {
        // Deletion needs isCanDel, which loadFriends sets from cata; other persons only get a
        // toast.
        if (person.isCanDel()) {
            new ConfirmDialog(activity)
                    .setMessage("您确定要删除该联系人？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new PersonDeleteClickListener(ContactsListFragment.this, person))
                    .show();
        } else {
        	ToastUtils.showText(activity, "无法删除该联系人");
        }
    }

    @Override
    public void onPersonChecked(final ContactPersonInfo person, boolean enabled) {
        // enabled false asks the validation screen to remove the friend; the result comes back
        // with request code 3, started from the hosting activity.
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("friendid", person.getUid());
        intent.putExtra("removeFriend", !enabled);
        getActivity().startActivityForResult(intent, 3);
    }

    @Override
    public void onDeptItemClicked(DeptItemView view) {
        setChildChecked(view);
    }

    /**
     * A department "checked" event opens a chat with that department, and a department "removed"
     * event opens group creation for it.
     */
    @Override
    public void onDeptChecked(ContactsDepartmentInfo dept) {
        chatWithDept(dept);
    }

    @Override
    public void onDeptRemoved(ContactsDepartmentInfo dept) {
        createDeptGroup(dept);
    }

    @Override
    public void onPersonAddClicked(ContactPersonInfo person) {
        showInviteDialog(person);
    }

    /**
     * Reuses this fragment's arguments bundle when present, so its page keys travel along, and
     * adds a selection holding only this department, the department name as group name and
     * chatCreateFrom 2.
     */
    public void chatWithDept(final ContactsDepartmentInfo info) {
        personList.dismissMenu();
        Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }
        SelPersonInfo person = new SelPersonInfo();
        person.list_dept.add(info);
        bundle.putParcelable("selPersonInfo", person);
        bundle.putString("groupName", info.getName());
        bundle.putInt("chatCreateFrom", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void createDeptGroup(ContactsDepartmentInfo info) {
        Intent intent = new Intent(activity, CreateNewGroupActivity.class);
        intent.putExtra("deptId", info.getId());
        startActivity(intent);
    }

    @Override
    public void onPersonStateChanged(ContactPersonInfo info, boolean b) {
    }

    @Override
    public void onPersonInfoClicked(ContactPersonInfo info) {
    }

    /**
     * Sends the delete request through MessageTask; DeleteDeptTask handles the answer for this
     * department.
     */
    public void deleteDept(final ContactsDepartmentInfo info) {
        personList.dismissMenu();
        MessageTask task = new MessageTask();
        String url = WebApi.deleteDeptUrl(info.getId());
        task.setCallback(new DeleteDeptTask(ContactsListFragment.this, info));
        task.execute(url);
    }

    /**
     * Posts "userids" as a JSON array holding the current user id as a string, e.g. ["123"]; if
     * parsing the id failed it sends ["-1"].
     */
    public void quitDept(final ContactsDepartmentInfo info) {
        personList.dismissMenu();
        MessageTask task = new MessageTask();

        JSONArray array = new JSONArray();
        array.put("" + currentUserId);

        String url = WebApi.removeDeptUsersUrl(info.getId());
        List<String> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        keys.add("userids");
        values.add(array);

        ArrayList<NameValuePair> params = WebApi.buildParams(keys.toArray(new String[0]), values.toArray(new Object[0]));
        task.setCallback(new QuitDeptTask(ContactsListFragment.this, info));
        task.execute(url, params);
    }

    /**
     * Uses the same removal endpoint as quitDept but with the person's uid; with no current
     * department the department id is "".
     */
    public void removePersonFromDept(final ContactPersonInfo info) {
        personList.dismissMenu();
        MessageTask task = new MessageTask();

        JSONArray array = new JSONArray();
        array.put(info.getUid());
        String url = WebApi.removeDeptUsersUrl(currentDept != null ? currentDept.getId() : "");
        List<String> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();

        keys.add("userids");
        values.add(array);

        ArrayList<NameValuePair> params = WebApi.buildParams(keys.toArray(new String[0]), values.toArray(new Object[0]));
        task.setCallback(new DeletePersonTask(ContactsListFragment.this, info));
        task.execute(url, params);
    }

    /**
     * The invite URL carries the person's uid, phone and email; SendInviteTask handles the answer.
     */
    public void sendInvitation(final ContactPersonInfo info) {
        personList.dismissMenu();
        MessageTask task = new MessageTask();
        String url = WebApi.inviteUrl(info.getUid(), info.getPhone(), info.getEmail());
        task.setCallback(new SendInviteTask(ContactsListFragment.this));
        task.execute(url);
    }

    /**
     * 开始创建群聊或者聊天
     */
    final void startChatWithSelection() {
        // No message and no images, so only the selection is handed on.
        startChatWithMessage((String) null, null);
    }


    /**
     * 通讯录分享功能
     *
     * @param message 文本消息
     * @param imageItems 图片
     */
    void startChatWithMessage(String message, List<ImageItem> imageItems) {
        // Nothing starts without at least one selected person or department.
        if (selectedDepts.isEmpty() && selectedPersons.isEmpty()) {
            ToastUtils.showText(activity, "请选择联系人");
            return;
        }

        Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);

        Bundle bundle = getArguments();
        if (null == bundle) {
            bundle = new Bundle();
        }

        SelPersonInfo person = new SelPersonInfo();
        person.list_dept.addAll(selectedDepts);
        person.list_person.addAll(selectedPersons);
        bundle.putParcelable("selPersonInfo", person);

        // For forwarding, the text body comes first, then one body per image in the given order;
        // images whose path is not an existing file are skipped, and the key is left out when no
        // body remains.
        if (pageType == CommonConstants.PAGE_FORWARD) {
            // 如果pageType == CommonConstants.PAGE_FORWARD 需要附带消息
            ArrayList<ChatMessageBody> messages = new ArrayList<>();
            if (!TextUtils.isEmpty(message)) {
                messages.add(buildTextMessageBody(message));
            }
            if (imageItems != null && !imageItems.isEmpty()) {
                ChatMessageBody item;
                for (ImageItem imageItem : imageItems) {
                    item = buildImageMessageBody(imageItem.getImagePath());
                    if (item != null) {
                        messages.add(item);
                    }
                }
            }
            if (!messages.isEmpty()) {
                bundle.putParcelableArrayList("chatMessageBodyList", messages);
            }
        }
        intent.putExtras(bundle);
        // Started from the activity with REQUEST_CREATE_CHAT, whose OK result finishes this
        // activity in onActivityResult.
        activity.startActivityForResult(intent, REQUEST_CREATE_CHAT);
    }

    private ChatMessageBody buildTextMessageBody(String message) {
        ChatMessageBody item = new ChatMessageBody();
        item.setType(EMMessage.Type.TXT);
        item.setMessageBody(new TextMessageBody(message));
        return item;
    }

    /**
     * Returns null for an empty path or a path that is not a regular file (missing or a
     * directory), which startChatWithMessage skips.
     */
    private ChatMessageBody buildImageMessageBody(String imagePath) {
        ChatMessageBody item = null;
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.isFile()) {
                item = new ChatMessageBody();
                item.setType(EMMessage.Type.IMAGE);

                item.setMessageBody(new ImageMessageBody(file));
            }
        }
        return item;
    }

    /**
     * Personal contacts and organisation contacts get different menus.
     */
    private void onRightButtonClick(View sender) {
        if (sourceType == CommonConstants.SOURCE_MY_CONTACTS) {
            showMyContactsMenu(sender);
        } else {
            showContactsMenu(sender);
        }
    }

    /**
     * 我的通讯录
     *
     * @param sender
     */
    private void showMyContactsMenu(View sender) {
        MyContactsPopup menuGenerator = new MyContactsPopup();
        menuGenerator.setListener(new ContactsActionListener(ContactsListFragment.this));
        PopupWindow popup = menuGenerator.create(activity);
        // The menu is anchored to the top right, 8dp from the right edge and 64dp from the top,
        // and registered with PopupManager.
        popup.showAtLocation(sender, Gravity.RIGHT | Gravity.TOP,
                DensityUtils.dp2px(activity, 8f),
                DensityUtils.dp2px(activity, 64f));
        PopupManager.getInstance().addPopup(popup);
    }

    /**
     * 通讯录
     *
     * @param sender
     */
    private void showContactsMenu(View sender) {
        // The popup is told whether this is the root page (no current department).
        ContactsPopup menuGenerator = new ContactsPopup(currentDept == null, activity);
        menuGenerator.setListener(new PersonMenuListener(ContactsListFragment.this));
        PopupWindow popup = menuGenerator.create(activity);
        popup.showAtLocation(sender, Gravity.RIGHT | Gravity.TOP,
                DensityUtils.dp2px(activity, 8f),
                DensityUtils.dp2px(activity, 64f));
        PopupManager.getInstance().addPopup(popup);
    }

    /**
     * 排序弹出框
     *
     * @param sender
     */
    void processChoiceEvent(View sender) {
        // The sort popup is built for the current tab; choosing an entry goes through
        // SortChangeListener and closing it through SortPopupDismissListener.
        DeptPopup menuGenerator = new DeptPopup(tabIndex);
        menuGenerator.setListener(new SortChangeListener(ContactsListFragment.this));
        PopupWindow popup = menuGenerator.create(activity);
        popup.setOnDismissListener(new SortPopupDismissListener(ContactsListFragment.this));

        // 7.0及以上按窗口坐标显示，否则以下拉方式显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            sender.getLocationInWindow(location);
            // Places the popup just below the sender in window coordinates: e.g. a sender at y =
            // 120px with height 48px and 1dp = 3px gives y = 171px.
            popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + sender.getHeight() + DensityUtils.dp2px(activity, 1f));
        } else {
            popup.showAsDropDown(sender, 0, DensityUtils.dp2px(activity, 1f));
        }

        // The title shows the up arrow while the popup is open.
        updateTitleForTab(true);
        PopupManager.getInstance().addPopup(popup);
    }

    /**
     * 显示排序菜单
     */
    public void showSortMenu() {
        processChoiceEvent(titleView);
    }

    /**
     * Tab 0 restores the base title for the source type and shows the right button; other tabs use
     * their ICON_IDS entry as title, hide the right button and show an up or down arrow.
     */
    public void updateTitleForTab(boolean isUp) {
        if (tabIndex == 0) {
            if (sourceType == CommonConstants.SOURCE_MY_CONTACTS) {
                titleView.setText(activity.getString(R.string.pcenter_contents_MyContacts));
            } else {
                titleView.setText(activity.getString(R.string.pcenter_message_SendWeChat_OrganizationContacts));
            }
            mainHandler.postDelayed(new EmptyRunnable(ContactsListFragment.this), 50);
            titleView.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 0));
            rightButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(com.elnoren.mobile.contacts.ContactIconIds.ICON_IDS[tabIndex]);
            titleView.setCompoundDrawablePadding(DensityUtils.dp2px(activity, 2));
            //点击顶部筛选列表时箭头向上，否则向下
            if(isUp){
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            }else{
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            }
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the persons already in the list with the new tab's ordering, then selects group 1
     * when departments are present and group 0 otherwise.
     */
    void switchTab(int position) {
        tabIndex = position;
        refreshFromCurrentList();
        if (depts != null && !depts.isEmpty()) {
            personList.setSelectedGroup(1);
        } else {
            personList.setSelectedGroup(0);
        }
    }

    /**
     * A new department is created under the current one through "pid"; onResume reloads when the
     * static refresh flag is set.
     */
    final void openCreateDept() {
        Intent intent = new Intent(activity, BuildDeptActivity.class);
        if (currentDept != null) {
            intent.putExtra("pid", currentDept.getId());
        }
        startActivity(intent);
    }

    /**
     * A new person is added under the current department through "pid"; onResume reloads when the
     * static personAdded flag is set.
     */
    final void openCreatePerson() {
        Intent intent = new Intent(activity, BuildPersonActivity.class);
        if (currentDept != null) {
            intent.putExtra("pid", currentDept.getId());
        }
        startActivity(intent);
    }

    /**
     * Loads global flower data only when none is stored yet; FlowerUpdateListener calls back into
     * this fragment.
     */
    private void showFlowerGuide() {
        FlowerManager flowerManager = FlowerManager.getInstance();
        if (!flowerManager.hasFlowerData(activity)) {
            flowerManager.loadFlowerData(getActivity(), new FlowerUpdateListener(
                ContactsListFragment.this));
        }
    }

    /**
     * PersonLoadTask2 runs in the background and calls back into this fragment with the loaded
     * persons.
     */
    protected void loadPersonsAsync(boolean rebuild) {
        new PersonLoadTask2(ContactsListFragment.this, rebuild).execute();
    }

    /**
     * Reuses the persons already held by the list view; nothing happens when it has none.
     */
    final void refreshFromCurrentList() {
        List<ContactPersonInfo> list_person = personList.getList_person();
        if (list_person != null) {
            showPersons(list_person);
        }
    }

    /**
     * Non-admins (role bit 2 clear, e.g. role 4) get usercount -1 on every department, which hides
     * the count; admins (e.g. role 3) keep it. This changes the shared department objects.
     */
    protected void showPersons(List<ContactPersonInfo> list_person) {
        // 判断是不是部门管理员，不是则不显示usercount
        if (depts != null && sourceType != CommonConstants.SOURCE_MY_CONTACTS) {
            int role = LoginManager.getInstance(activity).getRole();
            boolean isAdmin = (role & 2) == 2;
            if (!isAdmin) {
                for (ContactsDepartmentInfo dept : depts) {
                    dept.setUsercount(-1);
                }
            }
        }
        adapter.setDepartments(depts);
        if (tabIndex == 0) {
            // Tab 0 groups by letter and only clears descriptions, since setPersonDesc writes none
            // for it.
            personList.setGroupByLetter(true);
            // With no persons the departments' group is still built and opened.
            list_person = list_person != null ? list_person : new ArrayList<ContactPersonInfo>();
            setPersonIndexes(list_person);
            personList.setListPerson(list_person);
        } else if (list_person != null) {
            personList.setGroupByLetter(false);
            Comparator<Object> comparator = new FlowerComparator(ContactsListFragment.this);
            // This sets a process-wide system property, not an option of this single sort.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(list_person, comparator);
            setPersonIndexes(list_person);
            personList.setListPerson(list_person);
            personList.updateList(true, null);
        }
    }

    /**
     * Ranks are 1-based: the first person gets index 1, i.e. "第1名，".
     */
    private void setPersonIndexes(List<ContactPersonInfo> list_person) {
        for (int i = 0; i < list_person.size(); i++) {
            ContactPersonInfo info = list_person.get(i);
            setPersonDesc(i + 1, info);
        }
    }

    /**
     * 加载鲜花数据
     */
    final void loadFlowerData() {
        // The task receives the list currently shown and runs on the shared single thread.
        final List<ContactPersonInfo> list = personList.getList_person();
        FlowerFillTask flowerFillTask = new FlowerFillTask(ContactsListFragment.this, list);
        flowerFillTask.executeOnExecutor(SINGLE_THREAD_EXECUTOR);
    }


    void attachFlowerData(ContactPersonInfo info) throws ConcurrentModificationException {
        // Scans a snapshot of friendFlowers; the method declares ConcurrentModificationException
        // for the case where the live list changes while the snapshot is taken. Entries with a
        // null or empty uid are skipped and the first uid match wins.
        List<FriendFlowerData> copy = new ArrayList<>(friendFlowers);
        int size = copy.size();
        for (int i = 0; i < size; i++) {
            FriendFlowerData data = copy.get(i);
            if (data != null && !TextUtils.isEmpty(data.getUid()) && data.getUid().equals(info.getUid())) {
                info.setUserFlowerData(data.getCount());
                break;
            }
        }
    }

    /**
     * Tab 0 clears the description; tabs 1 to 5 show the rank plus one flower figure, with 0 when
     * the person has no flower data; e.g. rank 2 on tab 5 with 135 minutes gives
     * "第2名，阅读时长：2小时15分钟".
     */
    private void setPersonDesc(int index, ContactPersonInfo person) {
        if (tabIndex == 0) {
            person.setShowDesc(null);
        } else {
            String desc = String.format("第%d名，", index);
            UserFlowerData flowerData = person.getUserFlowerData();
            if (tabIndex == 1) {
                desc += "被收藏量：" + (flowerData == null ? 0 : flowerData.getMySpecialsSubCount());
            } else if (tabIndex == 2) {
                desc += "使用量：" + (flowerData == null ? 0 : flowerData.getPv());
            } else if (tabIndex == 3) {
                desc += "笔记数：" + (flowerData == null ? 0 : flowerData.getNote_topic_count());
            } else if (tabIndex == 4) {
                desc += "收藏数：" + (flowerData == null ? 0 : flowerData.getSubCount());
            } else if (tabIndex == 5) {
                desc += "阅读时长：" + (flowerData == null ? 0 : formatDuration(flowerData.getReadDuration()));
            }
            person.setShowDesc(desc);
        }
    }

    /**
     * Splits minutes into hours and minutes: 135 gives "2小时15分钟", 120 gives "2小时" with zero
     * minutes left out, 45 gives "45分钟" and 0 gives "0分钟".
     */
    private String formatDuration(int minutes) {
        int hour = minutes / 60;
        int minute = minutes % 60;
        String res = "";
        if (hour > 0) {
            res += hour + "小时";
            if (minute > 0) {
                res += minute + "分钟";
            }
        } else {
            res += minute + "分钟";
        }
        return res;
    }

}
