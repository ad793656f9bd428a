/*
 * Feeds an Android list with one flat sequence drawn from three lists in a fixed order: special
 * items first, then groups (which also carry folders, recommendation rows and separators), then
 * dynamic topic entries. getCount and getItem map each position onto those lists. getItemViewType
 * reads the item's class and its getIsFolder() or getType() marker to pick a ViewType, and getView
 * inflates or recycles the matching layout and passes it to one bind method. Flags and callbacks
 * set through the setters are read only while rows bind, so a change shows once the list rebinds
 * its rows. Swipe option panels are measured and pushed past the right edge with a negative
 * margin.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.util.TimeUtils;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupSpecialItem;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttachmentMenu;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

/**
 * Keeps the caller's list objects as given rather than copies, so changes to those lists count
 * here once the list asks for the count and items again.
 */
public class GroupListAdapter extends BaseAdapter {

    // 分割线
    public static final int TYPE_SEPARATOR_RECOMMEND = -65408;
    // 未加入小组
    public static final int TYPE_RECOMMEND_GROUP = -65409;
    // 分割线
    public static final int TYPE_SEPARATOR_MY_GROUP = -65410;
    // 分割线
    public static final int TYPE_SEPARATOR_DYNAMIC = -65411;
    // 正常分组
    public static final int TYPE_NORMAL = 0;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Must not be null, because getCount and getItem call groups.size() with no check;
     * specialItems and dynamicList may be null and then count as zero entries.
     */
    private List<Group> groups;
    private List<DynamicDataInfo> dynamicList;
    /**
     * When true, folder rows switch to folder mode: an enter button may replace the group count,
     * and icon visibility is asked of folderCallback.
     */
    private boolean inFolder;
    /**
     * Controls the unread badge on group and folder rows; it is set through setShowDetail.
     */
    private boolean showTips = true;
    /**
     * Controls the swipe option buttons and whether a row can slide at all; it is set through
     * setShowMenu.
     */
    private boolean showOptions = true;
    /**
     * When true, bindGroup and bindFolder call checkListener.isChecked without a null check, so a
     * check listener must be set before rows bind.
     */
    private boolean showCheckBox;
    /**
     * Read only by folder rows; when false their checkbox is shown disabled with a separate
     * drawable and gets no change listener.
     */
    private boolean checkEnabled = true;
    private boolean showArrow = true;
    /**
     * May be null; then live status is never loaded for attachments in topic rows.
     */
    private LiveStatusManager liveStatusManager;
    /**
     * When null, folder name colors are not set by bindFolder.
     */
    private GroupHighlighter highlighter;

    /**
     * These callbacks stay null until their setters are called.
     */
    FolderCallback folderCallback;
    GroupActionListener actionListener;
    OnGroupCheckListener checkListener;
    DynamicListener dynamicListener;
    /**
     * Only the five-argument constructor sets this; otherwise it stays null and the list starts
     * directly with groups.
     */
    private List<GroupSpecialItem> specialItems;

    /**
     * Builds an adapter with no special items, so position 0 is the first entry of groups.
     */
    public GroupListAdapter(Context context, List<Group> groups, List<DynamicDataInfo> dynamicList, LiveStatusManager liveStatusManager) {
        super();
        this.context = context;
        this.groups = groups;
        this.dynamicList = dynamicList;
        this.inflater = LayoutInflater.from(context);
        this.liveStatusManager = liveStatusManager;
    }

    /**
     * Builds an adapter whose special items come before every group and topic entry.
     */
    public GroupListAdapter(Context context, List<Group> groups, List<DynamicDataInfo> dynamicList, List<GroupSpecialItem> specialItems, LiveStatusManager liveStatusManager) {
        super();
        this.context = context;
        this.groups = groups;
        this.dynamicList = dynamicList;
        this.inflater = LayoutInflater.from(context);
        this.liveStatusManager = liveStatusManager;
        this.specialItems = specialItems;
    }

    /**
     * The list needs this to match every value getItemViewType can return; those values are enum
     * ordinals, so adding a row kind means adding a ViewType constant, which raises the count from
     * the current 8.
     */
    @Override
    public int getViewTypeCount() {
        return ViewType.values().length;
    }

