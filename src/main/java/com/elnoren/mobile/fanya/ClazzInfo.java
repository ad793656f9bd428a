package com.elnoren.mobile.fanya;

/** A class a web page offers to pick: {"clazzID":..., "clazzName":...}. */
public class ClazzInfo {
    private String clazzID;
    private String clazzName;

    public String getClazzID() {
        return clazzID;
    }

    public String getClazzName() {
        return clazzName;
    }
}
