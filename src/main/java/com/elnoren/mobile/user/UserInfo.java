package com.elnoren.mobile.user;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaConfig;

import java.io.Serializable;

/**
 * A signed-in account as the login API sends it ({"result":1,"msg":{...}}, Gson field names) and
 * as the app keeps it: the guest account has the name "guest" and no id.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String GUEST_NAME = "guest";

    private String id;
    private String puid;
    private String name;
    private String password;
    private String realName;
    private String nickName;
    private int sex = -1;
    private String unitId;
    private String department;
    private String phone;
    private String email;
    private String avatarUrl;
    private String invitecode;
    private String moocDomain;
    private int loginState;
    private int needIntruction;
    private int needInputCode;
    private int type;
    /** 1 when the account's main login is its email, else its phone. */
    private int mainType;
    private String rights;
    private int boundAccount;
    private int role;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** 0 female, 1 male, -1 not set. */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }

    public String getMoocDomain() {
        return moocDomain;
    }

    public void setMoocDomain(String moocDomain) {
        this.moocDomain = moocDomain;
    }

    /** 1 while signed in, 0 for the guest or after logout. */
    public int getLoginState() {
        return loginState;
    }

    public void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    public int getNeedIntruction() {
        return needIntruction;
    }

    public void setNeedIntruction(int needIntruction) {
        this.needIntruction = needIntruction;
    }

    /** 1 when the account must still enter its unit's invitation code. */
    public int getNeedInputCode() {
        return needInputCode;
    }

    public void setNeedInputCode(int needInputCode) {
        this.needInputCode = needInputCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMainType() {
        return mainType;
    }

    public void setMainType(int mainType) {
        this.mainType = mainType;
    }

    public String getRights() {
        return rights;
    }

    public void setRights(String rights) {
        this.rights = rights;
    }

    /** Bit flags of the third-party accounts bound to this one (bit 0: the library's openid). */
    public int getBoundAccount() {
        return boundAccount;
    }

    public void setBoundAccount(int boundAccount) {
        this.boundAccount = boundAccount;
    }

    /** Role flags in the unit (2: administrator). */
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /** The session token the login answer gave, for APIs that ask for it. */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isGuest() {
        return id == null || id.length() == 0 || GUEST_NAME.equals(name);
    }

    /**
     * Points the course API at this user's own course domain, when the server gave one.
     */
    public void replaceFanYaDomain() {
        if (moocDomain != null && moocDomain.trim().length() > 0) {
            FanyaConfig.domainBaseUrl = moocDomain.trim();
            AppConfig.useSecondDomain = true;
        }
    }
}
