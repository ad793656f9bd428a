package com.elnoren.mobile.group;

/**
 * The server's answer to praising a topic; only its result code is read.
 */
public class PraiseResult {
}
