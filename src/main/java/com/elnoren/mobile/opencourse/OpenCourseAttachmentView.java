/*
 * Shows a course attachment as a card with the title above the teacher, and opens the course's
 * page when the card is tapped. The constructor builds the card once and installs it as the
 * inherited content view. setAttachment then fills or hides it each time it is called, so the same
 * view can be bound to one attachment after another.
 */
package com.elnoren.mobile.opencourse;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.web.UrlOpener;

/**
 * The card of an open course attachment (type 21): title and teacher; a tap opens its page.
 */
public class OpenCourseAttachmentView extends ViewAttachment {
    private final TextView titleView;
    private final TextView teacherView;

    public OpenCourseAttachmentView(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Twelve density-independent pixels converted to pixels, for example 24 on a screen of
        // density 2.0; the cast drops any fraction.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        teacherView = new TextView(context);
        layout.addView(titleView);
        layout.addView(teacherView);
        // The layout must be in both the inherited field and the child list, because setAttachment
        // hides and shows it through contentView.
        contentView = layout;
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setAttachment(Attachment attachment, boolean open) {
        final Att_CourseInfo course = attachment == null ? null : attachment.getAtt_lesson();
        if (course == null) {
            contentView.setVisibility(View.GONE);
            // Clearing the listener stops a view that is bound again from still opening the course
            // of an earlier attachment.
            contentView.setOnClickListener(null);
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        titleView.setText(course.getTitle());
        teacherView.setText(course.getTeacher());
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.openUrl(getContext(), course.getTitle(), course.getUrl());
            }
        });
    }
}