    /**
     * Chooses the row kind from the item's class and marker value. A GroupSpecialItem gives
     * FOLDER_GROUP_HOME (7); a DynamicDataInfo gives SEPARATOR_DYNAMIC (5) when its type equals
     * TYPE_SEPARATOR_DYNAMIC, else DYNAMIC (6). A Group gives FOLDER (1) when getIsFolder() is 1,
     * a separator or recommend kind for the matching negative constants, and GROUP (0) for any
     * other value, including 0.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if (obj instanceof GroupSpecialItem) {
            return ViewType.FOLDER_GROUP_HOME.ordinal();
        } else if (obj instanceof DynamicDataInfo) {
            return ((DynamicDataInfo)obj).getType() == TYPE_SEPARATOR_DYNAMIC ?
                    ViewType.SEPARATOR_DYNAMIC.ordinal() : ViewType.DYNAMIC.ordinal();
        } else {
            // The cast holds because getItem returns only special items, dynamic entries or
            // groups.
            Group g = (Group) obj;
            return g.getIsFolder() == TYPE_SEPARATOR_RECOMMEND ?
                    ViewType.SEPARATOR_RECOMMEND.ordinal() :
                    g.getIsFolder() == 1 ?
                            ViewType.FOLDER.ordinal() :
                            g.getIsFolder() == TYPE_RECOMMEND_GROUP ?
                                    ViewType.RECOMMEND_GROUP.ordinal() :
                                    g.getIsFolder() == TYPE_SEPARATOR_MY_GROUP ?
                                            ViewType.SEPARATOR_MY_GROUP.ordinal() :
                                            ViewType.GROUP.ordinal();
        }
    }

    @Override
    public int getCount() {
        // Adds the three list sizes; for example 2 special items, 5 groups and 3 topics give 10
        // rows.
        return (specialItems == null ? 0 : specialItems.size()) + groups.size() + (dynamicList == null ? 0 : dynamicList.size());
    }

    @Override
    public Object getItem(int position) {
        // Maps the position onto the three lists in order. With 2 special items, 5 groups and 3
        // topics: position 1 gives specialItems[1], position 4 gives groups[4 - 2] = groups[2],
        // and position 8 gives dynamicList[8 - 2 - 5] = dynamicList[1].
        int specialItemCount = specialItems == null ? 0 : specialItems.size();
        int groupCount = groups.size();
        int dynamicCount = dynamicList == null ? 0 : dynamicList.size();
        return position < specialItemCount
                ? specialItems.get(position)
                : position < specialItemCount + groupCount
                ? groups.get(position-specialItemCount)
                : dynamicList.get(position-specialItemCount - groupCount);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the lists change order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The list hands back only a convertView created for the same view type, which is what
        // makes each getTag cast below match the holder class that was stored.
        int type = getItemViewType(position);
        if (type == ViewType.GROUP.ordinal() || type == ViewType.FOLDER.ordinal() ||
                type == ViewType.SEPARATOR_MY_GROUP.ordinal() ||
                type == ViewType.SEPARATOR_RECOMMEND.ordinal() ||
                type == ViewType.RECOMMEND_GROUP.ordinal()) {
            // All five of these row kinds are backed by a Group from the groups list.
            final Group g = (Group) getItem(position);
            if (type == ViewType.SEPARATOR_RECOMMEND.ordinal()) {
                final SeparatorViewHolder vh;
                // A new row is inflated and its holder stored as the tag once; later reuse skips
                // every findViewById lookup.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_group_separator, parent, false);
                    vh = new SeparatorViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (SeparatorViewHolder) convertView.getTag();
                }
                bindSeparator(vh, g);
            } else if (type == ViewType.FOLDER.ordinal()) {
                final FolderViewHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_group_folder, parent, false);
                    vh = new FolderViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (FolderViewHolder) convertView.getTag();
                }
                bindFolder(vh, g);
            } else if (type == ViewType.RECOMMEND_GROUP.ordinal()) {
                final RecommendViewHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_recommend_group, parent, false);
                    vh = new RecommendViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (RecommendViewHolder) convertView.getTag();
                }
                bindRecommend(vh,g);
            } else if (type == ViewType.SEPARATOR_MY_GROUP.ordinal()) {
                final MySeparatorViewHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_my_group_separator, parent, false);
                    vh = new MySeparatorViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (MySeparatorViewHolder) convertView.getTag();
                }
                bindMySeparator(vh, g);
            } else {
                final GroupViewHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_group, parent, false);
                    vh = new GroupViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (GroupViewHolder) convertView.getTag();
                }
                // Content must be made visible again before binding, because bindGroup hides it
                // for very large member counts and a recycled row would otherwise stay hidden.
                showContent(vh);
                bindGroup(vh, g);
            }
        } else if (type == ViewType.FOLDER_GROUP_HOME.ordinal()) {
            final GroupSpecialItem g = (GroupSpecialItem) getItem(position);
            final SpecialFolderViewHolder vh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_group_special_folder, parent, false);
                vh = new SpecialFolderViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (SpecialFolderViewHolder) convertView.getTag();
            }
            bindSpecialFolder(vh, g);
        } else {
            // Dynamic entries use the separator layout when their type is TYPE_SEPARATOR_DYNAMIC
            // and the topic layout otherwise, matching getItemViewType.
            final DynamicDataInfo g = (DynamicDataInfo) getItem(position);
            if (g.getType() == TYPE_SEPARATOR_DYNAMIC) {
                final DynamicSeparatorViewHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_separator_group_list_dynamic, null);
                    vh = new DynamicSeparatorViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (DynamicSeparatorViewHolder) convertView.getTag();
                }
                bindDynamicSeparator(vh);
            } else {
                final DynamicViewHolder vh;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_group_list_dynamic, parent, false);
                    vh = new DynamicViewHolder(convertView);
                    convertView.setTag(vh);
                } else {
                    vh = (DynamicViewHolder) convertView.getTag();
                }
                bindDynamic(vh, g);
            }
        }
        return convertView;
    }

    // 绑定单位特殊项
    private void bindSpecialFolder(SpecialFolderViewHolder vh, GroupSpecialItem g) {
        // The badge is hidden first and shown again only for items other than the unit portal
        // entry, so a recycled row gets the right state either way.
        vh.badgeLayout.setVisibility(View.GONE);
        String name = g.getName();
        vh.count.setText("");
        // The unit portal entry is found by comparing its name with a localized string, so a
        // changed resource text changes which item is treated this way.
        if (StringUtils.isEqual(g.getName(), context.getString(R.string.group_unit_portal))) {
            LoginManager loginManager = LoginManager.getInstance(context);
            // For that entry the logged-in user's name is shown; if nobody is logged in or the
            // name is empty, the item's own name is used.
            if (loginManager.isLogin()) {
                name = loginManager.getUser().getName();
            }
            if (StringUtils.isEmpty(name)) {
                name = g.getName();
            }
            vh.name.setText(name);
            vh.badgeLayout.setVisibility(View.GONE);
            vh.name.setTextColor(Color.parseColor("#0066CC"));
            vh.name.setPadding(DensityUtils.dpToPx(context, 8), 0, 0, 0);
        } else {
            vh.name.setText(name);
            vh.name.setTextColor(Color.parseColor("#333333"));
            vh.badgeLayout.setVisibility(View.VISIBLE);
        }

        // The live entry, matched by name as well, gets an avatar icon and hides the folder icon;
        // every other entry gets the folder icon. Both branches set both views, so a recycled row
        // never shows both.
        if (StringUtils.isEqual(g.getName(), context.getString(R.string.group_live))) {
            vh.avatar.setVisibility(View.VISIBLE);
            vh.avatar.setImageResource(R.drawable.ic_group_special_live);
            vh.folderIcon.setVisibility(View.GONE);
        } else {
            vh.folderIcon.setVisibility(View.VISIBLE);
            vh.folderIcon.setImageResource(R.drawable.ic_folder_private);
            vh.avatar.setVisibility(View.GONE);
        }
    }

    // 绑定我的小组最后的后的分割线
    private void bindMySeparator(MySeparatorViewHolder vh, Group g) {
        // The title count comes from dynamicListener.getCount2() and is 0 when no listener is set;
        // a count of 4 gives "我的小组(4)", while 0 or less drops the brackets.
        int count = 0;
        if (dynamicListener != null) {
            count = dynamicListener.getCount2();
        }
        String title;
        if (count > 0) {
            title = "我的小组(" + count + ")";
        } else {
            title = "我的小组";
        }
        vh.title.setText(title);
        // This separator is itself an entry of groups, so a size of 1 means it is the only entry;
        // that case gets the up icon and any larger list gets the down icon.
        if (groups.size() == 1) {
            vh.operationIcon.setImageResource(R.drawable.ic_up);
        } else {
            vh.operationIcon.setImageResource(R.drawable.ic_down);
        }
    }

    // 绑定话题分割线
    private void bindDynamicSeparator(DynamicSeparatorViewHolder vh) {
        // dynamicListener is used without a null check here, so it must be set before a dynamic
        // separator row is shown.
        if (dynamicListener.isLoading()) {
            vh.refreshIcon.setVisibility(View.GONE);
            vh.loading.setVisibility(View.VISIBLE);
            // While loading, the spinner replaces the refresh icon and the click listener is
            // removed, so a refresh cannot start again until loading ends and the row rebinds.
            vh.refreshView.setOnClickListener(null);
        } else {
            vh.loading.setVisibility(View.GONE);
            vh.refreshIcon.setVisibility(View.VISIBLE);
            vh.refreshView.setOnClickListener(new GroupListRefreshClickListener(this));
        }
    }

    // 绑定话题
    private void bindDynamic(DynamicViewHolder vh, DynamicDataInfo g) {
        // Binds one topic row; every view's text, visibility and listener is set on each call,
        // because the row may be a recycled one from another topic.
        Group4Newest circle = g.getCircle();
        Topic4Newest topic = g.getTopic();

        // 显示头像
        String avatarUrl = g.getCircle().getLogo_img().getImgUrl();
        String avatarSize = ImageDisplayUtil.getResizedUrl(avatarUrl, 100, 100, 1);
        vh.avatar.setImage(avatarSize);
        // Each clickable view gets a new listener object holding this adapter and the current
        // entry, so a recycled row never acts on the entry it showed before.
        vh.avatar.setOnClickListener(new DynamicLikeClickListener(this, g));
        // 小组名称
        vh.tagIcon.setVisibility(View.GONE);
        vh.name.setText(circle.getName());
        vh.name.setOnClickListener(new DynamicCommentClickListener(this, g));

        vh.arrowIcon.setOnClickListener(new DynamicActionClickListener(this, g, vh));

        // 填充标题
        if (StringUtils.isEmpty(topic.getTitle())) {
            vh.title.setVisibility(View.GONE);
        } else {
            vh.title.setText(topic.getTitle());
            vh.title.setVisibility(View.VISIBLE);
        }
        // 填充内容
        if (StringUtils.isEmpty(topic.getContent())) {
            vh.content.setVisibility(View.GONE);
        } else {
            vh.content.setText(topic.getContent());
            vh.content.setVisibility(View.VISIBLE);
        }

        // 填充图片
        List<TopicImage> images = topic.getContent_imgs();
        List<Attachment> attachments = topic.getAttachment();
        // 有图片或附件时内容只显示3行，否则显示5行
        if ((images != null && !images.isEmpty()) ||
                (attachments != null && !attachments.isEmpty())) {
            vh.title.setMaxLines(3);
            vh.content.setMaxLines(3);
        } else {
            vh.title.setMaxLines(3);
            vh.content.setMaxLines(5);
        }

        // 填充图片
        if (images != null && !images.isEmpty()) {
            // Cell size is a third of the screen width after subtracting 28dp three times. On a
            // 1080px screen at density 3: 84dp is 252px, and (1080 - 252) / 3 = 276px.
            int itemWidth = (DensityUtils.getScreenWidth(context) -
                    DensityUtils.dpToPx(context, 28 * 3)) / 3;
            // There are always three image slots; slot i is shown only when the topic has more
            // than i images. With 2 images, slots 0 and 1 are filled and slot 2 is hidden.
            for (int i = 0; i < 3; i++) {
                ImageView iv;
                if (i == 0) {
                    iv = vh.image1;
                } else if (i == 1) {
                    iv = vh.image2;
                } else {
                    iv = vh.image3;
                }
                if (i < images.size()) {
                    ViewGroup.LayoutParams params = iv.getLayoutParams();
                    // Only the height is set to the computed cell size; the width comes from the
                    // layout.
                    params.height = itemWidth;
                    iv.setLayoutParams(params);
                    TopicImage image = images.get(i);
                    ImageDisplayUtil.display(context, iv, image.getLitimg(),
                            android.R.color.transparent, R.drawable.ic_default_image);
                    iv.setVisibility(View.VISIBLE);
                } else {
                    iv.setVisibility(View.GONE);
                }
            }
            // The more icon appears only when images remain past the three slots, for example 5
            // images.
            if (images.size() > 3) {
                vh.moreIcon.setVisibility(View.VISIBLE);
            } else {
                vh.moreIcon.setVisibility(View.GONE);
            }
            vh.imagesLayout.setVisibility(View.VISIBLE);
        } else {
            vh.imagesLayout.setVisibility(View.GONE);
            vh.moreIcon.setVisibility(View.GONE);
        }
        // Only the first attachment is displayed, even when a topic has several.
        if (attachments != null && !attachments.isEmpty()) {
            Attachment att = attachments.get(0);
            // For a live-type attachment with live params, and only when a live status manager
            // exists, the status is looked up by stream name and video id and stored on the
            // attachment object before the attachment view is bound, so the view can read it.
            if (liveStatusManager != null && att.getAttachmentType() == 15) {
                AttChatCourse attChatCourse = att.getAtt_chat_course();
                if (attChatCourse != null && attChatCourse.getType() == 4) {
                    LiveParams liveParams = attChatCourse.getLiveParams();
                    if (liveParams != null) {
                        LiveId liveId = new LiveId();
                        liveId.setStreamName(liveParams.getStreamName());
                        liveId.setVdoid(liveParams.getVdoid());
                        attChatCourse.setLiveStatus(liveStatusManager.loadStatus(liveId));
                    }
                }
            }
            vh.attachment.setAttachment(att, true);
            // The long-press menu is bound again on each call, so it always refers to the
            // attachment currently shown.
            AttachmentMenu.bindLongClickMenu(vh.attachment, att);
            vh.attachment.setVisibility(View.VISIBLE);
        } else {
            vh.attachment.setVisibility(View.GONE);
        }

        // 填充留言次数、回复次数
        vh.author.setText(topic.getCreaterName());
        vh.author.setOnClickListener(new DynamicShareClickListener(this, g));
        // The update time from the topic is formatted by TimeUtils before display.
        vh.time.setText(TimeUtils.formatTime(topic.getUpdate_time()));
        int readCount = topic.getReadPersonCount();
        // The text is the read label followed by the number, for example the label plus 12.
        vh.readCount.setText(context.getString(R.string.topiclist_code_Read) + readCount);
        if (readCount > 0) {
            vh.readCount.setTextColor(0xFF0099FF);
            // The click listener is only set when the count is positive, and it is cleared
            // otherwise, so a recycled row does not keep an earlier item's listener.
            vh.readCount.setOnClickListener(new DynamicDeleteClickListener(this, g));
        } else {
            vh.readCount.setTextColor(0xFF999999);
            vh.readCount.setOnClickListener(null);
            vh.readCount.setClickable(false);
        }
        // The praise icon shows the not-praised drawable only when getIsPraise() is 0; any other
        // value shows the praised drawable.
        vh.praise.setText("" + topic.getPraise_count());
        if (topic.getIsPraise() == 0) {
            vh.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_do_praise, 0, 0, 0);
        } else {
            vh.praise.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_do_praised, 0, 0, 0);
        }
        vh.praise.setOnClickListener(new DynamicPraiseClickListener(this, g));
        vh.reply.setText("" + topic.getReply_count());
        vh.reply.setOnClickListener(new DynamicReplyClickListener(this, g));
    }

    /**
     * Used only for plain group rows, to undo the hiding that bindGroup may apply.
     */
    private void showContent(GroupViewHolder vh) {
        vh.content.setVisibility(View.VISIBLE);
    }

