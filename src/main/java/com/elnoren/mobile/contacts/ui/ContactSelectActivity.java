/*
 * Shows a follow list that is loaded from the server PAGE_SIZE persons at a time into persons. The
 * loaded persons are filtered by the search text and ordered by the menu choice before they are
 * handed to the ContactsPersonList. Loading chains itself: each finished page updates
 * pendingCount, updateList shows the result, and updateLoadMoreState asks for the next page while
 * the server holds more and no search text is set. An unfiltered list therefore ends up fully
 * loaded. selectedPersons is shared with the adapter; in choice mode taps toggle it, and
 * confirmSelection returns it, sometimes by way of the chat creation screen.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.widget.ChatMenu;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactIconIds;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.ParameterizedTypeImpl2;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactsPersonList;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.contacts.widget.SearchBar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.widget.AttachmentSendDialog;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.ApiTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.NameValuePair;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The follow list of the current user: the persons he follows ("isfollower" 1) or the persons
 * following him (0), a page at a time, filtered by the search field and sorted by the title's
 * menu (time followed, letter, views, reading time). With "choiceModel" the persons are checked
 * and the confirm button hands them back as "selectedItems".
 */
public class ContactSelectActivity extends BaseFragment implements View.OnClickListener {

    /**
     * Page size for the server request, also used to work out the next page number.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request code for the ValidateFriendActivity that UnfollowListener starts.
     */
    private static final int REQUEST_UNFOLLOW = 1;

    /**
     * Always asks for the persons followed; "choiceModel" and "selectedItems" are not set here, so
     * a fragment made this way starts outside choice mode.
     */
    public static ContactSelectActivity newInstance(boolean isShowTitle) {
        ContactSelectActivity fragment = new ContactSelectActivity();
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", isShowTitle);
        args.putInt("isfollower", 1);
        fragment.setArguments(args);
        return fragment;
    }

    /** every person loaded so far */
    List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
    /**
     * Passed to the adapter as its selection and returned as "selectedItems" by confirmSelection;
     * it may start filled from the arguments.
     */
    ArrayList<ContactPersonInfo> selectedPersons = new ArrayList<ContactPersonInfo>();
    protected ContactsPersonList personList;
    protected FriendListAdapter adapter;
    View loadingView;
    TextView loadingText;
    TextView titleView;
    TextView countView;
    NoDataTipView emptyTipView;
    SearchBar searchView;
    EditText searchEdit;
    AttachmentSendDialog attachDialog;
    private Button leftButton;
    private Button rightButton;

