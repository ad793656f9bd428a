/*
 * Result handler for the book path request that keeps a reference to its owning BaseBookHandler;
 * its path-result callback does nothing.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import com.elnoren.pathserver.PathResponse;
import com.elnoren.pathserver.PathResultHandler;

class BookPathHandler extends PathResultHandler {
	final BaseBookHandler owner;
	
	BookPathHandler(BaseBookHandler owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	protected void onPathResult(String bookPath, PathResponse response) {

	}
}