    /**
     * Separator rows take their title from the group entry's name.
     */
    private void bindSeparator(SeparatorViewHolder vh, Group g) {
        vh.title.setText(g.getName());
    }

    /**
     * The checkbox listener is removed before setChecked so that restoring the state of a recycled
     * row does not call a listener built for another group.
     */
    private void bindGroup(GroupViewHolder vh, Group g) {
        vh.checkBox.setOnCheckedChangeListener(null);
        if (showCheckBox) {
            boolean checked = checkListener.isChecked(g);
            vh.checkBox.setChecked(checked);
            vh.checkBox.setOnCheckedChangeListener(new GroupCheckedListener(this, g));
            vh.checkBox.setVisibility(View.VISIBLE);
        } else {
            vh.checkBox.setVisibility(View.GONE);
        }

        // The small logo image is used when the group has one; otherwise the avatar is built from
        // the group's photo list.
        if (g.getLogo_img() != null)
            vh.avatar.setImage(g.getLogo_img().getLitimg());
        else
            vh.avatar.setImage(g.getPhotoList());

        // The badge appears when GroupManager reports any unread messages for the group's id, and
        // stays hidden whenever tips are off.
        if (showTips) {
            GroupManager groupManager = GroupManager.getInstance(context);
            if (groupManager.getUnreadCount(g.getId()) > 0)
                vh.tipBadge.setVisibility(View.VISIBLE);
            else
                vh.tipBadge.setVisibility(View.GONE);
        } else
            vh.tipBadge.setVisibility(View.GONE);

        // Any nonzero top value shows the top tag on group rows, while folder rows show it only
        // for exactly 1.
        if (g.getTop() == 0) {
            vh.tag.setVisibility(View.GONE);
        } else {
            vh.tag.setText(context.getString(R.string.grouplist_Top));
            vh.tag.setVisibility(View.VISIBLE);
        }

        // The tag icon is hidden only when getShowActivity() is 1 and shown for every other value.
        if (g.getShowActivity() == 1) {
            vh.tagIcon.setVisibility(View.GONE);
        } else {
            vh.tagIcon.setVisibility(View.VISIBLE);
        }

        vh.name.setText(g.getName());
        // Above 2,000,000 members the member line is hidden; below that it reads the shared-with
        // label, the count and the people label, for example the label, 150, then the people
        // label.
        if (g.getMem_count() > 2000000) {
            vh.content.setVisibility(View.GONE);
        } else {
            String sharedWith = context.getString(R.string.grouplist_Sharedwith)
                    + " " + g.getMem_count() + " " + context.getString(R.string.grouplist_people);
            vh.content.setText(sharedWith);
        }

        // A topic count of 0 shows nothing instead of "0".
        int topicCount = g.getTopic_Count();
        if (topicCount == 0) {
            vh.topicCount.setText( "");
        } else {
            vh.topicCount.setText(topicCount + "");
        }

        bindGroupOptions(vh, g);
    }

