/*
 * Shows a notice attachment as a preview card with a thumbnail, title, content, a colored source
 * line and a fallback tag. setAttachment accepts only type 8 attachments that carry a notice and
 * fills the card through setData. In edit mode it also wires NoticeClickListener to open the
 * notice and NoticeLongClickListener to forward long presses. Otherwise it hides the card and
 * drops its listeners. The constructors call initLayout, which subclasses override along with
 * setData and init, while bindViews keeps the view lookups shared by id. init is a separate
 * skinning step that callers run after construction.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoticeAttachmentView extends ViewAttachment {

    protected Context context;
    protected LayoutInflater inflater;
    protected ImageView thumbView;
    protected TextView titleView;
    protected TextView contentView4;
    private TextView groupView;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    protected View containerView;
    private TextView tagView;

    public NoticeAttachmentView(Context context) {
        super(context);
        // initLayout runs inside the constructor, so an override executes before the subclass's
        // own field initializers and constructor body.
        initLayout(context);
    }

    public NoticeAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    protected void initLayout(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.contentView = inflater.inflate(R.layout.view_attachment_topic, null);
        this.contentView.setMinimumHeight(DensityUtils.dpToPx(context, 70.0F));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        this.addView(contentView, params);
        bindViews(contentView);
    }


    protected void bindViews(View view) {
        thumbView = view.findViewById(R.id.ivImage);
        titleView = view.findViewById(io.vov.vitamio.R.id.tvTitle);
        contentView4 = view.findViewById(com.fanzhou.core.R.id.tvContent);
        groupView = view.findViewById(R.id.tvGroup);
        // Looked up on this container rather than on view, which works only because initLayout
        // adds contentView before calling bindViews.
        tagView = findViewById(R.id.tv_tag);
        containerView = view.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment att, boolean isEdit) {
        //设置通知数据，点击跳转
        if (att != null && att.getAttachmentType() == 8 && att.getAtt_notice() != null) {
            NoticeInfo info = att.getAtt_notice();
            contentView.setVisibility(VISIBLE);
            setData(info);
            // Click and long-click handling is wired only when isEdit is true.
            if (isEdit) {
                contentView.setOnClickListener(new NoticeClickListener(this, info));
                contentView.setOnLongClickListener(new NoticeLongClickListener(this));
            }
        } else {
            //数据加载不出来，隐藏预览
            contentView.setVisibility(GONE);
            //取消点击事件
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
            // Null-checked because bindViews stores whatever findViewById returns for the layout
            // in use.
            if (groupView != null) {
                groupView.setOnClickListener(null);
                groupView.setOnLongClickListener(null);
            }
        }
    }

    public void init() {
        containerView.setBackgroundResource(SkinManager.getSkinResourceId(context,R.drawable.bg_circle_border_ff0099ff));
        titleView.setTextColor(SkinManager.getSkinColor(context,R.color.textcolor_black));
        contentView4.setTextColor(SkinManager.getSkinColor(context,com.fanzhou.core.R.color.CommentTextColor2));
    }


    /**
     * Maps the notice tag to its label; any other tag, including null, yields the default 通知.
     */
    public String getTypeText(NoticeInfo info) {
        String strTypeTag = "通知";
        if ("topicDiscuss".equals(info.getTag())) {
            strTypeTag = "话题";
        } else if ("homework".equals(info.getTag())) {
            strTypeTag = "作业";
        }

        return strTypeTag;
    }

    protected void setData(NoticeInfo item) {
        String urlImage = null;
        // Only the first image is used, after rewriting by buildThumbUrl; an empty resulting URL
        // hides the thumbnail.
        if (item.getImgs() != null && !item.getImgs().isEmpty()) {
            urlImage = buildThumbUrl(item.getImgs().get(0).getImgUrl());
        }
        if (StringUtils.isEmpty(urlImage)) {
            thumbView.setVisibility(View.GONE);
        } else {
            ImageDisplayUtil.displayImage(context, thumbView, urlImage, android.R.color.transparent, R.drawable.ic_default_image);
            thumbView.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isEmpty(item.getTitle())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(item.getTitle());
            titleView.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isEmpty(item.getContent())) {
            contentView4.setVisibility(GONE);
        } else {
            contentView4.setText(item.getContent());
            contentView4.setVisibility(View.VISIBLE);
        }

        // When the notice has images but no text, the title line shows 图片 so the card is not
        // blank.
        if ((item.getImgs() != null && !item.getImgs().isEmpty()) && StringUtils.isEmpty(item.getTitle()) && StringUtils.isEmpty(item.getContent())) {
            titleView.setText("图片");
            titleView.setVisibility(View.VISIBLE);
        }
        groupView.setVisibility(View.VISIBLE);

        String strTypeTag = getTypeText(item);


        // Example: tag homework gives 来自-作业, where the 3-character prefix 来自- is grey and the
        // remaining 2 characters are blue.
        String strFrom = "来自-" + strTypeTag;
        SpannableString spStrFrom = new SpannableString(strFrom);
        spStrFrom.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自-".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStrFrom.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自-".length(), strFrom.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        groupView.setText(spStrFrom);

        // The 通知 tag appears only when the thumbnail, title and content are all hidden, for
        // example with no images, an empty title and empty content.
        if (thumbView.getVisibility() == View.GONE && titleView.getVisibility() == View.GONE && contentView4.getVisibility() == View.GONE) {
            tagView.setText("通知");
            tagView.setVisibility(VISIBLE);
        } else {
            tagView.setVisibility(GONE);
        }

    }

    /**
     * Rewrites an image URL to request a thumbnail 68dp wide. It keeps the source aspect ratio
     * when the URL's rw and rh parameters supply it, and otherwise asks for a square. A parse
     * failure is logged and leaves any unread dimension at zero, which falls back to the square.
     * An empty url is returned as is.
     */
    private String buildThumbUrl(String url) {
        int originWidth = 0;
        int originHeight = 0;
        int dw = DensityUtils.dpToPx(context, 68.0F);
        int dh = dw;
        if (!StringUtils.isEmpty(url)) {
            try {
                String rwStr = HttpRequestUtils.getUrlParam(url, "rw");//rw requestWidth
                if (!StringUtils.isEmpty(rwStr)) {
                    originWidth = Integer.parseInt(rwStr);
                }
                String rhStr = HttpRequestUtils.getUrlParam(url, "rh");//rh requestHeight
                if (!StringUtils.isEmpty(rhStr)) {
                    originHeight = Integer.parseInt(rhStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //已知原图宽高时，按原图比例计算缩略图高度
            if (originWidth != 0 && originHeight != 0) {
                // Integer arithmetic: with dw at 204 px, rw 1000 and rh 750, dh is 750 * 204 /
                // 1000 = 153.
                dh = Math.round(originHeight * dw / originWidth);
            }
            //替换图片为缩略图
            if (url.contains("origin")) {
                url = url.replace("origin", dw + "_" + dh + "Q50");
            } else if (url.contains("star3")) {
                String patternStr = "[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*";
                Pattern pattern = Pattern.compile(patternStr);
                Matcher matcher = pattern.matcher(url);
                url = matcher.replaceFirst(dw + "_" + dh + "Q50");
            }
        }
        return url;
    }
}
