/*
 * Feeds a RecyclerView with one flat list built from four sources in a fixed order: pinned sign
 * topics, then folders, then topics, then footer views. getItemViewType and getItem both map a
 * position onto those lists by subtracting the sizes of the lists before it. onCreateViewHolder
 * and onBindViewHolder then choose a holder and a binding from the resulting type. Topic rows are
 * filled by bindTopic, which resets each part of a recycled holder and then runs the flower,
 * attention, image, attachment, reply and stats binders in turn. The TopicActionListener must be
 * set before any topic row binds, because bindFlower asks it for flower data; a LiveStatusManager
 * is optional and only adds status to chat-course attachments.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.common.SimpleViewHolder;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.util.TimeUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    Context context;

    /**
     * The three data lists are stored by reference, not copied. The caller changes them in place
     * and must notify the adapter, because item count, view types and getItem all read their
     * current sizes on every call.
     */
    private List<Topic> signTopics;
    private List<TopicFolder> folders;
    private List<Topic> topics;
    /**
     * Views added through addFooter. They come after every data row and are wrapped as they are,
     * never inflated.
     */
    private List<View> footers = new ArrayList<>();

    /**
     * View types are the ordinals of these constants. onCreateViewHolder, onBindViewHolder and
     * getItemViewType all compare against ordinals, so reordering the constants changes the ints
     * but keeps the three consistent.
     */
    private enum ItemType {
        TOP_SIGN_TOPIC,
        FOLDER,
        TOPIC,
        FOOTER
    }

    /**
     * Pixel height given to each thumbnail in bindImages. It is computed once in the constructor.
     */
    private int imageSize;

    /**
     * Read by bindAttention only. The current user is fetched once in the constructor, so a login
     * change after that is not seen by this adapter; a null user hides every attention button.
     */
    private ContactManager contactManager;
    private UserInfo currentUser;

    /**
     * Optional. While it is null, bindAttachment skips the status lookup entirely.
     */
    private LiveStatusManager liveStatusProvider;

    public TopicAdapter(Context context, List<Topic> signTopics, List<TopicFolder> folders, List<Topic> topics) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.signTopics = signTopics;
        this.folders = folders;
        this.topics = topics;
        // 三张图片平分屏幕宽度减去 100dp 后的空间
        this.imageSize = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 100.0F)) / 3;
        this.contactManager = new ContactManager(context);
        // This may be null, for example when nobody is logged in; bindAttention checks for that
        // before using it.
        this.currentUser = LoginManager.getInstance(context).getCurrentUser();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ItemType.TOP_SIGN_TOPIC.ordinal()) {
            View itemView = inflater.inflate(R.layout.item_top_sign_topic, parent, false);
            return new SignTopicViewHolder(itemView);
        } else if (viewType == ItemType.FOLDER.ordinal()) {
            View itemView = inflater.inflate(R.layout.item_topic_folder, parent, false);
            return new FolderViewHolder(itemView);
        } else if (viewType == ItemType.TOPIC.ordinal()) {
            View itemView = inflater.inflate(R.layout.item_topic2, parent, false);
            return new TopicViewHolder(itemView);
        } else {
            // Footer holders wrap the first view added through addFooter. This branch is only
            // reached for positions past the topics, and such positions exist only when the footer
            // list is non-empty.
            return new SimpleViewHolder(footers.get(0));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same position RecyclerView used to create the holder, so
        // each cast below matches the holder class onCreateViewHolder built.
        int itemType = getItemViewType(position);
        if (itemType == ItemType.TOP_SIGN_TOPIC.ordinal()) {
            SignTopicViewHolder topicHolder = (SignTopicViewHolder) holder;
            final Topic topic = (Topic) getItem(position);
            // Text for a sign topic falls back in order: title, then content, then an image
            // placeholder, then an attachment placeholder. Each later check runs only while the
            // text is still empty. So a topic with no title or content but with both images and
            // attachments shows the image placeholder.
            String content = topic.getTitle();
            if (StringUtils.isEmpty(content)) {
                content = topic.getContent();
            }
            if (StringUtils.isEmpty(content) && topic.getContent_imgs() != null && !topic.getContent_imgs().isEmpty()) {
                content = "[图片]";
            }
            if (StringUtils.isEmpty(content) && topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
                content = "[附件]";
            }
            // The cover is set transparent on every bind, so a colour applied to it elsewhere does
            // not stay on a recycled row.
            topicHolder.cover.setBackgroundColor(Color.TRANSPARENT);
            topicHolder.tvTitle.setText(content);
            topicHolder.contentView.setOnClickListener(new TopicSelectClickListener(this, topic));
            topicHolder.contentView.setOnLongClickListener(new TopicLongPressListener(this, topicHolder, topic));
        } else if (itemType == ItemType.FOLDER.ordinal()) {
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            final TopicFolder topicFolder = (TopicFolder) getItem(position);
            folderHolder.tvName.setText(topicFolder.getName());
            folderHolder.contentView.setOnClickListener(new TopicFolderClickListener(this, topicFolder));
            folderHolder.contentView.setOnLongClickListener(new FolderLongClickListener(this, folderHolder, topicFolder));
        } else if (itemType == ItemType.TOPIC.ordinal()) {
            TopicViewHolder topicHolder = (TopicViewHolder) holder;
            final Topic topic = (Topic) getItem(position);
            bindTopic(topicHolder, topic);
            topicHolder.contentView.setOnClickListener(new TopicOpenClickListener(this, topic));
            topicHolder.contentView.setOnLongClickListener(new TopicHolderLongClickListener(this, topicHolder, topic));
        } else if (itemType == ItemType.FOOTER.ordinal()) {
            // Binding a LoadMoreFooterView calls loadMore, so the next page is requested as soon
            // as the footer scrolls into view. Other footer views are left untouched.
            Object object = getItem(position);
            if (object instanceof LoadMoreFooterView) {
                ((LoadMoreFooterView) object).loadMore();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The total is recomputed from the live list sizes on every call.
        return signTopics.size() + folders.size() + topics.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ranges are laid end to end. With 2 sign topics, 3 folders, 10 topics and 1 footer,
        // positions 0–1 are sign topics, 2–4 folders, 5–14 topics and 15 the footer.
        if (position < signTopics.size()) {
            return ItemType.TOP_SIGN_TOPIC.ordinal();
        } else if (position < signTopics.size() + folders.size()) {
            return ItemType.FOLDER.ordinal();
        } else if (position < signTopics.size() + folders.size() + topics.size()) {
            return ItemType.TOPIC.ordinal();
        } else {
            return ItemType.FOOTER.ordinal();
        }
    }

    /**
     * Returns Object; callers cast by the type from getItemViewType. Using the example above,
     * position 4 gives folders.get(4 - 2) = folders.get(2), and position 5 gives topics.get(0). A
     * position at or past getItemCount reaches footers.get and throws IndexOutOfBoundsException.
     */
    protected Object getItem(int position) {
        if (position < signTopics.size()) {
            return signTopics.get(position);
        } else if (position < signTopics.size() + folders.size()) {
            return folders.get(position - signTopics.size());
        } else if (position < signTopics.size() + folders.size() + topics.size()) {
            return topics.get(position - signTopics.size() - folders.size());
        } else {
            return footers.get(position - signTopics.size() - folders.size() - topics.size());
        }
    }

    private void bindTopic(TopicViewHolder topicHolder, final Topic topic) {
        // Both covers are reset first because the holder may be recycled from a row that left them
        // coloured.
        topicHolder.contentCover.setBackgroundColor(Color.TRANSPARENT);
        topicHolder.attachmentCover.setBackgroundColor(Color.TRANSPARENT);

        // 头像
        ImageDisplayUtil.displayImage(context, topicHolder.ivAvatar, topic.getPhoto(), R.drawable.icon_user_head_portrait);
        // The avatar and the author name each get their own click listener, built with this
        // adapter and the topic.
        topicHolder.ivAvatar.setOnClickListener(new CreatorProfileClickListener(this, topic));

        // 昵称
        topicHolder.tvAuthor.setText(topic.getCreaterName());    // 昵称
        topicHolder.tvAuthor.setOnClickListener(new CreatorAvatarClickListener(this, topic));

        // Flowers
        bindFlower(topicHolder, topic);

        // 关注
        bindAttention(topicHolder, topic);

        // 归属机构
        topicHolder.tvUnit.setText(topic.getCreaterFacility());    // 归属
        // The facility text is still set, but the view is always hidden.
        topicHolder.tvUnit.setVisibility(View.GONE);               // 不显示

        // 标题
        TextView title = topicHolder.tvTitle;
        // Title and body share a budget of four lines. The title takes up to four, and the body
        // gets whatever is left, computed below.
        title.setMaxLines(4);
        title.setText(topic.getTitle());
        if (StringUtils.isEmpty(topic.getTitle())) {
            topicHolder.titleContainer.setVisibility(View.GONE);
        } else {
            topicHolder.titleContainer.setVisibility(View.VISIBLE);
        }

        // 正文
        TextView text = topicHolder.tvText;
        text.setMaxLines(4);
        text.setText(topic.getContent());
        if (StringUtils.isEmpty(topic.getContent())) {
            topicHolder.textContainer.setVisibility(View.GONE);
        } else {
            topicHolder.textContainer.setVisibility(View.VISIBLE);
        }

        int titleLines = 0;
        // An UNSPECIFIED spec lets tvTitle measure at its unconstrained size, independent of the
        // parent's width.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // The title's line count is estimated as its measured height divided by 18sp in pixels,
        // rounded down. For example, a measured height of 108 px with 18sp = 54 px gives 2 lines.
        if (topicHolder.titleContainer.getVisibility() == View.VISIBLE) {
            topicHolder.tvTitle.measure(width, height);
            int titleTextHeight = topicHolder.tvTitle.getMeasuredHeight();
            int singleLineHeight = DensityUtils.sp2px(context, 18.0F);
            titleLines = titleTextHeight / singleLineHeight;
        }
        // With 2 title lines, the body is capped at 4 - 2 = 2 lines. With 4 or more, the body is
        // hidden completely.
        if (titleLines < 4) {
            topicHolder.tvText.setMaxLines(4 - titleLines);
        } else {
            topicHolder.textContainer.setVisibility(View.GONE);
        }

        // Both tags are hidden first, so a recycled row never shows a tag for a topic whose choice
        // is not 1.
        topicHolder.tvTitleTag.setVisibility(View.GONE);
        topicHolder.tvTextTag.setVisibility(View.GONE);
        if (topic.getChoice() == 1) {
            // The tag goes on the title when the title is visible, or when both title and body are
            // hidden. In the second case the title container is made visible just to hold the tag.
            if (topicHolder.titleContainer.getVisibility() == View.VISIBLE || (topicHolder.titleContainer.getVisibility() == View.GONE && topicHolder.textContainer.getVisibility() == View.GONE)) {
                topicHolder.tvTitleTag.setVisibility(View.VISIBLE);
                topicHolder.tvTextTag.setVisibility(View.GONE);
                // Six spaces are prepended to the text shown next to the visible tag. Because the
                // text is re-read from the view, this relies on setText having just been called
                // with the plain title.
                topicHolder.tvTitle.setText("      " + topicHolder.tvTitle.getText());
                topicHolder.titleContainer.setVisibility(View.VISIBLE);
            } else if (topicHolder.textContainer.getVisibility() == View.VISIBLE) {
                topicHolder.tvTextTag.setVisibility(View.VISIBLE);
                topicHolder.tvText.setText("      " + topicHolder.tvText.getText());
            }
        }

        // 图片
        bindImages(topicHolder, topic);

        // 附件
        bindAttachment(topicHolder, topic);

        // 主题回复
        bindReply(topicHolder, topic);

        // 相关统计
        bindStats(topicHolder, topic);
    }

    /**
     * Flower data comes from the listener. The view stays hidden unless the listener returns a
     * flower and bindData reports 1.
     */
    private void bindFlower(TopicViewHolder topicHolder, Topic topic) {
        topicHolder.flowerView.setVisibility(View.GONE);
        // This dereferences listener without a check, so setTopicActionListener must be called
        // before the first topic row binds.
        UserFlower flower = listener.getFlower(topic);
        if (flower != null) {
            UserInfo userInfo = new UserInfo();
            // A throwaway UserInfo is built from the topic's creator id and name, plus the
            // flower's puid, for the flower view to display.
            userInfo.setId("" + topic.getCreaterId());
            userInfo.setPuid(flower.getPuid());
            userInfo.setRealName(topic.getCreaterName());

            int result = topicHolder.flowerView.bindData(flower.getCount(), userInfo);

            if (result == 1) {
                topicHolder.flowerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The button shows only when the creator is someone other than the current user and is not yet
     * a contact. It starts hidden, so any early return keeps it hidden.
     */
    private void bindAttention(final TopicViewHolder topicHolder, final Topic topic) {
        // 不是自己，并且未关注
        topicHolder.btnAttention.setVisibility(View.GONE);
        if (contactManager == null || currentUser == null) {
            return;
        }
        // Ids are compared as strings, so the numeric creator id is turned into text before
        // comparing and before the contact lookup.
        if (!StringUtils.isEqual(currentUser.getId(), "" + topic.getCreaterId()) && !contactManager.isContact("" + topic.getCreaterId())) {
            topicHolder.btnAttention.setVisibility(View.VISIBLE);
            topicHolder.btnAttention.setOnClickListener(new TopicMarkClickListener(this, topic));
        }
    }

    /**
     * Shows at most three thumbnails from the topic's content images, plus a more indicator when
     * there are extra images. Everything is hidden first, so a topic with no images leaves the
     * whole block hidden.
     */
    private void bindImages(TopicViewHolder topicHolder, final Topic topic) {
        topicHolder.imageContainer.setVisibility(View.GONE);
        topicHolder.ivImage.setVisibility(View.GONE);
        topicHolder.ivImage2.setVisibility(View.GONE);
        topicHolder.ivImage3.setVisibility(View.GONE);
        topicHolder.ivMore.setVisibility(View.GONE);
        final List<TopicImage> images = topic.getContent_imgs();
        if (images == null || images.isEmpty()) {
            return;
        }
        ArrayList<String> imageUrls = new ArrayList<>();
        for (TopicImage image : images) {
            imageUrls.add(image.getImgUrl());
        }
        // Only indices 0–2 get a view. With 5 images, three thumbnails are shown, and the size
        // check after the loop turns on ivMore.
        for (int index = 0; index < images.size(); index++) {
            if (index >= 3) {
                break;
            }
            ImageView imageView = null;
            if (index == 0) {
                imageView = topicHolder.ivImage;
            } else if (index == 1) {
                imageView = topicHolder.ivImage2;
            } else if (index == 2) {
                imageView = topicHolder.ivImage3;
            }
            // Only the height is forced to imageSize; the width comes from the layout.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            lp.height = imageSize;
            imageView.setLayoutParams(lp);
            // The small image from getLitimg is loaded, with a transparent placeholder and
            // ic_default_image as the second drawable.
            ImageDisplayUtil.displayImage(context, imageView, images.get(index).getLitimg(), android.R.color.transparent, R.drawable.ic_default_image);
            imageView.setOnClickListener(new TopicAdapterEmptyClickListener(this));
            imageView.setVisibility(View.VISIBLE);
        }
        topicHolder.imageContainer.setVisibility(View.VISIBLE);
        if (images.size() > 3) {
            topicHolder.ivMore.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Displays only the first attachment. ivMore2 signals that there are more, and its bottom
     * margin depends on the first attachment's kind.
     */
    private void bindAttachment(TopicViewHolder topicHolder, Topic topic) {
        topicHolder.viewAttachment.setVisibility(View.GONE);
        topicHolder.ivMore2.setVisibility(View.GONE);
        if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
            List<Attachment> attachments = topic.getAttachment();
            if (attachments.size() > 1) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topicHolder.ivMore2.getLayoutParams();
                Attachment firstAttachment = attachments.get(0);
                // The margin is 36dp when the first attachment is type 15 with a chat course of
                // type 4, and 12dp otherwise. A type-15 attachment without a chat course takes
                // 12dp.
                if (firstAttachment.getAttachmentType() == 15 && firstAttachment.getAtt_chat_course() != null
                        && firstAttachment.getAtt_chat_course().getType() == 4) {
                    layoutParams.bottomMargin = DensityUtils.dp2px(context, 36.0F);
                } else {
                    layoutParams.bottomMargin = DensityUtils.dp2px(context, 12.0F);
                }
                topicHolder.ivMore2.setLayoutParams(layoutParams);
                topicHolder.ivMore2.setVisibility(View.VISIBLE);
            }

            Attachment attachment = topic.getAttachment().get(0);
            // The status lookup happens before setAttachment below, so the chat course object
            // already carries its status when it is handed to the view.
            if (liveStatusProvider != null) {
                if (attachment.getAttachmentType() == 15) {
                    AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                    // getAtt_chat_course is null-checked here, like the margin check above;
                    // a type-15 attachment may carry no chat course.
                    if (attChatCourse != null && attChatCourse.getType() == 4) {
                        LiveParams liveParams = attChatCourse.getLiveParams();
                        if (liveParams != null) {
                            // The lookup key is rebuilt from the live params' stream name and
                            // vdoid. The result is written back onto the chat course itself.
                            LiveId liveId = new LiveId();
                            liveId.setStreamName(liveParams.getStreamName());
                            liveId.setVdoid(liveParams.getVdoid());
                            attChatCourse.setLiveStatus(liveStatusProvider.loadStatus(liveId));
                        }
                    }
                }
            }
            topicHolder.viewAttachment.setAttachment(attachment, true);
            // hideDetails is called only when the attachment view's data view is a chat-course
            // view and the chat course type is not 4. A null chat course leaves the details as
            // they are.
            if (topicHolder.viewAttachment.dataView instanceof ChatCourseAttachmentView) {
                ChatCourseAttachmentView chatCourseView = (ChatCourseAttachmentView) topicHolder.viewAttachment.dataView;
                if (attachment.getAtt_chat_course() != null && attachment.getAtt_chat_course().getType() != 4) {
                    chatCourseView.hideDetails();
                }
            }
            // The long-click callback gets the adapter, holder, topic and this first attachment,
            // so it knows which row and item were pressed.
            topicHolder.viewAttachment.setOnContentLongClickListener(new AttachmentClickCallback(this, topicHolder, topic, attachment));
            topicHolder.viewAttachment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reply block is hidden when there is no last reply or its uid is 0. Otherwise it shows
     * the replier's name and the reply text.
     */
    private void bindReply(TopicViewHolder topicHolder, final Topic topic) {
        LastReply lastReply = topic.getLastReply();
        if (lastReply == null || lastReply.getUid() == 0) {
            topicHolder.replyView.setVisibility(View.GONE);
        } else {
            String name = lastReply.getName();
            // The name falls back to the nickname when it is empty, and to an empty string when
            // both are missing. A full-width colon is then appended, so an unnamed replier shows
            // just the colon.
            if (StringUtils.isEmpty(name)) {
                name = lastReply.getNick();
            }
            if (name == null) {
                name = "";
            }
            name = name + "：";
            topicHolder.tvReplier.setText(name);
            topicHolder.tvReplier.setOnClickListener(new LastReplyUserClickListener(this, lastReply));
            String content = lastReply.getContent() == null ? "" : lastReply.getContent();
            // When getSmiledText returns a span, the text is shown with smiley images. If it
            // returns null, the plain string is shown instead.
            Spannable span = SmileUtils.getSmiledText(context, content);
            if (span == null) {
                topicHolder.tvReplyText.setText(content);
            } else {
                topicHolder.tvReplyText.setText(span);
            }
            topicHolder.replyView.setOnClickListener(new TopicDeleteClickListener(this, topic));
            topicHolder.replyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills in the footer counters. The time is shown only when positive; read count, praise count
     * and reply count are always set.
     */
    private void bindStats(TopicViewHolder topicHolder, Topic topic) {
        // 发布时间
        long updateTime = topic.getUpdate_time();
        // A value of 0 or less means there is no time, and the label is hidden rather than
        // formatted.
        if (updateTime > 0) {
            String dateString = TimeUtils.formatTime(updateTime);
            topicHolder.tvPublishTime.setText(dateString);
            topicHolder.tvPublishTime.setVisibility(View.VISIBLE);
        } else {
            topicHolder.tvPublishTime.setVisibility(View.GONE);
        }

        // 阅读人数
        topicHolder.tvReadCount.setText(context.getString(R.string.topiclist_code_Read) + topic.getReadPersonCount());
        topicHolder.tvReadCount.setOnClickListener(new TopicReadersClickListener(this, topic));

        // 赞/被赞
        topicHolder.btnPraise.setText("" + topic.getPraise_count());
        // Only 0 shows the un-praised icon; any other value shows the praised icon.
        if (topic.getIsPraise() == 0) {
            topicHolder.btnPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_do_praise, 0, 0, 0);
        } else {
            topicHolder.btnPraise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_do_praised, 0, 0, 0);
        }
        topicHolder.btnPraise.setOnClickListener(new TopicEditClickListener(this, topic));

        // 回复数量
        topicHolder.btnReply.setText("" + topic.getReply_count());
    }

    /**
     * Holder for pinned sign topic rows. The title id comes from another module's R class, so
     * item_top_sign_topic must contain a view with that id.
     */
    static class SignTopicViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tvTitle;
        View cover;

        public SignTopicViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            tvTitle = (TextView) itemView.findViewById(com.fanzhou.bookstore.R.id.tv_title);
            cover = itemView.findViewById(R.id.cover);
        }
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        View contentView;
        TextView tvName;
        View cover;

        public FolderViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            tvName = (TextView) itemView.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            cover = itemView.findViewById(R.id.cover);
        }
    }

    /**
     * Looks up every sub-view once per inflation of item_topic2, and bindTopic reuses them on
     * every rebind. Ids come from several R classes, and each one must exist in that layout, or
     * the field is null and the first bind that uses it throws.
     */
    static class TopicViewHolder extends RecyclerView.ViewHolder {
        View contentView;

        CircleImageView ivAvatar;  // 头像
        TextView tvAuthor;         // 名字
        StatisUserDataView flowerView;
        Button btnAttention;       // 关注

        TextView tvUnit;           // 归属

        View titleContainer;
        TextView tvTitle;          // 标题 title
        TextView tvTitleTag;       // 标题标签
        View textContainer;
        TextView tvText;           // 正文 text
        TextView tvTextTag;        // 正文标签 choice

        View imageContainer;
        ImageView ivImage;         // 图片
        ImageView ivImage2;
        ImageView ivImage3;
        ImageView ivMore;          // More

        ViewAttachment viewAttachment;   // 附件view

        View replyView;
        TextView tvReplier;        // 最新回复的人员
        TextView tvReplyText;      // 最新回复的内容

        TextView tvPublishTime;    // 发布时间
        TextView tvReadCount;      // 阅读人数
        Button btnPraise;          // 赞
        Button btnReply;           // 回复数 replyNum

        View contentCover;         // cover
        View attachmentCover;      // cover2
        ImageView ivMore2;

        public TopicViewHolder(View itemView) {
            super(itemView);
            contentView = itemView;
            ivAvatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            tvAuthor = (TextView) itemView.findViewById(R.id.tv_author);
            flowerView = (StatisUserDataView) itemView.findViewById(R.id.flower);
            btnAttention = (Button) itemView.findViewById(R.id.btn_attention);
            tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);

            // The container ids used for visibility switching come from io.vov.vitamio.R, separate
            // from the ids of the text views inside them.
            titleContainer = itemView.findViewById(io.vov.vitamio.R.id.title);
            tvTitle = (TextView) itemView.findViewById(com.fanzhou.bookstore.R.id.tv_title);
            tvTitleTag = (TextView) itemView.findViewById(R.id.tv_title_tag);
            textContainer = itemView.findViewById(io.vov.vitamio.R.id.text);
            tvText = (TextView) itemView.findViewById(io.vov.vitamio.R.id.tv_text);
            tvTextTag = (TextView) itemView.findViewById(R.id.tv_text_tag);

            imageContainer = itemView.findViewById(io.vov.vitamio.R.id.image);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            ivImage2 = (ImageView) itemView.findViewById(R.id.iv_image2);
            ivImage3 = (ImageView) itemView.findViewById(R.id.iv_image3);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);

            viewAttachment = (ViewAttachment) itemView.findViewById(R.id.attachment);

            replyView = itemView.findViewById(R.id.reply);
            tvReplier = (TextView) itemView.findViewById(R.id.tv_replier);
            tvReplyText = (TextView) itemView.findViewById(R.id.tv_reply_text);

            tvPublishTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            tvReadCount = (TextView) itemView.findViewById(R.id.tv_read_count);
            btnPraise = (Button) itemView.findViewById(R.id.btn_praise);
            btnReply = (Button) itemView.findViewById(R.id.btn_reply);

            contentCover = itemView.findViewById(R.id.content_cover);
            attachmentCover = itemView.findViewById(R.id.attachment_cover);
            ivMore2 = (ImageView) itemView.findViewById(R.id.ivMore2);
        }
    }

    /**
     * Null until setTopicActionListener is called. bindFlower calls it directly while binding.
     */
    TopicActionListener listener;

    public void setTopicActionListener(TopicActionListener listener) {
        this.listener = listener;
    }

    public void setLiveStatusManager(LiveStatusManager liveStatusProvider) {
        this.liveStatusProvider = liveStatusProvider;
    }

    /**
     * Host callbacks. In this adapter only getFlower is called directly; the other methods belong
     * to the listener objects that bindings create.
     */
    public interface TopicActionListener {
        void onTopicClick(Topic topic);

        void onFolderClick(TopicFolder folder);

        boolean onTopicLongClick(View anchor, View root, Topic topic);

        boolean onFolderLongClick(View anchor, TopicFolder folder);

        UserFlower getFlower(Topic topic);

        void onPraiseClick(Topic topic);

        void onReplyClick(Topic topic);

        void onAttachmentClick(View item, View anchor, Topic topic, Attachment attachment);

        void onAttentionClick(Topic topic);

        void onContentClick(Topic topic);

        void onUrlClick(String url);
    }

    /**
     * Appending here does not notify the adapter. The caller must notify it so RecyclerView picks
     * up the new count.
     */
    public void addFooter(View view) {
        this.footers.add(view);
    }

    /**
     * Returns the live list, so changes made through it alter the adapter's footer rows directly.
     */
    public List<View> getFooters() {
        return footers;
    }

}

// 置顶签到 folderList  topicList
