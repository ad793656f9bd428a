/*
 * Note-specific reply editor built on NoteActivity. It restores the target note, builds add and
 * edit reply URLs keyed by the note's cid, and opens a web app page after a reply is submitted. A
 * red packet attachment is posted back with parameters that link it to the note and the new reply.
 * Type-27 reminder attachments get the note attached as JSON through RemindNavigator: one reminder
 * at a time when editing, all together otherwise.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ReplyResult;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindNavigator;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.PostRequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteReplyEditorActivity extends NoteActivity {
    private NoteInfo noteInfo;

    @Override
    protected boolean initFromExtras(Bundle savedInstanceState) {
        // Reads the note from the bundle the base class passes in. Returns false when the note is
        // absent. A note with cid "abc" gets sourceKey "note_abc".
        super.initFromExtras(savedInstanceState);
        noteInfo = savedInstanceState.getParcelable("noteInfo");
        sourceType = CommonConstants.REPLY_SOURCE_NOTE;
        if (noteInfo != null) {
            sourceKey = "note_" + noteInfo.getCid();
            return true;
        }
        return false;
    }

    @Override
    protected void sendRedPacketAttach(AttRedPacket attRedPacket, ReplyResult result) {
        // Links the packet to the note (cid and title) and to the new reply (its id and text),
        // with stype "7".
        RedPaperParam param = new RedPaperParam();
        param.setSid(noteInfo.getCid());
        param.setName(noteInfo.getNoteTitle(this));
        param.setStype("7");
        param.setSid3("" + result.getReplyId());
        param.setName3(result.getUpdateText());
        try {
            JSONArray jsArr = new JSONArray();
            JSONObject json = new JSONObject();
            json.put("id", attRedPacket.getId());
            json.put("attachs", JsonHelper.getInstance().toJson(param));
            jsArr.put(json);
            if (jsArr.length() > 0) {
                String url = UrlBuilder.updateAttachsUrl();
                List pairs = new ArrayList<>();
                // Posted as one form field: a JSON array holding a single object whose "attachs"
                // is the serialized RedPaperParam.
                pairs.add(new BasicNameValuePair("redpacketAttach", jsArr.toString()));
                new PostRequestTask<>(this, url, pairs, RedpacketAttchResult.class,
                        new NoteReplyEditorTask(this)).executeOnExecutor(executor, new String[0]);
            }
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    protected void sendRemindAttachments(List<Attachment> atts) {
        List<Attachment> sendAtts = new ArrayList<>();
        List<RemindBean> picks = new ArrayList<>();
        if (atts != null && !atts.isEmpty()) {
            for (Attachment att : atts) {
                // Only type-27 attachments are handled, and picks collects their remind beans in
                // the same order.
                if (att.getAttachmentType() == 27) {
                    sendAtts.add(att);
                    picks.add(att.getAtt_remind().getRemindBean());
                }
            }
            if (!sendAtts.isEmpty()) {
                // The note attachment is serialized once and the same JSON is used for every
                // reminder.
                Attachment attNote = ForwardHelper.buildNoteAttachment(NoteReplyEditorActivity.this, noteInfo);
                String contentOut = JsonHelper.getInstance().toJson(attNote);
                if (isEditing()) {
                    for (Attachment att : sendAtts) {
                        // When editing, each reminder is updated on its own, keyed by its creation
                        // time.
                        RemindNavigator.updateNote(this, Long.valueOf(att.getAtt_remind().getCreatTime()), contentOut);
                    }
                } else {
                    RemindNavigator.attachNotes(this, picks, contentOut);
                }
            }
        }
    }

    @Override
    protected String buildReplyUrl() {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        if (uuid == null) {
            // Created once and kept, so later URL builds in this editor reuse the same uuid.
            uuid = UUID.randomUUID();
        }
        String url;
        // A note's reply belongs to no group.
        String groupId = group == null ? "" : String.valueOf(group.getId());
        // Editing addresses the existing topic and the reply-to id, or "" when there is none.
        // Adding addresses the "note" source and the note's cid instead.
        if (isEditing()) {
            if (replyTo != null) {
                url = UrlBuilder.buildEditReplyUrl(groupId
                        , "" + topic.getId(), "" + replyTo.getId(), replyFlag);
            } else {
                url = UrlBuilder.buildEditReplyUrl(groupId
                        , "" + topic.getId(), "", replyFlag);
            }
        } else {
            if (replyTo != null) {
                url = UrlBuilder.buildAddReplyUrl(groupId
                        , "note", noteInfo.getCid(), String.valueOf(replyTo.getId())
                        , replyFlag);
            } else {
                url = UrlBuilder.buildAddReplyUrl(groupId
                        , "note", noteInfo.getCid(), "", replyFlag);
            }
        }
        return url;
    }

    @Override
    public void onReplySubmitted(String result, String action, List<AtToInfo> atToInfos, List<ImageItem> images, List<Attachment> attachments) {
        super.onReplySubmitted(result,action,atToInfos,images,attachments);
        // Runs after the base handling on every submit, whatever the result string holds.
        openWebViewer();
    }

    private void openWebViewer() {
        WebViewerParams para = new WebViewerParams();
        para.setUrl(UrlBuilder.buildWebAppUrl(NoteReplyEditorActivity.this,2));
        para.setUseClientTool(1);
        Intent intent = new Intent(NoteReplyEditorActivity.this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", para);
        startActivityForResult(intent,65512);
    }
}
