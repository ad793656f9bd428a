/*
 * Header for a course group's detail screen. It inflates its layout, binds switches for
 * do-not-disturb, silent mode and class mode, plus rows for search, exam, history and class
 * management, and routes every click through onClick. setGroupInfo fills the views from an EMGroup
 * and ChatCourseInfo. Do-not-disturb edits the chat SDK's notification-disabled lists and hands
 * them to NotifyDisabledUtils. Silent mode rewrites a JSON settings object parsed from the group
 * description and uploads it, and class mode calls a server URL on a shared single-thread
 * executor. Helper listener classes in this package reach into package-private fields such as
 * group, silentSwitch, wisdomClassSwitch and headerHeight.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.elnoren.mobile.chat.NotifyDisabledUtils;
import com.elnoren.mobile.chat.event.GroupSilentEvent;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.chat.manager.ConversationListManager;
import com.elnoren.mobile.chat.util.InitMessages;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.Switch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailHeaderView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View headerView;
    public TextView nameText;
    private TextView teacherNameText;
    /**
     * Set by HeaderLayoutListener after the first layout pass; it stays 0 until then.
     */
    int headerHeight;
    EMGroup group;
    private Switch noDisturbSwitch;
    private RelativeLayout noDisturbLayout;
    private ChatCourseInfo courseInfo;
    Switch silentSwitch;
    private RelativeLayout silentLayout;
    private RelativeLayout wisdomClassLayout;
    Switch wisdomClassSwitch;
    private TextView clearRecordText;
    private CourseHeaderListener listener;
    private ContactManager contactManager;
    private ContactPersonInfo person;
    private EMChatOptions chatOptions;
    private String uid;
    private ImInviteCodeInfo inviteCodeInfo;
    private ConversationListManager settingsManager;
    private View searchBar;
    private ViewGroup courseInfoLayout;
    private TextView courseNameText;
    private ViewGroup classManagerLayout;
    private ViewGroup examLayout;
    private ViewGroup courseHistoryLayout;
    /**
     * Static, so every header instance shares one worker thread and class-mode requests run one at
     * a time, in submission order.
     */
    private static Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public CourseDetailHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public CourseDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        settingsManager = new ConversationListManager(this.context);
        contactManager = ContactManager.getInstance(this.context);
        headerView = LayoutInflater.from(context).inflate(R.layout.view_course_detail_header, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerView, params);
        bindViews(headerView);
        // Captures the measured height after the first global layout; the listener removes itself
        // so this runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new HeaderLayoutListener(this));

        uid = UrlBuilder.currentUserId(getContext());
        chatOptions = EMChatManager.getInstance().getChatOptions();
    }

    private void bindViews(View headerView) {
        searchBar = headerView.findViewById(R.id.searchBar);
        // Hidden until setGroupInfo receives a non-null group.
        searchBar.setVisibility(View.GONE);
        searchBar.setOnClickListener(this);

        courseInfoLayout = (ViewGroup) headerView.findViewById(R.id.llCourseInfo);
        courseNameText = (TextView) headerView.findViewById(R.id.tv_course_name);
        teacherNameText = (TextView) headerView.findViewById(R.id.tv_teacher_name);

        silentLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rlSilent);
        silentSwitch = (Switch) ViewUtils.findView(this, R.id.cbSilent);
        silentSwitch.setOnClickListener(this);

        wisdomClassLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rlWisdomClass);
        wisdomClassSwitch = (Switch) ViewUtils.findView(this, R.id.cbWisdomClass);
        wisdomClassSwitch.setOnClickListener(this);

        noDisturbLayout = (RelativeLayout) headerView.findViewById(R.id.rlNoDisturbing);
        noDisturbSwitch = (Switch) headerView.findViewById(R.id.cbNoDisturbing);
        noDisturbSwitch.setOnClickListener(this);

        clearRecordText = (TextView) headerView.findViewById(R.id.tvClearChatRecord);
        clearRecordText.setOnClickListener(this);

        courseHistoryLayout = (ViewGroup) headerView.findViewById(R.id.rl_coursehistory);
        courseHistoryLayout.setOnClickListener(this);

        classManagerLayout = (ViewGroup) headerView.findViewById(R.id.vg_class_manager);
        classManagerLayout.setOnClickListener(this);

        examLayout = (ViewGroup) headerView.findViewById(R.id.rl_exam);
        examLayout.setOnClickListener(this);

        nameText = (TextView) headerView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
    }

    public void setGroupInfo(EMGroup group, ChatCourseInfo courseInfo) {
        // A null group returns early, leaving the search bar hidden and both group and courseInfo
        // unchanged.
        if (group == null) {
            return;
        }

        this.courseInfo = courseInfo;

        searchBar.setVisibility(View.VISIBLE);
        this.group = group;
        // Do-not-disturb is checked only when the SDK's notification-disabled group list contains
        // this group's id; a null list counts as not disabled.
        List<String> groupIds = chatOptions.getGroupsOfNotificationDisabled();
        if (groupIds != null && groupIds.contains(group.getGroupId())) {
            noDisturbSwitch.setChecked(true);
        } else {
            noDisturbSwitch.setChecked(false);
        }

        if (courseInfo == null) {
            courseInfoLayout.setVisibility(View.GONE);
        } else {
            courseInfoLayout.setVisibility(View.VISIBLE);
            courseNameText.setText(courseInfo.getCoursename());
            teacherNameText.setText(courseInfo.getTeacherfactor());
            // For a teacher, the management and silent rows appear and the course info row is
            // hidden again. The silent switch is checked when ChatManager reports the group as
            // silent and is otherwise left as it was.
            if (isTeacher()) {
                classManagerLayout.setVisibility(View.VISIBLE);
                silentLayout.setVisibility(View.VISIBLE);
                courseInfoLayout.setVisibility(View.GONE);
                if (ChatManager.isSilentGroup(group)) {
                    silentSwitch.setChecked(true);
                }
            }
        }
    }
    
    private boolean isTeacher() {
        // False when no course info was supplied.
        return courseInfo == null ? false : courseInfo.isTeacher();
    }

    public void setCourseDetailHeaderListener(CourseHeaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Each switch branch reads the switch's isChecked as the state the user just chose.
        if (v == noDisturbSwitch) {
            // Group mode takes priority; the person branch runs only when no group is set.
            if (group != null) {
                List<String> groupIds = chatOptions.getGroupsOfNotificationDisabled();
                if (groupIds == null) {
                    // A null SDK list is replaced with an empty one so add and remove can proceed;
                    // the resulting list is written back in both cases.
                    groupIds = new ArrayList<String>();
                }
                if (noDisturbSwitch.isChecked()) {
                    // The contains check keeps ids unique; for example, checking twice for group
                    // g1 still leaves the list as [g1].
                    if (!groupIds.contains(group.getGroupId())) {
                        groupIds.add(group.getGroupId());
                    }
                } else {
                    // Removing an id that is not in the list leaves it unchanged.
                    groupIds.remove(group.getGroupId());
                }
                // The SDK options and NotifyDisabledUtils are given the same list object.
                chatOptions.setGroupsOfNotificationDisabled(groupIds);

                NotifyDisabledUtils.setDisabledGroups(getContext(), groupIds);
            } else if (person != null) {
                List<String> userIds = chatOptions.getUsersOfNotificationDisabled();
                if (userIds == null) {
                    userIds = new ArrayList<String>();
                }
                if (noDisturbSwitch.isChecked()) {
                    if (!userIds.contains(person.getUid())) {
                        userIds.add(person.getUid());
                    }
                } else {
                    userIds.remove(person.getUid());
                }
                chatOptions.setUsersOfNotificationDisabled(userIds);
                NotifyDisabledUtils.setDisabledUsers(getContext(), userIds);
            }
        } else if (v == silentSwitch) {
            toggleSilentMode();
        } else if (v == courseHistoryLayout) {
            // The navigation rows only forward to the listener; with no listener set they do
            // nothing.
            if (listener != null) {
                listener.onCourseHistoryClick();
            }
        } else if (v == examLayout) {
            if (listener != null) {
                listener.onExamClick();
            }
        } else if (v == searchBar) {
            if (listener != null) {
                listener.onSearchClick();
            }
        } else if (v == wisdomClassSwitch) {
            toggleWisdomClass();
        } else if (v == classManagerLayout) {
            if (listener != null) {
                listener.onClassManagerClick();
            }
        } else if (v == clearRecordText) {
            confirmClearRecord();
        }
    }

    private void confirmClearRecord() {
        ConfirmDialog dlg = new ConfirmDialog(context);
        // Only the positive button does work; the negative button has no listener.
        dlg.setMessage("确认要清空？").setPositiveButton(com.elnoren.reader.R.string.ok_button, new ClearRecordDialogListener(this)).setNegativeButton(io.vov.vitamio.R.string.cancel, null);
        dlg.show();
    }

    final void clearRecord() {
        // The group id wins over the person uid; with neither, nothing is cleared but the toast
        // still shows.
        String id = null;
        if (group != null) {
            id = group.getGroupId();
        } else if (person != null) {
            id = person.getUid();
        }
        if (!TextUtils.isEmpty(id)) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(id);
            if (conversation != null) {
                if (group != null) {
                    // The last message's time is read before clearing so the placeholder keeps
                    // that timestamp; with no last message the current time is used instead.
                    EMMessage message = conversation.getLastMessage();
                    long time = System.currentTimeMillis();
                    if (message != null) {
                        time = message.getMsgTime();
                    }

                    //清除内存中数据
                    EMChatManager.getInstance().clearConversation(id);

                    //清除内存后添加一条消息显示在聊天记录
                    message = InitMessages.createInitMessage();
                    // The placeholder is stamped with that time, sent from the current user to the
                    // group id, and imported, so a cleared group conversation still holds one
                    // entry.
                    message.setMsgTime(time);
                    message.setFrom(UrlBuilder.currentUserId(context));
                    message.setTo(id);
                    EMChatManager.getInstance().importMessage(message, true);
                } else {
                    //清除内存中数据
                    EMChatManager.getInstance().clearConversation(id);
                }
            }
        }
        // Shown even when no id or no conversation was found.
        ToastUtils.showText(getContext(), "聊天记录已清空");
    }

    private void toggleSilentMode() {
        JSONObject settings = null;
        // The settings start from the group description parsed as JSON; an empty or malformed
        // description falls back to an empty object, so other keys are kept only when it parses.
        String json = group.getDescription();
        if (!TextUtils.isEmpty(json)) {
            try {
                settings = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (settings == null) {
            settings = new JSONObject();
        }

        try {
            // Turning silent on saves silent=1 and posts a GroupSilentEvent at once; turning it
            // off only opens the confirmation dialog from confirmCancelSilent.
            if (silentSwitch.isChecked()) {
                settings.put("silent", 1);
                saveSilentSetting(group.getGroupId(), settings);
                EventBus.getDefault().post(new GroupSilentEvent(group.getGroupId(), silentSwitch.isChecked()));
            } else {
                confirmCancelSilent(settings);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toggleWisdomClass() {
        // The checked state maps to parameter 0 and unchecked to 1. ClassThemeTask in turn checks
        // the switch when the response status is 0. Both group and courseInfo must be non-null
        // here.
        int param = wisdomClassSwitch.isChecked() ? 0 : 1;
        String url = UrlBuilder.classThemeUpdateUrl(getContext(), group.getGroupId(), param, courseInfo.classid);
        new ClassThemeTask(this, url).executeOnExecutor(backgroundExecutor);
    }

    private void loadWisdomClassState() {
        wisdomClassLayout.setVisibility(View.VISIBLE);
        String url = UrlBuilder.classThemeInfoUrl(group.getGroupId());
        new LoadWisdomClassTask(this, url).executeOnExecutor(backgroundExecutor);
    }

    private void confirmCancelSilent(JSONObject settings) {
        // The negative button gets a CancelDialogListener holding this header, unlike the
        // clear-record dialog, whose negative button has none.
        new ConfirmDialog(getContext())
                .setMessage("确认取消禁言？")
                .setPositiveButton(com.elnoren.reader.R.string.ok_button, new ConfirmCancelSilentListener(this, settings))
                .setNegativeButton(io.vov.vitamio.R.string.cancel, new CancelDialogListener(this))
                .show();
    }

    void saveSilentSetting(final String id, JSONObject settings) {
        // The upload result goes to a SaveSilentCallback built with this header and the group id.
        settingsManager.uploadCourseInfo(id, settings, new SaveSilentCallback(this, id));
    }

    void sendSilentCommand(String id, int silent) {
        // Builds a group-chat command message with action silentTalk and a silent attribute,
        // addresses it to the group via setReceipt, and sends it with a null callback.
        final EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmdMessage.setChatType(EMMessage.ChatType.GroupChat);
        CmdMessageBody msgBody = new CmdMessageBody("silentTalk");
        cmdMessage.addBody(msgBody);
        cmdMessage.setReceipt(id);
        cmdMessage.setAttribute("silent", silent);
        EMChatManager.getInstance().sendMessage(cmdMessage, null);
    }

    /**
     * Of these callbacks, this class invokes only onExamClick, onCourseHistoryClick,
     * onClassManagerClick and onSearchClick.
     */
    public static interface CourseHeaderListener {

        void onNoticeClick();

        void onExamClick();

        void onCourseHistoryClick();

        void onMaterialClick();

        void onClassManagerClick();

        void onMemberClick();

        void onSearchClick();
    }
}
