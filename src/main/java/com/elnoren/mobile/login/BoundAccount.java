/*
 * Holds one bound outside account, its type and openId, as read from the login answer.
 * LoginManager stores the list as JSON, and getBoundAccount finds an entry by type.
 */
package com.elnoren.mobile.login;

/**
 * An outside account bound to the signed-in one, as the login answer lists it
 * ("boundAccounts":[{"type":1,"openId":"..."}]): its type is the account's flag bit in
 * UserInfo.getBoundAccount().
 */
public class BoundAccount {

    private int type;
    private String openId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
