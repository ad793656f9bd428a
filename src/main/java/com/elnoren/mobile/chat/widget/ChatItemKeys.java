package com.elnoren.mobile.chat.widget;

/**
 * 消息特殊处理条目的key
 */
public class ChatItemKeys
{

    //新的朋友
    public static final String newFriendsKey = "item_new_friends";
    //群聊
    public static final String groupsKey = "item_groups";
    //聊天室
    public static final String chatroomKey = "item_chatroom";
    //语音通话
    public static final String voiceCallKey = "is_voice_call";
    //视频通话
    public static final String videoCallKey = "is_video_call";
    //被移除
    public static final String accountRemovedKey = "account_removed";
    // 小机器人
    public static final String robotsKey = "item_robots";
    //消息类型
    public static final String msgTypeKey = "msgtype";
}
