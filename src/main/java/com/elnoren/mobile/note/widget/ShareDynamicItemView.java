/*
 * Renders one row of a dynamic feed as either a group topic (type 1) or a note (any other type),
 * reusing one inflated layout for both. The constructors inflate and look up every child view
 * once, install fixed click handlers and apply the skin colours. setDynamicDataInfo stores the
 * entry, resets shared widgets, works out the creator's contact state, then hands off to
 * bindTopicCreatorView, bindTopicView or bindNoteView. Every click is forwarded to the
 * NoteEventListener. setTag, setFromNoteBook and setFromHomeDynamic must be called before
 * setDynamicDataInfo, because the binders read those values while binding; the listener is read
 * only when a click happens.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.main.SkinManager;
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.TextViewUtils;
import com.elnoren.mobile.util.TimeUtils;
import com.elnoren.core.util.ViewUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareDynamicItemView extends LinearLayout {

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * When true, setDynamicDataInfo hides the notebook label and attaches no click handler to it.
     * Defaults to false.
     */
    private boolean fromNoteBook = false;
    /**
     * Defaults to true. It decides whether a creator-name click on a note goes to onCreatorClick
     * or onCreatorFilterClick, and whether the contact-but-not-mutual branch rebinds
     * addFriendText.
     */
    private boolean fromHomeDynamic = true;
    private CircleImageView avatarView;
    private GroupAvatar groupAvatarView;
    private ImageView attentionIcon;
    private TextView typeLabel;
    /**
     * Holds the entry last passed to setDynamicDataInfo. The fixed handlers from
     * bindClickListeners read this field when the click happens, so a recycled row reports its
     * current entry; before the first bind they pass null.
     */
    DynamicDataInfo dataInfo;
    private ImageView downArrow;
    /**
     * Its text and click handler are replaced during setDynamicDataInfo according to the creator's
     * contact or group-attention state.
     */
    public TextView addFriendText;
    private TextView creatorText;
    private TextView groupCreatorText;
    private TextView timeText;
    private TextView titleText;
    private TextView contentText;
    public TextView deleteText;
    private ImageView praiseIcon;
    private TextView praiseText;
    private ViewGroup praiseLayout;
    private TextView replyText;
    private ViewGroup replyLayout;
    public View commentLayout;
    public TextView commentNameText;
    public TextView commentText;
    public TextView commentTimeText;
    private TextView notebookText;
    private ShareNoteItemImageLayout imagesLayout;
    public ViewAttachment forwardInfoView;
    private View attachmentLayout;

    private ImageView imagesLayoutIcon;
    private ContactManager contactManager;
    /**
     * Read from LoginManager only once, in initView. setDynamicDataInfo compares it with a note's
     * creator id to choose the own-note layout.
     */
    public String currentUserId;
    public TextView readCountText;
    private StatisUserDataView flowerView;
    TextView noteTopicText;
    TextView privateNoteText;

    private Handler handler = new Handler();
    /**
     * Empty by default. When it equals "note_topic", "note" or "topic", topics use the
     * creator-style layout and notes get the arrow on the right-hand notebook label.
     */
    private String tag = "";
    /**
     * The constructor's context, kept for skin lookups and for the read-count string resource.
     */
    private Context hostContext;

    private View container;
    View rightLayout;
    private LinearLayout privateIconLayout;
    private RelativeLayout bottomLayout;

    public ShareDynamicItemView(Context context) {
        super(context);
        initView(context);
    }
    /**
     * A String argument resolves to this overload rather than View.setTag(Object). The value
     * therefore goes only into the tag field, and View.getTag() never returns it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }
    /**
     * Used when the row is inflated from XML. Like the code constructor, it runs initView so that
     * all view fields are set before any bind.
     */
    public ShareDynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflating with this view as the root attaches item_share_dynamic's children directly to the
     * row. Every find call below depends on that, and every binder dereferences these fields, so
     * this must finish first.
     */
    private void initView(Context context) {
        this.hostContext = context;
        contactManager = new ContactManager(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.item_share_dynamic, this);
        avatarView = (CircleImageView) findViewById(R.id.ivAvatar);
        groupAvatarView = (GroupAvatar) findViewById(R.id.ga_avatar);

        attentionIcon = (ImageView) findViewById(R.id.ivAttention);
        // Some ids come from other modules' R classes because the inflated layout includes views
        // declared there.
        typeLabel = (TextView) findViewById(com.elnoren.reader.R.id.iv_icon);
        downArrow = (ImageView) findViewById(R.id.ivDown);
        addFriendText = (TextView) findViewById(R.id.tvAddFriend);
        creatorText = (TextView) findViewById(R.id.tv_creator);
        groupCreatorText = (TextView) findViewById(R.id.tv_creator2);
        timeText = (TextView) findViewById(R.id.tv_time);
        titleText = (TextView) findViewById(R.id.tv_note_title);
        contentText = (TextView) findViewById(R.id.tv_note_content);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        praiseIcon = (ImageView) findViewById(R.id.ivPraise);
        praiseText = (TextView) findViewById(R.id.tvPraise);
        replyText = (TextView) findViewById(R.id.tvReply);

        notebookText = (TextView) findViewById(R.id.tv_notebook);
        imagesLayout = (ShareNoteItemImageLayout) findViewById(R.id.vg_images);
        // These three lookups go through the ViewUtils helper rather than plain findViewById; the
        // results are cast the same way.
        forwardInfoView = (ViewAttachment) ViewUtils.findViewById(this, R.id.view_forward_info);
        attachmentLayout = ViewUtils.findViewById(this, R.id.rl_view_attachment);
        imagesLayoutIcon = (ImageView) ViewUtils.findViewById(this, R.id.iv_attch_more);
        readCountText = (TextView) findViewById(R.id.tv_read_count);

        praiseLayout = (ViewGroup) findViewById(R.id.rlPraise);
        replyLayout = (ViewGroup) findViewById(R.id.rlReply);
        commentLayout = findViewById(R.id.llComment);
        commentNameText = (TextView) findViewById(R.id.tvCommentName);
        commentText = (TextView) findViewById(R.id.tvComment);
        commentTimeText = (TextView) findViewById(R.id.tvCommentTime);
        flowerView = (StatisUserDataView) findViewById(R.id.userFlower);

        rightLayout = findViewById(R.id.llRight);
        noteTopicText = (TextView) findViewById(R.id.tv_Note_Topic);
        privateNoteText = (TextView) findViewById(R.id.tvPrivateNote);
        container = findViewById(com.fanzhou.bookstore.R.id.container);
        // Hidden at first; the note branch and bindTopicCreatorView make it visible again.
        rightLayout.setVisibility(GONE);
        currentUserId = LoginManager.getInstance(getContext()).getUserId();

        privateIconLayout = (LinearLayout) findViewById(R.id.iv_icon_private);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_buttom_rlayout);
        // Both calls need the fields looked up above, so they must come after the find calls.
        bindClickListeners();
        refreshTheme();
    }

    /**
     * Public so a skin change can recolour an existing row. Each colour and background is resolved
     * through SkinManager against hostContext, and covers the container, title, content, time,
     * comment text and avatar background.
     */
    public void refreshTheme() {
        container.setBackgroundResource(SkinManager.getSkinResourceId(hostContext, com.elnoren.share.R.color.background));
        titleText.setTextColor(SkinManager.getSkinColor(hostContext, R.color.ShareDynamicTitleItemColor));
        contentText.setTextColor(SkinManager.getSkinColor(hostContext, R.color.ShareDynamicContentItemColor));
        timeText.setTextColor(SkinManager.getSkinColor(hostContext, R.color.ShareDynamicTimeItemColor));
        commentText.setTextColor(SkinManager.getSkinColor(hostContext, com.fanzhou.core.R.color.CommentTextColor2));
        avatarView.setBackgroundResource(SkinManager.getSkinResourceId(hostContext, com.elnoren.share.R.color.background));
    }

    /**
     * Package-visible and null until setContentItemListener is called. Every handler checks for
     * null, so clicks do nothing without a listener.
     */
    NoteEventListener contentItemListener;
    /**
     * Installs five handlers once per view. None of them captures an entry; each reads dataInfo at
     * click time, so they never need rebinding when the row is reused.
     */
    private void bindClickListeners() {

        // 点赞
        praiseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onDynamicSelected(dataInfo);
                }
            }
        });

        // 评论
        replyLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onDynamicCommented(dataInfo);
                }
            }
        });

        // 最新评论
        commentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the latest-comment row is sent to onDynamicReported with the current
                // entry.
                if (contentItemListener != null) {
                    contentItemListener.onDynamicReported(dataInfo);
                }
            }
        });

        // 删除
        deleteText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onDynamicDeleted(dataInfo);
                }
            }
        });

        downArrow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    // The clicked arrow view is passed along with the entry.
                    contentItemListener.onDynamicViewClick(dataInfo, v);
                }
            }
        });
    }

    /**
     * Called once per bind. It first resets the attention icon, arrow and private label so that a
     * recycled row keeps no state from its previous entry. Recommended entries (isRecom 1) skip
     * the contact lookup, so isContact stays false.
     */
    public void setDynamicDataInfo(DynamicDataInfo info) {
        this.dataInfo = info;

       int type = info.getType();
       int isRecom = info.getIsRecom();

        // Stays false unless the contact lookup says the creator is a friend. It is passed on to
        // the binders, where the flower view gets stage 1 for contacts and 0 otherwise.
        boolean isContact = false;
        attentionIcon.setVisibility(GONE);
        downArrow.setVisibility(VISIBLE);
        privateNoteText.setVisibility(GONE);

        if (isRecom == 1) {
            addFriendText.setVisibility(GONE);
            typeLabel.setVisibility(GONE);
            typeLabel.setText("推荐");
            notebookText.setVisibility(GONE);
        } else {
            typeLabel.setVisibility(GONE);
            notebookText.setVisibility(GONE);
            isContact = contactManager.isFriend(info.getCreateId());
            if (isContact) {
                addFriendText.setVisibility(GONE);
                // This own-entry check uses UrlBuilder.currentUserId rather than the currentUserId
                // field.
                if (!StringUtils.isEqual(UrlBuilder.currentUserId(getContext()), info.getCreateId())) {
                    if (contactManager.isMutualFriend(info.getCreateId())) {
                        attentionIcon.setVisibility(GONE);
                    } else {
                        // Only for a contact who is not a mutual friend, and only on the home
                        // feed: the text becomes the remove-attention string and a click calls
                        // onDynamicFollowed.
                        if (fromHomeDynamic) {
                            addFriendText.setVisibility(GONE);
                            addFriendText.setText(R.string.remove_friend_attention);
                            addFriendText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (contentItemListener != null) {
                                        contentItemListener.onDynamicFollowed(info);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                // For a non-contact, the add-attention text is set and a click goes to
                // onDynamicLiked. Setting the handler replaces whatever a previous bind left on
                // addFriendText.
                addFriendText.setText(R.string.add_friend_attention);
                addFriendText.setVisibility(View.GONE);
                addFriendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentItemListener != null) {
                            contentItemListener.onDynamicLiked(info);
                        }
                    }
                });
            }
        }
        // Type 1 is a group topic. Any other value takes the note branch, which reads
        // info.getNote().
        if (type == 1){
            rightLayout.setVisibility(GONE);
            typeLabel.setVisibility(GONE);
            privateIconLayout.setVisibility(GONE);
            bottomLayout.setVisibility(VISIBLE);
            Topic4Newest topic = info.getTopic();
            if (isRecom != 1){
                typeLabel.setVisibility(GONE);
                typeLabel.setText("小组");
            }
            Group4Newest circle = info.getCircle();
            if (circle != null){
                // Attention 0 gives the literal "+关注" text with an onDynamicLiked handler.
                // Attention 1 hides both widgets. Any other value leaves them as set above.
                if (circle.getAttention() == 0){
                    addFriendText.setVisibility(GONE);
                    attentionIcon.setVisibility(GONE);
                    addFriendText.setText("+关注");
                    addFriendText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentItemListener != null) {
                                contentItemListener.onDynamicLiked(info);
                            }
                        }
                    });
                }else if (circle.getAttention() == 1){
                    attentionIcon.setVisibility(GONE);
                    addFriendText.setVisibility(GONE);
                }
            }
            // These three tags pick the creator-centred topic layout; any other tag, including the
            // empty default, picks the group-centred one.
            if (!StringUtils.isEmpty(tag) && (tag.equals("note_topic") || tag.equals("note")|| tag.equals("topic"))) {
                bindTopicCreatorView(topic,circle, isContact);
            }else {
                bindTopicView(topic, circle, isContact);
            }
        }else {
            NoteInfo note = info.getNote();
            // bindNoteView runs before the branches below, so the right-layout handler set at the
            // end of this branch replaces any handler bindNoteView attached.
            bindNoteView(note, isContact);
            if (info.getCreateId().equals(currentUserId)) {
                downArrow.setVisibility(GONE);
                rightLayout.setVisibility(VISIBLE);
                noteTopicText.setVisibility(VISIBLE);
                typeLabel.setVisibility(GONE);
                // Opened state 0 shows the private icon and hides the bottom bar. State 2 and
                // every other value show the bottom bar without the icon.
                if (note.getOpenedState() == 0) {
                    privateIconLayout.setVisibility(VISIBLE);
                    bottomLayout.setVisibility(GONE);
                } else if (note.getOpenedState() == 2) {
                    privateIconLayout.setVisibility(GONE);
                    bottomLayout.setVisibility(VISIBLE);
                } else {
                    privateIconLayout.setVisibility(GONE);
                    bottomLayout.setVisibility(VISIBLE);
                }
                // When isEmpty reports the notebook name as empty, the label gets an empty string
                // instead of the name.
                String topic = StringUtils.isEmpty(note.getNotebookName()) ? "" : note.getNotebookName();
                noteTopicText.setText(topic);
            } else {
                downArrow.setVisibility(GONE);
                rightLayout.setVisibility(VISIBLE);
                privateIconLayout.setVisibility(GONE);
                noteTopicText.setVisibility(VISIBLE);
                String topic = StringUtils.isEmpty(note.getNotebookName()) ? "" : note.getNotebookName();
                noteTopicText.setText(topic);
                bottomLayout.setVisibility(VISIBLE);
            }
            // For every note, own or not, a tap on the right layout calls onDynamicPinned with the
            // entry.
            rightLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contentItemListener != null) {
                        contentItemListener.onDynamicPinned(info);
                    }
                }
            });

        }
        // Whatever the branches above did, the attention icon ends up hidden.
        attentionIcon.setVisibility(GONE);

        if (fromNoteBook) {
            notebookText.setVisibility(GONE);
        } else {
            // Only outside a notebook does tapping the notebook label call onDynamicPinned; under
            // fromNoteBook the label is hidden instead.
            notebookText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (contentItemListener != null) {
                        contentItemListener.onDynamicPinned(info);
                    }
                }
            });
        }
    }

    /**
     * Shows the group avatar and group creator name instead of the user avatar. Line limits depend
     * on the content: with images or attachments both texts get 3 lines; otherwise the title gets
     * 3 and the content 5. For example, a text-only topic can show five content lines.
     */
    private void bindTopicView(Topic4Newest topic, Group4Newest group, final boolean isContact) {
        avatarView.setVisibility(GONE);
        groupAvatarView.setVisibility(VISIBLE);
        groupCreatorText.setVisibility(VISIBLE);
        creatorText.setVisibility(GONE);
        downArrow.setVisibility(VISIBLE);
        attentionIcon.setImageResource(R.drawable.icon_attention_avatars_yuan);
        attentionIcon.setVisibility(View.GONE);
        List<TopicImage> content_imgs = topic.getContent_imgs();
        List<Attachment> attachment = topic.getAttachment();

        if (content_imgs != null && !content_imgs.isEmpty()) {
            imagesLayout.setVisibility(VISIBLE);
            imagesLayout.setTopicImageList(content_imgs);

            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else if (attachment != null && !attachment.isEmpty()) {
            imagesLayout.setVisibility(GONE);

            titleText.setMaxLines(3);
            contentText.setMaxLines(3);

        } else {
            imagesLayout.setVisibility(GONE);

            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
        }

        // The numeric creator id is concatenated with "" so it can be compared as a string with
        // the login id. The delete action appears only on the viewer's own topic.
        if (("" + topic.getCreaterId()).equals(LoginManager.getInstance(getContext()).getUserId())) {
            deleteText.setVisibility(VISIBLE);
        } else {
            deleteText.setVisibility(GONE);
        }
        if (group != null) {
            // This group name is replaced further down by topic.getCircleName(), so the circle
            // name is what finally shows.
            notebookText.setText(group.getName());
        }
        notebookText.setVisibility(VISIBLE);
        groupCreatorText.setText(topic.getCreaterName());
        groupCreatorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onTopicCreatorClick(topic);
                }
            }
        });
        timeText.setText(TimeUtils.formatUpdateTime(topic.getUpdate_time()));

        // The group avatar click calls the no-argument onAvatarClick, unlike the note avatar,
        // which passes the note.
        groupAvatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onAvatarClick();
                }
            }
        });

        // The flower view is always hidden in this group-centred layout.
        flowerView.setVisibility(GONE);
        if (group != null) {
            setGroupAvatar(group);
        }

        String content = topic.getContent();
        String title = topic.getTitle();

        if (StringUtils.isBlank(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            TextViewUtils.setText(titleText, title);
        }
        // TextUtils.isEmpty is true only for null or zero length, so whitespace-only topic content
        // is still shown.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            TextViewUtils.setText(contentText, content);
        }

        // Only the first attachment is rendered. The more-icon marks that there are others: three
        // attachments show the first plus the icon, while a single one hides the icon.
        Attachment attachment0;
        int size = 0;
        if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
            attachment0 = topic.getAttachment().get(0);
            size = topic.getAttachment().size();
        } else {
            attachment0 = null;
        }
        if (attachment0 != null) {
            attachmentLayout.setVisibility(VISIBLE);
            if (size > 1) {
                imagesLayoutIcon.setVisibility(VISIBLE);
            } else {
                imagesLayoutIcon.setVisibility(GONE);
            }
            forwardInfoView.setAttachment(attachment0, true);
            // Installs the long-press menu on the attachment view for the first attachment.
            AttachmentMenu.bindLongClickMenu(forwardInfoView, attachment0);
        } else {
            attachmentLayout.setVisibility(GONE);
        }

        // Passing null hides the latest-comment row, so group-centred topics never show a last
        // reply.
        setLastReplyView(null);
        // A praise flag of 0 shows the outline icon; any other value shows the praised icon.
        if (topic.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseText.setText("" + topic.getPraise_count());
        replyText.setText("" + topic.getReply_count());

        notebookText.setCompoundDrawables(null, null, null, null);
        notebookText.setText(topic.getCircleName());
        int readPersonCount = topic.getReadPersonCount();
        // The text is the read-label string with the count appended. The colour is opaque blue
        // when at least one person has read it and grey when the count is 0.
        readCountText.setText(hostContext.getString(R.string.topiclist_code_Read) + readPersonCount);
        if (readPersonCount > 0) {
            readCountText.setTextColor(0xFF0099FF);
        } else {
            readCountText.setTextColor(0xFF999999);
        }

        // setClickable(false) disables any handler left by an earlier bind. setOnClickListener
        // makes the view clickable again, but it runs only when the count is positive, so a zero
        // count leaves the text inert.
        readCountText.setClickable(false);
        // The read-info handler is installed only when the host context is a BaseActivity2,
        // because that activity is passed to showReadInfoActivity.
        if (getContext() instanceof BaseActivity2) {
            final BaseActivity2 context = (BaseActivity2) getContext();
            if (readPersonCount > 0) {
                readCountText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentItemListener!=null){
                            contentItemListener.showReadInfoActivity(topic,readPersonCount,context);
                        }
                    }
                });
            }
        }
    }

    /**
     * Binds a topic with the creator's avatar, used for the note and topic tags.
     */
    private void bindTopicCreatorView(Topic4Newest topic, Group4Newest group, final boolean isContact) {
        avatarView.setVisibility(View.VISIBLE);
        groupAvatarView.setVisibility(View.GONE);
        groupCreatorText.setVisibility(View.GONE);
        creatorText.setVisibility(View.VISIBLE);
        // Unlike the group-centred layout, this one shows the right layout with the group name and
        // a visible type label.
        rightLayout.setVisibility(VISIBLE);
        downArrow.setVisibility(GONE);
        typeLabel.setText("小组");
        typeLabel.setVisibility(View.VISIBLE);
        if (group != null) {
            noteTopicText.setText(group.getName());
        }
        noteTopicText.setCompoundDrawablePadding(0);
        // Clears any arrow drawable that bindNoteView may have put on noteTopicText in a recycled
        // row.
        noteTopicText.setCompoundDrawables(null, null, null, null);
        attentionIcon.setVisibility(View.GONE);
        // Here a tap on the right layout calls onDynamicHidden; the note layout calls
        // onDynamicPinned instead.
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contentItemListener != null) {
                    contentItemListener.onDynamicHidden(dataInfo);
                }
            }
        });
        List<TopicImage> content_imgs = topic.getContent_imgs();
        List<Attachment> attachment = topic.getAttachment();

        if (content_imgs != null && !content_imgs.isEmpty()) {
            imagesLayout.setVisibility(VISIBLE);
            imagesLayout.setTopicImageList(content_imgs);

            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else if (attachment != null && !attachment.isEmpty()) {
            imagesLayout.setVisibility(GONE);

            titleText.setMaxLines(3);
            contentText.setMaxLines(3);

        } else {
            imagesLayout.setVisibility(GONE);

            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
        }

        if (("" + topic.getCreaterId()).equals(LoginManager.getInstance(getContext()).getUserId())) {
            deleteText.setVisibility(VISIBLE);
        } else {
            deleteText.setVisibility(GONE);
        }
        // The notebook label is hidden in this layout; the group name appears in noteTopicText
        // instead.
        notebookText.setVisibility(GONE);
        creatorText.setText(topic.getCreaterName());
        creatorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onTopicCreatorClick(topic);
                }
            }
        });
        timeText.setText(TimeUtils.formatUpdateTime(topic.getUpdate_time()));

        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    // The avatar click passes the topic to topicAvatarClick rather than calling
                    // the group avatar handler.
                    contentItemListener.topicAvatarClick(topic);
                }
            }
        });
        flowerView.setVisibility(View.VISIBLE);
        // Without flower data the view is hidden again, overriding the VISIBLE set just above.
        // With data, a UserInfo is built from the topic creator, with the id made into a string,
        // and the stage is 1 for contacts and 0 otherwise.
        if (topic.getFlowerData() != null) {
            UserInfo uInfo = new UserInfo();
            uInfo.setId("" + topic.getCreaterId());
            uInfo.setRealName(topic.getCreaterName());
            uInfo.setPuid(topic.getFlowerData().getPuid());
            flowerView.bindDataWithStage(topic.getFlowerData().getCount(), uInfo, isContact ? 1 : 0);
            flowerView.setVisibility(View.VISIBLE);
        } else {
            flowerView.setVisibility(GONE);
        }

        // The creator photo is loaded only when a group is present; otherwise the avatar image is
        // not reloaded here.
        if (group != null) {
            loadAvatar(topic.getPhoto());
        }

        String content = topic.getContent();
        String title = topic.getTitle();

        if (StringUtils.isBlank(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            TextViewUtils.setText(titleText, title);
        }
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            TextViewUtils.setText(contentText, content);
        }

        Attachment attachment0;
        int size = 0;
        if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
            attachment0 = topic.getAttachment().get(0);
            size = topic.getAttachment().size();
        } else {
            attachment0 = null;
        }
        if (attachment0 != null) {
            attachmentLayout.setVisibility(VISIBLE);
            if (size > 1) {
                imagesLayoutIcon.setVisibility(VISIBLE);
            } else {
                imagesLayoutIcon.setVisibility(GONE);
            }
            forwardInfoView.setAttachment(attachment0, true);
            AttachmentMenu.bindLongClickMenu(forwardInfoView, attachment0);
        } else {
            attachmentLayout.setVisibility(GONE);
        }

        // Unlike the group-centred layout, this one shows the topic's latest reply.
        setLastReplyView(topic.getLastReply());
        if (topic.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseText.setText("" + topic.getPraise_count());
        replyText.setText("" + topic.getReply_count());
        notebookText.setCompoundDrawables(null, null, null, null);
        notebookText.setText(topic.getCircleName());
        int readPersonCount = topic.getReadPersonCount();
        readCountText.setText(hostContext.getString(R.string.topiclist_code_Read) + readPersonCount);
        if (readPersonCount > 0) {
            readCountText.setTextColor(0xFF0099FF);
        } else {
            readCountText.setTextColor(0xFF999999);
        }

        readCountText.setClickable(false);
        if (getContext() instanceof BaseActivity2) {
            final BaseActivity2 context = (BaseActivity2) getContext();
            if (readPersonCount > 0) {
                readCountText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentItemListener != null) {
                            contentItemListener.showReadInfoActivity(topic, readPersonCount, context);
                        }
                    }
                });
            }
        }
    }

    /**
     * The group's logo thumbnail from getLitimg() is preferred; getPhotoList() is used when the
     * group has no logo.
     */
    private void setGroupAvatar(Group4Newest group) {
        if (group == null) {
            groupAvatarView.setImage(new ArrayList<>());
        }
        /**
         * 设置头像
         */
        if (group.getLogo_img() != null) {
            groupAvatarView.setImage(group.getLogo_img().getLitimg());
        } else {
            groupAvatarView.setImage(group.getPhotoList());
        }
    }

    /**
     * Binds the user-centred note layout. The creator name is capped at 6 ems, and the image,
     * line-limit, delete, text, attachment, praise and read-count rules follow the same pattern as
     * the topic binders.
     */
    private void bindNoteView(NoteInfo note, final boolean isContact) {

        avatarView.setVisibility(View.VISIBLE);
        groupAvatarView.setVisibility(GONE);
        groupCreatorText.setVisibility(GONE);
        creatorText.setVisibility(View.VISIBLE);
        creatorText.setMaxEms(6);

        attentionIcon.setImageResource(R.drawable.icon_attention_avatars);
        // For the three special tags, noteTopicText shows the notebook name with a small down
        // arrow 3 dp to its right.
        if (!StringUtils.isEmpty(tag) && (tag.equals("note_topic") || tag.equals("note")|| tag.equals("topic"))) {
            rightLayout.setVisibility(View.VISIBLE);
            typeLabel.setVisibility(GONE);
            downArrow.setVisibility(View.GONE);
            attentionIcon.setVisibility(GONE);
            Drawable right;
            noteTopicText.setText(note.getNotebookName());
            noteTopicText.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3.0F));
            right = getContext().getResources().getDrawable(R.drawable.dynamic_down_arrow_ss);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first; without bounds the arrow would not be sized.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());  //设置边界
            noteTopicText.setCompoundDrawables(null, null, right, null);
            // This handler is replaced right after bindNoteView returns, when setDynamicDataInfo
            // sets its own onDynamicPinned handler on rightLayout.
            rightLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contentItemListener != null) {
                        contentItemListener.onDynamicPinned(dataInfo);
                    }
                }
            });
        }
        List<NoteImage> imgs = note.getImgs();
        ArrayList<Attachment> attachment = note.getAttachment();

        if (imgs != null && !imgs.isEmpty()) {
            imagesLayout.setVisibility(VISIBLE);
            imagesLayout.setImageList(imgs);

            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else if (attachment != null && !attachment.isEmpty()) {
            imagesLayout.setVisibility(GONE);

            titleText.setMaxLines(3);
            contentText.setMaxLines(3);

        } else {
            imagesLayout.setVisibility(GONE);

            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
        }

        if (("" + note.getCreaterId()).equals(LoginManager.getInstance(getContext()).getUserId())) {
            deleteText.setVisibility(VISIBLE);
        } else {
            deleteText.setVisibility(GONE);
        }

        creatorText.setText(note.getCreaterName());
        creatorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    // On the home feed a tap on the creator name opens the creator; elsewhere it
                    // goes to onCreatorFilterClick.
                    if (fromHomeDynamic) {
                        contentItemListener.onCreatorClick(note);
                    } else {
                        contentItemListener.onCreatorFilterClick(note);
                    }
                }
            }
        });
        timeText.setText(TimeUtils.formatUpdateTime(note.getUpdateTime()));

        avatarView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onAvatarClick(note);
                }
            }
        });
        // Flower data builds a UserInfo for the note creator. The stage passed is 1 for a contact
        // and 0 otherwise; without flower data the view is hidden.
        if (note.getFlowerData() != null) {
            UserInfo uInfo = new UserInfo();
            uInfo.setId(note.getCreaterId());
            uInfo.setRealName(note.getCreaterName());
            uInfo.setPuid(note.getFlowerData().getPuid());

            flowerView.bindDataWithStage(note.getFlowerData().getCount(), uInfo, isContact ? 1 : 0);
            flowerView.setVisibility(View.VISIBLE);
        } else {
            flowerView.setVisibility(GONE);
        }
        loadAvatar(note.getCreaterPic());
        String content = note.getContent();
        // Trimming means whitespace-only content, such as "   ", becomes "" and the content text
        // is hidden below.
        if (content != null) {
            content = content.trim();
        }
        String title = note.getTitle();

        if (StringUtils.isBlank(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            TextViewUtils.setText(titleText, title);
        }

        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            TextViewUtils.setText(contentText, content);
        }

        // The displayed attachment comes from getAttachment0, while the more-icon count comes from
        // the list. If attachment0 is set but the list is null, size stays 0 and the icon is
        // hidden.
        Attachment attachment0 = note.getAttachment0();
        int size = 0;
        if (note.getAttachment() != null && !note.getAttachment().isEmpty()) {
            size = note.getAttachment().size();
        }
        if (attachment0 != null) {
            attachmentLayout.setVisibility(VISIBLE);
            if (size > 1) {
                imagesLayoutIcon.setVisibility(VISIBLE);
            } else {
                imagesLayoutIcon.setVisibility(GONE);
            }
            forwardInfoView.setAttachment(attachment0, true);
            // For course attachments, the details are hidden inside the compact row.
            if (forwardInfoView.dataView instanceof ChatCourseAttachmentView) {
                ((ChatCourseAttachmentView) forwardInfoView.dataView).hideDetails();
            }
            AttachmentMenu.bindLongClickMenu(forwardInfoView, attachment0);
        } else {
            attachmentLayout.setVisibility(GONE);
        }

        setLastReplyView(note.getLastReply());
        if (note.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseText.setText("" + note.getPraise_count());
        replyText.setText("" + note.getReply_count());

        // The note layout gives the notebook label a down arrow; both topic binders clear it again
        // for reused rows.
        Drawable right = getResources().getDrawable(R.drawable.dynamic_down_arrow_ss);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());  //设置边界
        notebookText.setCompoundDrawables(null, null, right, null);
        notebookText.setText(note.getNotebookName());
        int readPersonCount = note.getReadPersonCount();
        readCountText.setText(hostContext.getString(R.string.topiclist_code_Read) + readPersonCount);
        if (readPersonCount > 0) {
            readCountText.setTextColor(0xFF0099FF);
        } else {
            readCountText.setTextColor(0xFF999999);
        }

        readCountText.setClickable(false);
        if (getContext() instanceof BaseActivity2) {
            final BaseActivity2 context = (BaseActivity2) getContext();
            if (readPersonCount > 0) {
                readCountText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentItemListener!=null){
                            contentItemListener.showReadInfoActivity(note,readPersonCount,context);
                        }
                    }
                });
            }
        }
    }

    /**
     * A null reply hides the comment row. Otherwise the name is shown followed by a colon. Empty
     * content shows the literal "[图片]" placeholder, and other content goes through SmileUtils
     * before display. The time is formatted with formatReplyTime.
     */
    private void setLastReplyView(LastReply lastReply) {
        if (lastReply != null) {
            commentLayout.setVisibility(VISIBLE);
            commentNameText.setText(lastReply.getName() + ":");
            if (StringUtils.isEmpty(lastReply.getContent())) {
                commentText.setText("[图片]");
            } else {
                commentText.setText(SmileUtils.getSmiledText(getContext(), lastReply.getContent(), true));
            }
            commentTimeText.setText(TimeUtils.formatReplyTime(lastReply.getTime(), getContext()));
        } else {
            commentLayout.setVisibility(GONE);
        }
    }

    /**
     * Loads the given URL into the round avatar through ImageDisplayUtil, passing the default
     * head-portrait drawable as the fallback image.
     */
    private void loadAvatar(String imageUrl) {
        ImageDisplayUtil.displayImage(getContext(),avatarView, imageUrl, R.drawable.icon_user_head_portrait);
    }

    /**
     * Can be set at any time before a click, since every handler reads the field only when it
     * fires.
     */
    public void setContentItemListener(NoteEventListener contentItemListener) {
        this.contentItemListener = contentItemListener;
    }

    /**
     * Must be set before setDynamicDataInfo, which reads it at the end of binding.
     */
    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    /**
     * Must be set before setDynamicDataInfo. The attention branch reads it while binding; the note
     * creator handler reads it at click time.
     */
    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

}
