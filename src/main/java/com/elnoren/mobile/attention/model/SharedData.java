/*
 * Holds one entry of a followed user's shared feed. It has getters only, so its fields are filled
 * by Gson from the server JSON. FriendsFragmentFactory collects these entries into its list, hands
 * them to the resource list adapter and opens getResource on a tap.
 */
package com.elnoren.mobile.attention.model;

import com.elnoren.mobile.resource.Resource;

/**
 * Something a followed user shared or collected, as the follow feeds send it (read by Gson):
 * who (uid, name) and what they did (the action text, when), the item's catalogue type
 * (100000004 is a book), title, cover, book source, detail page and book id, and the resource to
 * open.
 */
public class SharedData {
    private String uid;
    private String uname;
    private int type;
    private String title;
    private String cover;
    private String actionStr;
    private long insertTime;
    private int source;
    private String interfdetailurl;
    private String bookuid;
    /**
     * When this is null, a tap on the entry does nothing.
     */
    private Resource resource;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getActionStr() {
        return actionStr;
    }

    public long getInsertTime() {
        return insertTime;
    }

    public int getSource() {
        return source;
    }

    public String getInterfdetailurl() {
        return interfdetailurl;
    }

    public String getBookuid() {
        return bookuid;
    }

    public Resource getResource() {
        return resource;
    }
}
