/*
 * Builds a bare screen holding only a centred, hidden spinner, then hands the selection to
 * GroupCreator with a CreateChatCallback and lets the creator drive the rest. The callback shows
 * the spinner while a request runs, and when it ends it sets the result and closes the screen.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.manager.GroupCreator;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.fanzhou.task.BaseAsyncTask;

/**
 * Starts a chat with the people, departments or groups chosen elsewhere ("selPersonInfo"): one
 * person opens the one-to-one chat, more make a group chat ({@link GroupCreator}); with
 * "imGroupId" they are added to that group chat instead. "chatCreateFrom" picks how the group is
 * made (1: the chat of a group, 2: a department's chat named "groupName"; else the name is asked).
 * The other extras (forward content, "from") go on to the chat. Closes with RESULT_OK once the
 * chat is open or the members are added, RESULT_CANCELED otherwise.
 */
public class CreateChatOrAddMemberActivity extends BaseActivity2 {

    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout file is used: the spinner inside a FrameLayout is the whole view.
        FrameLayout root = new FrameLayout(this);
        progressBar = new ProgressBar(this);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        Bundle extras = getIntent().getExtras();
        SelPersonInfo selection = extras == null ? null : (SelPersonInfo) extras.getParcelable("selPersonInfo");
        // Missing extras or a missing selection close the screen at once as cancelled, before any
        // creator is made.
        if (selection == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        GroupCreator creator = new GroupCreator(this, selection, new CreateChatCallback());
        String imGroupId = extras.getString("imGroupId");
        // A non-empty imGroupId means adding to that chat. Otherwise chatCreateFrom is read with
        // getInt, so an absent extra is 0 and falls to asking for the name.
        if (!TextUtils.isEmpty(imGroupId)) {
            creator.createChatGroup(imGroupId);
        } else {
            creator.createGroupFromSelection(extras.getString("groupName"), extras.getInt("chatCreateFrom"));
        }
    }

    /** The creator's steps: a request running shows the progress; its end closes the screen. */
    class CreateChatCallback extends BaseAsyncTask {
        @Override
        public void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(Object result) {
            progressBar.setVisibility(View.GONE);
            // Only the Integer 1 counts as done; null, any other number or any other type gives
            // RESULT_CANCELED, and the screen closes either way.
            boolean done = result instanceof Integer && (Integer) result == 1;
            setResult(done ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            finish();
        }
    }
}
