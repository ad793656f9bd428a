/*
 * Plain mutable holder that pairs an EMMessage with its session and sender ids plus read and sent
 * flags, both starting false.
 */
package com.elnoren.mobile.chat;

import com.easemob.chat.EMMessage;

/**
 * 保存消息和消息所属主体（例如，单聊：人id，群聊：群id，课程聊天：课程id）
 */
public class ChatMessageHolder {
    public EMMessage message;
    public String sessionId;    //消息所属主体id
    public String senderId;
    public boolean hasRead = false; // 是否已读
    public boolean hasSent = false; // 是否发送消息给对方
}
