/*
 * Positive-button listener for showShelfDialog; like the other bookshelf listener, it ignores the
 * dialog and button and calls the owner's openBookshelf.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.content.DialogInterface;

class BookshelfDialogClickListener implements DialogInterface.OnClickListener {

		final AbstractBookBridge owner;

		BookshelfDialogClickListener(AbstractBookBridge owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			owner.openBookshelf();
		}
	}
