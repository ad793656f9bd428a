/*
 * Holds the fields describing an app entry (ids, name, URLs, logo, login requirements, ordering
 * and flags) and parcels them field by field so they can pass between Android components.
 * writeToParcel and the Parcel constructor share one fixed order of twenty-one fields that mixes
 * Strings and ints. The reader depends on that exact sequence.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

public class TransInfo implements Parcelable {
    private String aid;
    private String appid;
    private String appname;
    private String appurl;
    /**
     * No method here interprets these int fields; they are only stored and parceled as given.
     */
    private int available;
    private int bind;
    private String cataid;
    private String description;
    private int isWebapp;
    private String loginUrl;
    private String loginkey;
    private String logopath;
    private int logoshowtype;
    private int needLogin;
    private int needRegist;
    private int norder;
    private String otherConfig;
    private String properties;
    private int rights;
    /**
     * A String, unlike the int available field, so it is parceled with writeString.
     */
    private String usable;
    private int useClientTool;

    /**
     * Leaves every String null and every int 0 until setters run.
     */
    public TransInfo() {
    }

    /**
     * Static CREATOR that Android finds by name when it rebuilds a TransInfo from a Parcel.
     */
    public static final Creator<TransInfo> CREATOR = new TransInfoCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string goes through writeString, which also records null, so a null field comes
        // back null.
        dest.writeString(aid);
        dest.writeString(appid);
        dest.writeString(appname);
        dest.writeString(appurl);
        // Ints and strings interleave here; swapping a writeInt for a writeString without matching
        // the reader would misread everything after it.
        dest.writeInt(available);
        dest.writeInt(bind);
        dest.writeString(cataid);
        dest.writeString(description);
        dest.writeInt(isWebapp);
        dest.writeString(loginUrl);
        dest.writeString(loginkey);
        dest.writeString(logopath);
        dest.writeInt(logoshowtype);
        dest.writeInt(needLogin);
        dest.writeInt(needRegist);
        dest.writeInt(norder);
        dest.writeString(otherConfig);
        dest.writeString(properties);
        dest.writeInt(rights);
        dest.writeString(usable);
        // This is the last field written, so anything appended after it must also be read after
        // useClientTool in the constructor.
        dest.writeInt(useClientTool);
    }

    /**
     * Reads the twenty-one fields in exactly the order writeToParcel wrote them. For example, the
     * fifth value read is the int written for available, right after appurl.
     */
    public TransInfo(Parcel in) {
        aid = in.readString();
        appid = in.readString();
        appname = in.readString();
        appurl = in.readString();
        available = in.readInt();
        bind = in.readInt();
        cataid = in.readString();
        description = in.readString();
        isWebapp = in.readInt();
        loginUrl = in.readString();
        loginkey = in.readString();
        logopath = in.readString();
        logoshowtype = in.readInt();
        needLogin = in.readInt();
        needRegist = in.readInt();
        norder = in.readInt();
        otherConfig = in.readString();
        properties = in.readString();
        // rights is read as an int between properties and usable, matching the writer's sequence.
        rights = in.readInt();
        usable = in.readString();
        useClientTool = in.readInt();
    }

    public String getAid() {
        return aid;
    }

    /**
     * Setters only assign and do not validate the value.
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppurl() {
        return appurl;
    }

    public void setAppurl(String appurl) {
        this.appurl = appurl;
    }

    public int getAvailable() {
        return available;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsWebapp() {
        return isWebapp;
    }

    public void setIsWebapp(int isWebapp) {
        this.isWebapp = isWebapp;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getLoginkey() {
        return loginkey;
    }

    public void setLoginkey(String loginkey) {
        this.loginkey = loginkey;
    }

    public String getLogopath() {
        return logopath;
    }

    public void setLogopath(String logopath) {
        this.logopath = logopath;
    }

    public int getLogoshowtype() {
        return logoshowtype;
    }

    public void setLogoshowtype(int logoshowtype) {
        this.logoshowtype = logoshowtype;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public int getNeedRegist() {
        return needRegist;
    }

    public void setNeedRegist(int needRegist) {
        this.needRegist = needRegist;
    }

    public int getNorder() {
        return norder;
    }

    public void setNorder(int norder) {
        this.norder = norder;
    }

    public String getOtherConfig() {
        return otherConfig;
    }

    public void setOtherConfig(String otherConfig) {
        this.otherConfig = otherConfig;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public int getRights() {
        return rights;
    }

    public void setRights(int rights) {
        this.rights = rights;
    }

    public String getUsable() {
        return usable;
    }

    public void setUsable(String usable) {
        this.usable = usable;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }
}
