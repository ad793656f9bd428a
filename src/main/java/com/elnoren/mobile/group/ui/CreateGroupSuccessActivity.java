/*
 * Extends the group creation screen with a member-picking row and a scroll of chips. Picked
 * contacts arrive in onActivityResult and are stored in contactSelector, then mirrored into
 * selectedContacts, which the adapter and the title read. Without a created group, the inherited
 * create flow sends uids and deptIds as extra multipart fields. With a group, the name is locked,
 * the logo is loaded from the cache, and the right title button calls reloadData to post the
 * members through a loader. Either way the screen ends through finishWithGroup, which returns the
 * group in a data bundle.
 */
package com.elnoren.mobile.group.ui;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCache;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Creating a group together with its first members, or (extra "groupInfo") adding members to a
 * group just created: the people and departments are picked with the contact search and shown as
 * chips. A new group is created with them (uids, deptIds); an existing one gets them through
 * group/addGroupMembers when "完成" is tapped.
 */
public class CreateGroupSuccessActivity extends CreateNewGroupActivity {

    /**
     * Both constants are 1, but one is a request code and the other a loader id, so they do not
     * clash.
     */
    static final int REQUEST_PICK_MEMBERS = 1;
    static final int LOADER_ADD_MEMBERS = 1;

    /** The people and departments picked, as the contact search gives them. */
    final SelPersonInfo contactSelector = new SelPersonInfo();
    /** Both, as chips. */
    final ArrayList<ContactPersonInfo> selectedContacts = new ArrayList<ContactPersonInfo>();
    /**
     * The chips' HorizontalScrollView, hidden while nothing is picked.
     */
    View selectedContainer;
    SelectedContactsAdapter adapter;
    /** The group the members go to; null until it exists. */
    Group createdGroup;
    /** 1: the logo is saved on the way to adding the members, which then go; 0: only shown. */
    int logoMode;
    /**
     * Null when the layout has no tvTitle; updateTitle then does nothing.
     */
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate runs, so any override that the parent calls during setup
        // already sees it.
        createdGroup = getIntent().getParcelableExtra("groupInfo");
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvTitle);
        if (createdGroup != null) {
            nameEdit.setText(createdGroup.getName());
            // The name of an existing group cannot be changed here.
            nameEdit.setEnabled(false);
            // Clicks on the right button come to this activity's onClick, which adds members
            // instead of creating a group.
            GroupTitleBar.setRight(getWindow().getDecorView(), "完成", this);
            loadLogo();
        }
        updateTitle();
    }

    @Override
    String titleText() {
        // Decided by the extra rather than by createdGroup, so the title is the same before and
        // after that field is set.
        return getIntent().hasExtra("groupInfo") ? "添加小组成员" : "创建小组";
    }

    @Override
    void addExtraViews(LinearLayout page) {
        page.addView(GroupTitleBar.gap(this, 10));
        LinearLayout addRow = GroupTitleBar.row(this, "添加成员", "选择 >");
        addRow.setOnClickListener(new OpenContactSearchListener(this));
        page.addView(addRow);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.setBackgroundColor(Color.WHITE);
        LinearLayout chips = new LinearLayout(this);
        chips.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(chips);
        // Stays hidden until refreshSelectedList finds something picked.
        scroll.setVisibility(View.GONE);
        selectedContainer = scroll;
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The adapter gets the chips row and this same selectedContacts list, so notifyChanged
        // redraws from the list after each refresh.
        adapter = new SelectedContactsAdapter(this, chips, selectedContacts);
        adapter.setOnRemoveListener(new ContactRemoveCallback(this));
    }

    /** The title tells how many are picked. */
    final void updateTitle() {
        if (titleView == null) {
            return;
        }
        String base = titleText();
        // Example: 3 picks while adding members give "添加小组成员(3)".
        titleView.setText(selectedContacts.isEmpty() ? base : base + "(" + selectedContacts.size() + ")");
    }

    /** The chips again from the selector: the people, then the departments. */
    final void refreshSelectedList() {
        // Rebuilt from scratch each time, so removed picks disappear and nothing is duplicated.
        selectedContacts.clear();
        selectedContacts.addAll(contactSelector.list_person);
        for (ContactsDepartmentInfo dept : contactSelector.list_dept) {
            ContactPersonInfo asContact = new ContactPersonInfo();
            // Each department becomes a contact entry of type 1 that carries the department id in
            // dept, so one chip list holds both kinds.
            asContact.setType(1);
            asContact.setDept(dept.getId());
            asContact.setName(dept.getName());
            selectedContacts.add(asContact);
        }
        selectedContainer.setVisibility(selectedContacts.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Without a created group the click keeps the parent's create behaviour.
        if (createdGroup == null) {
            super.onClick(v);
            return;
        }
        reloadData();
    }

    /**
     * Adds the picked members to the parent's create request. Empty picks send empty strings.
     */
    @Override
    void addCreateParts(MultipartEntity entity) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        entity.addPart("uids", new StringBody(joinUids(), utf8));
        entity.addPart("deptIds", new StringBody(joinDeptIds(), utf8));
    }

    private String joinUids() {
        StringBuilder uids = new StringBuilder();
        for (ContactPersonInfo person : contactSelector.list_person) {
            // Empty uids and the value "-1" are skipped.
            if (!StringUtils.isEmpty(person.getUid()) && !"-1".equals(person.getUid())) {
                // Example: the uids 7, an empty one and 9 give "7,9". A comma is added only after
                // the first uid kept.
                uids.append(uids.length() == 0 ? "" : ",").append(person.getUid());
            }
        }
        return uids.toString();
    }

    private String joinDeptIds() {
        StringBuilder ids = new StringBuilder();
        for (ContactsDepartmentInfo dept : contactSelector.list_dept) {
            // Every department id is kept, unfiltered and in picking order.
            ids.append(ids.length() == 0 ? "" : ",").append(dept.getId());
        }
        return ids.toString();
    }

    /** The group's logo into the local image cache (GroupLogoSaveListener), then shown. */
    private void loadLogo() {
        if (createdGroup.getLogo_img() == null || StringUtils.isEmpty(createdGroup.getLogo_img().getLitimg())) {
            return;
        }
        String url = createdGroup.getLogo_img().getLitimg();
        String local = FileNameUtils.getLocalPath(url);
        // A null local path leaves the logo unshown and starts no download.
        if (local == null) {
            return;
        }
        File file = new File(local);
        // A cached file is shown at once, with no download.
        if (file.exists()) {
            logoPath = local;
            reloadPage();
        } else {
            logoMode = 0;
            ImageLoader2.getInstance().loadImage(url, new GroupLogoSaveListener(this, file));
        }
    }

    /** Shows the saved logo. */
    final void reloadPage() {
        // When the download path left logoPath unset, it is derived from the group's logo URL.
        if (logoPath == null && createdGroup != null && createdGroup.getLogo_img() != null) {
            logoPath = FileNameUtils.getLocalPath(createdGroup.getLogo_img().getLitimg());
        }
        if (logoPath != null && new File(logoPath).exists()) {
            logoView.setImage(Uri.fromFile(new File(logoPath)).toString());
        }
    }

    /**
     * Sends the picked members to the group (group/addGroupMembers: groupId, uid, uids, deptIds);
     * with none picked the screen closes.
     */
    final void reloadData() {
        if (createdGroup == null) {
            return;
        }
        // With nothing picked, the group is returned as it is and no request is sent.
        if (selectedContacts.isEmpty()) {
            finishWithGroup();
            return;
        }
        // creatingText and loadingView come from the parent screen and are reused here as the
        // progress overlay.
        creatingText.setText("正在添加成员…");
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.url("group", "addGroupMembers", "groupId", createdGroup.getId(),
                "uid", UrlBuilder.getUid(this), "uids", joinUids(), "deptIds", joinDeptIds()));
        // restartLoader replaces any earlier loader under LOADER_ADD_MEMBERS, so each call posts
        // the current picks anew.
        getLoaderManager().restartLoader(LOADER_ADD_MEMBERS, args, new AddMemberCallback(this));
    }

    final void finishWithGroup() {
        Intent intent = new Intent();
        // The key is spelled createGropuSuccess, and a receiver must use that exact spelling.
        intent.putExtra("createGropuSuccess", true);
        if (createdGroup != null) {
            Bundle data = new Bundle();
            data.putParcelable("groupInfo", createdGroup);
            // The group goes inside a nested Bundle under "data", not as a direct extra. With no
            // group only the flag is sent.
            intent.putExtra("data", data);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_MEMBERS) {
            // A result code of 11 is accepted like RESULT_OK. Any other result, or missing data,
            // leaves the picks unchanged.
            if ((resultCode == RESULT_OK || resultCode == 11) && data != null) {
                ArrayList<ContactPersonInfo> persons = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<ContactsDepartmentInfo> depts = data.getParcelableArrayListExtra("selectedDeptItems");
                // The picks are replaced with what came back, not merged with it. A missing list
                // counts as empty.
                contactSelector.list_person.clear();
                if (persons != null) {
                    contactSelector.list_person.addAll(persons);
                }
                contactSelector.list_dept.clear();
                if (depts != null) {
                    contactSelector.list_dept.addAll(depts);
                }
                // The chip list is rebuilt first, then the adapter redraws from it, and then the
                // title counts it.
                refreshSelectedList();
                adapter.notifyChanged();
                updateTitle();
            }
            return;
        }
        // Every other request code goes to the parent's handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** The answer of adding the members: closes on success, offers a retry otherwise. */
    static class AddMemberCallback implements LoaderManager.LoaderCallbacks<Result> {

        final CreateGroupSuccessActivity activity;
        final Context context;

        AddMemberCallback(CreateGroupSuccessActivity activity) {
            this.activity = activity;
            this.context = activity.getApplicationContext();
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(activity, args);
            // Completion is also reported to AddMemberLoadListener.
            loader.setOnCompleteListener(new AddMemberLoadListener(this));
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            // Destroyed at once, so a retained loader does not deliver this result again, for
            // example after a configuration change.
            activity.getLoaderManager().destroyLoader(LOADER_ADD_MEMBERS);
            activity.loadingView.setVisibility(View.GONE);
            // Checked after the progress is hidden but before any dialog or toast, which a
            // destroyed activity cannot show.
            if (activity.lifecycleHelper.isDestroyed()) {
                return;
            }
            // Only status 1 counts as success; a null result or any other status leads to the
            // retry dialog.
            if (result != null && result.getStatus() == 1) {
                // GroupCache is invalidated because the group's members have changed.
                GroupCache.getInstance().invalidate();
                ToastUtils.showText(activity, StringUtils.isEmpty(result.getMessage()) ? "成员已添加" : result.getMessage());
                activity.finishWithGroup();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage(result == null || StringUtils.isEmpty(result.getMessage()) ? "添加成员失败" : result.getMessage())
                        .setNegativeButton("取消", null)
                        .setPositiveButton("重试", new RetryLoadClickListener(this))
                        .show();
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }
}
