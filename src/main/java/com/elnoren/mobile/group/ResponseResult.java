package com.elnoren.mobile.group;

/**
 * The server's answer to an operation on a group or message; only its result code and message are read.
 */
public class ResponseResult {
}
