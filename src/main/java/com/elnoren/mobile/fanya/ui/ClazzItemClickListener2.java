/*
 * Opens the class mission screen when a class row is tapped, passing the tapped class and the
 * fragment's course as extras.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.android.common.utils.ClickUtils;
import com.elnoren.fanya.common.model.Clazz;

class ClazzItemClickListener2 implements AdapterView.OnItemClickListener {

	final ClazzListFragment owner;

	ClazzItemClickListener2(ClazzListFragment owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps flagged by ClickUtils.isFastClick are ignored and start nothing.
		if (ClickUtils.isFastClick()) {
			return;
		} else {
			// The row's item is cast to Clazz, so the list must hold Clazz objects.
			final Clazz clazz = (Clazz) owner.listView.getItemAtPosition(position);
			Intent intent = new Intent(owner.activity, ClassMissionActivity.class);
			// The casts select the Parcelable putExtra overload.
			intent.putExtra("clazz", (Parcelable) clazz);
			intent.putExtra("course", (Parcelable) owner.course);
			owner.activity.startActivity(intent);

		}
	}
}
