package com.elnoren.mobile.chat.bean;

import android.text.TextUtils;

import com.elnoren.mobile.chat.ConversationInfo;

/**
 * Where a conversation is filed: its id and kind (1001 a person, 1002 a group chat, else the
 * kind of system message), the folder it is in, and whether the user deleted it.
 */
public class ConversationItem {
    public static final int TYPE_PERSON = 1001;
    public static final int TYPE_GROUP = 1002;

    private String id;
    private int type;
    private String folderId;
    private long updateTime;
    private int isDelConversation;

    /** The kind of a listed conversation as folders file it; 0 for a row that can't be filed. */
    public static int getTypeFromConversionType(int conversationType) {
        if (conversationType == ConversationInfo.TYPE_CHAT_SINGLE) {
            return TYPE_PERSON;
        }
        if (conversationType == ConversationInfo.TYPE_CHAT_GOURP
                || conversationType == ConversationInfo.TYPE_CHAT_COURSE) {
            return TYPE_GROUP;
        }
        return ConversationInfo.convertToMessageSpeciesType(conversationType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIsDelConversation() {
        return isDelConversation;
    }

    public void setIsDelConversation(int isDelConversation) {
        this.isDelConversation = isDelConversation;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ConversationItem)) {
            return false;
        }
        ConversationItem other = (ConversationItem) o;
        return type == other.type && TextUtils.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + type;
    }
}
