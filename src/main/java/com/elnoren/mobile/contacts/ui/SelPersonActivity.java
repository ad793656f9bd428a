/*
 * Lets the user build a selection of people, groups and departments, either by opening child
 * pickers or by typing a phone number or email. The intent's showItem bitmask decides which picker
 * rows and input fields initViews builds; when the screen is started to begin or extend a chat,
 * the bitmask is replaced by every flag. onClick sends each row to its picker along with the
 * current selection. onActivityResult writes the returned lists back into the single SelPersonInfo
 * that both adapters were built with, and refreshList must follow every such change. The confirm
 * button either returns the selection as the activity result or, when adding chat members, hands
 * it to GroupCreator.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.manager.GroupCreator;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactRowView;
import com.elnoren.mobile.contacts.widget.SearchBarView;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.ui.SelGroupsFragment;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 选择联系人（组织通讯录、系统通讯录）
 */
public class SelPersonActivity extends BaseActivity2 implements View.OnClickListener {
    //选项
    public static final int ITEM_GROUP = 1;//选择群组
    /**
     * ITEM_GROUP_AND_ORGANIZATION is 3, the bits 1 and 2 together, and MODE_GROUP and
     * MODE_ORGANIZATION reuse the values 1 and 2.
     */
    public static final int ITEM_ORGANIZATION = 2;//选择组织
    public static final int ITEM_GROUP_AND_ORGANIZATION = 3;
    public static final int MODE_GROUP = 1;
    public static final int MODE_ORGANIZATION = 2;
    /**
     * The single-bit options are 1, 2, 4, 8, 16, 32 and 64, and each row or input built in
     * initViews tests its own bits of selectMode.
     */
    public static final int ITEM_PHONE_CONTACTS = 4;//系统通讯录个人
    public static final int ITEM_PHONE_INPUT = 8;//输入手机号邀请加入
    public static final int ITEM_EMAIL_INPUT = 1 << 4;//输入邮箱邀请加入
    public static final int ITEM_EXTRA_32 = 1 << 5;//额外的选项
    public static final int ITEM_MY_CONTACTS = 1 << 6;//选择我（好友）的通讯录
    /**
     * Value 24, so hasFlag(MASK_INPUT) is true only when phone input and email input are both on.
     */
    public static final int MASK_INPUT = ITEM_PHONE_INPUT | ITEM_EMAIL_INPUT;//输入选项的mask
    /**
     * Value 127, every option bit; getDefaultSelectMode returns it for chat sources, so all picker
     * rows and both input kinds appear.
     */
    public static final int MASK_ALL = ITEM_GROUP | ITEM_ORGANIZATION | ITEM_PHONE_CONTACTS | ITEM_PHONE_INPUT | ITEM_EMAIL_INPUT | ITEM_EXTRA_32 | ITEM_MY_CONTACTS;//全部选项
    /**
     * Value 65 (1|64); the person-group row needs both bits, so a mode of 1 alone shows only the
     * plain group row.
     */
    public static final int MASK_MY_CONTACTS_GROUP = ITEM_GROUP | ITEM_MY_CONTACTS;//个群
    /**
     * Value 66 (2|64); any mode that has both the organization bit and the my-contacts bit also
     * gets the following row.
     */
    public static final int MASK_FOLLOWING = ITEM_ORGANIZATION | ITEM_MY_CONTACTS;//我的关注
    /**
     * Value 67, which needs bits 1, 2 and 64, so MASK_ALL shows the followers row and
     * MASK_FOLLOWING alone does not.
     */
    public static final int MASK_FOLLOWERS = MASK_FOLLOWING | ITEM_GROUP;//关注我的

    private ContactRowView rowTopItem;//置顶item
    private ContactRowView rowMyContacts;//我的通讯录
    private ContactRowView rowPhoneContacts;//手机通讯录
    private ContactRowView rowSelectGroup;//选择群组
    private ContactRowView rowOrganization;//组织通讯录
    /**
     * These rows, like the ones above, are created only when their bits are set and stay null
     * otherwise, which is why onClick checks each for null before comparing.
     */
    private ContactRowView rowPersonGroup,rowFollowing,rowFollowers;
    private LinearLayout memberContainer;//已添加的手机号或邮箱成员
    View progressBar;
    TextView loadingView;
    SwipeListView memberList;
    private Button leftButton,rightButton;
    private TextView titleView,inviteView;
    private View addPhoneEmailLayout,searchBar;
    private UserInfo currentUser;
    private Context context;
    private ImageView addButton;
    private LinearLayout addMembersContainer;

