/*
 * Three screen tags; the enum carries no behavior of its own.
 */
package com.elnoren.mobile.group;

/**
 * The screen a change notification comes from, so that the screen that sent it can skip its own
 * notification.
 */
public enum NotifyFrom {
    GROUPINFO, TOPICBODY, TOPICLIST
}
