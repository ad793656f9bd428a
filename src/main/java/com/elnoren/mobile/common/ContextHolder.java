/*
 * Base type that keeps a Context for subclasses to use.
 */
package com.elnoren.mobile.common;

import android.content.Context;

/**
 * 上下文持有者
 */
public class ContextHolder {

	public Context context;

	/**
	 * Protected, so only subclasses and this package can create one.
	 */
	protected ContextHolder(Context context) {
		this.context = context;
	}

}
