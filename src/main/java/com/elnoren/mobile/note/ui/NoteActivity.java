/*
 * Serves as the base of the reply editors. onCreate reads the args through initFromExtras and the
 * subclass's initArguments, then opens the editor with the edited reply's text or the saved draft.
 * Every publish callback ends in submitContent, which posts a multipart request on one shared
 * thread and hands the answer to onSubmitAnswer. On success, that runs the red-packet and reminder
 * hooks, deletes the draft, sets the result and finishes. Subclasses supply the URL through
 * buildReplyUrl and may fill the hooks, which do nothing here. The submitting flag blocks a second
 * post and any draft save during that finish.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ReplyResult;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.ReplyEditorActivity;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.HttpRequestUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The reply editor of a note or a notice: shows the editor ("args": "parentReply", "editReply",
 * "resultImageWidth", "inputType" and the subclass's own keys), posts the reply with its images
 * and attachments to the subclass's URL, then attaches red packets and reminders to it and ends
 * with RESULT_OK and the posted "reply". A draft of an unsent reply is kept per sourceKey.
 */
public abstract class NoteActivity extends ReplyEditorActivity {
    private static final String DRAFT_PREFS = "reply_drafts";

    /**
     * Static and single-threaded, so posts from every editor instance run one at a time, in order.
     */
    protected static final Executor executor = Executors.newSingleThreadExecutor();

    protected UserInfo currentUser;
    protected int sourceType;
    /** The key of this editor's draft; cacheKey is the same key under the notice editor's name. */
    protected String sourceKey;
    protected String cacheKey;
    protected UUID uuid;
    /** The reply answered, if any (replyTarget under the notice editor's name). */
    protected TopicReply replyTo;
    protected TopicReply replyTarget;
    /** The reply being edited, if any. */
    protected TopicReply editingReply;
    protected String replyFlag;
    protected String flagInfo;
    protected Group group;
    protected Topic topic;
    /** Widest image the server should return for the reply, in pixels. */
    protected int maxWidth;

    // What a note is shared with, for editors that share (see GroupListLoadListener).
    List<Group> selectedGroups = new ArrayList<Group>();
    List<Object> selectedUsers = new ArrayList<Object>();
    List<Object> selectedCourses = new ArrayList<Object>();
    List<Object> selectedFolders = new ArrayList<Object>();
    NoteBook selectedNoteBook;

    /**
     * True from the start of a post until its answer has been handled; it guards submitContent and
     * onEditorFinish.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUser = LoginManager.getInstance(this).getCurrentUser();
        Bundle args = getIntent().getBundleExtra("args");
        // A missing bundle is treated as empty, so every key reads as absent.
        if (args == null) {
            args = new Bundle();
        }
        // sourceKey or cacheKey has to be set by the end of this call, because draftKey() is used
        // right after. With both null, the key becomes "draft_null", shared by every such editor.
        if (!initFromExtras(args)) {
            finish();
            return;
        }
        // A copy, so the editor's extra keys do not end up in the intent's bundle.
        Bundle editorArgs = new Bundle(args);
        String draft = getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE).getString(draftKey(), null);
        // An edited reply's own text wins over any draft; a draft is used only for a new reply.
        if (editingReply != null) {
            editorArgs.putString("historyText", editingReply.getContent());
        } else if (!TextUtils.isEmpty(draft)) {
            editorArgs.putString("historyText", draft);
        }
        if (replyTo != null) {
            editorArgs.putString("hintText", "回复 " + replyTo.getCreater_name());
        }
        // Up to 9 images when no parent reply is given, 3 when answering another reply.
        editorArgs.putInt("imageMaxCount", replyTo == null ? 9 : 3);
        showEditorFragment(editorArgs);
    }

    /** Reads the common keys of "args", then the subclass's; false closes the editor. */
    protected boolean initFromExtras(Bundle args) {
        replyTo = args.getParcelable("parentReply");
        replyTarget = replyTo;
        editingReply = args.getParcelable("editReply");
        // 0 when the key is absent.
        maxWidth = args.getInt("resultImageWidth");
        group = args.getParcelable("group");
        // The common keys are set before initArguments runs, so a subclass can read replyTo,
        // editingReply and group there.
        return initArguments(args);
    }