    /**
     * The enter button is hidden first and shown only in folder mode when the checks below pass,
     * so a recycled row does not keep it.
     */
    private void bindFolder(FolderViewHolder vh, Group g) {
        vh.checkBox.setOnCheckedChangeListener(null);
        vh.moveEnter.setVisibility(View.GONE);
        if (showCheckBox) {
            boolean checked = checkListener.isChecked(g);
            vh.checkBox.setChecked(checked);
            // With checking turned off, the box still shows the stored state but is disabled and
            // gets no change listener.
            if (!checkEnabled) {
                vh.checkBox.setEnabled(false);
                vh.checkBox.setButtonDrawable(R.drawable.checkbox_unnable);
            } else {
                vh.checkBox.setEnabled(true);
                vh.checkBox.setButtonDrawable(R.drawable.checkbox_group_member);
                vh.checkBox.setOnCheckedChangeListener(new GroupCheckedListener(this, g));
            }
            vh.checkBox.setVisibility(View.VISIBLE);
        } else {
            vh.checkBox.setVisibility(View.GONE);
        }
        // Folders for which GroupDetailLauncher.getFolderId returns 0 never show the icon; outside
        // folder mode every other folder shows it, and inside folder mode the callback decides.
        if (GroupDetailLauncher.getFolderId(g) == 0){
            vh.iconLayout.setVisibility(View.GONE);
        } else {
            if (inFolder) {
                if (folderCallback != null) {
                    if (folderCallback.isVisibleInFolder(g)) {
                        vh.iconLayout.setVisibility(View.VISIBLE);
                    } else {
                        vh.iconLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                vh.iconLayout.setVisibility(View.VISIBLE);
            }
        }
        // Same unread badge rule as group rows, keyed by the folder's id.
        if (showTips) {
            GroupManager groupManager = GroupManager.getInstance(context);
            if (groupManager.getUnreadCount(g.getId()) > 0)
                vh.messageTip.setVisibility(View.VISIBLE);
            else
                vh.messageTip.setVisibility(View.GONE);
        } else {
            vh.messageTip.setVisibility(View.GONE);
        }

        if (g.getTop() == 1) {
            vh.topTag.setText(context.getString(R.string.grouplist_Top));
            vh.topTag.setVisibility(View.VISIBLE);
        } else {
            vh.topTag.setVisibility(View.GONE);
        }

        vh.name.setText(g.getName());
        // In folder mode the enter button replaces the count only when showArrow is on and the
        // callback allows entering. Outside folder mode the count is the size of getList(), which
        // must not be null, shown empty for 0 and otherwise as the number, for example "3".
        if (inFolder) {
            if (showArrow && folderCallback != null && folderCallback.canEnterFolder(g)) {
                vh.moveEnter.setVisibility(View.VISIBLE);
                vh.groupCount.setVisibility(View.GONE);
                vh.moveEnter.setOnClickListener(new GroupItemClickListener(this, g));
            }
        } else {
            vh.groupCount.setVisibility(View.VISIBLE);
            if (g.getList().size() == 0) {
                vh.groupCount.setText("");
            } else {
                vh.groupCount.setText("" + g.getList().size());
            }
        }
        // Highlighted folder names get the dark color and all others the light gray one; with no
        // highlighter set, colors are left as they are.
        if (highlighter != null)
            if (highlighter.isHighlighted(g)) {
                vh.name.setTextColor(Color.parseColor("#333333"));
            } else {
                vh.name.setTextColor(Color.parseColor("#999999"));
            }

        bindFolderOptions(vh, g);
    }

    /**
     * The option buttons are set up in full on each bind, since which buttons exist and which
     * listeners they carry depend on this group's rights and top state.
     */
    private void bindGroupOptions(final GroupViewHolder vh, final Group g) {
        if (showOptions) {
            vh.optionMove.setText(context.getString(R.string.grouplist_Move));
            vh.optionMove.setBackgroundResource(R.color.color_commen_move);
            vh.optionMove.setOnClickListener(new GroupEditClickListener(this, g));

            // A missing GroupAuth is replaced by a new one stored on the group itself, so binding
            // changes the group object and later reads see those defaults.
            GroupAuth ga = g.getGroupAuth();
            if (ga == null) {
                ga = new GroupAuth();
                g.setGroupAuth(ga);
            }
            // The quit button shows only when getQuit() is 1; it is labeled Dismiss when
            // getDismiss() is also 1 and Quit otherwise, with the same listener class in both
            // cases.
            if (ga.getQuit() == 1) {
                if (ga.getDismiss() == 1) {
                    vh.optionQuit.setText(context.getString(R.string.grouplist_Dismiss));
                } else {
                    vh.optionQuit.setText(context.getString(R.string.grouplist_Quit));
                }
                vh.optionQuit.setBackgroundResource(R.color.color_commen_del);
                vh.optionQuit.setOnClickListener(new GroupDeleteClickListener(this, g));
                vh.optionQuit.setVisibility(View.VISIBLE);
            } else {
                vh.optionQuit.setVisibility(View.GONE);
            }

            // A group that is not on top offers Top; any other top value offers Unpin with a
            // different listener class.
            if (g.getTop() == 0) {
                vh.optionTop.setText(context.getString(R.string.grouplist_Top));
                vh.optionTop.setBackgroundResource(R.color.color_commen_stick);
                vh.optionTop.setOnClickListener(new GroupTopClickListener(this, g));
                vh.optionTop.setVisibility(View.VISIBLE);
            } else {
                vh.optionTop.setText(context.getString(R.string.grouplist_Unpin));
                vh.optionTop.setBackgroundResource(R.color.color_commen_stick);
                vh.optionTop.setOnClickListener(new GroupShareClickListener(this, g));
                vh.optionTop.setVisibility(View.VISIBLE);
            }
            // The row can be swiped only while options are shown.
            setSlideable(vh.view, true);
        } else {
            vh.optionMove.setVisibility(View.GONE);
            vh.optionQuit.setVisibility(View.GONE);
            vh.optionTop.setVisibility(View.GONE);
            setSlideable(vh.view, false);
        }

        // The offset runs even with options hidden, so the margin always matches the width the
        // options panel measures to now.
        offsetGroupOptions(vh);
    }

    /**
     * Measuring with UNSPECIFIED gives the panel's natural width; a negative right margin of that
     * size pushes the container so the options sit past the right edge until swiped in. A 240px
     * panel gives a margin of -240. The container must have MarginLayoutParams, or the cast fails.
     */
    private void offsetGroupOptions(GroupViewHolder vh) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vh.options.measure(w, h);
        int offset = vh.options.getMeasuredWidth();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vh.container.getLayoutParams();
        params.rightMargin = -offset;
        vh.container.setLayoutParams(params);
    }

    /**
     * Folder rows always get edit and delete buttons when options are on; the third button depends
     * on the folder's top state.
     */
    private void bindFolderOptions(FolderViewHolder vh, final Group g) {
        if (showOptions) {
            vh.option.setText(context.getString(R.string.grouplist_Edit));
            vh.option.setBackgroundResource(R.color.color_commen_edit);
            vh.option.setOnClickListener(new GroupMoveClickListener(this, g));

            vh.option2.setText(context.getString(R.string.grouplist_Delete));
            vh.option2.setBackgroundResource(R.color.color_commen_del);
            vh.option2.setOnClickListener(new GroupLeaveClickListener(this, g));

            // Top is offered only for an entry marked as a folder with top value 0; every other
            // case offers Unpin with a different listener class.
            if (g.getIsFolder() == 1 && g.getTop() == 0) {
                vh.option3.setText(context.getString(R.string.grouplist_Top));
                vh.option3.setBackgroundResource(R.color.color_commen_stick);
                vh.option3.setOnClickListener(new GroupSettingsClickListener(this, g));
                vh.option3.setVisibility(View.VISIBLE);
            } else {
                vh.option3.setText(context.getString(R.string.grouplist_Unpin));
                vh.option3.setBackgroundResource(R.color.color_commen_stick);
                vh.option3.setOnClickListener(new GroupMoreClickListener(this, g));
                vh.option3.setVisibility(View.VISIBLE);
            }

            setSlideable(vh.view, true);
        } else {
            vh.option.setVisibility(View.GONE);
            vh.option2.setVisibility(View.GONE);

            setSlideable(vh.view, false);
        }

        offsetFolderOptions(vh);
    }

    /**
     * Same measuring and negative margin as offsetGroupOptions, applied to the folder row's own
     * option panel and container.
     */
    private void offsetFolderOptions(FolderViewHolder vh) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        vh.options.measure(w, h);
        int offset = vh.options.getMeasuredWidth();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vh.container.getLayoutParams();
        params.rightMargin = -offset;
        vh.container.setLayoutParams(params);
    }

