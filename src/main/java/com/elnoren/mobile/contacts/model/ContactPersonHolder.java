/*
 * Wraps one ContactPersonInfo given at construction and exposes it through a getter with no
 * setter.
 */
package com.elnoren.mobile.contacts.model;

import com.elnoren.mobile.contacts.ContactPersonInfo;

public class ContactPersonHolder {

    private ContactPersonInfo contactPerson;

    public ContactPersonHolder(ContactPersonInfo contactPerson) {
        this.contactPerson = contactPerson;
    }

    public ContactPersonInfo getContactPerson() {
        return contactPerson;
    }
}
