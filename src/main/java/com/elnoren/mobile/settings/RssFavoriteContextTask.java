/*
 * A ContextTask that keeps an RssFavoriteActivity reference; isReady adds nothing and returns the
 * base class's answer.
 */
package com.elnoren.mobile.settings;

import android.content.Context;

import com.fanzhou.util.ContextTask;

class RssFavoriteContextTask extends ContextTask {
	
	final RssFavoriteActivity activity;

	RssFavoriteContextTask(RssFavoriteActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public boolean isReady() {
		return super.isReady();
	}

}
