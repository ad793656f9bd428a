/*
 * Read-only holder of an invite code, its QR image URL and its expiry time; the expiry time stays
 * 0 when unset.
 */
package com.elnoren.mobile.chat;

/**
 * A group chat's invite code and its QR code image, and when the code expires (ms).
 */
public class ImInviteCodeInfo {
    private String inviteCode;
    private String code2Url;
    private long expireTime;

    public String getInviteCode() {
        return inviteCode;
    }

    public String getCode2Url() {
        return code2Url;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
