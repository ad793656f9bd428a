/*
 * Hosts SystemContactsFragment by putting its class name into the intent's fragment extra before
 * the container's onCreate runs.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

public class SystemContactsActivity extends FragmentContainerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String className = SystemContactsFragment.class.getName();
        getIntent().putExtra("fragment", className);
        super.onCreate(savedInstanceState);
    }

}