    /**
     * Recommendation rows show a summary and a join button whose look and click handling depend on
     * whether the group is already joined.
     */
    private void bindRecommend(final RecommendViewHolder vh, final Group g) {
        if (g.getLogo_img() != null)
            vh.avatar.setImage(g.getLogo_img().getLitimg());
        else
            vh.avatar.setImage(g.getPhotoList());
        vh.name.setText(g.getName());
        // A null creator name becomes empty, so a group with 12 members and 3 topics and no
        // creator reads ", 12人, 3话题".
        String c = g.getCreateRealName();
        if (c == null) {
            c = "";
        }
        c += ", " + g.getMem_count() + "人, " + g.getTopic_Count() + "话题";
        vh.content.setText(c);
        // Only a join status of 0 gets a clickable join button; any other value shows the joined
        // label and clears the listener, so a recycled row cannot join again.
        if (g.getStatus_join() == 0) {
            vh.joinButton.setText("加入");
            vh.joinButton.setTextColor(Color.parseColor("#0099FF"));
            vh.joinButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            vh.joinButton.setOnClickListener(new GroupCommentClickListener(this, g));
        } else {
            vh.joinButton.setText("已加入");
            vh.joinButton.setTextColor(Color.parseColor("#999999"));
            vh.joinButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            vh.joinButton.setOnClickListener(null);
        }
    }

