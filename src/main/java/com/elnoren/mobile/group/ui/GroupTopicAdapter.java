/*
 * Binds the rows of a group topic list. getView inflates a row or reuses one, caches its child
 * views in a ViewHolder, and resets every part a recycled row may carry over. It then fills the
 * author, title, content, images, first attachment, activity badge, last reply, read count and
 * add-friend button from the Topic. Each tap target gets a small listener object that holds this
 * adapter and the row's topic, and on click it forwards to the adapter's listener field. Taps
 * therefore do nothing until setListener or setTopicListener is called. The listener also supplies
 * the activity badge data, and an optional live status manager refreshes live-course status while
 * binding.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.Topic;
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
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.UriUtil;
import com.fanzhou.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class GroupTopicAdapter extends ArrayAdapter<Topic> {
	/**
	 * Shared by the ArrayAdapter constructor and by inflation in getView, so both use the same row
	 * layout.
	 */
	private static int itemLayoutId = R.layout.item_topic;
	Context context;
	private LayoutInflater inflater;
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();
	/**
	 * Memory-only caching with RGB_565 decoding; used by loadImage together with avatarSize.
	 */
	private DisplayOptions displayOptions;
	private ImageDisplaySize avatarSize;
	private List<String> urlList = Collections
			.synchronizedList(new LinkedList<String>());
	private Handler handler;
	/**
	 * Side length in pixels of each square thumbnail. It is computed once in the constructor and
	 * applied by resetImageView on every bind.
	 */
	private int itemImageSize;

	/**
	 * Package-private so the row click listener classes can read it at tap time; null means taps
	 * are ignored.
	 */
	TopicActionListener listener;

	// 判断话题创建者是否已是好友,如果不是则显示加好友按钮
	private ContactManager friendChecker;

	/**
	 * Read once at construction. bindAddFriend compares topic creators against it, and while it is
	 * null the add-friend button stays hidden.
	 */
	private UserInfo loginUser;

	/**
	 * May be null, in which case bindAttachment skips refreshing live status.
	 */
	private LiveStatusManager liveStatusManager;

	public GroupTopicAdapter(Context context, List<Topic> items,
			ContactManager friendChecker, LiveStatusManager liveStatusManager) {
		super(context, itemLayoutId, items);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		int avatar_width = this.context.getResources().getInteger(
				R.integer.avatar_width);
		int avatar_height = this.context.getResources().getInteger(
				R.integer.avatar_height);
		avatarSize = new ImageDisplaySize(avatar_width, avatar_height);
		// Three thumbnails share the screen width minus 89dp. For example, a 1080px-wide screen at
		// density 3 gives (1080 - 267) / 3 = 271px per thumbnail.
		itemImageSize = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 89)) / 3;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		displayOptions = new DisplayOptions.DisplayOptionsBuilder()
				.cacheInMemory(true) // 内存缓存图片
				.cacheOnDisk(false) // 不使用文件缓存图片
				.decodingOptions(options).build();
		handler = new Handler();

		this.friendChecker = friendChecker;
		this.liveStatusManager = liveStatusManager;
		loginUser = LoginManager.getInstance(context).getLoginUser();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated without a parent, and its child views are looked up once and
		// stored as the tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutId, null);
			holder = new ViewHolder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.ivAvatar);
			holder.author = (TextView) convertView
					.findViewById(R.id.tvAuthor);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.tvPublishTime);
			holder.organization = (TextView) convertView
					.findViewById(R.id.tvOrganization);
			holder.contentBody = (RelativeLayout) convertView
					.findViewById(R.id.rlContentBody);
			holder.title = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.content = (TextView) convertView
					.findViewById(R.id.tvContent);
			holder.imageContainer = (RelativeLayout) convertView
					.findViewById(R.id.rlImage);
			holder.image0 = (ImageView) convertView
					.findViewById(R.id.ivImage0);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.ivImage1);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.ivImage2);
			holder.moreImage = (ImageView) convertView
					.findViewById(R.id.ivMore);
			holder.praiseLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlPraise);
			holder.praiseIcon = (ImageView) convertView
					.findViewById(R.id.ivPraise);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.tvPraise);
			holder.replyLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlReply);
			holder.replyCount = (TextView) convertView
					.findViewById(R.id.tvReply);
			holder.readCount = (TextView) convertView
					.findViewById(R.id.tvReadCount);
			holder.lastReplyLayout = (RelativeLayout) convertView
					.findViewById(R.id.rlLastReply);
			holder.lastReplyTime = (TextView) convertView
					.findViewById(R.id.tvLastReplyTime);
			holder.lastReplier = (TextView) convertView
					.findViewById(R.id.tvLastReplier);
			holder.lastReplyContent = (TextView) convertView
					.findViewById(R.id.tvLastReply);
			holder.attachmentLayout = (FrameLayout) convertView.findViewById(R.id.flAttachment);
			holder.attachmentView = (ViewAttachment) convertView.findViewById(R.id.viewAttachment);
			holder.coverView = convertView.findViewById(R.id.viewCover);
			
			holder.userFlower = (StatisUserDataView) convertView.findViewById(R.id.userFlower);
			holder.addFriendButton = (Button) convertView.findViewById(R.id.btnFriends);
			holder.titleDigest = (TextView) convertView.findViewById(R.id.tvTitleDigest);
			holder.contentDigest = (TextView) convertView.findViewById(R.id.tvContentDigest);
			holder.moreIcon2 = (ImageView) convertView.findViewById(R.id.ivMore2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Guards a reused view whose tag holds no holder by returning it unbound.
		if (holder == null) {
			return convertView;
		}

		/*　初始化视图　*/
		holder.imageContainer.setVisibility(View.GONE);
		holder.titleDigest.setVisibility(View.GONE);
		holder.contentDigest.setVisibility(View.GONE);
		// Recycled rows may still show another topic's thumbnails, so all three are hidden,
		// resized and given the default image before binding.
		resetImageView(holder.image0);
		resetImageView(holder.image1);
		resetImageView(holder.image2);
		holder.moreImage.setVisibility(View.GONE);
		holder.moreIcon2.setVisibility(View.GONE);
		Topic item = getItem(position);
		
		// A null topic leaves the row in its reset state.
		if (item == null) {
			return convertView;
		}
		// 绑定头像
		ImageDisplayUtil.displayImage(context, holder.avatar,
				item.getPhoto(), R.drawable.icon_user_head_portrait);
		holder.avatar.setOnClickListener(new AvatarClickListener(this, item));
		// 绑定创建者
		holder.author.setText(item.getCreaterName());
		holder.author.setOnClickListener(new AuthorClickListener(this, item));
		// Title and content share four lines; the content limit is lowered below once the title
		// has been measured.
		holder.title.setMaxLines(4);
		if (item.getTitle() != null) {
			setHighlightedText(item.getTitle(), holder.title);
		}
		holder.content.setMaxLines(4);
		if (item.getContent() != null) {
			setHighlightedText(item.getContent(), holder.content);
		}
		if (!StringUtils.isEmpty(item.getTitle())) {
			// 绑定标题
			holder.title.setVisibility(View.VISIBLE);
		} else {
			holder.title.setVisibility(View.GONE);
		}
		if (!StringUtils.isEmpty(item.getContent())) {
			// 绑定内容
			holder.content.setVisibility(View.VISIBLE);
		} else {
			holder.content.setVisibility(View.GONE);
		}
		// The title's height in pixels is divided by the pixel size of 18sp and taken as its line
		// count. For example, two lines leave the content two lines, and four or more hide it. A
		// hidden title leaves the count at 0, so the content keeps all four lines.
		int measuredHeight = 0;
		if (holder.title.getVisibility() == View.VISIBLE) {
			int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			holder.title.measure(widthMeasureSpec, heightMeasureSpec);
			measuredHeight = holder.title.getMeasuredHeight();
			int lines = measuredHeight
					/ DensityUtils.sp2px(context, 18);
			measuredHeight = lines;
		}
		if (measuredHeight < 4) {
			holder.content.setMaxLines(4 - measuredHeight);
		} else {
			holder.content.setVisibility(View.GONE);
		}
		holder.praiseCount.setText(item.getPraise_count() + "");
		holder.replyCount.setText(item.getReply_count() + "");
		// 绑定点赞
		holder.praiseLayout.setVisibility(View.VISIBLE);
		holder.praiseCount.setText(item.getPraise_count() + "");
		// 绑定回复
		holder.replyLayout.setVisibility(View.VISIBLE);
		holder.replyCount.setText(item.getReply_count() + "");
		
		// Any nonzero value counts as praised.
		if (item.getIsPraise() == 0) {
			// 未点赞
			holder.praiseIcon.setImageResource(R.drawable.ic_do_praise);
		} else {
			// 已点赞
			holder.praiseIcon.setImageResource(R.drawable.ic_do_praised);
		}
		holder.praiseLayout.setOnClickListener(new PraiseClickListener(this, item));
		holder.replyLayout.setOnClickListener(new ReplyClickListener(this, item));
		// 绑定工作单位（不显示）
		holder.organization.setText(item.getCreaterFacility());
		holder.organization.setVisibility(View.GONE);
		// 绑定时间
		bindPublishTime(holder, item);
		// 绑定图片
		bindImages(holder, item.getContent_imgs(), item);
		// 绑定附件
		bindAttachment(holder, item);
		// 绑定用户活跃度
		bindUserFlower(holder, item);
		// 绑定最后评论
		bindLastReply(holder, item);
		// 绑定阅读计数
		bindReadCount(holder, item);
		// 绑定加好友按钮
		bindAddFriend(holder, item);
		// For digest topics (choice 1), the first visible text is prefixed with six spaces and its
		// digest marker is shown. This plain text replaces the link-coloured spans set earlier.
		// When neither text is visible, only the title marker shows.
		if (item.getChoice() == 1) {
			// 精
			if (holder.title.getVisibility() == View.VISIBLE) {
				String text = "      " + item.getTitle();
				holder.title.setText(text);
				holder.titleDigest.setVisibility(View.VISIBLE);
			} else if (holder.content.getVisibility() == View.VISIBLE) {
				String text = "      " + item.getContent();
				holder.content.setText(text);
				holder.contentDigest.setVisibility(View.VISIBLE);
			} else {
				holder.titleDigest.setVisibility(View.VISIBLE);
			}
		}
		// New listeners are created on every bind, so a recycled row always reports the topic it
		// currently shows.
		convertView.setOnClickListener(new ItemClickListener2(this, item));
		convertView.setOnLongClickListener(new ItemLongClickListener(this, holder, item));
		return convertView;
	}
	
	/**
	 * Colours every range that UriUtil finds, reading each key as a start offset and its value as
	 * an end offset. Null or empty text becomes an empty string, so the view is still cleared.
	 */
	private void setHighlightedText(String text, TextView view) {
		if (StringUtils.isEmpty(text)) {
			text = "";
		}
		SparseIntArray range = UriUtil.findLinkRanges(text);
		SpannableString ss = new SpannableString(text);
		ss.setSpan(null, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (range != null && range.size() > 0) {
			for (int i = 0; i < range.size(); i++) {
				int start = range.keyAt(i);
				int end = range.get(start);
				ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		view.setText(ss);
	}
	
	/**
	 * Hidden by default. It is shown only when the listener returns a flower and bindData returns
	 * 1, using a UserInfo built from the creator's id, the creator's name and the flower's puid.
	 */
	private void bindUserFlower(ViewHolder holder, Topic item) {
		holder.userFlower.setVisibility(View.GONE);
		if (listener != null) {
			UserFlower flower = listener.getUserFlower(item);
			if (flower != null) {
				UserInfo uInfo = new UserInfo();
				uInfo.setId(item.getCreaterId() + "");
				uInfo.setPuid(flower.getPuid());
				uInfo.setRealName(item.getCreaterName());
				int nd = holder.userFlower.bindData(flower.getCount(), uInfo);
				if (nd == 1) {
					holder.userFlower.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Visibility depends on the update time being positive, while the text shown is the formatted
	 * creation time; formatTime returns an empty string for a non-positive creation time.
	 */
	private void bindPublishTime(ViewHolder holder, Topic item) {
		// 绑定时间
		if (item.getUpdate_time() > 0) {
			holder.publishTime.setText(formatTime(item.getCreate_time()));
			holder.publishTime.setVisibility(View.VISIBLE);
		} else {
			holder.publishTime.setText("");
			holder.publishTime.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows up to three thumbnails from the small image URLs. Each click receives the full URL
	 * list of every image and the tapped index, so the viewer can page through all of them. A list
	 * longer than three also shows the more marker. A null or empty list leaves the container
	 * hidden, as getView reset it.
	 */
	private void bindImages(ViewHolder holder, List<TopicImage> imgs, Topic item) {
		if (imgs != null && !imgs.isEmpty()) {
			ArrayList<String> imageUrlList = new ArrayList<String>();
			for (TopicImage img : imgs) {
				imageUrlList.add(img.getImgUrl());
			}
			for (int i = 0; i < imgs.size() && i < 3; i++) {
				ImageView imageView = null;
				if (i == 0) {
					imageView = holder.image0;
				} else if (i == 1) {
					imageView = holder.image1;
				} else if (i == 2) {
					imageView = holder.image2;
				}
				imageView.setOnLongClickListener(new TopicLongClickListener(this, holder, item));
				ImageDisplayUtil.displayImageWithPlaceholder(context, imageView,
						imgs.get(i).getLitimg(), android.R.color.transparent,
						R.drawable.ic_default_image);
				imageView.setOnClickListener(new ImageClickListener(this, i, imageUrlList));
				// 绑定图片
				imageView.setVisibility(View.VISIBLE);
			}
			holder.imageContainer.setVisibility(View.VISIBLE);
			// 绑定更多图片标志
			if (imgs.size() > 3) {
				holder.moreImage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Only the first attachment is displayed. With more than one, the second more icon appears,
	 * lifted 36dp from the bottom when the first is a type 15 attachment whose chat course has
	 * type 4, and 12dp otherwise.
	 */
	private void bindAttachment(ViewHolder holder, Topic item) {
		holder.attachmentLayout.setVisibility(View.GONE);
		holder.attachmentView.setVisibility(View.GONE);
		if (item.getAttachment() != null && !item.getAttachment().isEmpty()) {
			List<Attachment> attachments = item.getAttachment();
			if (attachments.size() > 1) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.moreIcon2.getLayoutParams();
				
				Attachment attachment = attachments.get(0);
				if (attachment.getAttachmentType() == 15 && attachment.getAtt_chat_course() != null && attachment.getAtt_chat_course().getType() == 4) {
					layoutParams.bottomMargin = DensityUtils.dp2px(context, 36);
				} else {
					layoutParams.bottomMargin = DensityUtils.dp2px(context, 12);
				}
				holder.moreIcon2.setLayoutParams(layoutParams);
				holder.moreIcon2.setVisibility(View.VISIBLE);
			}
			
			Attachment attachment = item.getAttachment().get(0);
			// For such a chat course with live params, the current status is loaded by stream name
			// and video id and stored on the course before the view binds it.
			if (liveStatusManager != null && attachment.getAttachmentType() == 15){
				AttChatCourse attChatCourse = attachment.getAtt_chat_course();
				if(attChatCourse != null && attChatCourse.getType()==4) {
					LiveParams liveParams = attChatCourse.getLiveParams();
					if(liveParams != null) {
						LiveId liveId = new LiveId();
						liveId.setStreamName(liveParams.getStreamName());
						liveId.setVdoid(liveParams.getVdoid());
						attChatCourse.setLiveStatus(liveStatusManager.loadStatus(liveId));
					}
				}
			}
			
			holder.attachmentView.setAttachment(attachment, true);
			if (holder.attachmentView.dataView instanceof ChatCourseAttachmentView) {
				ChatCourseAttachmentView chatView = (ChatCourseAttachmentView) holder.attachmentView.dataView;
				// A type 15 attachment without a chat course gets this view too (shown empty).
				if (attachment.getAtt_chat_course() != null && attachment.getAtt_chat_course().getType() != 4) {
					chatView.hideDetails();
				}
			}
			// Long presses on the attachment content report the topic together with this first
			// attachment.
			holder.attachmentView.setOnContentLongClickListener(new AttachmentTapListener(this, holder, item, attachment));
			holder.attachmentView.setVisibility(View.VISIBLE);
			holder.attachmentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/* 打开图片查看器　*/ 
	final void openImageViewer(int offset, ArrayList<String> imageUrlList) {
		// The viewer receives both the start offset and the URL list inside one bundle under the
		// extra key args.
		Bundle bundle = new Bundle();
		bundle.putInt("offset", offset);
		bundle.putStringArrayList("imageUrlList", imageUrlList);
		Intent intent = new Intent(context, TopicImageViewerActivity.class);
		intent.putExtra("args", bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Returns a thumbnail to its default state: a square of itemImageSize, centre-cropped, hidden,
	 * with the default image, a transparent background and no click listener. A null view is
	 * skipped.
	 */
	private void resetImageView(ImageView imageView) {
		if (imageView != null) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			lp.width = itemImageSize;
			lp.height = itemImageSize;
			imageView.setLayoutParams(lp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setVisibility(View.GONE);
			imageView.setImageResource(R.drawable.ic_default_image);
			imageView.setBackgroundResource(android.R.color.transparent);
			imageView.setOnClickListener(null);
		}
	}
	
	/**
	 * Loads at avatar size with memory-only caching. The callback sets the bitmap only if the
	 * view's tag still equals the URL, and saves the bitmap to path.
	 */
	private void loadImage(ImageView imageView, String url, String path) {
		imageLoader.loadImage(url, avatarSize, displayOptions,
				new ImageLoadCallback(this, url, imageView, path), null);
	}
	
	/* 绑定最后评论 */
	private void bindLastReply(ViewHolder holder, Topic item) {
		// A missing reply or a uid of 0 hides the block and drops both listeners, so a recycled
		// row cannot report another topic's reply.
		LastReply lastReply = item.getLastReply();
		if (lastReply == null || lastReply.getUid() == 0) {
			holder.lastReplyLayout.setVisibility(View.GONE);
			holder.lastReplier.setOnClickListener(null);
			holder.lastReplyContent.setOnClickListener(null);
		} else {
			String replierName = lastReply.getName();
			// Falls back to the nickname when the name is empty, then to an empty string, and
			// appends a full-width colon either way.
			if (StringUtils.isEmpty(replierName)) {
				replierName = lastReply.getNick();
			}
			replierName = replierName != null ? replierName : "";
			replierName += "：";
			holder.lastReplier.setText(replierName);
			String content = lastReply.getContent() == null ? ""
					: lastReply.getContent();
			// Smiley codes become images when getSmiledText returns a span; otherwise the raw text
			// is shown.
			Spannable span = SmileUtils.getSmiledText(context, content);
			if (span != null) {
				holder.lastReplyContent.setText(span);
			} else {
				holder.lastReplyContent.setText(content);
			}
			String time = formatTime(lastReply.getTime());
			holder.lastReplyTime.setText(time);
			holder.lastReplyLayout.setVisibility(View.VISIBLE);
			holder.lastReplier.setOnClickListener(new LastReplierClickListener(this, lastReply));
			holder.lastReplyContent.setOnClickListener(new LastReplyClickListener(this, item));
		}
	}

	/**
	 * With no readers the text is a fixed string and the click listener is cleared; visibility is
	 * left as it was.
	 */
	private void bindReadCount(ViewHolder holder, Topic item) {
		if (item.getReadPersonCount() <= 0) {
			holder.readCount.setText(context
					.getString(R.string.persioninfo_userflower_ReadingZore));
			holder.readCount.setOnClickListener(null);
		} else {
			int count = item.getReadPersonCount();
			String text = context
					.getString(R.string.topiclist_code_Read);
			// The colour span covers the label plus the number. For example, a 3-character label
			// and a count of 125 give a span from 0 to 6, which is the whole string.
			SpannableString ss = new SpannableString(text + count);
			ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099FF")),
					0, text.length()
							+ String.valueOf(count).length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.readCount.setText(ss);
			holder.readCount.setVisibility(View.VISIBLE);
			holder.readCount.setOnClickListener(new ReadCountClickListener(this, item, count));
		}
	}

	/**
	 * 绑定添加好友按钮。
	 * */
	private void bindAddFriend(ViewHolder holder, Topic item) {
		// Hidden first so recycled rows don't keep it. It is shown only when there is a checker
		// and a login user, and the creator's id, compared as a string, is neither the login
		// user's nor a friend's.
		holder.addFriendButton.setVisibility(View.GONE);

		if (friendChecker != null && loginUser != null
				&& !StringUtils.isEqual(loginUser.getId(), item.getCreaterId() + "")
				&& !friendChecker.isFriend(item.getCreaterId() + "")) {
			holder.addFriendButton.setVisibility(View.VISIBLE);
			holder.addFriendButton.setOnClickListener(new AddFriendClickListener(this, item));
		}
	}


	/**
	 * Non-positive times give an empty string. A time in the current year drops the year, while
	 * any other year keeps it; both formats end with hours and minutes.
	 */
	private String formatTime(long time) {
		if (time <= 0) {
			return "";
		}
		String ct = "";
		String cf = "yyyy";
		String current = new SimpleDateFormat(cf).format(new Date());

		String f = "";
		String past = new SimpleDateFormat(cf).format(new Date(time));
		if (current.toString().equals(past.toString())) {
			f = "MM-dd HH:mm";
		} else {
			f = "yyyy-MM-dd HH:mm";
		}

		ct = new SimpleDateFormat(f).format(time);
		return ct.toString();
	}

	/**
	 * Replaces any earlier listener. Row listeners read the field at tap time, so rows that are
	 * already bound use the new one.
	 */
	public void setListener(TopicActionListener listener) {
		this.listener = listener;
	}

	/** The topic list's listener under the names its screen implements; see {@link TopicActionListener}. */
	public void setTopicListener(TopicListener listener) {
		setListener(listener);
	}

	/**
	 * Callbacks from row interactions. Every click listener checks for null first, so an adapter
	 * without a listener ignores taps. The screens implement these steps under other names too:
	 * each step the rows call hands on to its other names, which do nothing unless implemented.
	 */
	public interface TopicActionListener {
		default void onUserClicked(int uid) {
			onUserClick(uid);
		}

		default void onUserClick(int uid) {
			onLoginInfoClick(uid);
		}

		default void onLoginInfoClick(int uid) {
		}

		/**
		 * The long-press chain ends in onMoreClick with an offset of 0.
		 */
		default void onItemLongClick(View relativeViewToLocate, View relativeMenuToFollow, Topic item) {
			onTopicLongClick(relativeViewToLocate, relativeMenuToFollow, item);
		}

		default void onTopicLongClick(View relativeViewToLocate, View relativeMenuToFollow, Topic item) {
			onToolbarClick(relativeViewToLocate, relativeMenuToFollow, item);
		}

		default void onToolbarClick(View anchor, View toolbar, Topic item) {
			onMoreClick(anchor, toolbar, item, 0);
		}

		default void onMoreClick(View anchor, View indicator, Topic item, int offset) {
		}

		default void onAttachmentLongClick(View relativeMenuToFollow, Topic item, Attachment att) {
			onAttachmentClick(relativeMenuToFollow, item, att);
		}

		default void onAttachmentClick(View anchor, Topic item, Attachment att) {
		}

		default void onPraiseClicked(Topic item) {
			onPraiseClick(item);
		}

		default void onPraiseClick(Topic item) {
		}

		default void onReplyClicked(Topic item) {
			onReplyClick(item);
		}

		default void onReplyClick(Topic item) {
		}

		/**
		 * Routes straight to onReplyClick, outside the onReplyClicked chain.
		 */
		default void onCommentClick(Topic item) {
			onReplyClick(item);
		}

		default void onLastReplyClicked(Topic item) {
			onLastReplyClick(item);
		}

		default void onLastReplyClick(Topic item) {
		}

		default void onItemClicked(Topic item) {
			onTopicClick(item);
		}

		default void onTopicClick(Topic item) {
		}

		/** 获取用户活跃度 */
		default UserFlower getUserFlower(Topic topic) {
			// Looks up by the creator's id; the null default keeps the activity badge hidden.
			return getUserFlower(topic.getCreaterId());
		}

		default UserFlower getUserFlower(int uid) {
			return null;
		}

		default void onAddFriendClicked(Topic item) {
			onAddFriendClick(item);
		}

		default void onAddFriendClick(Topic item) {
			// Passes the creator id as a string, with false for the remove flag.
			onAddFriendClick(String.valueOf(item.getCreaterId()), false);
		}

		default void onAddFriendClick(String friendId, boolean removeFriend) {
		}
	}

	/** The topic list screen's listener. */
	public interface TopicListener extends TopicActionListener {
	}
	
	/**
	 * Child views found once per inflated row and kept as its tag, so getView skips the lookups on
	 * recycled rows.
	 */
	static class ViewHolder {
		CircleImageView avatar;
		TextView title;
		TextView content;
		TextView author;
		TextView publishTime;
		TextView organization;
		ImageView image0;
		ImageView image1;
		ImageView image2;
		TextView praiseCount;
		TextView replyCount;
		TextView readCount;
		RelativeLayout contentBody;
		RelativeLayout imageContainer;
		RelativeLayout praiseLayout;
		ImageView praiseIcon;
		RelativeLayout replyLayout;
		RelativeLayout lastReplyLayout;
		ImageView moreImage;
		TextView lastReplyTime;
		TextView lastReplier;
		TextView lastReplyContent;

		// 附件展示及遮罩效果
		FrameLayout attachmentLayout;
		ViewAttachment attachmentView;
		/**
		 * Passed together with contentBody to onItemLongClick as the menu anchor pair.
		 */
		View coverView;

		// 话题人员活跃度图标
		StatisUserDataView userFlower;
		Button addFriendButton;
		
		TextView titleDigest;
		TextView contentDigest;
		ImageView moreIcon2;
	}
}
