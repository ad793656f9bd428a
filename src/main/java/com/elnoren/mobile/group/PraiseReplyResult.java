package com.elnoren.mobile.group;

/**
 * The server's answer to praising a reply; only its result code is read.
 */
public class PraiseReplyResult {
}
