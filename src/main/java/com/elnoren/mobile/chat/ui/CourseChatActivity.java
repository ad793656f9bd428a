/*
 * Runs the group chat of one course class on top of ChattingActivity. initConversation fixes the
 * course, from the intent or else the static one left by the last course chat, and
 * openConversation then titles the screen and starts the loaders for messages, teacher status,
 * class theme and unfinished activities. startOpenClassLoader asks the server whether slides are
 * being shown, and showPptFragment lays PptImageFragment over the chat until removePptFragment
 * takes it down. While the slides show, loadDraft parks the typed text and hides the input footer,
 * and sendDraft brings both back.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.NoFinishActiveInfo;
import com.elnoren.mobile.chat.manager.AttachmentManager;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.chat.util.StringList;
import com.elnoren.mobile.chat.widget.NotePopupMenu;
import com.elnoren.mobile.fanya.ui.PptImageFragment;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveLauncher;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.task.DataLoaderTask;
import com.fanzhou.util.HttpRequestUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a course's class ("chatCourseInfo", with its chat group as "imGroupName"): the
 * group chat, a menu of the course's parts, a banner of activities not yet viewed, and, while the
 * teacher shows slides in class, the slides over the chat.
 */
public class CourseChatActivity extends ChattingActivity {

    /** The course of the course chat that was opened last. */
    public static ChatCourseInfo currentCourse;
    /** The slide shows (board ids) the user left; they are not shown again. */
    public static final List<Integer> shownBsIds = new ArrayList<Integer>();

    /**
     * Request codes told apart in onActivityResult; only REQUEST_COURSE_DETAIL is acted on here,
     * and REQUEST_WEB_PAGE is one a caller of openWebPage can pass.
     */
    static final int REQUEST_COURSE_DETAIL = 65316;
    static final int REQUEST_WEB_PAGE = 65348;

    AttachmentManager chatManager;
    /**
     * Replaced, not filled, by initConversation and refreshMessages with the conversation's full
     * message list.
     */
    List<EMMessage> messages = new ArrayList<EMMessage>();
    Banner banner;
    Fragment pptFragment;
    /**
     * Board id of the slides on show, set by showPptFragment and handed as text to the exit
     * confirmation on back.
     */
    int bsId;
    boolean pendingSyncPpt;
    /**
     * Text parked by loadDraft while the slides cover the input; sendDraft restores it once and
     * clears it.
     */
    private String draft;
    private PopupWindow menuWindow;

    /** The banner that tells of activities not yet viewed. */
    static class Banner {
        final View container;
        final TextView text;
        final View closeButton;

        Banner(View container) {
            this.container = container;
            this.text = (TextView) container.findViewById(R.id.tv_chat_banner);
            this.closeButton = container.findViewById(R.id.iv_chat_banner_close);
        }
    }

    /**
     * False when no course chat has been opened yet, since currentCourse is then null.
     */
    public boolean isTeacher() {
        return currentCourse != null && currentCourse.isTeacher();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Wraps ll_chat_banner; the text and close views inside it are looked up once, here.
        banner = new Banner(findViewById(R.id.ll_chat_banner));
        chatManager = new AttachmentManager(this);
    }

    @Override
    protected boolean initConversation(Intent intent) {
        // An extra course replaces the static one; without it the course of the last opened course
        // chat is reused.
        ChatCourseInfo info = intent.getParcelableExtra("chatCourseInfo");
        if (info != null) {
            currentCourse = info;
        }
        // With no course at all, super.initConversation is never called and false comes back;
        // messages is read only after super returned true.
        if (currentCourse == null || !super.initConversation(intent)) {
            return false;
        }
        messages = conversation.getAllMessages();
        return true;
    }

    @Override
    protected void openConversation() {
        super.openConversation();
        titleView.setText(currentCourse.getCoursename());
        titleView.setOnClickListener(new CourseInfoClickListener(this));
        // Posted to handler rather than run inline, so message loading runs after openConversation
        // returns.
        handler.post(new LoadMessagesRunnable(this));
        new TeacherStatusTask(this).execute();
        new ClassThemeLoadTask(this, UrlBuilder.classThemeInfoUrl(conversationId), currentCourse).execute();
        // Unfinished activities are fetched only for chats whose id is not in StringList.strings.
        if (!StringList.strings.contains(conversationId)) {
            new DataLoaderTask<NoFinishActiveInfo>(this, UrlBuilder.noFinishActiveUrl(conversationId),
                    NoFinishActiveInfo.class, new UnfinishedActivityTask(this) {
                        @Override
                        public void onPostExecute(Object result) {
                            // The callback receives a TMsg; only a result of 1 passes its message
                            // on, and anything else, null included, passes null.
                            com.fanzhou.to.TMsg msg = (com.fanzhou.to.TMsg) result;
                            super.onPostExecute(msg != null && msg.getResult() == 1 ? msg.getMsg() : null);
                        }
                    }).execute();
        }
    }

    @Override
    void refreshTitle() {
        // The course name wins when present; an empty name or no course falls back to
        // super.refreshTitle.
        if (currentCourse != null && !TextUtils.isEmpty(currentCourse.getCoursename())) {
            titleView.setText(currentCourse.getCoursename());
        } else {
            super.refreshTitle();
        }
    }

    @Override
    public void refreshMessages() {
        super.refreshMessages();
        // Re-read after super.refreshMessages so the field follows the conversation.
        messages = conversation.getAllMessages();
    }

