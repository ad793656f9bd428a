package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.JsonListParser;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Creating or renaming a folder of a group ("groupInfo", "isCreate"): a topic folder ("folder";
 * who sees it: everyone or the admins, accessType 1 or 2) or, with "isResFolder", a resource
 * folder ("topicResFolder"). The result carries folderType (1 topic, 2 resource) and the folder as
 * "topicFolder"/"createfolder" or "topicResFolder", with isNeedFulsh 1.
 */
public class TopicCreateFolderActivity extends BaseGroupActivity {

    static final int NAME_MAX = 20;

    Group group;
    boolean isCreate;
    boolean isResFolder;
    TopicFolder folder;
    Resource resFolder;
    /** 1: every member sees the folder; 2: only the admins. */
    int accessType = 1;
    EditText nameEdit;
    View progressView;
    boolean saving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            group = extras.getParcelable("groupInfo");
            isCreate = extras.getBoolean("isCreate", true);
            isResFolder = extras.getBoolean("isResFolder", false);
            folder = extras.getParcelable("folder");
            resFolder = extras.getParcelable("topicResFolder");
        }
        if (!isCreate && folder != null && folder.getAccessType() == 2) {
            accessType = 2;
        }
        if (group == null || (!isCreate && folder == null && resFolder == null)) {
            ToastUtils.showText(this, "获取文件夹信息失败");
            finish();
            return;
        }
        setContentView(buildPage());
    }

    private View buildPage() {
        LinearLayout page = GroupTitleBar.page(this, isCreate ? "新建文件夹" : "编辑文件夹");
        GroupTitleBar.setRight(page, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        int pad = DensityUtils.dp2px(this, 15);
        page.addView(GroupTitleBar.gap(this, 10));
        nameEdit = new EditText(this);
        nameEdit.setBackgroundColor(0xffffffff);
        nameEdit.setPadding(pad, pad, pad, pad);
        nameEdit.setSingleLine(true);
        nameEdit.setHint("文件夹名称");
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NAME_MAX)});
        nameEdit.setText(currentName());
        nameEdit.setSelection(nameEdit.getText().length());
        page.addView(nameEdit);

        if (!isResFolder) {
            TextView label = new TextView(this);
            label.setPadding(pad, pad, pad, pad / 3);
            label.setTextColor(0xff999999);
            label.setText("谁可以看到");
            page.addView(label);
            RadioGroup access = new RadioGroup(this);
            access.setBackgroundColor(0xffffffff);
            access.setPadding(pad, 0, pad, 0);
            RadioButton publicButton = new RadioButton(this);
            publicButton.setId(com.elnoren.mobile.jiaxingshilib.R.id.rbPublic);
            publicButton.setText("所有成员");
            RadioButton adminButton = new RadioButton(this);
            adminButton.setId(View.generateViewId());
            adminButton.setText("仅管理员");
            access.addView(publicButton);
            access.addView(adminButton);
            access.check(accessType == 2 ? adminButton.getId() : publicButton.getId());
            access.setOnCheckedChangeListener(new PublicRadioListener(this));
            page.addView(access);
        }

        TextView progress = new TextView(this);
        progress.setPadding(pad, pad, pad, pad);
        progress.setText("正在保存…");
        progress.setVisibility(View.GONE);
        progressView = progress;
        page.addView(progress);
        return page;
    }

    private String currentName() {
        if (isCreate) {
            return "";
        }
        if (isResFolder) {
            FolderInfo info = ResourceUtils2.getFolderInfo(resFolder);
            return info == null ? "" : info.getFolderName();
        }
        return folder.getName();
    }

    final void save() {
        if (saving) {
            return;
        }
        final String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            ToastUtils.showText(this, "请输入文件夹名称");
            return;
        }
        if (!isCreate && name.equals(currentName()) && isResFolder) {
            finish();
            return;
        }
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        String url;
        try {
            Charset utf8 = Charset.forName("UTF-8");
            if (isResFolder) {
                // The resource folders of a group: owner type 1 with the group's id.
                entity.addPart("ownertype", new StringBody("1", utf8));
                entity.addPart("ownerId", new StringBody(group.getId(), utf8));
                entity.addPart("cfname", new StringBody(name, utf8));
                if (isCreate) {
                    entity.addPart("creatorId", new StringBody(UrlBuilder.getUid(this), utf8));
                    entity.addPart("pid", new StringBody("0", utf8));
                    entity.addPart("atTop", new StringBody("0", utf8));
                    url = UrlBuilder.createFolderUrl();
                } else {
                    entity.addPart("folderId", new StringBody("" + ResourceUtils2.getFolderInfo(resFolder).getCfid(), utf8));
                    url = UrlBuilder.editFolderUrl();
                }
            } else {
                entity.addPart("groupId", new StringBody(group.getId(), utf8));
                entity.addPart("uid", new StringBody(UrlBuilder.getUid(this), utf8));
                entity.addPart("name", new StringBody(name, utf8));
                entity.addPart("accessType", new StringBody(String.valueOf(accessType), utf8));
                if (isCreate) {
                    url = UrlBuilder.url("group", "createTopicFolder");
                } else {
                    entity.addPart("folderId", new StringBody(String.valueOf(folder.getId()), utf8));
                    url = UrlBuilder.url("group", "renameTopicFolder");
                }
            }
        } catch (Exception e) {
            ToastUtils.showText(this, "保存失败");
            return;
        }
        saving = true;
        progressView.setVisibility(View.VISIBLE);
        GroupRequest.post(url, entity, new GroupRequest.Callback() {
            @Override
            public void onResult(boolean ok, String message, JSONObject answer) {
                saving = false;
                progressView.setVisibility(View.GONE);
                if (!ok) {
                    ToastUtils.showText(TopicCreateFolderActivity.this, message);
                    return;
                }
                onSaved(name, answer);
            }
        });
    }

    private void onSaved(String name, JSONObject answer) {
        Intent data = new Intent();
        data.putExtra("isNeedFulsh", 1);
        String json = answer == null ? null : answer.optString("data");
        if (isResFolder) {
            Resource result = null;
            if (isCreate) {
                try {
                    result = JsonListParser.parseObject(json, Resource.class);
                } catch (Exception e) {
                    result = null;
                }
            } else {
                result = resFolder;
                FolderInfo info = ResourceUtils2.getFolderInfo(result);
                if (info != null) {
                    info.setFolderName(name);
                }
            }
            // A new folder the answer does not describe: the caller loads its folders again.
            data.putExtra("folderType", result == null ? 0 : 2);
            data.putExtra("topicResFolder", result);
        } else {
            TopicFolder result = null;
            if (isCreate) {
                try {
                    result = JsonListParser.parseObject(json, TopicFolder.class);
                } catch (Exception e) {
                    result = null;
                }
                if (result == null) {
                    result = new TopicFolder();
                }
                if (StringUtils.isEmpty(result.getName())) {
                    result.setName(name);
                }
                data.putExtra("createfolder", result);
            } else {
                result = folder;
                result.setName(name);
                result.setAccessType(accessType);
            }
            data.putExtra("folderType", 1);
            data.putExtra("topicFolder", result);
        }
        ToastUtils.showText(this, isCreate ? "文件夹已创建" : "文件夹已修改");
        setResult(RESULT_OK, data);
        finish();
    }
}
