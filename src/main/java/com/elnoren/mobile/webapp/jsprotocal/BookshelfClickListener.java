/*
 * Positive-button listener for showAddedDialog that asks the owning bridge to open the bookshelf,
 * whichever button index is passed.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.content.DialogInterface;

class BookshelfClickListener implements DialogInterface.OnClickListener {

		final AbstractBookBridge owner;

		BookshelfClickListener(AbstractBookBridge owner) {
			this.owner = owner;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			owner.openBookshelf();
		}
	}
