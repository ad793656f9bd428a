/*
 * Binds mail messages to rows of the swipeable mail list. The list is set by reference from
 * outside, so the caller refreshes rows by changing that list and calling notifyDataSetChanged.
 * Each row shows an unread marker, an attachment clip, a subject, a name chosen by folder, a
 * formatted send time and the text content. Its delete view posts the row's message through
 * DeleteClickListener.
 */
package com.elnoren.mobile.mail.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.util.TimeUtils;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.bean.MailMessage;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.internet.InternetAddress;

public class MailMessageAdapter extends BaseAdapter {

	/**
	 * Read only in the Deleted Messages case, to tell apart mail sent from this account.
	 */
	private MailAccountInfo accountInfo;

	/**
	 * Held by reference, not copied; a null list counts as zero rows in getCount.
	 */
	private List<MailMessage> messages;

	public void setAccountInfo(MailAccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public void setMessages(List<MailMessage> messages) {
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not follow a message when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MailItemHolder holder;
		// Rows are inflated once and then recycled, and the holder kept in the view's tag avoids
		// repeated lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_mail, null);
			holder = new MailItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MailItemHolder) convertView.getTag();
		}
		
		MailMessage message = messages.get(position);
		// A message with no flags counts as read, so the unread marker shows only when flags exist
		// and lack SEEN.
		if (message.getFlags() == null || message.getFlags().contains(Flags.Flag.SEEN)) {
			holder.unreadIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.unreadIcon.setVisibility(View.VISIBLE);
		}

		// The clip shows only for a non-null, non-empty attachment list.
		if (message.getListAttachMent() == null || message.getListAttachMent().isEmpty()) {
			holder.clipIcon.setVisibility(View.INVISIBLE);
		} else {
			holder.clipIcon.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(message.getSubject())) {
			// A null or empty subject is replaced by fixed placeholder text.
			holder.subjectView.setText("无主题");
		} else {
			holder.subjectView.setText(message.getSubject());
		}
		
		InternetAddress from = message.getListFrom().get(0);
		ArrayList<InternetAddress> listTo = message.getListTo();
		// Folder names are matched exactly; any other folder shows the sender.
		if ("INBOX".equals(message.getFolderName())) {
			holder.senderView.setText(MailMessage.getAddressName(from));
		} else if ("Sent Messages".equals(message.getFolderName())) {
			// Sent mail shows its recipients instead of the sender.
			holder.senderView.setText(MailMessage.getAddressName(listTo));
		} else if ("Deleted Messages".equals(message.getFolderName())) {
			// In Deleted Messages, mail whose first sender address equals the account shows its
			// recipients, and other mail shows its sender.
			if (from.getAddress().equals(accountInfo.getAccount())) {
				holder.senderView.setText(MailMessage.getAddressName(listTo));
			} else {
				holder.senderView.setText(MailMessage.getAddressName(from));
			}
		} else {
			holder.senderView.setText(MailMessage.getAddressName(from));
		}
		
		holder.timeView.setText(TimeUtils.formatTime(message.getSendTime()));

		holder.contentView.setText(message.getContentTxt());

		// A new listener is set on every bind because a recycled row may now hold a different
		// message.
		holder.deleteView.setOnClickListener(new DeleteClickListener(this, message));
		return convertView;
	}

	/**
	 * Looked up once per inflated row; several ids come from another library's R class.
	 */
	public class MailItemHolder {

		public final View rootView;
		public final ImageView unreadIcon;
		public final ImageView clipIcon;
		public final TextView senderView;
		public final TextView timeView;
		public final TextView subjectView;
		public final TextView contentView;
		public final LinearLayout frontLayout;
		public final TextView stickView;
		public final TextView deleteView;
		public final LinearLayout itemContainer;

		public MailItemHolder(View view) {
			unreadIcon = (ImageView) view.findViewById(R.id.iv_unread);
			clipIcon = (ImageView) view.findViewById(R.id.iv_clip);
			senderView = (TextView) view.findViewById(R.id.tv_sender_name);
			timeView = (TextView) view.findViewById(R.id.tv_time);
			subjectView = (TextView) view.findViewById(R.id.tv_subject);
			contentView = (TextView) view.findViewById(R.id.tv_content);
			frontLayout = (LinearLayout) view.findViewById(com.fanzhou.bookstore.R.id.viewFront);
			stickView = (TextView) view.findViewById(R.id.tvStick);
			deleteView = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
			itemContainer = (LinearLayout) view.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
			rootView = view;
		}

	}
}
