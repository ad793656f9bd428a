package com.elnoren.mobile.group;

/**
 * The topic a topic screen shows (the screen keeps a reference only).
 */
public class TopicInfo {
}
