/*
 * Hosts ContactsListFragment through FragmentContainerActivity. The class name and the
 * department-list and search-header flags are written into the intent before super.onCreate runs.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

public class ContactsPersonActivity extends FragmentContainerActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String fragmentClassName = ContactsListFragment.class.getName();			
		getIntent().putExtra("fragment", fragmentClassName);
		getIntent().putExtra("showDeptList", true);
		getIntent().putExtra("showSearchHeader", true);
		super.onCreate(savedInstanceState);
	}
	
}
