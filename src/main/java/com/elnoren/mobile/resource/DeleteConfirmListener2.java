/*
 * Dialog button handler that deletes the captured resource by calling
 * SubscriptionDataSearchFragment.deleteResource with the fragment held by the given
 * CourseItemActionListener.
 */
package com.elnoren.mobile.resource;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	
	final CourseItemActionListener outer;
	final Resource resource; 

	DeleteConfirmListener2(CourseItemActionListener actionListener, Resource resource) {
		outer = actionListener;
		this.resource = resource;
	}

	@Override
	public void onClick(DialogInterface dialog, int btnIndex) {
		SubscriptionDataSearchFragment.deleteResource(outer.fragment, resource);
	}
	
}
