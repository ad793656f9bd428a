/*
 * Reply bar for a discussion, made of an input field and a send button. ReplyClickListener checks
 * the text and calls submitReply. submitReply starts a ReplyTask that posts the reply through
 * FanyaApi for the current discuss, rootId, class and course. The task shows a toast and reports
 * success or failure to the ReplyListener. setDiscuss must be called first, because clicks are
 * ignored while discuss is null.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.common.task.LoadingAsyncTask;
import com.android.common.widget.LoadingView;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Discuss;

public class DiscussReplyView extends LinearLayout {
    /**
     * Guards against double submission: set when a task starts and cleared when onResult runs.
     */
    private boolean   replying         = false;
    public EditText replyInput;
    private Button    sendButton;
    private LoadingView loadingView;
    /**
     * Sent with the reply next to discuss.id.
     */
    private String          rootId;
    private ReplyListener replyListener;
    Discuss		 discuss;

    public interface ReplyListener {
    	void onReplyPosted(Discuss reply, String updatestutas, int position);

        void onReplySucceeded();

        void onReplyFailed();

        void onReplyStateChanged();
    }

    public DiscussReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_discuss_reply, this);   
        replyInput = (EditText) findViewById(R.id.et_reply);
        sendButton = (Button) findViewById(R.id.btn_reply_send);
        sendButton.setOnClickListener(new ReplyClickListener(this));
         
    }

    final void submitReply(String content) {
        // A second tap while a reply is in flight is dropped.
        if (!replying) {
            replying = true;
            ReplyTask replyTask = new ReplyTask(getContext());
            // loadingView stays null unless setLoadingView was called before.
            replyTask.setLoadingView(loadingView);
            replyTask.execute(new String[]{content});
        }
    }

    public Discuss getDiscuss() {
        return discuss;
    }

    public void setDiscuss(Discuss discuss) {
        this.discuss = discuss;
    }

    public String getRootid() {
        return rootId;
    }

    public void setRootid(String rootid) {
        this.rootId = rootid;
    }

    public void setListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }
 
    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void focusReplyInput() {
        // Focus in touch mode is enabled first, because requestFocus has no effect on a view that
        // cannot take focus.
        replyInput.setFocusable(true);
        replyInput.setFocusableInTouchMode(true);
        replyInput.requestFocus();
        replyInput.requestFocusFromTouch();
    }

    private class ReplyTask extends LoadingAsyncTask<String, Void, Boolean> {

        public ReplyTask(Context context) {
            super(context);
        }

        @Override
        protected void onResult(Boolean result) {
            if (replyListener != null) {
                // The Boolean from doInBackground decides the outcome: true gives reply_success
                // and onReplySucceeded, false gives reply_fail and onReplyFailed.
                if (result) {
                    Toast.makeText(getContext(), R.string.reply_success, Toast.LENGTH_SHORT)
                            .show();
                    replyListener.onReplySucceeded();
                } else {
                    Toast.makeText(getContext(), R.string.reply_fail, Toast.LENGTH_SHORT).show();
                    replyListener.onReplyFailed();
                }
                replying = false;
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Reads AppConfig.currentClazz and currentCourse, which must be set before a reply is
            // sent.
            return FanyaApi.addDiscussReply(getContext(), discuss.id, rootId, params[0],
                    AppConfig.currentClazz.id, AppConfig.currentCourse.id);
        }

        @Override
        protected void onCancelled() {
            // A cancelled task is reported to the listener as a failure.
            super.onCancelled();
            if (replyListener != null) {
                replyListener.onReplyFailed();
            }
        }
    }
}
