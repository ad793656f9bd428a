/*
 * Binds one feed item, either a group topic or a note, into a recycled RecyclerView row and wires
 * taps on it to small listener classes. The constructor looks up the child views once, reads the
 * logged-in user id and attaches the fixed listeners. bindData then runs for each item: it records
 * the item in dynamicData, sets the friend and follow controls, and delegates to bindTopic,
 * bindTopicCompact or bindNote. The listeners made in the constructor read dynamicData, context
 * and listener when clicked, so they act on whatever item was bound last. setSource,
 * setNotebookHidden and setAddFriendEnabled only affect later binds.
 */
package com.elnoren.mobile.login.personalInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.AccountUtils;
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
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.widget.ShareNoteItemImageLayout;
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

public class DynamicViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView avatarView;
    private ImageView attentionIcon;
    private TextView typeTag;
    private ImageView downArrow;
    public TextView addFriendView;
    private TextView creatorView;
    private TextView secondCreatorView;
    private TextView timeView;
    private TextView titleView;
    private TextView contentView;
    public TextView deleteView;
    private ImageView praiseIcon;
    private TextView praiseCountView;
    private TextView replyCountView;
    private TextView notebookView;
    private ShareNoteItemImageLayout imageLayout;
    public ViewAttachment forwardView;
    public TextView readCountView;
    private ViewGroup praiseLayout;
    private ViewGroup replyLayout;
    public View commentLayout;
    public TextView commentNameView;
    public TextView commentView;
    public TextView commentTimeView;
    private StatisUserDataView flowerView;
    private GroupAvatar groupAvatarView;
    /**
     * Receives item events such as likes and group clicks. The shown click listeners check it for
     * null, so their events are dropped until setListener is called.
     */
    NoteEventListener listener;
    private ContactManager friendManager;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Uid of the logged-in user, read once in initViews. bindData compares a note's creator id
     * with it to decide the owner-only controls.
     */
    public String currentUserId;
    /**
     * When true, bindData hides the notebook label after the type-specific bind has run.
     */
    private boolean notebookHidden = false;
    /**
     * Consulted only when the creator is a friend, is not the current user and is not followed.
     * When false, the remove-attention text and listener are not set.
     */
    private boolean addFriendEnabled = true;
    private Handler handler = new Handler();
    /**
     * Chooses the layout. "note_topic", "note" or "topic" select the compact topic layout and the
     * notebook header on notes. Empty or any other value selects the full topic layout.
     */
    private String sourceTag = "";

    TextView noteTopicView;
    TextView privateNoteView;

    View rightLayout;

    /**
     * Item passed to the latest bindData. The listeners created once in bindClickListeners read it
     * at click time rather than capturing it.
     */
    DynamicDataInfo dynamicData;
    Context context;

    /**
     * The context is also used to start activities from the creator listeners. Read-count clicks
     * only get a listener when it is a BaseActivity2.
     */
    public DynamicViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        initViews(context, view);
    }

    public void setSource(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    private void initViews(Context context, View convertView) {
        // The contact manager answers the friend and follow queries that bindData makes.
        friendManager = new ContactManager(context);
        avatarView = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
        groupAvatarView = (GroupAvatar) convertView.findViewById(R.id.ga_avatar);
        attentionIcon = (ImageView)convertView.findViewById(R.id.ivAttention);
        // The type tag id comes from the reader library's R class, not from this module's.
        typeTag = (TextView) convertView.findViewById(com.elnoren.reader.R.id.iv_icon);
        downArrow = (ImageView) convertView.findViewById(R.id.ivDown);
        addFriendView = (TextView) convertView.findViewById(R.id.tvAddFriend);
        creatorView = (TextView) convertView.findViewById(R.id.tv_creator);
        secondCreatorView = (TextView) convertView.findViewById(R.id.tv_creator2);
        timeView = (TextView) convertView.findViewById(R.id.tv_time);
        titleView = (TextView) convertView.findViewById(R.id.tv_note_title);
        contentView = (TextView) convertView.findViewById(R.id.tv_note_content);
        deleteView = (TextView) convertView.findViewById(R.id.tv_delete);
        praiseIcon = (ImageView) convertView.findViewById(R.id.ivPraise);
        praiseCountView = (TextView) convertView.findViewById(R.id.tvPraise);
        replyCountView = (TextView) convertView.findViewById(R.id.tvReply);
        notebookView = (TextView) convertView.findViewById(R.id.tv_notebook);
        imageLayout = (ShareNoteItemImageLayout) convertView.findViewById(R.id.vg_images);
        forwardView = (ViewAttachment) ViewUtils.findView(convertView, R.id.view_forward_info);
        readCountView = (TextView)convertView.findViewById(R.id.tv_read_count);
        praiseLayout = (ViewGroup)convertView.findViewById(R.id.rlPraise);
        replyLayout = (ViewGroup)convertView.findViewById(R.id.rlReply);
        commentLayout = convertView.findViewById(R.id.llComment);
        commentNameView = (TextView)convertView.findViewById(R.id.tvCommentName);
        commentView = (TextView)convertView.findViewById(R.id.tvComment);
        commentTimeView = (TextView)convertView.findViewById(R.id.tvCommentTime);
        flowerView = (StatisUserDataView) convertView.findViewById(R.id.userFlower);
        rightLayout = convertView.findViewById(R.id.llRight);
        noteTopicView = (TextView) convertView.findViewById(R.id.tv_Note_Topic);
        privateNoteView = (TextView) convertView.findViewById(R.id.tvPrivateNote);
        // The right-hand header starts hidden. Only bindTopicCompact and the compact case of
        // bindNote make it visible.
        rightLayout.setVisibility(View.GONE);

        LoginManager loginManager = LoginManager.getInstance(context);
        currentUserId = loginManager.getUid();
        // Must run after the lookups above, because it calls setOnClickListener on those views.
        // These five listeners are set once for the holder's lifetime.
        bindClickListeners();
    }

    private void bindClickListeners(){
        praiseLayout.setOnClickListener(new PraiseClickListener(this));

        replyLayout.setOnClickListener(new ReplyClickListener(this));

        commentLayout.setOnClickListener(new CommentClickListener(this));

        deleteView.setOnClickListener(new DeleteClickListener(this));

        downArrow.setOnClickListener(new DownArrowClickListener(this));
    }

    /**
     * 绑定一条动态数据
     * @param newestDataInfo 动态数据
     */
    public void bindData(final DynamicDataInfo newestDataInfo) {
        // Stored first, so the listeners created below and those from bindClickListeners see this
        // item.
        dynamicData = newestDataInfo;
        int type = newestDataInfo.getType();
        // An isRecom value of 1 takes the recommended branch. Its creator is treated as a
        // non-friend and no friend lookup is made.
        int reconmment = newestDataInfo.getIsRecom();

        // 隐藏关注视图
        attentionIcon.setVisibility(View.GONE);
        // 显示下拉视图
        downArrow.setVisibility(View.VISIBLE);
        // Reset because a recycled row may still show the privacy label from an earlier own note.
        // Only the note branch below turns it on again.
        privateNoteView.setVisibility(View.GONE);

        // Passed on to the bind methods, which hand it to the flower view as 1 or 0.
        boolean isFriend;

        // Recommended items get the add-attention button, shown and wired. The tag text is set but
        // the tag stays hidden.
        if (reconmment == 1){
            addFriendView.setVisibility(View.VISIBLE);
            addFriendView.setText(R.string.add_friend_attention);
            addFriendView.setOnClickListener(new AddAttentionClickListener(this,newestDataInfo));
            typeTag.setVisibility(View.GONE);
            typeTag.setText("推荐");
            notebookView.setVisibility(View.GONE);
            isFriend = false;

        } else {
            typeTag.setVisibility(View.GONE);
            notebookView.setVisibility(View.GONE);
            // Friend state comes from the local contact manager, keyed by the creator id.
            isFriend = friendManager.isFriend(newestDataInfo.getCreateId());
            if (isFriend) {
                addFriendView.setVisibility(View.GONE);
                //非自己的动态
                if (!StringUtils.isEqual(AccountUtils.getUserId(context), newestDataInfo.getCreateId())){
                    // A followed friend gets the attention icon. Otherwise the remove-attention
                    // text and listener are set while the view stays hidden.
                    if (friendManager.isFollowing(newestDataInfo.getCreateId())) {
                        attentionIcon.setVisibility(View.VISIBLE);
                    } else if (addFriendEnabled){
                        addFriendView.setVisibility(View.GONE);
                        addFriendView.setText(R.string.remove_friend_attention);
                        addFriendView.setOnClickListener(new RemoveAttentionClickListener(this,newestDataInfo));
                    }
                }
            } else {
                // In this branch a non-friend always gets a visible add-attention button.
                addFriendView.setText(R.string.add_friend_attention);
                addFriendView.setVisibility(View.VISIBLE);
                addFriendView.setOnClickListener(new AddAttentionClickListener(this,newestDataInfo));
            }
        }

        // 根据不同类型绑定数据
        if (type == 1) {
            final Topic4Newest topic = newestDataInfo.getTopic();
            if (reconmment != 1){
                typeTag.setVisibility(View.GONE);
                typeTag.setText("小组");
            }
            Group4Newest group = newestDataInfo.getCircle();
            // For a topic in a group, attention 0 hides both the button and the icon but prepares
            // a group-follow listener, and attention 1 shows the icon. Any other value leaves the
            // friend-based state set above.
            if (null != group){
                if (group.getAttention() == 0){
                    addFriendView.setVisibility(View.GONE);
                    attentionIcon.setVisibility(View.GONE);
                    addFriendView.setText("+关注");
                    addFriendView.setOnClickListener(new GroupAttentionClickListener(this,newestDataInfo));
                }else if (group.getAttention() == 1){
                    attentionIcon.setVisibility(View.VISIBLE);
                    addFriendView.setVisibility(View.GONE);
                }
            }
            // Example: sourceTag "note" picks bindTopicCompact, while "" or "home" picks
            // bindTopic.
            if (StringUtils.isEmpty(sourceTag) ||
                    (!sourceTag.equals("note_topic")
                            && !sourceTag.equals("note")
                            && !sourceTag.equals("topic"))) {
                bindTopic(topic, newestDataInfo.getCircle(), isFriend);
            } else {
                bindTopicCompact(topic, newestDataInfo.getCircle(), isFriend);
            }
        } else {
            NoteInfo note = newestDataInfo.getNote();
            bindNote(note, isFriend);
            // Own notes hide the drop-down arrow. Opened state 0 shows 私有笔记 and 2 shows 部分共享; any
            // other state leaves the label hidden from the reset above.
            if (newestDataInfo.getCreateId().equals(currentUserId)) {
                downArrow.setVisibility(View.GONE);
                if (note.getOpenedState() == 0) {
                    privateNoteView.setText("私有笔记");
                    privateNoteView.setVisibility(View.VISIBLE);
                } else if (note.getOpenedState() == 2) {
                    privateNoteView.setText("部分共享");
                    privateNoteView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Runs after the type bind, so hiding here overrides whatever visibility that bind set.
        // Otherwise only a click listener for this item is added, and the visibility is left
        // unchanged.
        if (notebookHidden)
            notebookView.setVisibility(View.GONE);
        else
            notebookView.setOnClickListener(new NotebookClickListener(this,newestDataInfo));
    }


    /**
     * Full topic layout: group avatar and group name, with no last reply. The group may be
     * null, in which case the name is empty and the avatar shows no images.
     */
    private void bindTopic(final Topic4Newest topic, final Group4Newest group, boolean isFriend) {
        // Switches the header to the group form: the group avatar and second creator line are
        // shown, and the personal avatar and first creator line are hidden.
        avatarView.setVisibility(View.GONE);
        groupAvatarView.setVisibility(View.VISIBLE);
        secondCreatorView.setVisibility(View.VISIBLE);
        creatorView.setVisibility(View.GONE);
        downArrow.setVisibility(View.VISIBLE);
        attentionIcon.setImageResource(R.drawable.icon_attention_avatars_yuan);
        attentionIcon.setVisibility(View.GONE);

        List<TopicImage> imageList = topic.getContent_imgs();
        List<Attachment> attatchment = topic.getAttachment();
        // Line limits: with images, title and content get 3 lines each. With attachments only,
        // they also get 3 and 3. With neither, the content may take 5.
        if (imageList != null && !imageList.isEmpty()) {
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setTopicImageList(imageList);
            titleView.setMaxLines(3);
            contentView.setMaxLines(3);
        } else if (attatchment != null && !attatchment.isEmpty()) {
            imageLayout.setVisibility(View.GONE);
            titleView.setMaxLines(3);
            contentView.setMaxLines(3);
        } else {
            imageLayout.setVisibility(View.GONE);
            titleView.setMaxLines(3);
            contentView.setMaxLines(5);
        }
        // The delete control appears only when the creator id, as text, equals the logged-in uid.
        // For example, id 42 gives "42", which matches uid "42".
        if (("" + topic.getCreaterId()).
                equals(LoginManager.getInstance(context).getUid())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // Set to the group name here, then replaced by topic.getCircleName() further down, so the
        // circle name is what shows.
        notebookView.setText(group != null ? group.getName() : "");
        notebookView.setVisibility(View.VISIBLE);
        secondCreatorView.setText(topic.getCreaterName());
        secondCreatorView.setOnClickListener(new CreatorClickListener(this,topic));
        timeView.setText(TimeUtils.formatTime(topic.getUpdate_time()));
        // The group avatar click goes to AvatarClickListener, which reports the current item as a
        // group click.
        groupAvatarView.setOnClickListener(new AvatarClickListener(this));
        flowerView.setVisibility(View.GONE);
        bindGroupAvatar(group);

        String content = topic.getContent();
        String title = topic.getTitle();
        if (StringUtils.isBlank(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            TextViewUtils.setText(titleView, title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            TextViewUtils.setText(contentView, content);
        }
        // Only the first attachment is shown in the forward view, with a long-press menu for it. A
        // null or empty list hides the view.
        Attachment attachment = null;
        if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
            attachment = topic.getAttachment().get(0);
        }
        if (attachment != null) {
            forwardView.setVisibility(View.VISIBLE);
            forwardView.setAttachment(attachment, true);
            AttachmentMenu.bindLongClickMenu(forwardView, attachment);
        } else {
            forwardView.setVisibility(View.GONE);
        }

        // The full layout never shows a last reply, even when the topic has one.
        bindLastReply(null);

        // isPraise 0 shows the not-yet-praised icon. Any other value shows the praised one.
        if (topic.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseCountView.setText("" + topic.getPraise_count());
        replyCountView.setText("" + topic.getReply_count());

        // Drawables are cleared because a note bind on the same recycled view adds a right arrow.
        notebookView.setCompoundDrawables(null,null,null,null);
        notebookView.setText(topic.getCircleName());

        // The text is the read label followed by the count, for example the label then 7. Counts
        // above 0 get a different colour and can become clickable.
        int readCount = topic.getReadPersonCount();
        readCountView.setText(context.getString(R.string.topiclist_code_Read) + readCount);
        if (readCount > 0) {
            readCountView.setTextColor(0xff0099ff);
        } else {
            readCountView.setTextColor(0xff999999);
        }
        // Reset for recycled rows, because a listener from an earlier bind may still be attached.
        // Only a count above 0 in a BaseActivity2 adds a fresh listener, and setOnClickListener
        // makes the view clickable again.
        readCountView.setClickable(false);
        if (context instanceof BaseActivity2) {
            BaseActivity2 activity = (BaseActivity2) context;
            if (readCount > 0) {
                readCountView.setOnClickListener(new ReadCountClickListener(this,topic,readCount,activity));
            }
        }
    }


    /**
     * Compact topic layout: personal avatar and creator name, a 小组 tag, the group name in the
     * right header without an arrow, flower data and the last reply.
     */
    private void bindTopicCompact(final Topic4Newest topic, final Group4Newest group, boolean isFriend) {
        avatarView.setVisibility(View.VISIBLE);
        groupAvatarView.setVisibility(View.GONE);
        secondCreatorView.setVisibility(View.GONE);
        creatorView.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        downArrow.setVisibility(View.GONE);
        typeTag.setText("小组");
        typeTag.setVisibility(View.VISIBLE);
        noteTopicView.setText(group != null ? group.getName() : "");
        noteTopicView.setCompoundDrawablePadding(0);
        // Padding and drawables are cleared because bindNote's compact case puts a right arrow on
        // this same view.
        noteTopicView.setCompoundDrawables(null, null, null, null);
        attentionIcon.setVisibility(View.GONE);
        // Tapping the right header reports a group click for the current item.
        rightLayout.setOnClickListener(new RightClickListener(this));

        List<TopicImage> imageList = topic.getContent_imgs();
        List<Attachment> attatchment = topic.getAttachment();
        if (imageList != null && !imageList.isEmpty()) {
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setTopicImageList(imageList);
            titleView.setMaxLines(3);
            contentView.setMaxLines(3);
        } else if (attatchment != null && !attatchment.isEmpty()) {
            imageLayout.setVisibility(View.GONE);
            titleView.setMaxLines(3);
            contentView.setMaxLines(3);
        } else {
            imageLayout.setVisibility(View.GONE);
            titleView.setMaxLines(3);
            contentView.setMaxLines(5);
        }
        if (("" + topic.getCreaterId()).
                equals(LoginManager.getInstance(context).getUid())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        notebookView.setVisibility(View.GONE);
        creatorView.setText(topic.getCreaterName());
        // Both the name and the avatar open the creator's profile through LoginInfoActivity.
        creatorView.setOnClickListener(new CreatorNameClickListener(this,topic));
        timeView.setText(TimeUtils.formatTime(topic.getUpdate_time()));
        avatarView.setOnClickListener(new CreatorAvatarClickListener(this,topic));
        flowerView.setVisibility(View.VISIBLE);
        // Flower data is optional. When present, the creator id as text, the name and the flower
        // puid are packed into a UserInfo, with friendship passed as 1 or 0.
        if (topic.getFlowerData() != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setId(""+topic.getCreaterId());
            userInfo.setRealName(topic.getCreaterName());
            userInfo.setPuid(topic.getFlowerData().getPuid());
            flowerView.bindFlowerData(
                    topic.getFlowerData().getCount(), userInfo, isFriend ? 1 : 0);
            flowerView.setVisibility(View.VISIBLE);
        } else {
            flowerView.setVisibility(View.GONE);
        }
        loadAvatar(topic.getPhoto());

        String content = topic.getContent();
        String title = topic.getTitle();
        if (StringUtils.isBlank(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            TextViewUtils.setText(titleView, title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            TextViewUtils.setText(contentView, content);
        }
        Attachment attachment = null;
        if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
            attachment = topic.getAttachment().get(0);
        }
        if (attachment != null) {
            forwardView.setVisibility(View.VISIBLE);
            forwardView.setAttachment(attachment,true);
            AttachmentMenu.bindLongClickMenu(forwardView, attachment);
        } else {
            forwardView.setVisibility(View.GONE);
        }

        // Unlike bindTopic, this layout shows the topic's last reply when one is present.
        bindLastReply(topic.getLastReply());

        if (topic.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseCountView.setText("" + topic.getPraise_count());
        replyCountView.setText("" + topic.getReply_count());

        notebookView.setCompoundDrawables(null,null,null,null);
        notebookView.setText(topic.getCircleName());

        int readCount = topic.getReadPersonCount();
        readCountView.setText(context.getString(R.string.topiclist_code_Read) + readCount);
        if (readCount > 0) {
            readCountView.setTextColor(0xff0099ff);
        } else {
            readCountView.setTextColor(0xff999999);
        }
        readCountView.setClickable(false);
        if (context instanceof BaseActivity2) {
            BaseActivity2 activity = (BaseActivity2) context;
            if (readCount > 0) {
                readCountView.setOnClickListener(new ReadCountClickListener(this,topic,readCount,activity));
            }
        }
    }

    /**
     * A null group shows an empty image list.
     */
    private void bindGroupAvatar(Group4Newest group) {

        if (group == null){
            groupAvatarView.setImage(new ArrayList());
            return;
        }
        // A logo's small image is preferred. Without a logo, the group's photo list is shown.
        if (group.getLogo_img() != null){
            groupAvatarView.setImage(group.getLogo_img().getLitimg());
        }else {
            groupAvatarView.setImage(group.getPhotoList());
        }

    }

    /**
     * Note layout: personal avatar and creator name, an optional notebook header, images or an
     * attachment, flower data, the last reply, and praise, reply and read counts.
     */
    private void bindNote(final NoteInfo note, boolean isFriend) {
        avatarView.setVisibility(View.VISIBLE);
        groupAvatarView.setVisibility(View.GONE);
        secondCreatorView.setVisibility(View.GONE);
        creatorView.setVisibility(View.VISIBLE);
        // Limits the width of the creator name to 6 ems.
        creatorView.setMaxEms(6);
        attentionIcon.setImageResource(R.drawable.icon_attention_avatars);
        // For the same source tags that select the compact topic layout, the right header shows
        // the notebook name with a right arrow and opens the notebook title listener. For other
        // tags the header keeps its previous state.
        if (!StringUtils.isEmpty(sourceTag) &&
                (sourceTag.equals("note_topic")
                        || sourceTag.equals("note")
                        || sourceTag.equals("topic"))) {
            rightLayout.setVisibility(View.VISIBLE);
            typeTag.setVisibility(View.GONE);
            downArrow.setVisibility(View.GONE);
            attentionIcon.setVisibility(View.GONE);
            noteTopicView.setText(note.getNotebookName());
            // 笔记名称的特殊样式
            noteTopicView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 3.0F));
            Drawable right = context.getResources().getDrawable(R.drawable.ic_group_info_right_arrow);
            // setCompoundDrawables needs explicit bounds, so the drawable is first given its
            // minimum size.
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            noteTopicView.setCompoundDrawables(null, null, right, null);
            rightLayout.setOnClickListener(new NotebookTitleClickListener(this));

        }

        List<NoteImage> imageList = note.getImgs();
        ArrayList<Attachment> attatchment = note.getAttachment();
        if (imageList != null && !imageList.isEmpty()) {
            imageLayout.setVisibility(View.VISIBLE);
            imageLayout.setImageList(imageList);
            titleView.setMaxLines(3);
            contentView.setMaxLines(3);
        } else if (attatchment != null && !attatchment.isEmpty()) {
            imageLayout.setVisibility(View.GONE);
            titleView.setMaxLines(3);
            contentView.setMaxLines(3);
        } else {
            imageLayout.setVisibility(View.GONE);
            titleView.setMaxLines(3);
            contentView.setMaxLines(5);
        }
        if (("" + note.getCreaterId()).
                equals(LoginManager.getInstance(context).getUid())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        creatorView.setText(note.getCreaterName());
        creatorView.setOnClickListener(new NoteCreatorClickListener(this,note));
        timeView.setText(TimeUtils.formatTime(note.getUpdateTime()));
        avatarView.setOnClickListener(new NoteAvatarClickListener(this,note));
        if (note.getFlowerData() != null) {
            UserInfo userInfo = new UserInfo();
            userInfo.setId(note.getCreaterId());
            userInfo.setRealName(note.getCreaterName());
            userInfo.setPuid(note.getFlowerData().getPuid());
            flowerView.bindFlowerData(
                    note.getFlowerData().getCount(), userInfo, isFriend ? 1 : 0);
            flowerView.setVisibility(View.VISIBLE);
        } else {
            flowerView.setVisibility(View.GONE);
        }
        loadAvatar(note.getCreaterPic());

        // Content is trimmed before the emptiness check below, so whitespace-only content hides
        // the content view.
        String content = note.getContent();
        if (content != null)
            content = content.trim();
        String title = note.getTitle();
        if (StringUtils.isBlank(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            TextViewUtils.setText(titleView, title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            TextViewUtils.setText(contentView, content);
        }
        // The attachment comes from getAttachment0. When the forward view's inner view is a
        // ChatCourseAttachmentView, it is refreshed after the attachment is set.
        Attachment attachment = note.getAttachment0();
        if (attachment != null) {
            forwardView.setVisibility(View.VISIBLE);
            forwardView.setAttachment(attachment,true);
            View dataView = forwardView.dataView;
            if (dataView instanceof ChatCourseAttachmentView)
                ((ChatCourseAttachmentView)dataView).refresh();
            AttachmentMenu.bindLongClickMenu(forwardView, attachment);
        } else {
            forwardView.setVisibility(View.GONE);
        }

        bindLastReply(note.getLastReply());

        if (note.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseCountView.setText("" + note.getPraise_count());
        replyCountView.setText("" + note.getReply_count());

        // Notes give the notebook label a right arrow, sized to its minimum bounds. Topic binds
        // clear the arrow again.
        Drawable rightIcon = context.getResources().getDrawable(R.drawable.ic_group_info_right_arrow);
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        notebookView.setCompoundDrawables(null, null, rightIcon, null);
        notebookView.setText(note.getNotebookName());

        int readCount = note.getReadPersonCount();
        readCountView.setText(context.getString(R.string.topiclist_code_Read) + readCount);
        if (readCount > 0) {
            readCountView.setTextColor(0xff0099ff);
        } else {
            readCountView.setTextColor(0xff999999);
        }
        readCountView.setClickable(false);
        // Same read-count rule as for topics, but the listener receives the note.
        if (context instanceof BaseActivity2) {
            BaseActivity2 activity = (BaseActivity2) context;
            if (readCount > 0) {
                readCountView.setOnClickListener(new NoteReadCountClickListener(this,note,readCount,activity));
            }
        }
    }

    /**
     * Shows the reply box only for a non-null reply: the name followed by a colon, the content or
     * 图片 in brackets when the content is empty, and the time formatted by
     * TimeUtils.formatReplyTime.
     */
    private void bindLastReply(LastReply lastReply) {
        if (lastReply != null) {
            commentLayout.setVisibility(View.VISIBLE);
            commentNameView.setText(lastReply.getName()+":");
            if (StringUtils.isEmpty(lastReply.getContent()))
                commentView.setText("[图片]");
            else
                commentView.setText(lastReply.getContent());
            commentTimeView.setText(TimeUtils.formatReplyTime(lastReply.getTime(), context));
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads into the round avatar view, passing the default head-portrait drawable to
     * ImageDisplayUtil.
     */
    private void loadAvatar(String url) {
        ImageDisplayUtil.loadImage(context, avatarView, url, R.drawable.icon_user_head_portrait);
    }

    /**
     * Read by the click listeners at click time, so it can be set before or after bindData.
     */
    public void setListener(NoteEventListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next bindData call. Views that are already bound do not change.
     */
    public void setNotebookHidden(boolean hideNotebook) {
        notebookHidden = hideNotebook;
    }

    /**
     * Takes effect on the next bindData call, in the friend-but-not-followed case only.
     */
    public void setAddFriendEnabled(boolean enabled) {
        addFriendEnabled = enabled;
    }
}
