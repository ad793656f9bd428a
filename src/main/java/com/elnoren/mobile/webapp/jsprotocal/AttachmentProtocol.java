/*
 * Hands the raw data string, unparsed, to RemindAttachmentOpener.deliver with this activity.
 * Parsing and error handling are left to it, and nothing is replied to the page.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.elnoren.mobile.notify.RemindAttachmentOpener;
import com.fanzhou.ui.WebClient;

/**
 * 打开附件: an attachment the page shows (topic, note or notice, as attachment JSON) opens as its
 * attachment view would open it.
 */
public class AttachmentProtocol extends JsProtocolBase {

    public AttachmentProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_OPEN_ATTACHMENT";
    }

    @Override
    public void execute(String data) {
        new RemindAttachmentOpener().deliver(activity, data);
    }
}