    /**
     * Rows whose root view is not a ViewSwipeListItem are left alone, so slide control only takes
     * effect for swipe layouts.
     */
    private void setSlideable(View view, boolean flag) {
        if (ViewSwipeListItem.class.isInstance(view)) {
            ViewSwipeListItem item = (ViewSwipeListItem) view;
            item.setSlideable(flag);
        }
    }

    /**
     * Each constant's ordinal is the view type number used by the list, so the order here fixes
     * those numbers and the size fixes getViewTypeCount.
     */
    private enum ViewType {
        GROUP,
        FOLDER,
        SEPARATOR_RECOMMEND,
        RECOMMEND_GROUP,
        SEPARATOR_MY_GROUP,
        SEPARATOR_DYNAMIC,
        DYNAMIC,
        FOLDER_GROUP_HOME,
    }

    /**
     * Holds the views of a plain group row, looked up once when the row is inflated; the ids come
     * from several resource classes, so each layout must define them under those ids.
     */
    static class GroupViewHolder {
        View view;
        LinearLayout container;
        CheckBox checkBox;
        RelativeLayout avatarLayout;
        GroupAvatar avatar;
        TextView tipBadge;
        TextView name;
        TextView content;
        TextView topicCount;
        TextView tag;
        ImageView tagIcon;
        LinearLayout options;
        TextView optionMove;
        TextView optionQuit;
        TextView optionTop;

