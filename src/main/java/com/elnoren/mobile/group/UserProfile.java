/*
 * Mutable Serializable bean holding a user's identity, school, contact details and a set of int
 * flags and counts. It has one getter and setter per field and no logic of its own. Strings start
 * null and numbers start at 0, so an unset flag reads the same as one set to 0.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * A user's profile as the profile screens show it.
 */
public class UserProfile implements Serializable {
    private String uid;
    private String puid;
    private String name;
    private String nick;
    private String pic;
    private int sex;
    private String schoolname;
    private String dept;
    private String email;
    private String phone;
    /**
     * hiddenEmail and hiddenPhone are plain ints stored as given. Setting them does not clear
     * email or phone; both values are kept side by side, and readers decide what to show.
     */
    private int hiddenEmail;
    private int hiddenPhone;
    private String fid;
    private String rights;
    /**
     * follow, interest, isShield and showQrcode are int values stored exactly as given, with no
     * range check.
     */
    private int follow;
    private int interest;
    private int isShield;
    private int showQrcode;
    /**
     * The getters and setters keep the underscore names sign_ban and sign_rname as they stand. Any
     * code or mapping that looks them up by bean property name must use those spellings.
     */
    private int sign_ban;
    private int sign_rname;
    private String inviteCode;
    /**
     * A raw long whose unit this class does not fix; it is stored and returned unchanged.
     */
    private long expireTime;

    public UserProfile() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getHiddenEmail() {
        return hiddenEmail;
    }

    public void setHiddenEmail(int hiddenEmail) {
        this.hiddenEmail = hiddenEmail;
    }

    public int getHiddenPhone() {
        return hiddenPhone;
    }

    public void setHiddenPhone(int hiddenPhone) {
        this.hiddenPhone = hiddenPhone;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public int getInterest() {
        return interest;
    }

    public void setInterest(int interest) {
        this.interest = interest;
    }

    public int getIsShield() {
        return isShield;
    }

    public void setIsShield(int isShield) {
        this.isShield = isShield;
    }

    public int getShowQrcode() {
        return showQrcode;
    }

    public void setShowQrcode(int showQrcode) {
        this.showQrcode = showQrcode;
    }

    public int getSign_ban() {
        return sign_ban;
    }

    public void setSign_ban(int sign_ban) {
        this.sign_ban = sign_ban;
    }

    public int getSign_rname() {
        return sign_rname;
    }

    public void setSign_rname(int sign_rname) {
        this.sign_rname = sign_rname;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
