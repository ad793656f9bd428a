/*
 * Holds four strings (a dx number, a unit id, a book ssid and an extra value), each with a plain
 * getter and setter and no checks.
 */
package com.elnoren.mobile.downloadassist;

public class DownloadAssistInfo {
    private String dxNumber; // dx号码
    private String unitId;
    private String ssid;     // 图书ssid
    private String extra;

    public String getDxNumber() {
        return dxNumber;
    }

    public void setDxNumber(String dxNumber) {
        this.dxNumber = dxNumber;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }


    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Labels the output BookDownloadAssistInfo, prints unitId as unitid and extra as d, and
        // shows null for any unset field.
        return "BookDownloadAssistInfo [dxNumber=" + dxNumber + ", unitid=" + unitId + ", ssid=" + ssid
                + ", d="+extra+"]";
    }
}
