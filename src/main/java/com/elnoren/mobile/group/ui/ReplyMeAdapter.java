/*
 * Binds each ReplyMe item into a list row that shows the author, publish time, the item's own text
 * and image, and the content it refers to. getView treats reply type 0 as type 1 and routes each
 * type: type 4 goes through bindTopic, type 5 through bindContent and bindSubject, and the others
 * through bindContent, bindReply and bindOrigin. Rows are recycled, so the bind steps set
 * visibility, text and click listeners explicitly rather than relying on the inflated defaults.
 * Clicks go to an optional ReplyMeActionListener or open the user info or image viewer screens. A
 * keyword set from outside is highlighted in red in several text fields.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Reply4ReplyMe;
import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.group.SubjectReplyMe;
import com.elnoren.mobile.group.Topic4ReplyMe;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.User4AtMe;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.UriUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of ReplyMe items, with one row layout shared by every reply type; what
 * differs per type is which fields of the item fill the shared views.
 */
public class ReplyMeAdapter extends ArrayAdapter<ReplyMe> {

    /**
     * Callback the hosting screen supplies through setActionListener; the click handlers below
     * call it only when it is non-null.
     */
    public interface ReplyMeActionListener {
        void onReplyClick(ReplyMe replyMe);

        void onAtMeClick(ReplyMe replyMe);
    }

    /**
     * One layout is used for both the ArrayAdapter super constructor and the inflation in getView,
     * so every recycled view has the same set of child views.
     */
    private static int itemLayout = R.layout.item_reply_me;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Left null until setActionListener is called; every click handler that uses it checks for
     * null first, so clicks before then do nothing.
     */
    ReplyMeActionListener actionListener;
    /**
     * Search term painted red by StringUtils.highlight when text is bound; it is read at bind
     * time, so a new value only affects rows bound after it is set.
     */
    private String keyword;
    Context context;

