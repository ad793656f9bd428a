/*
 * Turns a reminder's attachment JSON into navigation. register installs a new instance as the
 * CallbackManager's listener. deliver parses the string into an Attachment, then acts on the
 * attachment type: for a topic it launches the topic body itself, and for a note or a notice it
 * builds an Intent that is started at the end. Empty content, a null parse result, any other type,
 * or a type whose nested object is missing all do nothing.
 */
package com.elnoren.mobile.notify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ui.TopicBodyFragment;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.reminder.c.CallbackManager;
import com.elnoren.reminder.c.MessageListener;

/**
 * Opens what a reminder belongs to when its attachment is tapped in the reminder lists: the
 * reminder screens hand the attachment JSON to CallbackManager, and the app registers this
 * listener there at start. A topic (1) opens its topic, a note (2) the note, a notice (8) the
 * notice, as their attachment views do.
 */
public class RemindAttachmentOpener implements MessageListener {

    public static void register() {
        CallbackManager.getInstance().setListener(new RemindAttachmentOpener());
    }

    @Override
    public void deliver(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Attachment attachment = Attachment.getAttachmentFromJson(content);
        if (attachment == null) {
            return;
        }
        Intent intent = null;
        // A topic needs both its own object and its group, because the group's id is passed on as
        // a string.
        if (attachment.getAttachmentType() == 1 && attachment.getAtt_topic() != null
                && attachment.getAtt_topic().getAtt_group() != null) {
            // This branch launches directly instead of building an intent, so intent stays null
            // and the final start is skipped.
            TopicBodyFragment.launchTopicBody(context, attachment.getAtt_topic().getAtt_group().getId() + "",
                    null, null, attachment.getAtt_topic().getId());
        } else if (attachment.getAttachmentType() == 2 && attachment.getAtt_note() != null) {
            AttNote note = attachment.getAtt_note();
            intent = new Intent(context, ShowNoteActivity.class);
            intent.putExtra(CommonConstants.EXTRA_KEY, CommonConstants.EXTRA_VALUE);
            // ShowNoteActivity receives the notebook's cid and name along with the note's cid
            // under these keys.
            intent.putExtra("notebookCid", note.getNoteBookCid());
            intent.putExtra("notebookName", note.getNoteBookName());
            intent.putExtra("noteId", note.getCid());
        } else if (attachment.getAttachmentType() == 8 && attachment.getAtt_notice() != null) {
            intent = new Intent(context, NoticeBodyActivity.class);
            intent.putExtra("noticeId", attachment.getAtt_notice().getId());
        }
        // Only the note and notice branches leave a non-null intent here.
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
