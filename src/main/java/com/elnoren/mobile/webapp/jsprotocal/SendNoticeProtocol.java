/*
 * Starts the notice editor. The page hears {"result":1} only when the editor returns RESULT_OK
 * under this request code. A cancelled editor sends nothing. The result intent itself is not
 * checked, so a null one still counts as sent.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.fanzhou.ui.WebClient;

/**
 * 发通知: opens the notice editor; once a notice is sent the page hears {"result": 1}.
 */
public class SendNoticeProtocol extends JsProtocolBase {

    /**
     * Request code that ties the editor's result to this protocol.
     */
    private static final int REQUEST_SEND_NOTICE = 0xff6a;

    public SendNoticeProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SEND_NOTICE";
    }

    @Override
    public void execute(String data) {
        activity.startActivityForResult(new Intent(activity, CreateNoticeActivity.class), REQUEST_SEND_NOTICE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SEND_NOTICE && resultCode == Activity.RESULT_OK) {
            // A fixed JSON literal; nothing from the editor's result goes into it.
            replyToBridge("{\"result\":1}");
        }
    }
}
