/*
 * Lets the user build a mixed selection of persons, departments and groups by starting picker
 * screens and merging what they return. Each picker is started with the current selection. Its
 * reply arrives in onActivityResult, which overwrites the matching source lists and calls
 * refreshSelectedMembers to flatten them into selectedMembers, the list the adapter shows. Row
 * removals come back through removeMember and take the same rebuild path. Subclasses plug in
 * through the protected hooks for the contact input, contact submission and chosen members.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ChooseMember;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Views and buttons are created in onCreateView, so these fields are null until it runs. Methods
 * that touch them, including the protected helpers such as clearContactInput and showLoading, must
 * only be called after that.
 */
public class AddMemberFragment extends BaseFragment2 {


    /**
     * Shared request code for the three pickers that return only persons: the two attention
     * pickers and the member search. onActivityResult handles all three in one branch.
     */
    private final static int requestSelectMembers = 0xffe2;

    /**
     * Request code for the organization picker, whose reply may carry both persons and
     * departments.
     */
    private final static int requestSelectOrganization = 0xffe3;

    /**
     * Request code for the group picker, whose reply may carry both persons and groups.
     */
    private final static int requestSelectGroup = 0xffe4;

    /**
     * Request code for the my-organization picker; its reply is handled exactly like a
     * requestSelectOrganization reply.
     */
    private final static int requestSelectMyOrganization = 0xffe5;

    /**
     * Read from the "chooseDepartment" argument and false when it is absent. When false, both
     * organization pickers get onlyChoicePerson set to true.
     */
    private boolean chooseDepartment;

    /**
     * Read from the "chooseGroup" argument and false when it is absent. When false, the group
     * picker gets onlyChoicePerson set to true.
     */
    private boolean chooseGroup;

    /**
     * Title bar text, taken from the "title" argument or else a string resource.
     */
    private String title;

    private SwipeListView memberListView;

    // 已选择的个人
    private List<ContactPersonInfo> selectedPersons = new ArrayList<>();

    // 已选择的部门
    private List<ContactsDepartmentInfo> selectedDepartments = new ArrayList<>();

    // 已选择的群组
    private List<Group> selectedGroups = new ArrayList<>();

    /**
     * Shows selectedMembers and reports row actions through a ChooseMemberCallback that holds this
     * fragment.
     */
    private ChooseMemberAdapter memberAdapter;

    // 已选择的对象
    private List<ChooseMember> selectedMembers = new ArrayList<>();


    private Button leftButton;

    private Button rightButton;

    private Button addFromOrganizationButton;

    private Button addFromMyOrganizationButton;

    private Button addFromFriendsButton;

    private Button addFromGroupButton;

    private Button addFromPersonGroupButton;

    private Button addFromAttentionButton;

    private Button addFromMyAttentionButton;

    private Button addFromContactButton;

    /**
     * Its trimmed text is sent on by submitContactInput. Every picker launcher except
     * openGroupSelector hides the keyboard from this field first.
     */
    protected EditText contactEdit;

    private TextView titleView;

    /**
     * Host activity captured in onAttach. It is used for inflation, intents, toasts and the input
     * method service, so it must be set before onCreateView.
     */
    protected Activity activity;

    /**
     * Loading overlay, changed only by showLoading and hideLoading.
     */
    private View loadingView;

    protected View parentView;


    /**
     * onCreateView later reads the keys "title", "chooseDepartment" and "chooseGroup". args must
     * be non-null, because onCreateView reads from getArguments() without a null check.
     */
    public static AddMemberFragment newInstance(Bundle args) {
        AddMemberFragment fragment = new AddMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the host activity before any view is built, since initHeaderView and the pickers need
     * it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
    }

