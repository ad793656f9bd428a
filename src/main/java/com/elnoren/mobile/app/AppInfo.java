/*
 * Holds one app record as plain private fields, each with a getter and a setter. There is no
 * validation and no derived state, so whatever a deserializer or caller sets is returned
 * unchanged. It is Serializable so that a whole record can be written out and read back, and it is
 * also usable wherever an IResourceInfo is expected.
 */
package com.elnoren.mobile.app;

import java.io.Serializable;

/**
 * An app on the shelf or in the app market, as the server sends it (JSON keys as the field names).
 */
public class AppInfo implements Serializable, com.elnoren.mobile.IResourceInfo {
    /**
     * Fixed at 1 so that serialized copies stay readable after compatible field changes; changing
     * it makes previously serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * aid and appId are separate fields and both are kept as given; nothing in this class links
     * one to the other.
     */
    private String aid;
    private String appId;
    private String cataId;
    private String name;
    private String logoUrl;
    private String url;
    private String author;
    private String unit;
    private String description;
    private String owner;
    private String unitId;
    /**
     * These int fields default to 0 whenever nothing sets them, while the String fields above
     * default to null, so a reader cannot tell a missing value from a real 0.
     */
    private int focus;
    private int loginId;
    private int needLogin;
    private int useClientTool;
    private int available;
    private int resourceType;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCataId() {
        return cataId;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getLoginId() {
        return loginId;
    }

    public void setLoginId(int loginId) {
        this.loginId = loginId;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getResourceType() {
        return resourceType;
    }

    /**
     * No range check is made: any int is stored, so code that compares it against known kinds must
     * handle values it does not recognise.
     */
    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

}
