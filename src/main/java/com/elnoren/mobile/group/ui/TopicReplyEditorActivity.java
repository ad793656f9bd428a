/*
 * Posts a reply to a topic, an answer to a reply, or a change to one's own reply. onCreate builds
 * the editor's args: the starting text comes from the reply being changed or from the saved draft,
 * and the hint names the person being answered. All the publish callbacks lead to onSubmitReply.
 * It sets submitting, keeps the at-infos and starts a ReplySubmitTask on a new thread. The
 * package-visible helpers add the text, attachment and image parts of a multipart entity.
 * ReplySubmitCallbacks loads the answer for a given entity and ends the submit. submitting both
 * blocks a second send and makes leaving ask for confirmation. Groups picked through GroupSelector
 * become attachments.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.branch.GroupSelector;
import com.elnoren.mobile.group.dao.DraftDao;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The reply editor of a topic ("args": "topic", "group", "parentReply" when answering a reply,
 * "editReply" when changing one's own, "resultImageWidth", "inputType"). The reply goes out as a
 * multipart post (content, atList, atToInfos, attachment as JSON, images as "files") to
 * {@link #getReplyUrl()}; the posted reply comes back as "reply" with RESULT_OK. An unsent reply
 * is kept as a draft per topic and reply.
 */
public class TopicReplyEditorActivity extends ReplyEditorActivity {

    private static final int LOADER_SUBMIT = 65315;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    final Handler handler = new Handler();
    LoaderManager loaderManager;
    private Topic topic;
    private Group group;
    private TopicReply parentReply;
    private TopicReply editReply;
    private DraftDao draftDao;
    private boolean submitting;
    private boolean submitted;
    /**
     * Set in onSubmitReply and read by addTextParts, because the submit task is not given the
     * at-infos.
     */
    private List<AtToInfo> pendingAtToInfos;
    /** The attachments of the reply being written, as the editor holds them. */
    private List<Attachment> editorAttachments = new ArrayList<Attachment>();

