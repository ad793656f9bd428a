/*
 * Shows a three-item share menu over the given activity. The first two items hand the share to the
 * listener's own methods. The third builds a plain-text send intent from the listener's ShareBean
 * and opens it through the system chooser, so any app that accepts text can take it.
 */
package com.elnoren.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.elnoren.share.document.ShareBean;

/**
 * The share menu: to chat friends, to the chat moments, or to any app that takes text; the chat
 * shares go through the listener, the last one through the system's chooser.
 */
public class ShareHelper {
    private final Activity activity;
    private final ShareListener listener;

    public ShareHelper(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void show() {
        String[] items = {"微信好友", "微信朋友圈", "其他应用"};
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 calls shareByWeixinFriend and item 1 calls shareByWeixinFriends. Any
                // other index, which here can only be item 2, goes to the system share. The
                // listener's boolean results are not looked at.
                if (which == 0) {
                    listener.shareByWeixinFriend();
                } else if (which == 1) {
                    listener.shareByWeixinFriends();
                } else {
                    shareBySystem(listener.getShareBean());
                }
            }
        }).show();
    }

    void shareBySystem(ShareBean bean) {
        // A listener that supplies no bean makes the third item do nothing.
        if (bean == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, bean.getSubject());
        // The text is the content followed by the url on its own line. Content c with url u gives
        // c, a newline, then u. With no content the text is just u, and with neither it is empty.
        String text = bean.getContent() == null ? "" : bean.getContent();
        if (bean.getUrl() != null) {
            text = text.length() == 0 ? bean.getUrl() : text + "\n" + bean.getUrl();
        }
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick a receiving app each time, under the same title as the
        // menu.
        activity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
