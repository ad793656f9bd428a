/*
 * Only an interface. An implementer says whether an action name is its own, takes that action's
 * message text, receives activity results, and is released when done.
 */
package com.elnoren.fanya.aphone.ui.webapp;

import android.content.Intent;

/**
 * Handles one action that a course web page sends to the app (postNotification(name, data)):
 * it says whether the action is its own, handles the action's data, and sees the results of the
 * screens it opens.
 */
public interface JsActionHandler {

	boolean matchesAction(String action);

	void handle(String msg);

	void onActivityResult(int requestCode, int resultCode, Intent data);

	void release();
}
