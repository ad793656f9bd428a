/*
 * Is the callback ShareHelper's menu relies on: it performs the chat shares itself and supplies
 * the ShareBean used for the system share.
 */
package com.elnoren.share;

import com.elnoren.share.document.ShareBean;

/**
 * Supplies what is shared and does the sharing to the chat apps; each share method returns
 * whether it shared.
 */
public interface ShareListener {
    boolean shareByWeixinFriends();

    boolean shareByWeixinFriend();

    boolean shareByYixin();

    ShareBean getShareBean();
}