    /**
     * Bitmask of ITEM_ flags read from the showItem extra; it is 0 when the extra is absent, and 0
     * builds no picker rows.
     */
    private int selectMode = 0;//功能
    private SelPersonAdapter memberAdapter;//添加成员列表的Adapter
    private SelPersonAdapter2 searchAdapter;//搜索添加成员列表的Adapter
    private EditText phoneOrEmailInput,nameInput;
    /**
     * Recomputed by InputTextWatcher on every edit and cleared after a submit; it decides whether
     * submitPhoneOrEmail adds the entry or explains the error.
     */
    private boolean phoneOrEmailValid=false;
    public static final String ADD_GROUP_MEMBER = "addGroupMember";
    private SearchBarView searchHeader;
    /**
     * Read from the KEY_SOURCE_TYPE extra; START_CHAT and ADD_CHAT_MEMBER change the mode, the
     * list headers, the confirm action and how picker results are handled.
     */
    private int sourceType=0;
    /**
     * The single selection shared with both adapters; it is replaced only before the adapters are
     * built, and all later changes are made in place so the adapters keep reading this same
     * object.
     */
    SelPersonInfo selPersonInfo = new SelPersonInfo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elnoren.mobile.jiaxingshilib.R.layout.activity_sel_person);
        searchBar = getLayoutInflater().inflate(com.elnoren.mobile.jiaxingshilib.R.layout.search_bar_normal, null);
        searchHeader=new SearchBarView(this);
        context = this;
        currentUser = LoginManager.getInstance(context).getCurrentUser();
        Intent intent = getIntent();
        selectMode = intent.getIntExtra("showItem", 0);
        sourceType=intent.getIntExtra(CommonConstants.KEY_SOURCE_TYPE,0);
        // Chat sources ignore showItem and offer every option.
        if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER) {
            selectMode = getDefaultSelectMode();
        }
        // initViews reads selectMode and sourceType, so both must be set before this call.
        initViews();
        if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER) {
            // An empty imGroupId means sendToChat will create a new group and otherwise calls
            // createChatGroup with that id; the label follows the same test.
            if(TextUtils.isEmpty(getIntent().getExtras().getString("imGroupId"))) {
                rightButton.setText(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat));
            } else {
                rightButton.setText(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.comment_ok));
            }
        }
        String title = intent.getStringExtra("title");
        // A selection passed in by the caller replaces the default, and this must happen before
        // the adapters below are given selPersonInfo.
        SelPersonInfo intentSel = intent.getParcelableExtra("selectedItems");
        if (intentSel != null) {
            selPersonInfo = intentSel;
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        //memberAdapter成员列表
        memberAdapter = new SelPersonAdapter(this,selPersonInfo);
        memberAdapter.setOnItemRemoveListener(new SelPersonRemoveListener(this));
        //成员匹配
        searchAdapter = new SelPersonAdapter2(this,selPersonInfo);
        searchHeader.selectedListView.setAdapter(searchAdapter);
        //成员列表
        memberList.setAdapter(memberAdapter);
        // Brings the member list, the search list and the confirm button in line with any
        // preselected items.
        refreshList();
    }
    /**
     * Finds the title bar and list views, then stacks the list headers in this order: the search
     * bar (chat sources only), the search header, and the header that holds one row per enabled
     * option plus the phone/email input.
     */
    private void initViews() {
        titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        progressBar= findViewById(io.vov.vitamio.R.id.pbWait);
        loadingView = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
        progressBar.setVisibility(View.GONE);
        titleView.setText(getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_notes_group_new_member));
        //左上角返回按钮
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        //成员列表
        memberList = (SwipeListView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.lvAddMember);
        memberList.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        memberList.setPullRefreshEnabled(false);

        rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        // For chat sources, onCreate replaces this label after initViews returns.
        rightButton.setText("完成");
        rightButton.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_blue));
        // This call sees the default selection from the field initializer; refreshList recomputes
        // the button once the caller's selection is in place.
        updateConfirmButton();
        // In START_CHAT the button is not made visible here and keeps the visibility the layout
        // gives it.
        if(sourceType!=CommonConstants.SOURCE_START_CHAT) {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(this);
        // Only chat sources get the tappable search bar, whose click opens
        // ContactPersonSearchActivity.
        if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER||sourceType==CommonConstants.SOURCE_START_CHAT){
            memberList.addHeaderView(searchBar);
            searchBar.setOnClickListener(this);
        }
        View memberHeader = LayoutInflater.from(this).inflate(com.elnoren.mobile.jiaxingshilib.R.layout.sel_person_header, null);
        addMembersContainer = (LinearLayout) memberHeader.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.vg_add_members);
        addPhoneEmailLayout = memberHeader.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.ll_add_phone_email);
        inviteView = (TextView) memberHeader.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tv_invite);
        //已有成员列表
        memberContainer = (LinearLayout)  memberHeader.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.hasMember);
        memberContainer.setOnTouchListener(null);
        //手机号输入
        phoneOrEmailInput = (EditText) memberHeader.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.phone_or_email);
        phoneOrEmailInput.addTextChangedListener(new InputTextWatcher());
        nameInput = (EditText) memberHeader.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.add_name);
        addButton = (ImageView) memberHeader.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.img_add);
        addButton.setOnClickListener(this);
        inviteView.setOnClickListener(this);

        memberList.addHeaderView(searchHeader);
        memberList.addHeaderView(memberHeader);
        // Rows are added in this order, each only when every bit it tests is set: with MASK_ALL
        // all seven appear, and with 66 only the organization, my-contacts and following rows
        // appear.
        if ((selectMode & MASK_MY_CONTACTS_GROUP) ==(ITEM_MY_CONTACTS | ITEM_GROUP)) {//选择个群
            rowPersonGroup = new ContactRowView(this);
            rowPersonGroup.setLabel(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat_Persongroup));
            rowPersonGroup.itemLayout.setOnClickListener(this);
            addMembersContainer.addView(rowPersonGroup);
            // Chat sources swap in a different arrow icon, and each row below does the same.
            if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                rowPersonGroup.arrowImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((selectMode & ITEM_GROUP) == ITEM_GROUP) {//选择群
            rowSelectGroup = new ContactRowView(this);
            rowSelectGroup.setLabel(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat_SelectGroup));
            rowSelectGroup.itemLayout.setOnClickListener(this);
            addMembersContainer.addView(rowSelectGroup);
            if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                rowSelectGroup.arrowImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((selectMode & ITEM_ORGANIZATION) == ITEM_ORGANIZATION) {//选择组织的成员
            rowOrganization = new ContactRowView(this);
            rowOrganization.setLabel(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat_OrganizationContacts));
            rowOrganization.itemLayout.setOnClickListener(this);
            addMembersContainer.addView(rowOrganization);
            if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                rowOrganization.arrowImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((selectMode & ITEM_MY_CONTACTS) ==ITEM_MY_CONTACTS) {//选择我（好友）的通讯录
            rowMyContacts = new ContactRowView(this);
            rowMyContacts.setLabel(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat_MyContacts));
            rowMyContacts.itemLayout.setOnClickListener(this);
            addMembersContainer.addView(rowMyContacts);
            if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                rowMyContacts.arrowImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((selectMode & ITEM_PHONE_CONTACTS) == ITEM_PHONE_CONTACTS) {
            rowPhoneContacts = new ContactRowView(this);
            rowPhoneContacts.setLabel(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat_PhoneContacts));
            rowPhoneContacts.itemLayout.setOnClickListener(this);
            addMembersContainer.addView(rowPhoneContacts);
            if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                rowPhoneContacts.arrowImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((selectMode & MASK_FOLLOWING) ==MASK_FOLLOWING) {//我的关注
            rowFollowing = new ContactRowView(this);
            rowFollowing.setLabel(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_my_attention));
            rowFollowing.itemLayout.setOnClickListener(this);
            addMembersContainer.addView(rowFollowing);
            if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                rowFollowing.arrowImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((selectMode & MASK_FOLLOWERS) ==MASK_FOLLOWERS) {
            rowFollowers = new ContactRowView(this);
            rowFollowers.setLabel(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_attention_my));
            rowFollowers.itemLayout.setOnClickListener(this);
            addMembersContainer.addView(rowFollowers);
            if(sourceType==CommonConstants.SOURCE_START_CHAT||sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                rowFollowers.arrowImage.setImageResource(com.elnoren.mobile.jiaxingshilib.R.drawable.ic_group_info_right_arrow);
            }
        }
        // With neither input option on, the last row added loses its divider; with either one on,
        // the input area is shown instead.
        if (!hasFlag(ITEM_PHONE_INPUT) && !hasFlag(ITEM_EMAIL_INPUT)) {
            int length = addMembersContainer.getChildCount();
            if (length > 0) {
                ContactRowView v = (ContactRowView) addMembersContainer.getChildAt(length - 1);
                v.divider.setVisibility(View.GONE);
            }
        } else {
            addPhoneEmailLayout.setVisibility(View.VISIBLE);
            // The hint is set only when exactly one input kind is on: mode 8 gets the phone hint,
            // 16 the email hint, and 24 keeps the layout's hint.
            if(!hasFlag(MASK_INPUT)) {
                if (hasFlag(ITEM_PHONE_INPUT)) {
                    phoneOrEmailInput.setHint(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat_inputphone));
                } else if (hasFlag(ITEM_EMAIL_INPUT)) {
                    phoneOrEmailInput.setHint(context.getString(com.elnoren.mobile.jiaxingshilib.R.string.pcenter_message_SendWeChat_email));
                }
            }
        }
        // With the add icon hidden, the invite text is the tap target for submitPhoneOrEmail, and
        // the name read on submit comes from a field the user cannot see.
        addButton.setVisibility(View.GONE);
        inviteView.setVisibility(View.VISIBLE);
        nameInput.setVisibility(View.GONE);
    }
    /**
     * True only when every bit of flag is set; with a mode of 8, hasFlag(8) is true but
     * hasFlag(MASK_INPUT), which needs 24, is false.
     */
    private boolean hasFlag(int flag) {
        return (selectMode & flag) == flag;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.fanzhou.core.R.id.btnRight) {
            // Adding chat members submits straight to GroupCreator, while every other source
            // returns the selection to the caller under selectedItems.
            if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER) {
                sendToChat();
            }else{
                Intent resultIntent =new Intent();
                resultIntent.putExtra("selectedItems",selPersonInfo);
                setResult(RESULT_OK,resultIntent);
                finish();
            }
        } else if (rowTopItem!=null&& v == rowTopItem.itemLayout) {
            hideKeyboard();
        } else if (rowOrganization!=null&& v == rowOrganization.itemLayout) {//选择组织通讯录
            hideKeyboard();
            // Starts from this screen's own extras, so the child also receives the source type and
            // whatever else the caller passed, alongside the lists.
            Bundle bundle = getIntent().getExtras();
            Intent intent = new Intent(this, AddGroupMemberActivity.class);
            bundle.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
            bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.list_dept);
            // The list reads the page it serves (picking chat members...) as its page type,
            // since the contacts type takes the source type's key.
            bundle.putInt(CommonConstants.KEY_PAGE_TYPE, sourceType);
            bundle.putInt(CommonConstants.KEY_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_ORGANIZATION);
            bundle.putBoolean("onlyChoicePerson", false);
            intent.putExtras(bundle);
            // Request code 2 is shared by every person picker, and onActivityResult replaces the
            // person list with its result.
            startActivityForResult(intent, 2);
            overridePendingTransition(io.vov.vitamio.R.anim.hold, com.elnoren.reader.R.anim.slide_alpha_in_right);

            //埋点统计
            MobclickAgent.onEvent(this, "getIntoContacts");
        }else if (rowMyContacts!=null&& v == rowMyContacts.itemLayout) {//选择我的通讯录
            hideKeyboard();
            Bundle bundle = getIntent().getExtras();
            Intent intent = new Intent(this, AddGroupMemberActivity.class);
            bundle.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
            bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.list_dept);
            // The list reads the page it serves (picking chat members...) as its page type,
            // since the contacts type takes the source type's key.
            bundle.putInt(CommonConstants.KEY_PAGE_TYPE, sourceType);
            bundle.putInt(CommonConstants.KEY_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_MY);
            bundle.putBoolean("onlyChoicePerson", false);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
            overridePendingTransition(io.vov.vitamio.R.anim.hold, com.elnoren.reader.R.anim.slide_alpha_in_right);
            //埋点统计
            MobclickAgent.onEvent(this, "getIntoContacts");
        } else if (rowPhoneContacts!=null&& v ==  rowPhoneContacts.itemLayout) {//选择手机通讯录
            hideKeyboard();
            Bundle bundle = getIntent().getExtras();
            Intent intent = new Intent(this, SystemContactsActivity.class);
            // Only the add-member flow asks the system contacts picker for choiceModel.
            if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
                bundle.putBoolean("choiceModel", true);
            }
            bundle.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2);
            overridePendingTransition(io.vov.vitamio.R.anim.hold, com.elnoren.reader.R.anim.slide_alpha_in_right);
        } else if (rowSelectGroup!=null&& v == rowSelectGroup.itemLayout) {//选择群
            hideKeyboard();
            openGroupSelect();
        } else if (rowPersonGroup!=null&& v == rowPersonGroup.itemLayout) {//选择个群
            hideKeyboard();
            openPersonGroup();
        } else if (rowFollowing!=null&& v == rowFollowing.itemLayout) {//选择我的关注
            hideKeyboard();
            openFollowingList();
        } else if (rowFollowers!=null&& v == rowFollowers.itemLayout) {
            hideKeyboard();
            openFollowersList();
        } else if (id== com.fanzhou.core.R.id.btnLeft) {
            onBackPressed();
        } else if (id== com.elnoren.mobile.jiaxingshilib.R.id.img_add||id== com.elnoren.mobile.jiaxingshilib.R.id.tv_invite) {//点击"+"号或者邀请图标
            submitPhoneOrEmail();
        }else if(v==searchBar){
            openContactSearch();
        }
    }


    /**
     * Matches openFollowingList except that isfollower is 0; both reuse the incoming extras and
     * use request code 2.
     */
    private void openFollowersList() {
        Intent intent = new Intent(SelPersonActivity.this, ContactSelectActivity.class);
        Bundle b = getIntent().getExtras();
        if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
            b.putBoolean("choiceModel", true);
        }
        b.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
        b.putInt("isfollower", 0);
        intent.putExtras(b);
        startFragmentForResult(intent, 2);
        MobclickAgent.onEvent(SelPersonActivity.this, "getIntoContacts");
    }

    /**
     * Differs from openFollowersList only in passing isfollower as 1.
     */
    private void openFollowingList() {
        Intent intent = new Intent(SelPersonActivity.this, ContactSelectActivity.class);
        Bundle b = getIntent().getExtras();
        if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER){
            b.putBoolean("choiceModel", true);
        }
        b.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
        b.putInt("isfollower", 1);
        intent.putExtras(b);
        startFragmentForResult(intent, 2);
        MobclickAgent.onEvent(SelPersonActivity.this, "getIntoContacts");
    }

    /*
     *  打开个群
     */
    private void openPersonGroup() {
        // Passes the person list but not departments or groups, and sets isAddMember only in the
        // add-member flow.
        Intent intent = new Intent(SelPersonActivity.this, PersonGroupListFragment.class);
        Bundle b = getIntent().getExtras();
        b.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
        if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER) {
            b.putBoolean("isAddMember", true);
        }
        intent.putExtra("showSearchHeader", true);
        intent.putExtras(b);
        startFragmentForResult(intent, 2);
        MobclickAgent.onEvent(SelPersonActivity.this, "getIntoContacts");
    }


    /*
     * 打开搜索页面
     */
    private void openContactSearch(){
        // Does nothing outside chat sources, which are also the only sources that get the search
        // bar.
        if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER||sourceType==CommonConstants.SOURCE_START_CHAT) {
            Bundle b = getIntent().getExtras();
            Intent intent = new Intent(this, ContactPersonSearchActivity.class);
            b.putBoolean("fromAddChatPersonSearch", true);
            // Only the entries returned by getPersonList(11) go to the search screen, and its
            // result on request code 3 is written back with the same 11.
            ArrayList<ContactPersonInfo> personList = selPersonInfo.getPersonList(11);
            b.putInt("selCount", personList.size());
            b.putParcelableArrayList("selectedItems", personList);
            // The child is given its own source type in place of the one this screen received.
            b.putInt(CommonConstants.KEY_SOURCE_TYPE, CommonConstants.SOURCE_CHAT_PERSON_SEARCH);
            b.putBoolean("choiceModel", true);
            intent.putExtras(b);
            startActivityForResult(intent, 3);
        }
    }

    /*
     * 输入手机号或邮箱添加成员
     */
    private void submitPhoneOrEmail(){
        // If the watcher accepted the text, it becomes a ContactPersonInfo with uid "-1";
        // otherwise a toast explains what is wrong.
        String phoneOrEmail=phoneOrEmailInput.getText().toString().trim();
        String name=nameInput.getText().toString().trim();
        if (phoneOrEmailValid) {
            ContactPersonInfo info = new ContactPersonInfo();
            info.setName(name);
            info.setUid("-1");
            // The phone pattern is checked again only to pick the kind: text such as 13812345678
            // becomes type 2 with a phone, and any other accepted text becomes type 3 with an
            // email.
            if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$",phoneOrEmail)) {
                info.setType(2);
                info.setPhone(phoneOrEmail);
            } else {
                info.setType(3);
                info.setEmail(phoneOrEmail);
            }
            // Starting a chat uses only this typed entry, so earlier picks are dropped and the
            // chat is created at once.
            if (sourceType==CommonConstants.SOURCE_START_CHAT) {
                selPersonInfo.clear();
                selPersonInfo.addItem(info);
                sendToChat();
            } else {
                selPersonInfo.addItem(info);
                refreshList();
                // Clearing the text fires InputTextWatcher, which resets the valid flag as well.
                phoneOrEmailInput.setText("");
                nameInput.setText("");
                nameInput.requestFocus();
            }
            // In the START_CHAT path the text is not cleared, so without this reset a second tap
            // on unchanged text would submit it again.
            phoneOrEmailValid=false;
        } else {
            if (phoneOrEmail.length() == 0) {
                ToastUtils.showToast(context, com.elnoren.mobile.jiaxingshilib.R.string.message_create_group_name_null);
                return;
            }
            // An all-digit entry with phone input on gets a length-specific message: 7 digits fill
            // the "less" string with 7, 12 digits fill the "more" string with 12, and 11 digits
            // that failed the pattern, such as 12345678901, get the fixed text.
            if (Pattern.matches("^[0-9]+$",phoneOrEmail) && hasFlag(ITEM_PHONE_INPUT)) {
                String content="";
                int length=phoneOrEmail.length();
                if(length<11){
                    content  = String.format(context.getResources().getString(com.elnoren.mobile.jiaxingshilib.R.string.message_create_group_phone_less),
                            length);
                }else if(length>11){
                    content  = String.format(context.getResources().getString(com.elnoren.mobile.jiaxingshilib.R.string.message_create_group_phone_more),
                            length);
                }else if(length==11){
                    content  = "亲，这个手机号不存在哦╯︿╰";
                }
                ToastUtils.showToast(context,content);
            }else if (hasFlag(ITEM_EMAIL_INPUT)) {
                ToastUtils.showToast(context, com.elnoren.mobile.jiaxingshilib.R.string.message_create_group_email_error);
            }  else if (hasFlag(ITEM_PHONE_INPUT)) {
                ToastUtils.showToast(context,"亲，手机号出错啦╯︿╰");
            }
        }
    }

    /*
     * 选择组群
     */
    private void openGroupSelect() {
        // Request code 1 sends both the group list and the person list, and its result updates
        // both.
        Intent intent = new Intent(SelPersonActivity.this, SelGroupsFragment.class);
        Bundle b = getIntent().getExtras();
        b.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
        b.putParcelableArrayList("selectedGroupItems", selPersonInfo.list_group);
        intent.putExtras(b);
        startFragmentForResult(intent, 1);
        overridePendingTransition(io.vov.vitamio.R.anim.hold, com.elnoren.reader.R.anim.slide_alpha_in_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, leave the selection untouched.
        if (resultCode == RESULT_OK && data != null) {
            if(sourceType==CommonConstants.SOURCE_ADD_CHAT_MEMBER||sourceType==CommonConstants.SOURCE_START_CHAT) {
                // In chat sources only the search result (code 3) is written back here; any other
                // picker result closes this screen as well, passing RESULT_OK upward without data.
                if(requestCode!=3) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }

            }
            // Code 2 replaces list_person wholesale, and departments are replaced only when both
            // lists came back, so a null person list leaves departments as they were.
            if (requestCode == 2) {//选择联系人
                ArrayList<ContactPersonInfo> servicePersonList = data.getParcelableArrayListExtra("selectedItems");
                ArrayList deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (servicePersonList != null) {
                    selPersonInfo.list_person.clear();
                    selPersonInfo.list_person.addAll(servicePersonList);
                    if(deptList != null) {
                        selPersonInfo.list_dept.clear();
                        selPersonInfo.list_dept.addAll(deptList);
                    }
                }
            } else if(requestCode==3){//选择联系人（搜索后选择）
                ArrayList<ContactPersonInfo> servicePersonList = data.getParcelableArrayListExtra("selectedItems");
                ArrayList deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (servicePersonList != null) {
                    // Search results go through setPersonList with 11 instead of replacing
                    // list_person, matching the getPersonList(11) list that openContactSearch sent
                    // out.
                    selPersonInfo.setPersonList(servicePersonList,11);
                    if(deptList != null) {
                        selPersonInfo.list_dept.clear();
                        selPersonInfo.list_dept.addAll(deptList);
                    }
                }
            }else if (requestCode == 1) {// 选择群
                ArrayList groupList = data.getParcelableArrayListExtra("selectedGroupItems");
                ArrayList<ContactPersonInfo> servicePersonList = data.getParcelableArrayListExtra("selectedItems");
                if (groupList != null) {
                    selPersonInfo.list_group.clear();
                    selPersonInfo.list_group.addAll(groupList);
                }
                if(servicePersonList!=null){
                    // Persons returned by the group picker go through setPersonList with 6.
                    selPersonInfo.setPersonList(servicePersonList,6);
                }
            }
            // Every accepted result ends in a redraw.
            refreshList();
        }
    }

    /**
     * Must run after any change to selPersonInfo, because the adapters only redraw when notified
     * and the confirm button state is recomputed here.
     */
    final void refreshList() {
        // Types 2 and 3 are the ones submitPhoneOrEmail gives to typed phone and email entries, so
        // this container shows only while such entries exist.
        if (selPersonInfo.getPersonList(3, 2).size() > 0) {
            memberContainer.setVisibility(View.VISIBLE);
        }else{
            memberContainer.setVisibility(View.GONE);
        }
        memberAdapter.notifyDataSetChanged();
        if(selPersonInfo.getPersonList(11).isEmpty()){
            searchHeader.selectedListView.setVisibility(View.GONE);
        }else {
            searchHeader.selectedListView.setVisibility(View.VISIBLE);
        }
        searchAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }


    private void sendToChat(){
        // SelPersonSubmitTask receives the outcome; an empty imGroupId creates a new group from
        // the selection, and otherwise createChatGroup is given that id.
        GroupCreator creator = new GroupCreator(this,selPersonInfo,new SelPersonSubmitTask(this));
        String imGroupId= getIntent().getExtras().getString("imGroupId");
        if(TextUtils.isEmpty(imGroupId)) {
            creator.createGroup();
        }else{
            creator.createChatGroup(imGroupId);
        }
    }
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no view focused there is no keyboard to hide.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /*
     * 修改完成按钮的颜色
     */
    private void updateConfirmButton() {
        // An empty or null selection greys the button and makes it unclickable, except when adding
        // chat members, where it stays blue and active even with nothing chosen.
        if ((selPersonInfo == null || selPersonInfo.getSize() == 0)&&sourceType!=CommonConstants.SOURCE_ADD_CHAT_MEMBER) {
            rightButton.setTextColor(getResources().getColor(com.elnoren.mobile.jiaxingshilib.R.color.gray_999999));
            rightButton.setClickable(false);
        } else {
            rightButton.setTextColor(getResources().getColor(io.vov.vitamio.R.color.normal_blue));
            rightButton.setClickable(true);
        }
    }

    /**
     * Always returns MASK_ALL, which is 127.
     */
    private int getDefaultSelectMode() {
        return MASK_ALL;
    }

    private class InputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validity is recomputed from scratch on each edit. The text is valid when phone input
            // is on and it matches the phone pattern, for example 13912345678, or when email input
            // is on and it has letters, digits, _ or - on both sides of @ followed by at least one
            // dotted part. A dot before the @ fails, and 13912345678 is rejected when only email
            // input is on.
            String content = s.toString().trim();
            phoneOrEmailValid=false;
            if (hasFlag(ITEM_PHONE_INPUT) || hasFlag(ITEM_EMAIL_INPUT)) {
                if (hasFlag(ITEM_PHONE_INPUT) && Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$",content) ) {
                    phoneOrEmailValid=true;
                }
                if (hasFlag(ITEM_EMAIL_INPUT) && Pattern.matches("^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$",content) ){
                    phoneOrEmailValid=true;
                }
            }
        }
    }
}
