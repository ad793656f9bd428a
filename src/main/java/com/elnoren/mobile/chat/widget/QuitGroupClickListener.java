/*
 * Click handler for the footer's quit button. It forwards the captured group and teacher flag to
 * the footer's CourseFooterListener, read at click time, and ignores the click when no listener is
 * set.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.easemob.chat.EMGroup;

class QuitGroupClickListener implements View.OnClickListener {
    final CourseDetailFooterView footer;
    final EMGroup group;
    final boolean isTeacher;

    QuitGroupClickListener(CourseDetailFooterView footer, EMGroup group, boolean isTeacher) {
        this.footer = footer;
        this.group = group;
        this.isTeacher = isTeacher;
    }

    @Override
    public void onClick(View v) {
        if (footer.listener != null) {
            footer.listener.onFooterButtonClick(group, isTeacher);
        }
    }
}
