/*
 * Handles a tap on a course card by choosing one action from the course type. Type 3 with a group
 * opens the group detail, and type 5 posts a LessonActiveEvent on the default EventBus. Failing
 * those, a course with a non-blank URL opens through the owner's openCourseWebPage, and type 1
 * with a course id opens the teacher or student course screen. The teacher flag comes from the
 * static CourseChatActivity.currentCourse and stays false when none is set.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttCourseInfo;
import com.elnoren.mobile.chat.GroupDiscussParm;
import com.elnoren.mobile.chat.event.LessonActiveEvent;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.fanya.FanyaCourseNavigator;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

class ChatCourseClickListener implements View.OnClickListener {
    final ChatCourseAttachmentView owner;
    final AttChatCourse course;
    final AttCourseInfo info;

    ChatCourseClickListener(ChatCourseAttachmentView chatCourseAttachmentView, AttChatCourse attChatCourse, AttCourseInfo attCourseInfo) {
        this.owner = chatCourseAttachmentView;
        this.course = attChatCourse;
        this.info = attCourseInfo;
    }

    @Override
    public void onClick(View v) {
        boolean isTeacher = false;
        if (CourseChatActivity.currentCourse != null) {
            isTeacher = CourseChatActivity.currentCourse.isTeacher();
        }
        // A type 3 course without a group falls through to the URL and type 1 checks.
        if (course.getType() == 3 && course.getGroup() != null) {
            GroupDiscussParm group = course.getGroup();
            GroupDetailLauncher.startGroupDetail(this.owner.getContext(), group.getGroupId(), group.getGroupbbsid(), null);
        } else if (course.getType() == 5) {
            EventBus.getDefault().post(new LessonActiveEvent(course));
        } else if (!StringUtils.isBlank(course.getUrl())) {
            this.owner.openCourseWebPage(course, isTeacher);
        } else if (course.getType() == 1 && this.info != null && !StringUtils.isBlank(this.info.getCourseid())) {
            if (isTeacher) {
                // The course info reaches the navigator as JSON produced by the shared JsonHelper.
                FanyaCourseNavigator.openTeacherCourse(this.owner.getContext(), JsonHelper.getInstance().toJson(this.info));
            } else {
                FanyaCourseNavigator.openStudentCourse(this.owner.getContext(), JsonHelper.getInstance().toJson(this.info));
            }
        }
        // Runs after every branch, including when none matches; menuView is never null here,
        // because setAttachment creates it before binding this listener.
        this.owner.menuView.setVisibility(View.GONE);
    }
}
