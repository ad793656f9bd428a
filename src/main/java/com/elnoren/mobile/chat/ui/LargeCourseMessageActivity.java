/*
 * Shows a course's messages as received cards, built from attachment pages loaded from the server.
 * onCreate sets up the title bar, a ChatHistoryAdapter bound to the shared messages list, and
 * pull-to-refresh, then loads the first page. Each pull calls loadMessages again to fetch an older
 * page. buildItems turns a page into EMMessages timed just before the oldest card shown and puts
 * them in front of the list. Students also get their flower through FlowerPetalManager, and the
 * title bar's right button opens the course menu.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.manager.AttachmentManager;
import com.elnoren.mobile.chat.manager.MessageSender;
import com.elnoren.mobile.chat.widget.ChatRecordListView;
import com.elnoren.mobile.chat.widget.NotePopupMenu;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.fanya.flower.FlowerPetalManager;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a course that has no chat group (a large course, "chatCourseInfo" without a chat
 * id): the course's activities, notices... as read-only cards, a page at a time from the server
 * (pull down for older ones), with the course menu and, for students, their flower.
 */
public class LargeCourseMessageActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * This comes from the "chatCourseInfo" parcelable extra; without it the activity finishes at
     * once.
     */
    ChatCourseInfo courseInfo;
    TitleBarView titleBar;
    ChatRecordListView recordList;
    TextView emptyView;
    View loadingView;
    ViewMoocPetal petalView;
    PopupWindow menuWindow;

    /** The cards shown, oldest first. */
    final List<EMMessage> messages = new ArrayList<EMMessage>();
    ChatHistoryAdapter adapter;
    AttachmentManager messageLoader;

    /** The next page to load; page 0 is the newest. */
    int page = 0;
    boolean hasMore = true;
    /**
     * This flag keeps a second page load from starting while one is still running.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseInfo = getIntent().getParcelableExtra("chatCourseInfo");
        if (courseInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_large_course_message);
        titleBar = (TitleBarView) findViewById(R.id.course_message_title_bar);
        titleBar.titleText.setText(courseInfo.getCoursename());
        titleBar.rightButton.setText("更多");
        titleBar.rightButton.setVisibility(View.VISIBLE);
        titleBar.rightButton.setOnClickListener(this);
        recordList = (ChatRecordListView) findViewById(R.id.lv_course_message);
        emptyView = (TextView) findViewById(R.id.tv_course_message_empty);
        loadingView = findViewById(R.id.pb_course_message_loading);
        petalView = (ViewMoocPetal) findViewById(R.id.v_course_message_petal);

        // The course is wrapped as a contact so the cards show the course's name and image as the
        // sender.
        ContactPersonInfo course = new ContactPersonInfo();
        course.setUid(courseInfo.getCourseid());
        course.setName(courseInfo.getCoursename());
        course.setPic(courseInfo.getImageUrl());
        adapter = new ChatHistoryAdapter(messages);
        adapter.setContact(course);
        recordList.setAdapter(adapter);
        recordList.setOnRefreshListener(new RecordListRefreshListener(this));

        messageLoader = new AttachmentManager(this);
        // The loading view is shown only before the first load and is hidden in that load's
        // onPostExecute.
        loadingView.setVisibility(View.VISIBLE);
        loadMessages();
        // The flower is loaded only when the user is not the course's teacher.
        if (!courseInfo.isTeacher()) {
            loadPetal();
        }
    }

    /** The key the server keeps the course's messages under: the class, as there is no chat. */
    String messageKey() {
        // An empty class id falls back to the course id.
        return TextUtils.isEmpty(courseInfo.getClassid()) ? courseInfo.getCourseid() : courseInfo.getClassid();
    }

    /** Loads the next older page, unless one is loading or none is left. */
    void loadMessages() {
        if (loading || !hasMore) {
            // The refresh indicator is stopped even when no load starts, so a pull that is ignored
            // does not leave the list spinning.
            recordList.onRefreshComplete();
            return;
        }
        loading = true;
        messageLoader.loadHistory(messageKey(), page, new MessageLoadTask(this) {
            @Override
            public void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);
                if (result != null) {
                    // The page counter advances only when a result came back, so after a failed
                    // load the next pull asks for the same page again.
                    page++;
                }
                super.onPostExecute(result);
                // The empty text is updated after each load, once the super call has run.
                emptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Puts a loaded page (attachments, oldest first) before the cards shown, each as a card the
     * course sent; times are kept in order so that the list sorts the page before the newer ones.
     */
    void buildItems(List attachments) {
        // With no cards yet, the current time is used as the anchor for the new page's times.
        long first = messages.isEmpty() ? System.currentTimeMillis() : messages.get(0).getMsgTime();
        List<EMMessage> older = new ArrayList<EMMessage>();
        int n = attachments.size();
        for (int i = 0; i < n; i++) {
            Object item = attachments.get(i);
            if (!(item instanceof Attachment)) {
                continue;
            }
            EMMessage message = MessageSender.createAttachmentMessage((Attachment) item);
            message.setFrom(courseInfo.getCourseid());
            message.setTo(messageKey());
            message.direct = EMMessage.Direct.RECEIVE;
            message.status = EMMessage.Status.SUCCESS;
            // Each card is timed before the anchor in page order; for n = 3 and first = 1000 the
            // times are 997, 998 and 999. A skipped non-Attachment item still counts in n, so it
            // leaves a gap.
            message.setMsgTime(first - (n - i));
            older.add(message);
        }
        // The page is inserted at index 0, so older cards go above the ones already shown.
        messages.addAll(0, older);
    }

    /** A student's own flower for this class. */
    void loadPetal() {
        // The presenter uses this activity's support loader manager.
        FlowerPetalManager presenter = new FlowerPetalManager(this, getSupportLoaderManager());
        List<MoocMemberItem> members = new ArrayList<MoocMemberItem>();
        // Only one member is requested: the logged-in user's unit, with the class and course of
        // this chat.
        members.add(new MoocMemberItem(LoginManager.getInstance(this).getUnitId(),
                AvatarUrlBuilder.build(this), courseInfo.getClassid(), courseInfo.getCourseid()));
        presenter.loadMembers(members, new FlowerPetalCallback(this, presenter, petalView));
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.rightButton) {
            NotePopupMenu menu = new NotePopupMenu();
            menu.setMenuListener(new CourseMessageActionListener(this, AphoneSession.getInstance()));
            // Teachers get menu variant 1 and students variant 3.
            menuWindow = menu.createPopupWindow(this, courseInfo.isTeacher() ? 1 : 3);
            menuWindow.showAsDropDown(v);
        }
    }

    @Override
    protected void onDestroy() {
        // The open popup is dismissed so its window does not outlive the activity.
        if (menuWindow != null && menuWindow.isShowing()) {
            menuWindow.dismiss();
        }
        super.onDestroy();
    }
}
