package com.elnoren.mobile.group;

/**
 * What the current user may do with a topic body (imported by the topic screen, which reads it from UserAuth).
 */
public class TopicAuth {
}
