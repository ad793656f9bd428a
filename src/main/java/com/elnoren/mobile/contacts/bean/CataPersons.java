/*
 * Data holder filled from the server's roster answer by field name. updateCata copies each
 * category number onto its persons, and getAllUserList flattens every category into one list in
 * the order sent.
 */
package com.elnoren.mobile.contacts.bean;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The organisation's roster as the server sends it: the persons listed by category ("cata").
 */
public class CataPersons {

    public static class Cata {
        private int cata;
        private List<ContactPersonInfo> users;
    }

    private List<Cata> list;

    /**
     * Gives each person the category it is listed under.
     */
    public void updateCata() {
        // A null list or a null user list of a category is skipped, so an answer without persons
        // raises no error.
        if (list == null) {
            return;
        }
        for (Cata c : list) {
            if (c.users != null) {
                for (ContactPersonInfo person : c.users) {
                    person.setCata(c.cata);
                }
            }
        }
    }

    public List<ContactPersonInfo> getAllUserList() {
        List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        if (list != null) {
            for (Cata c : list) {
                if (c.users != null) {
                    persons.addAll(c.users);
                }
            }
        }
        return persons;
    }
}