    public ReplyMeAdapter(Context context, List<ReplyMe> objects) {
        super(context, itemLayout, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Builds or reuses the row, then fills it in a fixed order: read badge, author block, time,
     * item content, referred content, and finally the click target of the reply area.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new view caches its child views in a ViewHolder stored as the tag, so a recycled view
        // skips the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            // This id is taken from a different package's R class than the other ids in this row.
            holder.author = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvAuthor);
            holder.publishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
            holder.organization = (TextView) convertView.findViewById(R.id.tvOrganization);
            holder.atMeLayout = (RelativeLayout) convertView.findViewById(R.id.rlAtMe);
            holder.atContent = (TextView) convertView.findViewById(R.id.tvAtContent);
            holder.atImageLayout = (RelativeLayout) convertView.findViewById(R.id.rlAtImage);
            holder.atImage = (ImageView) convertView.findViewById(R.id.ivAtImage);
            holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rlReply);
            holder.replyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
            holder.replyImageLayout = (RelativeLayout) convertView.findViewById(R.id.rlReplyImage);
            holder.replyImage = (ImageView) convertView.findViewById(R.id.ivReplyImage);
            holder.replyImageAuth = (TextView) convertView.findViewById(R.id.tvReplyImageAuth);
            holder.group = (TextView) convertView.findViewById(R.id.tvGroup);
            holder.readStatusLayout = (RelativeLayout) convertView.findViewById(R.id.rlReadStatus);
            holder.atFrom = (TextView) convertView.findViewById(R.id.tvAtFrom);
            holder.atTitle = (TextView) convertView.findViewById(R.id.tvAtTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReplyMe replyMe = getItem(position);
        bindReadStatus(holder, replyMe);
        // Defaults hold if the type matches no branch: user id 0, no logo (the placeholder head is
        // shown) and an empty name.
        int author_id = 0;
        String logo_url = null;
        String author_name = "";
        int replyType = replyMe.getReplyType();
        // Type 0 is treated as type 1; bindOrigin, bindContent and bindReply apply the same rule,
        // so every step picks the same branch for an item.
        if (replyType == 0) {
            replyType = 1;
        }
        // Types 1 and 4 take the author from the reply fields with the logo; types 2 and 3 take it
        // from the creator fields with the photo; type 5 mixes creator id and name with the logo.
        if (replyType == 1) {// 研讨回帖
            author_id = replyMe.getReplyUid();
            logo_url = replyMe.getLogo();
            author_name = replyMe.getReplyName();
        } else if (replyType == 2) {// 学习笔记
            author_id = replyMe.getCreater_id();
            logo_url = replyMe.getPhoto();
            author_name = replyMe.getCreater_name();
        } else if (replyType == 3) {// 通知
            author_id = replyMe.getCreater_id();
            logo_url = replyMe.getPhoto();
            author_name = replyMe.getCreater_name();
        } else if (replyType == 4) {// 研讨
            author_id = replyMe.getReplyUid();
            logo_url = replyMe.getLogo();
            author_name = replyMe.getReplyName();
        } else if (replyType == 5) {// 专题
            author_id = replyMe.getCreater_id();
            logo_url = replyMe.getLogo();
            author_name = replyMe.getCreater_name();
        }
        ImageDisplayUtil.loadImage(context, holder.avatar, logo_url, R.drawable.icon_user_head_portrait);
        // Copied into a final local so the anonymous avatar listener can capture it; the avatar
        // and the author name both open the same user's info screen.
        final int user_id = author_id;
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startUserInfo(user_id);
            }
        });
        holder.author.setText(author_name);
        holder.author.setOnClickListener(new AuthorClickListener(user_id));
        holder.organization.setText(replyMe.getCreaterFacility());
        // The organization line is hidden when the facility equals this fixed name and shown again
        // otherwise, so a recycled row never keeps the previous item's visibility.
        if (StringUtils.isEqual("示例公司", replyMe.getCreaterFacility())) {
            holder.organization.setVisibility(View.GONE);
        } else {
            holder.organization.setVisibility(View.VISIBLE);
        }
        // Type 4 items show the topic's creation time, so they require getTopic() to be non-null;
        // other types use the item's own time.
        if (replyType == 4) {
            holder.publishTime.setText(ImageDisplayUtil.formatTime(replyMe.getTopic().getCreate_time()));
        } else {
            holder.publishTime.setText(ImageDisplayUtil.formatTime(replyMe.getCreate_time()));
        }

        // Only bindTopic shows the title and source lines, so they are hidden here first for every
        // row; the line limit is also reset because bindTopic may change it.
        holder.atTitle.setVisibility(View.GONE);
        holder.atFrom.setVisibility(View.GONE);
        holder.atContent.setMaxLines(4);
        // bindTopic hides the reply area itself; types other than 4 and 5 fill it through
        // bindReply, while type 5 uses bindSubject.
        if (replyType == 4) {
            bindTopic(holder, replyMe);
        } else if (replyType == 5) {
            bindContent(holder, replyMe);
            bindSubject(holder, replyMe);
        } else {
            bindContent(holder, replyMe);
            bindReply(holder, replyMe);
        }
        // The old listener is removed first so a recycled row never keeps a handler bound to the
        // previous item.
        holder.replyLayout.setOnClickListener(null);
        // Type 5 skips bindOrigin, so the author text that bindSubject put into the group line is
        // not overwritten by a source label.
        if (replyType == 5) {
            holder.replyLayout.setOnClickListener(new ReplyMeItemClickListener(replyMe));
        } else {
            bindOrigin(holder, replyMe);
            holder.replyLayout.setOnClickListener(new ReplyMeDefaultClickListener(replyMe));
        }
        return convertView;
    }

    /**
     * Read items (flag 1) hide the unread marker; any other value shows it.
     */
    private void bindReadStatus(ViewHolder holder, ReplyMe replyMe) {
        if (replyMe.getIsRead() == 1) {
            holder.readStatusLayout.setVisibility(View.GONE);
        } else {
            holder.readStatusLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the group line with a grey label plus a space, then the source name in blue. Example:
     * a label of 4 characters becomes 5 with the space, so a name of 3 characters gives a grey
     * span [0,5) and a blue span [5,8).
     */
    private void bindOrigin(ViewHolder holder, ReplyMe replyMe) {
        String fromText = context.getString(R.string.pcenter_replyme_from) + " ";
        String fromName = "";
        int replyType = replyMe.getReplyType();
        if (replyType == 0) {
            replyType = 1;
        }
        // Made visible before the branches because the early return below and the other binders
        // may hide it in a recycled row.
        holder.group.setVisibility(View.VISIBLE);
        if (replyType == 1) {// 来自研讨：回帖
            // For type 1 the name comes from the circle when there is one; a blank name with biz
            // type 1 hides the line and returns before any text or listener is set.
            if (replyMe.getCircle() != null) {
                fromName = replyMe.getCircle().getcName();
                if (StringUtils.isBlank(fromName) && replyMe.getBizType() == 1) {
                    holder.group.setVisibility(View.GONE);
                    return;
                }
            }
        } else if (replyType == 2) {// 笔记
            // Type 2 uses the notebook name, or an empty string when there is no notebook; type 3
            // uses a fixed label.
            fromName = replyMe.getNotebook() != null ? replyMe.getNotebook().getName() : "";
        } else if (replyType == 3) {// 通知
            fromName = "通知";
        } else if (replyType == 4) {// 研讨
            // Type 4 reads the circle without a null check, so a type 4 item needs getCircle() to
            // be non-null here as well as in bindTopic.
            fromName = replyMe.getCircle().getcName();
        }
        // A null name from any branch is replaced by a fixed fallback text, so the spans below
        // never see a null.
        fromName = fromName == null ? "未知来源" : fromName;
        SpannableString fromString = new SpannableString(fromText + fromName);
        fromString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, fromText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        fromString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), fromText.length(), fromString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.group.setText(fromString);

        // The click action depends on the item's getType() rather than its reply type, as
        // CircleNameClickListener shows.
        holder.group.setOnClickListener(new CircleNameClickListener(replyMe));
    }

    /**
     * 内容部分
     *
     * @param holder
     * @param replyMe
     */
    private void bindContent(ViewHolder holder, ReplyMe replyMe) {
        // Only types 1, 2, 3 and 5 reach this method; type 1 uses the reply text, and the others
        // use the generic content field.
        int replyType = replyMe.getReplyType();
        if (replyType == 0) {
            replyType = 1;
        }

        String content = "";
        if (replyType == 1) {
            content = replyMe.getReplyCon();
        } else if (replyType == 2 || replyType == 3 || replyType == 5) {
            content = replyMe.getContent();
        }
        // With no text, the type label of the last attachment is shown in brackets; with no
        // attachments either, the content view is cleared and hidden.
        if (StringUtils.isBlank(content)) {//空内容
            List<Attachment> attachments = replyMe.getReplyAttachment();
            if (attachments != null && !attachments.isEmpty()) {
                Attachment attachment = attachments.get(attachments.size() - 1);
                String conLabel = attachment.getTypeLabel();
                // The view is made visible because a recycled row may have hidden it.
                holder.atContent.setText("[" + conLabel + "]");
                holder.atContent.setVisibility(View.VISIBLE);
            } else {
                holder.atContent.setText("");
                holder.atContent.setVisibility(View.GONE);
            }
        } else {//正文内容
            // A dark grey span covers the whole text first; the spans added afterwards for
            // mentions and the keyword sit on top of it.
            SpannableString spanText = new SpannableString(content);
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            List<User4AtMe> users = replyMe.getUsers();
            int type = replyMe.getType();
            // Mention highlighting runs only when the item's getType() is 5 and it has users; each
            // user's "@name" is colored blue wherever it occurs.
            if (users != null && !users.isEmpty() && type == 5) {
                for (User4AtMe user : users) {
                    String highlight = "@" + user.getName();
                    spanText = highlightKeyword(content, highlight, spanText);
                }
            }
            // The keyword highlight comes after the mentions, then smiley replacement runs on the
            // spanned text.
            spanText = StringUtils.highlight(spanText, keyword, Color.parseColor("#FFFF0000"));
            Spannable spannable = SmileUtils.getSmiledText(context, spanText);
            holder.atContent.setText(spannable);
            holder.atContent.setVisibility(View.VISIBLE);
        }
        // Only the first image's thumbnail is shown, but the click handler opens the viewer with
        // the whole image list starting at the first image.
        if (replyMe.getImg_data() != null && !replyMe.getImg_data().isEmpty()) {
            TopicImage topicImage = replyMe.getImg_data().get(0);
            String logo_url = topicImage.getLitimg();
            ImageDisplayUtil.loadImage(context, holder.atImage, logo_url, R.drawable.ic_default_image);
            holder.atImageLayout.setVisibility(View.VISIBLE);
            holder.atImage.setOnClickListener(new AtImageClickListener(replyMe));
        } else {
            holder.atImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Colors every case-insensitive occurrence of keyword in content with blue spans on spanText
     * and returns spanText. Both strings are uppercased only to find positions; the spans are
     * placed on the original text. An empty keyword leaves spanText unchanged.
     */
    private SpannableString highlightKeyword(String content, String keyword, SpannableString spanText) {
        if (content == null) {
            content = "";
        }
        if (!StringUtils.isEmpty(keyword)) {
            keyword = keyword.toUpperCase();
            content = content.toUpperCase();
            List<Integer> indexes = new ArrayList<>();
            // Example: content "hi @ann and @Ann" with keyword "@Ann" searches "@ANN" in the
            // uppercased text, finds indexes 3 and 12, and colors [3,7) and [12,16).
            indexes = findKeywordIndexes(content, keyword, 0, indexes);
            for (Integer index : indexes) {
                spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), index, index + keyword.replaceAll(" ", "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanText;
    }

    /**
     * Recursively collects every start index of keyword in content, beginning at startIndex and
     * appending to holder, which is also the return value. Spaces are removed from keyword and
     * both strings are uppercased before searching.
     */
    private static List<Integer> findKeywordIndexes(String content, String keyword, int startIndex, List<Integer> holder) {
        int contentLength = content.length();
        keyword = keyword.replaceAll(" ", "");
        keyword = keyword.toUpperCase();
        content = content.toUpperCase();
        int index = content.indexOf(keyword, startIndex);
        if (index >= 0) {
            holder.add(index);
        }
        // The next search starts one character after the match, so overlapping matches are
        // counted: "AAA" with keyword "AA" yields indexes 0 and 1. The search stops when nothing
        // is found or a match sits on the last character.
        if (index >= 0 && index != contentLength - 1) {
            index++;
            return findKeywordIndexes(content, keyword, index, holder);
        }
        return holder;
    }


    /**
     * 回复部分
     *
     * @param holder
     * @param replyMe
     */
    private void bindReply(ViewHolder holder, ReplyMe replyMe) {
        String user_name = "";
        String content = "";
        List<TopicImage> topicImages = null;

        int replyType = replyMe.getReplyType();
        if (replyType == 0) {
            replyType = 1;
        }
        // The reply is the content being replied to; when it is present, its name and text fields
        // are chosen by type: 1 uses the reply name and text, and 2 and 3 use the creator name and
        // content.
        Reply4ReplyMe reply = replyMe.getReply();// ==> 被回复的内容
        if (reply != null) {
            if (replyType == 1) {
                user_name = reply.getName();
                content = reply.getrContent();
            } else if (replyType == 2 || replyType == 3) {
                user_name = reply.getCreater_name();
                content = reply.getContent();
            }
            topicImages = reply.getImg_data();
        }

        // A non-blank name means the reply supplies the text; otherwise the else branch falls back
        // to the original topic, note or notice.
        if (!StringUtils.isBlank(user_name)) {
            if (StringUtils.isBlank(content)) {
                // A blank reply text is replaced by the label of its last attachment, written
                // without keyword highlighting; with no attachments the reply text is hidden.
                if (reply.getrAttachment() != null && !reply.getrAttachment().isEmpty()) {
                    List<Attachment> attachments = reply.getrAttachment();
                    Attachment attachment = attachments.get(attachments.size() - 1);
                    String conLabel = attachment.getTypeLabel();
                    content = "[" + conLabel + "]";
                    bindReplyText(user_name, "：" + content, holder, false);
                } else {
                    holder.replyContent.setVisibility(View.GONE);
                }
            } else {
                content = "：" + content;
                bindReplyText(user_name, content, holder, true);
            }

            // The caption is the name in blue followed by a fixed suffix in grey, and it is shown
            // only when the reply text is hidden, so the name appears once.
            if (topicImages != null && !topicImages.isEmpty()) {
                TopicImage img = topicImages.get(0);
                String logoUrl = img.getLitimg();
                holder.replyImageLayout.setVisibility(View.VISIBLE);
                ImageDisplayUtil.loadImage(context, holder.replyImage, logoUrl, R.drawable.ic_default_image);
                user_name = user_name == null ? "" : user_name;
                String desc = user_name + "的图片";
                SpannableString ss = new SpannableString(desc);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), user_name.length(), desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyImageAuth.setText(ss);
                // This check depends on bindReplyText or the hide above having run first in this
                // call, so the order of the two blocks matters.
                if (holder.replyContent.getVisibility() == View.GONE) {
                    holder.replyImageAuth.setVisibility(View.VISIBLE);
                } else {
                    holder.replyImageAuth.setVisibility(View.GONE);
                }
                holder.replyImage.setOnClickListener(new ReplyImageClickListener(topicImages));
            } else {
                holder.replyImageLayout.setVisibility(View.GONE);
                holder.replyImageAuth.setVisibility(View.GONE);
            }
        } else {
            // Fallback for a missing reply or blank name: type 1 uses the topic, type 2 the note
            // and type 3 the notice. Each takes the title, or the content when the title is blank,
            // and reads its object without a null check.
            List<TopicImage> topicImages2 = null;
            int replyType2 = replyMe.getReplyType();
            if (replyType2 == 0) {
                replyType2 = 1;
            }
            if (replyType2 == 1) {//被回复为 帖子（研讨回复）
                int author_id = replyMe.getTopic().getCreater_id();
                content = replyMe.getTopic().gettTitle();
                if (StringUtils.isBlank(content)) {
                    content = replyMe.getTopic().getContent();
                }
                user_name = replyMe.getTopic().getName();
                // Only the topic branch provides images; notes and notices leave the image list
                // null, so their image area is hidden below.
                topicImages2 = replyMe.getTopic().getImg_data();
            } else if (replyType2 == 2) {//被回复为 笔记
                int author_id = replyMe.getNote().getCreater_id();
                content = replyMe.getNote().getTitle();
                if (StringUtils.isBlank(content)) {
                    content = replyMe.getNote().getContent();
                }
                user_name = replyMe.getNote().getCreater_name();
            } else if (replyType2 == 3) {
                int author_id = replyMe.getNotice().getCreater_id();
                content = replyMe.getNotice().getTitle();
                if (StringUtils.isEmpty(content)) {
                    content = replyMe.getNotice().getContent();
                }
                user_name = replyMe.getNotice().getCreater_name();
            }
            if (StringUtils.isBlank(content)) {
                holder.replyContent.setVisibility(View.GONE);
            } else {
                // The name may be null here, so it becomes an empty prefix and the blue span then
                // has zero length.
                String prefix = user_name == null ? "" : user_name;
                String postfix = "：" + content;
                String desc = prefix + postfix;
                SpannableString ss = new SpannableString(desc);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), prefix.length(), desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss = StringUtils.highlight(ss, keyword, Color.parseColor("#FFFF0000"));
                Spannable spannable = SmileUtils.getSmiledText(context, ss);
                holder.replyContent.setText(spannable);
                holder.replyContent.setVisibility(View.VISIBLE);
            }
            if (topicImages2 != null && !topicImages2.isEmpty()) {
                TopicImage img = topicImages2.get(0);
                String logoUrl = img.getLitimg();
                ImageDisplayUtil.loadImage(context, holder.replyImage, logoUrl, R.drawable.ic_default_image);
                String prefix = user_name == null ? "" : user_name;
                String desc = prefix + "的图片";
                SpannableString ss = new SpannableString(desc);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), prefix.length(), desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyImageLayout.setVisibility(View.VISIBLE);
                holder.replyImageAuth.setText(ss);
                if (holder.replyContent.getVisibility() == View.GONE) {
                    holder.replyImageAuth.setVisibility(View.VISIBLE);
                } else {
                    holder.replyImageAuth.setVisibility(View.GONE);
                }
                holder.replyImage.setOnClickListener(new TopicReplyImageClickListener(topicImages2));
            } else {
                holder.replyImageLayout.setVisibility(View.GONE);
                holder.replyImageAuth.setVisibility(View.GONE);
            }

            // When neither text nor image could be shown, a fixed attachment placeholder after the
            // name keeps the reply area from being empty.
            if (holder.replyContent.getVisibility() == View.GONE && holder.replyImageLayout.getVisibility() == View.GONE) {
                bindReplyText(user_name == null ? "" : user_name, "：[附件]", holder, false);
            }
        }
        // Set to visible at the end because bindSubject and bindTopic hide this area in rows that
        // may later be recycled for these types.
        holder.replyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Writes user_name in blue and content in grey into the reply text and shows it; user_name
     * must be non-null because its length bounds the spans. Example: "Li" and "：ok" give [0,2)
     * blue and [2,5) grey.
     */
    private void bindReplyText(String user_name, String content, ViewHolder holder, boolean needHightLight) {
        String desc = user_name + content;
        SpannableString ss = new SpannableString(desc);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, user_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), user_name.length(), desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // When the flag is true, the keyword is highlighted on top of the two color spans; the
        // attachment-label callers pass false.
        if (needHightLight) {
            ss = StringUtils.highlight(ss, keyword, Color.parseColor("#FFFF0000"));
        }

        Spannable spannable = SmileUtils.getSmiledText(context, ss);
        holder.replyContent.setText(spannable);
        holder.replyContent.setVisibility(View.VISIBLE);
    }

    /**
     * 课程专题，内容和回复部分
     *
     * @param holder
     * @param replyMe
     */
    private void bindSubject(ViewHolder holder, ReplyMe replyMe) {
        // With no subject the whole reply area is hidden; otherwise it shows the course name, the
        // author in the group line and the cover image.
        SubjectReplyMe subject = replyMe.getSpecial();
        if (subject == null) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            String content = subject.getCourseName();
            String from = subject.getAuthor();
            String logoUrl = subject.getCover();

            if (!StringUtils.isBlank(content)) {
                Spannable spannable = SmileUtils.getSmiledText(context, content);
                holder.replyContent.setText(spannable);
                holder.replyContent.setVisibility(View.VISIBLE);
            } else {
                holder.replyContent.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(from)) {
                holder.group.setText(from);
                // The group line can carry a CircleNameClickListener from a recycled row, so its
                // listener is cleared along with the new text.
                holder.group.setOnClickListener(null);
                holder.group.setVisibility(View.VISIBLE);
            } else {
                holder.group.setVisibility(View.GONE);
            }
            // With no cover, the default drawable is shown and the caption is hidden; the image
            // area stays visible in both cases.
            if (!StringUtils.isEmpty(logoUrl)) {
                ImageDisplayUtil.loadImage(context, holder.replyImage, logoUrl, R.drawable.ic_default_image);
            } else {
                holder.replyImage.setImageResource(R.drawable.ic_default_image);
                holder.replyImageAuth.setVisibility(View.GONE);
            }
            holder.replyImageLayout.setVisibility(View.VISIBLE);
            holder.replyImage.setVisibility(View.VISIBLE);

            holder.replyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 研讨帖子，内容部分
     *
     * @param holder
     * @param item
     */
    private void bindTopic(ViewHolder holder, ReplyMe item) {
        // Called only for type 4 items. A topic with an author shows its title and content;
        // otherwise it shows "name：title-or-content" as one line. Either way the circle source is
        // shown and the reply area is hidden.
        Topic4ReplyMe topic = item.getTopic();
        int maxLines = 4;
        holder.atContent.setMaxLines(maxLines);
        holder.atTitle.setMaxLines(maxLines);
        String author = "";
        String content = "";
        List<TopicImage> topicImages = null;
        // A null topic leaves the author blank, so the else branch runs; that branch and the
        // source line below read getTopic() and getCircle() directly.
        if (topic != null) {
            author = topic.getName();
            content = topic.getContent();
            topicImages = topic.getContent_imgs();
        }
        if (!StringUtils.isBlank(author)) {
            if (StringUtils.isBlank(content)) {
                holder.atContent.setVisibility(View.GONE);
            } else {
                // The title stays hidden when the content is blank because getView already hid it
                // for this row.
                String tTitle = topic.gettTitle();
                if (!StringUtils.isBlank(tTitle)) {
                    holder.atTitle.setVisibility(View.VISIBLE);
                    setHighlightedText(tTitle, holder.atTitle);
                } else {
                    holder.atTitle.setVisibility(View.GONE);
                }
                // A non-null image list, even an empty one, cuts the content to one line, which
                // also replaces the four-line maximum set above.
                if (topic.getContent_imgs() != null) {
                    holder.atContent.setLines(1);
                }

                setHighlightedText(content, holder.atContent);
                holder.atContent.setVisibility(View.VISIBLE);
            }

            if (topicImages != null && !topicImages.isEmpty()) {
                holder.atImageLayout.setVisibility(View.VISIBLE);
                // The thumbnail is the first content image, and its click handler re-reads the
                // same list from the topic when tapped.
                TopicImage topicImage = item.getTopic().getContent_imgs().get(0);
                String logoUrl = topicImage.getLitimg();
                ImageDisplayUtil.loadImage(context, holder.atImage, logoUrl, R.drawable.ic_default_image);
                holder.atImage.setOnClickListener(new TopicImageClickListener(item));
            } else {
                holder.atImageLayout.setVisibility(View.GONE);
            }
        } else {
            final List<TopicImage> topicImages2 = item.getTopic().getContent_imgs();
            int author_id = item.getTopic().getCreater_id();
            content = item.getTopic().gettTitle();
            // Uses isEmpty rather than isBlank here, so a title made only of spaces is kept
            // instead of falling back to the content.
            if (StringUtils.isEmpty(content)) {
                content = item.getTopic().getContent();
            }
            author = item.getTopic().getName();
            if (StringUtils.isBlank(content)) {
                holder.atContent.setVisibility(View.GONE);
            } else {
                if (topicImages2 != null) {
                    holder.atContent.setLines(1);
                }
                String prefix = author == null ? "" : author;
                String postfix = "：" + content;
                String desc = prefix + postfix;
                SpannableString ss = new SpannableString(desc);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), prefix.length(), desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The name prefix and the content get the same blue and grey spans as in
                // bindReply, with the keyword highlighted in red over them.
                ss = StringUtils.highlight(ss, keyword, Color.parseColor("#FFFF0000"));
                Spannable spannable = SmileUtils.getSmiledText(context, ss);
                holder.atContent.setText(spannable);
                holder.atContent.setVisibility(View.VISIBLE);
            }
            // This branch shows the image area when the topic has images and hides it otherwise.
            if (topicImages2 != null && !topicImages2.isEmpty()) {
                holder.atImageLayout.setVisibility(View.VISIBLE);
                TopicImage img = topicImages2.get(0);
                String logoUrl = img.getLitimg();
                ImageDisplayUtil.loadImage(context, holder.atImage, logoUrl, R.drawable.ic_default_image);
                holder.atImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImageViewer(topicImages2, 0);
                    }
                });
            } else {
                holder.atImageLayout.setVisibility(View.GONE);
            }
            // With neither text nor image, the content line shows the name, an ASCII colon and the
            // title; the reply type test always passes because only type 4 items reach this
            // method.
            if (holder.atContent.getVisibility() == View.GONE && holder.atImageLayout.getVisibility() == View.GONE) {
                String prefix = null;
                String desc = null;
                if (item.getReplyType() == 4) {
                    prefix = item.getTopic().getName() == null ? "" : item.getTopic().getName();
                    desc = prefix + ":" + item.getTopic().gettTitle();
                }
                SpannableString ss = new SpannableString(desc);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), prefix.length(), desc.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Spannable spannable = SmileUtils.getSmiledText(context, ss);
                holder.atContent.setText(spannable);
                holder.atContent.setVisibility(View.VISIBLE);
            }
        }
        // The source line is a grey prefix and the circle name in blue; a click on it goes to
        // onReplyClick through SourceClickListener.
        holder.atFrom.setVisibility(View.VISIBLE);
        author = item.getCircle().getcName();
        String prefix = "来自 ";
        String desc = prefix + author;
        SpannableString ss = new SpannableString(desc);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), prefix.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.atFrom.setText(ss);
        holder.atFrom.setOnClickListener(new SourceClickListener(item));
        // Type 4 rows show the topic in the content area, so the reply area is hidden.
        holder.replyLayout.setVisibility(View.GONE);
    }

    /**
     * Cached child views of one row, created once per inflated view and kept in its tag.
     */
    static class ViewHolder {
        CircleImageView avatar;
        TextView author;
        TextView publishTime;
        TextView organization;
        RelativeLayout atMeLayout;
        TextView atContent;
        TextView atTitle;
        RelativeLayout atImageLayout;
        ImageView atImage;
        RelativeLayout replyLayout;
        TextView replyContent;
        RelativeLayout replyImageLayout;
        ImageView replyImage;
        TextView replyImageAuth;
        TextView group;
        RelativeLayout readStatusLayout;
        TextView atFrom;
    }

    /**
     * Click handler for the reply area of type 5 rows; it forwards the item it was built with to
     * onReplyClick.
     */
    private class ReplyMeItemClickListener implements View.OnClickListener {
        private ReplyMe replyMe;

        public ReplyMeItemClickListener(ReplyMe replyMe) {
            this.replyMe = replyMe;
        }

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onReplyClick(replyMe);
            }
        }
    }

    /**
     * The item's getType() picks the callback: 5 goes to onAtMeClick and any other value to
     * onReplyClick.
     */
    private class CircleNameClickListener implements View.OnClickListener {
        private ReplyMe replyMe;

        public CircleNameClickListener(ReplyMe replyMe) {
            this.replyMe = replyMe;
        }

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                if (replyMe.getType() == 5) {
                    actionListener.onAtMeClick(replyMe);
                } else {
                    actionListener.onReplyClick(replyMe);
                }
            }
        }
    }

    /**
     * Forwards the bound item to onReplyClick when the source line of a topic row is tapped.
     */
    private class SourceClickListener implements View.OnClickListener {
        private ReplyMe replyMe;

        public SourceClickListener(ReplyMe replyMe) {
            this.replyMe = replyMe;
        }

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onReplyClick(replyMe);
            }
        }
    }

    /**
     * Opens the viewer on the replied content's image list at the first image.
     */
    private class ReplyImageClickListener implements View.OnClickListener {
        private List<TopicImage> topicImages;

        public ReplyImageClickListener(List<TopicImage> topicImages) {
            this.topicImages = topicImages;
        }

        @Override
        public void onClick(View v) {
            openImageViewer(topicImages, 0);
        }
    }

    /**
     * Opens the viewer on the fallback topic's image list at the first image.
     */
    private class TopicReplyImageClickListener implements View.OnClickListener {
        private List<TopicImage> topicImages2;

        public TopicReplyImageClickListener(List<TopicImage> topicImages2) {
            this.topicImages2 = topicImages2;
        }

        @Override
        public void onClick(View v) {
            openImageViewer(topicImages2, 0);
        }
    }

    /**
     * Re-reads the topic's content images at click time instead of storing the list when the
     * listener is built.
     */
    private class TopicImageClickListener implements View.OnClickListener {
        private ReplyMe replyMe;

        public TopicImageClickListener(ReplyMe replyMe) {
            this.replyMe = replyMe;
        }

        @Override
        public void onClick(View v) {
            List<TopicImage> topicImages = replyMe.getTopic().getContent_imgs();
            openImageViewer(topicImages, 0);
        }
    }

    /**
     * Opens the viewer on the item's own image list, read at click time.
     */
    private class AtImageClickListener implements View.OnClickListener {
        private ReplyMe replyMe;

        public AtImageClickListener(ReplyMe replyMe) {
            this.replyMe = replyMe;
        }

        @Override
        public void onClick(View v) {
            List<TopicImage> topicImages = replyMe.getImg_data();
            openImageViewer(topicImages, 0);
        }
    }

    /**
     * Reply-area click handler for every type except 5; like ReplyMeItemClickListener it calls
     * onReplyClick.
     */
    private class ReplyMeDefaultClickListener implements View.OnClickListener {
        private ReplyMe replyMe;

        public ReplyMeDefaultClickListener(ReplyMe replyMe) {
            this.replyMe = replyMe;
        }

        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.onReplyClick(replyMe);
            }
        }
    }

    /**
     * Stores the user id chosen in getView so a tap on the author name opens that user's info
     * screen.
     */
    private class AuthorClickListener implements View.OnClickListener {
        private int uid;

        public AuthorClickListener(int uid) {
            this.uid = uid;
        }

        @Override
        public void onClick(View v) {
            startUserInfo(uid);
        }
    }

    /**
     * The id is passed as a string extra under "uid"; when the type matched no branch in getView,
     * the id is 0.
     */
    private void startUserInfo(int uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", "" + uid);
        context.startActivity(intent);
    }

    /**
     * Builds the full-size URL list from getImgUrl, not the thumbnails shown in the rows, and
     * passes it with the offset in a Bundle under "args". A null or empty list opens nothing.
     */
    private void openImageViewer(List<TopicImage> topicImages, int pos) {
        if (topicImages != null && !topicImages.isEmpty()) {
            ArrayList<String> imageUrlList = new ArrayList<>();
            for (TopicImage topicImage : topicImages) {
                imageUrlList.add(topicImage.getImgUrl());
            }
            Bundle bundle = new Bundle();
            bundle.putInt("offset", pos);
            bundle.putStringArrayList("imageUrlList", imageUrlList);
            Intent intent = new Intent(context, TopicImageViewerActivity.class);
            intent.putExtra("args", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Rows already on screen keep their old highlighting until they are bound again, since nothing
     * here rebinds them.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Colors each range returned by UriUtil.getHighlightRanges in blue; each entry maps a start
     * index to an end index. Smiley replacement runs after that.
     */
    private void setHighlightedText(String prefix, TextView textView) {
        SparseIntArray ssArray = UriUtil.getHighlightRanges(prefix);

        SpannableString ss = new SpannableString(prefix);
        ss.setSpan(null, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (ssArray != null && ssArray.size() > 0) {
            for (int index = 0; index < ssArray.size(); index++) {
                int key = ssArray.keyAt(index);
                int value = ssArray.get(key);
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), key, value, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        Spannable spannable = SmileUtils.getSmiledText(context, ss);

        textView.setText(spannable);
    }

    /**
     * Can be called at any time, and a null value turns the callback clicks into no-ops, since
     * each handler reads the field when it is tapped.
     */
    public void setActionListener(ReplyMeActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
