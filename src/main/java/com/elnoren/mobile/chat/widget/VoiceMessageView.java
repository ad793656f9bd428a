/*
 * Shows a voice chat message. onFinishInflate finds the icon and the duration text, and
 * setEmMessage keeps the message and its voice body and shows the body's length followed by a
 * double-quote mark.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

public class VoiceMessageView extends LinearLayout implements View.OnClickListener {

	public ImageView voiceIcon;
	private EMMessage emMessage;
	private TextView durationText;
	private VoiceMessageBody voiceBody;

	public VoiceMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VoiceMessageView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		voiceIcon= (ImageView) findViewById(R.id.iv_voice);
		durationText= (TextView) findViewById(R.id.tv_duration);
	}

	public void setEmMessage(EMMessage msg) {
		this.emMessage = msg;
		// The cast requires a VoiceMessageBody; a message with any other body type throws
		// ClassCastException. durationText comes from onFinishInflate, so this must run after
		// inflation.
		this.voiceBody = (VoiceMessageBody) msg.getBody();
		durationText.setText(voiceBody.getLength()+"\"");
	}

	@Override
	public void onClick(View v) {

	}
}
