/*
 * Reports the result of an action on one message: the message, an action code and optional info
 * text. SendMailTask posts action 1 after a successful send and 0 on failure, both with null info.
 */
package com.elnoren.mobile.mail.event;

import com.elnoren.mobile.mail.bean.MailMessage;

/**
 * 发送完成
 *
 */
public class MessageActionEvent {
    private MailMessage message;
    private int action;
    private String info;

    public MessageActionEvent(MailMessage mailMessage, int action, String info) {
        this.message = mailMessage;
        this.action = action;
        this.info = info;
    }

    public MailMessage getMessage() {
        return message;
    }

    public int getAction() {
        return action;
    }

    public String getInfo() {
        return info;
    }
}