        GroupViewHolder(View view) {
            this.view = view;
            container = (LinearLayout) view.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
            checkBox = (CheckBox) view.findViewById(R.id.cb_selector);
            avatarLayout = (RelativeLayout) view.findViewById(R.id.rl_avatar);
            avatar = (GroupAvatar) view.findViewById(R.id.ga_avatar);
            tipBadge = (TextView) view.findViewById(R.id.tv_message_tip);
            name = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            content = (TextView) view.findViewById(R.id.tv_content);
            topicCount = (TextView) view.findViewById(R.id.tv_topic_count);
            tag = (TextView) view.findViewById(R.id.tv_tag);
            tagIcon = (ImageView) view.findViewById(R.id.iv_tag2);
            options = (LinearLayout) view.findViewById(R.id.ll_options);
            optionMove = (TextView) view.findViewById(R.id.tv_option);
            optionQuit = (TextView) view.findViewById(R.id.tv_option2);
            optionTop = (TextView) view.findViewById(R.id.tv_option3);
        }
    }

    /**
     * Holds the views of a folder row, including the enter button, the group count and three
     * option buttons inside the swipe panel.
     */
    static class FolderViewHolder {
        View view;
        LinearLayout container;
        CheckBox checkBox;
        RelativeLayout iconLayout;
        ImageView icon;
        TextView messageTip;
        TextView name;
        TextView topTag;
        TextView groupCount;
        TextView moveEnter;
        LinearLayout options;
        TextView option;
        TextView option2;
        TextView option3;

        FolderViewHolder(View view) {
            this.view = view;
            container = (LinearLayout) view.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
            checkBox = (CheckBox) view.findViewById(R.id.cb_selector);
            iconLayout = (RelativeLayout) view.findViewById(R.id.rl_icon);
            icon = (ImageView) view.findViewById(com.elnoren.reader.R.id.iv_icon);
            messageTip = (TextView) view.findViewById(R.id.tv_message_tip);
            name = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            topTag = (TextView) view.findViewById(R.id.tv_top_tag);
            groupCount = (TextView) view.findViewById(R.id.tv_group_count);
            moveEnter = view.findViewById(R.id.tvMoveEnterFolder);
            options = (LinearLayout) view.findViewById(R.id.ll_options);
            option = (TextView) view.findViewById(R.id.tv_option);
            option2 = (TextView) view.findViewById(R.id.tv_option2);
            option2 = (TextView) view.findViewById(R.id.tv_option2);
            option3 = (TextView) view.findViewById(R.id.tv_option3);
        }
    }

    /**
     * Separator rows only need their title view.
     */
    static class SeparatorViewHolder {
        TextView title;

        SeparatorViewHolder(View view) {
            this.title = (TextView) view.findViewById(R.id.tv_separator);
        }
    }

    /**
     * Holds the views of a special item row, where either the avatar or the folder icon is shown.
     */
    static class SpecialFolderViewHolder {
        View view;
        GroupAvatar avatar;
        RelativeLayout badgeLayout;
        TextView name;
        TextView count;
        ImageView folderIcon;

        public SpecialFolderViewHolder(View view) {
            this.view = view;
            avatar = (GroupAvatar) view.findViewById(R.id.ga_avatar);
            badgeLayout = (RelativeLayout) view.findViewById(R.id.rl_logo);
            name = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            count = (TextView) view.findViewById(R.id.tv_count);
            folderIcon = (ImageView) view.findViewById(R.id.ic_folder);
        }
    }

    /**
     * Holds the views of a recommendation row, with the join button as a TextView.
     */
    static class RecommendViewHolder {
        GroupAvatar avatar;
        TextView name;
        TextView content;
        TextView joinButton;

        RecommendViewHolder(View view) {
            avatar = (GroupAvatar) view.findViewById(R.id.ga_avatar);
            name = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            content = (TextView) view.findViewById(R.id.tv_content);
            joinButton = (TextView) view.findViewById(R.id.tv_join);
        }
    }

    /**
     * Holds the title and the up or down icon of the my-groups separator.
     */
    static class MySeparatorViewHolder {
        View view;
        TextView title;
        ImageView operationIcon;

        public MySeparatorViewHolder(View view) {
            this.view = view;
            title = (TextView) view.findViewById(R.id.tv_separator);
            operationIcon = (ImageView) view.findViewById(R.id.iv_operation);
        }
    }

