/*
 * Variant of NoticeAttachmentView for course chat that inflates view_attachment_chat_course and
 * fills it differently. The thumbnail always shows an icon chosen by tag, and the title shows the
 * type label. The content line shows the notice title, else its content, else a fixed fallback.
 * The base constructor calls initLayout, which reaches this override before this class's
 * constructor body runs, so mainContentView is already set once super(context) returns. init
 * applies skin colors and must run after construction.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

/**
 * 用于课程聊天的作业、话题讨论等样式；
 */
public class ChatCourseNoticeAttachmentView extends NoticeAttachmentView {

    private View mainContentView;

    public ChatCourseNoticeAttachmentView(Context context) {
        super(context);
    }

    public ChatCourseNoticeAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.view_attachment_chat_course, null);
        this.contentView.setMinimumHeight(DensityUtils.dpToPx(this.context, 70.0F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added before bindViews because the base bindViews looks up the tag view through this
        // container rather than through the inflated view.
        this.addView(contentView, params);
        bindViews(contentView);
        mainContentView = contentView.findViewById(R.id.vMainContent);
    }

    @Override
    protected void setData(NoticeInfo item) {

        thumbView.setVisibility(VISIBLE);
        // The tag picks the icon here, and getTypeText maps the same tags to the title text.
        if ("topicDiscuss".equals(item.getTag())) {
            thumbView.setImageResource(R.drawable.ic_topic_discuss);
        } else if ("homework".equals(item.getTag())) {
            thumbView.setImageResource(R.drawable.ic_homework);
        } else {
            thumbView.setImageResource(R.drawable.ic_notice);
        }

        titleView.setVisibility(VISIBLE);
        titleView.setText(getTypeText(item));

        contentView4.setVisibility(VISIBLE);
        // Example: with an empty title and content but a non-empty image list, the line shows 图片;
        // with no images either, it falls back to 附件. groupView and tagView are left untouched
        // here.
        if (!StringUtils.isEmpty(item.getTitle())) {
            contentView4.setText(item.getTitle());
        } else if (!StringUtils.isEmpty(item.getContent())) {
            contentView4.setText(item.getContent());
        } else if ((item.getImgs() != null && !item.getImgs().isEmpty())) {
            contentView4.setText("图片");
        } else {
            contentView4.setText("附件");
        }

    }

    @Override
    public void init() {
        containerView.setBackgroundResource(SkinManager.getSkinResourceId(context,R.drawable.bg_circle_border_ff0099ff));
        mainContentView.setBackgroundResource(SkinManager.getSkinResourceId(context,com.elnoren.share.R.color.background));
        titleView.setTextColor(SkinManager.getSkinColor(context,com.elnoren.share.R.color.CommentTextColor));
        contentView4.setTextColor(SkinManager.getSkinColor(context,com.fanzhou.core.R.color.CommentTextColor2));
    }
}
