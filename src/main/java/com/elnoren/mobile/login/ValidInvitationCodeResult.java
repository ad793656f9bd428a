/*
 * A read-only holder: with no setters or constructor, its fields are set only when the answer is
 * read into it, and a key the answer lacks stays 0 or null.
 */
package com.elnoren.mobile.login;

/**
 * The msg of an invitation code check (InviteCodeTask): for error code -2 the unit the code belongs
 * to (newfid, newdxfid, newfname) and the account type to sign in with there (loginid); for result
 * 4 the field still to complete (des, field) with the code.
 */
public class ValidInvitationCodeResult {

    /**
     * Stays 0 when the answer names no unit.
     */
    private int newfid;
    private String newdxfid;
    private String newfname;
    private int loginid;
    private String des;
    private String field;
    private String invitecode;

    public int getNewfid() {
        return newfid;
    }

    public String getNewdxfid() {
        return newdxfid;
    }

    public String getNewfname() {
        return newfname;
    }

    public int getLoginid() {
        return loginid;
    }

    public String getDes() {
        return des;
    }

    public String getField() {
        return field;
    }

    public String getInvitecode() {
        return invitecode;
    }
}
