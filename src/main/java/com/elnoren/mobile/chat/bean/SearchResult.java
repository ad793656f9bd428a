package com.elnoren.mobile.chat.bean;

/**
 * One row of the chat search results: a section title, a "more" row (both with a CodeNamePair)
 * or a conversation (a ConversationInfo).
 */
public class SearchResult {
    public enum ItemType {
        TYPE_COMMON_SEPARATOR, TYPE_MORE_SEPARATOR, TYPE_CONVERSATION
    }

    private ItemType itemType;
    private Object data;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
