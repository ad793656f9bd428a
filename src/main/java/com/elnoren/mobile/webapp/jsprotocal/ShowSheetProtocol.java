/*
 * Turns "items" into a list dialog and replies with the index of the tapped item, or -1 when the
 * dialog is cancelled. The dialog is registered with PopupManager after it is shown. A missing or
 * empty array returns early, with no dialog and no reply.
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
 * 选项菜单: {"title", "items": ["..", ".."]} offers the items; the page hears {"index": n} of the
 * one picked, or {"index": -1} when the menu is cancelled.
 */
public class ShowSheetProtocol extends JsProtocolBase {

    public ShowSheetProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientName = "CLIENT_SHOW_SHEET";
    }

    @Override
    public void execute(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.optJSONArray("items");
            if (array == null || array.length() == 0) {
                return;
            }
            String[] items = new String[array.length()];
            for (int i = 0; i < items.length; i++) {
                // optString turns non-string entries into text. For example, ["A", 2] shows "A"
                // and "2".
                items[i] = array.optString(i);
            }
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(json.optString("title"))
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the zero-based position in items. For example, tapping the
                            // second item sends {"index":1}. Picking an item dismisses the dialog
                            // without cancelling it, so only one reply goes out.
                            replyToBridge("{\"index\":" + which + "}");
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Runs when the dialog is cancelled, for example with the back key,
                            // and sends -1.
                            replyToBridge("{\"index\":-1}");
                        }
                    })
                    .show();
            // Registered only after show() has returned the dialog.
            PopupManager.getInstance().register(dialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
