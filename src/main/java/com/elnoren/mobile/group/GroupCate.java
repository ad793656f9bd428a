/*
 * Serializable holder for a category name and its ispublic int, so it can travel in an Intent
 * extra or Bundle.
 */
package com.elnoren.mobile.group;

import java.io.Serializable;

/**
 * The category a new group is created in.
 */
public class GroupCate implements Serializable {
    private String cateName;
    private int ispublic;

    public GroupCate() {
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }
}
