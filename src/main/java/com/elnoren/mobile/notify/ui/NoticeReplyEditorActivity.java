/*
 * Adapts the shared note editor for replying to a notice. initArguments takes the notice and type
 * label from the given bundle and keys the draft cache by notice id. getRequestUrl builds an
 * update URL for a reply being edited or an add URL against the notice. Overridden hooks attach a
 * red packet tagged with the notice and the saved reply, and link reminder attachments to the
 * notice serialized as an attachment. The live option opens a web page for a result.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.forward.ForwardHelper;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ReplyResult;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.ui.NoteActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.reminder.d.RemindNavigator;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.task.JsonRequestTask;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeReplyEditorActivity extends NoteActivity{
    private NoticeInfo notice;
    private String typeName;

    @Override
    protected boolean initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        boolean ret = false;
        notice = savedInstanceState.getParcelable("noticeInfo");
        typeName = savedInstanceState.getString("typeStr", "通知");
        sourceType = CommonConstants.TYPE_NOTICE;
        if (notice != null) {
            cacheKey = "notice_" + notice.getId();
            ret = true;
        }
        return ret;
    }

    @Override
    protected String getRequestUrl() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A UUID is created only when none is set, so repeated calls reuse the same value.
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }
        String replyUrl;
        // Edit mode sends the edited reply's id and always includes maxW. A new reply sends the
        // notice id and adds maxW only when positive, flagInfo only when non-empty, and replyId
        // only when answering another reply.
        if (isEditMode()) {//更新
            params.add(new BasicNameValuePair("replyId", "" + editingReply.getId()));
            params.add(new BasicNameValuePair("uid", String.valueOf(currentUser.getId())));
            params.add(new BasicNameValuePair("maxW", "" + maxWidth));
            replyUrl = UrlBuilder.replyUpdateUrl(params);
        } else {//添加
            params.add(new BasicNameValuePair("noticeId", String.valueOf(notice.getId())));
            params.add(new BasicNameValuePair("uid", String.valueOf(currentUser.getId())));
            if (maxWidth > 0)
                params.add(new BasicNameValuePair("maxW", "" + maxWidth));
            if (!StringUtils.isEmpty(flagInfo)) {
                params.add(new BasicNameValuePair("flagInfo", flagInfo));
            }
            // Here replyId names the reply being answered, unlike in edit mode, where it names the
            // reply being changed.
            if (replyTarget != null) {
                params.add(new BasicNameValuePair("replyId", String.valueOf(replyTarget.getId())));
            }
            replyUrl = UrlBuilder.replyAddUrl(params);
        }
        return replyUrl;
    }

    @Override
    protected String getTypeName() {
        return typeName;
    }

    @Override
    protected void attachRedPacket(AttRedPacket redPacket,ReplyResult result) {
        // Describes where the red packet sits: sid is the notice id, name its derived title, stype
        // is fixed at 8, sid3 is the new reply's id and name3 its text.
        RedPaperParam param = new RedPaperParam();
        param.setSid(""+notice.getId());
        param.setName(buildTitle(notice));
        param.setStype("8");
        param.setSid3(""+result.getReplyId());
        param.setName3(result.getUpdateText());
        // The request body is a JSON array with one object that pairs the red packet id with the
        // serialized parameters, sent as the redpacketAttach form field.
        JSONArray attachs = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("id", redPacket.getId());
            object.put("attachs",JsonHelper.getInstance().toJson(param));
            attachs.put(object);
            String url = UrlBuilder.updateAttachsUrl();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("redpacketAttach", attachs.toString()));
            // Runs on the base class's executor, with ReplyEditorTask handling the response; a
            // JSONException while building the body means no request is sent.
            JsonRequestTask<RedpacketAttchResult> task = new JsonRequestTask<>(getApplicationContext(), url, params, RedpacketAttchResult.class, new ReplyEditorTask(this));
            task.executeOnExecutor(executor, new String[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void saveRemindAttachments(List<Attachment> attachs) {
        // Collects the attachments of type 27 together with their reminder beans; nothing happens
        // when the list is null or empty or when none match.
        List<Attachment> reminds = new ArrayList<>();
        List<RemindBean> remindBeans = new ArrayList<>();
        if (attachs != null && !attachs.isEmpty()) {
            for (Attachment attachment : attachs) {
                if (attachment.getAttachmentType() == 27) {
                    reminds.add(attachment);
                    remindBeans.add(attachment.getAtt_remind().getRemindBean());
                }
            }
            if (!reminds.isEmpty()) {
                //如果有便签类型
                notice.setToNames(null);
                // Clears the notice's recipient names and praise users before it is turned into an
                // attachment, so neither is serialized into the note; this changes the notice
                // object the activity holds.
                notice.setPraise_users(null);
                Attachment attachment = ForwardHelper.createAttachment(notice);
                String noteAtt = JsonHelper.getInstance().toJson(attachment);
                // Edit mode updates each existing reminder's note by its creation time, while a
                // new reply attaches the note to all collected reminders in one call.
                if (isEditMode()) {
                    for (Attachment att : reminds) {
                        RemindNavigator.updateNote(this, att.getAtt_remind().getCreatTime(), noteAtt);
                    }
                } else {
                    RemindNavigator.attachNotes(this, remindBeans, noteAtt);
                }
            }

        }
    }


    /**
     * Falls back in this order: title, content, images, attachments, then a string resource.
     * Content longer than 30 characters is cut to its first 28 plus "...", so 40 characters become
     * 31, while exactly 30 are kept whole.
     */
    private String buildTitle(NoticeInfo noticeInfo) {
        String noticeTitle = noticeInfo.getTitle();
        if (TextUtils.isEmpty(noticeTitle)) {
            if (!TextUtils.isEmpty(noticeInfo.getContent())) {
                if (noticeInfo.getContent().length() > 30) {
                    noticeTitle = noticeInfo.getContent().substring(0, 28) + "...";
                } else {
                    noticeTitle = noticeInfo.getContent();

                }
            } else if (noticeInfo.getImgs() != null && noticeInfo.getImgs().size() > 0) {
                noticeTitle = "[图片]";
            } else if (noticeInfo.getList_attachment() != null && !noticeInfo.getList_attachment().isEmpty()) {
                // 只有全部附件都是红包时才显示为红包
                for (Attachment att :
                        noticeInfo.getList_attachment()) {
                    if (att.getAtt_red_packet() == null) {
                        return "[附件]";
                    }
                }
                return "[红包]";
            } else {
                noticeTitle = getString(R.string.something_xuexitong_notices);
            }
        }
        return noticeTitle;
    }

    /** The editor's live option opens the live page, whose live goes back as an attachment. */
    @Override
    protected void onAttachOption(int option, String content, String fid, List<AtToInfo> atToInfos, List<ImageItem> imgs, List<Attachment> attachs) {
        if (option == R.string.attach_live) {
            openWebViewer();
        }
    }


    private void openWebViewer() {
        WebViewerParams p = new WebViewerParams();
        p.setUrl(UrlBuilder.noteLiveUrl(this, 3));
        p.setUseClientTool(1);
        Intent i = new Intent(this, WebAppViewerActivity.class);
        i.putExtra("webViewerParams", p);
        startActivityForResult(i, 0xFFE8);
    }
}
