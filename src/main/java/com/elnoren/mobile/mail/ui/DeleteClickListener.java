/*
 * Posts the bound message on the default EventBus when a row's delete view is clicked, and any
 * MessageEvent subscriber, such as the mail list fragment, does the deletion.
 */
package com.elnoren.mobile.mail.ui;

import android.view.View;

import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

class DeleteClickListener implements View.OnClickListener {

	final MailMessageAdapter adapter;
	final MailMessage message;

	DeleteClickListener(MailMessageAdapter adapter, MailMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View view) {
		EventBus.getDefault().post(new MessageEvent(message));
	}

}
