package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.core.BaseFragmentActivity;
import com.elnoren.mobile.jiaxingshilib.R;

/**
 * Hosts the contact selector fragment in flContainer.
 */
public class ContactsActivity extends BaseFragmentActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Adds the fragment only on first create; a restored fragment is reused otherwise.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, ContactsFragment.newInstance()).commit();
        }
	}

}
