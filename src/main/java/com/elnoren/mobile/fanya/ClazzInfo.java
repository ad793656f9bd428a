/*
 * Fields are private with getters only, so they are filled by reflection-based JSON parsing that
 * matches their names exactly, and stay null otherwise.
 */
package com.elnoren.mobile.fanya;

/**
 * A class a web page offers to pick: {"clazzID":..., "clazzName":..., "clazzWebUrl":...}; the
 * page of the picked class is loaded from its clazzWebUrl.
 */
public class ClazzInfo {
    private String clazzID;
    private String clazzName;
    private String clazzWebUrl;

    public String getClazzID() {
        return clazzID;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getClazzWebUrl() {
        return clazzWebUrl;
    }
}
