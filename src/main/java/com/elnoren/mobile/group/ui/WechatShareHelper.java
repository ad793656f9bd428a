/*
 * Declares the callback through which a share to an outside chat app reports the app picked and
 * the share's result code.
 */
package com.elnoren.mobile.group.ui;

/** Sharing to the chat apps outside this one: which app was picked, and how the share ended. */
public class WechatShareHelper {

    public interface ShareCallback {
        /** The label of the app picked. */
        void onTargetSelected(String target);

        /** The activity result of the share: -1 when it went out. */
        void onResult(int resultCode);
    }
}