    /**
     * Holds the views of a topic row, with three fixed image slots and one attachment view.
     */
    static class DynamicViewHolder {
        View view;
        GroupAvatar avatar;
        ImageView tagIcon;
        TextView name;
        ImageView arrowIcon;
        TextView title;
        TextView content;
        LinearLayout imagesLayout;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        ImageView moreIcon;
        ViewAttachment attachment;
        TextView author;
        TextView time;
        TextView readCount;
        TextView praise;
        TextView reply;

        DynamicViewHolder(View view) {
            this.view = view;
            avatar = (GroupAvatar) view.findViewById(R.id.ga_avatar);
            tagIcon = (ImageView) view.findViewById(R.id.iv_tag);
            name = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            arrowIcon = (ImageView) view.findViewById(R.id.iv_arrow);
            title = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            imagesLayout = (LinearLayout) view.findViewById(R.id.ll_images);
            image1 = (ImageView) view.findViewById(R.id.iv_image);
            image2 = (ImageView) view.findViewById(R.id.iv_image_2);
            image3 = (ImageView) view.findViewById(R.id.iv_image_3);
            moreIcon = (ImageView) view.findViewById(R.id.iv_more);
            attachment = (ViewAttachment) view.findViewById(R.id.view_attachment);
            author = (TextView) view.findViewById(R.id.tv_author);
            time = (TextView) view.findViewById(R.id.tv_time);
            readCount = (TextView) view.findViewById(R.id.tv_read_count);
            praise = (TextView) view.findViewById(R.id.tv_praise);
            reply = (TextView) view.findViewById(R.id.tv_reply);
        }
    }

    /**
     * Holds the refresh area of the topic separator, where the refresh icon and the spinner take
     * turns.
     */
    static class DynamicSeparatorViewHolder {
        View view;
        TextView title;
        View refreshView;
        ImageView refreshIcon;
        ProgressBar loading;

        public DynamicSeparatorViewHolder(View view) {
            this.view = view;
            title = (TextView) view.findViewById(R.id.tv_separator);
            refreshView = view.findViewById(R.id.refresh);
            refreshIcon = (ImageView) view.findViewById(R.id.iv_refresh);
            loading = (ProgressBar) view.findViewById(com.elnoren.share.R.id.pb_loading);
        }
    }

    /**
     * Consulted only while folder mode is on: canEnterFolder decides the enter button and
     * isVisibleInFolder decides the folder icon.
     */
    public interface FolderCallback {
        // 是否可以从主页进入文件夹
        boolean canEnterFolder(Group group);
        // 是否在文件夹内可见
        boolean isVisibleInFolder(Group group);
        // 进入文件夹
        void onFolderClick(Group group);
    }

    /**
     * Turns folder mode on or off for folder rows; the new value applies at the next bind.
     */
    public void setFolderEnabled(boolean inFolder) {
        this.inFolder = inFolder;
    }

    public void setFolderCallback(FolderCallback folderCallback) {
        this.folderCallback = folderCallback;
    }

    public void setDynamicListener(DynamicListener dynamicListener) {
        this.dynamicListener = dynamicListener;
    }

    /**
     * Callbacks for actions on a group or folder; held in actionListener, which is null until set.
     */
    public interface GroupActionListener {
        void onMove(Group group);

        void onDelete(Group group);

        void onTop(Group group);

        void onUnpin(Group group);

        void onQuit(Group group);

        void onDismiss(Group group);

        void onEdit(Group group);

        void onEnter(Group group);
    }

    public void setGroupActionListener(GroupActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * isChecked restores each checkbox's state when a row binds; a listener must be set before
     * selection is turned on.
     */
    public interface OnGroupCheckListener {

        boolean isChecked(Group group);

        void onChecked(Group group, boolean checked);
    }

    public void setOnGroupCheckListener(OnGroupCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * getCount2 supplies the number in the my-groups separator title, and isLoading chooses
     * between the refresh icon and the spinner in the topic separator.
     */
    public interface DynamicListener {

        int getCount2();

        boolean isLoading();

        void onRefresh();

        void onDelete(DynamicDataInfo dataInfo);

        void onShare(DynamicDataInfo dataInfo);

        void onReport(DynamicDataInfo dataInfo);

        void onItemClick2(DynamicDataInfo dataInfo);

        void onItemMenu(DynamicDataInfo dataInfo, View view);

        void onReply(DynamicDataInfo dataInfo);

        void onPraise(DynamicDataInfo dataInfo);
    }

    /**
     * Despite its name, this switches the unread badges on group and folder rows.
     */
    public void setShowDetail(boolean showTips) {
        this.showTips = showTips;
    }

    /**
     * Switches the swipe option buttons and row sliding for groups and folders.
     */
    public void setShowMenu(boolean showOptions) {
        this.showOptions = showOptions;
    }

    /**
     * Switches the checkboxes on group and folder rows; turning it on requires a check listener.
     */
    public void setSelectable(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /** Whether a folder that can be entered shows its enter arrow (on by default). */
    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    /**
     * Reports checkEnabled, which only folder rows use.
     */
    public boolean isFolderSelectable() {
        return checkEnabled;
    }

    /**
     * Enables or disables checking of folder rows; plain group rows ignore it.
     */
    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }

    /**
     * Decides which folder names get the dark color; folders that are not highlighted get the gray
     * one.
     */
    public interface GroupHighlighter {

        boolean isHighlighted(Group group);
    }

    public void setGroupHighlighter(GroupHighlighter highlighter) {
        this.highlighter = highlighter;
    }
}
