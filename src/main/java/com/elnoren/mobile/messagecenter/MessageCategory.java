/*
 * A plain bean matching the MessageCategoryColumns table: id and needLogin are INTEGER columns,
 * name and unitId are TEXT.
 */
package com.elnoren.mobile.messagecenter;

/**
 * A category (column) of the institution's message centre, per unit; needLogin 1 when only
 * signed-in users see it.
 */
public class MessageCategory {
    private int id;
    private String name;
    /**
     * Kept as an int to match its INTEGER column; this class does not interpret its value.
     */
    private int needLogin;
    private String unitId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }
}
