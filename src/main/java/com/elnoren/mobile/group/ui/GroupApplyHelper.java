/*
 * Only stores the context it is given, so the join request code can show its messages from that
 * screen.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;

/** Holds the screen that a join request is sent from, for the request's messages. */
class GroupApplyHelper {

    final Context context;

    GroupApplyHelper(Context context) {
        this.context = context;
    }
}
