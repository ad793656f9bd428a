/*
 * Builds local, received-type text messages that report a red packet being claimed, and stores
 * their visible wording as a JSON ChatMessageTip under the "chatMessageTip" attribute. The tip
 * text embeds RED_PACKET_HTML as a marker. buildRedPacketSpan and highlightRedPacket later replace
 * that marker with the two-character plain word and put a span over it. The first span is
 * clickable through RedPacketSpan, which calls openRedPacketPage with the tip's id; the second is
 * only coloured.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.ChatMessageTip;
import com.elnoren.mobile.chat.PacketReceiveInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.common.JsonHelper;

public class RedPacketMessages {
	private static String RED_PACKET_HTML = "<font color=\"#fb9d3b\">红包</font>";

	/**
	 * Sent from the receiver id to the given chat id, always as a group chat and stamped with the
	 * current time; a receiveOver of 1 appends a note that the packet is fully claimed.
	 */
	public static EMMessage createReceivedRedPacketMessage(PacketReceiveInfo receiveInfo, String chatId) {
		EMMessage msg = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody("红包");
		String msgStr = "你领取了自己发的" + RED_PACKET_HTML;
		if (receiveInfo.getReceiveOver() == 1) {
			msgStr += "，你的红包已被领完";
		}
		ChatMessageTip tip = new ChatMessageTip();
		tip.setMsg(msgStr);
		tip.setType(1);
		tip.setId(receiveInfo.getPacketId());
		msg.setAttribute("chatMessageTip", JsonHelper.getInstance().toJson(tip));
		msg.addBody(body);
		msg.setFrom(receiveInfo.getReceiveId());
		msg.setTo(chatId);
		msg.setChatType(EMMessage.ChatType.GroupChat);
		msg.setMsgTime(System.currentTimeMillis());
		return msg;
	}

	public static EMMessage createRedPacketGrabMessage(EMMessage msg, PacketReceiveInfo receiveInfo) {
		EMMessage msgSend = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody("红包");
		String name = receiveInfo.getReceiveName();
		// Names longer than 10 characters keep their first 9 plus an ellipsis, so a 12-character
		// name becomes 12 characters; a 10-character name stays whole.
		if (name.length() > 10) {
			name = name.substring(0, 9) + "...";
		}
		String msgStr = name + "领取了你的" + RED_PACKET_HTML;
		if (receiveInfo.getReceiveOver() == 1) {
			msgStr += "，你的红包已被领完";
		}
		ChatMessageTip tip = new ChatMessageTip();
		tip.setMsg(msgStr);
		tip.setType(1);
		tip.setId(receiveInfo.getPacketId());
		msgSend.setAttribute("chatMessageTip", JsonHelper.getInstance().toJson(tip));
		msgSend.addBody(body);
		// Sender, recipient and chat type are copied from the original message, not taken from
		// receiveInfo.
		msgSend.setFrom(msg.getFrom());
		msgSend.setTo(msg.getTo());
		msgSend.setChatType(msg.getChatType());
		msgSend.setMsgTime(System.currentTimeMillis());
		return msgSend;
	}

	public static Spannable buildRedPacketSpan(Context context, ChatMessageTip chatMessageTip) {
		String text = chatMessageTip.getMsg();
		// pos stays valid after the replacement because only text from the first marker onward
		// changes; with the 8-character self-claim prefix, pos is 8 and the span covers 8 to 10.
		int pos = text.indexOf(RED_PACKET_HTML);
		String msg = text.replace(RED_PACKET_HTML, "红包");
		SpannableString span = new SpannableString(msg);
		span.setSpan(new RedPacketSpan(context, chatMessageTip), pos, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	public static Spannable highlightRedPacket(String text) {
		int pos = text.indexOf(RED_PACKET_HTML);
		if (pos < 0) {
			return new SpannableString(text);
		}
		String msg = text.replace(RED_PACKET_HTML, "红包");
		SpannableString span = new SpannableString(msg);
		span.setSpan(new PlainRedPacketSpan(), pos, pos + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	static void openRedPacketPage(Context context, String packetId) {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(UrlBuilder.redpacketSplitUrl(packetId, 0));
		params.setUseClientTool(3);
		Intent intent = new Intent(context, WebAppViewerActivity.class);
		intent.putExtra("webViewerParams", params);
		context.startActivity(intent);
	}
}
