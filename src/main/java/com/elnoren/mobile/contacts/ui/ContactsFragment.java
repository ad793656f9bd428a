/*
 * Builds the contacts home screen on top of ContactsListFragment by putting a vertical header of
 * DeptItemView entries above the inherited person list. The header is built in onCreateView and
 * attached in onActivityCreated. Each entry's click goes through DeptClickListener to
 * toggleDeptSelection, which opens the matching screen. showPersons keeps the header only on tab
 * 0. Several inherited hooks are overridden so that they either do nothing or only show or hide
 * deptGroupView. toggleDeptSelection and bindListeners write into the fragment's own arguments
 * Bundle when it exists, so keys set by one click stay for later clicks.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.ui.MyGroupChatFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.widget.DeptItemView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends ContactsListFragment {

    /**
     * Entry for organisation contacts; onActivityCreated hides it when getPersonList(true) returns
     * null or an empty list.
     */
    DeptItemView organizationItem;
    private DeptItemView personGroupItem;   //人群组
    private DeptItemView myAttentionItem;   //我关注的人
    private DeptItemView attentionMeItem;   //关注我的人

    /**
     * Built in onCreateView and added to personList in onActivityCreated. showPersons uses its
     * visibility to tell whether it is currently attached as a list header.
     */
    private View headerView2;       //部门列表头部

    private DeptItemView myContactsItem;
    private DeptItemView phoneContactsItem;
    private DeptItemView addFriendItem;
    private DeptItemView selectGroupItem;
    private DeptItemView courseItem;  //加入的课程
    private DeptItemView myGroupChatItem;  //我的群聊

    /**
     * Last child of the header, a label showing the organisation contacts title;
     * setNoListTipVisible and loadPersonsAsync show and hide it.
     */
    private View deptGroupView;    //盛放 部门 的 控件


    /**
     * Sets an empty Bundle so getArguments() is non-null and the argument writes in
     * toggleDeptSelection persist on this fragment. The null checks there still cover fragments
     * created without this factory.
     */
    public static ContactsFragment newInstance() {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created here so every item field and deptGroupView is set before onActivityCreated adds
        // the header and changes item visibility.
        headerView2 = createHeaderLayout(inflater);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Inflates one header entry, hides its three buttons and sends its clicks to
     * DeptClickListener. It also gives the entry a department info holding the display name and a
     * user count of -1.
     */
    private DeptItemView createDeptItem(LayoutInflater inflater, String name) {
        DeptItemView deptItemView = (DeptItemView) inflater.inflate(R.layout.item_contacts_dept, null);
        deptItemView.setButtonsVisible(false, false, false);
        deptItemView.setOnClickListener(new DeptClickListener());
        ContactsDepartmentInfo deptInfo = new ContactsDepartmentInfo();
        deptInfo.setUsercount(-1);
        deptInfo.setName(name);
        // The person-group entry is found by comparing the displayed text, so it is the only entry
        // that gets a leading icon with 5dp of padding.
        if (TextUtils.equals(name, selectTab(R.string.pcenter_message_SendWeChat_Persongroup))) {
            deptItemView.nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.contacts_persongroup, 0, 0, 0);
            deptItemView.nameView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 5.0F));
        }
        deptItemView.setDepartmentInfo(deptInfo);
        return deptItemView;
    }

    /**
     * 设置 部门 相关信息
     */
    private LinearLayout createHeaderLayout(LayoutInflater inflater) {
        LinearLayout headerView2 = new LinearLayout(context);
        headerView2.setOrientation(LinearLayout.VERTICAL);

        // 标识带图标的 部门控件
        personGroupItem = createDeptItem(inflater, selectTab(R.string.pcenter_message_SendWeChat_Persongroup));
        myContactsItem = createDeptItem(inflater, selectTab(R.string.pcenter_message_SendWeChat_MyContacts));
        phoneContactsItem = createDeptItem(inflater, selectTab(R.string.pcenter_message_SendWeChat_PhoneContacts));

        addFriendItem = createDeptItem(inflater, selectTab(R.string.pcenter_contents_addFirend));
        selectGroupItem = createDeptItem(inflater, selectTab(R.string.pcenter_message_SendWeChat_SelectGroup));
        courseItem = createDeptItem(inflater, "加入的课程");
        myGroupChatItem = createDeptItem(inflater, selectTab(R.string.pcenter_notes_group_addmember_MyGrouChat));

        organizationItem = createDeptItem(inflater, selectTab(R.string.pcenter_message_SendWeChat_OrganizationContacts));
        myAttentionItem = createDeptItem(inflater, selectTab(R.string.pcenter_message_my_attention));      //我关注的人
        attentionMeItem = createDeptItem(inflater, selectTab(R.string.pcenter_message_attention_my));    //关注我的人

        deptGroupView = LayoutInflater.from(context).inflate(R.layout.item_dept_group, null);
        TextView labelView = (TextView) deptGroupView.findViewById(R.id.tv_label);
        labelView.setText(selectTab(R.string.pcenter_message_SendWeChat_OrganizationContacts));

        /**
         * 设置 添加控件到 线性布局的  头部。
         */
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        headerView2.addView(personGroupItem, params);       //添加人群   标识
        headerView2.addView(organizationItem, params);      //添加 所属 机构 关键词 标志
        headerView2.addView(selectGroupItem, params);
        headerView2.addView(myGroupChatItem, params);

        headerView2.addView(phoneContactsItem, params);
        headerView2.addView(myContactsItem, params);

        headerView2.addView(myAttentionItem, params);

        headerView2.addView(attentionMeItem, params);

        headerView2.addView(deptGroupView, params);      // 标识 顶部 组织架构  关键词 标志
        return headerView2;
    }


    /**
     * Returns the text of a string resource through the fragment's context.
     */
    public String selectTab(int id) {
        return context.getString(id);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 此页面类型下隐藏 添加好友 及 加入的课程
        if (pageType == CommonConstants.PAGE_TYPE_DEPT_BROWSE) {
            addFriendItem.setVisibility(View.GONE);
            courseItem.setVisibility(View.GONE);
        }

        // Header added before the adapter and right button are adjusted; the adapter's own
        // department group row is turned off because this header replaces it.
        personList.addHeaderView(headerView2);
        adapter.setShowDeptGroup(false);
        rightButton.setVisibility(View.GONE);

        // With no organisation persons cached, the organisation entry is hidden and a load is
        // started through dataLoader with a task bound to this fragment.
        List<ContactPersonInfo> orgPersons = personManager.getPersonList(true);      //获取同事录的 信息
        if (orgPersons == null || orgPersons.isEmpty()) {
            organizationItem.setVisibility(View.GONE);

            dataLoader.loadContacts(new ContactsLoadMoreTask(this));
        }

    }

    /**
     * 同意录所有  跳转
     */
    void toggleDeptSelection(DeptItemView deptItemView) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        if (deptItemView == myContactsItem) {  //我的通信录
            //显示 部门列表  及  搜索 头部
            args.putBoolean("showDeptList", true);
            args.putBoolean("showSearchHeader", true);
            args.remove("dept");
            // Marks the list as "my contacts"; the organisation and person-group branches remove
            // this key so that a value left by this branch is not carried into their screens.
            args.putInt(CommonConstants.KEY_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_MY);
            Intent intent = new Intent(context, ContactsListFragment.class);
            intent.putExtras(args);
            // Every branch uses request code 1, so results cannot be told apart by request code
            // alone.
            startFragmentForResult(intent, 1);
        } else if (deptItemView == phoneContactsItem) {      //手机通讯录
            Intent intent = new Intent(context, SystemContactsActivity.class);
            args.putBoolean("choiceModel", false);
            intent.putExtras(args);
            // Started through the hosting activity rather than startFragmentForResult, so the
            // result goes to the activity's onActivityResult.
            getActivity().startActivityForResult(intent, 1);
        } else if (deptItemView == addFriendItem) {      //添加好友
        } else if (deptItemView == selectGroupItem) {//选择群组
            // Selecting a group is delegated to bindListeners, which opens the receiver picker.
            bindListeners();
        } else if (deptItemView == courseItem) {      //加入的课程
            startFragment(new Intent(context, CourseClazzListFragment.class));
        } else if (deptItemView == myGroupChatItem) {      //我的 群聊
            Intent intent = new Intent(context, MyGroupChatFragment.class);
            intent.putExtras(args);
            startFragmentForResult(intent, 1);

        } else if (deptItemView == organizationItem) { // 同事录两个字，机构联系人
            //显示 部门列表  及  搜索 头部
            args.putBoolean("showDeptList", true);
            args.putBoolean("showSearchHeader", true);
            args.remove("dept");
            args.remove(CommonConstants.KEY_CONTACTS_TYPE);
            Intent intent = new Intent(context, ContactsListFragment.class);
            intent.putExtras(args);
            startFragmentForResult(intent, 1);
        } else if (deptItemView == personGroupItem) {   //人群组
            //显示 部门列表  及  搜索 头部
            args.putBoolean("showDeptList", true);
            args.putBoolean("showSearchHeader", true);
            args.remove("dept");
            args.remove(CommonConstants.KEY_CONTACTS_TYPE);
            // Same arguments as the organisation branch, but it opens the person group list
            // instead of ContactsListFragment.
            Intent intent = new Intent(context, PersonGroupListFragment.class);
            intent.putExtras(args);
            startFragmentForResult(intent, 1);
        } else if (deptItemView == myAttentionItem) {       //我关注的人
            Intent intent = new Intent(context, ContactSelectActivity.class);
            args.putInt("isfollower", 1);     // 1 我关注的人
            intent.putExtras(args);
            startFragmentForResult(intent, 1);
        } else if (deptItemView == attentionMeItem) {       //关注我的人
            Intent intent = new Intent(context, ContactSelectActivity.class);
            args.putInt("isfollower", 0);  // 0 关注我的人
            intent.putExtras(args);
            startFragmentForResult(intent, 1);
        }
    }

    /**
     * Opens SelGroupReceiverActivity through the hosting activity with an empty selection list,
     * the select-group title and choiceModel false, and also writes choiceModel into the
     * fragment's arguments.
     */
    private void bindListeners() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        ArrayList<ContactPersonInfo> selectedItems = new ArrayList<>();
        Intent intent = new Intent(context, SelGroupReceiverActivity.class);
        // An empty list is passed, so the picker starts with no receivers selected.
        intent.putParcelableArrayListExtra("selectedItems", selectedItems);
        intent.putExtra("title", selectTab(R.string.pcenter_message_SendWeChat_SelectGroup));
        args.putBoolean("choiceModel", false);
        intent.putExtras(args);
        getActivity().startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        // headerView is the inherited search header. A tap there opens the all-person search with
        // showContacts set; any other view falls through to the parent's handling.
        if (view == headerView) {
            //搜索
            Intent intent = new Intent(getActivity(), AllPersonSearchActivity.class);
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean("showContacts", true);
            intent.putExtras(args);
            getActivity().startActivityForResult(intent, 1);
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void showPersons(List<ContactPersonInfo> persons) {
        // After the parent renders the persons, the header is attached only on tab 0. Its
        // visibility guards against adding it twice or removing it when absent. Example: tab 0 to
        // 1 sets GONE and removes it; going back to 0 sets VISIBLE and adds it again.
        super.showPersons(persons);

        if (tabIndex == 0) {
            //同事录显示部门信息
            if (headerView2.getVisibility() == View.GONE) {
                headerView2.setVisibility(View.VISIBLE);
                personList.addHeaderView(headerView2);
            }
        } else {
            //隐藏同事录的部门信息
            if (headerView2.getVisibility() == View.VISIBLE) {
                headerView2.setVisibility(View.GONE);
                personList.removeHeaderView(headerView2);
            }
        }

    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleView.setText(selectTab(R.string.pcenter_message_Contacts));
    }

    /**
     * The cast holds because this listener is attached only in createDeptItem, on DeptItemView
     * instances.
     */
    private class DeptClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            toggleDeptSelection((DeptItemView) view);
        }
    }

    @Override
    protected void setNoListTipVisible(boolean visible) {
        // The inherited empty-list tip is always hidden. When the list is empty, the right button
        // and deptGroupView are hidden and noDataTipView is pushed down by 200dp, converted to
        // pixels.
        noListTipView.setVisibility(View.GONE);
        if (visible) {//没有其他同事
            rightButton.setVisibility(View.GONE);
            deptGroupView.setVisibility(View.GONE);

            int margin = DensityUtils.dp2px(context, 200.0F);  //同事录 隐藏后调整间距
            noDataTipView.setPadding(0, margin, 0, 0);        //修改 上边距

        } else {//有其他同事
            deptGroupView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Overridden with an empty body, so the parent's load-mode switching does not run on this
     * screen.
     */
    @Override
    protected void switchLoadMode(int position) {

    }

    /**
     * Does not call super, so no load starts here. It only hides deptGroupView, which
     * setNoListTipVisible(false) shows again.
     */
    @Override
    protected void loadPersonsAsync(boolean showLoading) {
        // 同事录加载新数据时隐藏部门信息
        deptGroupView.setVisibility(View.GONE);
    }

    @Override
    protected void initPersonList() {
        // 空实现，不执行父类逻辑
    }
}
