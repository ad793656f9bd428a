/*
 * Wraps a single MailMessage so it can be posted as an event bus payload.
 */
package com.elnoren.mobile.mail.event;

import com.elnoren.mobile.mail.bean.MailMessage;

public class MessageEvent {
    private MailMessage message;

    public MessageEvent(MailMessage message) {
        this.message = message;
    }

    public MailMessage getMessage() {
        return message;
    }
}