    /** 0 time followed, 1 letter, 2 views, 3 reading time: the items of the title's menu */
    int sortType = 0;
    /**
     * Kept equal to sortType by onItemSelected and given to the menu so the menu marks the current
     * item.
     */
    int selectedMenuIndex = 0;
    /** the search text the list is filtered by */
    String key = "";
    /**
     * Set once any page has answered, whether or not the answer had data.
     */
    boolean dataLoaded = false;
    /** persons the server still holds beyond the loaded pages */
    protected int pendingCount = 0;
    /**
     * 1 requests the persons followed and 0 those following; read from "isfollower" and passed to
     * getFollowListUrl.
     */
    private int followFlag = 1;
    private boolean choiceMode = false;
    /**
     * Guards reloadData so that only one page request runs at a time.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_myfriends, null);
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        personList = (ContactsPersonList) view.findViewById(R.id.lv_myfriends);
        loadingView = view.findViewById(io.vov.vitamio.R.id.pbWait);
        loadingText = (TextView) view.findViewById(io.vov.vitamio.R.id.tvLoading);
        emptyTipView = (NoDataTipView) view.findViewById(R.id.vg_no_list_tip);

        // The search bar and the count line form one header row.
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        searchView = new SearchBar(context);
        searchEdit = searchView.getEditText();
        header.addView(searchView);
        countView = new TextView(context);
        countView.setPadding(24, 8, 24, 8);
        header.addView(countView);
        // Added here because onActivityCreated, which sets the adapter, runs after onCreateView;
        // older ListView versions accept header views only before an adapter is set.
        personList.addHeaderView(header);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments keep the defaults: followed persons, no choice mode and nothing
            // selected.
            followFlag = args.getInt("isfollower", 1);
            choiceMode = args.getBoolean("choiceModel", false);
            ArrayList<ContactPersonInfo> selected = args.getParcelableArrayList("selectedItems");
            if (selected != null) {
                selectedPersons.addAll(selected);
            }
        }
        titleView.setText(followFlag == 1 ? R.string.pcenter_message_my_attention : R.string.pcenter_message_attention_my);
        // Tapping the title opens the sort menu through this listener.
        titleView.setOnClickListener(new AvatarClickListener2(this));
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        rightButton.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
        rightButton.setOnClickListener(this);
        searchView.setClickActionListener(new SearchClickListener(this));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-filters the persons already loaded locally; no new request is made.
                key = s.toString().trim();
                updateList();
            }
        });

        adapter = new FriendListAdapter(context);
        // The attention control is shown only on the list of persons followed.
        adapter.setShowAttention(followFlag == 1);
        adapter.setSelectable(choiceMode);
        adapter.setSelectedPersons(selectedPersons);
        personList.setAdapter(adapter);
        personList.setOnChildClickListener(new ContactsChildClickListenerForFollow());
        adapter.setActionListener(new UnfollowListener());
        updateConfirmButton();
        // Starts from an empty list and page 1.
        reloadFirstPage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNFOLLOW && resultCode == Activity.RESULT_OK) {
            reloadFirstPage();
        }
    }

    /**
     * A row's unfollow action asks to stop following the person; the list reloads once he is
     * no longer followed.
     */
    private class UnfollowListener implements ContactsExpandableAdapter.ContactActionListener {
        @Override
        public void onPersonStateChanged(ContactPersonInfo person, boolean checked) {
            Intent intent = new Intent(context, ValidateFriendActivity.class);
            intent.putExtra("friendid", person.getUid());
            intent.putExtra("friendPid", person.getPuid());
            // A "checked" value of false means the person is to be unfollowed, so it is inverted
            // into "removeFriend".
            intent.putExtra("removeFriend", !checked);
            startActivityForResult(intent, REQUEST_UNFOLLOW);
        }

        @Override
        public void onDeptRemoved(ContactsDepartmentInfo dept) {
        }

        @Override
        public void onDeptChecked(ContactsDepartmentInfo dept) {
        }

        @Override
        public void onPersonInfoClicked(ContactPersonInfo person) {
        }

        @Override
        public void onPersonRemoved(ContactPersonInfo person) {
        }

        @Override
        public void onPersonAddClicked(ContactPersonInfo person) {
        }

        @Override
        public void onPersonChecked(ContactPersonInfo person, boolean checked) {
        }

        @Override
        public void onDeptItemClicked(DeptItemView deptView) {
        }

        @Override
        public void onDeptEditClicked(ContactsDepartmentInfo dept) {
        }

        @Override
        public void onDeptDeleteClicked(ContactsDepartmentInfo dept) {
        }
    }

