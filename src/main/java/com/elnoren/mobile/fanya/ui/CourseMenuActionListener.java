/*
 * Handles each item of the course popup menu for the owner fragment. Most items format an ApiUrls
 * template with the current course id and open it as a web page through AphoneSession with mode 2.
 * Statistics also needs the current class, thesis adds tid and uid, and notice checks the class
 * list first. Mission and catalog start native activities with the course passed as a parcelable.
 * Every item reads AppConfig.currentCourse, so it must be set before the menu is shown.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.fanzhou.util.ToastUtils;

/**
 * 课程操作菜单的Action Listener
 */
class CourseMenuActionListener implements CoursePopupMenu.CourseMenuListener {
    final ClazzListFragment owner;

    CourseMenuActionListener(ClazzListFragment clazzListFragment) {
        this.owner = clazzListFragment;
    }

    @Override
    public void onTeach() {
        AphoneSession session = AphoneSession.getInstance();
        // Only the course id is substituted into this template through String.format.
        String url = String.format(ApiUrls.selectClazzUrl(),
                AppConfig.currentCourse.id);
        session.openWebPage(
                (Context) owner.activity, "选择班级", 2, url);
    }

    @Override
    public void onManage() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.manageUrl(),
                AppConfig.currentCourse.id);
        // An empty title is passed for the manage, student manage, edit, thesis and homework
        // pages.
        session.openWebPage(
                (Context) owner.activity, "", 2, url);
    }


    @Override
    public void onStatistics() {
        AphoneSession session = AphoneSession.getInstance();
        String title = owner.getResources().getString(R.string.course_statistics);
        // Needs both the current course and the current class; AppConfig.currentClazz must be set before
        // this menu item is used.
        String url = String.format(ApiUrls.statisticsUrl(),
                AppConfig.currentCourse.id, AppConfig.currentClazz.id);
        // This item uses openWebPageTitled, with its title taken from string resources.
        session.openWebPageTitled(owner.activity, title, 2, url);
    }

    @Override
    public void onStudentManage() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.studentManageUrl(),
                AppConfig.currentCourse.id);
        session.openWebPage(
                (Context) owner.activity, "", 2, url);
    }

    @Override
    public void onEdit() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.editUrl(),
                AppConfig.currentCourse.id);
        session.openWebPage(
                (Context) owner.activity, "", 2, url);
    }

    @Override
    public void onExam() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.examUrl(),
                AppConfig.currentCourse.id);
        session.openWebPage(
                (Context) owner.activity, "已发放", 2, url);
    }

    @Override
    public void onThesis() {
        AphoneSession session = AphoneSession.getInstance();
        String uid = owner.userInfo.getId();
        String tid = AvatarUrlBuilder.getTid(owner.activity);
        // Arguments fill the template in order: course id, an empty string, the tid from
        // AvatarUrlBuilder, then the user id from the owner's userInfo.
        String url = String.format(ApiUrls.thesisUrl(),
                AppConfig.currentCourse.id, "", tid, uid);
        session.openWebPage(
                (Context) owner.activity, "", 2, url);
    }

    @Override
    public void onNotice() {
        // A null or empty class list shows a toast asking to add students first, and no notice is
        // sent.
        if(AppConfig.currentCourse.clazzList == null || AppConfig.currentCourse.clazzList.size() == 0) {
            ToastUtils.show(owner.activity, "请先添加学生");
        } else {
            owner.sendCourseNotice();
        }
    }

    @Override
    public void onHomework() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.homeworkUrl(),
                AppConfig.currentCourse.id);
        session.openWebPage(
                (Context) owner.activity, "", 2, url);
    }

    @Override
    public void onMission() {
        Intent intent = new Intent(owner.activity, CourseMissionActivity.class);
        Bundle args = new Bundle();
        // The course goes inside a nested Bundle stored under the "args" extra, so the receiving
        // activity must read it from there.
        args.putParcelable("course", AppConfig.currentCourse);
        intent.putExtra("args", args);
        owner.activity.startActivity(intent);
    }

    @Override
    public void onCatalog() {
        Intent intent = new Intent(owner.activity, TeachLessonListActivity.class);
        Bundle args = new Bundle();
        // Uses the same nested "args" layout as the mission screen.
        args.putParcelable("course", AppConfig.currentCourse);
        intent.putExtra("args", args);
        owner.activity.startActivity(intent);
    }
}
