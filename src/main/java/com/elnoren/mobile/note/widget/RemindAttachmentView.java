/*
 * Shows a reminder attachment (type 27) as its content text above its happen time, which
 * formatTime formats. setAttachment fills both views. When hasEvent is true it also installs a
 * RemindClickListener that opens the reminder's detail. Any other input hides the card. init
 * applies skin colours to the container and the three text views, and relies on the views bound in
 * the constructor.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.bean.AttRemind;
import com.fanzhou.util.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**提醒附件：
 * 提醒内容
 * 时间X年X月X日 HH:mm
 * */
public class RemindAttachmentView extends ViewAttachment {
    /**
     * Package-private so RemindClickListener can pass it to the navigator.
     */
    Context context;
    private LayoutInflater inflater;


    private View containerView;//整个view
    private View mainContent;//ll，除去tag的整个内容部分
    private ImageView imageView;//icon,图片的框
    private TextView titleView;//提醒内容
    private TextView timeView;//时间
    /**
     * Only coloured in init; its text is never set in this class.
     */
    private TextView showTimeTagView;

    public RemindAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    public RemindAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.accessory_remind, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(this.contentView, lp);

        bindViews(this.contentView);
        // Set after bindViews because mainContent is assigned there. The 70dp minimum applies to
        // the content block, not to the whole card.
        mainContent.setMinimumHeight(DensityUtils.dpToPx(this.context, 70.0F));
    }

    private void bindViews(View contentView) {
        mainContent = contentView.findViewById(R.id.vMainContent);
        imageView = (ImageView) contentView.findViewById(R.id.ivImage);
        titleView = (TextView) contentView.findViewById(io.vov.vitamio.R.id.tvTitle);
        timeView = (TextView) contentView.findViewById(R.id.tvTime);
        containerView = contentView.findViewById(R.id.rlcontainer);
        showTimeTagView = (TextView) contentView.findViewById(R.id.tvShowTimeTag);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean hasEvent) {
        // Null, any other type or a missing reminder payload hides the card.
        if (attachment != null && attachment.getAttachmentType() == 27
                && attachment.getAtt_remind() != null) {
            AttRemind remind = attachment.getAtt_remind();
            this.contentView.setVisibility(View.VISIBLE);

            formatTime(remind);
            timeView.setText(formatTime(remind));
            titleView.setText(remind.getRemindContent());

            if (hasEvent) {
                this.contentView.setOnClickListener(new RemindClickListener(this, remind));
            } else {
                // Without events the click listener is removed, so no earlier reminder stays bound
                // to the card.
                contentView.setOnClickListener(null);
            }
        } else {
            this.contentView.setVisibility(View.GONE);
            this.contentView.setOnLongClickListener(null);
        }
    }

    /**
     * Uses the views bound in the constructor, so call it only after construction.
     */
    public void init() {
        containerView.setBackgroundResource(SkinManager.getSkinResourceId(context,
                R.drawable.bg_circle_border_ff0099ff));
        titleView.setTextColor(SkinManager.getSkinColor(context,
                com.elnoren.share.R.color.CommentTextColor));
        timeView.setTextColor(SkinManager.getSkinColor(context,
                com.fanzhou.core.R.color.CommentTextColor2));
        showTimeTagView.setTextColor(SkinManager.getSkinColor(context,
                com.fanzhou.core.R.color.CommentTextColor2));
    }

    /**
     * 格式化时间
     */
    private String formatTime(AttRemind remind) {
        // happenTime is read as epoch milliseconds and rendered in the device's default time zone
        // and locale.
        long happenTime = remind.getHappenTime();
        // SimpleDateFormat is not thread-safe; creating one per call keeps no shared formatter
        // state.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd HH:mm");
        Date date = new Date(happenTime);
        return fmt.format(date);
    }

}