    /** The menu of the course's parts. */
    @Override
    public void onClick(View v) {
        if (v == titleBar.rightButton) {
            NotePopupMenu menu = new NotePopupMenu();
            menu.setMenuListener(new CourseChatMenuListener(this, AphoneSession.getInstance()));
            // Menu type 1 for a teacher and 3 for everyone else; the window is kept in menuWindow.
            menuWindow = menu.createPopupWindow(this, isTeacher() ? 1 : 3);
            menuWindow.showAsDropDown(v);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onBackPressed() {
        // While slides show, back opens an exit confirmation instead of leaving; the return skips
        // super, so the screen stays until the listener acts.
        if (pptFragment != null) {
            new ConfirmDialog(this).setMessage("确定退出课堂？").setNegativeButton("取消", null)
                    .setPositiveButton("退出", new ConfirmExitClickListener(this, String.valueOf(bsId), null)).show();
            return;
        }
        super.onBackPressed();
    }

    /** A message that shows an attachment of the course, as sent by sender. */
    public static EMMessage buildAttachmentMessage(Context context, String sender, Attachment attachment) {
        // Sender and direction are set here: a sender equal to the logged-in user makes the
        // message SEND, any other makes it RECEIVE. The recipient is the course's chat id, or null
        // with no course.
        EMMessage message = MessageSender.createAttachmentMessage(attachment);
        message.setFrom(sender);
        message.setTo(currentCourse == null ? null : currentCourse.getChatid());
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.direct = TextUtils.equals(sender, EMChatManager.getInstance().getCurrentUser())
                ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        return message;
    }

    /** Asks whether the teacher is showing slides in the class now, and shows them. */
    static void startOpenClassLoader(final CourseChatActivity activity, final ChatCourseInfo info) {
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                String body = HttpRequestUtils.get(UrlBuilder.openClassUrl(info.getClassid()));
                try {
                    // A missing body, unparsable JSON or a result other than 1 all end as null,
                    // which onPostExecute ignores.
                    JSONObject json = body == null ? null : new JSONObject(body);
                    return json != null && json.optInt("result") == 1 ? json.optJSONObject("data") : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject data) {
                // Skipped when the screen is closing, since the answer can arrive after the user
                // left.
                if (data == null || activity.isFinishing()) {
                    return;
                }
                int bsId = data.optInt("bsId");
                // Shown only for a positive bsId the user has not left, and only when no slides
                // are up yet. For example, data without bsId gives optInt 0 and nothing is shown;
                // pptId and sffxs default to 0 when absent.
                if (bsId > 0 && !shownBsIds.contains(bsId) && activity.pptFragment == null) {
                    activity.showPptFragment(bsId, data.optInt("pptId"), data.optInt("sffxs"), info.getClassid());
                }
            }
        }.execute();
    }

    void showPptFragment(int bsId, int pptId, int scrollMode, String classId) {
        Bundle args = new Bundle();
        args.putInt("bsId", bsId);
        args.putInt("pptId", pptId);
        args.putInt("sffxs", scrollMode);
        args.putString("clazzid", classId);
        PptImageFragment fragment = new PptImageFragment();
        fragment.setArguments(args);
        // bsId and pptFragment are set before the commit, so a back press or removePptFragment
        // sees the new slides at once.
        this.bsId = bsId;
        pptFragment = fragment;
        findViewById(R.id.fl_chat_ppt).setVisibility(View.VISIBLE);
        // commitAllowingStateLoss because this can run from an async callback after the activity
        // saved its state, where commit would throw.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_ppt, fragment).commitAllowingStateLoss();
    }

    /**
     * Removes whatever fragment is given, but only forgets it and hides the slot when it is the
     * current slides; passing null while no slides are shown also hides the slot, as null equals
     * null.
     */
    public void removePptFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        if (fragment == pptFragment) {
            pptFragment = null;
            findViewById(R.id.fl_chat_ppt).setVisibility(View.GONE);
        }
    }

    /** The slides show: the input is kept aside while they cover the chat. */
    public void loadDraft() {
        // The text is read before clearInput empties it, so the order of these steps matters.
        draft = inputFragment.getInputText();
        inputFragment.clearInput();
        inputFragment.resetInput();
        findViewById(R.id.fl_chat_footer).setVisibility(View.GONE);
    }

    /** The slides closed: the chat and what was typed come back. */
    public void sendDraft() {
        findViewById(R.id.fl_chat_footer).setVisibility(View.VISIBLE);
        // Only non-empty text is restored, and draft is cleared so a second call does not paste it
        // again; the message list is reloaded afterwards.
        if (!TextUtils.isEmpty(draft)) {
            inputFragment.setSmileyText(draft);
            draft = null;
        }
        refreshMessages();
    }

    /** Opens a live that the banner of unviewed activities names (its parameters as JSON). */
    void openLiveMessage(String liveJson) {
        // Passes the course name, or null when no course is set.
        LiveLauncher.openLive(this, liveJson, currentCourse == null ? null : currentCourse.getCoursename());
    }

    void openWebPage(String url, String title, int requestCode) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle(title);
        params.setUseClientTool(1);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        // Started for a result, so requestCode comes back in onActivityResult.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and results only reach super.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COURSE_DETAIL && resultCode == RESULT_OK) {
            // The user quit the course or dissolved its class.
            finish();
        }
    }
}