    protected boolean initArguments(Bundle args) {
        return true;
    }

    private String draftKey() {
        return "draft_" + (cacheKey != null ? cacheKey : sourceKey);
    }

    protected boolean isEditing() {
        return editingReply != null;
    }

    protected boolean isEditMode() {
        return isEditing();
    }

    /** The URL the reply is posted to. */
    protected String getRequestUrl() {
        // The default buildReplyUrl returns null, and submitContent then reports an error without
        // posting, so a subclass overrides one of the two.
        return buildReplyUrl();
    }

    protected String buildReplyUrl() {
        return null;
    }

    protected String getTypeName() {
        return "笔记";
    }

    /** Ties a red packet sent with the reply to the reply. */
    protected void attachRedPacket(AttRedPacket redPacket, ReplyResult result) {
        // Called once per red-packet attachment after a successful post; the default send does
        // nothing.
        sendRedPacketAttach(redPacket, result);
    }

    protected void sendRedPacketAttach(AttRedPacket redPacket, ReplyResult result) {
    }

    /** Ties the reminders attached to the reply to what was replied to. */
    protected void saveRemindAttachments(List<Attachment> attachments) {
        // Called after a successful post with the whole attachment list, which may be null; the
        // default send does nothing.
        sendRemindAttachments(attachments);
    }

    protected void sendRemindAttachments(List<Attachment> attachments) {
    }

    /** Called once the reply has been posted: result is the server's answer. */
    public void onReplySubmitted(String result, String action, List<AtToInfo> atToInfos, List<ImageItem> images, List<Attachment> attachments) {
    }

    @Override
    public void onPublishTopic(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        // Publishing a topic, publishing a reply and submitting from the editor all take this same
        // path.
        submitContent(content, atList, atToInfos, selectedImages, atts);
    }

    @Override
    public void onPublishReply(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        submitContent(content, atList, atToInfos, selectedImages, atts);
    }

    @Override
    protected void onSubmitReply(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        submitContent(content, atList, atToInfos, selectedImages, atts);
    }

    @Override
    public void onSaveTopicDraft(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        // Only the content goes into a draft; @-targets, images and attachments are not kept.
        saveDraft(content);
    }

    @Override
    public void onSaveReplyDraft(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
        saveDraft(content);
    }

    @Override
    protected void onEditorFinish(String content, String atList, List<ImageItem> images) {
        // Edits never write a draft, so closing an edit leaves the new-reply draft under the same
        // key untouched.
        if (!submitting && !isEditing()) {
            saveDraft(content);
        }
    }

