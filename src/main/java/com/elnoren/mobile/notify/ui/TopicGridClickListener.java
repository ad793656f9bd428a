/*
 * Handles taps on CreateHomeWorkActivity's image grid. A tap on the slot just past the last image
 * hides the keyboard and opens the image-source popup; any other tap opens AlbumGalleryActivity
 * with all images and the tapped index.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.widget.TopicGridView;

import java.io.Serializable;

class TopicGridClickListener implements TopicGridView.OnItemClickListener {
	final CreateHomeWorkActivity activity;

	TopicGridClickListener(CreateHomeWorkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent();
		// the slot after the last image adds new images
		if (position == this.activity.images.size()) {
			this.activity.hideKeyboard();
			this.activity.toggleChoosePopup(true);
		} else {
			intent.setClass(this.activity, AlbumGalleryActivity.class);
			// The images list is passed as a Serializable, so its runtime type must implement
			// Serializable or this cast fails.
			intent.putExtra("selectedBmp",
					(Serializable) this.activity.images);
			intent.putExtra("position", position);
			this.activity.startActivityForResult(intent, 0xff23);
		}
	}

}
