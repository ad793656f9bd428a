/*
 * Forwards a local image into a chat. A path or file becomes an ImageMessageBody, which is wrapped
 * in a ChatMessageBody of type IMAGE, and launchChat then opens SelectConversationFragment in
 * forward mode so the user can pick the target conversation. Empty paths and missing or
 * non-regular files do nothing.
 */
package com.elnoren.mobile.chat.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.ui.SelectConversationFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;

import java.io.File;
import java.util.ArrayList;

public class ImageChatLauncher {

	public static void openImageByPath(BaseActivity2 context, String absolutePath) {

		// Null or empty paths are ignored without opening anything.
		if (!TextUtils.isEmpty(absolutePath)) {
			File imgFile = new File(absolutePath);
			openImageByFile(context, imgFile);
		}
	}

	public static void openImageByFile(BaseActivity2 context, File imgFile) {

		// isFile is false for directories and missing files, so neither opens the picker.
		if (imgFile != null && imgFile.isFile()) {
			ImageMessageBody body = new ImageMessageBody(imgFile);
			openChatWithBody(context, EMMessage.Type.IMAGE, body);
		}
	}

	private static void openChatWithBody(BaseActivity2 context, EMMessage.Type chatMsgType, MessageBody body) {

		ChatMessageBody chatMessage = new ChatMessageBody();
		chatMessage.setType(chatMsgType);
		chatMessage.setMessageBody(body);
		launchChat(context, chatMessage);
	}

	private static void launchChat(BaseActivity2 context, ChatMessageBody chatMessage) {

		final Intent chatListIntent = new Intent(context, SelectConversationFragment.class);
		final Bundle bundle = new Bundle();
		// Both the source and target keys are set to forward mode, which the conversation picker
		// reads.
		bundle.putInt(CommonConstants.KEY_FROM, CommonConstants.TYPE_FORWARD);
		bundle.putInt(CommonConstants.KEY_TARGET, CommonConstants.TYPE_FORWARD);

		final ArrayList<ChatMessageBody> chatMessageBodies = new ArrayList<ChatMessageBody>();
		chatMessageBodies.add(chatMessage);

		// The body is passed twice, as a one-element list and as a single parcelable, under two
		// separate keys.
		bundle.putParcelableArrayList("chatMessageBodyList", chatMessageBodies);
		bundle.putParcelable("MessageBody", chatMessage);

		chatListIntent.putExtras(bundle);
		// Opened through BaseActivity2's fragment launcher rather than startActivity.
		context.startFragment(chatListIntent);
	}
}
