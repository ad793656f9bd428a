/*
 * Holds string keys shared by the chat code: the first group names message attributes such as the
 * tip type, attachment, mute, revoke flag and red packet receipt, and the second names CMD_
 * commands.
 */
package com.elnoren.mobile.chat;

public class ChatKeyConstants {
    public static final String CHAT_MESSAGE_TIP = "chatMessageTip"; // 聊天提示类型key
    public static final String ATTACHMENT = "attachment"; // 附件
    public static final String SILENT_TALK = "silentTalk"; // 禁言
    public static final String REVOKE_FLAG = "REVOKE_FLAG"; // 撤回
    public static final String RED_PACKET_RECEIVE = "redPacketReceive"; // 红包领取

    public static final String CMD_CHAT_CREATE = "CMD_CHAT_CREATE"; // 更新会话信息
    public static final String CMD_OPEN_CHAT = "CMD_OPEN_CHAT"; // 打开聊天界面
    public static final String CMD_ENTER_INTO_COURSE = "CMD_ENTER_INTO_COURSE"; // 用户进入到当前聊天中课堂（班级）
    public static final String CMD_EXIT_COURSE = "CMD_EXIT_COURSE"; // 用户离开当前聊天的课堂（班级）
    public static final String CMD_JOIN_CHAT_GROUP = "CMD_JOIN_CHAT_GROUP"; // 拉人进入聊天群

    /**
     * These two commands carry no inline note; like every CMD_ key here, each string value is
     * identical to its constant name.
     */
    public static final String CMD_GET_ERROR_LOG = "CMD_GET_ERROR_LOG";
    public static final String CMD_GET_DB = "CMD_GET_DB";

}
