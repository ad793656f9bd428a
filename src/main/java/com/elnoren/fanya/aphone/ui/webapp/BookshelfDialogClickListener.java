/*
 * Dialog button listener that ignores the dialog and the button that fired it. It always calls
 * openBookshelf on the handler it was built with.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.content.DialogInterface;

/** "Go to the bookshelf" in the dialog shown after a book was added to it. */
class BookshelfDialogClickListener implements DialogInterface.OnClickListener {
	final BaseBookHandler handler;

	BookshelfDialogClickListener(BaseBookHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handler.openBookshelf();
	}
}
