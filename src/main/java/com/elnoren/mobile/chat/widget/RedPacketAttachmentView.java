/*
 * Attachment view that draws a red-packet attachment either as a chat bubble or as a card
 * elsewhere. Construction inflates the red-packet layout into contentView and looks up its child
 * views. setAttachment then shows or hides that content and, when clickable, wires a click that
 * opens the packet and a long press that goes to onContentLongClickListener. The inherited from
 * field selects the form both when binding and again when the click happens.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.event.RedPacketEvent;
import com.elnoren.mobile.chat.ui.RedPacketOpenFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

/**
 * 红包附件视图
 */
public class RedPacketAttachmentView extends ViewAttachment {

	private ImageLoader2 imageLoader;

	private LayoutInflater inflater;
	private View rootView;
	private ImageView image;
	private TextView titleView;
	private TextView contentView2;
	private ViewGroup imageContainer;
	public View seeDetailsView;
	private TextView tipView;

	/**
	 * defStyle is not used here; this constructor calls the single-argument super constructor.
	 */
	public RedPacketAttachmentView(Context context, int defStyle) {
		super(context);
		imageLoader = ImageLoader2.getInstance();
		inflateLayout(context);
	}

	public RedPacketAttachmentView(Context context, AttributeSet attrs) {
		// Delegates with a defStyle of 0.
		this(context, attrs, 0);
	}

	public RedPacketAttachmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		imageLoader = ImageLoader2.getInstance();
		inflateLayout(context);
	}

	private void inflateLayout(Context context) {
		this.inflater = LayoutInflater.from(context);
		// Inflated with no parent and stored in the inherited contentView, which setAttachment
		// shows, hides and gives handlers; layout params are applied on addView.
		contentView = inflater.inflate(R.layout.view_attachment_red_packet, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(contentView, params);
		bindViews(contentView);
	}

	private void bindViews(View view) {
		rootView = view.findViewById(R.id.vRoot);
		image = (ImageView) view.findViewById(R.id.ivImage);
		titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
		contentView2 = (TextView) view.findViewById(com.fanzhou.core.R.id.tvContent);
		imageContainer = (ViewGroup) view.findViewById(R.id.llImage);
		seeDetailsView = view.findViewById(R.id.llSeeDetails);
		tipView = (TextView) view.findViewById(R.id.tvTip);
	}

	/**
	 * 
	 * @param attachment
	 * @param clickable
	 *            是否可点击
	 */
	@Override
	public void setAttachment(Attachment attachment, boolean clickable) {
		// Only an attachment whose type is 19 and that carries a red-packet payload is drawn.
		// Anything else, including null, hides the content and clears both handlers, so a reused
		// view keeps no earlier listener.
		if (attachment == null || attachment.getAttachmentType() != 19
				|| attachment.getAtt_red_packet() == null) {
			contentView.setVisibility(View.GONE);
			contentView.setOnClickListener(null);
			contentView.setOnLongClickListener(null);
			return;
		}
		final AttRedPacket attRedPacket = attachment.getAtt_red_packet();
		contentView.setVisibility(View.VISIBLE);
		
		// In chat only the title is set. Any other origin hides the see-details row, switches to
		// the card background, puts a fixed label in the title and the packet title in the content
		// line.
		if (from == CommonConstants.FROM_CHAT) {
			titleView.setText(attRedPacket.getTitle());
		} else {
			seeDetailsView.setVisibility(View.GONE);
			rootView.setBackgroundResource(R.drawable.bg_red_packet_card);
			titleView.setText(R.string.attach_red_packet);
			contentView2.setText(attRedPacket.getTitle());
		}
		
		// With clickable false, no handlers are set or removed here.
		if (clickable) {
			contentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// In chat, the open request is posted as a RedPacketEvent on the default
					// EventBus with the packet id. Elsewhere, the packet screen is started
					// directly, but only when the view's context is a BaseActivity2; otherwise the
					// click does nothing.
					if (from == CommonConstants.FROM_CHAT) {
						EventBus.getDefault().post(
								new RedPacketEvent(getContext(), attRedPacket.getId()));
					} else {
						if (getContext() instanceof BaseActivity2) {
							BaseActivity2 activity = (BaseActivity2) getContext();

							Intent intent = new Intent(activity, RedPacketOpenFragment.class);
							intent.putExtra("redPacketId", attRedPacket.getId());
							activity.startFragment(intent);
						}
					}
				}
			});
			// 长按
			contentView.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (onContentLongClickListener != null) {
						onContentLongClickListener.onContentLongClick();
					}
					// The long press is consumed even with no listener, so no click fires after
					// it.
					return true;
				}
			});

		}
	}

}
