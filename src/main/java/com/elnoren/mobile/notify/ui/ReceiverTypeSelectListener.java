/*
 * Turns the send-type label chosen in the receiver header into the matching selection flow of
 * SelReceiverActivity. It does this by comparing the label with localized string resources.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.notify.widget.ReceiverHeaderView;
import com.fanzhou.util.StringUtils;

class ReceiverTypeSelectListener implements ReceiverHeaderView.SendTypeListener {
    final SelReceiverActivity activity;

    ReceiverTypeSelectListener(SelReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendTypeSelected(String sendType) {
        // Matching is by displayed text, and the first equal resource wins. If two resources had
        // the same text in some locale, the later branch could never run. A label equal to none of
        // them does nothing.
        if (StringUtils.isEqual(activity.getString(R.string.pcenter_message_SendWeChat_SelectGroup),
                sendType)) {// 选择群组
            // Group selection, organization contacts, my contacts and my class each start their
            // own picker on the activity.
            activity.startGroupSelection();
        } else if (StringUtils.isEqual(
                activity.getString(R.string.pcenter_message_SendWeChat_OrganizationContacts),
                sendType)) {// 组织通讯录
            activity.startDeptMemberSelection();
        } else if (StringUtils.isEqual(activity.getString(R.string.pcenter_message_SendWeChat_MyContacts), sendType)) { // 我的通讯录
            activity.startGroupMemberSelection();
        } else if (StringUtils.isEqual(activity.getString(R.string.pcenter_message_SendWeChat_myclass), sendType)) {
            activity.startClazzSelection();
        } else if (StringUtils.isEqual(activity.getString(R.string.pcenter_message_SendWeChat_MyFriends), sendType)) {
            // 我的好友：不处理
        } else if (StringUtils.isEqual(
                activity.getString(R.string.pcenter_notes_group_addmember_MyGrouChat),
                sendType)) {
            // The chat-group option matches a string from the notes group resources, not a message
            // send-type string.
            activity.startChatGroupSelection();
        } else if (StringUtils.isEqual(activity.getString(R.string.pcenter_message_SendWeChat_Persongroup), sendType)) {// 固定分组
            activity.startContactAddMember();
        }
        else if (StringUtils.isEqual(activity.getString(R.string.pcenter_message_my_attention), sendType)) {// 我关注的
            // Following and follower options start separate pickers. Everything happens on the
            // activity; this listener keeps no state.
            activity.startFollowingSelection();
        }
        else if (StringUtils.isEqual(activity.getString(R.string.pcenter_message_attention_my),  sendType)) {// 关注我的
            activity.startFollowerSelection();
        }

    }
}
