/*
 * Holds one letter section of a contact list: the heading letter given at construction and a
 * mutable list of the persons under it.
 */
package com.elnoren.mobile.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The persons of a contact list that start with one letter; headPinyin is that letter ("#" for
 * the rest, null when the list is not grouped by letter).
 */
public class ContactPersonGroup {

    private String headPinyin;
    /**
     * Starts as an empty list so callers can add through getPersonList() straight away;
     * setPersonList replaces it with the caller's own list, which is then shared rather than
     * copied.
     */
    private List<ContactPersonInfo> personList = new ArrayList<ContactPersonInfo>();

    public ContactPersonGroup(String headPinyin) {
        this.headPinyin = headPinyin;
    }

    public String getHeadPinyin() {
        return headPinyin;
    }

    public List<ContactPersonInfo> getPersonList() {
        return personList;
    }

    public void setPersonList(List<ContactPersonInfo> personList) {
        this.personList = personList;
    }
}
