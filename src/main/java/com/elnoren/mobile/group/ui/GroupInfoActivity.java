/*
 * Shows one group's details and sends the user's changes to the server. onCreate reads the group
 * from the intent, builds the page in code and fills it through showGroup; GroupProfileView
 * reports taps and switch changes back here. Each switch changes the local group and posts one
 * setting. Other actions start screens, and onActivityResult turns their results into uploads,
 * member additions or a replaced group. Every change sets changed, and finish then returns the
 * current group and the quit flag to the caller.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupImage;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.group.branch.GroupManager;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A group's information screen ("args": "group" or "groupInfo"): name, logo, QR code and invite
 * code, the switches the user may change, the members, adding members, sharing the group, the
 * group settings (for admins) and quitting or dismissing. The changed group goes back to the
 * caller as "args"/"groupInfo" and "data"/"group".
 */
public class GroupInfoActivity extends BaseGroupActivity implements GroupProfileView.GroupProfileListener {

    /**
     * Request codes for the screens started here; onActivityResult branches on them.
     */
    static final int REQUEST_NAME = 1;
    static final int REQUEST_LOGO = 2;
    static final int REQUEST_ADD_MEMBER = 3;
    static final int REQUEST_SETTING = 4;
    static final int REQUEST_MEMBERS = 5;

