/*
 * Attachment view that renders a shared group-chat card inside a message. The constructors inflate
 * the layout, add it to this view and bind the child views. setAttachment then fills the avatar,
 * name and label from the attachment's AttChatGroup, and optionally wires GroupClickListener and
 * GroupLongClickListener. Those listeners read this view's context and onContentLongClickListener.
 * init applies skin resources separately from binding.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.SkinManager;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

public class GroupAttachmentView extends ViewAttachment {

	/**
	 * Package-visible so GroupClickListener can start an activity from it.
	 */
	Context context;

	private LayoutInflater inflater;
	
	private GroupAvatar avatar;
	
	private TextView typeText;
	private TextView titleText;
	private View container;

	public GroupAttachmentView(Context context) {
		super(context);
		setup(context);
	}

	public GroupAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	private void setup(Context context) {
		this.context = context;

		inflater = LayoutInflater.from(this.context);
		// Inflated with no parent, so the layout root's own params are dropped; the
		// MATCH_PARENT/WRAP_CONTENT params below are used instead.
		contentView = inflater.inflate(R.layout.view_attachment_group, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(contentView, params);

		bindViews(contentView);
	}

	private void bindViews(View rootView) {
		avatar = (GroupAvatar) rootView.findViewById(R.id.ivImage);
		typeText = (TextView) rootView.findViewById(R.id.tvGroup);
		titleText = (TextView) rootView.findViewById(io.vov.vitamio.R.id.tvTitle);
		container = rootView.findViewById(R.id.rlcontainer);

	}

	@Override
	public void setAttachment(final Attachment att, boolean bindClick) {
		// Only type 23 with a group payload is shown; any other attachment hides the content and
		// clears both listeners, so a reused view keeps no stale handlers.
		if (att != null && att.getAttachmentType() == 23 && att.getAtt_chat_group()!=null) {
			contentView.setVisibility(View.VISIBLE);
			final AttChatGroup chatGroup = att.getAtt_chat_group();
			ArrayList<String> listPic = chatGroup.getListPic();
			// With no picture list, the default group head image is set; avatar visibility is only
			// changed in the list branch.
			if (listPic == null) {
				avatar.setImageResource(R.drawable.ic_group_head_item);
			}else{
				avatar.setImage(listPic);
				avatar.setVisibility(View.VISIBLE);
			}

			if (StringUtils.isEmpty(chatGroup.getGroupName())) {
				titleText.setVisibility(View.GONE);
			} else {
				titleText.setText(chatGroup.getGroupName());
				titleText.setVisibility(View.VISIBLE);
			}
			typeText.setText("群聊");
			// When bindClick is false, listeners set by an earlier bind stay attached.
			if (bindClick) {
				contentView.setOnClickListener(new GroupClickListener(this, chatGroup));
				contentView.setOnLongClickListener(new GroupLongClickListener(this));
			}
		} else {
			contentView.setVisibility(View.GONE);
			contentView.setOnClickListener(null);
			contentView.setOnLongClickListener(null);
		}
	}
	
	/**
	 * Applies the skin's background to the container and the skin's text color to the title.
	 */
	public void init() {
		container.setBackgroundResource(SkinManager.getSkinResourceId(context,R.drawable.bg_circle_border_ff0099ff));
		titleText.setTextColor(SkinManager.getSkinColor(context, R.color.textcolor_black));
	}

}