    /**
     * Reads the arguments before inflating, so title is ready when initViews puts it on the title
     * view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        title = bundle.getString("title", getString(R.string.pcenter_notes_group_new_member));

        chooseDepartment = bundle.getBoolean("chooseDepartment");
        chooseGroup = bundle.getBoolean("chooseGroup");

        View rootView = inflater.inflate(R.layout.fragment_add_member, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Binds the title bar and the list. initHeaderView runs last because it adds the header to
     * memberListView and sets the adapter, which both need memberListView assigned.
     */
    private void initViews(View rootView) {
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(new ButtonClickListener());

        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText(title);

        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        rightButton.setOnClickListener(new ButtonClickListener());

        memberListView = (SwipeListView) rootView.findViewById(R.id.lvMember);
        // Pull-to-refresh is off; the list is filled only from the local selection.
        memberListView.setPullRefreshEnabled(false);
        memberListView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);
        loadingView = rootView.findViewById(R.id.viewLoading);
        parentView = rootView.findViewById(R.id.parentView);
        initHeaderView();
    }

    /**
     * Inflates the header with the source buttons and the contact field, adds it to the list, then
     * attaches the adapter. Each button gets its own stateless ButtonClickListener, which
     * dispatches on the view id.
     */
    private void initHeaderView() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.view_add_member_header, null);
        addFromOrganizationButton = (Button) headerView.findViewById(R.id.btnAddFromOrganization);
        addFromOrganizationButton.setOnClickListener(new ButtonClickListener());

        addFromMyOrganizationButton = (Button) headerView.findViewById(R.id.btnAddFromMyOrganization);
        addFromMyOrganizationButton.setOnClickListener(new ButtonClickListener());

        addFromFriendsButton = (Button) headerView.findViewById(R.id.btnAddFromMyFriends);
        addFromFriendsButton.setOnClickListener(new ButtonClickListener());

        addFromGroupButton = (Button) headerView.findViewById(R.id.btnAddFromGroup);
        addFromGroupButton.setOnClickListener(new ButtonClickListener());

        addFromPersonGroupButton = (Button) headerView.findViewById(R.id.btnAddFromPersonGroup);
        addFromPersonGroupButton.setOnClickListener(new ButtonClickListener());
        addFromAttentionButton = (Button) headerView.findViewById(R.id.btnAddFromMyAttention);
        addFromAttentionButton.setOnClickListener(new ButtonClickListener());

        addFromMyAttentionButton = (Button) headerView.findViewById(R.id.btnAddFromAttentionMy);
        addFromMyAttentionButton.setOnClickListener(new ButtonClickListener());


        contactEdit = (EditText) headerView.findViewById(R.id.etContact);
        initContactInput(contactEdit);
        addFromContactButton = (Button) headerView.findViewById(R.id.btnAddFromContact);
        addFromContactButton.setOnClickListener(new ButtonClickListener());

        memberListView.addHeaderView(headerView);

        // The adapter receives selectedMembers itself, and refreshSelectedMembers later refills
        // that same list object.
        memberAdapter = new ChooseMemberAdapter(activity, selectedMembers);
        ChooseMemberCallback callback = new ChooseMemberCallback(this);
        memberAdapter.setMemberListener(callback);
        memberListView.setAdapter(memberAdapter);
    }

    /**
     * Hook for subclasses to set up the contact field; it does nothing here.
     */
    protected void initContactInput(EditText input) {

    }

    /**
     * Keeps the submit button in step with the selection size. With 0 members the button is
     * hidden; with 3 members it is shown with the label 提交(3).
     */
    private void updateSubmitButton() {
        int size = selectedMembers.size();
        if (size == 0) {
            rightButton.setText("提交");
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setText("提交(" + size + ")");
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties the contact field and hides the keyboard from it, for use by subclasses.
     */
    protected void clearContactInput() {
        contactEdit.setText("");
        hideKeyboard(contactEdit);
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Opens ContactSelectActivity in multi-choice mode with isfollower 0, seeded with the current
     * persons; it is wired to btnAddFromAttentionMy. The reply comes back under
     * requestSelectMembers and replaces selectedPersons.
     */
    private void openMyAttentionSelector() {
        hideKeyboard(contactEdit);
        Intent attentionIntent = new Intent(activity, ContactSelectActivity.class);
        Bundle attentionBundle = new Bundle();
        attentionBundle.putBoolean("choiceModel", true);
        ArrayList<Parcelable> attentionList = new ArrayList<>();
        attentionList.addAll(selectedPersons);
        attentionBundle.putParcelableArrayList("selectedItems", attentionList);
        attentionBundle.putInt("isfollower", 0);
        attentionIntent.putExtras(attentionBundle);
        startForResult(attentionIntent, requestSelectMembers);
        MobclickAgent.onEvent(activity, "getIntoContacts");
    }

    /**
     * Same as openMyAttentionSelector except that isfollower is 1; it is wired to
     * btnAddFromMyAttention.
     */
    private void openAttentionSelector() {
        hideKeyboard(contactEdit);
        Intent attentionIntent = new Intent(activity, ContactSelectActivity.class);
        Bundle attentionBundle = new Bundle();
        attentionBundle.putBoolean("choiceModel", true);
        ArrayList<Parcelable> attentionList = new ArrayList<>();
        attentionList.addAll(selectedPersons);
        attentionBundle.putParcelableArrayList("selectedItems", attentionList);
        attentionBundle.putInt("isfollower", 1);
        attentionIntent.putExtras(attentionBundle);
        startForResult(attentionIntent, requestSelectMembers);
        MobclickAgent.onEvent(activity, "getIntoContacts");
    }

    /**
     * Builds the display list in a fixed order: departments first, then groups, then persons. The
     * result updates the adapter and the submit button, then goes to onMembersChosen.
     */
    private void refreshSelectedMembers() {
        List<ChooseMember> members = new ArrayList<>();
        for (ContactsDepartmentInfo dept : selectedDepartments) {
            ChooseMember member = new ChooseMember();
            member.setDepartment(dept);
            // The type is stored as the enum ordinal, the same form removeMember compares against.
            member.setMemberType(ChooseMember.MEMBER_TYPE.DEPARTMENT.ordinal());
            members.add(member);
        }

        for (Group group : selectedGroups) {
            ChooseMember member = new ChooseMember();
            member.setGroup(group);
            member.setMemberType(ChooseMember.MEMBER_TYPE.GROUP.ordinal());
            members.add(member);
        }

        for (ContactPersonInfo person : selectedPersons) {
            ChooseMember member = new ChooseMember();
            member.setPersonal(person);
            member.setMemberType(ChooseMember.MEMBER_TYPE.PERSONAL.ordinal());
            members.add(member);
        }
        // The list is refilled in place rather than reassigned, because the adapter was built over
        // this exact list object.
        selectedMembers.clear();
        selectedMembers.addAll(members);
        memberAdapter.notifyDataSetChanged();
        updateSubmitButton();
        // onMembersChosen gets the local list, which holds the same entries as selectedMembers but
        // is a separate list, so changing it leaves the adapter's data alone. The submit button
        // instead passes selectedMembers itself.
        onMembersChosen(members);
    }

    /**
     * Removes one member and rebuilds. It removes the first entry in the source list for the
     * member's type whose id matches: uid for persons, id for departments and groups. For example,
     * persons [u1, u2, u1] minus u1 leaves [u2, u1]. With no match or an unknown type nothing is
     * removed, but the rebuild still runs.
     */
    void removeMember(ChooseMember member) {
        // Closes swiped-open rows before the data changes, so no row stays open when the list is
        // rebuilt.
        memberListView.closeOpenedItems();
        if (member.getMemberType() == ChooseMember.MEMBER_TYPE.PERSONAL.ordinal()) {
            ContactPersonInfo person = member.getPersonal();
            for (int i = 0; i < selectedPersons.size(); i++) {
                if (StringUtils.isEqual(selectedPersons.get(i).getUid(), person.getUid())) {
                    selectedPersons.remove(i);
                    break;
                }
            }
        } else if (member.getMemberType() == ChooseMember.MEMBER_TYPE.DEPARTMENT.ordinal()) {
            ContactsDepartmentInfo dept = member.getDepartment();
            for (int i = 0; i < selectedDepartments.size(); i++) {
                if (StringUtils.isEqual(selectedDepartments.get(i).getId(), dept.getId())) {
                    selectedDepartments.remove(i);
                    break;
                }
            }
        } else if (member.getMemberType() == ChooseMember.MEMBER_TYPE.GROUP.ordinal()) {
            Group group = member.getGroup();
            for (int i = 0; i < selectedGroups.size(); i++) {
                if (StringUtils.isEqual(selectedGroups.get(i).getId(), group.getId())) {
                    selectedGroups.remove(i);
                    break;
                }
            }
        }
        refreshSelectedMembers();
    }

    /**
     * Only hides the keyboard; it starts no picker and leaves the selection unchanged.
     */
    private void addFromFriends() {
        hideKeyboard(contactEdit);
    }

    /**
     * Opens AddGroupMemberActivity seeded with the current persons and departments, with
     * selUserInDept and choiceModel set, and onlyChoicePerson set to the inverse of
     * chooseDepartment. It is launched through the host activity with requestSelectOrganization,
     * and its reply may replace both persons and departments.
     */
    private void openOrganizationSelector() {
        hideKeyboard(contactEdit);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        intent.setClass(activity, AddGroupMemberActivity.class);

        ArrayList<Parcelable> personInfos = new ArrayList<>();
        personInfos.addAll(selectedPersons);
        bundle.putParcelableArrayList("selectedItems", personInfos);

        ArrayList<Parcelable> deptInfos = new ArrayList<>();
        deptInfos.addAll(selectedDepartments);
        bundle.putParcelableArrayList("selectedDeptItems", deptInfos);

        bundle.putBoolean("selUserInDept", true);
        bundle.putBoolean("choiceModel", true);

        intent.putExtra("onlyChoicePerson", !chooseDepartment);

        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, requestSelectOrganization);
        MobclickAgent.onEvent(activity, "getIntoContacts");
    }

    /**
     * Same as openOrganizationSelector, plus the my-organization source flag; it uses
     * requestSelectMyOrganization.
     */
    private void openMyOrganizationSelector() {
        hideKeyboard(contactEdit);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        intent.setClass(activity, AddGroupMemberActivity.class);

        ArrayList<Parcelable> personInfos = new ArrayList<>();
        personInfos.addAll(selectedPersons);
        bundle.putParcelableArrayList("selectedItems", personInfos);

        ArrayList<Parcelable> deptInfos = new ArrayList<>();
        deptInfos.addAll(selectedDepartments);
        bundle.putParcelableArrayList("selectedDeptItems", deptInfos);
        bundle.putInt(CommonConstants.KEY_ORGANIZATION_SOURCE, CommonConstants.SOURCE_MY_ORGANIZATION);

        bundle.putBoolean("selUserInDept", true);
        bundle.putBoolean("choiceModel", true);

        intent.putExtra("onlyChoicePerson", !chooseDepartment);

        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, requestSelectMyOrganization);
        MobclickAgent.onEvent(activity, "getIntoContacts");
    }

    /**
     * Starts the person-group screen in add-member mode with a search header, seeded with the
     * current persons. Its reply uses requestSelectMembers, so it replaces selectedPersons the
     * same way the attention pickers do.
     */
    private void openMemberSearch() {
        hideKeyboard(contactEdit);
        Intent intent = new Intent(activity, PersonGroupListFragment.class);
        Bundle bundle = new Bundle();
        ArrayList<Parcelable> personInfos = new ArrayList<>();
        personInfos.addAll(selectedPersons);
        bundle.putParcelableArrayList("selectedItems", personInfos);
        bundle.putBoolean("isAddMember", true);
        // showSearchHeader is put on the intent directly and the rest goes in the bundle;
        // putExtras merges both into the same extras.
        intent.putExtra("showSearchHeader", true);
        bundle.putInt(CommonConstants.KEY_PERSON_GROUP_SOURCE, CommonConstants.SOURCE_ADD_MEMBER);
        intent.putExtras(bundle);
        startForResult(intent, requestSelectMembers);
        MobclickAgent.onEvent(activity, "getIntoContacts");
    }

    /**
     * Opens SelGroupReceiverActivity seeded with the current persons and groups, with
     * onlyChoicePerson set to the inverse of chooseGroup. It is launched through the host activity
     * with requestSelectGroup.
     */
    private void openGroupSelector() {
        Intent intent = new Intent(activity, SelGroupReceiverActivity.class);

        Bundle bundle = new Bundle();

        ArrayList<Parcelable> personInfos = new ArrayList<>();
        personInfos.addAll(selectedPersons);
        bundle.putParcelableArrayList("selectedItems", personInfos);

        ArrayList<Parcelable> deptInfos = new ArrayList<>();
        deptInfos.addAll(selectedGroups);
        bundle.putParcelableArrayList("selectedGroupItems", deptInfos);

        intent.putExtra("onlyChoicePerson", !chooseGroup);

        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, requestSelectGroup);
    }


    /**
     * Appends one person and rebuilds at once. There is no uid check, so adding the same person
     * twice gives two rows.
     */
    protected void addPerson(ContactPersonInfo person) {
        selectedPersons.add(person);
        refreshSelectedMembers();
    }

    /**
     * Trims the field, so "  12345 " becomes "12345". Blank input shows a toast; otherwise
     * onContactSubmit receives an empty name and the trimmed contact.
     */
    private void submitContactInput() {
        String contact = contactEdit.getText().toString().trim();
        if (StringUtils.isEmpty(contact)) {
            ToastUtils.showText(activity, "联系方式不能为空");
        } else {
            onContactSubmit("", contact);
        }
    }


    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void onContactSubmit(String name, String contact) {

    }

    /**
     * Only RESULT_OK replies are handled, so a cancelled picker leaves the selection untouched.
     * Each list present in a reply replaces its source list wholesale instead of being merged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestSelectMembers && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<ContactPersonInfo> tmpPersonList = data.getParcelableArrayListExtra("selectedItems");
                if (tmpPersonList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(tmpPersonList);
                    refreshSelectedMembers();
                }
            }
        } else if (requestCode == requestSelectOrganization && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<ContactPersonInfo> tmpPersonList = data.getParcelableArrayListExtra("selectedItems");
                if (tmpPersonList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(tmpPersonList);
                }

                ArrayList<ContactsDepartmentInfo> tmpDeptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (tmpDeptList != null) {
                    selectedDepartments.clear();
                    selectedDepartments.addAll(tmpDeptList);
                }

                // The rebuild runs only when both lists came back. If only one is present, its
                // source list is already replaced, but the display, the submit count and
                // onMembersChosen are not updated until the next rebuild.
                if (tmpPersonList != null && tmpDeptList != null) {
                    refreshSelectedMembers();
                }
            }
        } else if (requestCode == requestSelectMyOrganization && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<ContactPersonInfo> tmpPersonList = data.getParcelableArrayListExtra("selectedItems");
                if (tmpPersonList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(tmpPersonList);
                }

                ArrayList<ContactsDepartmentInfo> tmpDeptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (tmpDeptList != null) {
                    selectedDepartments.clear();
                    selectedDepartments.addAll(tmpDeptList);
                }

                // Same rule as the organization branch: both lists must be present for a rebuild.
                if (tmpPersonList != null && tmpDeptList != null) {
                    refreshSelectedMembers();
                }
            }
        } else if (requestCode == requestSelectGroup && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<ContactPersonInfo> tmpPersonList = data.getParcelableArrayListExtra("selectedItems");
                if (tmpPersonList != null) {
                    selectedPersons.clear();
                    selectedPersons.addAll(tmpPersonList);
                }

                ArrayList<Group> tmpDeptList = data.getParcelableArrayListExtra("selectedGroupItems");
                if (tmpDeptList != null) {
                    selectedGroups.clear();
                    selectedGroups.addAll(tmpDeptList);
                }

                // Same rule for persons and groups: both lists must be present for a rebuild.
                if (tmpPersonList != null && tmpDeptList != null) {
                    refreshSelectedMembers();
                }
            }
        }
    }

    /**
     * Dispatches every header and title button by view id. An id not listed here is ignored.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnLeft) {
                // Back cancels: the host activity finishes with RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
            } else if (id == R.id.btnAddFromOrganization) {
                openOrganizationSelector();
            } else if (id == R.id.btnAddFromMyOrganization) {
                openMyOrganizationSelector();
            } else if (id == R.id.btnAddFromMyFriends) {
                addFromFriends();
            } else if (id == R.id.btnAddFromGroup) {
                openGroupSelector();
            } else if (id == R.id.btnAddFromContact) {
                submitContactInput();
            } else if (id == R.id.btnRight) {
                // Submit passes the live selectedMembers list, which is the adapter's own data,
                // not a copy.
                onMembersChosen(selectedMembers);
            } else if (id == R.id.btnAddFromPersonGroup) {
                openMemberSearch();
            } else if (id == R.id.btnAddFromMyAttention) {
                openAttentionSelector();
            } else if (id == R.id.btnAddFromAttentionMy) {
                openMyAttentionSelector();
            }
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    protected void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }


    /**
     * Receives every rebuilt selection as well as the submit action. selectedMembers, the adapter
     * and the submit button are already updated before a rebuilt selection arrives here.
     */
    protected void onMembersChosen(List<ChooseMember> members) {

    }


}
