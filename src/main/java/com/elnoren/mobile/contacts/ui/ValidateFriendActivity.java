/*
 * Screen that opens one of two dialogs on launch, chosen by the removeFriend intent extra: a group
 * picker for adding a friend, or a confirm dialog for ending a follow. The picker lists the cached
 * person groups, loading them when the cache is empty, and marks one checked row through
 * checkedGroupIndex. Its confirm and dismiss handlers, along with requestAddFriend, drive the
 * request through ContactManager. Intent extras are read in initData before either dialog is
 * built.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.PersonGroup;
import com.elnoren.mobile.contacts.widget.MaxHeightListView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.widget.CustomDialog;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ValidateFriendActivity extends BaseActivity2 implements View.OnClickListener {
    private LayoutInflater inflater;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    String friendId;
    String friendPid;
    private String accountName;
    private String personName;
    /**
     * Static, so greeting tasks from every instance of this screen run one at a time, in
     * submission order.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();
    private EditText messageInput;
    private View contentView;
    View progressBar;
    TextView loadingText;
    private ContactManager contactsHelper;
    List<PersonGroup> personGroups;
    GroupAdapter groupAdapter;
    int mode = 0;
    List<String> selectedGroups = new ArrayList<String>();
    int memberIndex = 0;
    /**
     * Position of the row drawn checked; -1 means none, so a fresh picker shows every box
     * unchecked.
     */
    int checkedGroupIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_friend);
        initViews();
        initData();
        // removeFriend is assigned in initData, so both init calls must run before this choice.
        if (!removeFriend) {
            showGroupPicker();
        } else {
            showCancelDialog();
        }

    }

    private void showGroupPicker() {

        // Reads the static group cache. When the cache is empty, a load starts through
        // GroupLoadTask, but the dialog is still built and shown at once from whatever the list
        // holds.
        personGroups = ContactManager.getGroups();
        if (personGroups.isEmpty()) {

            new ContactManager(ValidateFriendActivity.this).loadGroups(new GroupLoadTask(ValidateFriendActivity.this));
        }
        inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_selsect_checkfz, null);
        TextView dialogTitle = (TextView) dialogView.findViewById(R.id.tv_new_fz);
        MaxHeightListView lv_select_lview = (MaxHeightListView) dialogView.findViewById(R.id.lv_select_lview);
        // Caps the list at 350dp, so long group lists scroll inside the dialog.
        lv_select_lview.setMaxHeight(DensityUtils.dp2px(this, 350.0F));
        dialogTitle.setOnClickListener(new CreateGroupClickListener(this));
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setView(dialogView);
        // Clears choices from an earlier opening so they don't carry over into this one.
        if (selectedGroups != null && selectedGroups.size() > 0) {
            selectedGroups.clear();
        }
        groupAdapter = new GroupAdapter(ValidateFriendActivity.this);
        lv_select_lview.setAdapter(groupAdapter);
        dialog.setPositiveButton("确定", new FriendIdsSubmitListener(this)).setNegativeButton("取消", null);
        dialog.setOnDismissListener(new ValidateDismissListener(this));
        dialog.show();
    }

    

    /**
     * Sends the add request for the friend ids read from the intent, with the chosen group,
     * reporting back through FriendValidateCallback. It is package-visible so the helper listeners
     * can call it.
     */
    final void requestAddFriend(String group) {
        new ContactManager(this).addFriend(friendId, friendPid, group, new FriendValidateCallback(ValidateFriendActivity.this));
    }

    private boolean removeFriend = false;

    /**
     * Cancel has no handler. Confirm goes to ValidateSubmitListener, and every closing of the
     * dialog reaches ValidateDismissFinishListener.
     */
    private void showCancelDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("您确定要取消关注？");
        dialog.setNegativeButton(getString(R.string.Timeline_code_Cancel), null);
        dialog.setPositiveButton(getString(R.string.Timeline_code_Sure), new ValidateSubmitListener(this));
        dialog.setOnDismissListener(new ValidateDismissFinishListener(this));
        dialog.show();
    }

    private void initViews() {
        loadingText = (TextView) findViewById(io.vov.vitamio.R.id.tvLoading);
        this.contentView = findViewById(R.id.vg_validate);

        this.progressBar = findViewById(io.vov.vitamio.R.id.pbWait);
        this.messageInput = (EditText) findViewById(R.id.et_msg);
        this.leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        this.rightButton = (Button) findViewById(com.fanzhou.core.R.id.btnRight);
        this.titleView = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        // Both title buttons are made visible here; their labels and click listeners are set in
        // initData, which runs afterwards.
        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setVisibility(View.VISIBLE);
    }

    private void initData() {
        Intent intent = getIntent();
        this.friendId = intent.getStringExtra("friendid");
        this.friendPid = intent.getStringExtra("friendPid");
        this.accountName = intent.getStringExtra("account");
        this.personName = intent.getStringExtra("name");
        this.removeFriend = intent.getBooleanExtra("removeFriend", false);
        // 文字
        this.titleView.setText(getString(R.string.pcenter_message_addfirend_FriendVerification));
        this.rightButton.setText(getString(R.string.pcenter_message_addfirend_Send));
        // 设置监听
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The left button behaves like the system back key.
        if (v == this.leftButton) {
            onBackPressed();
        } else if (v == this.rightButton) {
        }
    }

    /**
     * Resolves a display name in order: the given name, then the local database entry for uid,
     * then uid itself. For example, uid "42" with no name and no stored contact greets as "42". An
     * empty uid sends nothing. The task runs on the shared single-thread executor.
     */
    private void sendValidateRequest(String uid, String name) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            // This is the database ContactManager, a different class from the imported one with
            // the same simple name, hence the full package.
            ContactPersonInfo person = com.elnoren.mobile.contacts.database.ContactManager.getInstance(this).getContact(uid);
            if (person != null) {
                name = person.getName();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uid;
        }
        new SendGreetingTask(this, name, uid).executeOnExecutor(executor);
    }

    /**
     * Reads the activity's personGroups directly, so it reflects that list's current contents
     * whenever the list view asks; it keeps no copy.
     */
    class GroupAdapter extends BaseAdapter {
        final ValidateFriendActivity activity = ValidateFriendActivity.this;
        private LayoutInflater inflater;

        GroupAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // personGroups must be non-null when the list draws; showGroupPicker assigns it before
            // creating this adapter.
            return personGroups.size();
        }

        public Object getItem(int position) {
            return personGroups.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            GroupItemHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_grouping_items, null);
                holder = new GroupItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupItemHolder) convertView.getTag();
            }

            PersonGroup personGroup = (PersonGroup) getItem(position);
            holder.nameView.setText("" + personGroup.getName());
            holder.selectBox.setId(position);
            // The listener is attached before setChecked below. Restoring the checked state can
            // therefore notify the new listener for this row's group.
            holder.selectBox.setOnCheckedChangeListener(new GroupCheckedChangeListener(this,personGroup));

            // Only the row at checkedGroupIndex is drawn checked, giving single selection; with -1
            // every row is unchecked.
            if (position == checkedGroupIndex) {
                holder.selectBox.setChecked(true);
            } else {
                holder.selectBox.setChecked(false);
            }
            // Row taps go to ItemToggleClickListener, which receives this holder and through it
            // the row's checkbox.
            holder.contentLayout.setOnClickListener(new ItemToggleClickListener(this,holder));
            return convertView;
        }

        /**
         * Caches the three row views; stored as the row tag so recycled rows skip the lookups.
         */
        class GroupItemHolder {
            RelativeLayout contentLayout;
            TextView nameView;
            CheckBox selectBox;

            public GroupItemHolder(View convertView) {
                contentLayout = (RelativeLayout) convertView.findViewById(R.id.rl_content_layout);
                nameView = (TextView) convertView.findViewById(R.id.tv_left_name);
                selectBox = (CheckBox) convertView.findViewById(R.id.cb_check_select);
            }
        }

    }
}
