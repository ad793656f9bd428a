/*
 * Attachment view for a live course card in chat. setup inflates the live layout, binds the child
 * views and gets the LiveStatusManager instance. setAttachment fills the titles, tip and anchor
 * from the AttChatCourse, registers the card with the manager by stream name and vdoid, and wires
 * the click listeners. The two setCardStatus overloads restyle the background, tip text, icon and
 * text colors from a status code. handlesBackground switches to a plain style without the details
 * strip. liveStatus and folderMenu are package-visible because CourseClickListener reads
 * liveStatus and hides folderMenu.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttCourseInfo;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.widget.GroupFolderMenu;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatus;
import com.elnoren.mobile.main.SkinManager;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

/**
 * 直播内容
 */
public class LiveCourseAttachmentView extends ViewAttachment {
	/**
	 * Creation context, read by the click and dialog listeners to show dialogs and start
	 * activities.
	 */
	Context context;
	private View container;
	private LayoutInflater inflater;

	private ImageView imageView;
	private TextView titleText;
	private TextView subtitleText;
	
	/**
	 * Details strip whose background follows the status; hidden whenever the card is disabled.
	 */
	public View detailsView;
	private ViewGroup imageContainer;

	private TextView timeText;
	private TextView anchorText;
	private TextView tipText;
	private View mainContent;
	/**
	 * Created on the first valid setAttachment, targeting this view, and reused on later binds;
	 * null before that.
	 */
	GroupFolderMenu folderMenu;

	/**
	 * Null until the first setCardStatus(LiveStatus) call, then non-null because a null input is
	 * replaced by a -1 status; CourseClickListener ignores taps while it is null.
	 */
	LiveStatus liveStatus;
	/**
	 * Set by setAttachment; handlesBackground restyles only once it is non-null.
	 */
	private AttChatCourse course;

    private LiveStatusManager liveManager;

	/**
	 * Updated from onWindowVisibilityChanged and exposed through isWindowVisible.
	 */
	private boolean windowVisible = false;

	/**
	 * When false, both setCardStatus overloads use the plain style; only handlesBackground changes
	 * it.
	 */
	private boolean cardEnabled = true;


	public LiveCourseAttachmentView(Context context) {
		super(context);
		setup(context);
	}

