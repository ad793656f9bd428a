package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.branch.GroupManager;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a group (extra "group"): its name and the choices its admins may change (join
 * check, public, members visible, locked, cover picture, group chat), the user's own choice to mute
 * the group's messages, and dismissing the group. "保存" sends the changes; the saved group goes
 * back as "data"/"group" ("isDismiss" once dismissed).
 */
public class GroupProfileEditorActivity extends BaseGroupActivity {

    static final int NAME_MAX = 16;

    Group group;
    /** On: the user does not receive the group's messages. */
    CompoundButton pushSwitch;
    EditText nameEdit;
    EditText introEdit;
    CheckBox checkBox;
    CheckBox showBox;
    CheckBox visibleBox;
    CheckBox lockBox;
    CheckBox picBox;
    CheckBox chatBox;
    Button saveButton;
    View progressView;
    boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        group = getIntent().getParcelableExtra("group");
        if (group == null && getIntent().getBundleExtra("args") != null) {
            group = getIntent().getBundleExtra("args").getParcelable("group");
        }
        if (group == null) {
            ToastUtils.showText(this, "获取小组信息失败");
            finish();
            return;
        }
        setContentView(buildPage());
        GroupManager.getInstance(this).loadReceiveState(this, group.getId(), new JoinStateCallback(this));
    }

    private GroupAuth auth() {
        return group.getGroupAuth() == null ? new GroupAuth() : group.getGroupAuth();
    }

    private View buildPage() {
        LinearLayout page = GroupTitleBar.page(this, "小组设置");
        page.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnLeft).setOnClickListener(new ProfileBackClickListener(this));
        saveButton = GroupTitleBar.setRight(page, "保存", new ProfileActionClickListener(this));
        saveButton.setEnabled(false);

        ScrollView scroll = new ScrollView(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        GroupAuth auth = auth();

        content.addView(label("小组名称"));
        nameEdit = edit(group.getName(), "请输入小组名称");
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX)});
        nameEdit.setEnabled(auth.getModifyName() == 1);
        nameEdit.setOnEditorActionListener(new NameEditorActionListener(this));
        content.addView(nameEdit);
        content.addView(label("小组简介"));
        introEdit = edit(null, "介绍一下这个小组（选填）");
        introEdit.setEnabled(auth.getModifyName() == 1);
        introEdit.setOnEditorActionListener(new IntroEditorActionListener(this));
        content.addView(introEdit);
        android.text.TextWatcher watcher = new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                onCheckedSettingChanged();
            }
        };
        nameEdit.addTextChangedListener(watcher);
        introEdit.addTextChangedListener(watcher);

        content.addView(GroupTitleBar.gap(this, 10));
        if (auth.getModifyExpose() == 1) {
            checkBox = option(content, "加入小组需要验证", group.getIsCheck() == 1, new ProfileCheckedListener(this));
            showBox = option(content, "公开小组（可被搜索到）", group.getIsShow() == 1, new ProfileCheckedListener(this));
        }
        if (auth.getModifyVisibleState() == 1) {
            visibleBox = option(content, "成员列表对非成员可见", group.getMemberVisible() == 1, new ProfileCheckedListener(this));
        }
        if (auth.getShowLockAddSet() == 1) {
            lockBox = option(content, "锁定小组（不再接受新成员）", group.getLockAdd() == 1, new ProfileFinishCheckedListener(this));
        }
        if (auth.getModifyName() == 1) {
            picBox = option(content, "显示小组封面图片", group.getShowPic() == 1, new ProfileCheckedListener(this));
        }
        if (auth.getShowGroupChatSet() == 1) {
            chatBox = option(content, "开启小组群聊", group.getShowGroupChat() == 1, new ProfileSwitchListener(this));
        }

        content.addView(GroupTitleBar.gap(this, 10));
        pushSwitch = new CheckBox(this);
        pushSwitch.setText("屏蔽小组消息");
        pushSwitch.setEnabled(false);
        pushSwitch.setBackgroundColor(0xffffffff);
        int pad = DensityUtils.dp2px(this, 15);
        pushSwitch.setPadding(pad, pad, pad, pad);
        content.addView(pushSwitch);

        if (auth.getDismiss() == 1) {
            content.addView(GroupTitleBar.gap(this, 20));
            LinearLayout dismiss = GroupTitleBar.row(this, "解散小组", null);
            ((TextView) dismiss.getChildAt(0)).setTextColor(0xffff3b30);
            dismiss.setOnClickListener(new ProfileOtherClickListener(this));
            content.addView(dismiss);
        }

        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView progress = new TextView(this);
        progress.setText("正在保存…");
        progress.setPadding(pad, pad, pad, pad);
        progress.setVisibility(View.GONE);
        progressView = progress;
        page.addView(progress);
        return page;
    }

    private TextView label(String text) {
        TextView label = new TextView(this);
        int pad = DensityUtils.dp2px(this, 15);
        label.setPadding(pad, pad, pad, pad / 3);
        label.setTextColor(0xff999999);
        label.setText(text);
        return label;
    }

    private EditText edit(String text, String hint) {
        EditText edit = new EditText(this);
        edit.setBackgroundColor(0xffffffff);
        int pad = DensityUtils.dp2px(this, 15);
        edit.setPadding(pad, pad / 2, pad, pad / 2);
        edit.setText(text);
        edit.setHint(hint);
        return edit;
    }

    private CheckBox option(LinearLayout content, String text, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(this);
        box.setText(text);
        box.setChecked(checked);
        box.setBackgroundColor(0xffffffff);
        int pad = DensityUtils.dp2px(this, 15);
        box.setPadding(pad, pad, pad, pad);
        box.setOnCheckedChangeListener(listener);
        content.addView(box);
        return box;
    }

    // ---- events of the helpers

    /** A setting or text changed: saving is possible once something differs. */
    final void onCheckedSettingChanged() {
        if (saveButton != null) {
            saveButton.setEnabled(!saving && !changedFields().isEmpty());
        }
    }

    /** Locking stops new members from joining; said once when turned on. */
    final void onFinishSettingChanged() {
        if (lockBox != null && lockBox.isChecked() && group.getLockAdd() != 1) {
            ToastUtils.showText(this, "锁定后，其他人将无法申请加入小组");
        }
        onCheckedSettingChanged();
    }

    final void onSwitchChanged() {
        onCheckedSettingChanged();
    }

    /** The dismiss row. */
    final void onOtherClick() {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage("真的要解散小组吗？解散后小组的话题和资料都将删除。");
        dialog.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
        dialog.setPositiveButton("解散", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissGroup();
            }
        });
        dialog.show();
    }

    final void onPushSettingSaved() {
        pushSwitch.setEnabled(true);
        ToastUtils.showText(this, pushSwitch.isChecked() ? "已屏蔽小组消息" : "已接收小组消息");
    }

    /** "保存": the changed fields go to group/updateGroupSettings. */
    final void onActionClick() {
        final List<NameValuePair> fields = changedFields();
        if (fields.isEmpty() || saving) {
            return;
        }
        final String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(this, "小组名不能为空");
            return;
        }
        saving = true;
        saveButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        GroupInfoActivity.postSettings(this, group, fields, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                saving = false;
                progressView.setVisibility(View.GONE);
                if (!ok) {
                    ToastUtils.showText(GroupProfileEditorActivity.this, message);
                    onCheckedSettingChanged();
                    return;
                }
                applyFields(fields);
                GroupManager.getInstance(GroupProfileEditorActivity.this)
                        .refreshIfMatched(GroupProfileEditorActivity.this, group, new GroupUpdateCallback(GroupProfileEditorActivity.this));
                GroupCache.getInstance().invalidate();
                ToastUtils.showText(GroupProfileEditorActivity.this, "已保存");
                Intent intent = new Intent();
                Bundle data = new Bundle();
                data.putParcelable("group", group);
                intent.putExtra("data", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /** The fields whose value differs from the group's. */
    final List<NameValuePair> changedFields() {
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        if (nameEdit == null) {
            return fields;
        }
        String name = nameEdit.getText().toString().trim();
        if (!StringUtils.isEqual(name, group.getName())) {
            fields.add(new BasicNameValuePair("name", name));
        }
        String intro = introEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(intro)) {
            fields.add(new BasicNameValuePair("intro", intro));
        }
        addIfChanged(fields, "isCheck", checkBox, group.getIsCheck());
        addIfChanged(fields, "isShow", showBox, group.getIsShow());
        addIfChanged(fields, "memberVisible", visibleBox, group.getMemberVisible());
        addIfChanged(fields, "lockAdd", lockBox, group.getLockAdd());
        addIfChanged(fields, "showPic", picBox, group.getShowPic());
        addIfChanged(fields, "showGroupChat", chatBox, group.getShowGroupChat());
        return fields;
    }

    private static void addIfChanged(List<NameValuePair> fields, String key, CheckBox box, int value) {
        if (box != null && box.isChecked() != (value == 1)) {
            fields.add(new BasicNameValuePair(key, box.isChecked() ? "1" : "0"));
        }
    }

    private void applyFields(List<NameValuePair> fields) {
        for (NameValuePair field : fields) {
            String key = field.getName();
            String value = field.getValue();
            int flag = "1".equals(value) ? 1 : 0;
            if ("name".equals(key)) {
                group.setName(value);
            } else if ("isCheck".equals(key)) {
                group.setIsCheck(flag);
            } else if ("isShow".equals(key)) {
                group.setIsShow(flag);
            } else if ("memberVisible".equals(key)) {
                group.setMemberVisible(flag);
            } else if ("lockAdd".equals(key)) {
                group.setLockAdd(flag);
            } else if ("showPic".equals(key)) {
                group.setShowPic(flag);
            } else if ("showGroupChat".equals(key)) {
                group.setShowGroupChat(flag);
            }
        }
    }

    final void dismissGroup() {
        progressView.setVisibility(View.VISIBLE);
        GroupRequest.get(UrlBuilder.getDismissGroupUrl(UrlBuilder.getUid(this), group.getId()), new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                progressView.setVisibility(View.GONE);
                if (!ok) {
                    ToastUtils.showText(GroupProfileEditorActivity.this, message);
                    return;
                }
                ToastUtils.showText(GroupProfileEditorActivity.this, "小组已解散");
                GroupManager.getInstance(GroupProfileEditorActivity.this).clearGroupTips(GroupProfileEditorActivity.this, group);
                GroupCache.getInstance().invalidate();
                Intent intent = new Intent();
                intent.putExtra("isDismiss", true);
                Bundle data = new Bundle();
                data.putParcelable("group", group);
                intent.putExtra("data", data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
