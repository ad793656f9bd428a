/*
 * Handler that AbstractBookBridge attaches to its activity and feeds with unsuccessful path
 * request result codes; its onResponse takes no action.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.pathserver.PathResponse;
import com.elnoren.pathserver.PathResponseHandler;

class PathRequestCallback extends PathResponseHandler {

		final AbstractBookBridge owner;

		PathRequestCallback(AbstractBookBridge owner) {
			super();
			this.owner = owner;
		}

		@Override
		protected void onResponse(String bookProtocal, PathResponse response) {
		}
	}
