/*
 * Inflates its card once at construction and fills it on each setAttachment call that has a
 * course, hiding the card when there is none. The tap handler is set only when open is true, and
 * it opens the chapter url in the common web viewer, dropping taps that come too fast.
 */
package com.elnoren.mobile.fanya;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.util.ImageDisplayUtil;

/**
 * Attachment card for a recommended course chapter (type 17): its logo, label, text and course;
 * a tap opens the chapter's page.
 */
public class RecommendAttachmentView extends ViewAttachment {

    /**
     * Kept for loading the logo and for starting the viewer on a tap.
     */
    private Context context;
    private ImageView icon;
    private TextView title;
    private TextView content;
    private TextView source;

    public RecommendAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors call this, so contentView, inherited from the base class, and the four
     * child views are set before setAttachment runs.
     */
    protected void initView(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_attachment_recommend, null);
        addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        icon = (ImageView) contentView.findViewById(R.id.ivIcon);
        title = (TextView) contentView.findViewById(R.id.tvTitle);
        content = (TextView) contentView.findViewById(R.id.tvContent);
        source = (TextView) contentView.findViewById(R.id.tvSource);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean open) {
        // A null attachment and an attachment without a course both hide the card.
        final AttCourse course = attachment == null ? null : attachment.getAtt_course();
        if (course == null) {
            contentView.setVisibility(GONE);
            // The listener is cleared too, so a hidden or reused card can't open a course shown
            // earlier.
            contentView.setOnClickListener(null);
            return;
        }
        contentView.setVisibility(VISIBLE);
        title.setText(course.getKnowledgeLabel());
        content.setText(course.getKnowledgeContent());
        source.setText(course.getCourseName());
        ImageDisplayUtil.displayImage(context, icon, course.getKnowledgeLogo());
        // A tap opens the chapter only when the caller passes open as true.
        if (open) {
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openKnowledge(course);
                }
            });
        }
    }

    final void openKnowledge(AttCourse course) {
        // Taps that ClickUtils judges too quick are dropped, so a double tap does not open the
        // page twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        WebViewerParams params = new WebViewerParams();
        // The page is the chapter's, but the title shown is the course name.
        params.setUrl(course.getKnowledgeUrl());
        params.setTitle(course.getCourseName());
        params.setUseClientTool(2);
        Intent intent = new Intent(context, WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }
}
