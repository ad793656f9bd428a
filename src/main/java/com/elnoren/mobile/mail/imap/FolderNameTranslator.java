/*
 * Maps four server folder names to fixed display names; any other name, and null, comes back
 * unchanged.
 */
package com.elnoren.mobile.mail.imap;

/**
 * The name a mail folder is shown under.
 */
public class FolderNameTranslator {

    public static String translate(String folder) {
        if ("INBOX".equals(folder)) {
            return "收件箱";
        } else if ("Sent Messages".equals(folder)) {
            return "已发送";
        } else if ("Deleted Messages".equals(folder)) {
            return "已删除";
        } else if ("Drafts".equals(folder)) {
            return "草稿箱";
        }
        // Matching is exact and case-sensitive, so "inbox" is returned as is.
        return folder;
    }
}
