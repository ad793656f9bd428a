/*
 * Describes one row in the conversation list: a chat, notice, folder or other entry with titles,
 * pictures, last message time, unread count, pin state and optional attached objects. It crosses
 * components in two formats, an Android parcel and a Gson JSON string limited to @Expose fields,
 * and the two formats cover different field sets. Static helpers translate between conversation
 * type codes and message species type codes through a lazily built SparseIntArray.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 会话对象（聊天通知）
 */
public class ConversationInfo implements Parcelable {
    /**
     * Pin-state sentinels for top, all negative; new objects start at TOP_CAN_NOT.
     */
    public static final int TOP_CAN_NOT = -2;
    public static final int TOP_NOT = -1;
    public static final int TOP_ALWAYS = -3;

    /**
     * Conversation type codes; none of them is 0, which fromJsonStr relies on to reject JSON
     * without a usable type.
     */
    public static final int TYPE_CHAT_SINGLE = 1;   //单人聊天
    public static final int TYPE_CHAT_GOURP = 2;    //群聊天
    public static final int TYPE_NOTICE = 3;    //班级通知
    public static final int TYPE_HOME_WORK = 4;    //作业
    public static final int TYPE_HOME_EXAM = 6;    //考试
    public static final int TYPE_GROUP_VALIDATE = 7;    //群验证
    public static final int TYPE_PERSON = 8;
    public static final int TYPE_AT_ME = 9;    //@我
    public static final int TYPE_MESSAGE_SPECIES = 10;    //消息种类(映射到MessageSpecies)
    public static final int TYPE_CHAT_COURSE = 11;    //课程聊天
    public static final int TYPE_REPLY_ME = 12;    //回复我
    public static final int TYPE_CONTACTS = 13;    //联系人
    public static final int TYPE_FRIEND_INFO_RANK = 14;    //好友、积分、排行
    public static final int TYPE_MAIL = 15;            // 邮件
    public static final int TYPE_PERSON_SERACH = 16;    //扫一扫添加朋友圈
    public static final int TYPE_SYS_PERSON = 17;   //系统提醒账号
    public static final int TYPE_VALIDATE = 18; //验证
    public static final int TYPE_COURSE = 19;    //课程通知
    public static final int TYPE_OPEN_URL = 20;
    public static final int TYPE_CONVERSATION_FOLDER = 21;    //会话文件夹
    public static final int TYPE_REMIND = 22;

    //消息对象类型和会话类型的映射关系
    private static SparseIntArray mapType;

    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String title2;
    /**
     * Neither exposed to JSON nor written to the parcel, so it has to be set again after either
     * round trip.
     */
    private Spannable content;
    @Expose
    private String pic;
    @Expose
    private List<String> listPic;
    @Expose
    private int type;
    @Expose
    private long lastMsgTime;
    @Expose
    private int imageResourse;
    /**
     * Carried in the parcel but not in JSON, so a conversation restored from JSON starts at zero
     * unread.
     */
    private int unReadCount;
    private boolean isNoDisturbing;         // 是否免打扰，默认false
    @Expose
    private int top = TOP_CAN_NOT;                      //置顶状态，是否置顶，置顶时间
    /**
     * Runtime-only attachments: they are not written to the parcel or the JSON, so both come back
     * null after either conversion.
     */
    private Parcelable tagObj;              //消息对象(MessageSpecies和ChatCourseInfo)
    private Parcelable tagObj2;
    @Expose
    private String tag;                     //群聊的扩展参数
    @Expose
    private boolean isMyGroup;  // 是否创建的群聊
    /**
     * Exposed to JSON but not parceled; a parcel-rebuilt object gets false from the field
     * initializer.
     */
    @Expose
    private boolean isAtMe = false;             // 是否艾特我

    @Expose
    private ChatCourseInfo chatCourseInfo;

