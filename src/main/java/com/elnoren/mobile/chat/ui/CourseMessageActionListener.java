/*
 * Menu actions of a course chat screen that open course pages through the session helper, reading
 * ids from the activity's courseInfo. Teachers and students get different catalog, homework and
 * exam targets. Teacher URLs are formatted with the course id only, and student URLs with the
 * course id and class id. Discussion and members use the course's bbs id.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;

import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.chat.widget.NotePopupMenu;
import com.elnoren.mobile.fanya.FanyaCourseNavigator;
import com.fanzhou.common.JsonHelper;

class CourseMessageActionListener implements NotePopupMenu.MenuActions {
    final LargeCourseMessageActivity activity;
    final AphoneSession helper;

    CourseMessageActionListener(LargeCourseMessageActivity activity, AphoneSession helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void openCourseInfo() {
        // The course info URL takes both course id and class id for either role.
        String url = ApiUrls.getCourseInfoUrl(activity.courseInfo.getCourseid(), activity.courseInfo.getClassid());
        helper.openPage((Context) activity, "课程信息", 2, url);
    }

    @Override
    public void openCatalog() {
        if (activity.courseInfo.isTeacher()) {
            // courseInfo is serialized to JSON and passed to the navigator; isTeacher picks the
            // teacher or student course view.
            FanyaCourseNavigator.openTeacherCourse(activity, JsonHelper.getInstance().toJson(activity.courseInfo));
        } else {
            FanyaCourseNavigator.openStudentCourse(activity, JsonHelper.getInstance().toJson(activity.courseInfo));
        }
    }

    @Override
    public void openNotice() {

    }

    @Override
    public void openDiscussion() {
        helper.openBbs((Context) activity, activity.courseInfo.getBbsid());
    }

    @Override
    public void openMaterials() {

    }

    @Override
    public void openHomework() {
        if (activity.courseInfo.isTeacher()) {
            String targetUrl = ApiUrls.getTeacherHomeworkUrl();
            // The teacher template is filled with the course id alone, while the student one below
            // also takes the class id. Each template must not have more placeholders than the
            // arguments given, or String.format throws.
            String homeworkUrl = String.format(targetUrl, activity.courseInfo.getCourseid());
            helper.openPage((Context) activity, "已发放", 2, homeworkUrl);
        } else {
            String targetUrl = ApiUrls.getStudentHomeworkUrl();
            String homeworkUrl = String.format(targetUrl, activity.courseInfo.getCourseid(), activity.courseInfo.getClassid());
            helper.openPage((Context) activity, "作业", 2, homeworkUrl);
        }
    }

    @Override
    public void openExam() {
        if (activity.courseInfo.isTeacher()) {
            String targetUrl = ApiUrls.getTeacherExamUrl();
            String examUrl = String.format(targetUrl, activity.courseInfo.getCourseid());
            helper.openPage((Context) activity, "已发放", 2, examUrl);
        } else {
            String targetUrl = ApiUrls.getStudentExamUrl();
            String examUrl = String.format(targetUrl, activity.courseInfo.getCourseid(), activity.courseInfo.getClassid());
            helper.openPage((Context) activity, "考试", 2, examUrl);
        }
    }

    @Override
    public void openQA() {
        String targetUrl = ApiUrls.getQaUrl();
        // Q&A is the same for both roles and is formatted with the course id only.
        String qaUrl = String.format(targetUrl, activity.courseInfo.getCourseid());
        helper.openPage((Context) activity, "答疑", 2, qaUrl);
    }

    @Override
    public void openManage() {

    }

    @Override
    public void openMembers() {
        helper.openBbsMembers((Context) activity, activity.courseInfo.getBbsid());
    }
}
