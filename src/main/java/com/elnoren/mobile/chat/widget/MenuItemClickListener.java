/*
 * Maps a tap in the note popup's list to a MenuActions call, picking the action from the menu type
 * and the item position. Each branch follows the label order of the array NotePopupMenu chose for
 * that type. The popup is dismissed after every tap, whether or not a listener is set or a
 * position matched.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final NotePopupMenu menu;
    final int menuType;
    final PopupWindow popup;

    MenuItemClickListener(NotePopupMenu menu, int menuType, PopupWindow popup) {
        this.menu = menu;
        this.menuType = menuType;
        this.popup = popup;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener is read from the menu at tap time, so setMenuListener may be called after
        // the popup is created.
        if (menu.menuListener != null) {
            // Type 1 follows menuWithManage: positions 0 to 5 are catalog, homework, exam,
            // discussion, members and manage.
            if (menuType == 1) {
                if (position == 0) {
                    menu.menuListener.openCatalog();
                } else if (position == 1) {
                    // 作业
                    menu.menuListener.openHomework();
                } else if (position == 2) {
                    //考试
                    menu.menuListener.openExam();
                } else if (position == 3) {
                    //讨论
                    menu.menuListener.openDiscussion();
                } else if (position == 4) {
                    //成员
                    menu.menuListener.openMembers();
                } else if (position == 5) {
                    //管理
                    menu.menuListener.openManage();
                }
            } else if (menuType == 2) {
                // Type 2 follows menuWithMaterials, where position 2 is discussion and position 3
                // is materials, so the same positions map to different actions than in type 1.
                if (position == 0) {
                    menu.menuListener.openCatalog();
                } else if (position == 1) {// 作业
                    menu.menuListener.openHomework();
                } else if (position == 2) {//讨论
                    menu.menuListener.openDiscussion();
                } else if (position == 3) {//资料
                    menu.menuListener.openMaterials();
                } else if (position == 4) {//通知
                    menu.menuListener.openNotice();
                } else if (position == 5) {//课程信息
                    // The sixth item here is labelled course info and calls openCourseInfo.
                    menu.menuListener.openCourseInfo();
                }
            } else if (menuType == 3) {
                // Type 3 follows menuWithExam, the only seven-item menu; for example, position 4
                // opens Q&A and position 6 opens course info.
                if (position == 0) {
                    menu.menuListener.openCatalog();
                } else if (position == 1) {
                    // 作业
                    menu.menuListener.openHomework();
                } else if (position == 2) {
                    //考试
                    menu.menuListener.openExam();
                } else if (position == 3) {
                    //讨论
                    menu.menuListener.openDiscussion();
                } else if (position == 4) {//答疑
                    menu.menuListener.openQA();
                } else if (position == 5) {
                    //成员
                    menu.menuListener.openMembers();
                } else if (position == 6) {
                    //课程信息
                    menu.menuListener.openCourseInfo();
                }
            }
        }
        // Dismissal happens for any tap, including positions that no branch matches.
        popup.dismiss();
    }
}
