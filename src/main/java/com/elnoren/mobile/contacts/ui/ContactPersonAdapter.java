/*
 * Contacts adapter that keeps all of its parent's behaviour; person rows are built exactly as the
 * parent builds them, because getPersonView only delegates.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

public class ContactPersonAdapter extends ContactsExpandableAdapter {

    public ContactPersonAdapter(Context context) {
	super(context);
    }

    @Override
    protected View getPersonView(ContactPersonInfo person, View itemView) {
	return super.getPersonView(person, itemView);
    }

}