    /**
     * A click on a person opens his page, or in choice mode checks him.
     */
    private class ContactsChildClickListenerForFollow implements android.widget.ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(android.widget.ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // Clicks on non-person children are consumed without any other effect.
            Object child = adapter.getChild(groupPosition, childPosition);
            if (!(child instanceof ContactPersonInfo)) {
                return true;
            }
            ContactPersonInfo person = (ContactPersonInfo) child;
            if (choiceMode) {
                // remove returns false for an unchecked person, so the same tap checks or unchecks
                // him.
                if (!selectedPersons.remove(person)) {
                    selectedPersons.add(person);
                }
                adapter.notifyDataSetChanged();
                updateConfirmButton();
            } else {
                // Outside choice mode, the tap opens the person's login info page by uid.
                com.elnoren.mobile.login.ui.LoginInfoActivity.startLoginInfo(context, person.getUid());
            }
            return true;
        }
    }

    private void updateConfirmButton() {
        rightButton.setText("确定(" + selectedPersons.size() + ")");
    }

    @Override
    public void onClick(View v) {
        handleClick(v);
    }

    void handleClick(View v) {
        if (v == leftButton) {
            // Leaves through the activity's back handling, so the activity decides what closing
            // means.
            activity.onBackPressed();
        } else if (v == rightButton) {
            confirmSelection();
        } else if (v == titleView) {
            showMenu(true);
        } else if (v == searchView) {
            searchEdit.requestFocus();
        }
    }

    /**
     * Hands the checked persons back to the screen that asked for them; in the chat pickers'
     * flows it first starts the chat with them (or adds them to "imGroupId"), as the other pickers do.
     */
    void confirmSelection() {
        Bundle args = getArguments();
        // Missing arguments give source 0; the selection is still returned below.
        int source = args == null ? 0 : args.getInt(CommonConstants.KEY_SOURCE_TYPE);
        if (source == CommonConstants.SOURCE_ADD_CHAT_MEMBER || source == CommonConstants.SOURCE_START_CHAT) {
            SelPersonInfo selection = new SelPersonInfo();
            // The checked persons are wrapped in a SelPersonInfo, and the fragment's own
            // arguments, source type included, are forwarded as extras to the chat screen.
            selection.list_person.addAll(selectedPersons);
            args.putParcelable("selPersonInfo", selection);
            startActivity(new Intent(activity, CreateChatOrAddMemberActivity.class).putExtras(args));
        }
        // In every case the host activity finishes with RESULT_OK and the checked list, even when
        // that list is empty.
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedItems", selectedPersons);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    /**
     * Sends the checked persons an invitation to the app, with the text typed in the dialog.
     */
    void sendInvite(String text, boolean checked) {
        for (ContactPersonInfo person : selectedPersons) {
            // Each request carries the dialog text as "msg"; the invite URL is built from the
            // person's uid, phone and email.
            ArrayList<NameValuePair> params = UrlBuilder.toNameValuePairs(new String[]{"msg"}, new Object[]{text});
            new com.elnoren.mobile.contacts.MessageTask().execute(
                    UrlBuilder.sendInviteMsgUrl(person.getUid(), person.getPhone(), person.getEmail()), params);
        }
    }

    protected void onPullRefresh() {
        reloadFirstPage();
    }

    protected void reloadFirstPage() {
        // Clearing first makes reloadData compute page 1, so the list restarts from nothing.
        persons.clear();
        reloadData();
    }

    protected void loadNextPage() {
        reloadData();
    }

    /**
     * Loads the next page of the follow list.
     */
    protected void reloadData() {
        // A running request wins; a call made in the meantime is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setText("正在加载，请稍候…");
        // Example: with 0 persons loaded it requests page 1, and with 40 loaded it requests page
        // 3.
        int page = persons.size() / PAGE_SIZE + 1;
        String puid = LoginManager.getInstance(context).getPuid();
        String url = UrlBuilder.getFollowListUrl(followFlag, -1, puid, page, PAGE_SIZE);
        new ApiTask<ContactPersonInfo>(context, url, ContactPersonInfo.class, new PersonDataLoadTask(this) {
            @Override
            public void onPostExecute(Object result) {
                loading = false;
                loadingView.setVisibility(View.GONE);
                dataLoaded = true;
                if (result != null && ((TDataList) result).getData() != null) {
                    // Counts the new page apart from persons: a total of 45 with 20 held and a
                    // page of 20 leaves 5 pending, which makes updateLoadMoreState fetch once
                    // more. With a null result, pendingCount keeps its old value.
                    pendingCount = ((TDataList) result).getData().getAllCount() - persons.size()
                            - ((TDataList) result).getData().getList().size();
                }
                // Called only after loading is cleared and pendingCount is updated, so a next-page
                // request made while the page is handled passes the guard in reloadData and sees
                // the new count.
                super.onPostExecute(result);
            }
        }).execute();
    }

    /**
     * Shows the loaded persons matching the search text, in the chosen order, and loads the flower
     * data the views and reading-time orders need.
     */
    void updateList() {
        List<ContactPersonInfo> shown = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo person : persons) {
            String name = person.getShowName();
            // An empty key keeps everyone; otherwise the display name must contain the key,
            // case-sensitively, and persons without a name are left out.
            if (TextUtils.isEmpty(key) || (name != null && name.contains(key))) {
                shown.add(person);
            }
        }
        // Letter order (1) is left to the list, which groups by letter in showPersons; every other
        // choice is sorted with PersonOrderComparator.
        if (sortType != 1) {
            Collections.sort(shown, new PersonOrderComparator(this));
        }
        showPersons(shown);
        // Views and reading time (2 and 3) need flower data, which is loaded for a copy of the
        // shown list so later filtering cannot change what the task walks.
        if (sortType >= 2) {
            new PersonFlowerLoadTask(this, new ArrayList<ContactPersonInfo>(shown)).execute();
        }
    }

    protected void showPersons(List<ContactPersonInfo> list) {
        personList.setGroupByLetter(sortType == 1);
        personList.setListPerson(list);
        // The count covers all loaded persons, not just those that pass the filter.
        countView.setText("人员数量(" + persons.size() + ")");
        // May start the next page request, so showing one page can chain into loading the rest.
        updateLoadMoreState();
        updateEmptyTip();
        // The tip shows whenever the filtered list is empty, even if other persons are loaded.
        emptyTipView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    protected void updateEmptyTip() {
        emptyTipView.setTipText(followFlag == 1 ? "你还没有关注任何人哦" : "还没有任何人关注你");
    }

    /**
     * Loads the next page once what is shown is all that was loaded and the server has more.
     */
    public void updateLoadMoreState() {
        // A search text stops further loading, so filtering works only on the pages already held.
        if (pendingCount > 0 && TextUtils.isEmpty(key)) {
            loadNextPage();
        }
    }

    /**
     * Re-sorts what the list already shows without re-filtering it, e.g. once flower data has
     * arrived; letter order is left alone.
     */
    void refreshAdapter() {
        if (sortType != 1) {
            List<ContactPersonInfo> shown = new ArrayList<ContactPersonInfo>(personList.getList_person());
            Collections.sort(shown, new PersonOrderComparator(this));
            personList.setListPerson(shown);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches the person's flower data (views, reading time...); runs off the main thread.
     */
    void loadFlowerData(ContactPersonInfo person) {
        // Sends one uid per request, as "uids".
        ArrayList<NameValuePair> params = UrlBuilder.toNameValuePairs(new String[]{"uids"}, new String[]{person.getUid()});
        String json = HttpRequestUtils.post(UrlBuilder.userTongUrl(LoginManager.getInstance(context).getUid()), params);
        // A null response leaves the person's flower data unchanged.
        if (json == null) {
            return;
        }
        // Builds the generic type TDataList<FriendFlowerData> so the JSON parser fills the list
        // elements with the right class.
        Type type = new ParameterizedTypeImpl2(new Type[]{FriendFlowerData.class}, TDataList.class);
        TDataList<FriendFlowerData> result = JsonHelper.getInstance().fromJson(json, type);
        if (result != null && result.getData() != null && result.getData().getList() != null) {
            for (FriendFlowerData data : result.getData().getList()) {
                // Only entries whose uid equals the person's uid update him, and the person's uid
                // must be non-null.
                if (person.getUid().equals(data.getUid())) {
                    person.setUserFlowerData(data.getCount());
                }
            }
        }
    }

    /**
     * Shows (true) the sort menu under the title, or hides it.
     */
    void showMenu(boolean show) {
        if (!show) {
            // Hiding the menu resets the title from the table entry of the current menu index.
            titleView.setText(ContactIconIds.COMPACT_ICON_IDS[selectedMenuIndex]);
            return;
        }
        ChatMenu menu = new ChatMenu(selectedMenuIndex);
        menu.setOnItemClickListener(new SelectItemListener(this));
        PopupWindow popup = menu.createPopupWindow(context);
        // The dismiss listener is set before the popup shows, so every way of closing the popup
        // reaches DropdownDismissListener.
        popup.setOnDismissListener(new DropdownDismissListener(this));
        popup.showAsDropDown(titleView);
        // The up arrow marks the menu as open.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
    }

    void onItemSelected(int position) {
        // The menu position is used directly as the sort type, so the menu items must stay in the
        // order 0 time followed, 1 letter, 2 views, 3 reading time.
        selectedMenuIndex = position;
        sortType = position;
        updateList();
    }
}