    private void saveDraft(String content) {
        // apply() writes in the background; a later save under the same key replaces this one.
        getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE).edit().putString(draftKey(), content).apply();
    }

    /**
     * Posts the reply: content, the @-list (atList, as JSON of names), the attachments as JSON and
     * the images as files.
     */
    public void submitContent(final String content, final String atList, final List<AtToInfo> atToInfos,
                              final List<ImageItem> images, final List<Attachment> attachments) {
        // Further calls are ignored while a post is out.
        if (submitting) {
            return;
        }
        final String url = getRequestUrl();
        // Checked before submitting is set, so a missing URL never leaves the editor blocked.
        if (TextUtils.isEmpty(url)) {
            onPublishError("无法发送");
            return;
        }
        submitting = true;
        showLoading();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    MultipartEntity entity = new MultipartEntity();
                    Charset utf8 = Charset.forName("UTF-8");
                    // Null content and atList are sent as empty parts rather than left out.
                    entity.addPart("content", new StringBody(content == null ? "" : content, utf8));
                    entity.addPart("atList", new StringBody(atList == null ? "" : atList, utf8));
                    // atToInfos and attachments are sent as JSON only when non-empty.
                    if (atToInfos != null && !atToInfos.isEmpty()) {
                        entity.addPart("atToInfos", new StringBody(JsonHelper.getInstance().toJson(atToInfos), utf8));
                    }
                    if (attachments != null && !attachments.isEmpty()) {
                        entity.addPart("attachment", new StringBody(JsonHelper.getInstance().toJson(attachments), utf8));
                    }
                    if (images != null) {
                        for (ImageItem image : images) {
                            String path = image.getImagePath();
                            // Empty paths and paths that are not a file are skipped; every image
                            // goes under the same part name "files".
                            if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                                String compressed = compressImage(path);
                                // When compressImage returns an empty value, the original file is
                                // sent.
                                entity.addPart("files", new FileBody(new File(TextUtils.isEmpty(compressed) ? path : compressed)));
                            }
                        }
                    }
                    return HttpRequestUtils.postMultipart(url, entity);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String answer) {
                hideLoading();
                onSubmitAnswer(answer, atToInfos, images, attachments); // still submitting: its finish() saves no draft
                submitting = false;
            }
        }.executeOnExecutor(executor);
    }

    /** The answer {"result":1,"data":{reply}} posts the reply's red packets and reminders and ends. */
    private void onSubmitAnswer(String answer, List<AtToInfo> atToInfos, List<ImageItem> images, List<Attachment> attachments) {
        String error = "发送失败了";
        try {
            // A null or malformed answer throws here and ends in the catch, with the default
            // message.
            JSONObject json = new JSONObject(answer);
            // Only result 1 counts as success; any other result shows errorMsg, or the default
            // message when that is absent.
            if (json.optInt("result") == 1) {
                JSONObject data = json.optJSONObject("data");
                // Missing data gives a null reply, and the result then has no reply id; the hooks
                // still run and the null reply is returned.
                TopicReply reply = data == null ? null : JsonHelper.getInstance().fromJson(data.toString(), TopicReply.class);
                ReplyResult result = new ReplyResult();
                if (reply != null) {
                    result.setReplyId(reply.getId());
                    result.setUpdateText(reply.getUpdateText());
                }
                if (attachments != null) {
                    for (Attachment attachment : attachments) {
                        // Only attachments of type 19 that carry a red packet are tied to the
                        // reply, each with the same result.
                        if (attachment.getAttachmentType() == 19 && attachment.getAtt_red_packet() != null) {
                            attachRedPacket(attachment.getAtt_red_packet(), result);
                        }
                    }
                }
                saveRemindAttachments(attachments);
                // The draft is removed only after a successful post; a failure keeps it.
                getSharedPreferences(DRAFT_PREFS, Context.MODE_PRIVATE).edit().remove(draftKey()).apply();
                Intent data2 = new Intent();
                data2.putExtra("reply", reply);
                setResult(Activity.RESULT_OK, data2);
                // action is "edit" when an existing reply was changed, else "add".
                onReplySubmitted(answer, isEditing() ? "edit" : "add", atToInfos, images, attachments);
                finish();
                return;
            }
            error = json.optString("errorMsg", error);
        } catch (Exception e) {
            e.printStackTrace();
        }
        onPublishError(error);
    }

    // The share-range part (GroupListLoadListener): groups picked to share with.

    List<Group> filterGroups(List<Group> groups) {
        // Keeps, in order, the groups whose id matches none of selectedGroups. Example: with
        // selected ids {a}, groups a, b give b.
        List<Group> result = new ArrayList<Group>();
        for (Group g : groups) {
            boolean known = false;
            for (Group s : selectedGroups) {
                if (TextUtils.equals(s.getId(), g.getId())) {
                    known = true;
                }
            }
            if (!known) {
                result.add(g);
            }
        }
        return result;
    }

    void setGroups(List<Group> groups) {
        // Appends without removing duplicates; filterGroups can drop groups that are already
        // selected before this is called.
        selectedGroups.addAll(groups);
    }

    void updateShareViews(List<Group> groups, List<Object> users, List<Object> courses, List<Object> folders, NoteBook noteBook) {
        selectedNoteBook = noteBook;
    }
}
