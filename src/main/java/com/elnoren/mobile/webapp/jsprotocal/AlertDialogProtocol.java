/*
 * Builds a dialog from JSON that the user cannot cancel. Up to three buttons map by array position
 * to positive, negative and neutral, and any further entries are ignored. Each button replies its
 * own index, and the dialog is registered with PopupManager. Malformed JSON shows no dialog and
 * sends no reply.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elnoren.core.util.PopupManager;
import com.fanzhou.ui.WebClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对话框: {"title", "message", "buttons": ["..", ".."]} shows a dialog (one "确定" button when
 * none are given); the page hears {"index": n} of the button pressed.
 */
public class AlertDialogProtocol extends JsProtocolBase {

    public AlertDialogProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_ALERT";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray buttons = json.optJSONArray("buttons");
            // The dialog cannot be cancelled, so back cannot dismiss it; once shown, it closes
            // only through a button, and every button sends a reply.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(json.optString("title"))
                    .setMessage(json.optString("message"))
                    .setCancelable(false);
            if (buttons == null || buttons.length() == 0) {
                builder.setPositiveButton("确定", new ButtonListener(0));
            } else {
                // For ["OK","Cancel","Later"], OK is positive with index 0, Cancel is negative
                // with index 1, and Later is neutral with index 2.
                builder.setPositiveButton(buttons.optString(0), new ButtonListener(0));
                if (buttons.length() > 1) {
                    builder.setNegativeButton(buttons.optString(1), new ButtonListener(1));
                }
                if (buttons.length() > 2) {
                    builder.setNeutralButton(buttons.optString(2), new ButtonListener(2));
                }
            }
            AlertDialog dialog = builder.show();
            PopupManager.getInstance().register(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the array index fixed when the dialog is built, because onClick's which is one of
     * Android's BUTTON_POSITIVE/NEGATIVE/NEUTRAL constants, not an array position.
     */
    private class ButtonListener implements DialogInterface.OnClickListener {
        private final int index;

        ButtonListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            replyToBridge("{\"index\":" + index + "}");
        }
    }
}