    /**
     * The current copy of the group, replaced after reloads and edit screens; every request reads
     * its id from here.
     */
    Group group;
    GroupProfileView profileView;
    private TextView memberCountView;
    private Button quitButton;
    private View progressView;
    /** A change the caller should hear of. */
    boolean changed;
    /** The user left the group or dismissed it. */
    boolean quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = readGroup(getIntent());
        // Without a group there is nothing to show, and finish returns no result because changed
        // is still false.
        if (group == null) {
            ToastUtils.showText(this, "获取小组信息失败");
            finish();
            return;
        }
        setContentView(buildPage(titleText()));
        showGroup();
    }

    /** The group the screen was opened with. */
    Group readGroup(Intent intent) {
        // Callers may wrap the extras in an "args" bundle or put them straight on the intent; both
        // forms are read.
        Bundle args = intent.getBundleExtra("args");
        if (args == null) {
            args = intent.getExtras();
        }
        if (args == null) {
            return null;
        }
        Group g = args.getParcelable("group");
        // "group" wins when both keys are present.
        return g != null ? g : (Group) args.getParcelable("groupInfo");
    }

    String titleText() {
        return "小组信息";
    }

    private View buildPage(String title) {
        LinearLayout page = GroupTitleBar.page(this, title);
        ScrollView scroll = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);

        profileView = new GroupProfileView(this);
        profileView.setOnChangedListener(this);
        content.addView(profileView);

        content.addView(GroupTitleBar.gap(this, 10));
        LinearLayout membersRow = GroupTitleBar.row(this, "小组成员", null);
        memberCountView = new TextView(this);
        memberCountView.setTextColor(0xff999999);
        membersRow.addView(memberCountView);
        membersRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMembers();
            }
        });
        content.addView(membersRow);

        content.addView(GroupTitleBar.gap(this, 20));
        quitButton = new Button(this);
        quitButton.setTextColor(Color.WHITE);
        quitButton.setBackgroundColor(0xffff4444);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmQuit();
            }
        });
        LinearLayout.LayoutParams quitParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(this, 44));
        int margin = DensityUtils.dp2px(this, 15);
        quitParams.setMargins(margin, 0, margin, margin);
        content.addView(quitButton, quitParams);

        // Weight 1 gives the scroll area all the height above the progress text.
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView progress = new TextView(this);
        progress.setText("请稍候…");
        progress.setGravity(Gravity.CENTER);
        progress.setVisibility(View.GONE);
        progressView = progress;
        // The progress text sits under the scroll area and stays hidden until a request runs.
        page.addView(progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
    }

    void showGroup() {
        profileView.setGroup(group, false);
        memberCountView.setText(group.getMem_count() + "人");
        GroupAuth auth = group.getGroupAuth();
        // The dismiss right takes priority over quit. With no auth data the user may still quit,
        // and with neither right the button is hidden.
        if (auth != null && auth.getDismiss() == 1) {
            quitButton.setText("解散小组");
            quitButton.setVisibility(View.VISIBLE);
        } else if (auth == null || auth.getQuit() == 1) {
            quitButton.setText("退出小组");
            quitButton.setVisibility(View.VISIBLE);
        } else {
            quitButton.setVisibility(View.GONE);
        }
    }

    final void showProgress(boolean show) {
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    final String uid() {
        return UrlBuilder.getUid(this);
    }

    // ---- the profile's events

    @Override
    public void onNameClick() {
        Intent intent = new Intent(this, ContainerFragmentActivity.class);
        intent.putExtra("class", GroupNameEditFragment.class.getName());
        Bundle data = new Bundle();
        data.putParcelable("group", group);
        intent.putExtra("data", data);
        startActivityForResult(intent, REQUEST_NAME);
    }

    @Override
    public void onAvatarClick() {
        GroupAuth auth = group.getGroupAuth();
        // Only users allowed to change the name may change the logo; taps from anyone else do
        // nothing.
        if (auth == null || auth.getModifyName() != 1) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // Starting the picker throws when no app handles it, and the user then sees a message
        // instead of a crash.
        try {
            startActivityForResult(intent, REQUEST_LOGO);
        } catch (Exception e) {
            ToastUtils.showText(this, "没有找到相册");
        }
    }

    @Override
    public void onVisibleChanged(boolean isChecked) {
        // The local group is changed first, so finish returns the new value; if the server
        // refuses, the group is reloaded.
        group.setMemberVisible(isChecked ? 1 : 0);
        updateSetting("memberVisible", isChecked ? 1 : 0);
    }

    @Override
    public void onValidateChanged(boolean isChecked) {
        group.setIsCheck(isChecked ? 1 : 0);
        updateSetting("isCheck", isChecked ? 1 : 0);
    }

    @Override
    public void onAddMemberClick() {
        Intent intent = new Intent(this, AddGroupMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "addGroupMember");
        bundle.putBoolean("choiceModel", true);
        // Empty lists mean nothing is preselected.
        bundle.putParcelableArrayList("selectedItems", new ArrayList<android.os.Parcelable>());
        bundle.putParcelableArrayList("selectedDeptItems", new ArrayList<android.os.Parcelable>());
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADD_MEMBER);
    }

    @Override
    public void onShareClick() {
        SourceData data = new SourceData();
        data.setSourceType(7);
        data.setGroup(group);
        ForwardHelper.forward(this, data);
    }

    @Override
    public void onScanHintClick() {
        startActivity(new Intent(this, GroupScanInstructionsActivity.class));
    }

    @Override
    public void onInstructionsClick() {
        startActivity(new Intent(this, GroupScanInstructionsActivity.class));
    }

    /** A new end day for the invite code. */
    @Override
    public void onDateSet2(long day) {
        showProgress(true);
        // The group's current invite code and the new day go into the URL; the local group is not
        // changed.
        GroupRequest.get(UrlBuilder.getUpdateInviteCodeUrl(group.getId(), group.getInviteCode(), day),
                new GroupRequest.Callback() {
                    @Override
                    public void onResult(boolean ok, String message, JSONObject answer) {
                        showProgress(false);
                        ToastUtils.showText(GroupInfoActivity.this, ok ? "有效期已修改" : message);
                    }
                });
    }

    @Override
    public void onLockAddChanged(boolean isChecked) {
        group.setLockAdd(isChecked ? 1 : 0);
        updateSetting("lockAdd", isChecked ? 1 : 0);
    }

    /** The profile view stores the red tip setting itself. */
    @Override
    public void onRedHintChanged(boolean isChecked) {
    }

    @Override
    public void onQrSwitchChanged(boolean isChecked) {
        group.setShowQrcode(isChecked ? 1 : 0);
        updateSetting("showQrcode", isChecked ? 1 : 0);
        // Redrawn so the profile shows or hides the QR code at once.
        profileView.setGroup(group, false);
    }

    @Override
    public void onGroupChatChanged(boolean isChecked) {
        group.setShowGroupChat(isChecked ? 1 : 0);
        updateSetting("showGroupChat", isChecked ? 1 : 0);
    }

    @Override
    public void onGroupDynamicChanged(boolean isChecked) {
        group.setShowActivity(isChecked ? 1 : 0);
        updateSetting("showActivity", isChecked ? 1 : 0);
    }

    @Override
    public void onAttentionChanged(boolean isChecked) {
        group.setAttention(isChecked ? 1 : 0);
        updateSetting("attention", isChecked ? 1 : 0);
    }

    @Override
    public void onShowPicChanged(boolean isChecked) {
        group.setShowPic(isChecked ? 1 : 0);
        updateSetting("showPic", isChecked ? 1 : 0);
    }

    @Override
    public void onGroupSettingClick() {
        Intent intent = new Intent(this, GroupProfileEditorActivity.class);
        intent.putExtra("group", group);
        startActivityForResult(intent, REQUEST_SETTING);
    }

    // ---- requests

    /**
     * Sends one changed setting (group/updateGroupSettings, groupId, uid, key=value); a refusal
     * loads the group again, so the switches show what the server holds.
     */
    final void updateSetting(String key, int value) {
        // Set before the request, so the caller hears of the attempt even when the server refuses
        // it.
        changed = true;
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair(key, String.valueOf(value)));
        postSettings(this, group, form, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                if (!ok) {
                    ToastUtils.showText(GroupInfoActivity.this, message);
                    // Reloading undoes the local change, since each switch handler changes the
                    // group before posting.
                    reloadGroup();
                } else {
                    // Drops the cached group data so other screens fetch the new setting.
                    GroupCache.getInstance().invalidate();
                }
            }
        });
    }

    /** Posts settings of a group: groupId and uid, then the given fields. */
    static void postSettings(Activity activity, Group group, List<NameValuePair> fields, GroupRequest.Callback callback) {
        // Form order is groupId, uid, then the given fields, for example isCheck=1.
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("groupId", group.getId()));
        form.add(new BasicNameValuePair("uid", UrlBuilder.getUid(activity)));
        form.addAll(fields);
        try {
            GroupRequest.post(UrlBuilder.url("group", "updateGroupSettings"), new UrlEncodedFormEntity(form, "UTF-8"), callback);
        } catch (Exception e) {
            // A form that can't be built is reported as a failure through the same callback, so
            // callers have a single failure path.
            callback.onResult(false, "操作失败", null);
        }
    }

    /** Loads the group from the server again (group/groupInfo). */
    final void reloadGroup() {
        GroupRequest.get(UrlBuilder.getGroupInfoUrl(group.getId(), group.getBbsid(), uid(), 256), new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                // A failed reload keeps the old group, and an answer that arrives while the screen
                // is finishing is dropped.
                if (!ok || isFinishing()) {
                    return;
                }
                Group fresh = null;
                try {
                    fresh = JsonListParser.parseObject(answer.optString("data"), Group.class);
                } catch (Exception e) {
                    // Unparsable data also leaves the old group in place.
                    fresh = null;
                }
                if (fresh != null) {
                    group = fresh;
                    showGroup();
                }
            }
        });
    }

    private void uploadLogo(final File file) {
        showProgress(true);
        // A multipart form holding groupId and uid as UTF-8 text, then the picture file.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            entity.addPart("groupId", new StringBody(group.getId(), Charset.forName("UTF-8")));
            entity.addPart("uid", new StringBody(uid(), Charset.forName("UTF-8")));
            entity.addPart("file", new FileBody(file));
        } catch (Exception e) {
            // If a part can't be built, the progress text is hidden and nothing is sent.
            showProgress(false);
            return;
        }
        GroupRequest.post(UrlBuilder.url("group", "updateGroupLogo"), entity, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                showProgress(false);
                if (!ok) {
                    ToastUtils.showText(GroupInfoActivity.this, message);
                    return;
                }
                JSONObject data = answer.optJSONObject("data");
                JSONObject logo = data == null ? null : data.optJSONObject("logo_img");
                // The server's logo fields replace the group's, and litimg also becomes the
                // group's logo string.
                if (logo != null) {
                    GroupImage image = new GroupImage();
                    image.setImgUrl(logo.optString("imgUrl"));
                    image.setLitimg(logo.optString("litimg"));
                    image.setWidth(logo.optInt("width"));
                    image.setHeight(logo.optInt("height"));
                    group.setLogo_img(image);
                    group.setLogo(image.getLitimg());
                }
                // The local file is shown at once, whether or not the answer held a logo.
                profileView.setAvatar(file);
                changed = true;
                GroupCache.getInstance().invalidate();
                ToastUtils.showText(GroupInfoActivity.this, "头像已修改");
            }
        });
    }

    private void addMembers(List<?> persons, List<?> depts) {
        StringBuilder uids = new StringBuilder();
        // Only contact person entries with a uid count; everything else is skipped.
        for (Object o : persons) {
            String id = o instanceof com.elnoren.mobile.contacts.ContactPersonInfo
                    ? ((com.elnoren.mobile.contacts.ContactPersonInfo) o).getUid() : null;
            if (!StringUtils.isEmpty(id)) {
                // Ids are comma-joined, so uids 11 and 12 give "11,12".
                uids.append(uids.length() == 0 ? "" : ",").append(id);
            }
        }
        StringBuilder deptIds = new StringBuilder();
        for (Object o : depts) {
            String id = o instanceof com.elnoren.mobile.contacts.ContactsDepartmentInfo
                    ? ((com.elnoren.mobile.contacts.ContactsDepartmentInfo) o).getId() : null;
            if (!StringUtils.isEmpty(id)) {
                deptIds.append(deptIds.length() == 0 ? "" : ",").append(id);
            }
        }
        // If nothing usable was chosen, no request is sent.
        if (uids.length() == 0 && deptIds.length() == 0) {
            return;
        }
        showProgress(true);
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("groupId", group.getId()));
        form.add(new BasicNameValuePair("uid", uid()));
        form.add(new BasicNameValuePair("uids", uids.toString()));
        form.add(new BasicNameValuePair("deptIds", deptIds.toString()));
        try {
            GroupRequest.post(UrlBuilder.url("group", "addGroupMembers"), new UrlEncodedFormEntity(form, "UTF-8"),
                    new GroupRequest.Callback() {
                        @Override
                        public void onResult(boolean ok, String message, JSONObject answer) {
                            showProgress(false);
                            ToastUtils.showText(GroupInfoActivity.this, ok ? "已添加" : message);
                            if (ok) {
                                changed = true;
                                // Reloads so the member count includes the new members.
                                reloadGroup();
                            }
                        }
                    });
        } catch (Exception e) {
            showProgress(false);
        }
    }

    final void openMembers() {
        Intent intent = new Intent(this, GroupMemberActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putInt("intent_from", GroupMemberActivity.FROM_GROUP);
        intent.putExtra("args", args);
        // The group is always reloaded on return, since members may have changed on that screen.
        startActivityForResult(intent, REQUEST_MEMBERS);
    }

    final void confirmQuit() {
        GroupAuth auth = group.getGroupAuth();
        // Uses the same rule as the label in showGroup: having the dismiss right makes this a
        // dismiss.
        final boolean dismiss = auth != null && auth.getDismiss() == 1;
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(dismiss ? "真的要解散小组吗？解散后小组的话题和资料都将删除。" : "真的要退出小组吗？");
        // Cancel only closes the dialog.
        dialog.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitGroup(dismiss);
            }
        });
        dialog.show();
    }

    /** Quits (group/quitGroup) or dismisses (group/dismissGroup) the group. */
    final void quitGroup(final boolean dismiss) {
        showProgress(true);
        String url = dismiss ? UrlBuilder.getDismissGroupUrl(uid(), group.getId())
                : UrlBuilder.getQuitGroupUrl(uid(), group.getId());
        GroupRequest.get(url, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                showProgress(false);
                if (!ok) {
                    ToastUtils.showText(GroupInfoActivity.this, message);
                    return;
                }
                ToastUtils.showText(GroupInfoActivity.this, dismiss ? "小组已解散" : "已退出小组");
                quit = true;
                changed = true;
                // Marks the user as no longer joined in the group returned to the caller.
                group.setStatus_join(0);
                // Clears the group's tips and drops the cache; finish then returns the group with
                // isQuit true.
                GroupManager.getInstance(GroupInfoActivity.this).clearGroupTips(GroupInfoActivity.this, group);
                GroupCache.getInstance().invalidate();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGO) {
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                // The picked content is copied to a file first, because the multipart body needs a
                // File.
                File file = copyToCache(data.getData());
                if (file != null) {
                    uploadLogo(file);
                }
            }
        } else if (requestCode == REQUEST_NAME || requestCode == REQUEST_SETTING) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                // Both edit screens return the group inside a "data" bundle.
                Group result = bundle == null ? null : (Group) bundle.getParcelable("group");
                if (result != null) {
                    group = result;
                    changed = true;
                    showGroup();
                }
                // Checked even when no group came back; quit reaches the caller only if changed is
                // also set.
                if (data.getBooleanExtra("isDismiss", false)) {
                    quit = true;
                    finish();
                }
            }
        } else if (requestCode == REQUEST_ADD_MEMBER) {
            // Either result code carries the picked persons and departments, and missing lists
            // become empty ones.
            if ((resultCode == RESULT_OK || resultCode == 11) && data != null) {
                List<?> persons = data.getParcelableArrayListExtra("selectedItems");
                List<?> depts = data.getParcelableArrayListExtra("selectedDeptItems");
                addMembers(persons == null ? new ArrayList<Object>() : persons,
                        depts == null ? new ArrayList<Object>() : depts);
            }
        } else if (requestCode == REQUEST_MEMBERS) {
            // Any return from the member list triggers a reload, whatever its result code.
            reloadGroup();
        }
    }

    /** Copies a picked picture into the app's cache, where the upload reads it. */
    private File copyToCache(Uri uri) {
        // A millisecond timestamp in the name keeps one copy from overwriting another.
        File file = new File(getCacheDir(), "group_logo_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // A provider may return no stream, and then nothing is uploaded.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until the stream ends.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            ToastUtils.showText(this, "读取图片失败");
            return null;
        } finally {
            // Errors while closing the streams are ignored.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void finish() {
        // When nothing changed, no result is set and the caller gets RESULT_CANCELED.
        if (changed && group != null) {
            Intent intent = new Intent();
            Bundle args = new Bundle();
            // The group goes under both keys and into both bundles, so callers reading either
            // layout find it.
            args.putParcelable("groupInfo", group);
            args.putParcelable("group", group);
            args.putBoolean("isQuit", quit);
            intent.putExtra("args", args);
            Bundle data = new Bundle();
            data.putParcelable("group", group);
            intent.putExtra("data", data);
            // isQuit is also set as a top-level extra.
            intent.putExtra("isQuit", quit);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
