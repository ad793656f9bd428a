// Stands in for the IM SDK (com.easemob): a small in-process replacement, no vendor server.
package com.easemob.chat;

/** Error codes of the IM stand-in. */
final class EMError {
    static final int NOT_LOGGED_IN = -1001;
    static final int INVALID_USER = -1002;
    static final int CONNECTION_CONFLICT = -1014;
    static final int FILE_NOT_FOUND = -1015;
    static final int GROUP_NOT_EXIST = -1020;
    static final int PERMISSION_DENIED = -1021;
    static final int GROUP_FULL = -1022;

    private EMError() {
    }
}
