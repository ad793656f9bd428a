/*
 * Gson-shaped model of one list page. Field names such as folder_list and update_time are the JSON
 * keys, so renaming a field stops it from being filled. Only the list has a setter, so callers can
 * replace the items but read everything else as parsed.
 */
package com.elnoren.mobile.group;

import java.util.List;

/**
 * One page of a topic or reply list as the server sends it, with the topic folders of the group,
 * the user's rights, the group's praise state and last update time, and the paging counts.
 */
public class TTopicList<T> {
    private List<T> list;
    private List<TopicFolder> folder_list;
    private UserAuth userAuth;
    private GroupPraise circle;
    private long update_time;
    /**
     * The paging counts are kept as sent and stay 0 when the answer omits them.
     */
    private int allCount;
    private int pageCount;
    private int page;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public List<TopicFolder> getFolder_list() {
        return folder_list;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public GroupPraise getCircle() {
        return circle;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPage() {
        return page;
    }
}
