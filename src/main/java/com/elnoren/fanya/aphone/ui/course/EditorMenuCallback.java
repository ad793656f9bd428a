/*
 * Action-sheet callback that maps the chosen menu label to one owner-fragment action: new unit,
 * import, export or sort, where sort opens the editor.
 */
package com.elnoren.fanya.aphone.ui.course;

import com.android.common.utils.ClickUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.PopupMenu;

class EditorMenuCallback implements PopupMenu.ActionSheetCallback {
    final TeacherCourseFragment owner;
    final PopupMenu menu;

    EditorMenuCallback(TeacherCourseFragment owner, PopupMenu menu) {
        this.owner = owner;
        this.menu = menu;
    }

    @Override
    public void onSelect(String item) {
        menu.dismiss();
        // The sheet is dismissed before the fast-click check, so a rejected rapid tap still closes
        // it.
        boolean fastClick = ClickUtils.isFastClick();
        if (fastClick) {
            return;
        }
        // Labels are matched by exact text, so an item whose text differs from all four does
        // nothing.
        if (StringUtils.equals(item, "新建单元")) {
            owner.createUnit();

        } else if (StringUtils.equals(item, "导入")) {
            owner.importChapters();
        } else if (StringUtils.equals(item, "导出")) {
            owner.exportTopic();
        } else if (StringUtils.equals(item, "排序")) {
            owner.openEditor();
        }
    }

}
