/*
 * Handles picks from a course action-sheet menu. The sheet is dismissed first, then the chosen
 * item's text is compared with localized strings to open either the course-creation web page or
 * the course list editor.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.PopupMenu;

class CourseMenuCallback implements PopupMenu.ActionSheetCallback {
    final ResCourseActivity activity;
    final PopupMenu menuDialog;

    CourseMenuCallback(ResCourseActivity activity, PopupMenu dialog) {

        this.activity = activity;
        this.menuDialog = dialog;
    }

    @Override
    public void onItemClick(String text) {

        menuDialog.dismiss();
        // Matching is by displayed text, so an item whose text matches neither string only closes
        // the menu.
        if (StringUtils.isEqual(text, activity.getString(R.string.create_course))) {
            activity.openCreateCourseWeb();
        } else if (StringUtils.isEqual(text, activity.getString(R.string.sort_resource))) {
            activity.openCourseListEditor();
        }
    }
}
