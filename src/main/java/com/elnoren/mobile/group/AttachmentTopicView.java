/*
 * Renders a topic attachment as a card showing the first image, title, content and a "from" line
 * naming the group. A tag is shown only when image, title and content are all hidden. Only
 * attachment type 1 with a non-null topic is shown; every other case hides the card and clears
 * listeners. When open, tapping the card launches the topic body through TopicClickListener.
 * Tapping the group line opens the group through GroupClickListener, and a long press on the card
 * forwards to the inherited onContentLongClickListener.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AttachmentTopicView extends ViewAttachment {

    private LayoutInflater inflater;
    protected Context context;

    private ImageView image;//图片
    private TextView title;//标题
    private TextView content;//话题内容
    private TextView group;//来自 （组名）
    private TextView tag;//标签
    private View container;
    protected ImageLoader2 imageLoader = ImageLoader2.getInstance();

    public AttachmentTopicView(Context context) {
        super(context);
        initView(context);
    }

    public AttachmentTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_attachment_topic, null);
        addView(contentView,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        bindViews(contentView);
    }

    private void bindViews(View contentView) {
        tag = (TextView) contentView.findViewById(R.id.tv_tag);
        image = (ImageView) contentView.findViewById(R.id.ivImage);
        title = (TextView) contentView.findViewById(R.id.tvTitle);
        content = (TextView) contentView.findViewById(R.id.tvContent);
        group = (TextView) contentView.findViewById(R.id.tvGroup);
        container = contentView.findViewById(R.id.rlcontainer);
    }

    @Override
    public void setAttachment(Attachment attachment, boolean open) {
        // A null attachment is hidden and its listeners, including those on the group line, are
        // removed so a reused view cannot open stale data.
        if (attachment == null) {
            contentView.setVisibility(View.GONE);
            contentView.setOnClickListener(null);
            contentView.setOnLongClickListener(null);
            group.setOnClickListener(null);
            group.setOnLongClickListener(null);
        } else {
            // Only type 1 with a topic passes. Any other type, or a missing topic, is cleared the
            // same way as a null attachment.
            if (attachment.getAttachmentType() != 1
                    || attachment.getAtt_topic() == null) {
                contentView.setVisibility(View.GONE);
                contentView.setOnClickListener(null);
                contentView.setOnLongClickListener(null);
                group.setOnClickListener(null);
                group.setOnLongClickListener(null);
            } else {
                AttTopic topic = attachment.getAtt_topic();
                contentView.setVisibility(View.VISIBLE);

                // The image is 68 dp wide in pixels, for example 204 at density 3.
                int iconSize = DensityUtils.dp2px(context,68);
                //图片
                String iconUrl = null;
                // Only the first image of the list is used. An empty list or an empty first URL
                // leaves iconUrl null or empty, and the image is then hidden.
                if (topic.getImages() != null && !topic.getImages().isEmpty()) {
                    iconUrl = topic.getImages().get(0);
                    if (!StringUtils.isEmpty(iconUrl)) {
                        // 调整图片尺寸
                        int w = 0;
                        int h = 0;
                        // Non-numeric rw or rh values throw inside the try. The value being read,
                        // and any not yet read, stays 0, which selects the square size below.
                        try {
                            String rw = HttpRequestUtils.getUrlParameter(iconUrl, "rw");
                            w = StringUtils.isEmpty(rw) ? 0 : Integer.parseInt(rw);
                            String rh = HttpRequestUtils.getUrlParameter(iconUrl, "rh");
                            h = StringUtils.isEmpty(rh) ? 0 : Integer.parseInt(rh);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Height keeps the aspect ratio using integer arithmetic. For example,
                        // with iconSize 204, rw 400 and rh 300, h becomes 300*204/400 = 153. If
                        // either dimension is 0, h equals iconSize.
                        if (w != 0 && h != 0) {
                            h = Math.round(h * iconSize / w);
                        } else {
                            h = iconSize;
                        }
                        // Every "origin" in the URL is replaced by the size token, for example
                        // "204_153Q50". A URL containing neither "origin" nor "star3" is used as
                        // it came.
                        if (iconUrl.contains("origin")) {
                            iconUrl = iconUrl.replace("origin", iconSize + "_" + h + "Q50");
                        } else if (iconUrl.contains("star3")) {
                            // The pattern matches two numbers of at least two digits, joined by an
                            // underscore, plus any run of the characters c, | and f, then any run
                            // of Q, 5 and 0. Only the first match is replaced by the new size
                            // token.
                            String regx = "[1-9][0-9]+_[1-9][0-9]+[c|f]*[Q50]*";
                            Pattern p = Pattern.compile(regx);
                            Matcher m = p.matcher(iconUrl);
                            iconUrl = m.replaceFirst(iconSize + "_" + h + "Q50");
                        }
                    }
                }
                if (StringUtils.isEmpty(iconUrl)) {
                    image.setVisibility(GONE);
                } else {
                    ImageDisplayUtil.displayImage(context, image, iconUrl, android.R.color.transparent, R.drawable.ic_default_image);
                    image.setVisibility(VISIBLE);
                }

                //标题
                if (StringUtils.isEmpty(topic.getTitle())) {
                    title.setVisibility(GONE);
                } else {
                    title.setText(topic.getTitle());
                    title.setVisibility(VISIBLE);
                }

                //话题内容
                if (StringUtils.isEmpty(topic.getContent())) {
                    content.setVisibility(GONE);
                } else {
                    content.setText(topic.getContent());
                    content.setVisibility(VISIBLE);
                }

                //只有图片时标题显示“图片”
                if (topic.getImages() != null && !topic.getImages().isEmpty() && StringUtils.isEmpty(topic.getTitle()) && StringUtils.isEmpty(topic.getContent())) {
                    title.setText("图片");
                    title.setVisibility(VISIBLE);
                }

                //来自（组）
                String sr = "来自-";
                // The group name is appended to the prefix, and the spans below colour the prefix
                // gray and the name blue. An empty name leaves only the gray prefix.
                sr += topic.getAtt_group().getName();
                SpannableString sp = new SpannableString(sr);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自-".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自-".length(), sr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                group.setText(sp);

                //标题、内容和图片都不显示时显示标签
                if (title.getVisibility() == View.GONE &&
                        content.getVisibility() == View.GONE &&
                        image.getVisibility() == View.GONE) {
                    tag.setVisibility(VISIBLE);
                } else {
                    tag.setVisibility(GONE);
                }
                // With open false the listeners are cleared; the group label gets no long-press handler
                // even when open.
                if (open) {
                    contentView.setOnClickListener(new TopicClickListener(this, topic));
                    contentView.setOnLongClickListener(new TopicLongClickListener(this));
                    group.setOnClickListener(new GroupClickListener(this, topic));
                } else {
                    contentView.setOnClickListener(null);
                    contentView.setOnLongClickListener(null);
                    group.setOnClickListener(null);
                }

            }
        }

    }

    /**
     * Applies the skin border and text colours. It is not called from setAttachment, so the owner
     * must call it.
     */
    public void init() {
        container.setBackgroundResource(SkinManager.getSkinResourceId(context,
                R.drawable.bg_circle_border_ff0099ff));
        title.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
        content.setTextColor(SkinManager.getSkinColor(context, R.color.CommentTextColor2));
    }
}
