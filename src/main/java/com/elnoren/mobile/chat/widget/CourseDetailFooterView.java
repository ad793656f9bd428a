/*
 * Footer for a course group's detail screen that inflates its own layout and shows a quit button.
 * The button's label depends on whether the course info marks the user as a teacher, and its
 * clicks are forwarded to a CourseFooterListener. The button does nothing until setGroupInfo
 * receives a non-null group. The click goes through QuitGroupClickListener, which reads the
 * listener field at click time, so setCourseDetailFooterListener may be called before or after
 * setGroupInfo.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMGroup;

public class CourseDetailFooterView extends RelativeLayout {
    private Context context;
    private View footerView;
    private ViewGroup quitGroupLayout;
    private ContactPersonInfo person;
    private Button quitButton;
    private String currentUid;
    private EMChatOptions chatOptions;

    public CourseDetailFooterView(Context context) {
        super(context);
        initViews(context);
    }

    public CourseDetailFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CourseDetailFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private EMGroup group;
    public View memberMoreView;

    private void initViews(Context context) {
        this.context = context;
        footerView = LayoutInflater.from(context).inflate(R.layout.view_course_detail_footer, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(footerView, params);
        bindViews(footerView);

        currentUid = UrlBuilder.currentUserId(getContext());
        chatOptions = EMChatManager.getInstance().getChatOptions();
    }

    private void bindViews(View footerView) {
        quitGroupLayout = (ViewGroup) footerView.findViewById(R.id.rlQuitGroup);
        quitButton = (Button) footerView.findViewById(R.id.btnQuitGroup);
        quitGroupLayout.setVisibility(View.GONE);

        memberMoreView = footerView.findViewById(R.id.v_member_more);
    }

    public void setGroupInfo(EMGroup group, ChatCourseInfo info) {
        // A null group leaves the footer as it was, with no click listener on the button.
        if (group == null) {
            return;
        }
        this.group = group;

        // info must be non-null here, since isTeacher is called on it unguarded. A teacher gets
        // the dismiss-class label and anyone else gets the drop-course label.
        boolean teacher = info.isTeacher();
        quitGroupLayout.setVisibility(View.GONE);
        if (teacher) {
            quitButton.setText("解散班级");
        } else {
            quitButton.setText("退课");
        }
        // Each call builds a new listener capturing this group and teacher flag, so the latest
        // call to setGroupInfo decides what a click reports.
        quitButton.setOnClickListener(new QuitGroupClickListener(this, group, teacher));
    }

    public static interface CourseFooterListener {

        /**
         * silentGroup receives the teacher flag captured in setGroupInfo.
         */
        void onFooterButtonClick(EMGroup group, boolean silentGroup);

    }

    /**
     * Package-private so QuitGroupClickListener can read it on each click; while it is null,
     * clicks are ignored.
     */
    CourseFooterListener listener;

    public void setCourseDetailFooterListener(CourseFooterListener listener) {
        this.listener = listener;
    }

}