    public ConversationInfo() {
        this.isNoDisturbing = false;
        this.imageResourse = 0;
        this.top = TOP_CAN_NOT;
        this.isAtMe = false;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; top and chatCourseInfo
     * overwrite the field defaults.
     */
    protected ConversationInfo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.title2 = in.readString();
        this.type = in.readInt();
        this.unReadCount = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, matching the writeByte calls.
        this.isNoDisturbing = in.readByte() != 0;
        this.lastMsgTime = in.readLong();
        this.pic = in.readString();
        this.listPic = in.createStringArrayList();
        this.imageResourse = in.readInt();
        this.top = in.readInt();
        this.tag = in.readString();
        this.isMyGroup = in.readByte() != 0;
        this.chatCourseInfo = in.readParcelable(ChatCourseInfo.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public Spannable getContent() {
        return content;
    }

    public void setContent(Spannable content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getLastMsgTime() {
        return lastMsgTime;
    }

    public void setLastMsgTime(long lastMsgTime) {
        this.lastMsgTime = lastMsgTime;
    }

    public List<String> getListPic() {
        return listPic;
    }

    public void setListPic(List<String> listPic) {
        this.listPic = listPic;
    }

    public int getImageResourse() {
        return imageResourse;
    }

    public void setImageResourse(int imageResourse) {
        this.imageResourse = imageResourse;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Parcelable getTagObj() {
        return tagObj;
    }

    public void setTagObj(Parcelable tagObj) {
        this.tagObj = tagObj;
    }

    public Parcelable getTagObj2() {
        return tagObj2;
    }

    public void setTagObj2(Parcelable tagObj2) {
        this.tagObj2 = tagObj2;
    }


    public boolean isNoDisturbing() {
        return isNoDisturbing;
    }

    public void setNoDisturbing(boolean noDisturbing) {
        isNoDisturbing = noDisturbing;
    }

    public boolean isAtMe() {
        return isAtMe;
    }

    public void setAtMe(boolean atMe) {
        isAtMe = atMe;
    }

    public ChatCourseInfo getChatCourseInfo() {
        return chatCourseInfo;
    }

    public void setChatCourseInfo(ChatCourseInfo chatCourseInfo) {
        this.chatCourseInfo = chatCourseInfo;
    }

    public boolean isMyGroup() {
        return isMyGroup;
    }

    public void setMyGroup(boolean myGroup) {
        isMyGroup = myGroup;
    }

    /**
     * Parses with the same Expose-only Gson setup as toJsonStr and treats empty input, or a result
     * whose type is 0 such as JSON lacking a type key, as no conversation and returns null;
     * malformed JSON is not caught here and propagates as a Gson exception.
     */
    public static ConversationInfo fromJsonStr(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        ConversationInfo conversationInfo = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(jsonStr, ConversationInfo.class);
        if (conversationInfo != null && conversationInfo.getType() == 0) {
            conversationInfo = null;
        }
        return conversationInfo;
    }

    public String toJsonStr() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.title2);
        dest.writeInt(this.type);
        dest.writeInt(this.unReadCount);
        dest.writeByte(this.isNoDisturbing ? (byte) 1 : (byte) 0);
        dest.writeLong(this.lastMsgTime);
        dest.writeString(this.pic);
        dest.writeStringList(this.listPic);
        dest.writeInt(this.imageResourse);
        dest.writeInt(this.top);
        dest.writeString(this.tag);
        dest.writeByte(this.isMyGroup ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.chatCourseInfo, flags);
    }

    /**
     * Fills the table on first use only; each key is a conversation type and each value a message
     * species code, and the ten values are all distinct, so the reverse lookup is unambiguous.
     */
    private static void initMapType() {
        if (mapType == null) {
            mapType = new SparseIntArray();
            mapType.put(TYPE_MESSAGE_SPECIES, 1);
            mapType.put(TYPE_NOTICE, 3);
            mapType.put(TYPE_GROUP_VALIDATE, 4);
            mapType.put(TYPE_AT_ME, 5);
            mapType.put(TYPE_REPLY_ME, 6);
            mapType.put(TYPE_MAIL, 7);
            mapType.put(TYPE_FRIEND_INFO_RANK, 8);
            mapType.put(TYPE_VALIDATE, 9);
            mapType.put(TYPE_OPEN_URL, 10);
            mapType.put(TYPE_REMIND, 13);
        }
    }

    //转换消息对象类型
    public static int convertToMessageSpeciesType(int type) {
        // SparseIntArray.get returns 0 for keys not in the table, so types with no species
        // counterpart, such as TYPE_CHAT_SINGLE, map to 0; TYPE_AT_ME maps to 5.
        initMapType();
        return mapType.get(type);
    }

    //转换消息对象类型
    public static int convertFromMessageSpeciesType(int messageSpeciesType) {
        // Reverse lookup by linear scan of the values, returning the matching key or 0 when no key
        // has that value; for example 13 gives TYPE_REMIND (22) and 2 gives 0.
        initMapType();
        int ret = 0;
        for (int i = 0; i < mapType.size(); i++) {
            if (mapType.valueAt(i) == messageSpeciesType) {
                ret = mapType.keyAt(i);
                break;
            }
        }
        return ret;
    }

    /**
     * Static entry point Android uses to rebuild instances from a parcel.
     */
    public static final Creator<ConversationInfo> CREATOR = new ConversationInfoCreator();

}
