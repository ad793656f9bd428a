package com.elnoren.mobile.group;

/**
 * The group an item of the newest-activity feed comes from; the feed sends the group's id, name,
 * logo and attention state.
 */
public class Group4Newest extends Group {

    public Group4Newest() {
    }
}