    // The attachments picked here, by kind.
    final ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();
    final ArrayList<Attachment> fileList = new ArrayList<Attachment>();
    final ArrayList<Attachment> noteList = new ArrayList<Attachment>();
    final ArrayList<Attachment> resourceList = new ArrayList<Attachment>();
    final ArrayList<Attachment> groupList = new ArrayList<Attachment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loaderManager = getSupportLoaderManager();
        Bundle args = getIntent().getBundleExtra("args");
        // Without a topic there is nothing to reply to. The activity finishes before any field is
        // set, so the fields stay null.
        if (args == null || args.getParcelable("topic") == null) {
            finish();
            return;
        }
        topic = args.getParcelable("topic");
        group = args.getParcelable("group");
        if (group == null) {
            // When no group is passed, the topic's own group is used, which may still be null.
            // getReplyUrl then sends an empty group id.
            group = topic.getGroup();
        }
        parentReply = args.getParcelable("parentReply");
        editReply = args.getParcelable("editReply");
        draftDao = DraftDao.getInstance(this, LoginManager.getInstance(this).getUserId());
        // Copying the bundle keeps the editor-only keys out of the Intent's own args.
        Bundle editorArgs = new Bundle(args);
        // Changing an existing reply starts from its text and never from a draft.
        if (editReply != null) {
            editorArgs.putString("historyText", editReply.getContent());
        } else {
            Map<String, String> draft = draftDao.getDraft(draftKey());
            if (draft != null) {
                editorArgs.putString("historyText", draft.get("replyContent"));
            }
        }
        if (parentReply != null) {
            editorArgs.putString("hintText", "回复 " + parentReply.getCreater_name());
        } else {
            editorArgs.putString("hintText", "回复话题");
        }
        // The editor lets the user pick up to 9 images.
        editorArgs.putInt("imageMaxCount", 9);
        showEditorFragment(editorArgs);
    }

    private String draftKey() {
        // Drafts are kept per topic, and per reply when answering one. Topic 42 gives "topic_42",
        // and an answer to reply 7 in it gives "topic_42_7".
        return "topic_" + topic.getId() + (parentReply == null ? "" : "_" + parentReply.getId());
    }

    /** Where the reply goes: a new reply to the topic or to a reply, or the change of one's own. */
    String getReplyUrl() {
        // A missing group gives an empty group id. A change goes to the edit URL; anything else
        // goes to the add URL, with the parent reply's id or an empty string.
        String groupId = group == null ? "" : String.valueOf(group.getId());
        if (editReply != null) {
            return UrlBuilder.buildEditReplyUrl(groupId, "" + topic.getId(), "" + editReply.getId(), "");
        }
        return UrlBuilder.buildAddReplyUrl(groupId, "topic", "" + topic.getId(),
                parentReply == null ? "" : "" + parentReply.getId(), "");
    }

    @Override
    protected void onSubmitReply(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        // Ignores a new submit while one is still running.
        if (submitting) {
            return;
        }
        // A reply needs text, at least one image, or an attachment. Only when all three are empty
        // is it refused.
        if (TextUtils.isEmpty(content) && (selectedImages == null || selectedImages.isEmpty())
                && (atts == null || atts.isEmpty())) {
            onPublishError("回复内容不能为空");
            return;
        }
        submitting = true;
        // Kept before the thread starts, so the form built later can still add the at-infos.
        pendingAtToInfos = atToInfos;
        showLoading();
        // The task is given image paths only. Their files are checked, and made smaller, when the
        // parts are added.
        List<String> imagePaths = new ArrayList<String>();
        if (selectedImages != null) {
            for (ImageItem image : selectedImages) {
                imagePaths.add(image.getImagePath());
            }
        }
        // The last argument is always an empty list.
        new Thread(new ReplySubmitTask(this, atts, atList, content, imagePaths, new ArrayList<String>())).start();
    }

    @Override
    public void onPublishTopic(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        onSubmitReply(content, atList, atToInfos, selectedImages, atts);
    }

    @Override
    public void onPublishReply(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        onSubmitReply(content, atList, atToInfos, selectedImages, atts);
    }

    @Override
    public void onSaveTopicDraft(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        saveDraft(content);
    }

    @Override
    public void onSaveReplyDraft(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        saveDraft(content);
    }

    @Override
    protected void onEditorFinish(String content, String atList, List<ImageItem> images) {
        // A draft is kept only for a reply that was not sent and is not a change of an existing
        // reply.
        if (!submitted && editReply == null && draftDao != null) {
            saveDraft(content);
        }
    }

    private void saveDraft(String content) {
        // Empty text removes the stored draft instead of saving an empty one.
        if (TextUtils.isEmpty(content)) {
            draftDao.deleteDraft(draftKey());
            return;
        }
        Map<String, String> draft = new HashMap<String, String>();
        draft.put("replyContent", content);
        draftDao.saveDraft(draftKey(), draft);
    }

    /** The attach options this editor opens: groups to attach to the reply. */
    @Override
    protected void onAttachOption(int option, String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        if (atts != null) {
            // Keeps the editor's own list, so addAttachments adds the picked groups to the list
            // the editor holds.
            editorAttachments = atts;
        }
        // Only the group list is offered. Every other option gives a toast and does nothing else.
        if (option == R.string.attach_grouplist) {
            GroupSelector.getInstance().setCallback(new GroupSelectResultListener(this));
            GroupSelector.openMultiSelect(this);
        } else {
            ToastUtils.showText(this, "回复暂不支持此附件");
        }
    }

    List<Attachment> toAttachments(ArrayList<Group> groups) {
        List<Attachment> attachments = new ArrayList<Attachment>();
        for (Group g : groups) {
            Attachment attachment = ForwardHelper.fromGroup(g);
            attachments.add(attachment);
            // Each group is also added to groupList, so picking groups again adds to that list and
            // does not replace it.
            groupList.add(attachment);
        }
        return attachments;
    }

    void addAttachments(List<Attachment> attachments) {
        editorAttachments.addAll(attachments);
    }

    /** Tells what is attached to the reply now. */
    void updateAttachmentView(List<ImageItem> images, List<Attachment> files, List<Attachment> notes,
                              List<Attachment> resources, List<Attachment> groups) {
        // Images are not counted. One file and two groups show a count of 3.
        int count = files.size() + notes.size() + resources.size() + groups.size();
        ToastUtils.showText(this, "已添加" + count + "个附件");
    }

    void onCloudDiskStart() {
        showLoading();
    }

    void onCloudDiskFinish() {
        hideLoading();
    }

    void addTextParts(MultipartEntity entity, String atList, String content) throws UnsupportedEncodingException {
        entity.addPart("content", new StringBody(content == null ? "" : content, UTF_8));
        entity.addPart("atList", new StringBody(atList == null ? "" : atList, UTF_8));
        // The at-infos part is sent only when there is at least one, as JSON of the whole list.
        if (pendingAtToInfos != null && !pendingAtToInfos.isEmpty()) {
            entity.addPart("atToInfos", new StringBody(JsonHelper.getGson().toJson(pendingAtToInfos), UTF_8));
        }
    }

    void addAttachmentParts(MultipartEntity entity, List attachments) throws UnsupportedEncodingException {
        if (attachments != null && !attachments.isEmpty()) {
            // All attachments go in one "attachment" part, as JSON of the whole list. An empty
            // list adds no part.
            entity.addPart("attachment", new StringBody(JsonHelper.getGson().toJson(attachments), UTF_8));
        }
    }

    /** Each image goes as a "files" part, made smaller first when it is large. */
    void addImageParts(MultipartEntity entity, List imagePaths) {
        if (imagePaths == null) {
            return;
        }
        for (Object item : imagePaths) {
            String path = (String) item;
            // Empty paths and paths that are not existing files are skipped without an error.
            if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                continue;
            }
            // When compressImage returns an empty path, the original file is sent instead.
            String compressed = compressImage(path);
            entity.addPart("files", new FileBody(new File(TextUtils.isEmpty(compressed) ? path : compressed)));
        }
    }

    void showError(String message) {
        // Clears submitting before the error is shown, so the user can send again.
        submitting = false;
        hideLoading();
        onPublishError(message);
    }

    @Override
    protected boolean shouldConfirmExit() {
        // Leaving the editor asks for confirmation only while a reply is being sent.
        return submitting;
    }

    @Override
    public void onBackPressed() {
        // While sending, back shows a confirmation dialog. Its buttons are handled by
        // EditorDialogDismissListener and EditorCancelListener.
        if (submitting) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setMessage("回复正在发送，确定离开吗？");
            dialog.setNegativeButton("取消", new EditorDialogDismissListener(this));
            dialog.setPositiveButton("离开", new EditorCancelListener(this));
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /** The server's answer to the reply posted: {"result":1,"data":{the reply}}. */
    class ReplySubmitCallbacks implements LoaderManager.LoaderCallbacks<TData<TopicReply>> {
        private final MultipartEntity entity;
        private final String atList;
        private final List filePaths;
        private final List imagePaths;

        ReplySubmitCallbacks(MultipartEntity entity, String atList, List filePaths, List imagePaths) {
            this.entity = entity;
            this.atList = atList;
            this.filePaths = filePaths;
            this.imagePaths = imagePaths;
        }

        @Override
        public Loader<TData<TopicReply>> onCreateLoader(int id, Bundle args) {
            // The loader gets the activity, the loader args, the entity built for this submit, and
            // the type that answers are read into.
            return new DepDataLoader<TopicReply>(TopicReplyEditorActivity.this, args, entity, TopicReply.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<TopicReply>> loader, TData<TopicReply> result) {
            // The finished loader is destroyed so the next submit under the same id starts a new
            // loader with its own entity, instead of getting this result again.
            loaderManager.destroyLoader(LOADER_SUBMIT);
            // Success needs a result of 1 and a reply in the data. Otherwise the server's message
            // is shown, or a fixed one when there is none.
            if (result == null || result.getResult() != 1 || result.getData() == null) {
                showError(result == null || TextUtils.isEmpty(result.getErrorMsg())
                        ? "抱歉，回复发表失败~~(>_<)~~，请稍后再试" : result.getErrorMsg());
                return;
            }
            submitting = false;
            submitted = true;
            hideLoading();
            // The draft is removed only after a reply has been sent. submitted set above keeps
            // onEditorFinish from saving it again.
            draftDao.deleteDraft(draftKey());
            Intent data = new Intent();
            data.putExtra("reply", result.getData());
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onLoaderReset(Loader<TData<TopicReply>> loader) {
        }
    }
}