	public LiveCourseAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		contentView = inflater.inflate(R.layout.view_attachment_live, null);
		// Keeps the card at least 70dp tall, converted to pixels for the screen density.
		contentView.setMinimumHeight(DensityUtils.dp2px(this.context, 70.0F));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(contentView, params);
		bindViews(contentView);
		liveManager = LiveStatusManager.getInstance(context);
	}

	private void bindViews(View rootView) {
		imageView = (ImageView) rootView.findViewById(R.id.ivImage);
		titleText = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
		subtitleText = (TextView) rootView.findViewById(com.fanzhou.core.R.id.tvContent);
		imageContainer = (ViewGroup) rootView.findViewById(R.id.llImage);
		detailsView = rootView.findViewById(R.id.llSeeDetails);
		tipText = (TextView) rootView.findViewById(R.id.tvTip);
		mainContent = rootView.findViewById(R.id.vMainContent);
		timeText = (TextView) rootView.findViewById(R.id.tvTime);
		anchorText = (TextView) rootView.findViewById(R.id.tvAnchor);
		container = rootView.findViewById(R.id.rlcontainer);

	}

	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		windowVisible = visibility == View.VISIBLE;
		Log.d("ViewChatCourse", titleText.getText().toString()+":" + windowVisible);
	}

	public boolean isWindowVisible() {
		return windowVisible;
	}
	
	@Override
	public void setAttachment(final Attachment att, boolean bindClick) {
		// Only type 15 with a course payload is shown; any other attachment hides the content and
		// clears both listeners, so a reused view keeps no stale handlers.
		if (att != null && att.getAttachmentType() == 15 && att.getAtt_chat_course()!=null) {
			if(folderMenu==null){
				folderMenu = new GroupFolderMenu(getContext());
				folderMenu.setTargetView(this);
			}
			
			contentView.setVisibility(View.VISIBLE);
			course = att.getAtt_chat_course();
			if (StringUtils.isEmpty(course.getSubTitle())) {
				subtitleText.setVisibility(View.GONE);
			} else {
				subtitleText.setText(course.getSubTitle());
				subtitleText.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isEmpty(course.getTitle())) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(course.getTitle());
				titleText.setVisibility(View.VISIBLE);
				titleText.setSingleLine();
			}
			
			// The folder menu is visible only for course status 0 inside
			// LargeCourseMessageActivity; any other status or host hides it.
			if (course.getStatus() == 0) {
				if(context instanceof LargeCourseMessageActivity){
					folderMenu.setVisibility(View.VISIBLE);
				}else{
					folderMenu.setVisibility(View.GONE);
				}
			}else{
				folderMenu.setVisibility(View.GONE);
			}
			
			// A blank tip keeps the previous text, but on an enabled card setCardStatus below
			// overwrites tipText in every branch, so this text only survives on a disabled card.
			if (!StringUtils.isBlank(course.getCardStatusTip())) {
				tipText.setText(course.getCardStatusTip());
			}
			
			AttCourseInfo courseInfo = course.getCourseInfo();
			// Time is always hidden here; courseInfo is only passed on to bindCardClick.
			timeText.setVisibility(View.GONE);
			liveStatus = course.getLiveStatus();
			setCardStatus(liveStatus);
			
			LiveParams liveParams = course.getLiveParams();
			// Without live params, the card is not bound to the manager and anchorText keeps its
			// previous text.
			if(liveParams != null) {
				liveManager.bindCard(liveParams.getStreamName(), liveParams.getVdoid(), this);
				String userName = liveParams.getUserName();
				// A missing name still shows the "主播:" prefix with nothing after it.
				if(StringUtils.isEmpty(userName)) {
					userName = "";
				}
				anchorText.setText("主播:" + userName);
			}
			
			// With bindClick false, listeners from an earlier bind stay attached.
			if (bindClick) {
				bindCardClick(course,courseInfo);
			}
		} else {
			contentView.setVisibility(View.GONE);
			contentView.setOnClickListener(null);
			contentView.setOnLongClickListener(null);
		}
	}

	/**
	 * A later setCardStatus call resets the title color, and also the subtitle color when the card
	 * is enabled, so call this after any status update whose colors it should win over.
	 */
	public void applyTheme() {
		container.setBackgroundResource(SkinManager.getSkinResourceId(context,R.drawable.bg_circle_border_ff0099ff));
		titleText.setTextColor(SkinManager.getSkinColor(context, com.elnoren.share.R.color.CommentTextColor));
		subtitleText.setTextColor(SkinManager.getSkinColor(context, com.fanzhou.core.R.color.CommentTextColor2));
	}

	/**
	 * Styles the card from a bare code: 1 gets the streaming look, 3 and 4 the ended look with
	 * different tips, 0 the not-started look, and any other value the neutral "查看详情" look. Unlike
	 * the LiveStatus overload, it leaves liveStatus unchanged, so a click still acts on the old
	 * status.
	 */
	public void setCardStatus(int status) {
		// A disabled card drops the details strip and background; the subtitle color and tip text
		// are left as they were.
		if (!cardEnabled) {
			detailsView.setVisibility(View.GONE);
			contentView.setBackgroundColor(Color.TRANSPARENT);
			imageView.setImageResource(R.drawable.icon_live_end);
			titleText.setTextColor(0xff333333);
		} else {
			detailsView.setVisibility(View.VISIBLE);
			if (status == 1) {
				contentView.setBackgroundResource(R.drawable.bg_live_streaming);
				detailsView.setBackgroundResource(R.drawable.bg_live_streaming_tip);
				tipText.setText("正在直播");
				imageView.setImageResource(R.drawable.icon_live_steaming);
				titleText.setTextColor(0xffffffff);
				subtitleText.setTextColor(0xffffffff);
			}else if(status == 3){  
				contentView.setBackgroundResource(R.drawable.bg_live_end);
				detailsView.setBackgroundResource(R.drawable.bg_live_end_tip);
				tipText.setText("直播中断");
				imageView.setImageResource(R.drawable.icon_live_end);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			}
			else  if (status == 4) {
				contentView.setBackgroundResource(R.drawable.bg_live_end);
				detailsView.setBackgroundResource(R.drawable.bg_live_end_tip);
				tipText.setText("回看直播");
				imageView.setImageResource(R.drawable.icon_live_end);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			} else   if (status == 0) {
				contentView.setBackgroundResource(R.drawable.bg_live_not_start);
				detailsView.setBackgroundResource(R.drawable.bg_live_not_start_tip);
				tipText.setText("直播未开始");
				imageView.setImageResource(R.drawable.icon_live_not_start);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			} else {
				contentView.setBackgroundResource(R.drawable.bg_circle_border_ff0099ff);
				detailsView.setBackgroundColor(0xfff6f6f6);
				tipText.setText("查看详情");
				imageView.setImageResource(R.drawable.icon_live_not_start);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			}
		}
	}
	
	/**
	 * A null status becomes a fresh one set to -1, which falls to the neutral branch. The result
	 * is stored in liveStatus for CourseClickListener to read.
	 */
	public void setCardStatus(LiveStatus status) {
		if(status ==null){
			status = new LiveStatus();
			status.setLivestatus(-1);
		}
		liveStatus =status ;
		if (!cardEnabled) {
			detailsView.setVisibility(View.GONE);
			contentView.setBackgroundColor(Color.TRANSPARENT);
			imageView.setImageResource(R.drawable.icon_live_end);
			titleText.setTextColor(0xff333333);
		} else  {
			detailsView.setVisibility(View.VISIBLE);
			int livestatus = status.getLivestatus();
			if (livestatus == 1) {
				contentView.setBackgroundResource(R.drawable.bg_live_streaming);
				detailsView.setBackgroundResource(R.drawable.bg_live_streaming_tip);
				tipText.setText("正在直播");
				imageView.setImageResource(R.drawable.icon_live_steaming);
				titleText.setTextColor(0xffffffff);
				subtitleText.setTextColor(0xffffffff);
			}else if(livestatus == 3){
				contentView.setBackgroundResource(R.drawable.bg_live_end);
				detailsView.setBackgroundResource(R.drawable.bg_live_end_tip);
				tipText.setText("直播中断");
				imageView.setImageResource(R.drawable.icon_live_end);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			}
			else  if (livestatus == 4) {
				contentView.setBackgroundResource(R.drawable.bg_live_end);
				detailsView.setBackgroundResource(R.drawable.bg_live_end_tip);
				// For status 4 the tip follows ifreview: 0 shows "直播回看" and any other value shows
				// "直播结束". This matches CourseClickListener, which shows the no-replay notice when
				// ifreview is 1.
				if(status.getIfreview() == 0){
					tipText.setText("直播回看");
				}else{
					tipText.setText("直播结束");
				}
				imageView.setImageResource(R.drawable.icon_live_end);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			} else   if (livestatus == 0) {
				contentView.setBackgroundResource(R.drawable.bg_live_not_start);
				detailsView.setBackgroundResource(R.drawable.bg_live_not_start_tip);
				tipText.setText("直播未开始");
				imageView.setImageResource(R.drawable.icon_live_not_start);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			} else {
				contentView.setBackgroundResource(R.drawable.bg_circle_border_ff0099ff);
				detailsView.setBackgroundColor(0xfff6f6f6);
				tipText.setText("查看详情");
				imageView.setImageResource(R.drawable.icon_live_not_start);
				titleText.setTextColor(0xff333333);
				subtitleText.setTextColor(0xff333333);
			}
		}
	}

	@Override
	public boolean handlesBackground(boolean enabled) {
		cardEnabled = enabled;
		if (course != null) {
			setCardStatus(liveStatus);
		}
		return true;
	}

	/**
	 * The click listener reads liveStatus at click time, so later setCardStatus(LiveStatus) calls
	 * change what a tap does.
	 */
	private void bindCardClick(final AttChatCourse attChatCourse,final AttCourseInfo courseinfo) {
		contentView.setOnClickListener(new CourseClickListener(this, attChatCourse));
		contentView.setOnLongClickListener(new LiveCourseLongClickListener(this));
	}

	@Override
	public void setFrom(int from){
		if(from==CommonConstants.FROM_CHAT_COURSE){
			mainContent.setPadding(DensityUtils.dp2px(context, 18.0F), 0, DensityUtils.dp2px(context, 18.0F), 0);
			tipText.setPadding(DensityUtils.dp2px(context, 6.0F), 0, DensityUtils.dp2px(context, 6.0F), 0);
		}
	}
}
