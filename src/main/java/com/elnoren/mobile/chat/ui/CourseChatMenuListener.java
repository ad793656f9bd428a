/*
 * Implements the chat screen's popup-menu actions. Each action opens a section of the static
 * CourseChatActivity.currentCourse, which must be set before any action runs. Web sections go
 * through AphoneSession.openBlock with a formatted URL. Members and group management open
 * fragments through the activity, and notices open an activity. The teacher-or-student choice
 * reads currentCourse.isTeacher(), which TeacherStatusTask can switch to true after asking the
 * server.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.content.Intent;

import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.chat.widget.NotePopupMenu;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.fanya.FanyaCourseNavigator;
import com.elnoren.mobile.notify.ui.NoticeListActivity;
import com.fanzhou.common.JsonHelper;

class CourseChatMenuListener implements NotePopupMenu.MenuActions {
    final CourseChatActivity activity;
    final AphoneSession chatHelper;

    CourseChatMenuListener(CourseChatActivity activity, AphoneSession chatHelper) {
        this.activity = activity;
        this.chatHelper = chatHelper;
    }

    @Override
    public void openCatalog() {
        // The course is serialized to JSON, so the navigator receives it as a string.
        if (CourseChatActivity.currentCourse.isTeacher()) {
            FanyaCourseNavigator.openTeacherCourse(activity, JsonHelper.getInstance().toJson(CourseChatActivity.currentCourse));
        } else {
            FanyaCourseNavigator.openStudentCourse(activity, JsonHelper.getInstance().toJson(CourseChatActivity.currentCourse));
        }
    }

    @Override
    public void openDiscussion() {
        chatHelper.openBbs((Context) activity, CourseChatActivity.currentCourse.getBbsid());
    }

    @Override
    public void openHomework() {
        if (CourseChatActivity.currentCourse.isTeacher()) {
            // Teacher URLs are formatted with the course id only, while student URLs also take the
            // class id, so each template needs the matching number of placeholders.
            String blockUrl = String.format(ApiUrls.getTeacherHomeworkUrl(), CourseChatActivity.currentCourse.getCourseid());
            chatHelper.openBlock((Context) activity, "已发放", 2, blockUrl);
        } else {
            String blockUrl = String.format(ApiUrls.getStudentHomeworkUrl(), CourseChatActivity.currentCourse.getCourseid(), CourseChatActivity.currentCourse.getClassid());
            chatHelper.openBlock((Context) activity, "作业", 2, blockUrl);
        }
    }

    @Override
    public void openExam() {
        if (CourseChatActivity.currentCourse.isTeacher()) {
            String blockUrl = String.format(ApiUrls.getTeacherExamUrl(), CourseChatActivity.currentCourse.getCourseid());
            chatHelper.openBlock((Context) activity, "已发放", 2, blockUrl);
        } else {
            String blockUrl = String.format(ApiUrls.getStudentExamUrl(), CourseChatActivity.currentCourse.getCourseid(), CourseChatActivity.currentCourse.getClassid());
            chatHelper.openBlock((Context) activity, "考试", 2, blockUrl);
        }
    }

    @Override
    public void openQA() {
        String blockUrl = String.format(ApiUrls.getQuestionUrl(), CourseChatActivity.currentCourse.getCourseid());
        chatHelper.openBlock((Context) activity, "答疑", 2, blockUrl);
    }

    @Override
    public void openMembers() {
        // Passes the conversation id as the IM group id and marks the source as course chat, so
        // the member screen knows where it was opened from.
        Intent intent = new Intent(activity, ChatMemberFragment.class);
        intent.putExtra(CommonConstants.EXTRA_FROM, CommonConstants.FROM_COURSE_CHAT);
        intent.putExtra("imGroupId", activity.conversationId);
        intent.putExtra("courseInfo", CourseChatActivity.currentCourse);
        activity.startFragment(intent);
    }

    @Override
    public void openManage() {
        Intent intent = new Intent(activity, CourseGroupDetailFragment.class);
        intent.putExtra("courseInfo", CourseChatActivity.currentCourse);
        // Whatever the detail screen returns reaches the activity under request code 65316.
        activity.startFragmentForResult(intent, 65316);
    }

    @Override
    public void openCourseInfo() {

    }

    @Override
    public void openNotice() {
        Intent noticeIntent = new Intent(activity, NoticeListActivity.class);
        noticeIntent.putExtra("courseId", CourseChatActivity.currentCourse.getCourseid());
        activity.startActivity(noticeIntent);
    }

    @Override
    public void openMaterials() {
        // Unlike the other blocks, the material URL is built inside ApiUrls from the course and
        // class ids instead of through String.format.
        String blockUrl = ApiUrls.getMaterialUrl(CourseChatActivity.currentCourse.getCourseid(), CourseChatActivity.currentCourse.getClassid());
        chatHelper.openBlock((Context) activity, "资料", 2, blockUrl);
    }
}
