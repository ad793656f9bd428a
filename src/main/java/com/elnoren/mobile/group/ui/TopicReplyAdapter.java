/*
 * Turns a list of TopicReply objects into rows of a reply list. Each getView call inflates a new
 * row and fills it in order: author, organization, flower count, add-friend button, floor, time,
 * praise, content, images, edit note, nested sub-replies, top tag and attachments. Taps and long
 * presses go to listener objects built from the adapter and the reply they belong to; these reach
 * the host through ReplyCallback and ReplyItemListener. The keyword, selectedReplyId, hideDelete,
 * topic and callback fields are set through setters and read while binding, so a change only
 * affects rows bound afterwards. showReplyMenu builds a popup whose entries depend on who wrote
 * the reply and on the topic's ReplyAuth.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.ResourceHelper;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveId;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.widget.TextDrawable;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.LinkUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.UriUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TopicReplyAdapter extends ArrayAdapter<TopicReply> {

	/**
	 * Six minutes, 6 * 60 * 1000 = 360000 ms. A reply created within this window shows its time in
	 * red, and an older one in grey, both in bindCreateTime and bindSubReplyText. A reply exactly
	 * 360000 ms old counts as recent in both places.
	 */
	private static final long RECENT_WINDOW_MS = 6 * 60 * 1000;

	/**
	 * The same layout is passed to the ArrayAdapter constructor and inflated for every row in
	 * getView.
	 */
	private static int itemLayoutRes = R.layout.item_topic_reply;

	private ImageLoader2 imageLoader = ImageLoader2.getInstance();

	public Context context;
	protected LayoutInflater inflater;
	public ReplyCallback callback;
	/**
	 * Package-private. It is set by setShowFloor and set back to false when clearShowFloor runs.
	 */
	boolean showFloor;
	// A name span posts it: its tap's own text click (queued before it) still skips, the next tap answers.
	final Runnable clearShowFloor = new Runnable() {
		@Override
		public void run() {
			showFloor = false;
		}
	};
	/**
	 * A sub-reply whose id equals this value gets the highlight background in bindSubReplies.
	 * Until the setter is called the value is 0, so a sub-reply with id 0 is highlighted.
	 */
	private int selectedReplyId;
	/**
	 * Passed to StringUtils.highlight with red for both main content and sub-reply text. It is
	 * read at bind time, so changing it only affects rows bound later.
	 */
	private String keyword;
	/**
	 * Read once in the constructor. showReplyMenu and bindAddFriend compare its id with the reply
	 * creator's id turned into a string.
	 */
	protected UserInfo currentUser;
	protected OperationAuth operationAuth;
	/**
	 * Null when the three-argument constructor is used; in that case bindAddFriend keeps the
	 * friend button hidden.
	 */
	private ContactManager contactManager;
	/**
	 * Null when the three-argument constructor is used; in that case renderAttachments skips the
	 * live-status lookup.
	 */
	private LiveStatusManager liveManager;
	/**
	 * When true, showReplyMenu leaves out the delete entry even for the reply's author or a user
	 * with delete permission.
	 */
	private boolean hideDelete;
	/**
	 * The source of the ReplyAuth that showReplyMenu uses. A null topic, or a topic without user
	 * auth, falls back to a fresh ReplyAuth.
	 */
	private Topic topic;

	//*********************************interface********************************//
	public interface ReplyCallback {
		public void onReplyClick(TopicReply reply);

		public void onReplyImageClick(TopicReply reply, int imgIndex);

		public void onRefresh();

		public void onPraiseClick(TopicReply reply);

		/**
		 * bindFlower calls this once per bound row. Returning null keeps that row's flower view
		 * hidden.
		 */
		public UserFlower getUserFlower(TopicReply reply);
		
		public void onAddFriendClick(TopicReply reply);
		
		public void onAtClick(String name);

		public void onDeleteClick(TopicReply reply);

		public void onReplyLongClick(TopicReply reply);

		public void onAttachmentClick(TopicReply reply, int index);

		public void onSubReplyClick(TopicReply parentReply, TopicReply reply);

		/** "编辑" in a reply's menu (the notice reply list); parentId is the enclosing reply's id or -1. */
		default void editReply(TopicReply reply, int parentId) {
		}

		// The menu and name links of a row call these names; they hand on to the steps above.
		default void onDeleteReply(TopicReply reply) {
			onDeleteClick(reply);
		}

		default void onUserClick(String uid) {
			onAtClick(uid);
		}

		/** "编辑" in a reply's menu, otherReply the reply shown around it. */
		default void onReplyTo(TopicReply reply, TopicReply otherReply) {
			// The identity check (==) means passing the reply itself as otherReply also gives -1.
			// For example, a sub-reply with id 42 passed with its parent of id 7 leads to
			// editReply(reply, 7).
			editReply(reply, otherReply == null || otherReply == reply ? -1 : otherReply.getId());
		}

		default void onFavoriteReply(TopicReply reply) {
		}

		/** The add-friend button of a reply's author. */
		default void onReportReply(TopicReply reply) {
			onAddFriendClick(reply);
		}

		/** "举报" in a reply's menu. */
		default void onReplyMenuClick(TopicReply reply) {
		}
	}

	/**
	 * Package-private, so classes in this package can reach it without the getter.
	 */
	ReplyItemListener replyListener;

	public interface ReplyItemListener {
		public void onItemLongClick(TopicReply reply);

		/** "置顶"/"取消置顶" in a reply's menu. */
		default void onReplySelected(TopicReply reply) {
		}
	}

	public ReplyItemListener getReplyListener() {
		return replyListener;
	}

	public void setReplyListener(ReplyItemListener replyListener) {
		this.replyListener = replyListener;
	}

	/** What the reader may do with the replies (delete, pin...), from the topic's permissions. */
	public void setOperationAuth(OperationAuth operationAuth) {
		this.operationAuth = operationAuth;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}

	//*********************************构造器********************************//
	public TopicReplyAdapter(Context context, List<TopicReply> replies, OperationAuth operationAuth) {
		// Passes null for both managers. Rows from this adapter therefore never show the
		// add-friend button and never load live status for course attachments.
		this(context, replies, operationAuth, null, null);
	}
	
	
	//*********************************构造器********************************//
	public TopicReplyAdapter(Context context, List<TopicReply> replies, OperationAuth operationAuth, ContactManager contactManager, LiveStatusManager liveStatusManager) {
		// The replies list becomes the adapter's backing data that getItem reads.
		super(context, itemLayoutRes, replies);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The current user is captured once here. A later change of login is not seen by this
		// adapter instance.
		this.currentUser = LoginManager.getInstance(context).getCurrentUser();
		this.operationAuth = operationAuth;
		this.contactManager = contactManager;
		this.liveManager = liveStatusManager;
	}

	//*********************************主体View********************************//
	@Override
	public View getView(final int pos, View view, ViewGroup viewGroup) {
		// A fresh row is inflated on every call and the recycled view is ignored. Every bind
		// therefore starts from the layout's defaults, and bindSubReplies and renderAttachments
		// build onto an untouched container each time.
		view = inflater.inflate(itemLayoutRes, null);
		ReplyViewHolder holder = new ReplyViewHolder();

		holder.avatar = (CircleImageView) view.findViewById(R.id.ivAvatar);
		// This id is taken from the R class of another package, unlike the other lookups.
		holder.authorName = (TextView) view.findViewById(com.elnoren.fanya.aphone.R.id.tvAuthor);
		holder.organizationText = (TextView) view.findViewById(R.id.tvOrganization);
		holder.flowerView = (StatisUserDataView) view.findViewById(R.id.userFlower);
		holder.friendButton = (Button) view.findViewById(R.id.btnFriends);
		holder.praiseButton = (Button) view.findViewById(R.id.btnPraise);
		holder.replyButton = (Button) view.findViewById(R.id.btnReply);
		holder.floorText = (TextView) view.findViewById(R.id.tvFloor);
		holder.timeText = (TextView) view.findViewById(R.id.tvReplyTime);
		holder.replyLayout = (RelativeLayout) view.findViewById(R.id.rlReply);

		holder.contentLayout = (RelativeLayout) view.findViewById(R.id.rlReplyContent);
		holder.contentText = (TextView) view.findViewById(R.id.tvReplyContent);
		holder.imageLayout = (LinearLayout) view.findViewById(R.id.llReplyImage);
		holder.topTagText = (TextView) view.findViewById(R.id.tvTopTag);
		holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
		holder.tagLayout = (RelativeLayout) view.findViewById(R.id.rlTag);
		holder.imageViews = new ArrayList<ImageView>();
		// Nine image slots are looked up by name, "ivImage0" to "ivImage8", so bindImages can show
		// at most nine images.
		for (int i = 0; i < 9; i++) {
			ImageView imgView = (ImageView) holder.imageLayout.findViewById(ResourceHelper.getId(context, "ivImage" + i));
			holder.imageViews.add(imgView);
		}
		holder.editTipText = (TextView) view.findViewById(R.id.tvReplyEditTip);
		holder.coverView = view.findViewById(R.id.viewCover);
		holder.subRepliesLayout = (LinearLayout) view.findViewById(R.id.llSubReplies);
		holder.attachmentLayout = (LinearLayout) view.findViewById(R.id.ll_attachment);

		view.setTag(holder);

		TopicReply reply = getItem(pos);

		ImageDisplayUtil.displayImage(context,
				holder.avatar, reply.getPhoto(), R.drawable.icon_user_head_portrait);

		holder.avatar.setOnClickListener(new ReplierAvatarClickListener(this, reply));

		holder.authorName.setText(reply.getCreater_name());

		holder.organizationText.setText(reply.getCreaterFacility());
		// The organization shows only when it is non-blank and differs from the default "示例公司". A
		// 110dp offset goes with it; a hidden organization uses 0.
		if (!StringUtils.isBlank(reply.getCreaterFacility()) && !StringUtils.isEqual("示例公司", reply.getCreaterFacility())) {
			holder.organizationText.setVisibility(View.VISIBLE);
			// 110dp becomes pixels inside applyFacilityOffset; at density 3 that is 330px of right
			// padding and a -330px left margin on the tag layout.
			applyFacilityOffset(110, holder);
		} else {// 单位为空或为默认单位
			holder.organizationText.setVisibility(View.GONE);
			applyFacilityOffset(0, holder);
		}
		
		bindFlower(holder, reply);
		bindAddFriend(holder, reply);
		holder.floorText.setText(reply.getFloor());
		bindCreateTime(holder, reply);
		bindPraise(holder, reply);
		holder.replyButton.setOnClickListener(new ReplyActionClickListener(this, reply));
		holder.replyLayout.setOnClickListener(new ReplyDetailClickListener(this, reply));
		// Content binding can return early on an exception, but images, edit tip and the rest are
		// still bound afterwards because they are separate calls.
		bindContent(holder, reply, pos);
		bindImages(holder, reply, pos);

		if (StringUtils.isEmpty(reply.getUpdateText())) {
			holder.editTipText.setVisibility(View.GONE);
			holder.editTipText.setText("");
		} else {
			holder.editTipText.setText(reply.getUpdateText());
			holder.editTipText.setVisibility(View.VISIBLE);
		}

		// The row's cover always starts hidden. showReplyMenu only makes visible the cover view of
		// the sub-reply it is given.
		holder.coverView.setVisibility(View.GONE);
		bindSubReplies(holder, reply, pos);

		view.setOnClickListener(new ReplyOpenClickListener(this, reply));

		showTopTag(holder, reply);
		renderAttachments(reply, holder);

		return view;
	}

	/**
	 * 单位文字右侧留出偏移量，并用负的leftMargin把标签布局移回
	 * */
	public void applyFacilityOffset(int facilityOffset, ReplyViewHolder holder) {
		// The organization text gets right padding equal to the offset, and the tag layout gets
		// the same amount as a negative left margin. This pulls the tags back into the padded
		// space. If the tag layout has no layout params yet, wrap-content MarginLayoutParams are
		// created so the margin can still be set.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.tagLayout
				.getLayoutParams();
		int offset = DensityUtils.dp2px(context, facilityOffset);
		if (params == null) {
			params = new ViewGroup.MarginLayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		holder.organizationText.setPadding(0, 0, offset, 0);
		params.leftMargin = -offset;
		holder.tagLayout.setLayoutParams(params);
	}

	/**
	 * 添加附件
	 * */
	private void renderAttachments(final TopicReply reply,
								   final ReplyViewHolder holder) {
		// Old attachment views are removed first. A reply with a null or empty attachment list
		// leaves the container hidden.
		holder.attachmentLayout.removeAllViews();
		if (reply.getAttachment() == null || reply.getAttachment().isEmpty()) {
			holder.attachmentLayout.setVisibility(View.GONE);
			return;
		}

		List<Attachment> attachmentList = reply.getAttachment();
		for (int i = 0; i < attachmentList.size(); i++) {
			Attachment attachment = attachmentList.get(i);
			AttachmentItemView itemView = new AttachmentItemView(context);
			// Each attachment item gets a 5dp margin on every side.
			int margin = DensityUtils.dp2px(getContext(), 5);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(margin, margin, margin, margin);
			itemView.setLayoutParams(layoutParams);
			if(liveManager != null){
				// Only attachments of type 15 whose chat course has type 4 and live params get a
				// live status. It is looked up by stream name and vdoid and stored on the course
				// before bind runs.
				if(attachment.getAttachmentType() == 15){
						AttChatCourse attChatCourse = attachment.getAtt_chat_course();
						if(attChatCourse != null && attChatCourse.getType() == 4){
							LiveParams liveParams = attChatCourse.getLiveParams();
							if(liveParams != null){
								LiveId liveId = new LiveId();
								liveId.setStreamName(liveParams.getStreamName());
								liveId.setVdoid(liveParams.getVdoid());
								attChatCourse.setLiveStatus(liveManager.loadStatus(liveId));
							}
						}
				}
			}
			// The item is added to the container before bind is called.
			holder.attachmentLayout.addView(itemView);
			itemView.bind(attachment, true);

			// The delete icon and top line are hidden, so attachments here show as display-only.
			itemView.deleteIcon.setVisibility(View.GONE);
			itemView.topLine.setVisibility(View.GONE);

			if (itemView.attachmentView.dataView instanceof ChatCourseAttachmentView) {
				ChatCourseAttachmentView chatCourseAttachmentView = (ChatCourseAttachmentView) itemView.attachmentView.dataView;
				// Chat-course views hide their details unless the course type is 4. A missing chat
				// course leaves the details as bind set them.
				if (attachment.getAtt_chat_course() != null && attachment.getAtt_chat_course().getType() != 4) {
					chatCourseAttachmentView.hideDetails();
				}
			}

			holder.attachmentLayout.setVisibility(View.VISIBLE);
			ViewAttachment attachmentView = (ViewAttachment) itemView.findViewById(R.id.viewAttachment);
			// A long press on the attachment content gets a listener that holds the adapter, the
			// reply and the row holder.
			attachmentView.setOnContentLongClickListener(new AttachmentDownloadCallback2(this, reply, holder));
		}
	}

	protected void showTopTag(ReplyViewHolder holder, TopicReply reply) {
		// Only the value 1 shows the top tag; 0 and any other value hide it.
		if (reply.getTop() == 1) {// 置顶
			holder.topTagText.setVisibility(View.VISIBLE);
		} else {
			holder.topTagText.setVisibility(View.GONE);
		}
	}

	private void bindCreateTime(ReplyViewHolder holder, TopicReply reply) {
		String createTime = ImageDisplayUtil.formatTime(reply.getCreate_time());
		holder.timeText.setText(createTime);

		// Age is the current time minus create_time in milliseconds. For example, a reply 5
		// minutes old (300000 ms) is red and one 7 minutes old is grey.
		if ((System.currentTimeMillis() - reply.getCreate_time()) > RECENT_WINDOW_MS) {
			holder.timeText.setTextColor(Color.parseColor("#FFCCCCCC"));
		} else {
			holder.timeText.setTextColor(Color.parseColor("#FFFF3333"));

		}

	}

	//*********************************点赞和回复********************************//
	private void bindPraise(ReplyViewHolder holder, TopicReply reply) {

		Drawable praiseDrawable = null;
		// 0 means not yet praised and selects the plain icon; any other value selects the praised
		// icon.
		if (reply.getIsPraise() == 0) {
			praiseDrawable = context.getResources().getDrawable(R.drawable.ic_do_praise);
		} else {
			praiseDrawable = context.getResources().getDrawable(R.drawable.ic_do_praised);
		}

		holder.praiseButton.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
		// A zero or negative count leaves the button without text; a count of 3 shows "3".
		if (reply.getPraiseCount() <= 0) {
			holder.praiseButton.setText("");
		} else {
			holder.praiseButton.setText("" + reply.getPraiseCount());
		}
		holder.praiseButton.setOnClickListener(new ReplyGoodClickListener(this, reply));
	}

	//*********************************内容********************************//
	private void bindContent(final ReplyViewHolder holder, final TopicReply reply, int pos) {
		// Content is shown when there are @-mentions or non-empty text. Mentions with null content
		// still work because renderContent replaces null with "".
		if ((reply.getAtTo() != null && !reply.getAtTo().isEmpty())
				|| !StringUtils.isEmpty(reply.getContent())) {
			try {

				renderContent(holder, reply);

				holder.contentText.setOnClickListener(new ReplyContentClickListener(this, reply));

				holder.contentText.setOnLongClickListener(new ReplyLongClickListener(this, reply, holder));

				holder.contentText.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			holder.contentText.setVisibility(View.GONE);
			holder.contentText.setText("");
			holder.contentText.setOnClickListener(null);
			holder.contentText.setOnLongClickListener(null);
		}
	}

	private void renderContent(final ReplyViewHolder holder, final TopicReply reply) {

		// Null content is replaced with "" on the reply object itself, so later reads of this
		// reply see an empty string as well.
		if(reply.getContent() == null){
			reply.setContent("");
		}
		List<AtToInfo> atToInfos = reply.getAtTo();
		// With mentions, each matched display name gets an AtMentionSpan before keyword
		// highlighting, and links are added with UrlOpenListener. Without mentions, links are
		// added through LinkUtil.addLinks with WebUrlOpenCallback. Both paths then turn smiley
		// codes into images.
		if (atToInfos != null && !atToInfos.isEmpty()) {// 有@其他人的,需要高亮显示
			SpannableStringBuilder spString = new SpannableStringBuilder(reply.getContent());
			applyAtSpans(spString, atToInfos);
			SpannableStringBuilder sBuilder = StringUtils.highlight(spString, keyword, Color.parseColor("#FFFF0000"));
			holder.contentText.setText(sBuilder);
			LinkUtil.linkify(sBuilder, new UrlOpenListener(this));
			CharSequence smiledText = SmileUtils.getSmiledText(getContext(), sBuilder);
			// LinkMovementMethod lets the clickable spans on the text react to taps.
			holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentText.setText(smiledText);

		} else {
			SpannableStringBuilder sBuilder = new SpannableStringBuilder(reply.getContent());
			StringUtils.highlight(sBuilder, keyword, Color.parseColor("#FFFF0000"));

			LinkUtil.addLinks(sBuilder, new WebUrlOpenCallback(this), null);

			CharSequence smiledText = SmileUtils.getSmiledText(getContext(), sBuilder);
			holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
			holder.contentText.setText(smiledText);
		}
	}

	/**
	 * 给链接上色
	 */
	private SpannableStringBuilder buildHighlightedText(String html) {
		SparseIntArray linkTypeIndexs = UriUtil.findLinkRanges(html);

		SpannableStringBuilder builder = new SpannableStringBuilder(html);
		builder.setSpan(null, 0, html.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (linkTypeIndexs != null && linkTypeIndexs.size() > 0) {
			for (int i = 0; i < linkTypeIndexs.size(); i++) {
				int startIndex = linkTypeIndexs.keyAt(i);
				int endIndex = linkTypeIndexs.get(startIndex);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF0066CC"));
				builder.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	private void applyAtSpans(SpannableStringBuilder spString, List<AtToInfo> atToInfos) {
		for (AtToInfo atToInfo : atToInfos) {
			String[] atTos = atToInfo.getDisplayNames();
			for (int i = 0; i < atTos.length; i++) {
				String atToName = atTos[i];
				int startIndex = 0;
				int preIndex = 0;
				if (StringUtils.isEmpty(atToName)) {
					continue;
				}
				while (startIndex < spString.length()) {
					// Empty display names are skipped above, since they would match at preIndex forever.
					startIndex = spString.toString().indexOf(atToName, preIndex);
					if (startIndex < 0) {
						break;
					}
					spString.setSpan(new AtMentionSpan(this, atToInfo), startIndex, startIndex + atToName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The search resumes right after the match (the -1 and +1 cancel out). Once
					// the last match ends at the string's end, indexOf returns -1 and the loop
					// stops.
					preIndex = startIndex + atToName.length() - 1 + 1;
				}
			}
		}
	}

	//*********************************图片********************************//
	private void bindImages(final ReplyViewHolder holder, final TopicReply reply, final int pos) {
		// All nine slots are hidden first, then the first min(n, 9) images are shown. The URL list
		// holds every image, including any beyond nine, so the viewer gets them all with the
		// tapped index.
		final ArrayList<ImageView> imageViews = holder.imageViews;

		List<TopicImage> imgAttachments = reply.getImg_data();
		if (imgAttachments == null || imgAttachments.isEmpty()) {
			holder.imageLayout.setVisibility(View.GONE);
			return;
		}

			for (int i = 0; i < imageViews.size(); i++) {
				imageViews.get(i).setVisibility(View.GONE);
			}

			ArrayList<String> imageUrls = new ArrayList<String>();
			for (TopicImage image : imgAttachments) {
				imageUrls.add(image.getImgUrl());
			}
			for (int i = 0; i < imageViews.size(); i++) {
				if (i >= imgAttachments.size()) {
					break;
				}
				ImageView imageView = imageViews.get(i);
				TopicImage image = imgAttachments.get(i);
				ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				// The thumbnail's litWidth and litHeight are used directly as pixel sizes for the
				// slot.
				lp.width = image.getLitWidth();
				lp.height = image.getLitHeight();
				imageView.setLayoutParams(lp);
				ImageDisplayUtil.displayThumbnail(context,
						imageView, image.getLitimg(), android.R.color.transparent, R.drawable.ic_default_image);
				// Each image gets a click listener with the full URL list and its own index, plus
				// a long-click listener holding the reply and the row holder.
				imageView.setOnClickListener(new ImagePreviewClickListener(this, imageUrls, i));
				imageView.setOnLongClickListener(new ReplyHolderLongClickListener(this, reply, holder));
				imageView.setVisibility(View.VISIBLE);
			}

			holder.imageLayout.setOnClickListener(new ReplyBodyClickListener(this, reply));
			holder.imageLayout.setOnLongClickListener(new ReplyLongClickListener(this, reply, holder));
			holder.imageLayout.setVisibility(View.VISIBLE);

	}

	//*********************************回复########################
	private void bindSubReplies(final ReplyViewHolder holder, final TopicReply reply, int pos) {
		// The container is never set to VISIBLE here. When sub-replies exist, it keeps the
		// visibility from the layout.
		List<TopicReply> subReplies = reply.getSecond_data();
		if (subReplies == null || subReplies.isEmpty()) {
			holder.subRepliesLayout.setVisibility(View.GONE);
			return;
		}
		for (int i = 0; i < subReplies.size(); i++) {

			final TopicReply sReply = subReplies.get(i);
			View itemView = inflater.inflate(R.layout.item_sub_reply, null);
			// The selected sub-reply gets a light blue-grey background; all others are
			// transparent.
			if (sReply.getId() == selectedReplyId) {
				itemView.setBackgroundColor(Color.parseColor("#FFE9EEF4"));
			} else {
				itemView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
			}
			itemView.setOnClickListener(new ReplyDetailClickListener(this, sReply));
			holder.subRepliesLayout.addView(itemView);

			TextView replyText = (TextView) itemView.findViewById(R.id.tvReply);
			RelativeLayout imageDetailLayout = (RelativeLayout) itemView.findViewById(R.id.rlImage);
			View coverView = itemView.findViewById(R.id.viewCover);
			coverView.setVisibility(View.GONE);
			TextView editTip = (TextView) itemView.findViewById(R.id.tvReplyEditTip);
			bindSubReplyText(replyText, sReply);

			replyText.setOnClickListener(new ReplyContentClickListener(this, sReply));

			// The long-press listener carries the sub-reply, its parent reply, the item view, its
			// text and its cover view. These are the same five values that showReplyMenu takes.
			replyText.setOnLongClickListener(new ReplyLongPressListener(this, sReply, reply, itemView, replyText, coverView));

			editTip.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			if (StringUtils.isEmpty(sReply.getUpdateText())) {
				editTip.setVisibility(View.GONE);
			} else {
				editTip.setText(sReply.getUpdateText());
				editTip.setVisibility(View.VISIBLE);
			}
			bindSubReplyImages(sReply, pos, reply, imageDetailLayout, itemView, replyText, coverView);
		}
	}

	/**
	 * Builds one line of the form "name 回复 target：content  time". Example: creator "Li", target
	 * "Wang", content "ok" give a content string of length 15. "Li" (0 to 2) is blue, " 回复 " (2 to
	 * 6) is grey, "Wang：" (6 to 11) is blue, "ok  " (11 to 15) is grey, and the time text after
	 * index 15 is drawn by an ImageSpan.
	 */
	private void bindSubReplyText(TextView replyText, final TopicReply reply) {
		String creatorName = reply.getCreater_name();
		if (StringUtils.isBlank(creatorName)) {
			// A blank name becomes two spaces so its clickable span still covers characters.
			creatorName = "  ";
		}
		String replyToName = "";
		TopicReply tempReplyTo = reply.getReplyTo();
		String reTemp = "";
		// Without a replyTo, the " 回复 " label and the target name are both empty. The
		// ReplyToNameSpan then covers an empty range and holds a null reply.
		if (tempReplyTo != null) {
			reTemp = " 回复 ";
			replyToName = tempReplyTo.getReplyToName();
			if (StringUtils.isBlank(replyToName)) {
				replyToName = "  ";
			}
		}
		String content = creatorName + reTemp + replyToName + "：" + reply.getContent() + "  ";
		String createTime = ImageDisplayUtil.formatTime(reply.getCreate_time());
		boolean isRecent = (System.currentTimeMillis() - reply.getCreate_time()) <= RECENT_WINDOW_MS;
		TextDrawable createRelativeTimeDrawable = new TextDrawable(context);
		createRelativeTimeDrawable.setText(createTime);
		if (isRecent) {
			createRelativeTimeDrawable.setTextColor(ColorStateList.valueOf(0xFFFF3333));
		} else {
			createRelativeTimeDrawable.setTextColor(ColorStateList.valueOf(0xFFCCCCCC));
		}
		createRelativeTimeDrawable.setTextSize(12);
		// The drawable's bounds are set to its intrinsic size because ImageSpan uses the
		// drawable's bounds to size the image.
		createRelativeTimeDrawable.setBounds(0, 0, createRelativeTimeDrawable.getIntrinsicWidth(), createRelativeTimeDrawable.getIntrinsicHeight());

		SpannableStringBuilder builder = new SpannableStringBuilder(content + createTime);

		CreatorNameSpan creatorNameSpan = new CreatorNameSpan(this, reply);

		builder.setSpan(creatorNameSpan, 0, creatorName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		ReplyToNameSpan replyToNameSpan = new ReplyToNameSpan(this, tempReplyTo);
		builder.setSpan(replyToNameSpan, (creatorName + reTemp).length(), (creatorName + reTemp + replyToName).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, creatorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), creatorName.length(), (creatorName + reTemp).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), (creatorName + reTemp).length(), (creatorName + reTemp + replyToName + "：").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), (creatorName + reTemp + replyToName + "：").length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (reply.getAtTo() != null && !reply.getAtTo().isEmpty()) {
			// Mentions are searched across the whole line, so a display name that also appears in
			// the creator or target name gets an AtMentionSpan there as well.
			applyAtSpans(builder, reply.getAtTo());
		}
		// The time characters are drawn by the TextDrawable instead of as text, so they get their
		// own size (12) and their red or grey color.
		builder.setSpan(new ImageSpan(createRelativeTimeDrawable, ImageSpan.ALIGN_BOTTOM), content.length(), (content + createTime).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder sb = StringUtils.highlight(builder, keyword, Color.parseColor("#FFFF0000"));
		LinkUtil.addLinks(sb, new UrlOpenCallback(this), null);

		CharSequence smiledText = SmileUtils.getSmiledText(getContext(), sb);
		replyText.setText(smiledText);
		replyText.setMovementMethod(LinkMovementMethod.getInstance());

	}

	/**
	 * Shows at most three square thumbnails, and the "more" icon when there are more than three.
	 * Each side is (screen width - 74dp) / 3. Example: a 1080px screen at density 3 gives (1080 -
	 * 222) / 3 = 286px.
	 */
	private void bindSubReplyImages(final TopicReply sReply, final int pos, final TopicReply reply, View imageDetailLayout, final View itemView, final TextView replyText, final View coverView) {
		imageDetailLayout.setVisibility(View.GONE);

		List<TopicImage> imgAttachments = sReply.getImg_data();
		if (imgAttachments == null || imgAttachments.isEmpty()) {
			return;
		}

		ArrayList<String> imageUrls = new ArrayList<String>();
		for (TopicImage image : imgAttachments) {
			imageUrls.add(image.getImgUrl());
		}

		ImageView replyImageView0 = (ImageView) imageDetailLayout.findViewById(R.id.ivImage0);
		replyImageView0.setVisibility(View.GONE);
		ImageView replyImageView1 = (ImageView) imageDetailLayout.findViewById(R.id.ivImage1);
		replyImageView1.setVisibility(View.GONE);
		ImageView replyImageView2 = (ImageView) imageDetailLayout.findViewById(R.id.ivImage2);
		replyImageView2.setVisibility(View.GONE);
		ImageView moreImageView = (ImageView) imageDetailLayout.findViewById(R.id.ivMore);
		moreImageView.setVisibility(View.GONE);

			int length = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 74);
			int imageWH = length / 3;

			// The i < 3 bound means the final else branch is never reached.
			for (int i = 0; i < imgAttachments.size() && i < 3; i++) {
				TopicImage image = imgAttachments.get(i);
				ImageView imageView = null;
				if (i == 0) {
					imageView = replyImageView0;
				} else if (i == 1) {
					imageView = replyImageView1;
				} else if (i == 2) {
					imageView = replyImageView2;
				} else {
					break;
				}

				setImageSize(imageView, imageWH, imageWH);

				ImageDisplayUtil.displayThumbnail(context,
						imageView, image.getLitimg(), android.R.color.transparent, R.drawable.ic_default_image);
				// The click listener gets every image URL, not just the three shown, along with
				// the tapped index.
				imageView.setOnClickListener(new AttachmentClickListener(this, imageUrls, i));

				imageView.setOnLongClickListener(new ReplyLongPressMenuListener(this, sReply, reply, itemView, replyText, coverView));
				imageView.setVisibility(View.VISIBLE);
			}

			imageDetailLayout.setOnClickListener(new ReplyAvatarClickListener(this, sReply));
			imageDetailLayout.setOnLongClickListener(new ReplyLongPressActionListener(this, sReply, reply, itemView, replyText, coverView));
			if (imgAttachments.size() > 3) {
				moreImageView.setVisibility(View.VISIBLE);
			}

			imageDetailLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * The popup entries come in this order: copy (always), edit, delete, pin or unpin, and report
	 * (always last). Edit needs the current user to be the author or update == 1. Delete also
	 * needs hideDelete to be false, plus authorship or delete == 1. Pin needs topSet == 1.
	 */
	protected void showReplyMenu(final TopicReply sReply, final TopicReply reply, View view, TextView replyText, View replyCoverView) {

		View toolbarContainer = inflater.inflate(R.layout.pw_toolbar_1, null);
		LinearLayout toolbarsLayout = (LinearLayout) toolbarContainer.findViewById(R.id.llItems);
		final PopupWindow pw = new PopupWindow(toolbarContainer, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(android.R.color.transparent)));
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(new PopupDismissListener3(this, replyCoverView));

		// When the topic or its user auth is missing, a fresh ReplyAuth is used with whatever
		// flags its no-argument constructor gives.
		ReplyAuth replyAuth = null;
		if(topic!=null && topic.getUserAuth()!=null){
			replyAuth = topic.getUserAuth().getReplyAuth();
		}
		if(replyAuth==null){
			replyAuth = new ReplyAuth();
		}

		Button btnCopy = (Button) toolbarContainer.findViewById(R.id.btn);
		btnCopy.setText(context.getString(R.string.topiclist_code_Copy));
		btnCopy.setOnClickListener(new CopyTextClickListener(this, pw, replyText));

		boolean displayUpdateBtn = false;
		// Authorship is decided by comparing the creator id as a string with the current user's id
		// string.
		if (StringUtils.isEqual("" + sReply.getCreater_id(), currentUser.getId())
				|| replyAuth.getUpdate() == 1) {
			displayUpdateBtn = true;
		}

		boolean displayDeleteBtn = false;
		// Unless hideDelete is set, the delete entry is shown when the current user wrote the reply,
		// or when the permission allows deleting.
		if (!hideDelete && (StringUtils.isEqual("" + sReply.getCreater_id(), currentUser.getId())
				|| replyAuth.getDelete() == 1)) {
			displayDeleteBtn = true;
		}


		if (displayUpdateBtn) {
			View deleteItemView = inflater.inflate(R.layout.pw_toolbar_item, null);
			Button btnDelete = (Button) deleteItemView.findViewById(R.id.btn1);
			toolbarsLayout.addView(deleteItemView);
			btnDelete.setText(context.getString(R.string.topiclist_code_Edit));
			btnDelete.setOnClickListener(new ReplyPairActionListener(this, pw, sReply, reply));
		}


		if (displayDeleteBtn) {
			View deleteItemView = inflater.inflate(R.layout.pw_toolbar_item, null);
			Button btnDelete = (Button) deleteItemView.findViewById(R.id.btn1);
			toolbarsLayout.addView(deleteItemView);
			btnDelete.setText(context.getString(R.string.topiclist_code_Delete));
			btnDelete.setOnClickListener(new PopupReplyActionListener(this, pw, sReply));
		}

		if(replyAuth.getTopSet() == 1){// 置顶
			View toolbarItem3 = inflater.inflate(R.layout.pw_toolbar_item, null);
			toolbarsLayout.addView(toolbarItem3);
			Button btn3 = (Button) toolbarItem3.findViewById(R.id.btn1);
			//设置文本
			int isTop =  sReply.getTop();
			// 0 gives the pin label and 1 the unpin label. Any other value keeps the button's text
			// from the layout.
			if(isTop == 0){
				btn3.setText(context.getString(R.string.topic_Top));
			}else if(isTop == 1){
				btn3.setText(context.getString(R.string.topic_Unpin));
			}

			btn3.setOnClickListener(new PopupReplyCallbackListener(this, pw, sReply));
		}

		// 添加举报布局
		View deleteItemView = inflater.inflate(R.layout.pw_toolbar_item, null);
		Button btnDelete = (Button) deleteItemView.findViewById(R.id.btn1);
		btnDelete.setText(context.getString(R.string.topic_Report));
		btnDelete.setOnClickListener(new PopupReplyDeleteListener(this, pw, sReply));
		toolbarsLayout.addView(deleteItemView);

		// Measuring with UNSPECIFIED gives the popup's natural size before it is shown, which the
		// offset below needs.
		toolbarContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int toolbarWidth = toolbarContainer.getMeasuredWidth();

		int toolbarHeight = toolbarContainer.getMeasuredHeight();

		int screenWidth = DensityUtils.getScreenWidth(context);
		// The x offset centers the popup on the screen and then shifts it 42dp left. The y offset
		// lifts it above the anchor. Example: screen 1080px, popup 600px, density 3 give x = 240 -
		// 126 = 114.
		pw.showAsDropDown(view, (screenWidth - toolbarWidth) / 2 - DensityUtils.dp2px(context, 42), -view.getHeight() - toolbarHeight);
		PopupManager.getInstance().register(pw);
		// The sub-reply's cover is shown together with the popup; the cover view is handed to the
		// dismiss listener.
		replyCoverView.setVisibility(View.VISIBLE);
	}

	public void setHideDelete(boolean hideDelete) {
		this.hideDelete = hideDelete;
	}

	/**
	 * 回复删除提示
	 */
	public void confirmDeleteReply(final TopicReply reply) {
		// When the reply has sub-replies, the message warns that its comments will be deleted too.
		final ConfirmDialog confirmDialog = new ConfirmDialog(context);
		String msg = "真的要删除此回复吗？";
		if(reply.getSecond_data() != null && reply.getSecond_data().size() !=0){
			msg = "亲，删除回复后评论也会被删除哦，真的要删除回复吗？";
		}
		confirmDialog.setMessage(msg);

		confirmDialog.setNegativeButton("取消", new DialogDismissListener(this, confirmDialog));
		confirmDialog.setPositiveButton("确定", new ReplyDeleteConfirmListener(this, reply));
		confirmDialog.show();
	}

	//*********************************工具方法********************************//

	void openImageViewer(ArrayList<String> imageUrls, int i) {
		// Package-private; opens the image viewer at index i of the given URL list.
		TopicImageViewerActivity.start(context, imageUrls, i);
	}

	/**
	 * Assumes the view already has layout params from its layout, since it changes them in place.
	 */
	private void setImageSize(ImageView imageView, int width, int height) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		imageView.setLayoutParams(lp);
	}

	private void bindFlower(ReplyViewHolder holder, TopicReply reply) {

		// The flower view stays hidden unless there is a callback, the callback returns a
		// UserFlower, and setData returns 1.
		holder.flowerView.setVisibility(View.GONE);
		if (callback == null) {
			return;
		}
		UserFlower userFlower = callback.getUserFlower(reply);
		if (userFlower == null) {
			return;
		}

		// 鲜花数
		UserInfo userInfo = new UserInfo();
		userInfo.setId("" + reply.getCreater_id());
		userInfo.setPuid(userFlower.getPuid());
		userInfo.setRealName(reply.getCreater_name());
		if (holder.flowerView.setData(userFlower.getCount(), userInfo) == 1) {
			holder.flowerView.setVisibility(View.VISIBLE);
		}
	}
	
	private void bindAddFriend(ReplyViewHolder holder, TopicReply reply){
		// The button shows only when contact lookup is available, the creator is not a friend, and
		// the creator is not the current user.
		holder.friendButton.setVisibility(View.GONE);
		if(contactManager == null){
			return;
		}
		boolean isFriend = contactManager.isFriend("" + reply.getCreater_id());
		boolean isMine = currentUser.getId().equals(""+reply.getCreater_id());
		if(!isFriend && !isMine){
			holder.friendButton.setVisibility(View.VISIBLE);
			holder.friendButton.setOnClickListener(new ReplyReportListener(this, reply));
		}
	}

	//*********************************内部类********************************//

	// Used to cache the views
	public static final class ReplyViewHolder {

		public CircleImageView avatar;//头像
		public TextView authorName;//用户名
		public TextView organizationText;//所在单位
		public StatisUserDataView flowerView;//鲜花
		public Button friendButton; 
		public Button praiseButton;//赞
		public Button replyButton;//回复
		public TextView floorText;//楼数
		public TextView timeText;//回复开始时间
		public RelativeLayout replyLayout;//回复布局
		public RelativeLayout contentLayout;//内容布局
		public TextView contentText;//回复内容
		public LinearLayout imageLayout;//回复图片布局
		public ArrayList<ImageView> imageViews;//回复图片
		public TextView editTipText;
		/**
		 * Each row's cover is hidden on every bind. Sub-reply covers are separate views inside
		 * each sub-reply item.
		 */
		public View coverView;
		public LinearLayout subRepliesLayout;
		public TextView topTagText;
		public RelativeLayout bottomLayout;
		public LinearLayout attachmentLayout;
		public RelativeLayout tagLayout;

	}

//*********************************getter setter********************************//

	public void setCallback(ReplyCallback callback) {
		this.callback = callback;
	}

	public void setShowFloor(boolean showFloor) {
		this.showFloor = showFloor;
	}

	public void setSelectedReplyId(int selectedReplyId) {
		// A change only affects rows bound afterwards, because bindSubReplies reads this value
		// while binding.
		this.selectedReplyId = selectedReplyId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

}
