/*
 * Handles the row actions of a teacher's course list: entering a class, archiving it, opening a
 * mission group, loading an attachment and starting or ending an activity. Each callback reads the
 * state it needs straight from the TeacherCourseFragment it was built with: course, currentTab,
 * the three tab lists, listView and the loader manager. Depending on the action, it opens a
 * formatted URL through the shared AphoneSession, starts another screen with a Bundle, starts a
 * loader, or shows a ConfirmDialog whose confirm button hands the item on to another listener
 * class.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.fanya.MissionListData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.core.R;

import java.util.ArrayList;
import java.util.List;

class CourseActionListener implements TeacherCourseAdapter.OnCourseItemActionListener {
    final TeacherCourseFragment fragment;

    CourseActionListener(TeacherCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEnterClass(CourseItem item) {
        Clazz clazz = item.getClazz();
        fragment.listView.resetSwipe();
        AphoneSession session = AphoneSession.getInstance();
        // The course id fills the first placeholder of the class URL and the class id fills the
        // second.
        String url = String.format(ApiUrls.getClazzUrl(), fragment.course.id, clazz.id);
        session.openUrl((Context) fragment.hostActivity, "", 2, url);
    }

    @Override
    public void onArchiveClass(CourseItem item) {
        ConfirmDialog dialog = new ConfirmDialog(fragment.hostActivity);
        // Confirming passes the item to ArchiveConfirmListener; no listener is attached to the
        // cancel button.
        dialog.setMessage("归档后此班级学生将无法学习课程，确认归档？").setPositiveButton(R.string.dialog_confirm_button, new ArchiveConfirmListener(this, item))
                .setNegativeButton(R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    @Override
    public void onOpenMissionGroup(CourseItem item, int position) {
        fragment.listView.resetSwipe();
        List<CourseItem> parentSet = null;
        // The current tab picks the list the item came from: 0 is notStartedItems, 1 is
        // inProgressItems and any other value falls through to endedItems.
        if (fragment.currentTab == 0) {
            parentSet = fragment.notStartedItems;
        } else if (fragment.currentTab == 1) {
            parentSet = fragment.inProgressItems;
        } else {
            parentSet = fragment.endedItems;
        }
        // 首先构建来自同一父任务集合的任务组
        List<MissionListData> group = new ArrayList<MissionListData>();
        // Every top-level row of the tab becomes one MissionListData, even a row without
        // sub-items, so group keeps the same order and size as parentSet; for example, three rows
        // where only the second has two sub-items give three entries, and only the second has a
        // mission list of two attachments.
        for (CourseItem i : parentSet) {
            MissionListData md = new MissionListData();
            md.setMissionGroup(i.getMissionGroup());
            List<CourseItem> subs = i.getSubList();
            if (subs != null) {
                List<Attachment> missions = new ArrayList<Attachment>();
                for (CourseItem sub : subs) {
                    missions.add(sub.getMission());
                }
                md.setMissionList(missions);
            }
            group.add(md);
        }
        // The clicked item is expected to be a sub-item; its parent row supplies the MissionGroup
        // passed as "group".
        CourseItem parent = item.getParent();
        MissionGroup g = parent.getMissionGroup();
        Attachment m = item.getMission();
        Bundle args = new Bundle();
        args.putInt("mode", 0);
        // The cast holds because group was created as an ArrayList just above.
        args.putParcelableArrayList("data", (ArrayList<MissionListData>) group);
        args.putParcelable("attachment", m);
        args.putParcelable("group", g);
        args.putParcelable("course", fragment.course);
        Intent intent = new Intent(fragment.getActivity(), MissonGroupActivity.class);
        // All values travel to MissonGroupActivity inside one Bundle under the extra key "args".
        intent.putExtra("args", args);
        fragment.getActivity().startActivity(intent);
    }

    @Override
    public void onLoadAttachment(CourseItem item, int position) {
        fragment.listView.resetSwipe();
        Attachment attachment = item.getMission();
        // The old loader is destroyed first because initLoader reuses an existing loader with the
        // same id and ignores the new arguments.
        fragment.getLoaderManager().destroyLoader(2312);
        Bundle args = new Bundle();

        // Only attachment type 15 is handled; for any other type nothing is loaded and the loading
        // view stays as it was.
        switch (attachment.getAttachmentType()) {
            case 15: {
                AttChatCourse course = attachment.getAtt_chat_course();
                String apiUrl = String.format(ApiUrls.getChatCourseUrl(), course.getAid(), 1);
                args.putString("apiUrl", apiUrl);
                // The callbacks object is an inner instance of the fragment, bound to this
                // attachment.
                fragment.getLoaderManager().initLoader(2312, args, fragment.new AttachmentLoaderCallbacks(attachment));
                fragment.loadingView.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @Override
    public void onStartActivity(CourseItem item) {
        Attachment attachment = item.getMission();
        // As in onLoadAttachment, only type 15 does anything here.
        switch (attachment.getAttachmentType()) {
            case 15: {
                AttChatCourse course = attachment.getAtt_chat_course();
                // An HTML chat course on tab 0 opens its send URL directly in the web viewer, with
                // no confirmation; every other case asks for confirmation first.
                if (course.getIshtml() == 1 && fragment.currentTab == 0) {
                    WebViewerParams params = new WebViewerParams();
                    params.setUrl(course.getSendurl());
                    params.setUseClientTool(1);
                    params.setToolbarType(2);
                    Intent intent = new Intent(fragment.getActivity(), WebAppViewerActivity.class);
                    intent.putExtra("webViewerParams", params);
                    fragment.startActivity(intent);
                } else {
                    String msg = "";
                    // Tab 0 asks to start the activity and appends getTimeLongch after a newline;
                    // any other tab asks to end it.
                    if (fragment.currentTab == 0) {
                        msg = "确认开始此活动？\n" + course.getTimeLongch();
                    } else {
                        msg = "确认结束此活动？";
                    }
                    ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity());
                    // Confirming passes this listener and the attachment to
                    // AttachmentConfirmListener.
                    dialog.setMessage(msg).setPositiveButton(R.string.dialog_confirm_button,
                            new AttachmentConfirmListener(this, attachment)).setNegativeButton
                            (R.string.dialog_cancel_button, (DialogInterface.OnClickListener) null);
                    dialog.show();
                }
            }
            break;
        }
    }
}
