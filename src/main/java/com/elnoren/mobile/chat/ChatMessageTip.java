/*
 * Models a system tip line shown in chat, such as a user entering or leaving a class or people
 * being invited into a group chat. createMsg builds the display text from the tip type, resolving
 * user names through ContactManager with a stored default name as fallback and showing the current
 * user as 你. Only msg, type, id and the two show-user fields cross a parcel; the invitee list does
 * not.
 */
package com.elnoren.mobile.chat;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.bean.BaseUser;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;

import java.util.List;

/*
 * 聊天消息提示
 */
public class ChatMessageTip implements Parcelable {

    /**
     * Type codes read by createMsg; TYPE_RED_PACKET has no branch there, so such a tip returns
     * whatever msg was set.
     */
    public static final int TYPE_RED_PACKET = 1;
    public static final int TYPE_ENTER_COURSE = 2;
    public static final int TYPE_EXIT_COURSE = 3;
    public static final int TYPE_JOIN_CHAT = 4;

    private String msg;
    private int type;
    private String id;
    private String showUserId; // 要显示的用户id
    private String showDefaultUserName; // 要显示的用户名字（默认）
    private List<BaseUser> listUser;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowUserId() {
        return showUserId;
    }

    public void setShowUserId(String showUserId) {
        this.showUserId = showUserId;
    }

    public String getShowDefaultUserName() {
        return showDefaultUserName;
    }

    public void setShowDefaultUserName(String showDefaultUserName) {
        this.showDefaultUserName = showDefaultUserName;
    }

    public List<BaseUser> getListUser() {
        return listUser;
    }

    public void setListUser(List<BaseUser> listUser) {
        this.listUser = listUser;
    }

    public ChatMessageTip() {

    }

    /**
     * Rewrites msg for the enter, exit and join types and returns it; any other type returns the
     * stored msg unchanged. Example for TYPE_JOIN_CHAT with users named A and B and an inviter
     * known as C who is not the current user: the loop gives "A"、"B"、, the trailing 、 is removed,
     * and the prefix gives "C"邀请"A"、"B".
     */
    public String createMsg(Context context) {
        if (type == TYPE_ENTER_COURSE) {
            this.msg = getShowName(context) + "加入了课堂";
        } else if (type == TYPE_EXIT_COURSE) {
            this.msg =  getShowName(context) + "退出了课堂";
        } else if (type == TYPE_JOIN_CHAT) {
            // An empty or missing list returns an empty string without touching msg, so a later
            // getMsg still holds the earlier text.
            if (listUser == null || listUser.isEmpty()) {
                return "";
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (BaseUser user : listUser) {
                stringBuilder.append("\"").append(user.getName()).append("\"").append("、");
            }
            // Drops the separator appended after the last name; the list is non-empty here, so at
            // least one separator exists.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            // Without an inviter id the text lists only the invitees, with no prefix.
            if (!TextUtils.isEmpty(showUserId)) {
                String showUserName = getShowName2(context, showUserId, showDefaultUserName);
                stringBuilder.insert(0, showUserName + "邀请");
            }
            msg = stringBuilder.toString();
        }
        return msg;
    }

    /**
     * Looks up showUserId in the contacts store and falls back to showDefaultUserName when no
     * contact or no name is found; unlike getShowName2 it adds no quotes and has no special case
     * for the current user.
     */
    private String getShowName(Context context) {
        ContactPersonInfo contactPersonInfo = ContactManager.getInstance(context).getPersonInfo(showUserId);
        String showName = contactPersonInfo != null ? contactPersonInfo.getName() : null;
        if (TextUtils.isEmpty(showName)) {
            showName = showDefaultUserName;
        }
        return showName;
    }

    /**
     * Returns 你 unquoted for the current user, otherwise the contact or default name wrapped in
     * double quotes; an empty userId gives null.
     */
    private String getShowName2(Context context, String userId, String userDefaultName) {
        String showName = null;
        if (!TextUtils.isEmpty(userId)) {
            if (userId.equals(UrlBuilder.currentUserId(context))) {
                showName = "你"; // 是当前用户
            } else {
                ContactPersonInfo contactPersonInfo = ContactManager.getInstance(context).getPersonInfo(userId);
                showName =  contactPersonInfo != null ? contactPersonInfo.getName() : null;
                if (TextUtils.isEmpty(showName)) {
                    showName = userDefaultName;
                }
                // If both the lookup and the default are null, string concatenation yields the
                // quoted text "null".
                showName = "\"" + showName + "\"";
            }
        }
        return showName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five fields in the order the Parcel constructor reads them; listUser is not written,
     * so a rebuilt tip has a null list and createMsg returns an empty string for TYPE_JOIN_CHAT
     * until setListUser is called.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.msg);
        dest.writeInt(this.type);
        dest.writeString(this.id);
        dest.writeString(this.showUserId);
        dest.writeString(this.showDefaultUserName);
    }

    protected ChatMessageTip(Parcel in) {
        this.msg = in.readString();
        this.type = in.readInt();
        this.id = in.readString();
        this.showUserId = in.readString();
        this.showDefaultUserName = in.readString();
    }

    public static final Parcelable.Creator<ChatMessageTip> CREATOR = new ChatMessageTipCreator();

}
