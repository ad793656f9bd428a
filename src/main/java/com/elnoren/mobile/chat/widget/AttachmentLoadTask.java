/*
 * Parses an attachment's JSON off the main thread for one chat row and then binds the result to
 * that row. onPreExecute shows the row's attachment view. The typed doInBackground builds the
 * Attachment, and onPostExecute hands it to showAttachment. showAttachment hides that view again,
 * then binds and caches the attachment only if the row still shows the same JSON.
 */
package com.elnoren.mobile.chat.widget;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.util.AttachmentCache;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.util.ActivityUtil;

class AttachmentLoadTask extends AsyncTask
{
    final ChatRecordItemView itemView;
    final String attachmentJson;
    final String conversationId;

    AttachmentLoadTask(ChatRecordItemView chatrecorditemview, String attachmentJson, String conversationId)
    {
        this.itemView = chatrecorditemview;
        this.attachmentJson = attachmentJson;
        this.conversationId = conversationId;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        // The untyped AsyncTask entry point forwards to the typed overload below, which does the
        // parsing.
        return doInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showAttachment((Attachment) result);
    }

    @Override
    protected void onPreExecute()
    {
        itemView.attachmentMessageView.setVisibility(View.VISIBLE);
    }

    protected Attachment doInBackground(Void params[])
    {
        return Attachment.getAttachmentFromJson(attachmentJson);
    }

    protected void showAttachment(Attachment attachment)
    {
        itemView.attachmentMessageView.setVisibility(View.GONE);
        // Binding happens only when the parse succeeded, the activity is not finished, and the
        // row's tag still equals the JSON this task started with. A row recycled for another
        // message while parsing ran is left alone.
        if(attachment != null && !ActivityUtil.isFinished(itemView.getContext()) && attachmentJson.equals(itemView.getTag()))
        {
            itemView.bindAttachment(attachment);
            // The cache is filled only after a successful bind, keyed by the conversation id given
            // at construction.
            AttachmentCache.getInstance().put(conversationId, attachment);
        }
    }
}
