/*
 * Binds each reply-notification item into a recycled list row. getView caches the row's views in a
 * ViewHolder and picks the avatar, name and time by reply type. It then hands the body to
 * bindTopic for type 4, or to bindContent and bindReply for any other type, and finishes every row
 * with bindSource. Each place that branches on the type reads reply type 0 as type 1. Text is
 * coloured with spans, and the keyword from setKeyword goes through highlightKeyword for most text
 * blocks. Taps run through small listener objects back to launchUserInfo and openImageViewer,
 * which start other activities with the adapter's context.
 */
package com.elnoren.mobile.note.ui;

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

import com.elnoren.mobile.group.Reply4ReplyMe;
import com.elnoren.mobile.group.ReplyMe;
import com.elnoren.mobile.group.Topic4ReplyMe;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.User4AtMe;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.UriUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ReplyAdapter extends ArrayAdapter<ReplyMe> {
    Context context;
    /**
     * Search term passed to highlightKeyword on each bind; set through setKeyword and read on
     * later getView calls.
     */
    private String keyword;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    private LayoutInflater inflater;
    /**
     * Being static, it can be used in the constructor's super call; the same layout is inflated
     * for every row.
     */
    private static int itemLayoutId = R.layout.item_reply_me;

    public ReplyAdapter(Context context, List<ReplyMe> objects) {
        super(context, itemLayoutId, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Reuses convertView when one is given and reads its ViewHolder from the tag, so findViewById
     * runs only once per inflated row. Because rows are recycled, the bind methods set visibility
     * in both branches of their checks rather than only when showing a view; otherwise content
     * from an earlier item could stay on screen.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutId, null);
            holder = new ViewHolder();
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.author = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvAuthor);
            holder.publishTime = (TextView) convertView.findViewById(R.id.tvPublishTime);
            holder.organization = (TextView) convertView.findViewById(R.id.tvOrganization);
            holder.atMeLayout = (RelativeLayout) convertView.findViewById(R.id.rlAtMe);
            holder.atContent = (TextView)convertView.findViewById(R.id.tvAtContent);
            holder.atImageLayout = (RelativeLayout) convertView.findViewById(R.id.rlAtImage);
            holder.atImage = (ImageView) convertView.findViewById(R.id.ivAtImage);
            holder.replyLayout = (RelativeLayout) convertView.findViewById(R.id.rlReply);
            holder.replyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
            holder.replyImageLayout = (RelativeLayout) convertView.findViewById(R.id.rlReplyImage);
            holder.replyImage = (ImageView) convertView.findViewById(R.id.ivReplyImage);
            holder.replyImageAuth = (TextView) convertView.findViewById(R.id.tvReplyImageAuth);
            holder.group = (TextView) convertView.findViewById(R.id.tvGroup);
            holder.readStatus = (RelativeLayout) convertView.findViewById(R.id.rlReadStatus);
            holder.atFrom = (TextView)convertView.findViewById(R.id.tvAtFrom);
            holder.atTitle = (TextView)convertView.findViewById(R.id.tvAtTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ReplyMe replyme = getItem(position);
        hideReadStatus(holder, replyme);

        String avatarUrl = null;
        String author = "";

        int uid = 0;
        int replyType = replyme.getReplyType();
        // an unset reply type is treated as a group reply
        if (replyType == 0)
            replyType = 1;
        // Types 1 and 4 take the replier's id, logo and name, while 2 and 3 take the creator's.
        // Any other type leaves uid 0, a null avatar URL and an empty name, and uid 0 is then what
        // the avatar and name listeners carry.
        if (replyType == 1) {
            uid = replyme.getReplyUid();
            avatarUrl = replyme.getLogo();
            author = replyme.getReplyName();
        } else if (replyType == 2) {
            uid = replyme.getCreater_id();
            avatarUrl = replyme.getPhoto();
            author = replyme.getCreater_name();
        } else if (replyType == 3) {
            uid = replyme.getCreater_id();
            avatarUrl = replyme.getPhoto();
            author = replyme.getCreater_name();
        } else if (replyType == 4) {
            uid = replyme.getReplyUid();
            avatarUrl = replyme.getLogo();
            author = replyme.getReplyName();
        }

        ImageDisplayUtil.displayImage(context, holder.avatar, avatarUrl, R.drawable.icon_user_head_portrait);
        holder.avatar.setOnClickListener(new UserAvatarClickListener(this, uid));
        holder.author.setText(author);
        holder.author.setOnClickListener(new UserNameClickListener(this, uid));
        holder.organization.setText(replyme.getCreaterFacility());
        // Type 4 rows are dated by their topic's creation time; the rest use the item's own
        // creation time.
        if (replyType == 4) {
            holder.publishTime.setText(ImageDisplayUtil.formatTime(replyme.getTopic().getCreate_time()));
        } else {
            holder.publishTime.setText(ImageDisplayUtil.formatTime(replyme.getCreate_time()));
        }

        // Type 4 shows its topic in the @ area and hides the reply block. Other types hide the
        // title and origin lines that only bindTopic fills, and set max lines back to four on this
        // possibly recycled row.
        if (replyType == 4) {
            bindTopic(holder, replyme);
        } else {
            holder.atTitle.setVisibility(View.GONE);
            holder.atFrom.setVisibility(View.GONE);
            holder.atContent.setMaxLines(4);
            bindContent(holder, replyme);
            bindReply(holder, replyme);
        }
        bindSource(holder, replyme);
        return convertView;
    }

    /**
     * Ignores the item and hides the read-status layout on every row.
     */
    private void hideReadStatus(ViewHolder holder, ReplyMe replyme) {
        holder.readStatus.setVisibility(View.GONE);
    }

    /**
     * Builds the origin line from the item's source: the circle name for types 1 and 4, the
     * notebook name for 2, a fixed notice label for 3, and an empty string for any other type. A
     * null name becomes the fixed unknown-source text.
     */
    private void bindSource(ViewHolder holder, ReplyMe replyme) {
        String source = "";
        String formattedSource = "";
        int type = replyme.getReplyType();

        // Same 0-to-1 mapping as getView, so both agree on which branch a row takes.
        if (type == 0)
            type = 1;
        if (type == 1) {
            if (replyme.getCircle() != null) {
                source = replyme.getCircle().getcName();
            }
        } else if (type == 2) {
            if (replyme.getNotebook() != null) {
                source = replyme.getNotebook().getName();
            }
        } else if (type == 3) {
            source = "通知";
        } else if (type == 4) {
            source = replyme.getCircle().getcName();
        }

        if (source == null) {
            source = "未知来源";
        }
        formattedSource = "来自 " + source;

        SpannableString spannableString = new SpannableString(formattedSource);
        // The three-character prefix "来自 " is grey and the rest blue. For example, a circle named
        // "Art" gives "来自 Art", grey over 0–3 and blue over 3–6; an empty source leaves an empty
        // blue range 3–3.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自 ".length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.group.setText(spannableString);
        // The tap reopens the source by type through ReplySourceClickListener.
        holder.group.setOnClickListener(new ReplySourceClickListener(this, replyme));
    }

    /**
     * Fills the @ area for any type but 4: the reply text for type 1 and the item content for 2
     * and 3. Blank text hides the view. Otherwise the whole text is painted dark grey, mentioned
     * users are painted blue, and then the keyword is marked in red on top.
     */
    private void bindContent(ViewHolder holder, ReplyMe replyme) {
        String content = "";
        int replyType = replyme.getReplyType();
        if (replyType == 0)
            replyType = 1;
        if (replyType == 1) {
            content = replyme.getReplyCon();
        } else if (replyType == 2 || replyType == 3) {
            content = replyme.getContent();
        }

        if (StringUtils.isBlank(content)) {
            holder.atContent.setText("");
            holder.atContent.setVisibility(View.GONE);
        } else {
            SpannableString spannableString = new SpannableString(content);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            List<User4AtMe> users = replyme.getUsers();
            int type = replyme.getType();
            // mentions are highlighted only for "@ me" items
            if (users != null && !users.isEmpty() && type == 5) {
                for (User4AtMe user : users) {
                    // Each call adds spans to the same SpannableString, so several users' mentions
                    // build up; the name is prefixed with @ before matching.
                    spannableString = highlightMatches(content, "@" + user.getName(), spannableString);
                }
            }

            SpannableString result = StringUtils.highlightKeyword(spannableString, keyword, Color.parseColor("#FFFF0000"));
            holder.atContent.setText(result);
            holder.atContent.setVisibility(View.VISIBLE);
        }

        // Only the first image's thumbnail is shown, but a tap opens the viewer on the item's full
        // image list at offset 0.
        if (replyme.getImg_data() != null && !replyme.getImg_data().isEmpty()) {
            TopicImage image = replyme.getImg_data().get(0);
            ImageDisplayUtil.displayImage(context, holder.atImage, image.getLitimg(), R.drawable.ic_default_image);
            holder.atImageLayout.setVisibility(View.VISIBLE);
            holder.atImage.setOnClickListener(new ReplyImageClickListener(this, replyme));
        }
        else {
            holder.atImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks each case-insensitive occurrence of match in from with a blue span and returns the
     * same SpannableString it was given. Both texts are upper-cased before searching. A null from
     * is searched as an empty string, and an empty match returns the spans unchanged.
     */
    private SpannableString highlightMatches(String from, String match, SpannableString spannableString) {
        if (from == null)
            from = "";
        if (StringUtils.isEmpty(match)) {
            return spannableString;
        }

        String upperMatch = (match).toUpperCase();
        String upperFrom = from.toUpperCase();
        List<Integer> indexes = new ArrayList<>();

        indexes = findMatchIndexes(upperFrom, upperMatch, 0, indexes);

        for (Integer startIndex : indexes) {
            // The span length uses match with spaces removed, the same text the search looks for.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), startIndex, startIndex + upperMatch.replaceAll(" ", "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    private static List<Integer> findMatchIndexes(String from, String match, int start, List<Integer> indexes) {
        match = match.replaceAll(" ", "");
        String key = (match).toUpperCase();
        String content = from.toUpperCase();
        int index = content.indexOf(key, start);
        if (index >= 0) {
            indexes.add(Integer.valueOf(index));
        }
        // Stops on a miss, or when the hit sits at the last index of from.
        if (!(index < 0 || index == from.length() - 1)) {
            start = index + 1;
            indexes = findMatchIndexes(content, key, start, indexes);
        }
        return indexes;
    }

    /**
     * Takes the author, text and images from the item's reply by type: name and rContent for type
     * 1, creator name and content for 2 and 3. Any other type leaves the author blank and so
     * always takes the fallback branch. Images come from the reply whenever one exists, but the
     * fallback branch replaces them.
     */
    private void bindReply(ViewHolder holder, ReplyMe replyme) {
        String author = "";
        String content = "";

        int replyType = replyme.getReplyType();
        if (replyType == 0)
            replyType = 1;

        Reply4ReplyMe reply = replyme.getReply();
        List<TopicImage> imgs = null;

        if (reply != null) {
            if (replyType == 1) {
                author = reply.getName();
                content = reply.getrContent();
            } else if (replyType == 2 || replyType == 3) {
                author = reply.getCreater_name();
                content = reply.getContent();
            }

            imgs = reply.getImg_data();
        }

        if (StringUtils.isBlank(author)) {
            // no reply author: show the replied-to topic, note or notice instead
            String topicAuth = "";
            String topicContent = "";

            int type = replyme.getReplyType();
            if (type == 0)
                type = 1;

            // The title is preferred, and the content is used only when the title is blank. Only
            // topics keep their images; notes, notices and other types clear the reply's images,
            // so no image row is shown.
            if (type == 1) {
                replyme.getTopic().getCreater_id();
                topicContent = replyme.getTopic().gettTitle();
                if (StringUtils.isBlank(topicContent))
                    topicContent = replyme.getTopic().getContent();
                topicAuth = replyme.getTopic().getName();
                imgs = replyme.getTopic().getImg_data();
            } else if (type == 2) {
                replyme.getNote().getCreater_id();
                topicContent = replyme.getNote().getTitle();
                if (StringUtils.isBlank(topicContent))
                    topicContent = replyme.getNote().getContent();
                topicAuth = replyme.getNote().getCreater_name();
                imgs = null;
            } else if (type == 3) {
                replyme.getNotice().getCreater_id();
                topicContent = replyme.getNotice().getTitle();
                // Notices test with isEmpty here, so a whitespace-only title is kept rather than
                // replaced by the content.
                if (StringUtils.isEmpty(topicContent))
                    topicContent = replyme.getNotice().getContent();
                topicAuth = replyme.getNotice().getCreater_name();
                imgs = null;
            } else {
                imgs = null;
            }

            if (StringUtils.isBlank(topicContent)) {
                holder.replyContent.setVisibility(View.GONE);
            } else {
                // Shown as "author：content", with the author blue and the rest grey. A null author
                // becomes empty so the span bounds stay valid. For "Ann" and "hi" the string is
                // "Ann：hi", blue over 0–3 and grey over 3–6.
                if (topicAuth == null) topicAuth = "";
                String formattedStr = topicAuth + "：" + topicContent;
                SpannableString spannableString = new SpannableString(formattedStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, topicAuth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), topicAuth.length(), formattedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString result = StringUtils.highlightKeyword(spannableString, keyword, Color.parseColor("#FFFF0000"));
                holder.replyContent.setText(result);
                holder.replyContent.setVisibility(View.VISIBLE);
            }


            // Only the first thumbnail is shown, but a tap opens the whole captured list at offset
            // 0. The "author的图片" caption is shown only when there is no text line above it.
            if (imgs != null && !imgs.isEmpty()) {
                String imgUrl = imgs.get(0).getLitimg();
                ImageDisplayUtil.displayImage(context, holder.replyImage, imgUrl, R.drawable.ic_default_image);

                if (topicAuth == null) topicAuth = "";
                String authorText = topicAuth + "的图片";
                SpannableString spannableString = new SpannableString(authorText);
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                        0,
                        topicAuth.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF666666")),
                        topicAuth.length(),
                        authorText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.replyImageLayout.setVisibility(View.VISIBLE);

                if (holder.replyContent.getVisibility() == View.GONE) {
                    holder.replyImageAuth.setVisibility(View.VISIBLE);
                } else {
                    holder.replyImageAuth.setVisibility(View.GONE);
                }

                holder.replyImageAuth.setText(spannableString);
                holder.replyImage.setOnClickListener(new ImageListClickListener(this, imgs));
            } else {
                holder.replyImageLayout.setVisibility(View.GONE);
                holder.replyImageAuth.setVisibility(View.GONE);
            }

            // When neither text nor image is visible, the placeholder "author：[附件]" is shown
            // instead, so in this fallback branch the reply block always ends up visible.
            if (holder.replyContent.getVisibility() == View.GONE
                    && holder.replyImageLayout.getVisibility() == View.GONE) {
                if (topicAuth == null) topicAuth = "";
                String result = topicAuth + "：[附件]";
                SpannableString spannableString = new SpannableString(result);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, topicAuth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), topicAuth.length(), result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.replyContent.setText(spannableString);
                holder.replyContent.setVisibility(View.VISIBLE);
            }

        } else {
            // Reply path, with the same "author：content" colouring and keyword pass. The author is
            // non-blank here only when reply was non-null, so replyme.getReply() below returns the
            // reply whose images are in imgs.
            if (StringUtils.isBlank(content)) {
                holder.replyContent.setVisibility(View.GONE);
            } else {
                String contentSuffix = "：" + content;
                String fullStr = author + contentSuffix;
                SpannableString spannableString = new SpannableString(fullStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, author.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), author.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString result = StringUtils.highlightKeyword(spannableString, keyword, Color.parseColor("#FFFF0000"));
                holder.replyContent.setText(result);
                holder.replyContent.setVisibility(View.VISIBLE);
            }

            if (imgs != null && !imgs.isEmpty()) {
                TopicImage image = replyme.getReply().getImg_data().get(0);
                ImageDisplayUtil.displayImage(context, holder.replyImage, image.getLitimg(), R.drawable.ic_default_image);
                holder.replyImageLayout.setVisibility(View.VISIBLE);
                if (author == null) author = "";
                String authorText = author + "的图片";
                SpannableString spannableString = new SpannableString(authorText);
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                        0,
                        author.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF666666")),
                        author.length(),
                        authorText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (holder.replyContent.getVisibility() == View.GONE) {
                    holder.replyImageAuth.setVisibility(View.VISIBLE);
                } else {
                    holder.replyImageAuth.setVisibility(View.GONE);
                }
                holder.replyImageAuth.setText(spannableString);
                // This listener reads the reply's images again when tapped instead of holding
                // imgs.
                holder.replyImage.setOnClickListener(new ReplyReplyImageClickListener(this, replyme));
            } else {
                holder.replyImageLayout.setVisibility(View.GONE);
                holder.replyImageAuth.setVisibility(View.GONE);
            }
        }

        // The whole reply block is hidden only when both its text and image are gone, which can
        // happen only on the reply path.
        if (holder.replyContent.getVisibility() == View.GONE
                && holder.replyImageLayout.getVisibility() == View.GONE) {
            holder.replyLayout.setVisibility(View.GONE);
        } else {
            holder.replyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the @ area of a type 4 row with its topic and the origin line, and always hides the
     * reply block. A blank topic author selects the first branch, which shows "author：title" (or
     * the content if the title is empty) in the content view. A non-blank author selects the
     * second branch, which puts the title and the content in their own views with links coloured.
     */
    private void bindTopic(ViewHolder holder, ReplyMe replyme) {
        Topic4ReplyMe topic = replyme.getTopic();

        // Max lines are set to four before the single-line rules below may narrow the content
        // view.
        holder.atContent.setMaxLines(4);
        holder.atTitle.setMaxLines(4);

        String topicAuth = "";
        String topicContent = "";
        List<TopicImage> imgs = null;
        if (topic != null) {
            topicAuth = topic.getName();
            topicContent = topic.getContent();
            imgs = topic.getContent_imgs();
        }

        if (StringUtils.isBlank(topicAuth)) {
            List<TopicImage> imgs2 = replyme.getTopic().getContent_imgs();
            replyme.getTopic().getCreater_id();
            String content = replyme.getTopic().gettTitle();
            if (StringUtils.isEmpty(content))
                content = replyme.getTopic().getContent();
            String auth = replyme.getTopic().getName();

            if (StringUtils.isBlank(content)) {
                holder.atContent.setVisibility(View.GONE);
            } else {
                // A non-null image list, even an empty one, limits the text to one line.
                if (imgs2 != null) {
                    holder.atContent.setLines(1);
                }

                if (auth == null) auth = "";
                String contentSuffix = "：" + content;
                String fullStr = auth + contentSuffix;
                SpannableString spannableString = new SpannableString(fullStr);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, auth.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), auth.length(), fullStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString result = StringUtils.highlightKeyword(spannableString, keyword, Color.parseColor("#FFFF0000"));
                holder.atContent.setText(result);
                holder.atContent.setVisibility(View.VISIBLE);
            }

            // This branch shows atImageLayout when the topic has images and hides it otherwise.
            if (imgs2 != null && !imgs2.isEmpty()) {
                holder.atImageLayout.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImage(context, holder.atImage, imgs2.get(0).getLitimg(), R.drawable.ic_default_image);
                holder.atImage.setOnClickListener(new ImageListClickListener(this, imgs2));
            } else {
                holder.atImageLayout.setVisibility(View.GONE);
            }

            // If neither text nor image could be shown, the row falls back to "author:title" with
            // an ASCII colon and no keyword pass. bindTopic is only reached when the raw reply
            // type is 4, so this branch always sets auth2 before its length is used.
            if (holder.atContent.getVisibility() == View.GONE
                    && holder.atImageLayout.getVisibility() == View.GONE) {
                String result = "";
                String auth2 = null;
                String content2 = null;
                int type = replyme.getReplyType();
                if (type == 4) {
                    auth2 = replyme.getTopic().getName();
                    if (auth2 == null) auth2 = "";
                    content2 = replyme.getTopic().gettTitle();
                    result = auth2 + ":" + content2;
                }

                SpannableString spannableString =
                        new SpannableString(result);
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                        0,
                        auth2.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF666666")),
                        auth2.length(),
                        result.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                holder.atContent.setText(spannableString);
                holder.atContent.setVisibility(View.VISIBLE);
            }

        } else {
            // The title and the content go into separate views. Each goes through
            // applyLinkHighlights, which colours detected links but does not mark the keyword.
            if (StringUtils.isBlank(topicContent)) {
                holder.atContent.setVisibility(View.GONE);
            } else {
                String title = topic.gettTitle();
                if (!StringUtils.isBlank(title)) {
                    holder.atTitle.setVisibility(View.VISIBLE);
                    applyLinkHighlights(title, holder.atTitle);
                } else {
                    holder.atTitle.setVisibility(View.GONE);
                }

                if (topic.getContent_imgs() != null) {
                    holder.atContent.setLines(1);
                }
                applyLinkHighlights(topicContent, holder.atContent);
                holder.atContent.setVisibility(View.VISIBLE);
            }

            // A tap opens the topic's content images at offset 0 through TopicImageClickListener,
            // which reads them from the item when tapped.
            if (imgs != null && !imgs.isEmpty()) {
                holder.atImageLayout.setVisibility(View.VISIBLE);
                TopicImage image = replyme.getTopic().getContent_imgs().get(0);
                ImageDisplayUtil.displayImage(context, holder.atImage, image.getLitimg(), R.drawable.ic_default_image);
                holder.atImage.setOnClickListener(new TopicImageClickListener(this, replyme));
            } else {
                holder.atImageLayout.setVisibility(View.GONE);
            }
        }

        // Built the same way as bindSource's line, from the circle name: "X" becomes "来自 X", with
        // the first three characters grey and the rest blue.
        holder.atFrom.setVisibility(View.VISIBLE);
        String from = replyme.getCircle().getcName();
        String formattedFrom = "来自 " + from;
        SpannableString spannableString = new SpannableString(formattedFrom);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自 ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自 ".length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.atFrom.setText(spannableString);
        holder.atFrom.setOnClickListener(new ReplySourceClickListener(this, replyme));

        // Type 4 rows never show the reply block; hiding it here also clears what a recycled row
        // may have shown.
        holder.replyLayout.setVisibility(View.GONE);
    }

    /**
     * Views looked up once when a row is inflated and kept as that row's tag, so later binds reach
     * them without searching the hierarchy.
     */
    static class ViewHolder {
        CircleImageView avatar;
        TextView author;
        TextView publishTime;
        TextView organization;
        RelativeLayout atMeLayout;
        TextView atContent;
        RelativeLayout atImageLayout;
        ImageView atImage;
        RelativeLayout replyLayout;
        TextView replyContent;
        RelativeLayout replyImageLayout;
        ImageView replyImage;
        TextView replyImageAuth;
        TextView group;
        RelativeLayout readStatus;
        TextView atTitle;
        TextView atFrom;
    }

    /**
     * Starts the user-info screen with the id as a decimal string under "uid". A uid of 0 is
     * passed the same way when getView found no id for the type.
     */
    void launchUserInfo(int uid) {
        Intent intent = new Intent(context, LoginInfoActivity.class);
        intent.putExtra("uid", "" + uid);
        context.startActivity(intent);
    }

    /**
     * Collects each image's full URL from getImgUrl, not the thumbnail shown in rows, and sends
     * the list and start offset in a Bundle under "args". A null or empty list starts nothing.
     * Every listener here passes offset 0, so the viewer opens on the first image.
     */
    void openImageViewer(List<TopicImage> imgs, int offset) {
        if (imgs == null || imgs.isEmpty()) return;
        ArrayList<String> imageList = new ArrayList<String>();
        for (TopicImage img : imgs) {
            imageList.add(img.getImgUrl());
        }
        Bundle bundle = new Bundle();
        bundle.putInt("offset", offset);
        bundle.putStringArrayList("imageUrlList", imageList);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    /**
     * Only stored; rows pick it up the next time they are bound, since nothing here triggers a
     * refresh.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Colours each link range from UriUtil.findLinkRanges blue, using each key as the start index
     * and its value as the end. For example, key 4 mapped to 20 colours characters 4 to 19. The
     * keyword is not marked here.
     */
    private void applyLinkHighlights(final String content, final TextView textView) {
        final SparseIntArray ranges = UriUtil.findLinkRanges(content);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(null, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (ranges != null && ranges.size() > 0) {
            for (int i = 0; i < ranges.size(); i++) {
                int key = ranges.keyAt(i);
                int value = ranges.get(key);
                spannableString.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF0066CC")),
                        key,
                        value,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        textView.setText(spannableString);
    }
}
