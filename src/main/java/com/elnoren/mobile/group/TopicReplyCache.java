package com.elnoren.mobile.group;

/**
 * A cached page of replies of a topic (imported by the topic screen).
 */
public class TopicReplyCache {
}
